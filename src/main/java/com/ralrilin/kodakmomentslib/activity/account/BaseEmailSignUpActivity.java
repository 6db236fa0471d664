/*
 * Activity base whose onCreate only calls BaseActivity's; MEmailSignUpActivity builds on it.
 */
package com.ralrilin.kodakmomentslib.activity.account;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

public class BaseEmailSignUpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
