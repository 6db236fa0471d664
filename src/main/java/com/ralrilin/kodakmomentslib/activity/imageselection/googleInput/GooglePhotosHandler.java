/*
 * Delivers GoogleApi's asynchronous results to the fragment this handler was created for. The
 * message code picks the action, and the fragment's type decides whether and how it reacts;
 * fragments of any other type ignore the message. msg.obj is a Bundle for album results, an
 * AlbumInfo for photo results, and a Boolean for the two token results.
 */
package com.ralrilin.kodakmomentslib.activity.imageselection.googleInput;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.bean.AlbumInfo;
import com.ralrilin.kodakmomentslib.fragment.mobile.AlbumSelectFragment;
import com.ralrilin.kodakmomentslib.fragment.mobile.GoogleInputFragment;
import com.ralrilin.kodakmomentslib.fragment.mobile.LinkerFragment;

import java.lang.ref.WeakReference;

public class GooglePhotosHandler extends Handler {
    /**
     * These values must match the codes GoogleApi puts in msg.what.
     */
    public static final int HANDLER_ALBUM_END = 0;
    public static final int HANDLER_PHOTO_IN_ALBUM_END = 1;
    public static final int HANDLER_REFRESH_TOKEN_END = 2;
    public static final int HANDLER_GET_ACCESSTOKEN_END = 3;

    /**
     * The weak reference stops queued messages from keeping a closed fragment alive. Once the
     * fragment has been collected, get returns null, every instanceof check fails, and the message
     * is dropped.
     */
    private WeakReference<Fragment> mFragment;

    public GooglePhotosHandler(Fragment fragment) {
        mFragment = new WeakReference<Fragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Fragment fragment = null;
        if (mFragment != null) {
            fragment = mFragment.get();
        }
        switch (msg.what) {
            case HANDLER_ALBUM_END:
                if (fragment instanceof GoogleInputFragment) {
                    GoogleInputFragment theGoogleInputFragment = (GoogleInputFragment) fragment;
                    Bundle bundle = (Bundle) msg.obj;
                    boolean successFlag = bundle.getBoolean("success_flag");
                    // On success the bundle is stored on the fragment and the albums are shown. On
                    // failure a dialog appears and the UI is updated with false.
                    if (successFlag){
                        theGoogleInputFragment.setGooglePhotoBundle(bundle);
                        theGoogleInputFragment.showGoogleAlbums(bundle);
                    }else{
                        theGoogleInputFragment.showDialog(successFlag);
                        theGoogleInputFragment.updateUI(successFlag);
                    }
                }
                break;
            case HANDLER_PHOTO_IN_ALBUM_END:
                if (fragment instanceof AlbumSelectFragment) {
                    AlbumSelectFragment theAlbumFragment = (AlbumSelectFragment) fragment;
                    AlbumInfo album = (AlbumInfo) msg.obj;
                    theAlbumFragment.showPhotosInAlbum(album, AppConstants.PhotoSource.GOOGLE_INPUT);
                }
                break;
            case HANDLER_REFRESH_TOKEN_END:
                if (fragment instanceof GoogleInputFragment){
                    GoogleInputFragment theGoogleInputFragment = (GoogleInputFragment) fragment;
                    // The casts unbox the Boolean that GoogleApi sets as msg.obj for token
                    // results.
                    boolean refresh_token_success = (boolean) msg.obj;
                    theGoogleInputFragment.updateUIAfterRefreshToken(refresh_token_success);
                }else if (fragment instanceof AlbumSelectFragment){
                    AlbumSelectFragment theAlbumFragment = (AlbumSelectFragment) fragment;
                    boolean refresh_token_success = (boolean) msg.obj;
                    theAlbumFragment.updateUIAfterRefreshToken(refresh_token_success);
                }
                break;
            case HANDLER_GET_ACCESSTOKEN_END:
                if (fragment instanceof GoogleInputFragment){
                    GoogleInputFragment theGoogleInputFragment = (GoogleInputFragment) fragment;
                    boolean get_token_success = (boolean) msg.obj;
                    if (get_token_success){
                        // A newly obtained token immediately starts the album fetch.
                        theGoogleInputFragment.getGoogleAlbums();
                    }else{
                        theGoogleInputFragment.showDialog(false);
                    }
                }else if (fragment instanceof LinkerFragment){
                    LinkerFragment theFragment = (LinkerFragment) fragment;
                    boolean get_token_success = (boolean) msg.obj;
                    // LinkerFragment reacts only to failure, by switching its Google connection
                    // status off; success leaves it unchanged.
                    if (!get_token_success){
                        theFragment.setmSvConnectToGoogleStatus(false);
                    }
                }
                break;
            default:
                break;
        }
    }

}
