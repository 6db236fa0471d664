/*
 * Empty base for the learn-more screens: it only forwards onCreate to BaseActivity.
 */
package com.ralrilin.kodakmomentslib.activity.learnmore;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

public class BaseLearnMoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
