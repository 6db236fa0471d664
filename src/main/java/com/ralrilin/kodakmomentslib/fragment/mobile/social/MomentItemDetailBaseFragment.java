/*
 * Holds the views and state shared by moment detail fragments, and sends like/unlike requests for
 * a moment. Subclasses call initView with their inflated layout to bind the widgets, and
 * setFeedEntity stores the moment and refreshes its comment count once those widgets exist.
 * likeUnlikeMoment starts a LikeAndUnlikeTask in the background. When the task finishes, a
 * callback passes the new like list to the owning MomentItemDetail activity and rewrites the like
 * count, so mActivity and likes must be set before any result arrives.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile.social;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentItemDetail;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.likes.LikeListEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.likes.LikeListResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;
import com.ralrilin.kodakmomentslib.thread.comments.CommentBaseTask;
import com.ralrilin.kodakmomentslib.thread.likes.LikeAndUnlikeTask;
import com.ralrilin.kodakmomentslib.widget.mobile.CustomTabView;
import com.ralrilin.kodakmomentslib.widget.mobile.PublishImageView;
import com.ralrilin.kodakmomentslib.widget.mobile.social.TabView4Moment;

public class MomentItemDetailBaseFragment extends Fragment {
    /**
     * The owning activity that receives the updated like list after a like or unlike completes; it
     * is not assigned in this class.
     */
    protected MomentItemDetail mActivity;
    protected CustomTabView vTabView;
    protected TabView4Moment vTab1;
    protected TabView4Moment vTab2;
    protected TabView4Moment vTab3;
    protected TabView4Moment vTab4;

    protected View view;
    protected PublishImageView momentImageView;
    protected TextView author;
    protected TextView date;
    protected TextView content_one;
    protected TextView content_two;
    protected TextView content_three;

    protected TextView ViewPage_fragment_comments;
    protected TextView ViewPage_fragment_likes;
    protected TextView ViewPage_fragment_likes_icon;
    protected TextView ViewPage_fragment_comments_icon;
    protected View line1;
    protected View line2;

    protected TextView location;
    protected TextView likes;
    protected TextView commonts;
    protected FeedEntity feedEntity;
    /**
     * Like state flags for the current moment, both false until a subclass changes them.
     */
    protected boolean isLikeMoment = false;
    protected boolean isLikeMomentDefault = false;

    protected View moment_create_contain;

    protected LinearLayout recyler_item_bottom_likes;
    protected LinearLayout recyler_item_bottom_comments;

    protected FrameLayout frameLayout;

    /**
     * Sends a like or unlike request for feedEntity by its id and passes likeButton to the task.
     * The task and its callback handle all UI changes.
     */
    public void likeUnlikeMoment(final FeedEntity feedEntity, final TabView4Moment likeButton) {
        CommentBaseTask.TaskComplatedListener mTaskComplatedListener = new CommentBaseTask.TaskComplatedListener() {
            @Override
            public void onCompleted(Object result) {
                // A null result means the task produced nothing, so the activity and the count are
                // left unchanged.
                if (result != null) {
                    // The task's result is treated as a LikeListEntity. Its inner LikeListResult
                    // goes first to the activity so the pages can refresh, then its total replaces
                    // the like count text, e.g. a total of 7 shows "7".
                    LikeListEntity likeListEntity = (LikeListEntity) result;
                    LikeListResult likesListResult = likeListEntity.getResult();
                    mActivity.onClickLikeButtonCompleteViewPageDataMustChange(likesListResult);
                    likes.setText("" + likesListResult.getLikes_total());
                }
            }
        };

        LikeAndUnlikeTask.LikeAndUnlikeRequest request = new LikeAndUnlikeTask.LikeAndUnlikeRequest();
        request.moment_id = feedEntity.getId();
        // The final string is a fixed label handed to the task together with the context,
        // callback, request and button.
        new LikeAndUnlikeTask(getContext(), mTaskComplatedListener, request, likeButton, "Like from Moment View").execute();
    }

    /**
     * Binds every widget field from the given layout and must run before setFeedEntity can show
     * counts. commonts and ViewPage_fragment_comments point to the same view, as do likes and
     * ViewPage_fragment_likes.
     */
    protected void initView(View view) {
        vTab1 = (TabView4Moment) view.findViewById(R.id.tab_1);
        vTab2 = (TabView4Moment) view.findViewById(R.id.tab_2);
        vTab3 = (TabView4Moment) view.findViewById(R.id.tab_3);
        vTab4 = (TabView4Moment) view.findViewById(R.id.tab_4);
        // Only the first two tabs are used here, so tabs 3 and 4 are hidden.
        vTab3.setVisibility(View.GONE);
        vTab4.setVisibility(View.GONE);
        momentImageView = (PublishImageView) view.findViewById(R.id.ViewPage_fragment_image);
        author = (TextView) view.findViewById(R.id.ViewPage_fragment_Author);
        date = (TextView) view.findViewById(R.id.ViewPage_fragment_date);
        content_one = (TextView) view.findViewById(R.id.ViewPage_fragment_content1);
        content_two = (TextView) view.findViewById(R.id.ViewPage_fragment_content2);
        content_three = (TextView) view.findViewById(R.id.ViewPage_fragment_content3);
        line1 = view.findViewById(R.id.ViewPage_fragment_content_line1);
        line2 = view.findViewById(R.id.ViewPage_fragment_content_line2);
        location = (TextView) view.findViewById(R.id.ViewPage_fragment_location);
        likes = (TextView) view.findViewById(R.id.ViewPage_fragment_likes);
        commonts = (TextView) view.findViewById(R.id.ViewPage_fragment_comments);
        ViewPage_fragment_comments_icon = (TextView) view.findViewById(R.id.ViewPage_fragment_comments_icon);
        ViewPage_fragment_comments = (TextView) view.findViewById(R.id.ViewPage_fragment_comments);
        ViewPage_fragment_likes = (TextView) view.findViewById(R.id.ViewPage_fragment_likes);
        ViewPage_fragment_likes_icon = (TextView) view.findViewById(R.id.ViewPage_fragment_likes_icon);
        moment_create_contain = view.findViewById(R.id.moment_create_contain);
        recyler_item_bottom_likes = (LinearLayout) view.findViewById(R.id.recyler_item_bottom_likes);
        recyler_item_bottom_comments = (LinearLayout) view.findViewById(R.id.recyler_item_bottom_comments);
    }

    /**
     * Always stores the moment. The comment count is written only when commonts is already bound,
     * so calling this before initView just saves the entity.
     */
    public void setFeedEntity(FeedEntity feedEntity) {
        this.feedEntity = feedEntity;
        if (commonts != null) {
            // Prefixing with an empty string turns the numeric total into text, e.g. 12 becomes
            // "12".
            commonts.setText("" + feedEntity.getComments_total());
        }
    }

}
