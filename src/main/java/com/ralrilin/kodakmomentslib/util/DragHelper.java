/*
 * Shows a translucent copy of a dragged item in a full-screen overlay window above the host
 * activity and moves it with the finger in screen coordinates. The constructor adds an invisible
 * root layout to the WindowManager and arranges for it to be removed when that activity is
 * destroyed. startDrag sizes, shows and animates the image, onDrag moves it while a drag is
 * active, and onDrop hides the overlay. The window stays attached between drags, and all
 * positioning goes through updateDragViewPosition.
 */
package com.ralrilin.kodakmomentslib.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrilin.kodakmomentslib.animation.DoubleScaleAniamtion;
import com.ralrilin.kodakmomentslib.animation.DoubleScaleAniamtion.AnimationStatus;

import java.util.ArrayList;

public class DragHelper {
    private Activity mActivity;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private RelativeLayout mRootLayout;
    private ImageView mDragImageView;

    private int mWidth;
    private int mHeight;
    private int mWindowX;
    private int mWindowY;
    /**
     * Set by startDrag and cleared by onDrop, so onDrag only moves the image between the two.
     */
    private boolean mIsDrag;

    public DragHelper(Activity activity) {
        mActivity = activity;
        mWindowManager = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWindowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // FLAG_NOT_FOCUSABLE keeps key events going to the activity beneath the overlay.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mRootLayout = new RelativeLayout(mActivity);
        mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Hidden until startDrag, so the attached full-screen window shows nothing between drags.
        mRootLayout.setVisibility(View.INVISIBLE);
        Point size = new Point();
        mWindowManager.addView(mRootLayout,mWindowLayoutParams);
        // The overlay window is removed when the host activity is destroyed.
        mActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // The callback is registered on the Application and so hears every activity, but
                // only the host activity triggers cleanup. The getParent check skips removal when
                // the layout is no longer attached.
                if (activity == mActivity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    if (mRootLayout.getParent() != null) {
                        mWindowManager.removeViewImmediate(mRootLayout);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        // The display size is kept as the bounds against which updateDragViewPosition detects the
        // image running past the right or bottom edge.
        mWindowManager.getDefaultDisplay().getSize(size);
        mWindowX = size.x;
        mWindowY = size.y;

        mDragImageView = new ImageView(mActivity);
        mDragImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mDragImageView.setAlpha(0.75f);
        mRootLayout.addView(mDragImageView);
    }

    private void init(Bitmap dragBitmap, int width, int height) {
        mWidth = width;
        mHeight = height;
        // The white background fills any transparent parts of the bitmap, and the whole view is
        // drawn at 0.75 alpha.
        mDragImageView.setBackgroundColor(0xffffffff);
        mDragImageView.setImageBitmap(dragBitmap);
        mDragImageView.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
    }

    public void startDrag(Bitmap dragBitmap, int width, int height, int xOnScreen, int yOnScreen) {
        mIsDrag = true;
        // Must run before updateDragViewPosition, which centres the image using the mWidth and
        // mHeight set here.
        init(dragBitmap,width,height);

        mRootLayout.setVisibility(View.VISIBLE);
        updateDragViewPosition(xOnScreen, yOnScreen);

        ArrayList<AnimationStatus> list = new ArrayList<>();
        // Three keyframes are played over 500 ms, and fillAfter keeps the last one applied once
        // the animation ends.
        list.add(new AnimationStatus(1.0f, 1.0f, 0.0f));
        list.add(new AnimationStatus(2.0f, 2.0f, 0.5f));
        list.add(new AnimationStatus(0.6f, 0.6f, 1.0f));
        DoubleScaleAniamtion animation = new DoubleScaleAniamtion(list);
        animation.setDuration(500);
        animation.setFillAfter(true);
        mDragImageView.startAnimation(animation);
    }

    public void onDrag(int xOnScreen, int yOnScreen) {
        if (mIsDrag) {
            updateDragViewPosition(xOnScreen, yOnScreen);
        }
    }

    /**
     * The drop coordinates are not used; the bitmap stays set on the view until the next startDrag
     * replaces it.
     */
    public void onDrop(int xOnScreen, int yOnScreen) {
        mIsDrag = false;
        mRootLayout.setVisibility(View.INVISIBLE);
    }

    private void updateDragViewPosition(int xOnScreen, int yOnScreen) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mDragImageView.getLayoutParams();
        int leftMargin = xOnScreen-mWidth/2;
        int topMargin = yOnScreen-mHeight/2;
        int rightMargin = 0;
        int bottomMargin = 0;
        // Example: with a window 1080 wide, a width of 200 and x of 1000, leftMargin is 900 and
        // only 180 pixels remain. rightMargin then becomes -20, letting the view run past the edge
        // rather than being fitted into the remaining space.
        if (mWindowX-leftMargin < mWidth) {
            rightMargin = mWindowX-leftMargin-mWidth;
        }
        if (mWindowY-topMargin < mHeight) {
            bottomMargin = mWindowY-topMargin-mHeight;
        }
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        mDragImageView.requestLayout();
    }
}
