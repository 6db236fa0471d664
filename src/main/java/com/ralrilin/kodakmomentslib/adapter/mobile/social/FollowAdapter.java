/*
 * Shows a user's follow list in a RecyclerView. The rows come either as one flat list or, for the
 * signed-in user's own followers with pending requests, as four sections: a requests title, the
 * incoming requests, a followers title, then the followers. getItemViewType and getItemCount apply
 * the same rule to choose the sectioned layout, and onBindViewHolder turns each position back into
 * a list index with the same offsets. Each row's follow button state is looked up in the following
 * and sent-request lists and checked against the signed-in user's id. Approving or declining a
 * request runs a background task, then refetches every follow list through updateFollowInfo and
 * redraws the whole list.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile.social;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.home.MMainActivity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowingEntity;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.thread.comments.CommentBaseTask;
import com.ralrilin.kodakmomentslib.thread.follow.ApproveFollowRequestTask;
import com.ralrilin.kodakmomentslib.thread.follow.DeclineFollowRequestTask;
import com.ralrilin.kodakmomentslib.thread.follow.GetFollowInfoForUserTask;
import com.ralrilin.kodakmomentslib.util.ImageLoaderUtil;
import com.ralrilin.kodakmomentslib.widget.CircleImageView;
import com.ralrilin.kodakmomentslib.widget.FollowButton;

import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Rows shown in the follower section or the flat list. Which list it holds depends on the
     * constructor and the type, and an approve or decline refresh replaces it with the followers
     * list.
     */
    private List<FollowingEntity> followEntityList;
    /**
     * Users the signed-in user follows; a row whose id is here shows the FOLLOWING button state.
     */
    private List<FollowingEntity> followingEntityList;
    /**
     * Users the signed-in user has asked to follow; a row whose id is here but not in the
     * following list shows REQUESTED.
     */
    private List<FollowingEntity> followRequestSentEntityList;
    /**
     * Incoming follow requests; in the sectioned layout they fill positions 1 up to this list's
     * size.
     */
    private List<FollowingEntity> followRequestReveiceEntityList;
    private AppConstants.FollowType type;
    private boolean isFromSearch = false;
    /**
     * When true the sectioned layout is never used and the count is just the size of
     * followEntityList.
     */
    private boolean isOtherUser = false;
    private boolean isFromsuggest = false;
    /**
     * Read once when the adapter is built; rows with this id get the MYSELF button state.
     */
    private String userId = KAAccountManager.getInstance().getUserAccountInfo().getMomentsFeedUserId();


    /**
     * Passes null for both request lists, so every row is DEFAULT. For the FOLLOWER type with
     * isOtherUser false, getItemCount returns 0 while the received list is null.
     */
    public FollowAdapter(Context context, List<FollowingEntity> followingEntityList, List<FollowingEntity> followerEntityList, List<FollowingEntity> suggestEntityList, AppConstants.FollowType type) {
        this(context, followingEntityList, followerEntityList, null, null, suggestEntityList, type);
    }


    /**
     * Picks the shown list from the type: followers, following or suggestions, while the following
     * list is always kept for button states. If the type matches none of the three,
     * followEntityList stays null and the count is 0.
     */
    public FollowAdapter(Context context, List<FollowingEntity> followingEntityList, List<FollowingEntity> followEntitys, List<FollowingEntity> followRequestSentEntityList, List<FollowingEntity> followRequestReveiceEntityList, List<FollowingEntity> suggestEntityList, AppConstants.FollowType type) {
        this.mContext = context;
        if (type.isFollower()) {
            this.followEntityList = followEntitys;
        }
        if (type.isFollowing()) {
            this.followEntityList = followingEntityList;
        }
        if (type.isSuggest()) {
            this.followingEntityList = followingEntityList;
            this.followEntityList = suggestEntityList;
        }
        this.followingEntityList = followingEntityList;
        this.followRequestSentEntityList = followRequestSentEntityList;
        this.followRequestReveiceEntityList = followRequestReveiceEntityList;
        this.type = type;
    }


    /**
     * Takes the shown list directly and the following and both request lists from one
     * FollowResult, which must not be null.
     */
    public FollowAdapter(Context context, List<FollowingEntity> userFollowEntityList, FollowResult followResult, AppConstants.FollowType type) {
        this.mContext = context;
        this.followEntityList = userFollowEntityList;
        this.followingEntityList = followResult.getFollowing();
        this.followRequestSentEntityList = followResult.getFollowrequest_sent();
        this.followRequestReveiceEntityList = followResult.getFollowrequest_received();
        this.type = type;
    }

    /**
     * Passed to each row's FollowButton in onBindViewHolder, so it only reaches rows bound after
     * this call.
     */
    public void setIsFromSearch(boolean isFromSearch) {
        this.isFromSearch = isFromSearch;
    }

    /**
     * Like isFromSearch, handed to each FollowButton when a row is bound.
     */
    public void setIsFromsuggest(boolean isFromsuggest) {
        this.isFromsuggest = isFromsuggest;
    }

    /**
     * Both title kinds share the item_follow_title layout, and both follower kinds use item_like
     * with FollowerViewHolder; a title's wording is chosen later in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == FOLLOW_LIST_TYPE.FOLLOW_RECEIVE_TITLE.ordinal()) {
            holder = new TitileViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_follow_title, parent, false));
        } else if (viewType == FOLLOW_LIST_TYPE.FOLLOW_RECEIVE.ordinal()) {
            holder = new FollowReceiveViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_follow_receive, parent, false));
        } else if (viewType == FOLLOW_LIST_TYPE.FOLLOWER_TITLE.ordinal()) {
            holder = new TitileViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_follow_title, parent, false));
        }
        if (viewType == FOLLOW_LIST_TYPE.FOLLOWER.ordinal()) {
            holder = new FollowerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_like, parent, false));
        }
        if (viewType == FOLLOW_LIST_TYPE.DEFAULT.ordinal()) {
            holder = new FollowerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_like, parent, false));
        }
        return holder;
    }


    /**
     * Sectioned only for the FOLLOWER type with pending requests and isOtherUser false. With three
     * requests, position 0 is the requests title, 1 to 3 are requests, 4 is the followers title
     * and 5 onward are followers. Every other case gives DEFAULT at every position.
     */
    @Override
    public int getItemViewType(int position) {
        if (type == AppConstants.FollowType.FOLLOWER && followRequestReveiceEntityList != null && followRequestReveiceEntityList.size() > 0 && !isOtherUser) {
            if (position == 0) {
                return FOLLOW_LIST_TYPE.FOLLOW_RECEIVE_TITLE.ordinal();
            }
            if (position <= followRequestReveiceEntityList.size()) {
                return FOLLOW_LIST_TYPE.FOLLOW_RECEIVE.ordinal();
            }
            if (position == followRequestReveiceEntityList.size() + 1) {
                return FOLLOW_LIST_TYPE.FOLLOWER_TITLE.ordinal();
            }
            if (position > followRequestReveiceEntityList.size() + 1) {
                return FOLLOW_LIST_TYPE.FOLLOWER.ordinal();
            }
        }
        return FOLLOW_LIST_TYPE.DEFAULT.ordinal();
    }

    /**
     * Asks getItemViewType again so the kind handled here matches the holder made for this
     * position; each branch casts the holder to the class onCreateViewHolder made for that kind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder myViewHolder,
                                 int position) {
        final int itemViewType = getItemViewType(position);
        if (itemViewType == FOLLOW_LIST_TYPE.FOLLOW_RECEIVE_TITLE.ordinal()) {
            // A FOLLOW_RECEIVE_TITLE row only occurs at position 0, so it gets the requests
            // heading with its divider hidden.
            if (position == 0) {
                ((TitileViewHolder) myViewHolder).tvTitle.setText(mContext.getResources().getString(R.string.follower_requests));
                ((TitileViewHolder) myViewHolder).divide.setVisibility(View.GONE);
            } else {
                ((TitileViewHolder) myViewHolder).tvTitle.setText(mContext.getResources().getString(R.string.current_followers));
                ((TitileViewHolder) myViewHolder).divide.setVisibility(View.VISIBLE);
            }
        } else if (itemViewType == FOLLOW_LIST_TYPE.FOLLOWER_TITLE.ordinal()) {
            // FOLLOWER_TITLE sits just after the last request and never at 0, so it takes the
            // followers heading with the divider shown.
            if (position == 0) {
                ((TitileViewHolder) myViewHolder).tvTitle.setText(mContext.getResources().getString(R.string.follower_requests));
                ((TitileViewHolder) myViewHolder).divide.setVisibility(View.GONE);
            } else {
                ((TitileViewHolder) myViewHolder).tvTitle.setText(mContext.getResources().getString(R.string.current_followers));
                ((TitileViewHolder) myViewHolder).divide.setVisibility(View.VISIBLE);
            }
        } else if (itemViewType == FOLLOW_LIST_TYPE.FOLLOW_RECEIVE.ordinal()) {
            // One is subtracted for the title row: position 1 is request index 0.
            final FollowingEntity followReceiveEntity = followRequestReveiceEntityList.get(position - 1);
            ImageLoaderUtil.loadImageConsiderExif(followReceiveEntity.getAvatar(), ((FollowReceiveViewHolder) myViewHolder).avatar);
            ((FollowReceiveViewHolder) myViewHolder).tvName.setText(followReceiveEntity.getLast_name() + " " + followReceiveEntity.getFirst_name());
            ((FollowReceiveViewHolder) myViewHolder).imgApprove.setOnClickListener(new View.OnClickListener() {
                // Swaps the buttons for a spinner while the task runs; updateFollowInfo shows the
                // buttons again after the refetch.
                @Override
                public void onClick(View v) {
                    ((FollowReceiveViewHolder) myViewHolder).progressBar.setVisibility(View.VISIBLE);
                    ((FollowReceiveViewHolder) myViewHolder).linearApproveDecline.setVisibility(View.GONE);
                    // The task's own result is ignored; the lists are refreshed by refetching
                    // everything.
                    CommentBaseTask.TaskComplatedListener mTaskComplatedListener = new CommentBaseTask.TaskComplatedListener() {
                        @Override
                        public void onCompleted(Object results) {
                            updateFollowInfo(myViewHolder);
                        }
                    };
                    ApproveFollowRequestTask.RequestedToFollowRequest followRequest = new ApproveFollowRequestTask.RequestedToFollowRequest();
                    followRequest.id = followReceiveEntity.getId();
                    new ApproveFollowRequestTask(mContext, mTaskComplatedListener, followRequest).execute();

                }
            });
            ((FollowReceiveViewHolder) myViewHolder).imgDecline.setOnClickListener(new View.OnClickListener() {
                // Same flow as approve, but sends the request id to the decline task.
                @Override
                public void onClick(View v) {
                    ((FollowReceiveViewHolder) myViewHolder).progressBar.setVisibility(View.VISIBLE);
                    ((FollowReceiveViewHolder) myViewHolder).linearApproveDecline.setVisibility(View.GONE);
                    CommentBaseTask.TaskComplatedListener mTaskComplatedListener = new CommentBaseTask.TaskComplatedListener() {
                        @Override
                        public void onCompleted(Object results) {
                            updateFollowInfo(myViewHolder);
                        }
                    };
                    DeclineFollowRequestTask.UnRequestedToFollowRequest followRequest = new DeclineFollowRequestTask.UnRequestedToFollowRequest();
                    followRequest.id = followReceiveEntity.getId();
                    new DeclineFollowRequestTask(mContext, mTaskComplatedListener, followRequest).execute();
                }
            });

            ((FollowReceiveViewHolder) myViewHolder).itemContainer.setOnClickListener(new View.OnClickListener() {
                // Opens MMainActivity with FROM_FOLLOWING set and the requesting user's id under
                // the moment_order_id key.
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MMainActivity.class);
                    intent.putExtra("FROM_FOLLOWING", true);
                    intent.putExtra("moment_order_id", followReceiveEntity.getId());
                    mContext.startActivity(intent);
                }
            });
        } else if (itemViewType == FOLLOW_LIST_TYPE.FOLLOWER.ordinal()) {
            // Skips the requests title, the requests and the followers title: with three requests,
            // position 5 maps to follower index 0.
            final FollowingEntity followEntity = followEntityList.get((position - followRequestReveiceEntityList.size() - 2));
            ImageLoaderUtil.loadImageConsiderExif(followEntity.getAvatar(), ((FollowerViewHolder) myViewHolder).avatar);
            ((FollowerViewHolder) myViewHolder).text.setText(followEntity.getDisplay_name());
            ((FollowerViewHolder) myViewHolder).followButton.setUserId(followEntity.getId());
            ((FollowerViewHolder) myViewHolder).followButton.setIsFromSearch(isFromSearch);
            ((FollowerViewHolder) myViewHolder).followButton.setIsFromSuggest(isFromsuggest);
            // Runs after the id and flags are set, so the button state matches this row's user.
            setFollowButtonState(followEntity.getId(), ((FollowerViewHolder) myViewHolder).followButton);

            ((FollowerViewHolder) myViewHolder).itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MMainActivity.class);
                    intent.putExtra("FROM_FOLLOWING", true);
                    intent.putExtra("moment_order_id", followEntity.getId());
                    mContext.startActivity(intent);

                }
            });
        } else if (itemViewType == FOLLOW_LIST_TYPE.DEFAULT.ordinal()) {
            // In the flat list the position is the index directly.
            final FollowingEntity followEntity = followEntityList.get(position);
            ImageLoaderUtil.loadImageConsiderExif(followEntity.getAvatar(), ((FollowerViewHolder) myViewHolder).avatar);
            ((FollowerViewHolder) myViewHolder).text.setText(followEntity.getDisplay_name());
            ((FollowerViewHolder) myViewHolder).followButton.setUserId(followEntity.getId());
            ((FollowerViewHolder) myViewHolder).followButton.setIsFromSearch(isFromSearch);
            ((FollowerViewHolder) myViewHolder).followButton.setIsFromSuggest(isFromsuggest);
            setFollowButtonState(followEntity.getId(), ((FollowerViewHolder) myViewHolder).followButton);

            ((FollowerViewHolder) myViewHolder).itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same navigation as the other rows, carrying this row's user id.
                    Intent intent = new Intent(mContext, MMainActivity.class);
                    intent.putExtra("FROM_FOLLOWING", true);
                    intent.putExtra("moment_order_id", followEntity.getId());
                    mContext.startActivity(intent);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Mirrors getItemViewType. The sectioned count adds two title rows, so three requests and
        // ten followers give 15. The FOLLOWER type needs both lists non-null, otherwise the count
        // stays 0.
        int count = 0;
        if (isOtherUser) {
            if (followEntityList != null) {
                count = followEntityList.size();
            }
        } else {
            if (type != AppConstants.FollowType.FOLLOWER) {
                if (followEntityList != null) {
                    count = followEntityList.size();
                }
            } else {
                if (followRequestReveiceEntityList != null && followEntityList != null) {
                    if (followRequestReveiceEntityList.size() > 0) {
                        count = followRequestReveiceEntityList.size() + followEntityList.size() + 2;
                    } else {
                        count = followEntityList.size();
                    }
                }
            }
        }
        return count;
    }


    /**
     * Holds the heading text and divider from item_follow_title; onBindViewHolder sets both on
     * every bind because holders are reused across positions.
     */
    class TitileViewHolder extends RecyclerView.ViewHolder {
        View divide;
        TextView tvTitle;


        public TitileViewHolder(View itemView) {
            super(itemView);
            divide = itemView.findViewById(R.id.divide_follow_title);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_follow_title);
        }
    }


    /**
     * Views of one incoming request row; progressBar and linearApproveDecline are toggled so that
     * only one of them shows while a request is processed.
     */
    class FollowReceiveViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView tvName;
        RelativeLayout itemContainer;
        ImageView imgApprove;
        ImageView imgDecline;
        ProgressBar progressBar;
        LinearLayout linearApproveDecline;

        public FollowReceiveViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_follow_receive_photo);
            tvName = (TextView) itemView.findViewById(R.id.txt_follow_receive_common);
            itemContainer = (RelativeLayout) itemView.findViewById(R.id.relative_follow_receive_item_container);
            imgApprove = (ImageView) itemView.findViewById(R.id.img_approve_follow);
            imgDecline = (ImageView) itemView.findViewById(R.id.img_decline_follow);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_follow_approve_decline);
            linearApproveDecline = (LinearLayout) itemView.findViewById(R.id.linear_approve_decline);
        }
    }

    /**
     * Row holder used for both the follower section and the flat list.
     */
    class FollowerViewHolder extends RecyclerView.ViewHolder {
        FollowButton followButton;
        CircleImageView avatar;
        TextView text;
        RelativeLayout itemContainer;

        public FollowerViewHolder(View itemView) {
            super(itemView);
            followButton = (FollowButton) itemView.findViewById(R.id.likes_follow);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_like_photo);
            text = (TextView) itemView.findViewById(R.id.txt_like_common);
            itemContainer = (RelativeLayout) itemView.findViewById(R.id.relative_like_item_container);
        }
    }


    /**
     * Starts from FOLLOW and stops at the first match, so an id in the following list shows
     * FOLLOWING even if it is also in the sent-request list. id must be non-null because equals is
     * called on it.
     */
    private void setFollowButtonState(String id, FollowButton followButton) {

        if (id.equals(userId)) {
            followButton.initViews(AppConstants.FollowButtonState.MYSELF);
        } else {
            followButton.initViews(AppConstants.FollowButtonState.FOLLOW);
            if (followingEntityList != null) {
                for (FollowingEntity followingEntity : followingEntityList) {
                    if (followingEntity.getId().equals(id)) {
                        followButton.initViews(AppConstants.FollowButtonState.FOLLOWING);
                        return;
                    }
                }
            }
            if (followRequestSentEntityList != null) {
                for (FollowingEntity followingEntity : followRequestSentEntityList) {
                    if (followingEntity.getId().equals(id)) {
                        followButton.initViews(AppConstants.FollowButtonState.REQUESTED);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Replaces the following and both request lists but not the shown list, and does not notify,
     * so nothing is redrawn until notifyDataSetChanged is called. A new received list can switch
     * the sectioned layout on or off.
     */
    public void setFollowResult(FollowEntity followEntity) {
        followingEntityList = followEntity.getResult().getFollowing();
        followRequestReveiceEntityList = followEntity.getResult().getFollowrequest_received();
        followRequestSentEntityList = followEntity.getResult().getFollowrequest_sent();
    }


    /**
     * Ordinals serve as the view type ints, so getItemViewType and onCreateViewHolder both match
     * on the same constants.
     */
    enum FOLLOW_LIST_TYPE {
        FOLLOWER, FOLLOWER_TITLE, FOLLOW_RECEIVE, FOLLOW_RECEIVE_TITLE, DEFAULT
    }

    /**
     * Other users' lists never show request sections; the flag is read on every count and type
     * lookup, so notify after changing it.
     */
    public void setOtherUser(boolean isOther) {
        this.isOtherUser = isOther;
    }

    /**
     * Called only from request-row click handlers, so myViewHolder is a FollowReceiveViewHolder.
     * It refetches every follow list and swaps them in, with followEntityList becoming the
     * followers list.
     */
    private void updateFollowInfo(final RecyclerView.ViewHolder myViewHolder) {
        CommentBaseTask.TaskComplatedListener mTaskComplatedListener = new CommentBaseTask.TaskComplatedListener() {
            @Override
            public void onCompleted(Object results) {
                FollowEntity followEntity = (FollowEntity) results;
                final FollowResult followResult = followEntity.getResult();
                followEntityList = followResult.getFollowers();
                followingEntityList = followResult.getFollowing();
                followRequestSentEntityList = followResult.getFollowrequest_sent();
                followRequestReveiceEntityList = followResult.getFollowrequest_received();
                // Hides the spinner and shows the approve and decline buttons again on the holder
                // that started the request.
                if (((FollowReceiveViewHolder) myViewHolder).tvName != null && ((FollowReceiveViewHolder) myViewHolder).imgApprove != null) {
                    ((FollowReceiveViewHolder) myViewHolder).progressBar.setVisibility(View.GONE);
                    ((FollowReceiveViewHolder) myViewHolder).linearApproveDecline.setVisibility(View.VISIBLE);
                }
                // Full redraw, because the section sizes, and with them every position, may have
                // changed.
                notifyDataSetChanged();
            }
        };
        GetFollowInfoForUserTask.GetFollowInfoForUserRequest request = new GetFollowInfoForUserTask.GetFollowInfoForUserRequest();
        request.id = "";
        new GetFollowInfoForUserTask(mContext, mTaskComplatedListener, request).execute();
    }


}
