package com.ralrilin.kodakmomentslib.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.appintro.MAppIntroActivity;

/**
 * The launcher screen (and the target of deep links while the app is not running): shows the
 * brand and hands over to the intro screen, which loads the shop's data.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startActivity(new Intent(this, MAppIntroActivity.class));
        finish();
    }
}
