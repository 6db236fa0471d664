/*
 * Base activity for the greeting card theme screen that adds nothing to BaseActivity; onCreate
 * only delegates to it.
 */
package com.ralrilin.kodakmomentslib.activity.greetingcard;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

/**
 * 主题选择界面父activity
 */
public class BaseGreetingCardThemeSelectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
