/*
 * Shows feed items one per page after one is picked from a list, and opens the pager on the picked
 * item. Intent extras give the picked position, which view was tapped, and whether the feed is the
 * last profile feed or the main feed from SocialMomentManager. Each page reports taps on likes or
 * comments through one shared listener. That listener either loads a likes or comments fragment
 * into an overlay container or, when the user is not signed in, starts MSignUpActivity. Back first
 * closes the overlay and reloads page data from the manager, and only a second back leaves. Like
 * results are written back into the manager's feed list at the current page index.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.social.MomentDetailViewPageAdapter;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;
import com.ralrilin.kodakmomentslib.fragment.mobile.AddCommentsFragment;
import com.ralrilin.kodakmomentslib.fragment.mobile.LikesFragment;
import com.ralrilin.kodakmomentslib.fragment.mobile.social.MomentItemDetailBaseFragment;
import com.ralrilin.kodakmomentslib.fragment.mobile.social.MomentItemDetailViewpageFragmentLayout1;
import com.ralrilin.kodakmomentslib.interfaces.social.AddCommentsListener;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.util.AndroidBug5497Workaround;
import com.ralrilin.kodakmomentslib.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击recycler 中的一个item之后的页面
 */
public class MomentItemDetail extends BaseActivity {

    /**
     * Local copy of the chosen feed, refilled by updateData; entry i belongs to page i in
     * viewLists.
     */
    private List<FeedEntity> feedEntitys = new ArrayList<>();//MomentItemDetailViewpageFragmentLayout1 页面的数据源
    private ViewPager viewPager;
    private MomentDetailViewPageAdapter momentDetailViewPageAdapter;//viewpageAdapter
    private KAAccountManager accountManager;
    private SocialMomentManager socialMomentManager;
    private List<MomentItemDetailBaseFragment> viewLists;
    private int RecyleViewItemClickPosition;//点击第几个item
    private String RecyleViewItemClickWhichView;//点击的哪个页面的view
    private FrameLayout frameLayout;//当点击 Like or conment 显示的fragment 的contain
    public static final String ViewPageFragmentData = "ViewPageFragmentData";
    private LikesFragment likesFragment;//显示所有点赞的人
    private AddCommentsFragment addCommentsFragment = null;//显示所有的评论

    private CircleImageView circleImageView;
    private boolean needPopkeySoft = false;//当点击的item 文字出弹出软键盘
    /**
     * Holds the type from the most recent setFragmentByType call; onBackPressed checks it to
     * decide whether to hide the keyboard.
     */
    private String fragmentType;//点击的是哪个 Likes Conments
    private boolean isFromProfile;//是否是从Profile 页面跳转过来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window mode and the translucent status flag are set before super.onCreate and
        // setContentView, so they are in place before the content is laid out.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (Build.VERSION.SDK_INT >= 19) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moment_recycler_item_detail);

        if (Build.VERSION.SDK_INT >= 19) {
            // Applied only on API 19 and up, the same versions that get the translucent status
            // flag, and only after the content view exists.
            AndroidBug5497Workaround.assistActivity(this);
        }

        initView();
        initData();
        setEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    public void initView(){
        viewPager = (ViewPager)findViewById(R.id.moment_item_detail_viewpage);
        circleImageView = (CircleImageView)findViewById(R.id.moment_item_detail_circleView);
        frameLayout = (FrameLayout)findViewById(R.id.add_fragment);

    }
    public void initData(){
        accountManager = KAAccountManager.getInstance();
        socialMomentManager = SocialMomentManager.getInstance(this);
        viewPager.setOffscreenPageLimit(1);

        Bundle momentBundle = getIntent().getExtras();
        // Missing extras fall back to position 0, tapped view "NETHER" (which is not "COMMENT", so
        // the overlay is prepared hidden) and the main feed rather than the profile feed.
        RecyleViewItemClickPosition = momentBundle.getInt("RecyclerViewItemPosition",0);
        RecyleViewItemClickWhichView = momentBundle.getString("RecyclerViewItemWhichView","NETHER");
        isFromProfile = momentBundle.getBoolean("IntentKeyFromProfile",false);
        circleImageView.setBorderColor(getResources().getColor(R.color.popup_background));
        if (isFromProfile){
            feedEntitys.addAll(socialMomentManager.getLastProfileMomentEntity().getResult().getFeed());
        }else {
            feedEntitys.addAll(socialMomentManager.getMomentEntity().getResult().getFeed());
        }

        momentDetailViewPageAdapter = new MomentDetailViewPageAdapter(getSupportFragmentManager());
        viewLists = new ArrayList<>();

        if (momentDetailViewPageAdapter.getCount() == 0){
            // Builds one page per entity in feed order; page indices must match feed indices
            // because later updates write back by index.
            for (int i = 0;i < feedEntitys.size();i ++){
                MomentItemDetailViewpageFragmentLayout1 fragment = new MomentItemDetailViewpageFragmentLayout1();
                fragment.setListener(listener);
                fragment.setFeedEntity(feedEntitys.get(i));

                // Only the picked index acts here. A tap on the comment view opens comments with
                // the keyboard through the listener, or starts sign-up if the user is signed out.
                // Any other tap creates both overlay fragments with no entity and hides the
                // container.
                if (RecyleViewItemClickPosition == i){
                    if (RecyleViewItemClickWhichView.equals("COMMENT")){
                        needPopkeySoft = true;
                        listener.clickByType("comments",feedEntitys.get(i),true);
                    }else {
                        initAddFragment(null);
                    }

                }
                viewLists.add(fragment);
            }

        }
        momentDetailViewPageAdapter.setViewLists(viewLists);
        viewPager.setAdapter(momentDetailViewPageAdapter);

        // Opens the pager on the picked item once the adapter has all its pages.
        viewPager.setCurrentItem(RecyleViewItemClickPosition);
    }
    public void setEvent(){
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (needPopkeySoft){

        }
    }
    //显示进入点击的position
    public int getRecyleViewItemClickPosition(){
        return RecyleViewItemClickPosition;
    }
    /**
     * Both calls replace the same container, so the comments fragment ends up in it and
     * fragmentType ends up as "comments". Each call makes the container visible, so it is hidden
     * again afterwards.
     */
    private void initAddFragment(FeedEntity feedEntity) {
        setFragmentByType("likes",feedEntity,false);
        setFragmentByType("comments",feedEntity,false);
        frameLayout.setVisibility(View.INVISIBLE);
    }

    // 当点击 Likes Comments 的回调  fragmentType: likes comments  FeedEntity:当前点击的是详情 feedEntity
    private void setFragmentByType(String type,FeedEntity feedEntity,boolean needPopkeySoft) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        fragmentType = type;
        if (type.equals("likes")) {
            likesFragment = new LikesFragment(feedEntity);
            transaction.replace(R.id.add_fragment, likesFragment);
            transaction.commit();
        }else if (type.equals("comments")){
            addCommentsFragment = new AddCommentsFragment(feedEntity);
            addCommentsFragment.setNeedPopUpKeySoft(needPopkeySoft);
            addCommentsFragment.setFromProfile(isFromProfile);
            transaction.replace(R.id.add_fragment, addCommentsFragment);
            transaction.commit();
        }
        frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 响应点击like or comment icon 回调
     */
    private AddCommentsListener listener = new AddCommentsListener() {
        @Override
        public void clickByType(String type,FeedEntity feedEntity,boolean needShowKeySoft) {
            // Signed-in users get the overlay and the back icon switches to a close icon; everyone
            // else is sent to sign-up and the overlay stays as it was.
            if(accountManager.hasSignedIn()){
                setFragmentByType(type,feedEntity,needShowKeySoft);
                circleImageView.setImageResource(R.drawable.icon_global_back_close_button);
            }else {
                Intent intent = new Intent(MomentItemDetail.this, MSignUpActivity.class);
                MomentItemDetail.this.startActivity(intent);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // While the overlay is shown, back only closes it: it restores the back icon, hides the
        // keyboard if comments were open, and reloads page data so likes or comments made in the
        // overlay appear.
        if ( frameLayout.getVisibility() == View.VISIBLE){
            circleImageView.setImageResource(R.drawable.icon_back_circle);
            frameLayout.setVisibility(View.INVISIBLE);
            if (fragmentType.equals("comments")){
                // addCommentsFragment is assigned in the same setFragmentByType call that sets
                // fragmentType to "comments", so it exists on this path.
                addCommentsFragment.hideSoftInput();
            }
            updateData();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * 当点击了like icon之后 需要接收feedEntity 然后刷新当前页面
     * @param feedEntity
     */
    public void onClickLikeButtonCompleteViewPageDataMustChange(FeedEntity feedEntity) {
        // The current page index doubles as the index into the manager's feed list, so that list
        // must keep the order the pages were built in.
        int position = viewPager.getCurrentItem();
        MomentItemDetailBaseFragment fragment  = (MomentItemDetailBaseFragment) momentDetailViewPageAdapter.getItem(position);
        // The entity is written into the feed the pages were built from at the current page index,
        // so page order must match that feed's order.
        if (isFromProfile){
            socialMomentManager.getLastProfileMomentEntity().getResult().getFeed().set(position,feedEntity);
        }else {
            socialMomentManager.getMomentEntity().getResult().getFeed().set(position,feedEntity);
        }
        fragment.setFeedEntity(feedEntity);

    }

    // 评论之后更新数据
    public void updateData(){
        // Reloads from the same source chosen in initData and pushes entity i to page i. This
        // happens only when the counts still match; for example, 5 pages and 5 entities update
        // every page, while a changed count leaves all pages unchanged.
        feedEntitys.clear();
        if (isFromProfile){
            feedEntitys.addAll(socialMomentManager.getLastProfileMomentEntity().getResult().getFeed());
        }else {
            feedEntitys.addAll(socialMomentManager.getMomentEntity().getResult().getFeed());
        }
        if (viewLists != null && viewLists.size() > 0){
            if (feedEntitys.size() == viewLists.size()){
                for (int i = 0;i < viewLists.size();i++){
                    MomentItemDetailBaseFragment momentItemDetailBaseFragment = viewLists.get(i);
                    momentItemDetailBaseFragment.setFeedEntity(feedEntitys.get(i));
                }
            }
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the likes fragment, and only after one has been created;
        // the comments fragment gets none here.
        if (likesFragment != null){
            likesFragment.onActivityResult(requestCode,resultCode,data);
        }

    }
}
