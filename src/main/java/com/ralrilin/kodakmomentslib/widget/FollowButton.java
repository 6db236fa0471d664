/*
 * A LinearLayout that inflates a follow pill and shows one follow state for the user set by
 * setUserId. A click reads the current settled state, starts a FollowUserTask or UnFollowUserTask,
 * and switches to the spinner at once. The task's listener then either works out the new state
 * from the returned following and request-sent lists or, on a null result, redraws the last
 * settled state. initViews is the one place that draws a state, and callers must give it a state
 * before the first click, because the click handler reads the stored state.
 */
package com.ralrilin.kodakmomentslib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.LikesAdapter;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowingEntity;
import com.ralrilin.kodakmomentslib.thread.comments.CommentBaseTask;
import com.ralrilin.kodakmomentslib.thread.follow.FollowUserTask;
import com.ralrilin.kodakmomentslib.thread.follow.UnFollowUserTask;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;

import java.util.List;

public class FollowButton extends LinearLayout {

    private Context mContext;
    private ImageView vIvTitleLogo;
    private TextView  vTxtTitle;
    private LinearLayout follow_button;
    private ProgressBar wattingProgressBar;
    private boolean isSelected = false;
    private boolean isPrivate;
    private String userId;
    /**
     * Last settled state drawn by initViews. Only following, follow and requested are stored here;
     * the spinner and myself states are not, so a task with no result can fall back to this value.
     */
    private AppConstants.FollowButtonState state;
    /**
     * Optional. When set, each non-null task result also pushes the fresh following and
     * request-sent lists into it.
     */
    private LikesAdapter adapter;
    /**
     * Together with isFromSuggest, picks the analytics key for follow clicks. Search is checked
     * first, so it wins when both flags are set.
     */
    private boolean isFromSearch = false;
    private boolean isFromSuggest = false;
    private String mTitle;
    private int mLeftImageRes;
    /**
     * Event key passed to FollowUserTask; it is rewritten on every follow click.
     */
    private String localyticsEventKey;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads the custom attributes before init inflates the layout. The TypedArray is recycled
        // once the values are copied out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FollowButtonWidget);
        mTitle = a.getString(R.styleable.FollowButtonWidget_rightText);
        mLeftImageRes = a.getResourceId(R.styleable.FollowButtonWidget_leftImage, 0);
        isSelected = a.getBoolean(R.styleable.FollowButtonWidget_isSelected, false);
        mContext = context;
        a.recycle();
        // Only inflates and wires the click. No state is drawn here, so the stored state stays
        // null until a caller calls initViews.
        init(context);
    }

    /**
     * These lookups only work after the layout has been inflated into this view in init.
     */
    private void findViews() {
        vIvTitleLogo = (ImageView) findViewById(R.id.img_follow_image);
        vTxtTitle = (TextView) findViewById(R.id.txt_follow_title);
        follow_button = (LinearLayout) findViewById(R.id.follow_button);
        wattingProgressBar = (ProgressBar) findViewById(R.id.waitting_progressBar);
    }

    public void init(Context context){
        // Inflates view_follow_button with this layout as the parent, so findViews can find the
        // children on this view.
        inflate(context, R.layout.view_follow_button, this);
        findViews();
        follow_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Following and requested both start an unfollow task, so tapping a pending
                // request withdraws it. Follow starts a follow task.
                if (state.isFollowing()) {
                    UnFollowUser();
                } else if (state.isFollow()) {
                    FollowUser();
                } else if (state.isRequested()) {
                    UnFollowUser();
                }
                // Runs right after the task is started, not when it ends. The spinner stays until
                // the task result calls `updateButtonStateAfterClick`. A null result restores the
                // last settled state.
                initViews(AppConstants.FollowButtonState.WATTING);
            }
        });
    }

    public void initViews(AppConstants.FollowButtonState state) {
        // Resets visibility first so every state starts from the same base: spinner hidden, icon
        // and pill shown.
        wattingProgressBar.setVisibility(GONE);
        vIvTitleLogo.setVisibility(VISIBLE);
        follow_button.setVisibility(VISIBLE);
        if (state.isFollowing()) {
            this.state = state;
            vIvTitleLogo.setImageResource(R.drawable.icon_followers_check);
            vTxtTitle.setText(mContext.getResources().getString(R.string.following));
            vTxtTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            follow_button.setBackgroundResource(R.drawable.round_black_background);
        } else if (state.isFollow()) {
            this.state = state;
            vIvTitleLogo.setImageResource(R.drawable.icon_followers_add);
            vTxtTitle.setText(mContext.getResources().getString(R.string.follow));
            vTxtTitle.setTextColor(mContext.getResources().getColor(R.color.ke_darkgrey));
            follow_button.setBackgroundResource(R.drawable.round_background);
        }  else if (state.isWatting()) {
            wattingProgressBar.setVisibility(VISIBLE);
            vIvTitleLogo.setVisibility(GONE);
        } else if (state.isMyself()) {
            follow_button.setVisibility(GONE);
        } else if (state.isRequested()) {
            this.state = state;
            vIvTitleLogo.setImageResource(R.drawable.icon_followers_check);
            vTxtTitle.setText(mContext.getResources().getString(R.string.requested));
            vTxtTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            follow_button.setBackgroundResource(R.drawable.round_black_background);
        }
        // The listener receives the state passed in, including the spinner and myself, not only
        // the stored state.
        if (onStateChangeListener != null) {
            onStateChangeListener.StateChangeListener(state);
        }
        this.invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Starts a follow request for userId; the listener maps the server's reply back to a button
     * state.
     */
    private void FollowUser() {
        CommentBaseTask.TaskComplatedListener mTaskComplatedListener = new CommentBaseTask.TaskComplatedListener() {

            @Override
            public void onCompleted(Object result) {
                // A null result means the task gave no data. Redrawing the stored state removes
                // the spinner without changing the state.
                if (result != null) {
                    FollowEntity followEntity = (FollowEntity) result;
                    List<FollowingEntity> followingEntityList = followEntity.getResult().getFollowing();
                    List<FollowingEntity> followRequestSentEntityList = followEntity.getResult()
                                                                                    .getFollowrequest_sent();
                    if (adapter != null) {
                        adapter.setFollowingEntityList(followingEntityList);
                        adapter.setFollowRequestSentEntityList(followRequestSentEntityList);
                    }
                    updateButtonStateAfterClick(followingEntityList, followRequestSentEntityList);
                } else {
                    initViews(state);
                }
            }
        };
        FollowUserTask.FollowUserRequest request = new FollowUserTask.FollowUserRequest();
        request.id = userId;
        // Search and suggested sources record an extra Follow event here and also pass their own
        // key to the task. Any other source passes Follow as the key and records nothing here.
        if (isFromSearch) {
            localyticsEventKey = "Follow from Search";
            KMLocalyticsUtil.recordLocalyticsEvents(mContext, "Follow");
        } else if (isFromSuggest) {
            localyticsEventKey = "Follow from Suggested People";
            KMLocalyticsUtil.recordLocalyticsEvents(mContext, "Follow");
        } else {
            localyticsEventKey = "Follow";
        }
        FollowUserTask followUserTask = new FollowUserTask(mContext, mTaskComplatedListener,
                                                           request, localyticsEventKey);
        followUserTask.execute();
    }

    /**
     * Same flow as FollowUser, but it uses UnFollowUserTask with the fixed key Unfollow. It runs
     * for both the following and the requested states.
     */
    private void UnFollowUser() {
        CommentBaseTask.TaskComplatedListener mTaskComplatedListener = new CommentBaseTask.TaskComplatedListener() {

            @Override
            public void onCompleted(Object result) {
                if (result != null) {
                    FollowEntity followEntity = (FollowEntity) result;
                    List<FollowingEntity> followingEntityList = followEntity.getResult().getFollowing();
                    List<FollowingEntity> followRequestSentEntityList = followEntity.getResult()
                                                                                    .getFollowrequest_sent();
                    if (adapter != null) {
                        adapter.setFollowingEntityList(followingEntityList);
                        adapter.setFollowRequestSentEntityList(followRequestSentEntityList);
                    }
                    updateButtonStateAfterClick(followingEntityList, followRequestSentEntityList);
                } else {
                    initViews(state);
                }
            }
        };
        UnFollowUserTask.UnFollowUserRequest request = new UnFollowUserTask.UnFollowUserRequest();
        request.id = userId;
        UnFollowUserTask unfollowUserTask = new UnFollowUserTask(mContext, mTaskComplatedListener,
                                                                 request,
                                                                 "Unfollow");
        unfollowUserTask.execute();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAdapter(LikesAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Picks the new state by searching the returned lists for userId. A match in following gives
     * following; otherwise a match in request-sent gives requested; otherwise the button stays on
     * follow. Example: if userId is absent from following but present in request-sent, the button
     * ends as requested.
     */
    private void updateButtonStateAfterClick(final List<FollowingEntity> followingEntityList,
                                             final List<FollowingEntity> followRequestSentEntityList) {
        // Follow is drawn first as the default. A later match redraws, so the state listener can
        // fire twice for one result.
        initViews(AppConstants.FollowButtonState.FOLLOW);
        if (followingEntityList != null) {
            for (FollowingEntity entity: followingEntityList) {
                // The search returns on the first match, so a following match takes priority over
                // any request-sent entry.
                if (entity.getId().equals(userId)) {
                    initViews(AppConstants.FollowButtonState.FOLLOWING);
                    return;
                }
            }
        }
        if (followRequestSentEntityList != null) {
            for (FollowingEntity entity: followRequestSentEntityList) {
                if (entity.getId().equals(userId)) {
                    initViews(AppConstants.FollowButtonState.REQUESTED);
                    return;
                }
            }
        }
    }

    public interface OnStateChangeListener {
        void StateChangeListener(AppConstants.FollowButtonState state);
    }
    /**
     * Public, and called by initViews after every redraw when non-null.
     */
    public OnStateChangeListener onStateChangeListener;

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public void setIsFromSearch(boolean isFromSearch){
        this.isFromSearch = isFromSearch;
    }
    public void setIsFromSuggest(boolean isFromSuggest){
        this.isFromSuggest = isFromSuggest;
    }
}
