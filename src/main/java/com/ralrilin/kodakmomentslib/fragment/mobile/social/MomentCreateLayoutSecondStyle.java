/*
 * Shows a preview of a new moment in the second layout style, using the selected photo, the
 * account's display name, a caption split on '|' and today's date. onCreateView runs initView,
 * initData and setEvents in that order, and each step needs the views, activity and managers that
 * the step before it set up. Colors start from the manager's display value (7 gives beige with
 * black text, any other value the reverse), and setStyle animates a switch and writes the new
 * value back to the manager. A click on the inner container stores a layout2 theme string, zooms
 * the outer layout and finishes the host activity.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile.social;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MomentCreateLayoutSecondStyle extends Fragment {
    /**
     * These fields are public, so code outside this class can reach them; they stay null until
     * onCreateView has run initView.
     */
    public LinearLayout scrollview_root_linearlayout;
    private RelativeLayout moment_create_contain_all;
    public LinearLayout moment_create_contain;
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
    public LinearLayout recyler_item_bottom_contain;
    private ScrollView moment_scrollView;
    private MomentCreateYourMomentLayout  mActivity;
    private KAAccountManager kaAccountManager;
    private SocialMomentManager socialMomentManager;
    private int displayMoonOrSun;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.moment_recycler_item_detail_viewpage_fragment_layout2, container, false);
        initView(view);
        initData();
        setEvents();
        return view;
    }

    protected void initView(View view) {
        scrollview_root_linearlayout=(LinearLayout)view.findViewById(R.id.scrollview_root_linearlayout);
        moment_create_contain=(LinearLayout)view.findViewById(R.id.moment_create_contain);
        moment_create_contain_all = (RelativeLayout) view.findViewById(R.id.moment_create_contain_all);
        momentImageView = (ImageView) view.findViewById(R.id.ViewPage_fragment_image);
        author = (TextView) view.findViewById(R.id.ViewPage_fragment_Author);
        date = (TextView) view.findViewById(R.id.ViewPage_fragment_date);
        // Adds ke_20pt of padding on the left and right of the date text and none above or below.
        date.setPadding((int) getResources().getDimension(R.dimen.ke_20pt),0,(int) getResources().getDimension(R.dimen.ke_20pt),0);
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
        // The cast requires the root layout's parent to be a FrameLayout; any other parent throws
        // ClassCastException. The margins are ke_14pt on the left and right, ke_30pt on top and 0
        // at the bottom.
        FrameLayout.LayoutParams  lps1= (FrameLayout.LayoutParams)scrollview_root_linearlayout.getLayoutParams();

        Resources resources=getResources();

        lps1.setMargins((int)resources.getDimension(R.dimen.ke_14pt),(int)resources.getDimension(R.dimen.ke_30pt),(int)resources.getDimension(R.dimen.ke_14pt),0);
        scrollview_root_linearlayout.setLayoutParams(lps1);
        mActivity=(MomentCreateYourMomentLayout)getActivity();
        socialMomentManager=SocialMomentManager.getInstance(mActivity);
        // This is read once here; setStyle then keeps the field and the manager in step.
        displayMoonOrSun=socialMomentManager.getDisplayMoonOrSun();
        kaAccountManager=KAAccountManager.getInstance();
        recyler_item_bottom_contain.setVisibility(View.GONE);
        customTabView.setVisibility(View.GONE);

        ViewGroup.LayoutParams  lps;
        lps=momentImageView.getLayoutParams();
        lps.height=(int)mActivity.getResources().getDimension(R.dimen.ke_247pt);
        momentImageView.setLayoutParams(lps);
        //get the selected image information here
        PhotoInfo photoInfo=socialMomentManager.getSelectPhoto();
        // Without a selected photo, the image, author, caption rows and date keep their inflated
        // state, and only initBackGround runs.
        if(photoInfo!=null){
            Bitmap mBitmap = ImageLoaderUtil.loadSelectedPhoto(photoInfo);
            momentImageView.setImageBitmap(mBitmap);
            //author of moment
            author.setText(kaAccountManager.getUserAccountInfo().getDisplayName());
            //caption, it could have three rows
            String caption=socialMomentManager.getCreateMomentRequest().getCaption();
            if(caption!=null)
                caption=caption.trim();
            // Only a caption that contains '|' fills the rows; a caption without one leaves all
            // three text views as inflated.
            if(caption!=null&&!caption.isEmpty()&&caption.indexOf("|")!=-1){
                //it means there are multiple rows
                int count=0;
                // Counts every '|' to choose between the one-separator split and the split for
                // several separators.
                char[] charArrays=caption.toCharArray();
                for(int i=0;i<charArrays.length;i++){
                    if('|'==charArrays[i])
                        count++;
                }
                if(count==1){
                    // A single '|' at the very end puts the text before it in the middle row
                    // alone, so "Hello|" shows "Hello" in content_two.
                    if(caption.length()-1==caption.indexOf("|")){
                        content_two.setText(caption.substring(0,caption.indexOf("|")));
                        content_two.setVisibility(View.VISIBLE);
                    }else{
                        // Otherwise the text before the '|' goes to the top row with line1 and the
                        // rest goes to the middle row, so "A|B" shows A above B. A leading '|'
                        // leaves the top row with empty text.
                        content_one.setText(caption.substring(0,caption.indexOf("|")));
                        content_one.setVisibility(View.VISIBLE);
                        line1.setVisibility(View.VISIBLE);
                        content_two.setText(caption.substring(caption.indexOf("|")+1,caption.length()));
                        content_two.setVisibility(View.VISIBLE);
                    }
                }else{
                    // With two or more separators, the top row takes the text before the first '|'
                    // and the middle row takes everything between the first and last. So "A|B|C|D"
                    // gives A, "B|C" and D, and the inner separators stay visible.
                    content_one.setText(caption.substring(0,caption.indexOf("|")));
                    content_one.setVisibility(View.VISIBLE);
                    content_two.setText(caption.substring(caption.indexOf("|")+1,caption.lastIndexOf("|")));
                    content_two.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    // The bottom row and line2 appear only when text follows the last '|', so
                    // "A|B|" shows just A and B.
                    if(caption.lastIndexOf("|")!=caption.length()-1){
                        content_three.setText(caption.substring(caption.lastIndexOf("|")+1,caption.length()));
                        content_three.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.VISIBLE);
                    }
                }
            }
            //below is the date
            long createTime=System.currentTimeMillis();
            Date dateValue=new Date(createTime);
            Log.e("devlog","Date "+dateValue);
            // The month name follows the default locale, the day has no leading zero and the year
            // has four digits, giving month, day, comma, year.
            String month =String.format("%tB", dateValue);
            String day=String.format("%te",dateValue);
            String year=String.format("%tY",dateValue);
            date.setText(month+" "+day+", "+year);
            date.setVisibility(View.VISIBLE);
        }
        // This runs whether or not a photo was found, so the colors always match the manager's
        // value.
        initBackGround();
    }

    /**
     * Sets the colors at once with no animation, based on the manager's value. 7 gives beige
     * backgrounds with black text, and any other value gives black backgrounds with beige text.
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

        moment_scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each scroll-view touch is passed to the outer layout's onTouchEvent, and that
                // result is returned. When the result is true, the ScrollView's own handling is
                // skipped for that event.
                return moment_create_contain_all.onTouchEvent(event);
            }
        });
        // The listener is on the inner container, while the zoom below animates the outer
        // moment_create_contain_all.
        moment_create_contain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 7 stores layout2_light and any other value stores layout2_dark.
                if(socialMomentManager.getDisplayMoonOrSun()==7)
                    socialMomentManager.setTheme("layout2_light");
                else
                    socialMomentManager.setTheme("layout2_dark");
                // Scales from 1.0 to 1.5 on both axes over 500 ms. Unlike the first style, there
                // is no action-bar fade and no pager page is removed.
                ObjectAnimator animator= ObjectAnimator.ofFloat(moment_create_contain_all,"scaleX",1.0f,1.5f);
                ObjectAnimator animator2=ObjectAnimator.ofFloat(moment_create_contain_all,"scaleY",1.0f,1.5f);

                AnimatorSet set=new AnimatorSet();
                set.playTogether(animator, animator2);
                set.setDuration(500).start();
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The activity finishes only after the zoom ends, with the custom enter
                        // and exit animations.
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
     * update the color style
     */
    public void setStyle() {
        // This is the same animated switch as in the first style. From 7, backgrounds go to
        // WhiteToBlack and the text goes to BlackToWhite; any other value swaps the two helpers.
        // The date is in both lists, so its background and its text change together.
        if (displayMoonOrSun==7){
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
            // Writing the new value to the manager makes initBackGround and the click handler's
            // theme choice follow the switch; the local field is set right after so the next call
            // flips back.
            socialMomentManager.setDisplayMoonOrSun(8);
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
            socialMomentManager.setDisplayMoonOrSun(7);
            displayMoonOrSun=7;
        }
    }
}
