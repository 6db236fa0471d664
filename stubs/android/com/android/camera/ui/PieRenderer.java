// Stand-in for the AOSP camera application's PieRenderer (com.android.camera.ui), with the fork's
// wider member access: the camera's pie menu drawn over the preview, and the focus ring.
package com.android.camera.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class PieRenderer extends OverlayRenderer {
    public interface PieListener {
        void onPieOpened(int centerX, int centerY);

        void onPieClosed();
    }

    /** The current item's label, drawn above it. */
    public static class Label {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private CharSequence mText;
        private float mX, mY;

        Label(float textSize) {
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setTextSize(textSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        void set(CharSequence text, float x, float y) {
            mText = text;
            mX = x;
            mY = y;
        }

        public void draw(Canvas canvas) {
            if (mText != null) canvas.drawText(mText.toString(), mX, mY, mPaint);
        }
    }

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_FOCUSING = 1;
    protected static final int STATE_FINISHING = 2;
    protected static final int STATE_PIE = 8;
    private static final int MSG_CLEAR_FOCUS = 1;
    private static final int MSG_OPEN_SUBMENU = 2;
    private static final int FADE_DURATION = 300;

    protected Point mDown = new Point();
    protected boolean mOpening;
    protected boolean mTapMode;
    protected PieItem mCurrentItem;
    protected int mState = STATE_IDLE;
    protected ValueAnimator mFadeIn, mXFade, mFadeOut;
    protected ProgressRenderer mProgressRenderer;
    protected int mFocusX, mFocusY;
    protected int mRadiusInc;
    protected List<PieItem> mOpen = new ArrayList<PieItem>();
    protected Label mLabel;
    protected boolean mBlockFocus;
    protected int mOuterStroke, mInnerStroke;
    protected int mCircleSize;
    protected boolean mFocused;
    protected int mSuccessColor = 0xFF20C020, mFailColor = 0xFFE02020;
    protected int mDialAngle;
    protected final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CLEAR_FOCUS) {
                mState = STATE_IDLE;
                update();
            } else if (msg.what == MSG_OPEN_SUBMENU && mCurrentItem != null && mCurrentItem.hasItems()) {
                openCurrentItem();
            }
        }
    };

    private final Context mContext;
    private final PieItem mRoot = new PieItem(null, 0);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRadius;
    private PieListener mListener;
    private int mCenterX, mCenterY;

    public PieRenderer(Context context) {
        mContext = context;
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = (int) (80 * density);
        mRadiusInc = (int) (70 * density);
        mCircleSize = (int) (40 * density);
        mOuterStroke = (int) (2 * density);
        mInnerStroke = (int) (4 * density);
        mDialAngle = mCircleSize / 2;
        mLabel = new Label(16 * density);
        mProgressRenderer = new ProgressRenderer(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFFFFFFF);
        mOpen.add(mRoot);
        setVisible(false);
    }

    public Context getContext() { return mContext; }

    public void setPieListener(PieListener listener) {
        mListener = listener;
    }

    public void addItem(PieItem item) {
        mRoot.addItem(item);
    }

    public void clearItems() {
        mRoot.clearItems();
    }

    public PieItem getOpenItem() { return mOpen.get(mOpen.size() - 1); }
    public PieItem getParent() { return mOpen.get(Math.max(0, mOpen.size() - 2)); }
    public boolean hasOpenItem() { return mOpen.size() > 1; }
    public int getLevel() { return mOpen.size() - 1; }
    public boolean isOpen() { return mState == STATE_PIE && isVisible(); }
    /** The pie was opened by a tap (the menu button) and shows its items until the next tap. */
    public boolean showsItems() { return mTapMode; }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        if (mFocusX == 0 && mFocusY == 0) {
            mFocusX = (l + r) / 2;
            mFocusY = (t + b) / 2;
        }
    }

    /** Opens the pie in the middle of the preview, or closes it when open. */
    public void showInCenter() {
        if (mState == STATE_PIE && isVisible()) {
            mTapMode = false;
            show(false);
        } else {
            mCenterX = (mLeft + mRight) / 2;
            mCenterY = (mTop + mBottom) / 2;
            mTapMode = true;
            show(true);
        }
    }

    public void hide() {
        show(false);
    }

    protected void show(boolean show) {
        mHandler.removeMessages(MSG_OPEN_SUBMENU);
        mOpen.clear();
        mOpen.add(mRoot);
        mCurrentItem = null;
        mLabel.set(null, 0, 0);
        if (show) {
            mState = STATE_PIE;
            layoutItems(0, mRoot.getItems());
            mFadeIn = fade(0f, 1f, new Runnable() {
                @Override
                public void run() {
                    mFadeIn = null;
                }
            });
        } else {
            mState = STATE_IDLE;
            mTapMode = false;
        }
        setVisible(show);
        if (mListener != null) {
            if (show) {
                mListener.onPieOpened(mCenterX, mCenterY);
            } else {
                mListener.onPieClosed();
            }
        }
    }

    private ValueAnimator fade(float from, float to, final Runnable end) {
        ValueAnimator a = ValueAnimator.ofFloat(from, to);
        a.setDuration(FADE_DURATION);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                update();
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }
        });
        a.start();
        return a;
    }

    /** Places the items of a level on a ring around the pie's middle. */
    protected void layoutItems(int level, List<PieItem> items) {
        int radius = mRadius + level * mRadiusInc;
        int half = mCircleSize / 2;
        for (int i = 0; i < items.size(); i++) {
            PieItem item = items.get(i);
            double angle = Math.PI * (i + 0.5) / items.size();
            int x = mCenterX - (int) (radius * Math.cos(angle));
            int y = mCenterY - (int) (radius * Math.sin(angle));
            Path path = new Path();
            path.addCircle(x, y, half, Path.Direction.CW);
            item.setPath(path);
            item.setBounds(x - half, y - half, x + half, y + half);
            item.setLevel(level);
            if (item.hasItems()) layoutItems(level + 1, item.getItems());
        }
    }

    private void openCurrentItem() {
        mOpen.add(mCurrentItem);
        mXFade = fade(0f, 1f, new Runnable() {
            @Override
            public void run() {
                mXFade = null;
            }
        });
    }

    protected void onEnter(PieItem item) {
        if (mCurrentItem != null) mCurrentItem.setSelected(false);
        mHandler.removeMessages(MSG_OPEN_SUBMENU);
        if (item != null && item.isEnabled()) {
            item.setSelected(true);
            mCurrentItem = item;
            mLabel.set(item.getLabel(), item.getBounds().centerX(), item.getBounds().top - mInnerStroke);
            if (item.hasItems()) mHandler.sendEmptyMessageDelayed(MSG_OPEN_SUBMENU, FADE_DURATION);
        } else {
            mCurrentItem = null;
            mLabel.set(null, 0, 0);
        }
        update();
    }

    protected void deselect() {
        if (mCurrentItem != null) mCurrentItem.setSelected(false);
        mCurrentItem = null;
        mLabel.set(null, 0, 0);
        mHandler.removeMessages(MSG_OPEN_SUBMENU);
        update();
    }

    /** Fades the pie out, then runs the chosen item and closes the pie. */
    protected void startFadeOut(final PieItem item) {
        mFadeOut = fade(1f, 0f, new Runnable() {
            @Override
            public void run() {
                mFadeOut = null;
                item.performClick();
                deselect();
                show(false);
            }
        });
    }

    /**
     * Items are hit by their square bounds here; the AOSP renderer turns the touch into an angle
     * and distance from the pie's middle and finds the item whose slice holds them.
     */
    private PieItem itemAt(int x, int y) {
        for (PieItem item : getOpenItem().getItems()) {
            if (item.getBounds().contains(x, y)) return item;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        int x = (int) evt.getX(), y = (int) evt.getY();
        switch (evt.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDown.set(x, y);
                if (!isOpen()) {
                    mCenterX = x;
                    mCenterY = y;
                    mOpening = true;
                    show(true);
                } else {
                    onEnter(itemAt(x, y));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isOpen()) onEnter(itemAt(x, y));
                return true;
            case MotionEvent.ACTION_UP:
                PieItem item = isOpen() ? itemAt(x, y) : null;
                if (mOpening) {
                    mOpening = false;
                    mTapMode = true;
                } else if (item != null && item.isEnabled() && !item.hasItems()) {
                    startFadeOut(item);
                } else if (item == null) {
                    show(false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (isOpen()) show(false);
                deselect();
                return false;
            default:
                return false;
        }
    }

    /** Shows the focus ring at a tapped point while the camera focuses. */
    public void setFocus(int x, int y) {
        mHandler.removeMessages(MSG_CLEAR_FOCUS);
        mFocusX = x;
        mFocusY = y;
        mState = STATE_FOCUSING;
        mFocused = false;
        setVisible(true);
    }

    public void showFocusResult(boolean success) {
        if (mState != STATE_FOCUSING) return;
        mState = STATE_FINISHING;
        mFocused = success;
        update();
        mHandler.sendEmptyMessageDelayed(MSG_CLEAR_FOCUS, 800);
    }

    public void showProgress(int percent) {
        mProgressRenderer.setProgress(percent);
        setVisible(true);
    }

    protected void drawArc(Canvas canvas, int level, PieItem item) {
        mPaint.setStrokeWidth(mOuterStroke);
        canvas.drawCircle(mCenterX, mCenterY, mRadius + level * mRadiusInc, mPaint);
    }

    /**
     * Level, count and total are ignored and the item's path is never drawn; the AOSP renderer
     * also fills the selected item's slice before drawing its icon.
     */
    protected void drawItem(int level, int count, int total, Canvas canvas, PieItem item, float alpha) {
        item.setAlpha(alpha * (item.isEnabled() ? 1f : 0.3f));
        item.draw(canvas);
    }

    /**
     * A single circle stands for the focus indicator; the AOSP renderer draws an inner and an
     * outer ring with dial marks that turn while focusing.
     */
    public void drawFocus(Canvas canvas) {
        if (mBlockFocus) return;
        mPaint.setStrokeWidth(mState == STATE_FOCUSING ? mInnerStroke : mOuterStroke);
        int color = mPaint.getColor();
        if (mState == STATE_FINISHING) mPaint.setColor(mFocused ? mSuccessColor : mFailColor);
        canvas.drawCircle(mFocusX, mFocusY, mCircleSize, mPaint);
        mPaint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        mProgressRenderer.onDraw(canvas, mFocusX, mFocusY);
        if (mState != STATE_PIE) {
            drawFocus(canvas);
            return;
        }
        float alpha = mFadeIn != null ? (Float) mFadeIn.getAnimatedValue()
                : mFadeOut != null ? (Float) mFadeOut.getAnimatedValue() : 1f;
        PieItem open = getOpenItem();
        drawArc(canvas, getLevel(), open);
        List<PieItem> items = open.getItems();
        for (int i = 0; i < items.size(); i++) drawItem(getLevel(), i, items.size(), canvas, items.get(i), alpha);
        mLabel.draw(canvas);
    }
}
