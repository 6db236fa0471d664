/*
 * Fills the shared tutorial page with the first title, subtitle and picture once the base class
 * has built the view.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.os.Bundle;
import android.view.View;

import com.ralrilin.kodakmomentslib.R;

/**
 * Page 1 of the Moments tutorial.
 */
public class LearnMoreFragment1 extends LearnMoreFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFragmentData(R.string.learn_more_title1, R.string.learn_more_subtitle1, R.drawable.learn_more_page1);
    }
}
