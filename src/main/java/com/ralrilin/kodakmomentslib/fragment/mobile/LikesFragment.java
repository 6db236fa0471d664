/*
 * Lists the users who liked one feed moment and lets the user open a tapped user's moments. When a
 * FeedEntity is given, two tasks are started together: one loads a page of likes and one loads the
 * current user's following and follow-request lists. Each callback sets its own flag, and the
 * LikesAdapter is built only once both flags are true. Returning from the opened activity reloads
 * the follow lists from KAAccountManager and rebuilds the adapter.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.home.MMainActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.LikesAdapter;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowingEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.likes.LikeEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.likes.LikeListEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.likes.LikeListResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.thread.comments.CommentBaseTask;
import com.ralrilin.kodakmomentslib.thread.follow.GetFollowInfoForUserTask;
import com.ralrilin.kodakmomentslib.thread.likes.GetLikesTask;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LikesFragment extends Fragment {
    private View v;
    private ListView likesList;
    /**
     * Likes gathered so far, in display order; the adapter is given this same list.
     */
    private List<LikeEntity> likes = new ArrayList<LikeEntity>();
    private List<LikeEntity> tempLikes = new ArrayList<LikeEntity>();
    private Context mContext;
    private RelativeLayout relaLy_likes;
    /**
     * Number of likes loaded so far; getLikesData uses it to shrink the page when fewer than LIMIT
     * are left.
     */
    private int lvNewsDataSum;
    private int lastPosition = 0;
    /**
     * Page size. getLikesData can lower it permanently, and later startIndex values are computed
     * from the lowered value.
     */
    private int LIMIT = 25;
    private int startIndex = 0;
    private ProgressBar progressBar;
    private View lvNews_footer;
    /**
     * One flag per request; both must be true before newAdapter builds the list adapter.
     */
    private boolean isGetFollowInfo = false, isGetLikesInfo = false;
    int likesTotal = 0;
    private List<FollowingEntity> followingEntityList = new ArrayList<FollowingEntity>();
    private List<FollowingEntity> followRequestSentEntityList = new ArrayList<FollowingEntity>();
    private LikesAdapter adapter;
    private FeedEntity feedEntity;

    /**
     * startIndex points at the last LIMIT likes and is clamped at zero. For example, 40 likes
     * gives 40 − 25 = 15, and 10 likes gives 0.
     */
    public LikesFragment(FeedEntity feedEntity) {
        this.feedEntity = feedEntity;
        if (feedEntity != null) {
            likesTotal = feedEntity.getLikes_total();
            startIndex = likesTotal - LIMIT;
            if (startIndex < 0) {
                startIndex = 0;
            }
        }
    }

    /**
     * With no feed, initData starts no requests and the list stays empty.
     */
    public LikesFragment() {
        this(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_m_likes, null);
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

    /**
     * The footer's progress bar starts hidden, and initCommentsData hides it again after each
     * page.
     */
    private void initView() {
        likesList = (ListView) v.findViewById(R.id.likes_list);
        //Adding footer with the progress bar
        lvNews_footer = getActivity().getLayoutInflater().inflate(R.layout.include_progressbar_foot, null);
        likesList.addFooterView(lvNews_footer);
        progressBar = (ProgressBar) lvNews_footer.findViewById(R.id.comments_progressBar);
        progressBar.setVisibility(View.GONE);

        relaLy_likes = (RelativeLayout) v.findViewById(R.id.relaLy_likes);

        // Needs mContext, which is why onCreateView runs initData before initView.
        Animation mupAnim = AnimationUtils.loadAnimation(mContext, R.anim.screen_up);
        relaLy_likes.startAnimation(mupAnim);
    }

    private void initData() {
        mContext = getContext();
        if (feedEntity != null) {
            getLikesData();
            getFollowInfForUserData();
        }
    }


    private void setEvents() {
        likesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, MMainActivity.class);
                intent.putExtra("FROM_FOLLOWING", true);
                // The tapped row's owner id and display name are passed to MMainActivity; coming
                // back from it triggers onActivityResult.
                intent.putExtra("moment_order_id", likes.get(position).getOwner_id());
                intent.putExtra("moment_user_name", likes.get(position).getOwner_display_name());
                getActivity().startActivityForResult(intent, 100);
            }
        });
    }




    private void getLikesData() {
        CommentBaseTask.TaskComplatedListener mTaskComplatedListener = new CommentBaseTask.TaskComplatedListener() {
            @Override
            public void onCompleted(Object result) {
                LikeListEntity likeListEntity = (LikeListEntity) result;
                LikeListResult likesListResult = likeListEntity.getResult();
                initCommentsData(likesListResult.getLikes());

                isGetLikesInfo = true;

                // startIndex is recomputed from the feed's total and the current LIMIT, clamped at
                // zero.
                startIndex = feedEntity.getLikes_total() - LIMIT;
                if (startIndex < 0) {
                    startIndex = 0;
                }
                // The first page builds the adapter only if the follow info has already arrived;
                // later pages just refresh the existing adapter.
                if (adapter == null) {
                    newAdapter(isGetFollowInfo, isGetLikesInfo);
                } else {
                    adapter.setLikes(likes);
                    adapter.notifyDataSetChanged();
                }
            }
        };

        GetLikesTask.GetLikesRequest request = new GetLikesTask.GetLikesRequest();
        // Shrinks the page to the likes that are left. For example, with 10 likes and none loaded,
        // LIMIT becomes 10 and startIndex is 0.
        if (likesTotal - lvNewsDataSum < LIMIT) {
            LIMIT = likesTotal - lvNewsDataSum;
        }
        request.moment_id = feedEntity.getId();
        request.limit = LIMIT;
        request.startIndex = startIndex;
        new GetLikesTask(getContext(), mTaskComplatedListener, request, "View Like").execute();
    }


    private void getFollowInfForUserData() {
        CommentBaseTask.TaskComplatedListener mTaskComplatedListener = new CommentBaseTask.TaskComplatedListener() {
            @Override
            public void onCompleted(Object result) {
                FollowEntity followEntity = (FollowEntity) result;
                FollowResult followResult = followEntity.getResult();
                followingEntityList = followResult.getFollowing();
                followRequestSentEntityList = followResult.getFollowrequest_sent();

                isGetFollowInfo = true;
                // The adapter is built here only if the likes request finished first; otherwise
                // the likes callback builds it.
                if (adapter == null) {
                    newAdapter(isGetFollowInfo, isGetLikesInfo);
                }
            }
        };
        GetFollowInfoForUserTask.GetFollowInfoForUserRequest request = new GetFollowInfoForUserTask.GetFollowInfoForUserRequest();
        request.id = "";
        new GetFollowInfoForUserTask(getContext(), mTaskComplatedListener, request).execute();
    }

    private void hiddenSoftInput() {
        try {
            // Any failure is caught and printed, including the case where no view has focus and
            // getCurrentFocus() returns null.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whichever of the two callbacks arrives second creates the adapter. A call made while either
     * flag is false does nothing.
     */
    private void newAdapter(boolean isGetFollowInfo, boolean isGetLikesInfo) {
        if (isGetFollowInfo && isGetLikesInfo) {
            adapter = new LikesAdapter(mContext);
            adapter.setFollowRequestSentEntityList(followRequestSentEntityList);
            adapter.setFollowingEntityList(followingEntityList);
            adapter.setLikes(likes);
            likesList.setAdapter(adapter);
        }
    }

    private void initCommentsData(List<LikeEntity> likeEntitys) {
        if (likeEntitys != null) {
            int count = likeEntitys.size();
            for (int i = 0; i < count; i++) {
                // Each page is added in reverse, after the existing items. For example, a response
                // of [a, b, c] with lastPosition 2 puts c, b and a at indices 2, 3 and 4.
                likes.add(lastPosition + i, likeEntitys.get(count - i - 1));
            }
        }
        // lastPosition and lvNewsDataSum are both set to the new list size, so the next page is
        // added after it and the remaining count stays correct.
        lastPosition = likes.size();
        lvNewsDataSum = lastPosition;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Works from the response's own likes_total instead of the feed's, then clamps startIndex at
     * zero in the same way.
     */
    private void updateData(Object result) {
        tempLikes.clear();
        if (result != null) {
            LikeListResult likesListResult = (LikeListResult) result;
            List<LikeEntity> likeEntities = likesListResult.getLikes();
            initCommentsData(likeEntities);
            likesTotal = likesListResult.getLikes_total();

            startIndex = likesTotal - LIMIT;

            if (startIndex < 0) {
                startIndex = 0;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Follow lists are replaced only when the account manager has a result. A fresh adapter is
        // then built, if both loads are done, so the follow state shown matches any change made in
        // the opened activity.
        FollowResult followResult = KAAccountManager.getInstance().getFollowResult();
        if (followResult != null) {
            followingEntityList = followResult.getFollowing();
            followRequestSentEntityList = followResult.getFollowrequest_sent();
        }
        newAdapter(isGetFollowInfo, isGetLikesInfo);
    }
}
