/*
 * Runs the collage editing screen. It shows the current collage from CollageManager and switches
 * between preview, shuffle and several edit trays through enterMode. Each user edit is sent to a
 * background task, and the result comes back through notifyCollageChanged,
 * notifyCollagePageChanged or notifyCollagePageLayoutChanged. Those methods replace the page on
 * mCollageItem, refresh CollageMainView and call loadCollageImage, which downloads the rendered
 * page and clears the mIsRun debounce flag. Shuffle mode only previews playlist entries; before
 * most actions leave it, the current shuffle parameters are committed with
 * SetCollageShuffleParamsTask and the action is replayed from preview mode. Layer edits act on the
 * layer whose contentId is held in mCurrentEditLayerId.
 */
package com.ralrilin.kodakmomentslib.activity.collageedit;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.AppManager;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.collagereview.MCollageReviewActivity;
import com.ralrilin.kodakmomentslib.activity.home.MMainActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.CollageEditLayoutListAdapter;
import com.ralrilin.kodakmomentslib.adapter.mobile.GalleryCollageEditBgAdapter;
import com.ralrilin.kodakmomentslib.adapter.mobile.GalleryCollageEditThemesAdapter;
import com.ralrilin.kodakmomentslib.adapter.mobile.GalleryColorEffectAdapter;
import com.ralrilin.kodakmomentslib.adapter.mobile.GalleryLayoutTtileAdapter;
import com.ralrilin.kodakmomentslib.bean.CollageShufflePlaylist;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.ProductContentLocalInfoSet;
import com.ralrilin.kodakmomentslib.bean.ProductLayerLocalInfo;
import com.ralrilin.kodakmomentslib.bean.items.CollageItem;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.AlternateLayout;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollageLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.culumus.bean.content.LayoutStyle;
import com.ralrilin.kodakmomentslib.culumus.bean.content.Theme;
import com.ralrilin.kodakmomentslib.culumus.bean.content.ThemeResults;
import com.ralrilin.kodakmomentslib.culumus.bean.imageedit.ColorEffect;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.handler.CollagePhotoEditHandler;
import com.ralrilin.kodakmomentslib.interfaces.GalleryGestureMonitor;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.manager.ProductManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.thread.EditFontTask;
import com.ralrilin.kodakmomentslib.thread.collage.AddImagesToCollageTask;
import com.ralrilin.kodakmomentslib.thread.collage.CloneCollageTask;
import com.ralrilin.kodakmomentslib.thread.collage.CollagePhotoEditTask;
import com.ralrilin.kodakmomentslib.thread.collage.RotateCollageTask;
import com.ralrilin.kodakmomentslib.thread.collage.SaveCollageToGalleryTask;
import com.ralrilin.kodakmomentslib.thread.collage.SetBackgroundFormThemeTask;
import com.ralrilin.kodakmomentslib.thread.collage.SetBackgroundImageTask;
import com.ralrilin.kodakmomentslib.thread.collage.SetBackgroundUserTintTask;
import com.ralrilin.kodakmomentslib.thread.collage.SetCollagePageLayoutTask;
import com.ralrilin.kodakmomentslib.thread.collage.SetCollageShuffleParamsTask;
import com.ralrilin.kodakmomentslib.thread.collage.SetPageLayoutStyleTask;
import com.ralrilin.kodakmomentslib.thread.collage.ShuffleCollageTask;
import com.ralrilin.kodakmomentslib.util.CollageEditBackgroundColors;
import com.ralrilin.kodakmomentslib.util.ColorRgb;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.ShakeListenerUtils;
import com.ralrilin.kodakmomentslib.util.ShareUtil;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadRequest;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadResponse;
import com.ralrilin.kodakmomentslib.util.productloader.ProductContentLoader;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.LinearListLayout;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;
import com.ralrilin.kodakmomentslib.widget.mobile.CollageEditLayer;
import com.ralrilin.kodakmomentslib.widget.mobile.CollageSizeDialogs;
import com.ralrilin.kodakmomentslib.widget.mobile.CollageMainView;
import com.ralrilin.kodakmomentslib.widget.mobile.CollagePageView;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.MTextEditWidget;
import com.ralrilin.kodakmomentslib.widget.mobile.ProductEditImageView;
import com.ralrilin.kodakmomentslib.widget.mobile.ProductMainPageView;
import com.ralrilin.kodakmomentslib.widget.mobile.SelectCollageSizeDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.TipBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MCollageEditActivity extends BaseCollageEditActivity {
    private final String TAG = getClass().getSimpleName();
    /**
     * Request code passed to startActivityForResult when adding a photo; onActivityResult only
     * acts on results that carry this code.
     */
    private static final int REQUEST_CODE_ADD_IMAGE = 1;
    /**
     * Intent extra key; when the launching intent carries it, its value wins over any flag
     * restored from saved instance state (see initData).
     */
    public static final String INTENT_KEY_EDIT_FROM_REVIEW_SCREEN = "INTENT_KEY_EDIT_FROM_REVIEW_SCREEN";
    private LinearLayout vLinelyCollageEditTray;
    private LinearLayout vLinelyCollageEditMenuTray;
    private LinearLayout vLinelyCollageEditPhotoTray;
    public ImageView vImgShuffleUndo;
    private ImageView vCollageEditEdit;
    private ImageView vCollageEditShare;
    private ImageView vCollageEditSave;

    private ImageView vImgCollageEditMenuChk;
    private ImageView vImgCollageEditPhotoChk;
    private ImageView vImgCollageEditBgSelectChk;
    private ImageView vImgCollageEditLayoutChk;
    private ImageView vImgCollageEditStyleChk;
    private ImageView vImgCollageEditBgSelect;
    private ImageView vImgCollageAddImage;
    private ImageView vImgPhotoEidtRemove;
    private ImageView vImgPhotoEditRotate;
    private ImageView vImgPhotoEditLevels;
    private ImageView vImgPhotoEditRedeye;
    private ImageView vImgPhotoEditFilters;
    private Gallery vImagePhotoEditColorEffect;
    private LinearLayout vImagePhotoEditColorEffectLinear;
    private LinearLayout vImagePhotoEidtContainer;
    private ImageView vImgAddText;
    private TextView vColorEffectName;
    public MTextEditWidget vTextEdit;
    public CollageEditLayer vCollageEditLayer;
    /**
     * tips bar
     */
    private TipBar vTipBar;
    private ImageView vImgCollageEditCollageShuffle;
    private ImageView vImgCollageEditCollageRotate;
    private ImageView vImgCollageEditLayoutSelect;

    private Collage mCollage;
    /**
     * Sequence of shuffle parameter sets. next and previous move through it, and current is what
     * SetCollageShuffleParamsTask commits to the page. Its start index is reset whenever the
     * screen leaves shuffle mode.
     */
    private CollageShufflePlaylist mShufflePlaylist;

    private MActionBar vActionBar;
    private List<ColorEffect> colorEffects;
    private GalleryColorEffectAdapter mAdapter;

    private CollageMainView vCollageMainView;
    private CollageItem mCollageItem;
    private CollagePage mCollagePage;
    private CollagePhotoEditHandler collagePhotoEditHandler;
    private EditFontTask editTask;
    private List<LayoutStyle> list;

    private List<AlternateLayout> layoutlist = null;

    private LinearLayout vLinelyCollageEditBgSelectTray;
    private LinearLayout vLinelyCollageLayoutTray;
    private Gallery vCollageEditBgColorSelect;
    private GalleryCollageEditBgAdapter mBgAdapter;
    private CollageEditBackgroundColors mBgColors;

    private Gallery vCollageEditBgPictureSelect;
    private GalleryCollageEditThemesAdapter mThemeAdapter;
    private List<PhotoInfo> mBackgroundPhotos;
    private List<Theme.BackGround> mListThemeBg;
    /**
     * Backing list of the background picture gallery: all theme backgrounds first, then the user's
     * background photos. Positions below mlengthThemeBg are themes and the rest are photos, so
     * every rebuild must keep this order.
     */
    private List<Object> mList = new ArrayList<>();
    private int mlengthThemeBg = 0;

    private Gallery vCollageEditLayoutTitle;
    private GalleryLayoutTtileAdapter mLayoutTitleAdapter;
    private RelativeLayout vRlBgTheme;

    /**
     * Set just before opening the review screen; onResume then reloads the manager's current
     * collage, and notifyCollageChanged clears the flag again. It is saved in instance state so a
     * recreated activity still refreshes.
     */
    private boolean mIsNeedRefreshCollage = false;

    private int mLayoutTitlePosition = 0;

    private WaitingDialogFullScreen waitingDialog;
    private DealHandler dealHandler;
    public boolean isRotate = false;
    /**
     * currentMode is the mode the UI is in or switching to; lastMode is the one before the latest
     * enterMode call. enterMode uses lastMode to decide whether to commit shuffle params or submit
     * a crop.
     */
    public EditMode currentMode = EditMode.COLLAGE_PREVIEW;
    public EditMode lastMode = EditMode.COLLAGE_PREVIEW;
    /**
     * Used as the maxWidth request value for the preview, shuffle and undo images, so all of them
     * share one width and can hit the same cache entries.
     */
    private final int MAX_PREVIEW_WIDTH = 1000;

    /**
     * True when the screen was opened to edit an item that is already under review; back and the
     * action bar button then simply finish instead of asking to start over or choose a size.
     */
    private boolean mIsEditFromReviewScreen = false;
    /**
     * Guards the one-time sync of the background galleries from the page's stored tint and theme
     * background when editing from review.
     */
    private boolean mIsReviewBgSynced = false;

    /**
     * mIsDoingShuffule is true while a shuffle image is being fetched, so further shuffles are
     * refused. mIsDisableShuffle blocks shuffling while the size selection dialog is open.
     */
    private boolean mIsDoingShuffule = false;
    private boolean mIsDisableShuffle = false;

    public TextBlock textBlock;

    private CollageEditLayoutListAdapter layoutListAdapter;
    private LinearListLayout vLinearList;
    /**
     * Debounce flag shared by color-effect and layout-style selection. The first selection
     * schedules one delayed handler message and sets it, and later selections only update state.
     * loadCollageImage clears it, so no new message is scheduled until the collage has been
     * refreshed.
     */
    private boolean mIsRun = false;
    /**
     * Page view of the layer being edited, stored by enterMode so updateEditLayerImg can re-show
     * the edit overlay later.
     */
    private CollagePageView pageView;
    /**
     * Arguments read by DealHandler when message 11 fires. layoutId actually holds the page id
     * taken from the collage page, and styleId is the chosen layout style id.
     */
    private String layoutId = "";
    private String styleId = "";

    /**
     * One-shot flags for edits made since the last report; LocalyticsEditsChangeSaved reports them
     * as "yes" and then resets them to false.
     */
    private boolean localyticsRotate = false;
    private boolean localyticsDelete = false;
    private boolean localyticsCrop = false;

    //Shake
    private ShakeListenerUtils shakeUtils;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // initCollage runs after super.onCreate and relies on the views and flags that the base
        // class set up by then, since it touches vImgAddText, vCollageMainView and
        // mIsEditFromReviewScreen.
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");
        initCollage();

    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only these two flags survive recreation; the collage itself is re-read from
        // CollageManager in initCollage.
        outState.putBoolean("mIsEditFromReviewScreen", mIsEditFromReviewScreen);

        outState.putBoolean("mIsNeedRefreshCollage", mIsNeedRefreshCollage);
    }

    /**
     * A new shake listener is created and started on each resume and stopped in onPause. The
     * page-view name depends on isFromSoftCollage, which onPause clears, so it must be set before
     * this screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //shake
        shakeUtils = new ShakeListenerUtils(this);
        shakeUtils.start();
        if (AppConstants.isFromSoftCollage) {
            KMLocalyticsUtil.recordLocalyticsPageView(this, "Share collage preview");
        } else {
            KMLocalyticsUtil.recordLocalyticsPageView(this, "Collage preview");
        }

        if (mIsNeedRefreshCollage) {
            // Reloads whatever collage the manager holds now, since another screen such as review
            // may have replaced the current item.
            notifyCollageChanged(CollageManager.getInstance().getCurrentCollage());
        }
    }

    /**
     * Clearing isFromSoftCollage here means that after a pause and resume the page view is
     * recorded under the plain collage name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppConstants.isFromSoftCollage = false;
        shakeUtils.stop();
    }

    @Override protected void setKMContentView() {
        setContentView(R.layout.activity_m_collage_edit);
    }

    /**
     * Looks up every view and starts with only the main tray visible; enterMode later toggles the
     * same five trays so that one of them shows at a time.
     */
    @Override protected void initView() {
        vActionBar = (MActionBar) findViewById(R.id.actionbar);
        vTipBar = (TipBar) findViewById(R.id.tipbar);
        vCollageMainView = (CollageMainView) findViewById(R.id.collgae_view);
        vImgShuffleUndo = (ImageView) findViewById(R.id.img_shuffle_undo);
        vCollageEditEdit = (ImageView) findViewById(R.id.img_collage_edit_edit);
        vCollageEditShare = (ImageView) findViewById(R.id.img_collage_edit_share);
        vCollageEditSave = (ImageView) findViewById(R.id.img_collage_edit_save);

        vCollageEditBgColorSelect = (Gallery) findViewById(R.id.collage_edit_collage_bgcolor_select);
        vCollageEditBgPictureSelect = (Gallery) findViewById(R.id.collage_edit_collage_bgpicture_select);
        vCollageEditLayoutTitle = (Gallery) findViewById(R.id.collage_edit_collage_layout_title);

        vImgCollageEditMenuChk = (ImageView) findViewById(R.id.img_collage_edit_menu_tray_chk);
        vImgCollageEditPhotoChk = (ImageView) findViewById(R.id.img_collage_edit_photo_tray_chk);
        vImgCollageEditBgSelectChk = (ImageView) findViewById(R.id.img_collage_edit_bg_select_tray_chk);
        vImgCollageEditLayoutChk = (ImageView) findViewById(R.id.img_collage_edit_layout_tray_chk);

        vImgCollageEditBgSelect = (ImageView) findViewById(R.id.img_collage_edit_collage_background);
        vImgCollageAddImage = (ImageView) findViewById(R.id.img_collage_edit_collage_addpic);
        vImgCollageEditCollageRotate = (ImageView) findViewById(R.id.img_collage_edit_collage_rotate);
        vImgCollageEditCollageShuffle = (ImageView) findViewById(R.id.img_collage_edit_collage_shuffle);
        vImgCollageEditLayoutSelect = (ImageView) findViewById(R.id.img_collage_edit_collage_layout);
        vLinelyCollageEditTray = (LinearLayout) findViewById(R.id.linely_collage_edit_tray);
        vLinelyCollageEditMenuTray = (LinearLayout) findViewById(R.id.linely_collage_edit_menu_tray);
        vLinelyCollageEditPhotoTray = (LinearLayout) findViewById(R.id.lineLy_collage_edit_photo_tray);
        vLinelyCollageEditBgSelectTray =
            (LinearLayout) findViewById(R.id.linely_collage_edit_bg_select_tray);
        vLinelyCollageLayoutTray = (LinearLayout) findViewById(R.id.linely_collage_edit_layout_tray);

        /** photo edit */
        vImgPhotoEidtRemove = (ImageView) findViewById(R.id.img_collage_photo_edit_delete);
        vImgPhotoEditRotate = (ImageView) findViewById(R.id.img_collage_photo_edit_rotate);
        vImgPhotoEditRedeye = (ImageView) findViewById(R.id.img_collage_photo_edit_redeye);
        vImgPhotoEditFilters = (ImageView) findViewById(R.id.img_collage_photo_edit_filters);
        vImgPhotoEditLevels = (ImageView) findViewById(R.id.img_collage_photo_edit_enhance);
        vImagePhotoEditColorEffect = (Gallery) findViewById(R.id.img_collage_photo_edit_coloreffect);
        vImagePhotoEditColorEffectLinear =
            (LinearLayout) findViewById(R.id.img_collage_photo_color_effect);
        vImagePhotoEidtContainer =
            (LinearLayout) findViewById(R.id.collage_lineLy_photo_edit_container);
        vColorEffectName = (TextView) findViewById(R.id.img_collage_photo_color_effect_name);
        vTextEdit = (MTextEditWidget) findViewById(R.id.collage_edit_textedit);
        vImgAddText = (ImageView) findViewById(R.id.img_collage_edit_collage_texture);
        vLinelyCollageEditTray.setVisibility(View.VISIBLE);
        vLinelyCollageEditMenuTray.setVisibility(View.GONE);
        vLinelyCollageEditPhotoTray.setVisibility(View.GONE);
        vLinelyCollageEditBgSelectTray.setVisibility(View.GONE);
        vLinelyCollageLayoutTray.setVisibility(View.GONE);
        vCollageEditLayer = (CollageEditLayer) findViewById(R.id.edit_layer);
        vRlBgTheme = (RelativeLayout) findViewById(R.id.collage_rl_bg_theme);
        // The tip bar stays hidden once the user has closed it, because its close button writes
        // this preference as false.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean showTipBar = sp.getBoolean("collage_edit_preview_tip_bar_show", true);
        if (!showTipBar) {
            vTipBar.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the two saved flags first; the intent extra read afterwards overrides
     * mIsEditFromReviewScreen when present.
     */
    @Override protected void initData(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mIsEditFromReviewScreen")) {
                mIsEditFromReviewScreen = savedInstanceState.getBoolean("mIsEditFromReviewScreen");
            }

            if (savedInstanceState.containsKey("mIsNeedRefreshCollage")) {
                mIsNeedRefreshCollage = savedInstanceState.getBoolean("mIsNeedRefreshCollage");
            }
        }

        if (getIntent() != null && getIntent().hasExtra(INTENT_KEY_EDIT_FROM_REVIEW_SCREEN)) {
            mIsEditFromReviewScreen =
                getIntent().getBooleanExtra(INTENT_KEY_EDIT_FROM_REVIEW_SCREEN,
                    mIsEditFromReviewScreen);
        }

        colorEffects = KM2Application.getInstance().getColorEffects();
        mAdapter = new GalleryColorEffectAdapter(this, colorEffects);
        vImagePhotoEditColorEffect.setAdapter(mAdapter);
        // With fling callbacks off, the Gallery reports a selection only when it settles, so a
        // fast fling does not queue a color effect for every passed item.
        vImagePhotoEditColorEffect.setCallbackDuringFling(false);
        galleryBindSource();
        mShufflePlaylist = new CollageShufflePlaylist();
    }

    /**
     * Wires every button, gallery and gesture listener. Most photo operations start
     * CollagePhotoEditTask with a fixed operation code, the edited page and the layer from
     * getCurrentEditLayer, and their results return through collagePhotoEditHandler.
     */
    @SuppressWarnings("deprecation") @Override protected void setEvents() {
        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });

        vActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doOnActionBarRightBtnClick();
            }
        });

        //close the tip bar of currently activity
        vTipBar.setOnCloseBtnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SharedPreferences sp =
                    PreferenceManager.getDefaultSharedPreferences(MCollageEditActivity.this);
                sp.edit()
                    .putBoolean("collage_edit_preview_tip_bar_show", false)
                    .apply();
            }
        });

        vCollageEditEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                enterMode(EditMode.COLLAGE_EDIT);
            }
        });

        vCollageEditShare.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // In shuffle mode the shown preview is not yet on the page, so the current params
                // are committed first. On success the page is replaced, the mode drops to preview
                // and the click is replayed, which now takes the else branch.
                if (currentMode == EditMode.COLLAGE_PREVIEW_SHUFFLE) {
                    new SetCollageShuffleParamsTask(MCollageEditActivity.this,
                        CollageManager.getInstance().getCurrentCollage().page.id,
                        mShufflePlaylist.current()) {
                        @Override protected void onSucceed(CollagePage page) {
                            notifyCollagePageChanged(page);
                            enterMode(EditMode.COLLAGE_PREVIEW);
                            vCollageEditShare.performClick();
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // The URL is page.baseURI directly followed by the page id, then
                    // "/previewWithLogo" plus the device language and the app's country code. For
                    // example, base B, id P, language en and country US give
                    // "BP/previewWithLogo?language=en&country=US".
                    String url =
                        CollageManager.getInstance().getCurrentCollage().page.baseURI
                            + CollageManager.getInstance().getCurrentCollage().page.id
                            + "/previewWithLogo?language="
                            + Locale.getDefault().getLanguage() + "&country="
                            + KM2Application.getInstance().getCountryCodeUsed();
                    KMLocalyticsUtil.recordLocalyticsEvents(MCollageEditActivity.this, "Share collage");
                    // Operation code 11 receives the preview URL; shareImage takes a file path and
                    // opens the share sheet.
                    new CollagePhotoEditTask(MCollageEditActivity.this,
                        11, collagePhotoEditHandler,
                        getCurrentEditPage(), getCurrentEditLayer(), url).start();
                }
            }
        });

        vCollageEditSave.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (AppConstants.isFromSoftCollage) {
                    KMLocalyticsUtil.recordLocalyticsPageView(MCollageEditActivity.this, "Share collage save");
                } else {
                    KMLocalyticsUtil.recordLocalyticsPageView(MCollageEditActivity.this, "Print collage save");
                }
                // Same commit-then-replay pattern as share: params are saved, the mode becomes
                // preview, and performClick runs this listener again down the save path.
                if (currentMode == EditMode.COLLAGE_PREVIEW_SHUFFLE) {
                    new SetCollageShuffleParamsTask(MCollageEditActivity.this,
                        CollageManager.getInstance().getCurrentCollage().page.id,
                        mShufflePlaylist.current()) {
                        @Override protected void onSucceed(CollagePage page) {
                            notifyCollagePageChanged(page);
                            enterMode(EditMode.COLLAGE_PREVIEW);
                            vCollageEditSave.performClick();
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Saving only starts after the user confirms; cancel does nothing. The task is
                    // given the manager's current collage at the time OK is tapped.
                    new GeneralAlertDialogFragment(MCollageEditActivity.this, true).setTitle(
                        R.string.collage_SaveDialogTitle).setMessage(R.string.collage_SaveDialog)
                        .setNegativeButton(R.string.Common_Cancel, null).setPositiveButton(
                        R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
                            @Override public void onClick(
                                BaseGeneralAlertDialogFragment dialogFragment, View v) {
                                KMLocalyticsUtil.recordLocalyticsEvents(MCollageEditActivity.this,
                                    "Save collage");
                                new SaveCollageToGalleryTask(MCollageEditActivity.this,
                                    CollageManager.getInstance().getCurrentCollage())
                                    .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }).show(getSupportFragmentManager(), "save collage");
                }
            }
        });

        vImgCollageEditBgSelect.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                HashMap<String, String> ribbonSelection = new HashMap<String, String>();
                ribbonSelection.put("Edits saved", "Tint &Texture");
                KMLocalyticsUtil.recordLocalyticsEvents(MCollageEditActivity.this, "Edit collage", ribbonSelection);
                enterMode(EditMode.COLLAGE_EDIT_BACKGROUND);
            }
        });

        vCollageEditLayer.setOnEmptyAeraClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });

        vImgCollageAddImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final Collage collage = CollageManager.getInstance().getCurrentCollage();
                // A page at or above maxNumberOfImages gets an alert instead of the picker; for
                // example, with a maximum of 6 and 6 layers the picker is never opened.
                if (collage.page.layers.size() >= collage.page.maxNumberOfImages) {
                    new GeneralAlertDialogFragment(MCollageEditActivity.this, true).setTitle(
                        R.string.collage_TooManyImages2_Title)
                        .setMessage(R.string.collage_TooManyImages2)
                        .setPositiveButton(R.string.Common_OK, null)
                        .show(getSupportFragmentManager(), "collage_TooManyImages2");
                    return;
                } else {
                    Intent it = new Intent(MCollageEditActivity.this, MImageSelectionMainActivity.class);
                    // Asks the picker for a single photo, which onActivityResult expects as one
                    // PhotoInfo under "RESULT_DATA_PHOTO".
                    it.putExtra("INTENT_KEY_SELECT_ONE", true);
                    startActivityForResult(it, REQUEST_CODE_ADD_IMAGE);
                }
            }
        });

        vImgCollageEditMenuChk.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                // The check button on the main edit menu tray returns to preview, while the check
                // buttons of the photo, background and layout trays return to the edit menu.
                enterMode(EditMode.COLLAGE_PREVIEW);
            }
        });

        vImgCollageEditPhotoChk.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                enterMode(EditMode.COLLAGE_EDIT);
            }
        });
        vImgCollageEditBgSelectChk.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                enterMode(EditMode.COLLAGE_EDIT);
            }
        });
        vImgCollageEditLayoutChk.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                enterMode(EditMode.COLLAGE_EDIT);
            }
        });

        vCollageMainView.setOnLayerClickListener(new ProductMainPageView.OnLayerClickListener<CollagePageView, CollagePage, CollageLayer>() {
            @Override public void onLayerClick(CollagePageView pageView, CollagePage page,
                CollageLayer layer, RectF layerRect) {
                // A tap on a layer only opens the edit menu from preview. In shuffle mode it first
                // commits the params, then goes through preview into edit. In the edit modes it
                // opens a layer editor.
                if (currentMode == EditMode.COLLAGE_PREVIEW) {
                    enterMode(EditMode.COLLAGE_EDIT);
                } else if (currentMode == EditMode.COLLAGE_PREVIEW_SHUFFLE) {
                    new SetCollageShuffleParamsTask(MCollageEditActivity.this,
                        CollageManager.getInstance().getCurrentCollage().page.id,
                        mShufflePlaylist.current()) {
                        @Override protected void onSucceed(CollagePage page) {
                            notifyCollagePageChanged(page);
                            enterMode(EditMode.COLLAGE_PREVIEW);
                            enterMode(EditMode.COLLAGE_EDIT);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    EditMode mode = null;
                    // Layers of type "Image" get the photo tray, and every other type is treated
                    // as text. The four extra arguments must stay in this order because enterMode
                    // reads them by index.
                    if (layer.type.equals("Image")) {
                        mode = EditMode.IMAGE_EDIT;
                    } else {
                        mode = EditMode.TEXT_EDIT;
                    }
                    enterMode(mode, pageView, page, layer, layerRect);
                }
            }
        });

        vImgCollageEditLayoutSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HashMap<String, String> ribbonSelection = new HashMap<String, String>();
                ribbonSelection.put("Edits saved", "Style & Layout");
                KMLocalyticsUtil.recordLocalyticsEvents(MCollageEditActivity.this, "Edit collage", ribbonSelection);
                KMLocalyticsUtil.recordLocalyticsPageView(MCollageEditActivity.this, "Collage style");
                enterMode(EditMode.COLLAGE_EDIT_LAYOUT);
            }
        });

        vImgCollageEditCollageRotate.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {

                // The rotate task is told whether the page is currently wider than tall. For
                // example, 1800 by 1200 gives true, while a square or portrait page gives false.
                final float width = mCollageItem.getCollage().page.width;
                final float height = mCollageItem.getCollage().page.height;
                boolean isAlentar = false;
                if (width > height) {
                    isAlentar = true;
                }
                HashMap<String, String> ribbonSelection = new HashMap<String, String>();
                ribbonSelection.put("Edits saved", "Rotate");
                KMLocalyticsUtil.recordLocalyticsEvents(MCollageEditActivity.this, "Edit collage", ribbonSelection);
                new RotateCollageTask(MCollageEditActivity.this,
                    CollageManager.getInstance().getCurrentCollage().id, isAlentar)
                    .execute();
            }
        });

        vImgCollageEditCollageShuffle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                KMLocalyticsUtil.recordLocalyticsEvents(MCollageEditActivity.this, "Shuffle collage");
                shuffleCollage();
            }
        });

        vCollageEditLayer.getEditImageView().setOnRotateListener(new ProductEditImageView.OnRotateListener() {

            @Override public void onRotateStart(ProductEditImageView view, float angel) {

            }

            // Records that a rotation happened for analytics and sends the final gesture angle to
            // operation code 9 for the edited layer.
            @Override public void onRotateEnd(ProductEditImageView view, float angel) {
                localyticsRotate = true;
                new CollagePhotoEditTask(MCollageEditActivity.this,
                    9, collagePhotoEditHandler, getCurrentEditPage(),
                    getCurrentEditLayer(), angel).start();
            }
        });

        vCollageMainView
            .setOnLayerDragListener(new ProductMainPageView.OnLayerDragListener<CollagePageView, CollagePage, CollageLayer>() {

                @Override public void onStartDrag(MotionEvent event, CollagePageView pageView,
                    CollagePage page, CollageLayer layer, Bitmap bitmap) {
                }

                @Override public void onDragging(MotionEvent event, CollagePageView pageView,
                    CollagePage page, CollageLayer layer, Bitmap bitmap) {
                }

                @Override public void OnDrop(MotionEvent event, CollagePageView pageView,
                    CollagePage page, CollageLayer layer, Bitmap bitmap) {
                    // pointToPosition must return exactly three entries, the third being the layer
                    // under the drop point; any other result ignores the drop. Dropping a layer
                    // onto itself, which means the same contentId, starts no swap.
                    Object pos[] = vCollageMainView.pointToPosition(event.getRawX(), event.getRawY());
                    if (pos == null || pos.length != 3) {
                        return;
                    }
                    CollageLayer swapLayer = (CollageLayer) pos[2];
                    CollageLayer sourceLayer = layer;
                    if (!swapLayer.contentId.equals(sourceLayer.contentId)) {
                        Log.i(TAG, "swap content: " + sourceLayer + " -> " + swapLayer);
                        new CollagePhotoEditTask(MCollageEditActivity.this,
                            8, collagePhotoEditHandler, page,
                            sourceLayer, swapLayer).start();
                    }
                }
            });

        vImgPhotoEidtRemove.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                vImagePhotoEditColorEffectLinear.setVisibility(View.GONE);
                final Collage collage = CollageManager.getInstance().getCurrentCollage();
                // At or below minNumberOfImages the layer cannot be removed and only an alert is
                // shown. Otherwise removal waits for the user to confirm, then runs operation code
                // 1 on the edited layer.
                if (collage.page.layers.size() <= collage.page.minNumberOfImages) {
                    GeneralAlertDialogFragment gaParam =
                        new GeneralAlertDialogFragment(MCollageEditActivity.this, true).setTitle(
                            R.string.collage_TooFewImages2_Title).setMessage(
                            R.string.collage_TooFewImages2).setPositiveButton(R.string.Common_OK,
                            null);
                    gaParam.show(getSupportFragmentManager(), "collage_TooFewImages2");
                } else {
                    final GeneralAlertDialogFragment gaParam =
                        new GeneralAlertDialogFragment(MCollageEditActivity.this,
                            AppConstants.ActivityTheme.LIGHT, true).setTitle(
                            R.string.collageedit_remove_picture).setMessage(
                            R.string.collageedit_remove_picture_sure).setNegativeButton(
                            R.string.Common_Cancel, null);
                    BaseGeneralAlertDialogFragment.OnClickListener onYesClickListener =
                        new BaseGeneralAlertDialogFragment.OnClickListener() {
                        @Override public void onClick(
                            BaseGeneralAlertDialogFragment dialogFragment, View v) {
                            localyticsDelete = true;
                            new CollagePhotoEditTask(MCollageEditActivity.this,
                                1, collagePhotoEditHandler,
                                getCurrentEditPage(), getCurrentEditLayer()).start();
                        }
                    };
                    gaParam.setPositiveButton(R.string.remove, onYesClickListener).show(
                        getSupportFragmentManager(), "collage remove picture");
                }
            }
        });
        // The rotate, red-eye and levels buttons each hide the color-effect strip and start an
        // operation on the edited layer, with codes 3, 4 and 6; rotate also marks the edit for
        // analytics.
        vImgPhotoEditRotate.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                localyticsRotate = true;
                vImagePhotoEditColorEffectLinear.setVisibility(View.GONE);
                new CollagePhotoEditTask(MCollageEditActivity.this, 3, collagePhotoEditHandler, getCurrentEditPage(), getCurrentEditLayer())
                    .start();
            }
        });
        vImgPhotoEditRedeye.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                vImagePhotoEditColorEffectLinear.setVisibility(View.GONE);
                new CollagePhotoEditTask(MCollageEditActivity.this,
                    4, collagePhotoEditHandler,
                    getCurrentEditPage(), getCurrentEditLayer()).start();
            }
        });
        vImgPhotoEditFilters.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Opening the color effect strip goes through enterMode so that the gallery is
                // first positioned on the layer's stored effect.
                enterMode(EditMode.IMAGE_EDIT_COLLOR_EFFECT);
            }
        });
        vImgPhotoEditLevels.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                vImagePhotoEditColorEffectLinear.setVisibility(View.GONE);
                new CollagePhotoEditTask(MCollageEditActivity.this,
                    6, collagePhotoEditHandler,
                    getCurrentEditPage(), getCurrentEditLayer()).start();
            }
        });

        vImagePhotoEditColorEffect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Each settled selection updates the label and stores the index in the layer's local
            // info immediately, so the stored effect always follows the gallery even when no edit
            // is sent.
            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                long arg3) {

                vColorEffectName.setText(colorEffects.get(position).name);

                ProductLayerLocalInfo info = (ProductLayerLocalInfo) ProductManager.getInstance()
                    .getContentLocalInfoSet().get(getCurrentEditLayer().contentId);
                info.colorEffectId = position;

                lastNum = position;
                // isOriginal swallows the selection fired when enterMode positions the gallery on
                // the stored effect. A real user choice schedules message 10 once, 300 ms later,
                // and further choices before the refresh only update the stored index.
                if (isOriginal) {
                    isOriginal = false;
                } else {
                    if (!mIsRun) {
                        dealHandler.sendEmptyMessageDelayed(10, 300);
                    }
                    mIsRun = true;
                }
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Every font callback writes one property onto textBlock and immediately resubmits the
        // whole block for the edited layer through EditFontTask. textBlock must therefore be set
        // before the text editor is shown.
        vTextEdit.setFontType(new MTextEditWidget.FontType() {

            @Override public void onTextChange(String text) {
                textBlock.text = text;
                change();
            }

            @Override public void onFontSizeListener(String fontSizeIndex) {
                textBlock.fontSize = fontSizeIndex;
                change();
            }

            @Override public void onFontJustification(String index) {
                textBlock.justification = index;
                change();
            }

            @Override public void onFontColorListener(String color) {
                textBlock.color = color;
                change();
            }

            @Override public void onFontAlign(String index) {
                textBlock.alignment = index;
                change();
            }

            @Override public void onFont(String index) {
                textBlock.fontName = index;
                change();
            }

            // Leaves text editing before asking. mCurrentEditLayerId is not cleared by enterMode,
            // so the confirmed operation code 2 still targets the text layer that was being
            // edited.
            @Override public void onDeleteListener(String index) {
                enterMode(EditMode.COLLAGE_EDIT);
                final GeneralAlertDialogFragment gaParam =
                    new GeneralAlertDialogFragment(MCollageEditActivity.this, AppConstants.ActivityTheme.LIGHT,
                        true).setTitle(R.string.collageedit_remove_picture)
                        .setMessage(R.string.collageedit_remove_picture_sure)
                        .setNegativeButton(R.string.Common_Cancel, null);
                BaseGeneralAlertDialogFragment.OnClickListener onYesClickListener =
                    new BaseGeneralAlertDialogFragment.OnClickListener() {
                    @Override public void onClick(BaseGeneralAlertDialogFragment dialogFragment,
                        View v) {
                        new CollagePhotoEditTask(MCollageEditActivity.this,
                            2, collagePhotoEditHandler,
                            getCurrentEditPage(), getCurrentEditLayer()).start();
                    }
                };
                gaParam.setPositiveButton(R.string.remove, onYesClickListener).show(
                    getSupportFragmentManager(), "collage remove picture");
            }

            @Override public void onSaveListener() {
                enterMode(EditMode.COLLAGE_EDIT);
            }

            @Override public void onAnimationListener(int viewHeight) {
            }

            public void change() {
                editTask.startSetFontTask(getCurrentEditPage(), getCurrentEditLayer(), textBlock,
                    collagePhotoEditHandler);
            }
        });

        vImgAddText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Operation code 10 is started with the current page and whatever layer
                // getCurrentEditLayer finds, which is null if no layer has been edited yet.
                new CollagePhotoEditTask(MCollageEditActivity.this,
                    10, collagePhotoEditHandler, getCurrentEditPage(),
                    getCurrentEditLayer()).start();
            }
        });

        vCollageMainView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keeps the undo button pinned under the collage view: its left margin follows the
                // view's left edge and its top margin the view's bottom edge, so it moves on every
                // relayout.
                RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) vImgShuffleUndo.getLayoutParams();
                lp.leftMargin = left;
                lp.topMargin = bottom;
                vImgShuffleUndo.requestLayout();
            }
        });

        vImgShuffleUndo.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                undoShuffleCollage();
            }
        });
    }

    /**
     * The action bar's forward button. From shuffle mode it commits params and calls itself again,
     * then either finishes (review edit), reopens review (item already in cart) or asks for a
     * print size before adding to the cart.
     */
    private void doOnActionBarRightBtnClick() {
        if (currentMode == EditMode.COLLAGE_PREVIEW_SHUFFLE) {
            new SetCollageShuffleParamsTask(MCollageEditActivity.this,
                CollageManager.getInstance().getCurrentCollage().page.id,
                mShufflePlaylist.current()) {
                @Override protected void onSucceed(CollagePage page) {
                    notifyCollagePageChanged(page);
                    enterMode(EditMode.COLLAGE_PREVIEW);
                    doOnActionBarRightBtnClick();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (mIsEditFromReviewScreen) {
                finish();
            } else {
                if (ShoppingCartManager.getInstance().getShoppingCartItems()
                    .contains(CollageManager.getInstance().getCurrentCollageItem())) {
                    // The item is already in the cart, so review opens directly, and the refresh
                    // flag makes onResume reload the collage when the user comes back.
                    mIsNeedRefreshCollage = true;
                    startActivity(new Intent(this, MCollageReviewActivity.class));
                } else {
                    // Shuffling stays blocked while the size dialog is up; onDismiss below lifts
                    // the block whether the user picked a size or cancelled.
                    mIsDisableShuffle = true;
                    // A named dialog class with a listener: the support library shows no anonymous
                    // fragment class.
                    SelectCollageSizeDialog dialog =
                        new CollageSizeDialogs.Select(MCollageEditActivity.this,
                            CollageManager.getInstance().getCurrentCollageItem(), new CollageSizeDialogs.SelectListener() {
                            @Override public void onPositiveBtnClicked(final SelectCollageSizeDialog dialog,
                                RssEntry selectRssEntry) {
                                HashMap<String, String> ribbonSelection = new HashMap<String, String>();
                                ribbonSelection.put("Style category used", CollageManager.getInstance().getCurrentCollage().page.layoutStyle.id);
                                KMLocalyticsUtil.recordLocalyticsEvents(MCollageEditActivity.this, "Style category", ribbonSelection);

                                final CollageItem currentCollageItem =
                                    CollageManager.getInstance().getCurrentCollageItem();
                                // In case that count is 0
                                if (currentCollageItem.getCount() == 0) {
                                    currentCollageItem.setCount(1);
                                }
                                // Picking the size the item already has just adds the existing
                                // item to the cart, once only. A different size clones the collage
                                // for that product, and the first clone becomes the current item
                                // in the cart.
                                if (selectRssEntry.proDescription.id.equals(currentCollageItem.getEntry().proDescription.id)) {
                                    dialog.dismiss();
                                    if (!ShoppingCartManager.getInstance()
                                        .getShoppingCartItems()
                                        .contains(currentCollageItem)) {
                                        ShoppingCartManager.getInstance()
                                            .getShoppingCartItems()
                                            .add(currentCollageItem);
                                    }
                                    mIsNeedRefreshCollage = true;
                                    startActivity(new Intent(MCollageEditActivity.this,
                                        MCollageReviewActivity.class));
                                } else {
                                    new CloneCollageTask(MCollageEditActivity.this,
                                        currentCollageItem, selectRssEntry) {
                                        @Override
                                        protected void onSucceed(
                                            List<CollageItem> collageItems) {
                                            // The dialog is only dismissed on success; on failure
                                            // it stays open while handleException reports the
                                            // error, so the user can retry or cancel.
                                            dialog.dismiss();
                                            final CollageItem newItem =
                                                collageItems.get(0);
                                            if (!ShoppingCartManager.getInstance()
                                                .getShoppingCartItems()
                                                .contains(newItem)) {
                                                ShoppingCartManager.getInstance()
                                                    .getShoppingCartItems()
                                                    .add(newItem);
                                            }
                                            CollageManager.getInstance()
                                                .setCurrentCollageItem(newItem);
                                            mIsNeedRefreshCollage = true;
                                            Intent i =
                                                new Intent(
                                                    MCollageEditActivity.this,
                                                    MCollageReviewActivity.class);
                                            startActivity(i);
                                        }

                                        @Override
                                        protected void onFailed(
                                            WebAPIException e) {
                                            e.handleException(MCollageEditActivity.this);
                                        }
                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }

                            @Override public void onDismiss(DialogInterface dialog) {
                                mIsDisableShuffle = false;
                            }
                        });
                    dialog.show(getSupportFragmentManager(), "SelectCollageSizeDialog");
                }
            }
        }
    }

    /**
     * Fills the two background galleries. The color gallery previews a tint while scrolling and
     * sends it to the server on finger up. The picture gallery sends either a theme background or
     * a user photo on finger up.
     */
    private void galleryBindSource() {
        // background colors
        {
            mBgColors = new CollageEditBackgroundColors();
            if (mBgAdapter == null) {
                mBgAdapter = new GalleryCollageEditBgAdapter(MCollageEditActivity.this, mBgColors.getColorBgList());
                vCollageEditBgColorSelect.setAdapter(mBgAdapter);
            } else {
                mBgAdapter.notifyDataSetChanged();
            }
            vCollageEditBgColorSelect.setCallbackDuringFling(false);
            // Starts near the middle of the adapter, six positions before count/2, so the strip
            // can be scrolled both ways; for example, a count of 1000 selects position 494.
            int position = (mBgAdapter.getCount()) / 2 - 6;
            vCollageEditBgColorSelect.setSelection(position);
            vCollageEditBgColorSelect.setUnselectedAlpha(1.0f);
            vCollageEditBgColorSelect.setOnTouchListener(new GalleryGestureMonitor(vCollageEditBgColorSelect, new GalleryGestureMonitor.GallerySingleListener() {

                @Override public void onItemSelected(AdapterView<?> parent, View view,
                                                     int position, long id) {
                    // Adapter positions are reduced modulo the color list size; with 10 colors,
                    // position 57 maps to color 7. Selection only tints vRlBgTheme locally.
                    int realPosition = position % mBgColors.getColorBgList().size();
                    ColorRgb colorRgb =
                            mBgColors.getColorBgList().get(realPosition);
                    vRlBgTheme.setBackgroundColor(Color.rgb(colorRgb.red,
                            colorRgb.green, colorRgb.blue));
                }

                @Override public void onFingerUp(int position) {
                    // The server call happens only when the finger lifts, so scrolling past many
                    // colors sends one tint request.
                    int realPosition = position % mBgColors.getColorBgList().size();
                    ColorRgb colorRgb =
                            mBgColors.getColorBgList().get(realPosition);
                    new SetBackgroundUserTintTask(MCollageEditActivity.this,
                            mCollageItem.getCollage().page.id, colorRgb)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }));
        }
        // page theme bg
        {
            mList.clear();
            // Only the first theme of the collage's theme results supplies backgrounds.
            ThemeResults tResults =
                CollageManager.getInstance().getThemesMap().get(CollageManager.getInstance().getCurrentCollage().theme);
            mListThemeBg = Arrays.asList(tResults.themes[0].backGrounds);
            mBackgroundPhotos = CollageManager.getInstance().getBackgroundPhotos();
            mlengthThemeBg = mListThemeBg.size();
            mList.addAll(mListThemeBg);
            mList.addAll(mBackgroundPhotos);
            mThemeAdapter =
                new GalleryCollageEditThemesAdapter(MCollageEditActivity.this, mList, mlengthThemeBg);
            vCollageEditBgPictureSelect.setAdapter(mThemeAdapter);
            vCollageEditBgPictureSelect.setCallbackDuringFling(false);
            // Starts count/2 minus the photo count minus one. For example, with a count of 100 and
            // 3 photos this gives 46, which is 50 minus 4.
            int position = (mThemeAdapter.getCount()) / 2 - mBackgroundPhotos.size() - 1;
            vCollageEditBgPictureSelect.setSelection(position);

            vCollageEditBgPictureSelect.setOnTouchListener(new GalleryGestureMonitor(vCollageEditBgPictureSelect, new GalleryGestureMonitor.GallerySingleListener() {

                @Override public void onItemSelected(AdapterView<?> parent, View view,
                                                     int position, long id) {
                }

                @SuppressWarnings("unchecked") @Override public void onFingerUp(int position) {
                    // Example with 5 theme backgrounds and 3 photos, so an mList size of 8:
                    // position 14 gives 14 % 8 = 6. That is not below 5, so photo index 1 is used,
                    // and it is remembered on the item for getBackGroudId.
                    int realPostion = position % mList.size();
                    if (realPostion < mlengthThemeBg) {
                        new SetBackgroundFormThemeTask(MCollageEditActivity.this,
                                mCollageItem.getCollage().page.id, mListThemeBg.get(realPostion).id)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        mCollageItem.setmBgPhoto(mBackgroundPhotos.get(realPostion
                                - mlengthThemeBg));
                        new SetBackgroundImageTask(MCollageEditActivity.this,
                                mCollageItem.getCollage().page.id,
                                mBackgroundPhotos.get(realPostion - mlengthThemeBg).getImageResource().id)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }));
        }
    }

    /**
     * Only the add-photo request code is handled, and only when the result carries
     * "RESULT_DATA_PHOTO"; resultCode is not consulted. A single picked photo is wrapped in a
     * one-element list for AddImagesToCollageTask.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADD_IMAGE:
                if (data != null && data.hasExtra("RESULT_DATA_PHOTO")) {
                    HashMap<String, String> ribbonSelection = new HashMap<String, String>();
                    ribbonSelection.put("Edits saved", "More Pictures");
                    KMLocalyticsUtil.recordLocalyticsEvents(this, "Edit collage", ribbonSelection);
                    Log.v(TAG, "Hi add picture");
                    PhotoInfo photoInfo =
                        (PhotoInfo) data.getSerializableExtra("RESULT_DATA_PHOTO");
                    List<PhotoInfo> list = new ArrayList<>();
                    list.add(photoInfo);
                    new AddImagesToCollageTask(MCollageEditActivity.this, AppConstants.ActivityTheme.DARK,
                        CollageManager.getInstance().getCurrentCollageItem(), list) {
                        @Override protected void onFinished(boolean succeed, CollagePage page,
                            WebAPIException exception) {
                            if (succeed) {
                                // Adding a photo can change the page's alternate layouts, so the
                                // layout-aware notify is used. The background photo list is then
                                // reloaded and mList rebuilt, themes first, so the theme/photo
                                // split at mlengthThemeBg still holds.
                                notifyCollagePageLayoutChanged(page);
                                mBackgroundPhotos = CollageManager.getInstance().getBackgroundPhotos();
                                mList.clear();
                                mList.addAll(mListThemeBg);
                                mList.addAll(mBackgroundPhotos);
                                if (mThemeAdapter == null) {
                                    mThemeAdapter = new GalleryCollageEditThemesAdapter(MCollageEditActivity.this, mList, mlengthThemeBg);
                                    vCollageEditBgPictureSelect.setAdapter(mThemeAdapter);
                                } else {
                                    mThemeAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An upload failure flagged with the custom code "UPLOAD_FAILED"
                                // gets its own dialog; every other failure is handed to the
                                // exception's own handler.
                                if (exception.isCustomError() &&
                                    exception.getCode().equals("UPLOAD_FAILED")) {
                                    new GeneralAlertDialogFragment(MCollageEditActivity.this, true).setTitle(
                                        R.string.Common_Error).setMessage(
                                        R.string.image_load_wrong).setPositiveButton(
                                        R.string.Common_OK, null).show(getSupportFragmentManager(), "upload error");
                                } else {
                                    exception.handleException(MCollageEditActivity.this);
                                }
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
    }

    /**
     * In either preview mode, back leaves the screen. From review it finishes, committing shuffle
     * params first if needed. Otherwise a confirmed start-over clears the collage and background
     * photos and restarts from the main screen. In every other mode it returns to preview.
     */
    @Override public void onBackPressed() {
        switch (currentMode) {
            case COLLAGE_PREVIEW:
            case COLLAGE_PREVIEW_SHUFFLE:
                if (mIsEditFromReviewScreen) {
                    if (currentMode == EditMode.COLLAGE_PREVIEW_SHUFFLE) {
                        new SetCollageShuffleParamsTask(MCollageEditActivity.this,
                            CollageManager.getInstance().getCurrentCollage().page.id,
                            mShufflePlaylist.current()) {
                            @Override protected void onSucceed(CollagePage page) {
                                notifyCollagePageChanged(page);
                                enterMode(EditMode.COLLAGE_PREVIEW);
                                finish();
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        finish();
                    }
                } else {
                    new GeneralAlertDialogFragment(this, AppConstants.ActivityTheme.DARK, true).setTitle(
                        R.string.ImageSelection_Start_Over).setMessage(
                        R.string.ImageSelection_Start_Over_LoseAllWork).setNegativeButton(
                        R.string.Common_Cancel, null).setPositiveButton(R.string.Common_OK,
                        new BaseGeneralAlertDialogFragment.OnClickListener() {
                            @Override public void onClick(
                                BaseGeneralAlertDialogFragment dialogFragment, View v) {
                                KMLocalyticsUtil.recordLocalyticsEvents(MCollageEditActivity.this, "Cancel collage");
                                CollageManager.getInstance().startOver();
                                CollageManager.getInstance().setBackgroundPhotos(null);
                                AppManager.getInstance().restartFromTargetActivity( MMainActivity.class, true);
                            }
                        }).show(getSupportFragmentManager(), "start over");
                }
            break;
            default:
                // Any editing mode, including image, text, background and layout, goes back to
                // plain preview rather than to the mode before it.
                enterMode(EditMode.COLLAGE_PREVIEW);
            break;
        }
    }

    /**
     * Runs the debounced work on the thread that created it, which is the UI thread because
     * initCollage builds it from onCreate. Message 10 applies the color effect with operation code
     * 5. Message 11 shows the waiting dialog and applies the style using layoutId and styleId as
     * they stand when the message fires.
     */
    private class DealHandler extends Handler {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    new CollagePhotoEditTask(MCollageEditActivity.this,
                        5, collagePhotoEditHandler,
                        getCurrentEditPage(), getCurrentEditLayer()).start();
                    break;
                case 11:
                    waitingDialogShow();
                    new SetPageLayoutStyleTask(MCollageEditActivity.this, layoutId, styleId, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
            }
        }
    }

    /**
     * Builds the per-activity helpers, takes the current item and page from CollageManager, and
     * registers local info for the page and every layer. It then shows the collage, builds the
     * layout list with its first entry checked, and triggers the first image load.
     */
    private void initCollage() {
        dealHandler = new DealHandler();
        waitingDialog = new WaitingDialogFullScreen(this, AppConstants.ActivityTheme.DARK, false);
        mCollage = CollageManager.getInstance().getCurrentCollageItem().getCollage();
        mCollagePage = CollageManager.getInstance().getCurrentCollage().page;
        vImgAddText.setVisibility(mCollage.acceptsJournalInput ? View.VISIBLE : View.GONE);
        editTask = new EditFontTask(MCollageEditActivity.this);
        mCollageItem = CollageManager.getInstance().getCurrentCollageItem();
        // Registering every layer up front lets later code cast get(contentId) results to
        // ProductLayerLocalInfo without a missing entry for existing layers.
        ProductManager.getInstance().getContentLocalInfoSet()
                .putIfNotExist(mCollageItem.getCollage().page);
        collagePhotoEditHandler = new CollagePhotoEditHandler(MCollageEditActivity.this);
        if (mCollageItem.getCollage().page.layers != null) {
            for (CollageLayer layer : mCollageItem.getCollage().page.layers) {
                ProductManager.getInstance().getContentLocalInfoSet()
                        .putIfNotExist(layer, true);
            }
        }
        if (mIsEditFromReviewScreen) {
            // When coming from review, operation code 0 is started right away; mCurrentEditLayerId
            // is still null here, so it receives a null layer.
            new CollagePhotoEditTask(MCollageEditActivity.this,
                    0, collagePhotoEditHandler, getCurrentEditPage(),
                    getCurrentEditLayer()).start();
        }
        vCollageMainView.setCollage(mCollageItem.getCollage());
        initCollageLayoutList(updateLayoutList(mCollagePage.alternateLayouts, 0));
        notifyCollageChanged(mCollageItem.getCollage());
    }

    /**
     * this method is used for async loading collage
     */
    private void loadCollageImage() {
        // Clears the debounce flag first, so a selection made while this load is in flight can
        // schedule a new message.
        mIsRun = false;
        Collage collage =
                CollageManager.getInstance().getCurrentCollageItem().getCollage();
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        ProductContentLoader.getInstance().loadImage(collage.page, MAX_PREVIEW_WIDTH,
                0, new ImageLoadRequest.OnResponseListener() {
                    @Override public void onResponsed(ImageLoadResponse response) {
                        if (response.isSucceed()) {
                            vCollageMainView.setImageBitmap(ImageUtil.decodeImageIgnorOom(response.getRequest().getFilePath(), null));
                        }
                        // The waiting dialog is dismissed whether or not the load succeeded; on
                        // failure the previous bitmap stays on screen.
                        waitingDialogDismiss();
                    }
                });
    }

    /**
     * this method is used to set one mode
     *
     * @param mode
     * @param params
     */
    public void enterMode(final EditMode mode, Object... params) {
        // Records the previous mode and switches currentMode before any UI work, so callers
        // reading currentMode see the new mode even while a shuffle commit below is still pending.
        lastMode = currentMode;
        currentMode = mode;

        // Leaving shuffle for anything but preview first commits the current params. The call
        // returns, and on success re-enters preview and then the target mode, so the second pass
        // sees preview as lastMode and does not commit again. Leaving straight to preview only
        // resets the playlist.
        if (lastMode == EditMode.COLLAGE_PREVIEW_SHUFFLE
            && currentMode != EditMode.COLLAGE_PREVIEW_SHUFFLE) {
            mShufflePlaylist.resetStartIndex();
            if (currentMode != EditMode.COLLAGE_PREVIEW) {
                new SetCollageShuffleParamsTask(MCollageEditActivity.this,
                    CollageManager.getInstance().getCurrentCollage().page.id,
                    mShufflePlaylist.current()) {
                    @Override protected void onSucceed(CollagePage page) {
                        notifyCollagePageChanged(page);
                        enterMode(EditMode.COLLAGE_PREVIEW, params);
                        enterMode(mode, params);
                        // After a committed shuffle, the background galleries are moved to match
                        // the tint and texture that the shuffle params just applied.
                        setColorBackGroudStyleId();
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }
        }

        if (mode == EditMode.COLLAGE_PREVIEW) {
            vActionBar.setTitle(R.string.collage);
            vActionBar.setRightButtonVisiable(true);
            vLinelyCollageEditTray.setVisibility(View.VISIBLE);
            vLinelyCollageEditMenuTray.setVisibility(View.GONE);
            vLinelyCollageEditPhotoTray.setVisibility(View.GONE);
            vLinelyCollageEditBgSelectTray.setVisibility(View.GONE);
            vLinelyCollageLayoutTray.setVisibility(View.GONE);
            vImgShuffleUndo.setVisibility(View.INVISIBLE);
            // The edit overlay is only dismissed when showing; the main view always leaves layer
            // edit mode without an animation callback.
            if (vCollageEditLayer.isShown()) {
                vCollageEditLayer.dismiss();
            }
            vCollageMainView.exitLayerEditMode(null);

        } else if (mode == EditMode.COLLAGE_PREVIEW_SHUFFLE) {
            // Shuffle mode leaves the trays as they were and only reveals the undo button under
            // the collage.
            vImgShuffleUndo.setVisibility(View.VISIBLE);
            vImgShuffleUndo.requestLayout();
        } else if (mode == EditMode.COLLAGE_EDIT) {
            KMLocalyticsUtil.recordLocalyticsPageView(this, "Collage edit");
            vActionBar.setTitle(R.string.collage_EditCollage);
            vActionBar.setRightButtonVisiable(true);
            vLinelyCollageEditTray.setVisibility(View.GONE);
            vLinelyCollageEditMenuTray.setVisibility(View.VISIBLE);
            vLinelyCollageEditPhotoTray.setVisibility(View.GONE);
            vLinelyCollageEditBgSelectTray.setVisibility(View.GONE);
            vLinelyCollageLayoutTray.setVisibility(View.GONE);
            vTextEdit.setVisibility(View.GONE);
            if (vCollageEditLayer.isShown()) {
                vCollageEditLayer.dismiss();
            }
            // Only when coming back from image editing, after the exit animation, a changed crop
            // or position in the edit image view is sent as operation code 7 with its ROI.
            // isRotate, when set, suppresses this submission and is cleared either way; the edits
            // are then reported.
            if (lastMode == EditMode.IMAGE_EDIT) {
                vCollageMainView.exitLayerEditMode(new Animation.AnimationListener() {

                    @Override public void onAnimationStart(Animation animation) {
                    }

                    @Override public void onAnimationRepeat(Animation animation) {
                    }

                    @Override public void onAnimationEnd(Animation animation) {
                        ProductEditImageView imageView =
                            vCollageEditLayer.getEditImageView();
                        ROI editedROI =
                            vCollageEditLayer.getEditImageView().getImageROI();
                        if (imageView.isEdited() && !isRotate) {
                            localyticsCrop = true;
                            // called when probably do crop
                            new CollagePhotoEditTask(MCollageEditActivity.this,
                                7,
                                collagePhotoEditHandler, getCurrentEditPage(),
                                getCurrentEditLayer(), editedROI).start();
                        }
                        isRotate = false;
                        LocalyticsEditsChangeSaved();
                    }
                });
            } else {
                vCollageMainView.exitLayerEditMode(null);
            }
        } else if (mode == EditMode.IMAGE_EDIT || mode == EditMode.TEXT_EDIT) {

            vActionBar.setTitle(R.string.collage_EditCollage);
            vActionBar.setRightButtonVisiable(false);

            if (mode == EditMode.IMAGE_EDIT) {
                vImagePhotoEditColorEffectLinear.setVisibility(View.GONE);
                vImagePhotoEidtContainer.setVisibility(View.VISIBLE);
                vLinelyCollageEditTray.setVisibility(View.GONE);
                vLinelyCollageEditMenuTray.setVisibility(View.GONE);
                vLinelyCollageEditPhotoTray.setVisibility(View.VISIBLE);
                vLinelyCollageEditBgSelectTray.setVisibility(View.GONE);
                vLinelyCollageLayoutTray.setVisibility(View.GONE);
                vTextEdit.setVisibility(View.GONE);
            } else {
                vTextEdit.init( MCollageEditActivity.this);
                vTextEdit.setVisibility(View.VISIBLE);
                vLinelyCollageEditMenuTray.setVisibility(View.GONE);
                vLinelyCollageEditTray.setVisibility(View.GONE);
                vLinelyCollageEditPhotoTray.setVisibility(View.GONE);
                vLinelyCollageEditBgSelectTray.setVisibility(View.GONE);
                vLinelyCollageLayoutTray.setVisibility(View.GONE);
            }

            // Expects exactly pageView, page, layer and layer rect at indices 0 to 3, as passed by
            // the layer click listener. Storing the layer's contentId here is what makes
            // getCurrentEditLayer return this layer from now on.
            if (params != null) {
                pageView = (CollagePageView) params[0];
                final CollagePage page = (CollagePage) params[1];
                final CollageLayer layer = (CollageLayer) params[2];
                RectF rectF = (RectF) params[3];
                mCurrentEditLayerId = layer.contentId;
                ProductManager.getInstance().getContentLocalInfoSet()
                        .putIfNotExist(layer, true);
                if (mode == EditMode.IMAGE_EDIT) {
                    // Button states are only synced for image layers, from the layer's local info.
                    setSelectedStatus(layer);
                }

                vCollageMainView.enterLayerEditMode(pageView, layer,
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {
                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                // The edit overlay appears only after the zoom-in animation ends,
                                // so it lines up with the layer's final on-screen position.
                                vCollageEditLayer.showEditImageView(pageView,
                                        layer);
                            }
                        });
            }

        } else if (mode == EditMode.COLLAGE_EDIT_BACKGROUND) {
            vLinelyCollageEditTray.setVisibility(View.GONE);
            vLinelyCollageEditMenuTray.setVisibility(View.GONE);
            vLinelyCollageEditPhotoTray.setVisibility(View.GONE);
            vLinelyCollageEditBgSelectTray.setVisibility(View.VISIBLE);
            vLinelyCollageLayoutTray.setVisibility(View.GONE);
        } else if (mode == EditMode.COLLAGE_EDIT_LAYOUT) {
            vLinelyCollageEditTray.setVisibility(View.GONE);
            vLinelyCollageEditMenuTray.setVisibility(View.GONE);
            vLinelyCollageEditPhotoTray.setVisibility(View.GONE);
            vLinelyCollageEditBgSelectTray.setVisibility(View.GONE);
            vLinelyCollageLayoutTray.setVisibility(View.VISIBLE);

            initCollageLayoutTitle();
        } else if (mode == EditMode.IMAGE_EDIT_COLLOR_EFFECT) {
            // Only when the strip is not already showing: the gallery is moved to the layer's
            // stored effect index. isOriginal is set when that index differs from the last
            // selected one, so the callback this move produces does not resend the effect.
            if (!vImagePhotoEditColorEffectLinear.isShown()) {
                // the color effect item index of your current photo
                ProductLayerLocalInfo info = (ProductLayerLocalInfo) ProductManager.getInstance()
                        .getContentLocalInfoSet().get(getCurrentEditLayer().contentId);
                vImagePhotoEditColorEffect.setSelection(info.colorEffectId);

                if (info.colorEffectId != lastNum) {
                    isOriginal = true;
                } else {

                    // When the index matches the last one and is nonzero, isOriginal is cleared;
                    // for index 0 it keeps its current value.
                    if (info.colorEffectId != 0) {
                        isOriginal = false;
                    }


                }
                vImagePhotoEidtContainer.setVisibility(View.GONE);
                vImagePhotoEditColorEffectLinear.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * isOriginal starts true so the first selection after the gallery is set up is swallowed;
     * lastNum is the last effect index the user landed on.
     */
    private boolean isOriginal = true;
    private int lastNum = 0;

    /**
     * Writes the list back onto the current page so the page and the adapter share the same
     * entries. A click starts the layout change with a waiting dialog, then rebuilds the list with
     * the clicked entry checked; this registers a new listener bound to the new list.
     */
    private void initCollageLayoutList(List<AlternateLayout> layoutlist) {
        CollageManager.getInstance().getCurrentCollage().page.alternateLayouts = layoutlist;
        layoutListAdapter = new CollageEditLayoutListAdapter(this, layoutlist);
        vLinearList = (LinearListLayout) findViewById(R.id.list_collage_layout);

        vLinearList.setOnItemClickListener(new LinearListLayout.OnItemClickListener() {

            @Override
            public void onItemClick(LinearListLayout parent, View view, int position, long id) {
                waitingDialogShow();
                new SetCollagePageLayoutTask(MCollageEditActivity.this, mCollageItem.getCollage()
                        .page.id, layoutlist.get(position).layoutId, true)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Runs right after the task is started, so the check mark moves immediately rather
                // than after the server answers.
                initCollageLayoutList(updateLayoutList(layoutlist, position));
            }
        });
        vLinearList.setAdapter(layoutListAdapter);
    }

    /**
     * Loads the layout styles for the collage's selected motif and moves the title gallery to the
     * page's current style. If the style is not in the list, the previous mLayoutTitlePosition is
     * kept, which is 0 the first time.
     */
    private void initCollageLayoutTitle() {
        Collage collage = CollageManager.getInstance().getCurrentCollage();
        list = CollageManager.getInstance().getLayoutStyleListMap().get(collage.motifIdSelected.id);
        for (int i = 0; i < list.size(); i++) {

            LayoutStyle layoutStyle = list.get(i);
            if (layoutStyle.id.equals(collage.page.layoutStyle.id)) {
                mLayoutTitlePosition = i;
                break;
            }
        }
        // The adapter is created once, on the first call; later calls only notify it of changes.
        if (mLayoutTitleAdapter == null) {
            mLayoutTitleAdapter = new GalleryLayoutTtileAdapter(MCollageEditActivity.this, list);
        } else {
            mLayoutTitleAdapter.notifyDataSetChanged();
        }

        vCollageEditLayoutTitle.setAdapter(mLayoutTitleAdapter);
        vCollageEditLayoutTitle.setCallbackDuringFling(false);
        vCollageEditLayoutTitle.setSelection(mLayoutTitlePosition);
        vCollageEditLayoutTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                LayoutStyle layoutStyle = list.get(position);
                CollagePage page = mCollageItem.getCollage().page;

                layoutId = page.id;
                mLayoutTitlePosition = position;
                // Every visible title is reset to white and the selected one set to black, so
                // exactly one on-screen title is highlighted after each selection.
                for (int i = 0; i < adapterView.getChildCount(); i++) {
                    TextView textView = (TextView) adapterView.getChildAt(i)
                            .findViewById(R.id.layoutstyle);

                    textView.setTextColor(Color.WHITE);

                }
                TextView textView = (TextView) view.findViewById(R.id.layoutstyle);
                textView.setTextColor(Color.BLACK);
                // Selecting the style the page already uses sends nothing. A different style is
                // queued as message 11 after 300 ms, and only the first selection before the next
                // refresh schedules it.
                if (!layoutStyle.id.equals(collage.page.layoutStyle.id)) {
                    styleId = layoutStyle.id;
                    if (!mIsRun) {
                        dealHandler.sendEmptyMessageDelayed(11, 300);
                    }
                    mIsRun = true;
                }
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Returns true only when a shuffle was started: none may be in progress, the size dialog must
     * not be open, and the screen must be in a preview mode. The do/while(false) lets each failed
     * check break straight to the return.
     */
    public synchronized boolean shuffleCollage() {
        boolean ret = false;
        do {
            if (mIsDoingShuffule || mIsDisableShuffle) {
                break;
            }
            if (currentMode != EditMode.COLLAGE_PREVIEW
                && currentMode != EditMode.COLLAGE_PREVIEW_SHUFFLE) {
                break;
            }
            ret = true;
            mIsDoingShuffule = true;

            enterMode(EditMode.COLLAGE_PREVIEW_SHUFFLE);

            Collage collage =
                CollageManager.getInstance().getCurrentCollage();
            // Moves the playlist forward and builds the image URL from the content URL plus
            // "?maxWidth=1000&" and the params, so each parameter set maps to its own cache entry.
            CollageShufflePlaylist.ShuffleParams nextParam = mShufflePlaylist.next();
            String requestParameters = "maxWidth=" + MAX_PREVIEW_WIDTH;

            String imgURL =
                ProductManager.getInstance().getContentUrl(
                    collage.page.baseURI, collage.page.id)
                    + "?" + requestParameters + "&" + nextParam.toURLParams();

            boolean needDownload =
                ProductContentLoader.isNeedDownload(collage.page.id, imgURL);
            // download image
            boolean use_cache = false;
            // A cached image is shown immediately and the busy flag cleared, with no network call;
            // the playlist then stays on the new entry.
            if (!needDownload) {
                File cachedImgFile =
                    ProductContentLoader.getCachedImageFile(imgURL);
                if (cachedImgFile != null) {
                    vCollageMainView.setImageBitmap(ImageUtil.decodeImageIgnorOom(cachedImgFile.getAbsolutePath(), null));
                    use_cache = true;
                    mIsDoingShuffule = false;
                }
            }

            if (!use_cache) {
                // The playlist is stepped back before the task receives it and stepped forward
                // again when the task finishes. Either path ends one entry further on, and
                // mIsDoingShuffule is cleared only when the task completes.
                mShufflePlaylist.previous();
                new ShuffleCollageTask(MCollageEditActivity.this, mShufflePlaylist,
                    requestParameters) {
                    @Override protected void onFinished(ImageLoadResponse[] responses) {
                        mIsDoingShuffule = false;
                        mShufflePlaylist.next();
                        if (responses != null) {
                            ImageLoadResponse response = responses[0];
                            if (response.isSucceed()) {
                                vCollageMainView.setImageBitmap(ImageUtil.decodeImageIgnorOom(
                                    response.getImageFilePath(), null));
                            }
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } while (false);
        return ret;
    }

    /**
     * Steps back one entry; when there is none, the screen returns to plain preview. Otherwise the
     * earlier image is shown from the cache, or downloaded behind a waiting dialog.
     */
    private void undoShuffleCollage() {
        Collage collage =
            CollageManager.getInstance().getCurrentCollage();
        CollageShufflePlaylist.ShuffleParams preParam = mShufflePlaylist.previous();
        if (preParam == null) {
            enterMode(EditMode.COLLAGE_PREVIEW);
            return;
        } else {
            String requestParameters =
                "maxWidth=" + MAX_PREVIEW_WIDTH + "&" + preParam.toURLParams();

            String imgURL =
                ProductManager.getInstance().getContentUrl(
                    collage.page.baseURI, collage.page.id)
                    + "?" + requestParameters;

            boolean needDownload =
                ProductContentLoader.isNeedDownload(collage.page.id, imgURL);
            // download image
            boolean use_cache = false;
            if (!needDownload) {
                File cachedImgFile =
                    ProductContentLoader.getCachedImageFile(imgURL);
                if (cachedImgFile != null) {
                    vCollageMainView.setImageBitmap(ImageUtil.decodeImageIgnorOom(cachedImgFile.getAbsolutePath(), null));
                    use_cache = true;
                    mIsDoingShuffule = false;
                }
            }

            if (!use_cache) {
                final WaitingDialogFullScreen dialog =
                    new WaitingDialogFullScreen(MCollageEditActivity.this);
                dialog.show(getSupportFragmentManager(), "undoShuffleCollage");

                ProductContentLoader.getInstance().loadImage(1, collage.page.id, imgURL,
                    new ImageLoadRequest.OnResponseListener() {
                        @Override public void onResponsed(ImageLoadResponse response) {
                            dialog.dismiss();
                            mIsDoingShuffule = false;
                            // Once the first entry has been reached again, the screen leaves
                            // shuffle mode, which resets the playlist's start index.
                            if (!mShufflePlaylist.hasPrevious()) {
                                enterMode(EditMode.COLLAGE_PREVIEW);
                            }
                            if (response.isSucceed()) {
                                vCollageMainView.setImageBitmap(ImageUtil.decodeImageIgnorOom(response.getRequest().getFilePath(), null));
                            }
                        }
                    }, false);
            }
        }
    }

    /**
     * Screen states used by enterMode. Only the two preview states allow shuffling, and back from
     * any other state returns to COLLAGE_PREVIEW.
     */
    public enum EditMode {
        COLLAGE_PREVIEW,
        COLLAGE_PREVIEW_SHUFFLE,
        COLLAGE_EDIT,
        COLLAGE_EDIT_BACKGROUND,
        COLLAGE_EDIT_LAYOUT,
        IMAGE_EDIT,
        IMAGE_EDIT_COLLOR_EFFECT,
        TEXT_EDIT
    }

    private CollagePage getCurrentEditPage() {
        return CollageManager.getInstance().getCurrentCollage().page;
    }

    /**
     * Set only by enterMode when a layer is opened for editing, and never cleared, so the last
     * edited layer stays current after returning to the menu.
     */
    private String mCurrentEditLayerId;

    /**
     * Linear search of the current page's layers by contentId. Returns null if no layer has been
     * opened yet, because no contentId equals null, or if the layer has since left the page.
     */
    private CollageLayer getCurrentEditLayer() {
        for (CollageLayer layer : getCurrentEditPage().layers) {
            if (layer.contentId.equals(mCurrentEditLayerId)) {
                return layer;
            }
        }
        return null;
    }

    /**
     * Clears the refresh flag, swaps the collage into the item and the main view, and updates the
     * text button. It then marks the page content changed and reloads the page image.
     */
    public void notifyCollageChanged(Collage collage) {
        mIsNeedRefreshCollage = false;
        mCollageItem.setCollage(collage);
        vCollageMainView.setCollage(collage);
        vCollageMainView.invalidate();
        vImgAddText.setVisibility(collage.acceptsJournalInput ? View.VISIBLE : View.GONE);
        // The first refresh after opening from review aligns the background galleries with the
        // page's stored tint and background; mIsReviewBgSynced keeps this from repeating.
        if (mIsEditFromReviewScreen && !mIsReviewBgSynced) {
            setColorBackGroudStyleId();
        }
        ProductManager.getInstance().notifyImageContentChanged(mCollageItem.getCollage().page);
        loadCollageImage();
    }

    /**
     * Replaces the current collage page and refreshes the collage.
     *
     * @param collagePage
     */
    public void notifyCollagePageChanged(CollagePage collagePage) {
        if (collagePage != null) {
            mCollageItem.getCollage().page = collagePage;
            notifyCollageChanged(mCollageItem.getCollage());
        }
    }

    /**
     * Rebuilds the layout list from the new page, then replaces the current
     * collage page and refreshes the collage.
     *
     * @param collagePage
     */
    public void notifyCollagePageLayoutChanged(CollagePage collagePage) {
        if (collagePage != null) {
            // The layout list is rebuilt from the new page with its first entry checked before the
            // page replaces the old one.
            initCollageLayoutList(updateLayoutList(collagePage.alternateLayouts, 0));
            mCollageItem.getCollage().page = collagePage;
            notifyCollageChanged(mCollageItem.getCollage());
        }
    }

    /**
     * Notify the content of the layer changed
     */
    public void notifyCollageLayerChanged(Layer layer) {
        // Only marks the layer's image content as changed; the rendered collage image is not
        // reloaded here.
        ProductManager.getInstance().notifyImageContentChanged(layer);
    }

    /**
     * Sets isCheck in place on the given entries, true only at position, and returns a new list
     * without null entries; a null list returns null. For example, [A, null, B] with position 2
     * checks B and returns [A, B].
     */
    public List<AlternateLayout> updateLayoutList(List<AlternateLayout> mlist,
                                       int position) {
        List<AlternateLayout> listAlternate;
        if(mlist == null) {
            return null;
        } else {
            listAlternate = new ArrayList<AlternateLayout>();
            for (int i = 0, n = mlist.size(); i < n; i++) {
                AlternateLayout alterLayout = mlist.get(i);
                if (alterLayout != null) {
                    if (i == position) {
                        mlist.get(i).isCheck = true;
                        alterLayout = mlist.get(i);
                    } else {
                        mlist.get(i).isCheck = false;
                        alterLayout = mlist.get(i);
                    }
                    listAlternate.add(alterLayout);
                }
            }
        }
        return listAlternate;
    }

    /**
     * Dismisses the waiting dialog first, then opens the share sheet with the single path only if
     * it is non-empty; an empty or null value just closes the dialog.
     */
    public void shareImage(String url) {
        waitingDialogDismiss();
        if (!TextUtils.isEmpty(url)) {
            List<String> filePaths = new ArrayList<String>();
            filePaths.add(url);
            ShareUtil.showShareDialog(MCollageEditActivity.this, "", "", filePaths);
        }
    }

    /**
     * Mirrors the layer's stored edits onto the photo tray buttons: red eye, a nonzero color
     * effect index, and enhancement. Without local info the buttons keep their previous state.
     */
    public void setSelectedStatus(Layer layer) {
        ProductLayerLocalInfo info = (ProductLayerLocalInfo) ProductManager.getInstance()
                .getContentLocalInfoSet().get(layer.contentId);
        if(info != null) {
            vImgPhotoEditRedeye.setSelected(info.isRedEyed);
            vImgPhotoEditFilters
                    .setSelected(info.colorEffectId != 0 ? true
                            : false);
            vImgPhotoEditLevels.setSelected(info.isEnhanced);
        }
    }

    /**
     * Dismisses first, so a call while the dialog is already up re-shows the single instance
     * instead of showing it twice.
     */
    public void waitingDialogShow(){
        waitingDialogDismiss();
        waitingDialog.show(getSupportFragmentManager(), "");
    }

    public void waitingDialogDismiss(){
        waitingDialog.dismiss();
    }

    /**
     * Reports every attribute, defaulting to "no". Rotate, crop and delete come from the one-shot
     * flags, which are reset once reported, while red eye, enhance and color come from the layer's
     * stored state and stay "yes" as long as the edit remains.
     */
    private void LocalyticsEditsChangeSaved(){
        ProductContentLocalInfoSet localInfoSet = ProductManager.getInstance().getContentLocalInfoSet();
        ProductLayerLocalInfo layerLocalInfo = (ProductLayerLocalInfo) localInfoSet.get(mCurrentEditLayerId);
        String rotate = "no";
        String crop = "no";
        String redeye = "no";
        String color = "no";
        String delet = "no";
        String kpk = "no";

        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("Rotate","no");
        attributes.put("Crop","no");
        attributes.put("Red eye","no");
        attributes.put("Color","no");
        attributes.put("Delete","no");
        attributes.put("KPK","no");

        if(localyticsRotate){
            rotate = "yes";
            localyticsRotate = false;
            attributes.put("Rotate", rotate);
        }
        if (localyticsCrop){
            crop = "yes";
            localyticsCrop = false;
            attributes.put("Crop", crop);
        }
        if(layerLocalInfo.isRedEyed){
            redeye = "yes";
            attributes.put("Red eye", redeye);
        }
        if (layerLocalInfo.isEnhanced){
            kpk = "yes";
            attributes.put("KPK", kpk);
        }
        // Color is reported as used for any colorEffectId other than 0.
        if (layerLocalInfo.colorEffectId != 0){
            color = "yes";
            attributes.put("Color", color);
        }
        if (localyticsDelete){
            delet = "yes";
            localyticsDelete = false;
            attributes.put("Delete", delet);
        }
        KMLocalyticsUtil.recordLocalyticsEvents(this, "Collage edit", attributes);
    }

    /**
     * Puts the UI into the edit menu state like enterMode(COLLAGE_EDIT), but leaves currentMode
     * and lastMode untouched and skips the crop submission.
     */
    public void removeImgViewDeal(){
        vActionBar.setTitle(R.string.collage_EditCollage);
        vActionBar.setRightButtonVisiable(true);
        vLinelyCollageEditTray.setVisibility(View.GONE);
        vLinelyCollageEditMenuTray.setVisibility(View.VISIBLE);
        vLinelyCollageEditPhotoTray.setVisibility(View.GONE);
        vLinelyCollageEditBgSelectTray.setVisibility(View.GONE);
        vLinelyCollageLayoutTray.setVisibility(View.GONE);
        vTextEdit.setVisibility(View.GONE);
        if (vCollageEditLayer.isShown()) {
            vCollageEditLayer.dismiss();
        }
        vCollageMainView.exitLayerEditMode(null);
    }

    /**
     * Moves both background galleries to the entries that match the page's background. Both start
     * at 0, and any parse or lookup exception is printed and leaves that value at 0 or its
     * fallback.
     */
    private void setColorBackGroudStyleId(){
        int colorId=0;
        int backgroud=0;
        // Coming from review, tint and background are read from the page; otherwise they come from
        // the current shuffle params. mIsReviewBgSynced is set at the end of this
        // branch, so the page-based sync runs once.
        if (mIsEditFromReviewScreen && !mIsReviewBgSynced) {
            try {
                String colorStr="";
                if (TextUtils.isEmpty(getCurrentEditPage().backgroundThint)) {
                    colorStr=ColorRgb.getWhiteHexString();
                } else {
                    colorStr=getCurrentEditPage().backgroundThint;
                }
                // An index greater than 0 from the color palette is used directly; 0 or below
                // falls back to the selected item id modulo 28.
                if (mBgColors.getIndex(Color.parseColor(colorStr))>0) {
                    colorId=mBgColors.getIndex(Color.parseColor(colorStr));
                } else {
                    colorId= (int) (vCollageEditBgColorSelect.getSelectedItemId() % 28);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // getBackGroudId may throw when a theme name does not end in a number; the catch
                // leaves backgroud at 0.
                backgroud= getBackGroudId(getCurrentEditPage().themeBackground);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Because % binds tighter than -, this is count/2 + colorId - (count/2 % 28). For
            // example, a count of 1000 gives 500 + colorId - 24, so palette index 3 selects
            // position 479.
            colorId= (int) (mBgAdapter.getCount()/2+ colorId -mBgAdapter.getCount()/2
                    %28);
            // Same shape with the mList size: a count of 1000 and 8 entries give 500 + backgroud -
            // 4, so picture index 6 selects position 502.
            backgroud= (int) (mThemeAdapter.getCount()/2+ backgroud -mThemeAdapter.getCount()/2
                    %mList.size());

            mIsReviewBgSynced = true;
        } else {
            try {
                // After a shuffle commit, the tint comes from the current playlist entry; a tint
                // string Color.parseColor cannot read throws and is caught below.
                if (mBgColors.getIndex(Color.parseColor(mShufflePlaylist.current().tintColor))>0) {
                    colorId=mBgColors.getIndex(Color.parseColor(mShufflePlaylist.current().tintColor));
                } else {
                    colorId= (int) (vCollageEditBgColorSelect.getSelectedItemId() % 28);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                backgroud= getBackGroudId(mShufflePlaylist.current().textureId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            colorId= (int) (mBgAdapter.getCount()/2+ colorId -mBgAdapter.getCount()/2
                    %28);
            backgroud= (int) (mThemeAdapter.getCount()/2+ backgroud -mThemeAdapter.getCount()/2
                    %mList.size());
        }

        vCollageEditBgColorSelect.setSelection(colorId);
        vCollageEditBgPictureSelect.setSelection(backgroud);
    }
    /**
     * Returns the picture gallery index of a background. With no page background image, it is the
     * number after the last '.' in the matching theme background's name, for example "bg.3" gives
     * 3. With a page photo, it is that photo's position in mList. It returns 0 when the theme list
     * is missing or nothing matches.
     */
    private int getBackGroudId(String backgroundId) {
        int backGroud=0;
        if (mListThemeBg!=null) {
            if (mCollageItem.getCollage().page.backgroundImageId.equals("")) {
                for(int i=0;i<mListThemeBg.size();i++) {
                    if (mListThemeBg.get(i).id.equals(backgroundId)) {
                        int index = mListThemeBg.get(i).name.lastIndexOf(".");
                        backGroud= Integer.valueOf( (mListThemeBg.get(i).name.substring(index+1,
                                mListThemeBg.get(i).name.length())));
                        break ;
                    }
                }
            } else {
                // A photo's index in mList is the theme count plus its index among the photos;
                // with 5 themes, the photo at index 2 gives 7.
                for (int i=0; i< mBackgroundPhotos.size(); i++) {
                    if (mBackgroundPhotos.get(i).getImageResource().id
                            .equals( mCollageItem.getCollage().page.backgroundImageId)) {
                        return mListThemeBg.size()+i;
                    }
                }
                // If the page's image id is not among the photos, the photo last picked in the
                // gallery is tried, and if that fails too the last theme entry is used.
                if (mCollageItem.getmBgPhoto() != null) {
                    for (int i=0; i< mBackgroundPhotos.size(); i++) {
                        if (mBackgroundPhotos.get(i).getImageResource().id
                                .equals( mCollageItem.getmBgPhoto().getImageResource().id)) {
                            return mListThemeBg.size()+i;
                        }
                    }
                }
                backGroud= (int) (mListThemeBg.size()-1);
            }

        }
        return backGroud;
    }

    /**
     * Re-shows the edit overlay for the stored page view and the current edit layer, which may be
     * null if the layer no longer exists on the page.
     */
    public void updateEditLayerImg() {
        vCollageEditLayer.showEditImageView(pageView,getCurrentEditLayer());
    }
}
