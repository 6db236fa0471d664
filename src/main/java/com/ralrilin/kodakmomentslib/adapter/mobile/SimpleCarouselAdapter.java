package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Carousel pages that each show one picture (a drawable id), centred in a box of the container
 * size when one is set. A tap on a page reports its position.
 */
public class SimpleCarouselAdapter extends PagerAdapter {

    public interface OnPageClickListener {
        void OnPageClicked(int position);
    }

    private final Context mContext;
    private final int[] mImages;
    private int mContainerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mContainerHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private OnPageClickListener mOnPageClickListener;

    public SimpleCarouselAdapter(Context context, int[] images) {
        mContext = context;
        mImages = images;
    }

    /** The size, in pixels, of the box each picture is fitted into. */
    public void setContainerSize(int width, int height) {
        mContainerWidth = width;
        mContainerHeight = height;
        notifyDataSetChanged();
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
    }

    @Override
    public int getCount() {
        return mImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        FrameLayout page = new FrameLayout(mContext);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(mImages[position]);
        page.addView(image, new FrameLayout.LayoutParams(mContainerWidth, mContainerHeight, Gravity.CENTER));
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageClickListener != null) {
                    mOnPageClickListener.OnPageClicked(position);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
