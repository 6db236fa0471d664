/*
 * Shows the fragment_your_profile layout on a BaseNetActivity, calling its view, data and event
 * setup steps in that order from onCreate.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

public class MUserProfileActivity extends BaseNetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_your_profile);
        initViews();
        initData();
        setEvents();
    }

    private void initViews() {
    }

    private void initData() {
    }

    private void setEvents() {

    }
}
