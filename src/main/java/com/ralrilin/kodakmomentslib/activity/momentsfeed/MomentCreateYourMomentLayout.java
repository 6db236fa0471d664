/*
 * Shows a pager for choosing a moment layout and a right action-bar button that switches between a
 * dark and a light look. The pager holds one MomentCreateLayoutFirstStyle page. The stored display
 * value and theme in SocialMomentManager set the starting icon and page. onCreate runs findView,
 * initData and setEvent in that order, because the later steps use the views the first one finds.
 * The right button calls the page's setStyle, animates the icon swap through
 * ImageViewAnimatedChange and writes the new value and theme back to the manager.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.social.MomentCreateLayoutViewPageAdapter;
import com.ralrilin.kodakmomentslib.fragment.mobile.social.MomentCreateLayoutFirstStyle;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.widget.CarouselPageIndicator;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.ArrayList;
import java.util.List;

public class MomentCreateYourMomentLayout extends BaseActivity {
    private MActionBar mActionBar;
    public MomentCreateLayoutViewPageAdapter momentCreateLayoutViewPageAdapter;

    public ViewPager viewPager;

    private RelativeLayout moment_create_layout_contain;

    /**
     * Pages for the pager, also returned by getFrgments; the right-button handler casts index 0 to
     * MomentCreateLayoutFirstStyle, so that type must stay first.
     */
    private List<Fragment> frgments = new ArrayList<>();
    private SocialMomentManager socialMomentManager;
    private CarouselPageIndicator carousel_page_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moment_create_your_moment_layout);
        findView();
        initData();
        setEvent();
    }

    protected void findView() {
        viewPager = (ViewPager) findViewById(R.id.moment_create_layout_viewpage);

        moment_create_layout_contain = (RelativeLayout) findViewById(R.id.moment_create_layout_contain);
        mActionBar = (MActionBar) findViewById(R.id.moment_create_layout_actionbar);

    }

    protected void initData() {
        socialMomentManager = SocialMomentManager.getInstance(this);
        // Keeps up to three pages on each side of the current one alive instead of destroying them
        // when scrolled away.
        viewPager.setOffscreenPageLimit(3);
        // The page gap reuses a font-size dimension; the cast to int drops any fraction of a
        // pixel.
        int margin = (int) getResources().getDimension(R.dimen.h1_font_size);
        viewPager.setPageMargin(margin);
        MomentCreateLayoutFirstStyle momentCreateLayoutFirstStyle = new MomentCreateLayoutFirstStyle();
        frgments.add(momentCreateLayoutFirstStyle);

        // A stored value of 7 pairs with the dark icon and any other value with the light one, the
        // same pairing the right-button handler writes back.
        if (socialMomentManager.getDisplayMoonOrSun() == 7) {
            mActionBar.setRightButtonImage(R.drawable.icon_dark_white);
        } else {
            mActionBar.setRightButtonImage(R.drawable.icon_light_white);
        }
        momentCreateLayoutViewPageAdapter = new MomentCreateLayoutViewPageAdapter(getSupportFragmentManager(), this, frgments);
        viewPager.setAdapter(momentCreateLayoutViewPageAdapter);

        // layout1_* themes select page 0 and layout2_* themes select page 1; calling equals on the
        // literal means a null or unknown theme matches nothing, so the pager stays on its default
        // page.
        if ("layout1_dark".equals(socialMomentManager.getTheme())) {
            viewPager.setCurrentItem(0);
        } else if ("layout1_light".equals(socialMomentManager.getTheme())) {
            viewPager.setCurrentItem(0);
        } else if ("layout2_light".equals(socialMomentManager.getTheme())) {
            viewPager.setCurrentItem(1);
        } else if ("layout2_dark".equals(socialMomentManager.getTheme())) {
            viewPager.setCurrentItem(1);
        }
    }

    protected void setEvent() {
        mActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentCreateLayoutFirstStyle momentCreateLayoutFirstStyle = (MomentCreateLayoutFirstStyle) frgments.get(0);
                // The page restyles itself before the manager's value and theme are changed below.
                momentCreateLayoutFirstStyle.setStyle();
                // Toggle the right button icon and the stored theme
                if (socialMomentManager.getDisplayMoonOrSun() == 7) {
                    ImageViewAnimatedChange(MomentCreateYourMomentLayout.this, mActionBar.getvIbtnRight(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_light_white));
                    // Example: with 7 stored, the icon animates to the light image, 8 is stored
                    // and the theme becomes "layout1_dark"; the next click reverses this to 7 and
                    // "layout1_light".
                    socialMomentManager.setDisplayMoonOrSun(8);
                    socialMomentManager.setTheme("layout1_dark");
                } else {
                    ImageViewAnimatedChange(MomentCreateYourMomentLayout.this, mActionBar.getvIbtnRight(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_dark_white));
                    socialMomentManager.setDisplayMoonOrSun(7);
                    socialMomentManager.setTheme("layout1_light");
                }
            }
        });

        mActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        moment_create_layout_contain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Passes touches on the surrounding container to the pager, so swipes made outside
                // the pager's own bounds still turn pages; the pager's return value reports
                // whether the touch was handled.
                return viewPager.dispatchTouchEvent(event);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public List<Fragment> getFrgments() {
        return frgments;
    }

    /**
     * Swaps an image in two phases: the "narrow" animation runs on the old image, its end callback
     * sets the new bitmap, and only then does the "zoom" animation start. The image therefore
     * never changes while the first animation is still visible.
     */
    public void ImageViewAnimatedChange(Context c, final ImageView v, final Bitmap new_image) {
        final Animation anim_out = AnimationUtils.loadAnimation(c, R.anim.object_narrow_animation);
        final Animation anim_in = AnimationUtils.loadAnimation(c, R.anim.object_zoom_animation);
        anim_out.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The new bitmap is set only after the outgoing animation ends, so the swap is
                // hidden between the two animations.
                v.setImageBitmap(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                    }
                });
                v.startAnimation(anim_in);
            }
        });

        v.startAnimation(anim_out);
    }

    public MActionBar getmActionBar() {
        return mActionBar;
    }
}
