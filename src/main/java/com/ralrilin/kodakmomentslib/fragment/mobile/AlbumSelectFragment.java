/*
 * Shows the albums of one photo source as a list and, once one is tapped, that album's photos in a
 * grid, switching between the two by setting view visibility. mCurrentAlbum tells which view is on
 * show: null means the list. Albums come from the arguments or later through setAlbums; a Google
 * album whose photos are not yet loaded is requested through GoogleApi with a GooglePhotosHandler
 * built on this fragment, after a token refresh when the token has expired. The name bar and
 * onBackPressed return from the grid to the list.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.activity.imageselection.googleInput.GoogleApi;
import com.ralrilin.kodakmomentslib.activity.imageselection.googleInput.GooglePhotosHandler;
import com.ralrilin.kodakmomentslib.bean.AlbumHolder;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.ImageSelectionKodakAdapter;
import com.ralrilin.kodakmomentslib.bean.AlbumInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.interfaces.IPhotoOperationInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums of one photo source, and the photos of the album chosen. Photo taps go to the hosting
 * activity (an IPhotoOperationInterface).
 */
public class AlbumSelectFragment extends Fragment {
    /** Argument: the AppConstants.PhotoSource the albums come from. */
    public static final String ARG_SOURCE = "source";

    private ListView vListAlbums;
    private GridView vGridPhotos;
    private TextView vTxtAlbumName;
    private TextView vTxtEmpty;

    /**
     * Decides whether a tapped album is fetched from Google first; each showPhotosInAlbum call
     * replaces it.
     */
    private AppConstants.PhotoSource mSource;
    private List<AlbumInfo> mAlbums = new ArrayList<AlbumInfo>();
    /**
     * Null while the album list is on show. setAlbums may set it before the views exist, and
     * onCreateView then opens it.
     */
    private AlbumInfo mCurrentAlbum;
    /** The online album whose photos are being read. */
    private AlbumInfo mPendingAlbum;
    private ImageSelectionKodakAdapter mPhotoAdapter;
    private AlbumListAdapter mAlbumAdapter;

    public static Fragment newInstance(Bundle args) {
        AlbumSelectFragment fragment = new AlbumSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the source stays null until an album is shown with one.
        mSource = getArguments() == null ? null : (AppConstants.PhotoSource) getArguments().getSerializable(ARG_SOURCE);
        // albums of an online service, as its tab hands them over
        if (getArguments() != null && getArguments().containsKey("albumsHolder")) {
            // When this key is present, its "photoSource" value replaces the source just read from
            // ARG_SOURCE.
            mAlbums = ((AlbumHolder) getArguments().getSerializable("albumsHolder")).getAlbums();
            mSource = (AppConstants.PhotoSource) getArguments().getSerializable("photoSource");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_selection_album, container, false);
        vListAlbums = (ListView) view.findViewById(R.id.list_album_select_albums);
        vGridPhotos = (GridView) view.findViewById(R.id.grid_album_select_photos);
        vTxtAlbumName = (TextView) view.findViewById(R.id.txt_album_select_name);
        vTxtEmpty = (TextView) view.findViewById(R.id.txt_album_select_empty);
        mAlbumAdapter = new AlbumListAdapter();
        vListAlbums.setAdapter(mAlbumAdapter);
        // The hosting activity must implement IPhotoOperationInterface, or this cast throws
        // ClassCastException when the view is built.
        mPhotoAdapter = new ImageSelectionKodakAdapter(getActivity(), (IPhotoOperationInterface) getActivity());
        vGridPhotos.setAdapter(mPhotoAdapter);
        vTxtAlbumName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbumList();
            }
        });
        // An album kept by setAlbums before the view existed opens at once; otherwise the screen
        // starts on the album list.
        if (mCurrentAlbum != null) {
            showPhotosInAlbum(mCurrentAlbum, mSource);
        } else {
            showAlbumList();
        }
        return view;
    }

    /** New albums; the album on show stays if it is still there. */
    public void setAlbums(List<AlbumInfo> albums) {
        // The caller's list is kept, not copied, so later changes to it show up here.
        mAlbums = albums;
        AlbumInfo shown = null;
        // Matching uses AlbumInfo.equals and the loop has no break, so with duplicates the last
        // equal album in the new list wins.
        for (AlbumInfo album : albums) {
            if (album.equals(mCurrentAlbum)) {
                shown = album;
            }
        }
        // The views do not exist yet, so the album is only remembered for onCreateView to open.
        if (vListAlbums == null) {
            mCurrentAlbum = shown;
        } else if (shown != null) {
            showPhotosInAlbum(shown, mSource);
        } else if (mCurrentAlbum == null || mCurrentAlbum.getmPhotosInAlbum().isEmpty()) {
            // Reached when no album was open, or the open album is missing from the new list and
            // holds no photos.
            showAlbumList();
        } else {
            // The open album is missing from the new list but still holds photos, so its grid
            // stays on show and only the hidden list is refreshed.
            mAlbumAdapter.notifyDataSetChanged();
        }
    }

    public AlbumInfo getCurrentAlbum() {
        return mCurrentAlbum;
    }

    /** An album of the Google service comes without its photos: they are read when it is opened. */
    private void openAlbum(AlbumInfo album) {
        // Only a Google album that reports photos (getPhotoNum above 0) but holds none in memory
        // is fetched; an empty album, or one already loaded, opens at once.
        if (mSource == AppConstants.PhotoSource.GOOGLE_INPUT && album.getmPhotosInAlbum().isEmpty() && album.getPhotoNum() > 0) {
            // Remembered so updateUIAfterRefreshToken can request this album after a token
            // refresh.
            mPendingAlbum = album;
            GoogleApi api = GoogleApi.getInstance();
            if (api.isTokenExpired(api.getGoogleUser())) {
                api.refreshToken(getActivity(), api.getGoogleUser(), new GooglePhotosHandler(this));
            } else {
                api.getPhotoListInAlbum(album, new GooglePhotosHandler(this), mSource);
            }
        } else {
            showPhotosInAlbum(album, mSource);
        }
    }

    /** After the Google token was renewed: the album waiting is read; without a token, the tab asks to sign in. */
    public void updateUIAfterRefreshToken(boolean refreshSuccess) {
        // mPendingAlbum is cleared whenever an album is shown, so if one was opened in the
        // meantime nothing is fetched here.
        if (refreshSuccess && mPendingAlbum != null) {
            GoogleApi.getInstance().getPhotoListInAlbum(mPendingAlbum, new GooglePhotosHandler(this), mSource);
        } else if (!refreshSuccess && getParentFragment() instanceof GoogleInputFragment) {
            ((GoogleInputFragment) getParentFragment()).updateUIAfterRefreshToken(false);
        }
    }

    public void showPhotosInAlbum(AlbumInfo album, AppConstants.PhotoSource source) {
        mPendingAlbum = null;
        mCurrentAlbum = album;
        // The source passed in replaces the fragment's own, so later album taps follow it.
        mSource = source;
        // Uses the views directly, so this may run only after onCreateView; setAlbums checks for
        // the views before calling it.
        vTxtAlbumName.setText(album.getmAlbumName());
        vTxtAlbumName.setVisibility(View.VISIBLE);
        vListAlbums.setVisibility(View.GONE);
        mPhotoAdapter.setDataSource(album);
        // An album with no photos shows the empty text in place of the grid.
        boolean empty = album.getmPhotosInAlbum().isEmpty();
        vGridPhotos.setVisibility(empty ? View.GONE : View.VISIBLE);
        vTxtEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void showAlbumList() {
        // Clearing the open album is what makes onBackPressed and setAlbums treat the list as on
        // show.
        mCurrentAlbum = null;
        vTxtAlbumName.setVisibility(View.GONE);
        vGridPhotos.setVisibility(View.GONE);
        mAlbumAdapter.notifyDataSetChanged();
        // With no albums at all the empty text takes the list's place.
        vListAlbums.setVisibility(mAlbums.isEmpty() ? View.GONE : View.VISIBLE);
        vTxtEmpty.setVisibility(mAlbums.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Opens the album and shows its photo with this path full screen, as a held photo does. */
    public void viewPhoto(AlbumInfo album, String path) {
        showPhotosInAlbum(album, mSource);
        // The album is opened first so the adapter handed on holds its photos; the first photo
        // whose path equals the given one goes to the activity as a long press with no view, and
        // if none matches nothing more happens.
        for (PhotoInfo photo : album.getmPhotosInAlbum()) {
            if (path.equals(photo.getPhotoPath())) {
                ((IPhotoOperationInterface) getActivity()).onPhotoLongClick(null, photo, album, mPhotoAdapter);
                return;
            }
        }
    }

    /** Back from an album's photos to the album list; false when the list is on show. */
    public boolean onBackPressed() {
        // A null list view means onCreateView has not run, so there is no grid to go back from.
        if (vListAlbums != null && mCurrentAlbum != null) {
            showAlbumList();
            return true;
        }
        return false;
    }

    /** The photos' selection marks changed. */
    public void notifyDataSetChanged() {
        if (mPhotoAdapter != null) {
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads mAlbums on every call, so replacing that list and calling notifyDataSetChanged is
     * enough to refresh the rows.
     */
    private class AlbumListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAlbums.size();
        }

        @Override
        public AlbumInfo getItem(int position) {
            return mAlbums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Albums carry no id of their own here, so the position is the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set on each bind, the cover included.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_select, parent, false);
            final AlbumInfo album = getItem(position);
            ((TextView) view.findViewById(R.id.txt_album_select_item_name)).setText(album.getmAlbumName());
            ((TextView) view.findViewById(R.id.txt_album_select_item_count)).setText(String.valueOf(album.getPhotoNum()));
            ImageView cover = (ImageView) view.findViewById(R.id.img_album_select_item_cover);
            List<PhotoInfo> photos = album.getmPhotosInAlbum();
            // When the first photo's source reports isFromPhone, the cover is loaded from that
            // photo's file path; otherwise the album's cover address is used; with neither, any
            // load still running into this reused view is cancelled and the image cleared so no
            // earlier album's cover shows.
            if (!photos.isEmpty() && photos.get(0).getPhotoSource().isFromPhone()) {
                ImageLoader.getInstance().displayImage("file://" + photos.get(0).getPhotoPath(), cover);
            } else if (!TextUtils.isEmpty(album.getCoverUri())) {
                ImageLoader.getInstance().displayImage(album.getCoverUri(), cover);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(cover);
                cover.setImageDrawable(null);
            }
            // The listener is set again on each bind so a recycled row opens the album it now
            // shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAlbum(album);
                }
            });
            return view;
        }
    }
}
