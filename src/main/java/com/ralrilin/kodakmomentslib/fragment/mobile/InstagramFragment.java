/*
 * Shows an Instagram connect screen inside the image-selection flow, and the host activity must be
 * an MImageSelectionMainActivity because its progress dialog is cast to and driven from here. With
 * an active session, or after a successful login through mAuthListener, the container is made
 * visible and albums are requested through InstagramApi with the fragment's
 * InstagramRequestHandler. A bundle passed in beforehand through setInstagramBundle skips that
 * request. showInstagramAlbums hides the progress dialog and places an AlbumSelectFragment in the
 * container.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.instagram.InstagramApi;
import com.ralrilin.kodakmomentslib.activity.imageselection.instagram.InstagramRequestHandler;

import net.londatiga.android.instagram.Instagram;
import net.londatiga.android.instagram.InstagramUser;

public class InstagramFragment extends Fragment{
   private RelativeLayout vRelativeLayoutContainer;
   private String productId;
   /**
    * Album data handed in before the view is built; when present, onCreateView shows it directly
    * instead of asking InstagramApi again.
    */
   private Bundle instagramBundle;
   private InstagramRequestHandler handler;

   /**
    * Use this factory or set arguments yourself, because initData reads "productId" from
    * getArguments() during onCreate.
    */
   public static InstagramFragment newInstance(Bundle b) {
        InstagramFragment f = new InstagramFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is shared, so the Instagram icon is set on it below.
        final View v = inflater.inflate(R.layout.fragment_image_selection_flickr, container, false);

        vConnectButton = (Button) v.findViewById(R.id.login_button);
        vImageAppIcon = (ImageView) v.findViewById(R.id.image_app_icon);
        vRelativeLayoutContainer = (RelativeLayout) v.findViewById(R.id.relative_container);
        vImageAppIcon.setImageResource(R.drawable.icon_instagram_grey_lg);

        // Without an active session nothing is loaded, and the user has to press the connect
        // button to start the login.
        if(InstagramApi.getInstance().isSessionActive(getActivity())){
            vRelativeLayoutContainer.setVisibility(View.VISIBLE);
            if(instagramBundle != null){
                showInstagramAlbums(instagramBundle);
            }else{
                getInstagramAlbums();
            }
        }
        setEvents();

        return v;
    }

   private Button vConnectButton;
   private ImageView vImageAppIcon;

    private void initData(){
        productId = getArguments().getString("productId");
        handler = new InstagramRequestHandler(this);
    }


    protected void setEvents() {

        vConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login result arrives in mAuthListener, which runs the same album fetch as
                // the active-session path.
                InstagramApi.getInstance().login(getActivity(), mAuthListener);
            }
        });
    }


    /**
     * On success the container is revealed and albums are fetched; errors and cancellation leave
     * the screen as it is.
     */
    private Instagram.InstagramAuthListener mAuthListener = new Instagram.InstagramAuthListener() {
        @Override
        public void onSuccess(InstagramUser user) {
            vRelativeLayoutContainer.setVisibility(View.VISIBLE);
            getInstagramAlbums();
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Does nothing once the fragment is detached (getActivity() is null). Otherwise the fetch's
     * progress dialog is closed and any earlier album fragment in the container is replaced, using
     * the child manager so the album list stays nested in this fragment.
     */
    public void showInstagramAlbums(Bundle b) {
        MImageSelectionMainActivity activity = (MImageSelectionMainActivity) getActivity();
        if(activity != null) {
           ((MImageSelectionMainActivity) getActivity()).dismissProgressDialog();
            Fragment newFragment = AlbumSelectFragment.newInstance(b);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.relative_container, newFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        }
    }


    /**
     * The progress dialog opened here is closed by showInstagramAlbums, or by onPause if the
     * fragment pauses first.
     */
    private void getInstagramAlbums(){
        ((MImageSelectionMainActivity) getActivity()).showProgressDilog();
        InstagramApi.getInstance().getInstagramAlbums(getActivity(), productId, handler);
    }

    public void setInstagramBundle(Bundle b){
        instagramBundle = b;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Closes the activity's progress dialog so a pending album request does not leave it
        // showing after the fragment leaves the foreground.
        super.onPause();
        ((MImageSelectionMainActivity) getActivity()).dismissProgressDialog();
    }
}
