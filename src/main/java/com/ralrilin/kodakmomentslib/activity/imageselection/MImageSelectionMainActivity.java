package com.ralrilin.kodakmomentslib.activity.imageselection;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.kioskmanualconnect.MKioskManualConnectActivity;
import com.ralrilin.kodakmomentslib.activity.kioskscanconnect.MKioskScanConnectActivity;
import com.ralrilin.kodakmomentslib.activity.photobook.MPhotobookEnterTitleActivity;
import com.ralrilin.kodakmomentslib.activity.printhuborderconfirmation.MPrintHubOrderConfirmationActivity;
import com.ralrilin.kodakmomentslib.activity.printhubsizeselection.MPrintHubSizeSelectionActivity;
import com.ralrilin.kodakmomentslib.activity.printsizeselection.MPrintSizeSelectionActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.ImageSelectionKodakAdapter;
import com.ralrilin.kodakmomentslib.bean.AlbumInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.db.KioskImageSelectionDatabase;
import com.ralrilin.kodakmomentslib.fragment.mobile.AlbumSelectFragment;
import com.ralrilin.kodakmomentslib.fragment.mobile.FacebookFragment;
import com.ralrilin.kodakmomentslib.fragment.mobile.GoogleInputFragment;
import com.ralrilin.kodakmomentslib.fragment.mobile.InstagramFragment;
import com.ralrilin.kodakmomentslib.fragment.mobile.MEditPhotoFragment;
import com.ralrilin.kodakmomentslib.interfaces.IPhotoOperationInterface;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;
import com.ralrilin.kodakmomentslib.manager.KioskManager;
import com.ralrilin.kodakmomentslib.manager.PrintHubManager;
import com.ralrilin.kodakmomentslib.manager.PrintManager;
import com.ralrilin.kodakmomentslib.thread.collage.CreateSoftCollageTask;
import com.ralrilin.kodakmomentslib.util.FileUtil;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.widget.mobile.GalleryNextPopDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.KMImageView;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo picker every flow opens. It reads the phone's albums from the media store, lets the
 * flow's ImageSelector (chosen by the flow type) handle each tapped photo, shows a tapped-and-held
 * photo full screen (MEditPhotoFragment), and hands the picked photos on with "next".
 */
public class MImageSelectionMainActivity extends BaseImageSelectionMainActivity implements IPhotoOperationInterface {
    private static final String TAG = "MImageSelectionMainActivity";
    private static final String TAG_ALBUMS = "albums";
    private static final String TAG_VIEWER = "viewer";
    private static final String TAG_GOOGLE = "google";
    private static final String TAG_INSTAGRAM = "instagram";
    private static final String TAG_FACEBOOK = "facebook";
    /** The source tabs, in the order of their titles in the sources row. */
    private static final String[] SOURCE_TAGS = {TAG_ALBUMS, TAG_GOOGLE, TAG_INSTAGRAM, TAG_FACEBOOK};
    /** Id of the album of all the phone's photos. */
    public static final String ALBUM_ID_ALL = "all";

    /** Set when the selection was handed on elsewhere (kiosk); the selector is made again on return. */
    public boolean mNeedRefreshImageSelector;

    private MActionBar vActionBar;
    private View vTray;
    private TextView vTxtTrayCount;
    private Button vBtnNext;
    private ProgressDialog vProgressDialog;

    private ImageSelector mImageSelector;
    private AlbumSelectFragment mAlbumFragment;
    private List<AlbumInfo> mAlbums = new ArrayList<AlbumInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a viewer made anew (the screen turned) has lost its photo: the albums show instead
        getSupportFragmentManager().popBackStackImmediate(TAG_VIEWER, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        setContentView(R.layout.activity_m_image_selection_main);
        // Opened on its own (not by a flow), the picker is the phone's gallery.
        if (KM2Application.getInstance().getFlowType() == null) {
            KM2Application.getInstance().setFlowType(AppConstants.FlowType.GALLERY);
        }
        vActionBar = (MActionBar) findViewById(R.id.actionbar_image_selection);
        vTray = findViewById(R.id.lineLy_image_selection_tray);
        vTxtTrayCount = (TextView) findViewById(R.id.txt_image_selection_tray_count);
        vBtnNext = (Button) findViewById(R.id.btn_image_selection_next);
        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        vBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });

        Fragment albums = getSupportFragmentManager().findFragmentByTag(TAG_ALBUMS);
        if (albums == null) {
            Bundle args = new Bundle();
            args.putSerializable(AlbumSelectFragment.ARG_SOURCE, AppConstants.PhotoSource.PHONE_ALBUM);
            albums = AlbumSelectFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_image_selection_content, albums, TAG_ALBUMS).commitNow();
        }
        mAlbumFragment = (AlbumSelectFragment) albums;

        mImageSelector = createImageSelector(KM2Application.getInstance().getFlowType());
        initSourceTabs();
        getmAlbums();
        if (mImageSelector instanceof KioskImageSelector) {
            ((KioskImageSelector) mImageSelector).checkAndShowUseSelectedImageDialogIfNeeded();
        }
    }

    /** The camera hands over the picture it just took, to be viewed (once the albums' view is up). */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String viewPhoto = getIntent().getStringExtra("INTENT_KEY_VIEW_PHOTO");
        if (viewPhoto != null && !mAlbums.isEmpty()) {
            mAlbumFragment.viewPhoto(mAlbums.get(0), viewPhoto);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KMLocalyticsUtil.recordLocalyticsPageView(this, "Image selection");
        if (mNeedRefreshImageSelector) {
            mNeedRefreshImageSelector = false;
            mImageSelector = createImageSelector(KM2Application.getInstance().getFlowType());
            refreshUI();
        }
    }

    /** The flow's way of picking photos. */
    private ImageSelector createImageSelector(AppConstants.FlowType flowType) {
        switch (flowType) {
            case GALLERY:
            case PRINT:
            case PRINT_HUB:
                return new GallerySelector(this);
            case KIOSK:
                return new KioskImageSelector(this);
            case COLLAGE:
                return new CollageImageSelector(this);
            case PHOTOBOOK:
                return new PhotobookImageSelector(this);
            case KAACCOUNT:
                return new KAAccountPhotoSelector(this);
            case CARD:
                return new CardImageSelector(this);
            case GIFT:
                return new GiftImageSelector(this);
            case CREATE_MOMENT:
                return new CreateMomentPhotoSelector(this);
            default:
                throw new IllegalStateException("no image selector for the " + flowType + " flow");
        }
    }

    /**
     * Where social photo sources are offered, a row of tabs switches the content between the
     * phone's albums and the Google, Instagram and Facebook tabs (each made once, then kept).
     */
    private void initSourceTabs() {
        if (!KM2Application.getInstance().isSocialInputSourcesAvaiable()) {
            return;
        }
        findViewById(R.id.lineLy_image_selection_sources).setVisibility(View.VISIBLE);
        int[] ids = {R.id.txt_image_selection_source_phone, R.id.txt_image_selection_source_google,
                R.id.txt_image_selection_source_instagram, R.id.txt_image_selection_source_facebook};
        for (int i = 0; i < SOURCE_TAGS.length; i++) {
            final String tag = SOURCE_TAGS[i];
            findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSource(tag);
                }
            });
        }
    }

    private void showSource(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (String other : SOURCE_TAGS) {
            Fragment f = fm.findFragmentByTag(other);
            if (f != null && !other.equals(tag)) {
                ft.hide(f);
            }
        }
        Fragment f = fm.findFragmentByTag(tag);
        if (f != null) {
            ft.show(f);
        } else {
            Bundle args = new Bundle();
            args.putString("productId", getIntent().getStringExtra("productId"));
            f = TAG_GOOGLE.equals(tag) ? GoogleInputFragment.newInstance(args)
                    : TAG_FACEBOOK.equals(tag) ? FacebookFragment.newInstance(args) : InstagramFragment.newInstance(args);
            ft.add(R.id.frame_image_selection_content, f, tag);
        }
        ft.commitNow();
    }

    public ImageSelector getmImageSelector() {
        return mImageSelector;
    }

    /** Reads the phone's albums from the media store and shows them. */
    public void getmAlbums() {
        mAlbums = queryPhoneAlbums();
        mAlbumFragment.setAlbums(mAlbums);
        refreshUI();
    }

    /** Like getmAlbums, with the media store read off the main thread behind a progress dialog. */
    public void startQueryPhotoPhone() {
        showProgressDilog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AlbumInfo> albums = queryPhoneAlbums();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (!isFinishing()) {
                            mAlbums = albums;
                            mAlbumFragment.setAlbums(mAlbums);
                            refreshUI();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The phone's photos, newest first: the album of all photos, then one album per folder. Rows
     * whose file is gone or is no JPEG/PNG image are left out.
     */
    private List<AlbumInfo> queryPhoneAlbums() {
        AlbumInfo all = new AlbumInfo();
        all.setmAlbumId(ALBUM_ID_ALL);
        all.setmAlbumName(getString(R.string.ImageSelection_all_photos));
        all.setVirtualAlbum(true);
        Map<String, AlbumInfo> buckets = new LinkedHashMap<String, AlbumInfo>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DESCRIPTION, MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                PhotoInfo photo = buildPhoto(cursor);
                if (photo == null) {
                    continue;
                }
                all.getmPhotosInAlbum().add(photo);
                AlbumInfo album = buckets.get(photo.getBucketId());
                if (album == null) {
                    album = new AlbumInfo();
                    album.setmAlbumId(photo.getBucketId());
                    album.setmAlbumName(photo.getBucketName());
                    album.setCoverUri(photo.getLocalUri());
                    buckets.put(photo.getBucketId(), album);
                }
                album.getmPhotosInAlbum().add(photo);
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
        if (!all.getmPhotosInAlbum().isEmpty()) {
            all.setCoverUri(all.getmPhotosInAlbum().get(0).getLocalUri());
            albums.add(all);
            albums.addAll(buckets.values());
        }
        for (AlbumInfo album : albums) {
            album.setPhotoNum(album.getmPhotosInAlbum().size());
        }
        return albums;
    }

    private PhotoInfo buildPhoto(Cursor cursor) {
        String path = cursor.getString(1);
        if (path == null || !new File(path).isFile() || ImageUtil.isFilter(path)) {
            return null;
        }
        String photoId = String.valueOf(cursor.getLong(0));
        int orientation = cursor.getInt(5);
        int width = cursor.getInt(6);
        int height = cursor.getInt(7);
        if (width <= 0 || height <= 0) {
            int[] size = ImageUtil.getImageSize(path);
            width = size[0];
            height = size[1];
        }
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoId(photoId);
        photo.setPhotoPath(path);
        photo.setBucketId(cursor.getString(2));
        photo.setBucketName(cursor.getString(3));
        photo.setDescription(cursor.getString(4));
        photo.setLocalUri(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoId).toString());
        photo.setOrientation(orientation);
        photo.setWidth(width);
        photo.setHeight(height);
        photo.setProductId("");
        photo.setPhotoSource(FileUtil.isInCameraPath(path) ? AppConstants.PhotoSource.PHONE_CAMERA
                : AppConstants.PhotoSource.PHONE_ALBUM);
        AppConstants.FlowType flowType = KM2Application.getInstance().getFlowType();
        photo.setFlowType(flowType);
        if (flowType.isPrintWorkFlow() && PrintManager.getInstance(this).getDefaultPrintSize() != null) {
            photo.setDesId(PrintManager.getInstance(this).getDefaultPrintSize().proDescription.id);
        }
        boolean turned = photo.isNeedSwapWidthAndHeightForCalculate();
        photo.setPhotoSizeType(calculatePhotoSizeType(turned ? height : width, turned ? width : height));
        return photo;
    }

    /** Panorama from twice as wide as high, landscape when wider than high, else portrait. */
    public AppConstants.PhotoSizeType calculatePhotoSizeType(int width, int height) {
        if (height > 0 && width >= 2 * height) {
            return AppConstants.PhotoSizeType.PANAROMA;
        }
        return width > height ? AppConstants.PhotoSizeType.LANDSCAPE : AppConstants.PhotoSizeType.PORTRAIT;
    }

    /**
     * Takes a photo that was deleted from the phone out of the albums (an emptied folder album
     * goes) and answers the album on show, or null.
     */
    public AlbumInfo deleteLocalPhoto(PhotoInfo photo) {
        List<AlbumInfo> emptied = new ArrayList<AlbumInfo>();
        for (AlbumInfo album : mAlbums) {
            List<PhotoInfo> photos = album.getmPhotosInAlbum();
            for (int i = photos.size() - 1; i >= 0; i--) {
                if (photos.get(i).equalsNotConsiderDesId(photo)) {
                    photos.remove(i);
                }
            }
            album.setPhotoNum(photos.size());
            if (photos.isEmpty()) {
                emptied.add(album);
            }
        }
        mAlbums.removeAll(emptied);
        AlbumInfo shown = mAlbumFragment.getCurrentAlbum();
        mAlbumFragment.setAlbums(mAlbums);
        return shown;
    }

    /** Marks the photos on show as the selector's list has them, then refreshes the tray. */
    public void refreshUI() {
        for (AlbumInfo album : mAlbums) {
            for (PhotoInfo photo : album.getmPhotosInAlbum()) {
                photo.setSelected(mImageSelector.isPhotoSelected(photo));
            }
        }
        refreshImageTray();
    }

    /** Shows how many photos are picked and lets "next" go on once there is one. */
    public void refreshImageTray() {
        List<PhotoInfo> picked = mImageSelector.getmTempSelectedPhotos();
        int count = picked == null ? 0 : picked.size();
        boolean show = count > 0 || KM2Application.getInstance().getFlowType().isKioskWorkFlow();
        vTray.setVisibility(show ? View.VISIBLE : View.GONE);
        vTxtTrayCount.setText(getResources().getQuantityString(R.plurals.ImageSelection_selected_count, count, count));
        vBtnNext.setEnabled(count > 0);
        mAlbumFragment.notifyDataSetChanged();
        MEditPhotoFragment viewer = getViewer();
        if (viewer != null) {
            viewer.notifyDataSetChanged();
            viewer.clickListener(show);
        }
    }

    /**
     * Hands the picked photos on: in the kiosk flow to the kiosk; otherwise they become the
     * gallery's selection (where the next screens read them) and the picker returns to the screen
     * that opened it; the print flow goes on to its sizes, the gallery flow asks what to do with them
     * (GalleryNextPopDialog). In the print-hub flow they become
     * prints at the chosen size and the order is sent (no size chosen yet: the size screen comes
     * first, and the picker it opens starts from this selection). A collage is made with them; a
     * photo book takes them and asks for its title.
     */
    private void onNextClicked() {
        List<PhotoInfo> picked = new ArrayList<PhotoInfo>(mImageSelector.getmTempSelectedPhotos());
        if (picked.isEmpty()) {
            return;
        }
        if (KM2Application.getInstance().getFlowType() == AppConstants.FlowType.COLLAGE) {
            // the collage is made with these photos; the task opens the editor and closes the picker
            new CreateSoftCollageTask(this, CollageManager.getInstance().getCurrentCollageItem().getEntry(), picked)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        if (KM2Application.getInstance().getFlowType() == AppConstants.FlowType.PHOTOBOOK) {
            // the book's photos upload while its title is entered; the title screen goes on to the build
            PhotobookItem book = PhotobookManager.getInstance().getCurrentPhotobookItem();
            List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
            for (PhotoInfo photo : picked) {
                photos.add(photo.builderPhotoWithRSSEntry(book.getEntry()));
            }
            book.setSelectedPhotos(photos);
            startUploadService();
            startActivity(new Intent(this, MPhotobookEnterTitleActivity.class).putExtra("isAutoEnterTitle", true));
            finish();
            return;
        }
        if (KM2Application.getInstance().getFlowType().isKioskWorkFlow()) {
            // The kiosk flow's pick becomes the tagged set the kiosk pulls; then the phone joins
            // the kiosk (scanning its code when there is a back camera).
            KioskImageSelectionDatabase db = new KioskImageSelectionDatabase(this);
            db.handleDeleteAllUrisWiFi();
            db.batchInsertOrUpdateUriWIFI(picked);
            mNeedRefreshImageSelector = true;
            startActivity(new Intent(this, KioskManager.getInstance().hasBackCamera()
                    ? MKioskScanConnectActivity.class : MKioskManualConnectActivity.class));
            return;
        }
        GalleryManager.getInstance().clearSelectedPhotos();
        if (KM2Application.getInstance().getFlowType().isPrintHubWorkFlow()
                && PrintHubManager.getInstance().getPrintSize() != null) {
            PrintHubManager.getInstance().createPrintHubSaveOrders(picked);
            startActivity(new Intent(this, MPrintHubOrderConfirmationActivity.class));
            finish();
            return;
        }
        GalleryManager.getInstance().addSelectPhotos(picked);
        if (KM2Application.getInstance().getFlowType() == AppConstants.FlowType.PRINT) {
            Intent intent = new Intent(this, MPrintSizeSelectionActivity.class);
            intent.putExtra("INTENT_KEY_PASS_IMAGE_SELECTION", true);
            startActivity(intent);
        } else if (KM2Application.getInstance().getFlowType().isPrintHubWorkFlow()) {
            startActivity(new Intent(this, MPrintHubSizeSelectionActivity.class));
        } else if (KM2Application.getInstance().getFlowType() == AppConstants.FlowType.GALLERY) {
            // the user chooses what to do with them; the choice returns to the opener or starts its flow
            new GalleryNextPopDialog(this).initDialog(this).show(getSupportFragmentManager(), "GalleryNextPopDialog");
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    private MEditPhotoFragment getViewer() {
        Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_VIEWER);
        return f instanceof MEditPhotoFragment && f.isAdded() ? (MEditPhotoFragment) f : null;
    }

    @Override
    public void onPhotoClick(KMImageView view, PhotoInfo photo, AlbumInfo album, ImageSelectionKodakAdapter adapter) {
        mImageSelector.selectPhoto(this, view, photo);
    }

    /** A held photo opens full screen, in its album. */
    @Override
    public void onPhotoLongClick(KMImageView view, PhotoInfo photo, AlbumInfo album, ImageSelectionKodakAdapter adapter) {
        MEditPhotoFragment viewer = new MEditPhotoFragment(this, photo, album, adapter);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_image_selection_viewer, viewer, TAG_VIEWER)
                .addToBackStack(TAG_VIEWER).commit();
    }

    @Override
    public void onBackPressed() {
        if (getViewer() != null) {
            getSupportFragmentManager().popBackStack();
        } else if (!mAlbumFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void showProgressDilog() {
        if (vProgressDialog == null) {
            vProgressDialog = new ProgressDialog(this);
            vProgressDialog.setCancelable(false);
        }
        if (!vProgressDialog.isShowing()) {
            vProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (vProgressDialog != null && vProgressDialog.isShowing()) {
            vProgressDialog.dismiss();
        }
    }
}
