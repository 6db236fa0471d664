/*
 * Shows a screen whose install button opens a store page and then finishes the activity.
 * createIntent stores a store URL extra only when one is given. openPlayStore uses that extra, or
 * a market URI built from this app's package name when it is absent. Pressing back ends the whole
 * process.
 */
package com.ralrilin.kodakmomentssdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrilin.kodakmomentssdk.R;

public class ForceUpdateActivity extends AppCompatActivity {
    private static final String EXTRA_PLAY_STORE_ULR = "EXTRA_PLAY_STORE_ULR";

    public static Intent createIntent(Context context, String playStoreUrl) {
        Intent intent = new Intent(context, ForceUpdateActivity.class);
        // A null or empty URL is left out, so openPlayStore takes the market URI fallback instead
        // of parsing an empty string.
        if(!TextUtils.isEmpty(playStoreUrl)){
            intent.putExtra(EXTRA_PLAY_STORE_ULR, playStoreUrl);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);

        final Intent intent = getIntent();

        Button updateButton = (Button) findViewById(R.id.action_install);
        updateButton.setOnClickListener(v -> openPlayStore(intent, v));
    }

    private void openPlayStore(Intent intent, View v) {
        Uri uri;
        if (intent.hasExtra(EXTRA_PLAY_STORE_ULR)) {
            uri = Uri.parse(intent.getStringExtra(EXTRA_PLAY_STORE_ULR));
        } else {
            // The fallback opens the details page for this app's own package name.
            uri = Uri.parse("market://details?id=" + getPackageName());
        }
        Intent openPlayStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
        openPlayStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(openPlayStoreIntent);
        } catch (ActivityNotFoundException anfe) {
            //no action
        }
        // This runs even when no activity could handle the URI, because that exception is caught
        // and ignored.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The process is ended instead of returning to a previous screen, so back never leads past
        // this screen into the app.
        System.exit(0);
    }
}
