/*
 * Shows a preview of a new moment in the first layout style, built from the photo and caption that
 * SocialMomentManager holds and from the account's display name. onCreateView must run initView,
 * initData and setEvents in that order, because initData fills the views that initView finds and
 * sets the host activity and managers that the later methods read. When the manager's display
 * value is 7 the preview is beige with black text, and any other value gives the reverse. A click
 * stores a layout1 theme string, zooms the preview and then finishes the host activity.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile.social;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentCreateYourMomentLayout;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.util.AnimatorUtil;
import com.ralrilin.kodakmomentslib.util.ImageLoaderUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.QuoteUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MomentCreateLayoutFirstStyle extends Fragment {
    private LinearLayout moment_create_contain_all;
    private RelativeLayout moment_create_contain;
    private ImageView momentImageView;
    private TextView author;
    private TextView date;
    private TextView content_one;
    private TextView content_two;
    private TextView content_three;
    private View line1;
    private View line2;
    private TextView likes;
    private TextView commonts;
    private LinearLayout customTabView;
    private LinearLayout recyler_item_bottom_contain;
    private ScrollView moment_scrollView;
    /**
     * Set by a cast in initData, so this fragment must sit inside MomentCreateYourMomentLayout;
     * any other host throws ClassCastException.
     */
    private MomentCreateYourMomentLayout mActivity;
    private KAAccountManager kaAccountManager;
    private SocialMomentManager socialMomentManager;

    /**
     * A local copy of the manager's display value, read once in initData; setStyle then flips it
     * between 7 and 8.
     */
    private int displayMoonOrSun;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.moment_recycler_item_detail_viewpage_fragment_layout1, container, false);
        initView(view);
        initData();
        setEvents();
        return view;
    }

    protected void initView(View view) {
        moment_create_contain_all = (LinearLayout) view.findViewById(R.id.moment_create_contain_all);
        moment_create_contain=(RelativeLayout)view.findViewById(R.id.moment_create_contain);
        momentImageView = (ImageView) view.findViewById(R.id.ViewPage_fragment_image);
        author = (TextView) view.findViewById(R.id.ViewPage_fragment_Author);
        date = (TextView) view.findViewById(R.id.ViewPage_fragment_date);
        content_one = (TextView) view.findViewById(R.id.ViewPage_fragment_content1);
        content_two = (TextView) view.findViewById(R.id.ViewPage_fragment_content2);
        content_three = (TextView) view.findViewById(R.id.ViewPage_fragment_content3);
        line1 = view.findViewById(R.id.ViewPage_fragment_content_line1);
        line2 = view.findViewById(R.id.ViewPage_fragment_content_line2);
        likes = (TextView) view.findViewById(R.id.ViewPage_fragment_likes);
        commonts = (TextView) view.findViewById(R.id.ViewPage_fragment_comments);
        customTabView = (LinearLayout) view.findViewById(R.id.moment_detail_custom_tab_view);
        recyler_item_bottom_contain= (LinearLayout) view.findViewById(R.id.recyler_item_bottom_contain);
        moment_scrollView= (ScrollView) view.findViewById(R.id.moment_scrollView);
    }

    protected void initData() {
        mActivity=(MomentCreateYourMomentLayout)getActivity();
        socialMomentManager=SocialMomentManager.getInstance(mActivity);
        kaAccountManager=KAAccountManager.getInstance();
        recyler_item_bottom_contain.setVisibility(View.GONE);
        customTabView.setVisibility(View.GONE);
        ViewGroup.LayoutParams  lps;
        lps=momentImageView.getLayoutParams();
        // getDimension returns pixels as a float and the cast truncates it, so the image always
        // gets the fixed ke_247pt height.
        lps.height=(int)mActivity.getResources().getDimension(R.dimen.ke_247pt);
        momentImageView.setLayoutParams(lps);

        //image on the image view
        PhotoInfo photoInfo=socialMomentManager.getSelectPhoto();
        displayMoonOrSun=socialMomentManager.getDisplayMoonOrSun();
        // With no selected photo, the image, author, caption rows and date keep their inflated
        // state, and only the colors below are applied.
        if(photoInfo!=null){
            Bitmap mBitmap = ImageLoaderUtil.loadSelectedPhoto(photoInfo);
            momentImageView.setImageBitmap(mBitmap);
            //author of moment
            author.setText(kaAccountManager.getUserAccountInfo().getDisplayName());
            //caption, it could have three rows
            String caption=socialMomentManager.getCreateMomentRequest().getCaption();
            // Trimming first makes a caption of only spaces count as empty, and it lets a '|' that
            // is followed only by spaces count as the last character.
            if(caption!=null)
                caption=caption.trim();
            // Only a caption that contains '|' fills the rows; a caption without one leaves all
            // three text views as inflated.
            if(caption!=null&&!caption.isEmpty()&&caption.indexOf("|")!=-1){
                // QuoteUtil chooses which piece of the split caption goes in the middle row;
                // pieces before it go to content_one and pieces after it to content_three. For
                // example, three pieces with index 1 put pieces 0, 1 and 2 in the top, middle and
                // bottom rows.
                int index= QuoteUtil.getRangeAndPlaintextIndex(caption,"|");
                List<String> captionList= QuoteUtil.getSentenceRanges(caption,"|");
                content_two.setText(captionList.get(index));
                content_two.setVisibility(View.VISIBLE);
                // A single piece at index 0 leaves only the middle row showing.
                if(index==0&&captionList.size()==1){

                }else{
                    //caption
                    if(index==captionList.size()-1){
                        // When the index is the last one, all earlier pieces are joined with no
                        // separator into the top row, so pieces A, B, C with index 2 give "AB"
                        // above "C".
                        String contentOne="";
                        for(int i=0;i<index;i++){
                            contentOne+=captionList.get(i);
                        }
                        content_one.setText(contentOne);
                        content_one.setVisibility(View.VISIBLE);
                        line1.setVisibility(View.VISIBLE);
                    }else if(index==0){
                        // When the index is 0 and more pieces follow, they are joined into the
                        // bottom row and line2 is shown.
                        String contenThree="";
                        for(int i=1;i<captionList.size();i++){
                            contenThree+=captionList.get(i);
                        }
                        content_three.setText(contenThree);
                        content_three.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.VISIBLE);
                    }else{
                        // When the index is in the middle, the pieces before it fill the top row
                        // and the pieces after it fill the bottom row, and both divider lines are
                        // shown.
                        String contentOne="";
                        for(int i=0;i<index;i++){
                            contentOne+=captionList.get(i);
                        }
                        content_one.setText(contentOne);
                        content_one.setVisibility(View.VISIBLE);
                        line1.setVisibility(View.VISIBLE);
                        String contenThree="";
                        for(int i=index+1;i<captionList.size();i++){
                            contenThree+=captionList.get(i);
                        }
                        content_three.setText(contenThree);
                        content_three.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.VISIBLE);
                    }
                }
            }

            /**
             * below is the date
             **/
            long createTime=System.currentTimeMillis();
            // The date comes from the clock when the preview is built.
            Date dateValue=new Date(createTime);
            Log.e("devlog","Date "+dateValue);
            // %tB gives the full month name in the default locale, %te gives the day with no
            // leading zero and %tY gives the four-digit year, so the text reads as month, day,
            // comma, year.
            String month =String.format("%tB", dateValue);
            String day=String.format("%te",dateValue);
            String year=String.format("%tY",dateValue);
            date.setText(month+" "+day+", "+year);
            date.setVisibility(View.VISIBLE);
        }
        // This runs whether or not a photo was found.
        initBackGround();
    }
    /**
     * Sets the colors at once, with no animation. It reads the manager, not the local field: 7
     * gives beige container and date backgrounds with black text on the date, author and caption
     * rows, and any other value gives black backgrounds with beige text.
     */
    public void initBackGround(){
        if(socialMomentManager.getDisplayMoonOrSun()==7){
            moment_create_contain.setBackgroundColor(getResources().getColor(R.color.ke_beige));
            date.setBackgroundColor(getResources().getColor(R.color.ke_beige));
            date.setTextColor(getResources().getColor(R.color.black));
            author.setTextColor(getResources().getColor(R.color.black));
            content_one.setTextColor(getResources().getColor(R.color.black));
            content_two.setTextColor(getResources().getColor(R.color.black));
            content_three.setTextColor(getResources().getColor(R.color.black));
        }else{
            moment_create_contain.setBackgroundColor(getResources().getColor(R.color.black));
            date.setBackgroundColor(getResources().getColor(R.color.black));
            date.setTextColor(getResources().getColor(R.color.ke_beige));
            author.setTextColor(getResources().getColor(R.color.ke_beige));
            content_one.setTextColor(getResources().getColor(R.color.ke_beige));
            content_two.setTextColor(getResources().getColor(R.color.ke_beige));
            content_three.setTextColor(getResources().getColor(R.color.ke_beige));
        }
    }

    protected void setEvents(){
        // Returning true consumes every touch, so the ScrollView's own onTouchEvent never runs and
        // the preview cannot be scrolled.
        moment_scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        moment_create_contain_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme follows the manager's current value: 7 stores layout1_light and any
                // other value stores layout1_dark.
                if (socialMomentManager.getDisplayMoonOrSun() == 7)
                    socialMomentManager.setTheme("layout1_light");
                else
                    socialMomentManager.setTheme("layout1_dark");
                // When the host's adapter holds two or more pages, the one at position 1 is
                // removed and the adapter is told to refresh; with one page or none, nothing
                // changes.
                if (mActivity.momentCreateLayoutViewPageAdapter.getFrgments().size() > 1) {
                    mActivity.momentCreateLayoutViewPageAdapter.getFrgments().remove(1);
                    mActivity.momentCreateLayoutViewPageAdapter.notifyDataSetChanged();
                }

                // The container scales from 1.0 to 1.5 on both axes while the host's action bar
                // fades from opaque to transparent, all together over 500 ms.
                ObjectAnimator animator= ObjectAnimator.ofFloat(moment_create_contain,"scaleX",1.0f,1.5f);
                ObjectAnimator animator2=ObjectAnimator.ofFloat(moment_create_contain,"scaleY",1.0f,1.5f);
                ObjectAnimator animator4 = ObjectAnimator.ofFloat(mActivity.getmActionBar(), "alpha", 1.0f, 0.0f);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(animator, animator2, animator4);
                set.setDuration(500).start();
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The activity finishes only after the zoom ends, and the override applies
                        // the custom enter and exit animations to that finish.
                        mActivity.finish();
                        mActivity.overridePendingTransition(R.anim.moment_create_open,R.anim.moment_create_layout_finish);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        });

    }
    /**
     * update the style
     */
    public void setStyle() {
        // Animates between the two color schemes. From 7, the container and date backgrounds go to
        // WhiteToBlack and the date, author and caption text go to BlackToWhite, and the field
        // becomes 8. Any other value swaps the two helpers and sets the field to 7. The date is in
        // both lists, so its background and its text change together.
        if (displayMoonOrSun == 7){
            List<View> whiteList=new ArrayList<View>();
            whiteList.add(moment_create_contain);
            whiteList.add(date);
            AnimatorUtil.WhiteToBlack(mActivity,whiteList,"backgroundColor");
            List<View> blackList=new ArrayList<View>();
            blackList.add(date);
            blackList.add(author);
            blackList.add(content_one);
            blackList.add(content_two);
            blackList.add(content_three);
            AnimatorUtil.BlackToWhite(mActivity,blackList,"textColor");
            // Only the local field flips here, so the next setStyle call goes the other way.
            displayMoonOrSun=8;

        } else{
            List<View> blackList=new ArrayList<View>();
            blackList.add(moment_create_contain);
            blackList.add(date);
            AnimatorUtil.BlackToWhite(mActivity,blackList,"backgroundColor");
            List<View> whiteList=new ArrayList<View>();
            whiteList.add(date);
            whiteList.add(author);
            whiteList.add(content_one);
            whiteList.add(content_two);
            whiteList.add(content_three);
            AnimatorUtil.WhiteToBlack(mActivity,whiteList,"textColor");
            displayMoonOrSun=7;
        }
    }
}
