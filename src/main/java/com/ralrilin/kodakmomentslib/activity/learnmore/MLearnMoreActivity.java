/*
 * Shows a three-page swipeable tutorial in a ViewPager with a row of circle indicators, and offers
 * sign-up or dismissal. onCreate calls initViewPager and then setEvents, and the order matters
 * because setEvents uses the TextViews that initViewPager looks up. initViewPager builds the
 * fragment list, one indicator per fragment, and the adapter. Each page change goes through
 * GuidePageChangeListener, which logs a "Tutorial Swipe" analytics event with the shared map,
 * moves the selected indicator and shows the extra sign-up button only on the last page.
 */
package com.ralrilin.kodakmomentslib.activity.learnmore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MSignUpActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.LearnMorePageAdapter;
import com.ralrilin.kodakmomentslib.fragment.mobile.LearnMoreFragment;
import com.ralrilin.kodakmomentslib.fragment.mobile.LearnMoreFragment1;
import com.ralrilin.kodakmomentslib.fragment.mobile.LearnMoreFragment2;
import com.ralrilin.kodakmomentslib.fragment.mobile.LearnMoreFragment3;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MLearnMoreActivity extends BaseLearnMoreActivity {

    /**
     * Pages in display order. Its size sets both the indicator count and the adapter contents, and
     * page index i pairs with imageViews[i].
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Context mContext;
    private ViewPager viewPage;
    private TextView singUp;
    private TextView notNow;
    private TextView signUp_fragment3;
    /**
     * Scratch reference reused for each new indicator in the loop; imageViews keeps the lasting
     * references.
     */
    private ImageView imageView = null; // circle tips bar
    private ImageView[] imageViews = null;

    /**
     * Reused analytics attributes. The single "Page" key is overwritten with the current page
     * index as text before every "Tutorial Swipe" event, e.g. "1" after swiping to the second
     * page.
     */
    HashMap<String, String> map = new HashMap<String, String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mlearn_more);

        mContext = this;

        initViewPager();
        setEvents();
    }

    /**
     * initialization ViewPager
     */
    private void initViewPager(){
        ViewGroup group  = (ViewGroup)findViewById(R.id.learnMore_viewGroup);
        singUp = (TextView)findViewById(R.id.learnMore_signUp);
        notNow = (TextView)findViewById(R.id.learnMore_notNow);
        signUp_fragment3 = (TextView)findViewById(R.id.learnMore_signUp_fragment3);
        LearnMoreFragment learnMoreFragment = new LearnMoreFragment1();
        LearnMoreFragment learnMoreFragment1 = new LearnMoreFragment2();
        LearnMoreFragment learnMoreFragment2 = new LearnMoreFragment3();
        fragments.add(learnMoreFragment);
        fragments.add(learnMoreFragment1);
        fragments.add(learnMoreFragment2);

        // init indicator
        imageViews = new ImageView[fragments.size()];
        int padding = (int)getResources().getDimension(R.dimen.account_checkbox_text_padding_left);
        // One indicator per fragment, added to the group in page order so the i-th circle stands
        // for page i. The selector drawable changes its look with the selected state.
        for (int i=0; i<fragments.size(); i++){
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            imageViews[i] = imageView;
            imageViews[i].setImageResource(R.drawable.selector_icon_circle_indicator);
            group.addView(imageViews[i]);
        }
        // Page 0 shows first, so its circle starts selected; onPageSelected moves the selection
        // after that.
        imageViews[0].setSelected(true);

        LearnMorePageAdapter learnMorePageAdapter = new LearnMorePageAdapter(getSupportFragmentManager());
        learnMorePageAdapter.setViewLists(fragments);
        viewPage = (ViewPager)findViewById(R.id.learnMore_pager);
        viewPage.setAdapter(learnMorePageAdapter);
        viewPage.setOnPageChangeListener(new GuidePageChangeListener());
        // With three pages a limit of 3 keeps every fragment alive, so swiping back and forth does
        // not recreate pages.
        viewPage.setOffscreenPageLimit(3);
        viewPage.setCurrentItem(0);
        // Records page 0 here so the opening page is logged alongside the later swipes.
        map.put("Page", "" + 0);
        KMLocalyticsUtil.recordLocalyticsEvents(MLearnMoreActivity.this, "Tutorial Swipe", map);
    }

    private void setEvents(){
        // The main sign-up button logs "Tutorial Sign Up" before opening MSignUpActivity. finish()
        // removes the tutorial, so going back from sign-up does not return to it.
        singUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //go to sign up dialog
                KMLocalyticsUtil.recordLocalyticsEvents(MLearnMoreActivity.this, "Tutorial Sign Up");
                Intent iSignUp = new Intent(mContext, MSignUpActivity.class);
                startActivity(iSignUp);
                finish();
            }
        });
        // Not now only logs its event and closes the tutorial.
        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KMLocalyticsUtil.recordLocalyticsEvents(MLearnMoreActivity.this, "Tutorial Not Now");
                finish();
            }
        });
        // Last-page sign-up button, shown only while page index 2 is selected. It opens
        // MSignUpActivity and finishes like singUp but records no analytics event.
        signUp_fragment3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //go to sign up dialog
                Intent iSignUp = new Intent(mContext, MSignUpActivity.class);
                startActivity(iSignUp);
                finish();
            }
        });
    }

    /**************************ViewPager Listener***************************/
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Logs every selected page, e.g. position 2 when the third page comes into view.
            map.put("Page", "" + position);
            KMLocalyticsUtil.recordLocalyticsEvents(MLearnMoreActivity.this, "Tutorial Swipe", map);
            // Index 2 is the last of the three pages; the extra button is hidden on every other
            // page.
            if(position == 2){
                signUp_fragment3.setVisibility(View.VISIBLE);
            } else {
                signUp_fragment3.setVisibility(View.GONE);
            }

            // Every pass reselects the current circle and clears circle i when i is not the
            // current page. After the loop exactly one indicator is selected, e.g. position 1
            // leaves only imageViews[1] selected.
            for(int i=0; i<imageViews.length; i++){
                imageViews[position].setSelected(true);
                if(position != i){
                    imageViews[i].setSelected(false);
                }
            }

        }

    }
}
