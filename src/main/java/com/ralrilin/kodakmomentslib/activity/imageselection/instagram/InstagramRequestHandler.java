package com.ralrilin.kodakmomentslib.activity.imageselection.instagram;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.fragment.mobile.InstagramFragment;

import java.lang.ref.WeakReference;

/**
 * Brings InstagramApi's answers to the Instagram tab on the main thread; the tab is held weakly,
 * so an answer for a closed tab is dropped.
 */
public class InstagramRequestHandler extends Handler {
    public static final int HANDLER_ALBUMS_END = 0;
    private final WeakReference<InstagramFragment> mFragment;

    public InstagramRequestHandler(InstagramFragment fragment) {
        mFragment = new WeakReference<InstagramFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        InstagramFragment fragment = mFragment.get();
        if (msg.what != HANDLER_ALBUMS_END || fragment == null || fragment.getActivity() == null) {
            return;
        }
        Bundle bundle = (Bundle) msg.obj;
        if (bundle.getBoolean("success_flag")) {
            fragment.setInstagramBundle(bundle);
            fragment.showInstagramAlbums(bundle);
        } else {
            ((MImageSelectionMainActivity) fragment.getActivity()).dismissProgressDialog();
        }
    }
}
