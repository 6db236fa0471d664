/*
 * Fills a list of the people who liked an item, with one row per like showing the owner's display
 * name, the avatar loaded through ImageLoader, and a FollowButton. The button's state comes from
 * comparing the owner id with the current user's id and with the following and sent-request lists
 * the caller supplies. The likes list and the two lists read by setFollowButtonState must be set
 * before rows are drawn, because getView reads them directly.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowingEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.likes.LikeEntity;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.thread.comments.CommentBaseTask;
import com.ralrilin.kodakmomentslib.widget.CircleImageView;
import com.ralrilin.kodakmomentslib.widget.FollowButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LikesAdapter extends BaseAdapter{

    /**
     * Kept in each row view's tag so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder{
        public TextView text;
        public CircleImageView avatar;
        public FollowButton followButton;
    }

    private List<LikeEntity> likes;
    private LayoutInflater mInflater;
    private Context mContext;
    private List<FollowingEntity> followingEntityList ;
    private List<FollowingEntity> followRequestReceiveEntityList;
    private List<FollowingEntity> followRequestSentEntityList ;
    private CommentBaseTask.TaskComplatedListener mRemoveTaskComplatedListener;
    /**
     * Read once when the adapter is built; each like owner is compared with this id to spot the
     * current user's own row.
     */
    private String userId = KAAccountManager.getInstance().getUserAccountInfo().getMomentsFeedUserId();
    public LikesAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // With no likes set there are zero rows, so getView never runs before setLikes.
        return likes == null ? 0 : likes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows map by position onto the list passed to setLikes.
        final LikeEntity likeEntity = likes.get(position);
        ViewHolder holder = null;
        // Inflate a row only when no recycled view is offered; otherwise reuse the holder stored
        // in its tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_like, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.txt_like_common);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_like_photo);
            holder.followButton = (FollowButton) convertView.findViewById(R.id.likes_follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three button values are set on every bind, because a recycled button still holds the
        // previous row's user and state.
        holder.followButton.setAdapter(LikesAdapter.this);
        holder.followButton.setUserId(likeEntity.getOwner_id());
        setFollowButtonState(likeEntity.getOwner_id(), holder.followButton);
        holder.text.setText(likeEntity.getOwner_display_name());
        ImageLoader.getInstance().displayImage(likeEntity.getOwner_avatar(),holder.avatar);
        return convertView;
    }

    public void setLikes(List<LikeEntity> likes) {
        this.likes = likes;
    }
    public void setFollowingEntityList(List<FollowingEntity> followingEntityList) {
        this.followingEntityList = followingEntityList;
    }

    public void setFollowRequestSentEntityList(List<FollowingEntity> followRequestSentEntityList) {
        this.followRequestSentEntityList = followRequestSentEntityList;
    }

    public void setFollowRequestReceiveEntityList(List<FollowingEntity> followRequestReceiveEntityList) {
        this.followRequestReceiveEntityList = followRequestReceiveEntityList;
    }
    /**
     * Both lists are iterated directly, so they must be set whenever the owner is not the current
     * user, and the owner id must be non-null.
     */
    private void setFollowButtonState(String id,FollowButton followButton ){
        if (id.equals(userId)){
            followButton.initViews(AppConstants.FollowButtonState.MYSELF);
        }else {
            // FOLLOW is the default, so an id found in neither list stays at FOLLOW.
            followButton.initViews(AppConstants.FollowButtonState.FOLLOW);
            // The following list is checked first, so an id in both lists shows FOLLOWING rather
            // than REQUESTED.
            for (FollowingEntity followingId : followingEntityList) {
                if (followingId.getId().equals(id)) {
                    followButton.initViews(AppConstants.FollowButtonState.FOLLOWING);
                    // Returning stops the search, so the sent-request loop cannot overwrite
                    // FOLLOWING.
                    return;
                }
            }
            for (FollowingEntity sentId : followRequestSentEntityList) {
                if (sentId.getId().equals(id)) {
                    followButton.initViews(AppConstants.FollowButtonState.REQUESTED);
                    return;
                }
            }
        }

    }
}
