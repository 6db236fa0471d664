package com.ralrilin.kodakmomentslib.activity.imageselection;

import android.content.Intent;
import android.os.Bundle;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

/**
 * The picker's state given by the screen that opens it: "INTENT_KEY_SELECT_ONE" asks for one photo
 * back (under "RESULT_DATA_PHOTO"), "INTENT_KEY_GIFT_REPLACE_IMAGE" replaces a gift's photo.
 */
public abstract class BaseImageSelectionMainActivity extends BaseNetActivity {
    public boolean mIsSelectOneMode;
    public boolean mIsGiftReplaceImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            mIsSelectOneMode = intent.getBooleanExtra("INTENT_KEY_SELECT_ONE", false);
            mIsGiftReplaceImage = intent.getBooleanExtra("INTENT_KEY_GIFT_REPLACE_IMAGE", false);
        }
        super.onCreate(savedInstanceState);
    }

    public boolean isSelectOneMode() {
        return mIsSelectOneMode;
    }
}
