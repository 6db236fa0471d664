/*
 * Adapter for a comment list, showing each comment's text, author name, avatar and formatted
 * creation time. A delete button appears only on comments whose owner id equals the signed-in
 * user's feed id. Tapping it starts a RemoveCommentsTask and shows a progress spinner. Completion
 * goes to the listener set through setmRemoveTaskComplatedListener, which must be set before a
 * delete is tapped, because the listener is read when the task is created. Comments come from
 * setComments, and getCount returns 0 until then.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.comments.CommentEntity;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.thread.comments.CommentBaseTask;
import com.ralrilin.kodakmomentslib.thread.comments.RemoveCommentsTask;
import com.ralrilin.kodakmomentslib.util.DateUtil;
import com.ralrilin.kodakmomentslib.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommonsAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<CommentEntity> comments;
	private CommentBaseTask.TaskComplatedListener mRemoveTaskComplatedListener;
	
	static class ViewHolder{
		public TextView text;
		public TextView name;
		public CircleImageView avatar;
		public ImageView delete;
		public TextView time_created;
		public ProgressBar deleteProgressBar;
	}
	
	public CommonsAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		// Items aren't exposed, so callers must use their own comment list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommentEntity commentEntity = comments.get(position);
		ViewHolder holder = null;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.item_common, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.txt_sub_common);
			holder.name = (TextView) convertView.findViewById(R.id.comment_displayName);
			holder.time_created = (TextView) convertView.findViewById(R.id.comment_time);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_common_photo);
			holder.delete = (ImageView) convertView.findViewById(R.id.btn_common_delete);
			holder.deleteProgressBar = (ProgressBar) convertView.findViewById(R.id.comments_delete_progressBar);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets the spinner on reuse, since a recycled row may still show a pending deletion.
		holder.deleteProgressBar.setVisibility(View.GONE);
		final String id = commentEntity.getOwner_id();
		if(isShowDelete(id)){
			holder.delete.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the button's space, so all rows stay aligned.
			holder.delete.setVisibility(View.INVISIBLE);
		}
		// A final copy lets the click listener reach this row's views.
		final ViewHolder holder1 = holder;
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeCommentsData(commentEntity.getId());
				// The spinner replaces the button until the list is rebound, which resets both
				// views.
				holder1.deleteProgressBar.setVisibility(View.VISIBLE);
				holder1.delete.setVisibility(View.GONE);
			}
		});
		holder.text.setText(commentEntity.getText());
		holder.name.setText(commentEntity.getOwner_display_name());
		String time = DateUtil.CommentsDataFormat(commentEntity.getTime_created(), mContext);
		holder.time_created.setText(time);
		ImageLoader.getInstance().displayImage(commentEntity.getOwner_avatar(), holder.avatar);
		return convertView;
	}
	
	public void setComments(List<CommentEntity> comments){
		this.comments = comments;
	}
	
	public boolean isShowDelete(String id){
		// Compares the signed-in account's feed user id to the comment owner's id. The account
		// info must already be loaded, because feedId is dereferenced directly.
		String feedId = KAAccountManager.getInstance().getUserAccountInfo().getMomentsFeedUserId();
		if(feedId.equals(id)){
			return true;
		}
		return false;
	}
	
	private void removeCommentsData(String commentId){
		RemoveCommentsTask.RemoveCommentRequest req = new RemoveCommentsTask.RemoveCommentRequest();
		req.commentId = commentId;
		RemoveCommentsTask.RemoveCommentRequest request = req;
		// The task takes the completion listener as it is at this moment, so a listener set later
		// won't see this removal.
		RemoveCommentsTask mRemoveCommentTask = new RemoveCommentsTask(mContext, mRemoveTaskComplatedListener, request);
		mRemoveCommentTask.execute();
	}
	
	public void setmRemoveTaskComplatedListener(
			CommentBaseTask.TaskComplatedListener mRemoveTaskComplatedListener) {
		this.mRemoveTaskComplatedListener = mRemoveTaskComplatedListener;
	}
}
