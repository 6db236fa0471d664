/*
 * Backs a ViewPager with one page per PhotoInfo in the current list, and builds each page only
 * when the pager asks for it. Each page loads its image through the shared ImageLoader and reads
 * its check mark state from the ImageSelector at build time. Tapping the mark passes the mark view
 * and its photo to the listener, which decides what changes. Since every page reports
 * POSITION_NONE, a later notifyDataSetChanged rebuilds all pages, so they read the selection
 * again.
 */
package com.ralrilin.kodakmomentslib.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.imageselection.ImageSelector;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.interfaces.IPhotoOperationInterface;
import com.ralrilin.kodakmomentslib.widget.mobile.KMImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The pages of the full-screen photo viewer: one photo each, with a mark that picks or unpicks
 * it through the listener, as a tap in the grid does.
 */
public class GalleryEnhanceApater extends PagerAdapter {
    private final Context mContext;
    /**
     * Not final because refreshData replaces it; a null list counts as zero pages.
     */
    private List<PhotoInfo> mPhotos;
    private final IPhotoOperationInterface mListener;
    private final ImageSelector mImageSelector;

    public GalleryEnhanceApater(Context context, List<PhotoInfo> photos, IPhotoOperationInterface listener,
            ImageSelector imageSelector) {
        mContext = context;
        mPhotos = photos;
        mListener = listener;
        mImageSelector = imageSelector;
    }

    /**
     * Only swaps the list; the pager sees new contents once notifyDataSetChanged is called.
     */
    public void refreshData(List<PhotoInfo> photos) {
        mPhotos = photos;
    }

    @Override
    public int getCount() {
        return mPhotos == null ? 0 : mPhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity is the whole test.
        return view == object;
    }

    /** Pages are made again on every change, so marks and edited photos show at once. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.item_gallery_enhance, container, false);
        final PhotoInfo photo = mPhotos.get(position);
        ImageView image = (ImageView) page.findViewById(R.id.img_gallery_enhance_photo);
        String uri = photo.getPhotoSource().isFromPhone() ? "file://" + photo.getPhotoPath() : photo.getSourceUrl();
        ImageLoader.getInstance().displayImage(uri, image);
        final KMImageView check = (KMImageView) page.findViewById(R.id.img_gallery_enhance_check);
        // Lets code that holds only the mark view get its photo back through getTag.
        check.setTag(photo);
        // Without a selector every mark starts unselected.
        check.setmSelected(mImageSelector != null && mImageSelector.isPhotoSelected(photo));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The last two arguments are left null here.
                    mListener.onPhotoClick(check, photo, null, null);
                }
            }
        });
        // The adapter must attach the page itself; destroyItem later removes this same view.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
