/*
 * Backs a list of a user's own feed posts, each row showing the first content image, a caption, a
 * date and like and comment counts. getView inflates or reuses a row, fills it from the shared
 * list mDataSet, and wires two panels: tapping the front opens the detail screen, and tapping the
 * back asks for confirmation and then runs DeleteMomentTask. When the delete succeeds, the item
 * leaves mDataSet, the optional OnDeleteSuccessListener is given that list, and the list is
 * redrawn. The delete and dialog paths cast the context, so it must be a BaseActivity and a
 * FragmentActivity.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentItemDetail;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.MomentEntity;
import com.ralrilin.kodakmomentslib.thread.social.DeleteMomentTask;
import com.ralrilin.kodakmomentslib.util.DateUtil;
import com.ralrilin.kodakmomentslib.util.ImageLoaderUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.QuoteUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.PublishImageView;
import com.ralrilin.kodakmomentslib.widget.mobile.SwipeListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserProfileAdapter extends BaseAdapter {

    private Context mContext;
    private MomentEntity momentEntity;
    /**
     * The one list that getCount, getItem and the delete callback all read. getmDataSet hands out
     * this same instance. The single-argument constructor leaves it null, so setmDataSet must be
     * called before the adapter is attached.
     */
    private ArrayList<FeedEntity> mDataSet;
    private SwipeListView mSwipeListView;
    /**
     * Null means nobody is told about deletions. It is set either directly or through
     * setOnDeleteSuccessListener.
     */
    public OnDeleteSuccessListener onDeleteSuccessListener;
    public UserProfileAdapter(Context context) {
        mContext = context;
    }

    public UserProfileAdapter(Context context, MomentEntity momentEntity) {
        mContext = context;
        this.momentEntity = momentEntity;
        mDataSet = new ArrayList<FeedEntity>();
    }

    /**
     * Copies feedlist into a new ArrayList, so later additions or removals on the caller's list do
     * not reach the adapter.
     */
    public UserProfileAdapter(Context context, List<FeedEntity> feedlist) {
        mContext = context;
        this.momentEntity = momentEntity;
        mDataSet = new ArrayList<FeedEntity>(feedlist);
    }

    public UserProfileAdapter(Context context, MomentEntity momentEntity,
                              SwipeListView view) {
        mContext = context;
        this.momentEntity = momentEntity;
        mSwipeListView = view;
        mDataSet = new ArrayList<FeedEntity>();
    }

    /**
     * Inserts the batch at index, which must lie between 0 and the current size; ArrayList throws
     * IndexOutOfBoundsException otherwise. The lock covers only this method, not the other
     * mutators.
     */
    public synchronized void addAll(List<FeedEntity> dateSet, int index) {
        mDataSet.addAll(index, dateSet);

        this.notifyDataSetChanged();
    }

    public List<FeedEntity> getmDataSet() {
        return mDataSet;
    }

    /**
     * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged for
     * the list to redraw.
     */
    public void setmDataSet(ArrayList<FeedEntity> mDataSet) {
        this.mDataSet = mDataSet;
    }

    /**
     * Empties the list in place without notifying; the rows stay on screen until the next notify.
     */
    public void clearData() {
        mDataSet.clear();
    }

    @Override
    public int getCount() {
        // Both branches give the list size, so an empty list yields 0.
        return mDataSet.size() == 0 ? 0 : mDataSet
                .size();
    }

    @Override
    public FeedEntity getItem(int position) {
        return mDataSet.get(position);
    }
    public void setOnDeleteSuccessListener(OnDeleteSuccessListener onDeleteSuccessListener){
        this.onDeleteSuccessListener = onDeleteSuccessListener;
    }
    /**
     * The id is the position, so ids move whenever items are inserted with addAll or removed by a
     * delete.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is built each call but is replaced by the tagged one when a recycled row
        // comes in.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_user_profile, null);
            holder.vRelFront = (RelativeLayout) convertView
                    .findViewById(R.id.id_front);
            holder.vRelback = (RelativeLayout) convertView
                    .findViewById(R.id.id_back);
            holder.vTxtCaption = (TextView) convertView
                    .findViewById(R.id.item_txt);
            holder.vImage = (PublishImageView) convertView
                    .findViewById(R.id.item_profile_img);
            holder.vTxtComment = (TextView) convertView
                    .findViewById(R.id.item_comments);
            holder.vTxtDate = (TextView) convertView
                    .findViewById(R.id.item_date);
            holder.vTxtLike = (TextView) convertView
                    .findViewById(R.id.item_likes);
            holder.vdelButton = (ImageButton) convertView
                    .findViewById(R.id.id_remove);
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first content entry is used for the image, region and capture time, so every
        // item needs at least one content entry or get(0) throws.
        holder.vImage.setRoi(getItem(position).getContent().get(0)
                .getRoi());
        String sourcePath = getItem(position).getContent().get(0).getSourcePath();
        ImageLoaderUtil.loadImageConsiderExif(sourcePath, holder.vImage);

        String taggedCaption = getItem(position).getCaption();
        List<String> expressions = QuoteUtil.getSentenceRanges(taggedCaption, "|");
        int randomThemeIndex = QuoteUtil.getRangeAndPlaintextIndex(taggedCaption, "|");
        // QuoteUtil splits the caption on "|" and picks an index. An index past the end of the
        // list blanks the caption instead of throwing.
        if ( randomThemeIndex < expressions.size()){
            holder.vTxtCaption.setText(expressions.get(randomThemeIndex));
        }else{
            holder.vTxtCaption.setText("");
        }
        // A date is shown if either source exists. A nonzero capture time wins over the creation
        // time.
        if (getItem(position).getContent().get(0).getCapture_time() != 0 ||
                !getItem(position).getTime_created().isEmpty()) {
            long time = 0;
            // Prefer the capture time; both values are in seconds
            if (getItem(position).getContent().get(0).getCapture_time() != 0) {
                // Seconds become milliseconds for Date, e.g. a capture time of 1500000000 becomes
                // 1500000000000.
                time = getItem(position).getContent().get(0).getCapture_time() * 1000;

            } else {
                // The creation time is a numeric string; a non-numeric value makes parseLong throw
                // NumberFormatException.
                time = Long.parseLong(getItem(position).getTime_created()) * 1000;
            }
            Date date = new Date(time);
            Date currentDate = new Date();
            String formatData = DateUtil.retureDateFormatThatSocialNeed(mContext, currentDate, date);
            holder.vTxtDate.setText(formatData);
            holder.vTxtDate.setVisibility(View.VISIBLE);

        } else {
            // This branch only clears the text, so a recycled row keeps whatever visibility it had
            // before.
            holder.vTxtDate.setText("");
        }

        // Appending "" turns the count into text; passing a bare int to setText would be treated
        // as a string resource id.
        holder.vTxtLike.setText(getItem(position).getLikes_total() + "");
        holder.vTxtComment.setText(getItem(position).getComments_total() + "");
        // The listeners are set on every bind so that the captured position matches the item now
        // in this row, even on a recycled view.
        holder.vRelFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MomentItemDetail.class);
                Bundle bundle = new Bundle();
                // Passes the tapped row's adapter index along with the fixed view tag and profile
                // flag under these keys. The analytics event is recorded after the activity is
                // started.
                bundle.putInt("RecyclerViewItemPosition", position);
                bundle.putString("RecyclerViewItemWhichView", "NETHER");
                bundle.putBoolean("IntentKeyFromProfile", true);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                KMLocalyticsUtil.recordLocalyticsEvents(mContext,
                        "Moments View");
            }
        });
        holder.vRelback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is non-cancelable per its false argument. Showing it needs mContext
                // to be a FragmentActivity, or the cast throws ClassCastException.
                new GeneralAlertDialogFragment(mContext, false)
                        .setTitle(R.string.Social_del_dialog_title)
                        .setMessage(R.string.Social_del_dialog_content)
                        .setPositiveButton(R.string.Common_Yes,
                                new BaseGeneralAlertDialogFragment.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            BaseGeneralAlertDialogFragment dialog,
                                            View which) {
                                        // The item is captured when Yes is tapped, and the success
                                        // callback removes it by equality rather than by index.
                                        // This keeps the right entry even if positions shift while
                                        // the request runs.
                                        final FeedEntity deletedItem = getItem(position);
                                        new DeleteMomentTask(
                                                (BaseActivity) mContext,
                                                deletedItem.getId(),
                                                new DeleteMomentTask.DeleteMomentTaskListener() {

                                                    @Override
                                                    public void onDeleteSucceed() {
                                                        // This removes the item that was confirmed for
                                                        // deletion. The listener then receives the
                                                        // same list instance the adapter holds, already
                                                        // shortened, before the list is redrawn.
                                                        mDataSet.remove(deletedItem);
                                                        if(onDeleteSuccessListener != null){
                                                            onDeleteSuccessListener.OnDeleteSuccess(mDataSet);
                                                        }
                                                        // The redraw comes after the listener, so the
                                                        // listener sees the shortened list before the rows
                                                        // update.
                                                        UserProfileAdapter.this.notifyDataSetChanged();
                                                        KMLocalyticsUtil
                                                                .recordLocalyticsEvents(
                                                                        (BaseActivity) mContext,
                                                                        "Delete Moment");
                                                    }
                                                }).execute();
                                    }
                                })
                        .setNegativeButton(R.string.Common_No,
                                new BaseGeneralAlertDialogFragment.OnClickListener() {

                                    // Answering No leaves the list untouched and starts no task.
                                    @Override
                                    public void onClick(
                                            BaseGeneralAlertDialogFragment dialog,
                                            View which) {

                                    }
                                }).show(
                        ((FragmentActivity) mContext)
                                .getSupportFragmentManager(), "");

            }
        });
        holder.vdelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * Caches the views of one row. The front and back layouts are the two panels whose clicks open
     * the detail screen or start deletion.
     */
    private class ViewHolder {
        private PublishImageView vImage;

        private TextView vTxtCaption;

        private TextView vTxtDate;

        private TextView vTxtLike;

        private TextView vTxtComment;

        private RelativeLayout vRelFront;

        private RelativeLayout vRelback;

        private ImageButton vdelButton;

    }
    /**
     * Called only after a successful delete, with the adapter's own list instance rather than a
     * copy.
     */
    public interface OnDeleteSuccessListener{
        void OnDeleteSuccess(ArrayList<FeedEntity> feedset);
    }
}
