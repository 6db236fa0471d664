/*
 * Collects the caption for the photo selected in SocialMomentManager, when a new moment is created
 * or an existing one is edited. onCreate binds views, seeds the photo and text from the manager,
 * wires listeners and, when creating, plays an entry animation from the caller's image bounds that
 * ends by shrinking the photo frame and opening the keyboard. The flags isMinimum,
 * isSoftKeyBoardOpen and isAnimating are shared by the frame zoom, the mask overlay, the back key
 * and the edit text line limits. The right button splits the text into sentences, wraps the
 * default quote sentence in "|" markers and stores the result as the request's caption.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.social.PublishAdapter;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.interfaces.WebImageLoaderListener;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.util.ImageLoaderUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.QuoteUtil;
import com.ralrilin.kodakmomentslib.util.SoftKeyboardUtil;
import com.ralrilin.kodakmomentslib.util.TextViewUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.PublishImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.List;

public class MomentTellYourStoryActivity extends BaseActivity {

    /**
     * Key_Create carries a boolean and Key_Rect a Rect with the caller's on-screen image bounds.
     * When Key_Create is true the caller must also supply Key_Rect, since showAnimationIfNeeded
     * reads its bounds without a null check.
     */
    public static final String Key_Create = "key_create";
    public static final String Key_Rect = "key_rect";

    protected MActionBar actionBar;

    private ViewPager vViewPager;

    private ImageView vGalleryBack;

    private ImageView vGalleryForward;

    private EditText vEditView;

    private PublishImageView vImageView;

    private RelativeLayout vRelative;

    private PublishAdapter mAdapter;

    private RelativeLayout vOutSideContainer;

    private RelativeLayout vInSideContainer;

    private FrameLayout vFrame;

    private View vMask;

    /**
     * Source of the selected photo and its region of interest, and of the create-moment request
     * whose quote items seed the text and whose caption receives the result.
     */
    private SocialMomentManager socialMomentManager = SocialMomentManager
            .getInstance(this);

    /**
     * Replaced in initData by the manager's selected photo.
     */
    private PhotoInfo selectPhoto = new PhotoInfo();

    /**
     * Loaded in initData and recycled in onDestroy; when null, the entry animation ends by loading
     * a web thumbnail for photos not from the phone.
     */
    private Bitmap mBitmap;

    /**
     * Chooses the mode: entry animation or not, whether the right button moves forward or
     * finishes, and whether back asks to start over.
     */
    private boolean mCreateMoment = false;

    private Rect mFloatImageRect;

    /**
     * In milliseconds, shared by the entry fade, scale and translate; the frame zoom uses its own
     * 500 ms.
     */
    private final int animationDuration = 1000;

    // whether the soft keyboard is open
    private boolean isSoftKeyBoardOpen = false;

    private InputMethodManager inputMethodManager;

    /**
     * Set when a back press only closed the keyboard; onKeyDown ignores a further back press less
     * than 1000 ms later.
     */
    private long firstTimeBack;

    /**
     * Full frame height, equal to the screen width, so the photo area is square.
     */
    private int imgMaxHeight;

    /**
     * Shrunk frame height, read from a dimension resource.
     */
    private int imgMinHeight;

    /**
     * Set at the start of each zoom, so listeners read the target state, not the finished one.
     */
    private boolean isMinimum = false;// zoom in or zoom out

    /**
     * Reused for every prompt-toggle event; its single key is overwritten on each click.
     */
    HashMap<String, String> map = new HashMap<String, String>();

    private DisplayImageOptions optionsForWebImage = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.imagewait96x96)
            .showImageForEmptyUri(R.drawable.imageerror)
            .showImageOnFail(R.drawable.imageerror).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(500))
            .imageScaleType(ImageScaleType.EXACTLY).build(); // image options
    // for web image
    // loader

    // start dialog
    private GeneralAlertDialogFragment startOverDialog;

    // quote marker and edit text line limits
    private final String quoteChar = "|";
    /**
     * The edit text shows minLines while the keyboard is open or the frame is zooming, and
     * maxLines once the keyboard is closed.
     */
    private final int minLines = 3;
    private final int maxLines = 20;
    /**
     * While true, keyboard show and hide callbacks leave the line limit alone, so the zoom
     * listener's choice is not overwritten.
     */
    private boolean isAnimating = false;// 动画状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData writes to views bound in findView, setEvevt adds a listener to
        // the adapter made in initViewPager, and the entry animation needs the bitmap and rect
        // from initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moment_tell_your_story);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        findView();
        initData();
        initViewPager();
        setEvevt();
        updateRightButtonStatus();
        showAnimationIfNeeded();
    }

    protected void findView() {
        this.actionBar = (MActionBar) findViewById(R.id.moment_edit_actionbar);
        vViewPager = (ViewPager) findViewById(R.id.publish_viewpage);
        vGalleryBack = (ImageView) findViewById(R.id.publish_leftbtn);
        vGalleryForward = (ImageView) findViewById(R.id.publish_rightbtn);
        vEditView = (EditText) findViewById(R.id.publish_text);
        vRelative = (RelativeLayout) findViewById(R.id.publish_relative);

        vOutSideContainer = (RelativeLayout) findViewById(R.id.relaLy_cm_outside_container);
        vInSideContainer = (RelativeLayout) findViewById(R.id.relaLy_cm_inside_container);

        vFrame = (FrameLayout) findViewById(R.id.publish_frame);

        // Starts the frame as a screen-width square, the same value as imgMaxHeight, so the first
        // zoom starts from the current size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vFrame
                .getLayoutParams();
        params.height = KM2Application.getInstance().getScreenW();

        vImageView = (PublishImageView) findViewById(R.id.publish_phone);
        // Moves the action bar to the top of its parent's drawing order so overlapping siblings do
        // not cover it.
        actionBar.bringToFront();
        vMask = findViewById(R.id.v_mask);
    }

    protected void initData() {
        // Extras are read only when Key_Create is present; otherwise mCreateMoment stays false and
        // the screen edits an existing moment.
        if (getIntent() != null) {
            if (getIntent().hasExtra(Key_Create)) {
                mCreateMoment = getIntent().getBooleanExtra(Key_Create, false);
                mFloatImageRect = (Rect) getIntent().getParcelableExtra(
                        Key_Rect);
            }
        }
        imgMaxHeight = KM2Application.getInstance().getScreenW();
        imgMinHeight = getResources().getDimensionPixelSize(
                R.dimen.ke_187_8pt);

        selectPhoto = socialMomentManager.getSelectPhoto();
        mBitmap = ImageLoaderUtil.loadSelectedPhoto(selectPhoto);

        // In edit mode the photo and its ROI show at once; in create mode they are set when the
        // entry animation ends.
        if (!mCreateMoment) {
            vImageView.setImageBitmap(mBitmap);
            vImageView.setRoi(this.socialMomentManager.getROI());
            updateRightButtonStatus();
        }

        // load edittext
        String caption = "";
        List<String> sentences = socialMomentManager.getCreateMomentRequest()
                .getQuoteItems();
        if (sentences != null) {
            for (String sentence : sentences) {
                caption += sentence;
            }
        }
        vEditView.setText(caption);
    }

    private void initViewPager() {
        mAdapter = new PublishAdapter(this);
        vViewPager.setAdapter(mAdapter);
        vViewPager.setCurrentItem(0);
    }

    /**
     * Returns early when the limit is unchanged, so repeated keyboard callbacks cause no extra
     * layout pass.
     */
    private void refreshEditText(int maxLines) {
        if (maxLines == vEditView.getMaxLines())
            return;

        vEditView.setMaxLines(maxLines);
        vEditView.requestLayout();
        vEditView.invalidate();
    }

    protected void setEvevt() {
        SoftKeyboardUtil.observeSoftKeyboard(this,
                new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {

                    @Override
                    public void onSoftKeyBoardChange(int softKeybardHeight,
                                                     boolean visible) {
                        // maxLines is used only when the keyboard is reported hidden and the flag
                        // says closed; if the mask tap has just set the flag to open, minLines is
                        // kept even before the keyboard appears.
                        if (!isAnimating)
                            refreshEditText(!visible && !isSoftKeyBoardOpen ? maxLines
                                    : minLines);
                    }
                });

        actionBar.setOnRightButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String inputString = vEditView.getText().toString();
                String caption = "";
                List<String> sentences = QuoteUtil.getSentenceRanges(inputString, null);
                int defaultIndex = QuoteUtil.getDefaultQuoteIndex(inputString, null);
                for (int i = 0; i < sentences.size(); i++) {
                    String sentence = sentences.get(i);
                    if (i == defaultIndex) {
                        caption += "|" + sentence + "|";
                    } else
                        caption += sentence;
                }
                socialMomentManager.getCreateMomentRequest().setCaption(caption);
                // Closing the keyboard first also brings the mask back before the screen is left.
                updateKeyBoardStatus(false);
                if (mCreateMoment) {
                    Intent createYourMomentIntent = new Intent(
                            MomentTellYourStoryActivity.this,
                            MomentCreateYourMomentActivity.class);
                    startActivity(createYourMomentIntent);
                    KMLocalyticsUtil.recordLocalyticsEvents(MomentTellYourStoryActivity.this, "Create Hub");
                } else {
                    // In edit mode the caption is already stored in the request, and the activity
                    // finishes with RESULT_CANCELED.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });

        actionBar.setOnLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the keyboard before the back logic runs, then goes through onBackPressed,
                // so the start-over check still applies.
                updateKeyBoardStatus(false);
                onBackPressed();
            }
        });

        vGalleryBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Moves the prompt pager one page and records which way the user went.
                vViewPager.arrowScroll(ViewPager.FOCUS_BACKWARD);
                map.put("Toggle Prompts", "backward");
                KMLocalyticsUtil.recordLocalyticsEvents(MomentTellYourStoryActivity.this,
                        "Create Write Story", map);

            }
        });

        vGalleryForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                vViewPager.arrowScroll(ViewPager.FOCUS_FORWARD);
                map.put("Toggle Prompts", "forward");
                KMLocalyticsUtil.recordLocalyticsEvents(MomentTellYourStoryActivity.this,
                        "Create Write Story", map);
            }
        });

        // A tap on the photo frame closes the keyboard and, if the frame is shrunk, grows it back
        // to full size.
        vFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateKeyBoardStatus(false);
                if (isMinimum) {
                    zoomOutImageAnimation();
                }
            }
        });

        // A tap on a prompt page behaves like a tap on the frame.
        mAdapter.setOnPublishItemClickListener(new PublishAdapter.PublishItemClickListener() {

            @Override
            public void onItemClick() {
                updateKeyBoardStatus(false);
                if (isMinimum) {
                    zoomOutImageAnimation();
                }
            }
        });

        // The mask is shown whenever updateKeyBoardStatus closes the keyboard. A tap with the
        // frame at full size shrinks it, and the zoom then opens the keyboard; with the frame
        // already shrunk it reopens the keyboard directly. The flag is set before showSoftInput so
        // the keyboard callback picks minLines.
        vMask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isMinimum) {
                    zoomInImageAnimation();
                } else {
                    refreshEditText(minLines);
                    updateMaskViewStatus(false);
                    isSoftKeyBoardOpen = true;
                    inputMethodManager.showSoftInput(vEditView,
                            InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        // The right button's state follows the text on every change, typed or set in initData.
        vEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                updateRightButtonStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // the quote marker is reserved, so typing it is blocked
        TextViewUtil.addFilters(vEditView, new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {

                // Drops an inserted chunk only when it is exactly the marker; longer input that
                // contains it, such as pasted text, passes through.
                return source.toString().equals(quoteChar) ? "" : source;
            }
        }});

    }

    /**
     * Hiding the mask also focuses the edit text and puts the cursor after the last character, or
     * at 0 when empty.
     */
    private void updateMaskViewStatus(boolean visiable) {
        if (visiable) {
            vMask.setVisibility(View.VISIBLE);
        } else {
            vEditView.requestFocus();
            String text = vEditView.getText().toString();
            vEditView.setSelection(!TextUtils.isEmpty(text) ? text.length() : 0);
            vMask.setVisibility(View.GONE);
        }
    }

    private void updateRightButtonStatus() {
        // Enabled only when the trimmed text is non-empty, so whitespace-only text keeps the
        // button disabled and dimmed.
        String text = vEditView.getText().toString().trim();
        boolean enable = !"".equals(text) ? true : false;
        actionBar.setRightBtnEnabled(enable);
        actionBar
                .setRightButtonTextColor(enable ? R.color.white : R.color.white_50alpha);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes an open keyboard first and notes the time. With the keyboard closed
        // at t=5000, a back at t=5600 is consumed and ignored, while one at t=6100 grows a shrunk
        // frame or otherwise runs onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSoftKeyBoardOpen) {
                updateKeyBoardStatus(false);
                firstTimeBack = System.currentTimeMillis();
                return true;
            } else if (!isSoftKeyBoardOpen) {
                // ignore a back press right after the keyboard was closed
                if (System.currentTimeMillis() - firstTimeBack >= 1000) {
                    if (isMinimum) {
                        zoomOutImageAnimation();
                    } else
                        onBackPressed();
                }
                return true;
            } else {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // In create mode any text, even only spaces, triggers the start-over dialog. It is built
        // only while the field is null, so extra back presses while it is shown do nothing; "No"
        // clears the field so the next back builds it again.
        if (mCreateMoment
                && !TextUtils.isEmpty(vEditView.getText().toString())) {
            if (startOverDialog == null) {
                startOverDialog = new GeneralAlertDialogFragment(this);
                startOverDialog.setCancelable(false);
                startOverDialog.setmTitleStyle(R.style.PauseDialog);
                startOverDialog
                        .setTitle(R.string.moment_create_your_moment_startover_title);
                startOverDialog
                        .setMessage(R.string.moment_create_your_moment_startover_content);
                startOverDialog.setPositiveButton(R.string.Common_Yes,
                        new BaseGeneralAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(
                                    BaseGeneralAlertDialogFragment dialogFragment,
                                    View v) {
                                // "Yes" resets the manager's moment state before this screen
                                // closes.
                                socialMomentManager.startOver();
                                finish();
                            }
                        });
                startOverDialog.setNegativeButton(R.string.Common_No,
                        new BaseGeneralAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(
                                    BaseGeneralAlertDialogFragment dialogFragment,
                                    View v) {
                                startOverDialog.dismiss();
                                startOverDialog = null;
                            }
                        });
                startOverDialog.show(getSupportFragmentManager(),
                        "create moment start over");
            }
        } else {
            super.onBackPressed();
        }
    }

    private void showAnimationIfNeeded() {
        // Create mode only: the inside container fades in while an overlay ImageView, placed at
        // the caller's rect, scales and moves onto the photo frame.
        if (mCreateMoment) {
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(0f, 1f);
            mAlphaAnimation.setDuration(animationDuration);
            vInSideContainer.startAnimation(mAlphaAnimation);

            ImageView imageView = new ImageView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int) mFloatImageRect.width(), (int) mFloatImageRect
                    .height());
            params.leftMargin = mFloatImageRect.left;
            params.topMargin = mFloatImageRect.top;
            imageView.setLayoutParams(params);
            if (mBitmap != null) {
                imageView.setImageBitmap(mBitmap);
            }
            vOutSideContainer.addView(imageView);

            int screenWidth = KM2Application.getInstance().getScreenW();
            // The larger ratio makes the image cover the square: a 200x100 rect on a 1080 screen
            // gives wScale 5.4 and hScale 10.8, so scale is 10.8.
            float wScale = ((float) screenWidth) / mFloatImageRect.width();
            float hScale = ((float) screenWidth) / mFloatImageRect.height();
            float scale = Math.max(wScale, hScale);

            ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, scale,
                    1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mScaleAnimation.setDuration(animationDuration);

            int windowWidth = KM2Application.getInstance().getScreenW();

            // Moves the rect's centre to (screenW/2, screenW/2), the centre of the square frame;
            // left 100, width 200 and screen 1080 give 540 - 200 = 340.
            float del_x = (windowWidth / 2)
                    - (mFloatImageRect.left + mFloatImageRect.width() / 2);
            float del_y = (windowWidth / 2)
                    - (mFloatImageRect.top + mFloatImageRect.height() / 2);

            TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.ABSOLUTE, del_x,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.ABSOLUTE, del_y);
            mTranslateAnimation.setDuration(animationDuration);

            // Scale about the view's own centre and the translate run together over the same
            // duration, with one shared interpolator.
            AnimationSet mAnimationSet = new AnimationSet(true);

            mAnimationSet.addAnimation(mScaleAnimation);
            mAnimationSet.setDuration(animationDuration);
            mAnimationSet.addAnimation(mTranslateAnimation);

            mTranslateAnimation
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // When the overlay lands, the real image goes into the frame: the
                            // local bitmap if loaded, else the web thumbnail for non-phone photos.
                            // Then the ROI is applied, the overlay removed and the frame shrunk,
                            // which opens the keyboard.
                            if (mBitmap != null) {
                                vImageView.setImageBitmap(mBitmap);
                            } else if (!selectPhoto.getPhotoSource()
                                    .isFromPhone()) {// load web image to
                                // display
                                WebImageLoaderListener imageLoaderListener = new WebImageLoaderListener(
                                        selectPhoto);
                                ImageLoader.getInstance()
                                        .displayImage(
                                                selectPhoto
                                                        .getThumbnailUrl(),
                                                vImageView, optionsForWebImage,
                                                imageLoaderListener);
                            }

                            vImageView.setRoi(socialMomentManager.getROI());
                            vOutSideContainer.removeView(imageView);

                            zoomInImageAnimation();
                        }
                    });

            imageView.startAnimation(mAnimationSet);
        }
    }

    /**
     * Shrinks the frame to imgMinHeight; at the end the caption area is shown and the keyboard
     * opened.
     */
    public void zoomInImageAnimation() {
        this.isMinimum = true;
        startZoomAnimation(vFrame, imgMaxHeight, imgMinHeight);
    }

    /**
     * Grows the frame back to imgMaxHeight; the caption area stays hidden afterwards.
     */
    public void zoomOutImageAnimation() {
        this.isMinimum = false;
        startZoomAnimation(vFrame, imgMinHeight, imgMaxHeight);

    }

    /**
     * Animates an int from startSize to endSize over 500 ms and writes each value as the height of
     * the view's layout params. Both callers pass vFrame.
     */
    private void startZoomAnimation(final View view, int startSize, final int endSize) {

        ValueAnimator valueAnimator = ObjectAnimator.ofInt(new int[]{
                startSize, endSize});
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();
                layoutParams.height = val;
                vFrame.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                // Growing sets minLines at once; in both directions the caption area is hidden and
                // the keyboard closed, which brings the mask back.
                isAnimating = true;
                if (!isMinimum)
                    refreshEditText(minLines);
                vRelative.setVisibility(View.INVISIBLE);
                if (isSoftKeyBoardOpen)
                    updateKeyBoardStatus(false);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // Only a finished shrink shows the caption area again and opens the keyboard.
                isAnimating = false;
                if (endSize == imgMinHeight) {
                    vRelative.setVisibility(View.VISIBLE);
                    updateKeyBoardStatus(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * The flag stops repeated show or hide calls. Showing first hides the mask and focuses the
     * edit text, then forces the keyboard open; hiding clears the flag and shows the mask.
     */
    private  void updateKeyBoardStatus(boolean shouldShow) {
        if (shouldShow) {
            if (!isSoftKeyBoardOpen) {
                updateMaskViewStatus(false);
                isSoftKeyBoardOpen = true;
                inputMethodManager.showSoftInput(vEditView,
                        InputMethodManager.SHOW_FORCED);
            }
        } else {
            if (isSoftKeyBoardOpen) {
                isSoftKeyBoardOpen = false;
                inputMethodManager.hideSoftInputFromWindow(
                        vEditView.getWindowToken(), 0);
                updateMaskViewStatus(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the bitmap loaded in initData, which the frame and the entry overlay may have
        // displayed.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        super.onDestroy();
    }
}
