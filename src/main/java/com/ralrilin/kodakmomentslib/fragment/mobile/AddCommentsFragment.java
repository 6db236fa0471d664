/*
 * Shows the comments for one moment and lets the user post a new one, loading comments in pages of
 * up to 25 that start at the end of the server's list and move toward index 0. onCreateView runs
 * initData, initView and setEvents in that order. getCommentsData starts a GetCommentsTask, and
 * its callback appends the page in reverse and moves startIndex back by one page. Scrolling to the
 * footer and letting the list settle loads the next page. A post, or the removal callback handed
 * to the adapter, clears all paging state and rebuilds the list from the returned result, and
 * updateTotal writes the new total into the cached feed in SocialMomentManager.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.home.MMainActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.CommonsAdapter;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.comments.CommentEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.comments.CommentListEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.comments.CommentListResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.thread.comments.AddCommentsTask;
import com.ralrilin.kodakmomentslib.thread.comments.CommentBaseTask;
import com.ralrilin.kodakmomentslib.thread.comments.GetCommentsTask;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AddCommentsFragment extends Fragment {
    /**
     * Holds the comments the adapter shows, each fetched page appended in reverse. The adapter is
     * given this same list, so it is cleared and refilled rather than replaced.
     */
    private List<CommentEntity> comments = new ArrayList<CommentEntity>();
    private List<CommentEntity> tempComments = new ArrayList<CommentEntity>();
    private ListView commentList;
    /**
     * Index where the next fetched page is inserted; it equals comments.size() after each page.
     */
    private int lastPosition = 0;
    private CommonsAdapter adapter;
    private FeedEntity feedEntity;
    private Button postBtn;
    public EditText commentText;
    private Context mContext;
    private View lvNews_footer;// 底部加载更多控件
    private ProgressBar progressBar;
    /**
     * Page size. getCommentsData lowers it to the number of comments not yet loaded when fewer
     * than that remain, and nothing raises it again.
     */
    private int LIMIT = 25;
    /**
     * Server index of the next page to request; pages move from the end of the server list toward
     * index 0.
     */
    private int startIndex = 0;
    private int commentsTotal =0;//服务区返回的所有评论的数量
    private boolean isFromProfile;

    private View v;
    private RelativeLayout relaLy_addCommon;
    private EditText edit_addComment;
    private RelativeLayout relaLy_addCommonEdit;

    private boolean needPopUpKeySoft=false;

    /**
     * Starts at the last full page. With 60 comments and LIMIT 25, startIndex is 35, so the first
     * request covers indexes 35 to 59; with 10 comments it clamps to 0.
     */
    public AddCommentsFragment(FeedEntity feed) {
        super();
        this.feedEntity = feed;
        if (feedEntity != null) {
            commentsTotal = feedEntity.getComments_total();
            startIndex = commentsTotal -LIMIT;
            if(startIndex<0){
                startIndex = 0;
            }
        }
    }

    /**
     * Leaves feedEntity null, in which case initData fetches nothing.
     */
    public AddCommentsFragment() {
        this(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v=        inflater.inflate(R.layout.fragment_m_add_comment, null);
        // initData must run first because it sets mContext, which initView uses to load the
        // animation and build the adapter.
        initData();
        initView();
        setEvents();
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        postBtn = (Button) v.findViewById(R.id.btn_comment_post);
        commentText = (EditText) v.findViewById(R.id.edit_addComment);
        commentList = (ListView) v.findViewById(R.id.comment_list);
        // The footer holds the loading spinner. It is added before newAdapter calls setAdapter,
        // which ListView required before Android 4.4.
        lvNews_footer = this.getActivity().getLayoutInflater()
                .inflate(R.layout.include_progressbar_foot, null);
        commentList.addFooterView(lvNews_footer);
        progressBar = (ProgressBar) lvNews_footer
                .findViewById(R.id.comments_progressBar);
        progressBar.setVisibility(View.GONE);

        relaLy_addCommon = (RelativeLayout) v.findViewById(R.id.relaLy_addCommon);
        // The input bar slides in, and when the animation ends the keyboard is shown only if
        // setNeedPopUpKeySoft(true) was called by then.
        Animation mupAnim = AnimationUtils.loadAnimation(mContext, R.anim.screen_up);
        mupAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(needPopUpKeySoft) {
                    showSoftInput();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        relaLy_addCommon.startAnimation(mupAnim);

        // Looks up the same id as commentText, so both fields refer to one view.
        edit_addComment = (EditText) v.findViewById(R.id.edit_addComment);
        relaLy_addCommonEdit = (RelativeLayout) v.findViewById(R.id.relty_addComments_eidt);

        if (adapter == null) {
            newAdapter();
        }
    }

    private void initData() {
        mContext = getContext();
        if (feedEntity != null) {
            getCommentsData();
        }
    }

    /**
     * all event of this view are set
     */
    private void setEvents() {
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text posts nothing.
                if (!TextUtils.isEmpty(commentText.getText().toString().trim())) {
                    // addComment reads commentText while building its request, so the field may be
                    // cleared only after this call.
                    addComment();
                    commentText.setText("");
                    hiddenSoftInput();
                }
            }
        });
        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set when the footer becomes the last visible row and more comments remain. It stays
            // set until the list settles idle, which triggers exactly one load.
            boolean loadMoreData = false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try{
                    // Loads more only when the footer is the last visible row, at least 10
                    // comments are loaded, and fewer than commentsTotal are loaded; with 25 of 60
                    // loaded, reaching the footer qualifies.
                    if (view.getPositionForView(lvNews_footer) == view
                            .getLastVisiblePosition()&&lvNewsDataSum>=defaultCountFromServer&&lvNewsDataSum<commentsTotal) {
                        loadMoreData = true;
                    }
                } catch (Exception e) {
                    // A failed position lookup cancels any pending load.
                    loadMoreData = false;
                    e.printStackTrace();
                }
                if (loadMoreData) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 加载更多
                        progressBar.setVisibility(View.VISIBLE);
                        // 定位到底部
                        commentList.setSelection(view.getLastVisiblePosition());
                        getCommentsData();
                        loadMoreData = false;
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // The footer row sits at index comments.size(), so a tap on it or beyond is
                // ignored.
                if (position >= comments.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), MMainActivity.class);
                intent.putExtra("FROM_FOLLOWING", true);
                // Opens the main screen with the id of the tapped comment's owner.
                intent.putExtra("moment_order_id", comments.get(position).getOwner_id());
                startActivity(intent);
            }
        });
    }

    private void getCommentsData() {
        CommentBaseTask.TaskComplatedListener mTaskComplatedListener = new CommentBaseTask.TaskComplatedListener() {
            @Override
            public void onCompleted(Object result) {
                // Treats the result as a CommentListEntity; the page is appended before the next
                // start index is computed.
                CommentListEntity commentListEntity = (CommentListEntity) result;
                CommentListResult commentListResult = commentListEntity.getResult();
                initCommentsData(commentListResult.getCommentEntities());
                // Moves back one page, for example from 35 to 10, then from 10 to 0 after
                // clamping.
                startIndex = startIndex - LIMIT;
                if(startIndex<0){
                    startIndex = 0;
                }

                adapter.setComments(comments);
                adapter.notifyDataSetChanged();
            }
        };
        GetCommentsTask.GetCommentRequest request = new GetCommentsTask.GetCommentRequest();
        request.moment_id = feedEntity.getId();
        // Shrinks the request to what remains: with 60 total and 50 loaded, LIMIT becomes 10 for
        // the last page at index 0.
        if((commentsTotal-lvNewsDataSum)<LIMIT ){
            LIMIT = commentsTotal-lvNewsDataSum;
        }
        request.limit = LIMIT;
        request.startIndex = startIndex;
        // Skips a request for the same start index as the last one, so a page is not fetched
        // twice.
        if(request.startIndex==oldStartIndex){
          return;
        }


        GetCommentsTask getCommentsTask = new GetCommentsTask(getContext(), mTaskComplatedListener, request, "View Comment");
        getCommentsTask.execute();

        // Recorded only after a request is actually sent, so a skipped request leaves it
        // unchanged.
        oldStartIndex = startIndex;
    }

    private void addComment() {
        CommentBaseTask.TaskComplatedListener mTaskComplatedListener = new CommentBaseTask.TaskComplatedListener() {
            @Override
            public void onCompleted(Object result) {
                addDeleteComment(result);
            }
        };
        AddCommentsTask.AddCommentsRequest request = new AddCommentsTask.AddCommentsRequest();
        request.momentid = feedEntity.getId();
        request.comment = commentText.getText().toString();
        AddCommentsTask getCommentsTask = new AddCommentsTask(this.getContext(),mTaskComplatedListener, request, "Comment");
        getCommentsTask.execute();
    }

    private void hiddenSoftInput() {
        try {
            // getCurrentFocus may be null or mContext may not be an Activity; the catch absorbs
            // either exception.
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus()
                    .getWindowToken(), 0); // 隐藏键盘
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used after both a post and a removal, and expects the result to hold a fresh comment page.
     * It resets all paging state to its starting values before rebuilding the list and attaching a
     * new adapter. oldStartIndex is reset to -1 so the next page request is not skipped.
     */
    private void addDeleteComment(Object result) {

        tempComments.clear();
        startIndex = 0;
        lvNewsDataSum = 0;
        tempComments.clear();
        comments.clear();
        lastPosition = 0;
        oldStartIndex = -1;
        updateData(result);

        newAdapter();

        adapter.notifyDataSetChanged();

    }

    private void newAdapter() {
        adapter = new CommonsAdapter(mContext);
        adapter.setComments(comments);
        adapter.setmRemoveTaskComplatedListener(mRemoveTaskComplatedListener);
        commentList.setAdapter(adapter);
    }

    /**
     * Inserting element count-i-1 at lastPosition+i appends the page in reverse. A page [a, b, c]
     * added after two loaded comments puts c, b, a at positions 2, 3, 4.
     */
    private void initCommentsData(List<CommentEntity> commentEntitys) {
        if (commentEntitys != null) {
            int count = commentEntitys.size();
            for (int i = 0; i < count; i++) {
                comments.add(lastPosition + i, commentEntitys.get(count - i - 1));
            }
        }
        lastPosition = comments.size();
        // The scroll check and the LIMIT trimming both read this loaded count.
        lvNewsDataSum = lastPosition;
        progressBar.setVisibility(View.GONE);
    }

    private int lvNewsDataSum;
    /**
     * Minimum number of loaded comments before scrolling may load more.
     */
    private int defaultCountFromServer = 10;
    /**
     * -1 means no request has been sent since the last reset.
     */
    private int oldStartIndex = -1;

    private void updateData(Object result) {
        tempComments.clear();
        if (result != null) {
            CommentListEntity commentListEntity = (CommentListEntity) result;
            CommentListResult commentListResult = commentListEntity
                    .getResult();
            List<CommentEntity> commentEntities = commentListResult
                    .getCommentEntities();
            initCommentsData(commentEntities);
            updateTotal(commentListResult);
            // The next start index skips what this result already holds: with 61 total, 25
            // returned and LIMIT 25, it becomes 11.
            startIndex = commentsTotal-commentEntities.size()-LIMIT;
            if(startIndex<0){
                startIndex = 0;
            }
        }
    }

    /**
     * Stores the server's new total, then writes it into the matching feed of
     * SocialMomentManager's cached list. isFromProfile chooses the profile list or the main list,
     * and only the first feed with the same id is changed.
     */
    private void updateTotal(CommentListResult commentListResult) {
        commentsTotal = commentListResult.getComments_total();
        List<FeedEntity> feedEntities;
        if (isFromProfile)
            feedEntities = SocialMomentManager.getInstance(mContext).getLastProfileMomentEntity().getResult().getFeed();
        else
            feedEntities = SocialMomentManager.getInstance(mContext).getMomentEntity().getResult().getFeed();

        for (FeedEntity feed : feedEntities) {
            if (feed.getId().equals(feedEntity.getId())) {
                feed.setComments_total(commentsTotal);
                break;
            }
        }
    }





    /**
     * newAdapter hands this listener to the adapter; its result is handled exactly like a new
     * post.
     */
    CommentBaseTask.TaskComplatedListener mRemoveTaskComplatedListener = new CommentBaseTask.TaskComplatedListener() {
        @Override
        public void onCompleted(Object result) {
            addDeleteComment(result);
        }
    };

    /**
     * Takes effect only if called before the input bar animation ends.
     */
    public void setNeedPopUpKeySoft(boolean needPopUpKeySoft) {
        this.needPopUpKeySoft = needPopUpKeySoft;
    }
    /**
     * Focuses commentText before asking for the keyboard so the keyboard opens for that field;
     * does nothing before initView has run.
     */
    private void showSoftInput()
    {
        // 得到InputMethodManager的实例
        if(commentText==null) return;
        InputMethodManager inputMethodManager =
                (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager!=null)
        {
            // 显示输入法
            commentText.requestFocus();

            inputMethodManager.showSoftInput(commentText, 0);
        }
    }



    public void hideSoftInput() {
        {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard only while it is serving commentText.
            if (imm != null && imm.isActive(commentText)) {
                imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Chooses which cached feed list updateTotal writes the new total into.
     */
    public void setFromProfile(boolean isFromProfile) {
        this.isFromProfile = isFromProfile;
    }



}
