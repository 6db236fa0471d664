/*
 * Supplies ViewPager pages for home-screen banners. Each page shows a title, subtitle and icon,
 * and can expand into a longer slide and collapse again with a height animation. The expand
 * button's rotation is the page's open state: 180 degrees means expanded and 0 means collapsed. A
 * button tap flips that rotation, tells the open-state and right-button listeners, then swaps the
 * text and animates the height change; a tap on the page body only reports the entry and the state
 * a button tap would produce. The page view's tag holds its collapsed height, which the collapse
 * animation shrinks back to.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuBannerEntry;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeBannerCarouselAdapter extends PagerAdapter {

    private Context mContext;
    private List<KMShopMenuBannerEntry> mEntries;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Whether pages are built already expanded.
     */
    private boolean isOpen;
    private OnRightBtnClickListener mOnRightBtnClickListener;
    private OnClickListener mOnClickListener;
    private OnOpenStateChangeListener mOpenStateChangeListener;

    public HomeBannerCarouselAdapter(Context context, List<KMShopMenuBannerEntry> entries) {
        this(context,entries,false);

    }
    public HomeBannerCarouselAdapter(Context context, List<KMShopMenuBannerEntry> entries,boolean isOpen) {
        this.isOpen=isOpen;
        this.mContext = context;
        mEntries=entries;
        mDisplayImageOptions=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(null)
                .build();
    }

    /**
     * Replaces the list only. It does not call notifyDataSetChanged, and pages already built keep
     * the entry they captured.
     */
    public void setData(List<KMShopMenuBannerEntry> entries){
        mEntries=entries;
    }

    public int getCount() {
        return mEntries==null ? 0 :  mEntries.size();
    }

    /**
     * instantiateItem returns the page view itself as the key, so an identity check is enough.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, final int position) {

        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_home_bottom_banner,null);
        // The page is added to the container here and removed again in destroyItem.
        container.addView(contentView);

        final ImageView imgIcon = (ImageView) contentView.findViewById(R.id.img_banner_icon);
        final ImageView imgButton = (ImageView) contentView.findViewById(R.id.img_banner_btn);
        final TextView txtTitle = (TextView) contentView.findViewById(R.id.txt_banner_title);
        final TextView txtSubtext = (TextView) contentView.findViewById(R.id.txt_banner_subtext);
        final LinearLayout rootView = (LinearLayout) contentView.findViewById(R.id.root_view);

        final KMShopMenuBannerEntry entry=mEntries.get(position);

        txtTitle.setText(entry.localizedTitle);
        txtSubtext.setText(entry.localizedSubtitle);

        ImageLoader.getInstance().displayImage(entry.imageURL, imgIcon,mDisplayImageOptions);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open state the button would switch to
                final boolean open = (imgButton.getRotation() == 180f) ? false : true;
                if (mOnClickListener!=null){
                    mOnClickListener.onClick(entry,open);
                }
            }
        });

        // A page built open shows the first body line of the expanded slide, if there is one, and
        // hides the icon. Its tag stays null, which the collapse branch checks for.
        if (isOpen) {
            imgButton.setRotation(180f);
            txtTitle.setText(entry.expandedBannerSlide.localizedTitle);
            if (entry.expandedBannerSlide.localizedBody!=null &&
                    entry.expandedBannerSlide.localizedBody.size()>0){
                txtSubtext.setText(entry.expandedBannerSlide.localizedBody.get(0));
            }
            imgIcon.setVisibility(View.INVISIBLE);
        }

        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the height before the tap; the expand branch compares the height after
                // layout against it.
                final int oldH = contentView.getMeasuredHeight();
                // Only the first tap that expands stores the collapsed height in the tag, and the
                // collapse branch reads it back as its baseline.
                if (contentView.getTag() == null && imgButton.getRotation() != 180f) {
                    contentView.setTag(oldH);
                }

                if (imgButton.getRotation() == 180f) {
                    imgButton.setRotation(0);
                } else {
                    imgButton.setRotation(180f);
                }
                boolean open=(imgButton.getRotation() == 0f) ? false : true;
                // Listeners run after the rotation flips, so open is the new state. The open-state
                // listener runs before the right-button listener, and both run before any text or
                // layout change.
                if (mOpenStateChangeListener!=null){
                    mOpenStateChangeListener.onOpenStateChange(open);
                }
                if (mOnRightBtnClickListener!=null){
                    mOnRightBtnClickListener.onClick(imgButton,HomeBannerCarouselAdapter.this,entry,open);
                }

                if (open) {
                    txtTitle.setText(entry.expandedBannerSlide.localizedTitle);
                    if (entry.expandedBannerSlide.localizedBody!=null &&
                            entry.expandedBannerSlide.localizedBody.size()>0){
                        txtSubtext.setText(entry.expandedBannerSlide.localizedBody.get(0));
                    }

                    imgIcon.setVisibility(View.INVISIBLE);

                    // The new height is only known after the next layout. The listener removes
                    // itself on that layout and animates only if the height differs from oldH.
                    contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            int newH = bottom - top;
                            contentView.removeOnLayoutChangeListener(this);
                            if (newH != oldH) {
                                // The page starts shifted down by its height gain and slides back
                                // to 0; e.g. growing from 180 to 300 px starts the page 120 px
                                // lower.
                                TranslateAnimation anim = new TranslateAnimation(0, 0, newH - oldH, 0);
                                anim.setDuration(300);
                                contentView.startAnimation(anim);
                            }
                        }
                    });
                } else {
                    // The animated value runs from 1 to 0 over 500 ms and drives extra bottom
                    // padding that shrinks the page to its collapsed height.
                    ValueAnimator anim = ValueAnimator.ofFloat(1, 0);
                    // A page built expanded has no stored height yet, so the collapsed height is
                    // measured here.
                    if (contentView.getTag() == null) {
                        txtTitle.setText(entry.localizedTitle);
                        txtSubtext.setText(entry.localizedSubtitle);
                        imgIcon.setVisibility(View.VISIBLE);
                        // Measuring at the current width with unbounded height, after the
                        // collapsed content is restored, gives the collapsed height to store.
                        contentView.measure(View.MeasureSpec.makeMeasureSpec(contentView.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        contentView.setTag(contentView.getMeasuredHeight());
                    }
                    // This is the extra height over the collapsed one; e.g. a current height of
                    // 300 px and a stored 180 px give dy 120.
                    final int dy = contentView.getHeight() - (int) contentView.getTag();
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        // The padding is captured when the animator is set up, so the added dy is
                        // measured from the page's own padding.
                        private int previousPaddingBottom = rootView.getPaddingBottom();


                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float f = (Float) animation.getAnimatedValue();
                            // With padding 16 and dy 120 this gives 136 at f=1, 76 at f=0.5 and 16
                            // again at f=0, so the page shrinks smoothly after its content has
                            // switched to the short version.
                            int paddingBottom = (int) (previousPaddingBottom + dy * f);
                            rootView.setPadding(rootView.getPaddingLeft(),
                                    rootView.getPaddingTop(), rootView.getPaddingRight(), paddingBottom);
                        }
                    });
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The collapsed content is restored as the animation starts, while the
                            // padding from the update listener holds the old height until it runs
                            // down.
                            txtTitle.setText(entry.localizedTitle);
                            txtSubtext.setText(entry.localizedSubtitle);
                            imgIcon.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    anim.setDuration(500);
                    anim.start();
                }
            }

        });
        return contentView;
    }

    public void setOnRightBtnClickListener(OnRightBtnClickListener onRightBtnClickListener) {
        mOnRightBtnClickListener = onRightBtnClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnOpenStateChangeListener(OnOpenStateChangeListener openStateChangeListener) {
        mOpenStateChangeListener = openStateChangeListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added.
        container.removeView((View) object);
    }


    public interface OnRightBtnClickListener {

        /**
         * Receives the tapped button, this adapter, the page's entry and the new open state.
         */
        public void onClick(View v, HomeBannerCarouselAdapter adapter, KMShopMenuBannerEntry entry, boolean open);
    }

    public interface OnClickListener {

        /**
         * Receives the page's entry and the state a button tap would switch to.
         */
        public void onClick(KMShopMenuBannerEntry kmShopMenuBannerEntry, boolean open);
    }

    public interface OnOpenStateChangeListener{
        public void onOpenStateChange(boolean open);
    }

}
