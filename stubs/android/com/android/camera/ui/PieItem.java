// Stand-in for the AOSP camera application's PieItem (com.android.camera.ui), with the fork's
// rectangular bounds: one item of the camera's pie menu.
package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class PieItem {
    public interface OnClickListener {
        void onClick(PieItem item);
    }

    private Drawable mDrawable;
    private int mLevel;
    private boolean mSelected;
    private boolean mEnabled = true;
    private List<PieItem> mItems;
    private Path mPath;
    private OnClickListener mOnClickListener;
    private CharSequence mLabel;
    private final Rect mBounds = new Rect();

    public PieItem(Drawable drawable, int level) {
        mDrawable = drawable;
        mLevel = level;
    }

    public void setLabel(CharSequence label) { mLabel = label; }
    public CharSequence getLabel() { return mLabel; }
    public boolean hasItems() { return mItems != null && !mItems.isEmpty(); }
    public List<PieItem> getItems() { return mItems != null ? mItems : new ArrayList<PieItem>(); }

    public void addItem(PieItem item) {
        if (mItems == null) mItems = new ArrayList<PieItem>();
        mItems.add(item);
    }

    public void clearItems() {
        if (mItems != null) mItems.clear();
    }

    public void setLevel(int level) { mLevel = level; }
    public int getLevel() { return mLevel; }
    public void setPath(Path path) { mPath = path; }
    public Path getPath() { return mPath; }
    public void setSelected(boolean selected) { mSelected = selected; }
    public boolean isSelected() { return mSelected; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isEnabled() { return mEnabled; }

    public void setAlpha(float alpha) {
        if (mDrawable != null) mDrawable.setAlpha((int) (255 * alpha));
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void performClick() {
        if (mOnClickListener != null) mOnClickListener.onClick(this);
    }

    public void setImageResource(Context context, int resId) {
        mDrawable = context.getResources().getDrawable(resId).mutate();
        mDrawable.setBounds(mBounds);
    }

    /**
     * The AOSP item keeps its place as a start angle, sweep and inner and outer radius, set by
     * setGeometry; this stub keeps only a rectangle that the drawable fills.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        mBounds.set(left, top, right, bottom);
        if (mDrawable != null) mDrawable.setBounds(mBounds);
    }

    public Rect getBounds() {
        return mBounds;
    }

    public void draw(Canvas canvas) {
        if (mDrawable != null) mDrawable.draw(canvas);
    }
}
