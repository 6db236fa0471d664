package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfigEntry;

import java.util.List;

/**
 * Carousel pages that each show one picture (a drawable id, or a config entry's image URL), centred
 * in a box of the container size when one is set. A tap on a page reports its position.
 */
public class SimpleCarouselAdapter extends PagerAdapter {

    public interface OnPageClickListener {
        void OnPageClicked(int position);
    }

    private final Context mContext;
    private final int[] mImages;
    private final List<KMConfigEntry> mEntries;
    private int mContainerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mContainerHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private OnPageClickListener mOnPageClickListener;

    public SimpleCarouselAdapter(Context context, int[] images) {
        mContext = context;
        mImages = images;
        mEntries = null;
    }

    /** One page per entry of the config, showing the entry's image. */
    public SimpleCarouselAdapter(Context context, KMConfig config) {
        mContext = context;
        mImages = null;
        mEntries = config.configData.entries;
    }

    /** One page per entry, showing the entry's image. */
    public SimpleCarouselAdapter(Context context, List<KMConfigEntry> entries) {
        mContext = context;
        mImages = null;
        mEntries = entries;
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
        return mImages != null ? mImages.length : mEntries.size();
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
        if (mImages != null) {
            image.setImageResource(mImages[position]);
        } else {
            ImageLoader.getInstance().displayImage(mEntries.get(position).imageURL, image);
        }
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
