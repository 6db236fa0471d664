/*
 * Feeds FeedEntity rows into a RecyclerView with a single view type and ChildViewHolder rows.
 * While the data list is empty it reports two rows that are created but never bound. add, addAll
 * and removeAll switch to a full refresh whenever a change crosses between empty and non-empty.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile.social;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;
import com.ralrilin.kodakmomentslib.interfaces.social.RecyclerViewOnItemClickListener;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.widget.mobile.social.BaseViewHolder;
import com.ralrilin.kodakmomentslib.widget.mobile.social.ChildViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    private List<FeedEntity> mDataSet;
    /**
     * May stay null; it is handed to every ChildViewHolder unchanged.
     */
    private RecyclerViewOnItemClickListener recyclerViewOnItemClickListener = null;

    public RecyclerAdapter(Context context) {
        this.mContext = context;
        this.mDataSet = new ArrayList<FeedEntity>();
    }

    public RecyclerAdapter(Context context, RecyclerViewOnItemClickListener recyclerViewOnItemClickListener) {
        this.mContext = context;
        this.mDataSet = new ArrayList<FeedEntity>();
        this.recyclerViewOnItemClickListener = recyclerViewOnItemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.moment_recycler_item, parent, false);
        return new ChildViewHolder(view, recyclerViewOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ChildViewHolder textViewHolder = (ChildViewHolder) holder;
        // Placeholder rows shown while the list is empty keep their inflated layout unbound.
        if (!mDataSet.isEmpty()) {
            textViewHolder.bindView(mDataSet.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size() == 0 ? 2 : mDataSet.size();
    }

    /**
     * Removes count items all at the same index, because each removal shifts the next item into
     * it. For example, index 2 and count 3 remove the items that were at 2, 3 and 4.
     */
    public void removeAll(int index, int count) {
        for (int i = 0; i < count; i++) {
            mDataSet.remove(index);
        }
        // An emptied list shows the two placeholder rows instead, so the whole list changes.
        if (mDataSet.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeRemoved(index, count);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void add(FeedEntity text, int position) {
        mDataSet.add(position, text);
        // The first item replaces the two placeholder rows, so the whole list changes.
        if (mDataSet.size() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(position);
        }
    }

    /**
     * index must lie between 0 and the current size, and the new items go in before whatever was
     * at index.
     */
    public synchronized void addAll(List<FeedEntity> datas, int index) {
        // Items added to an empty list replace the two placeholder rows, so the whole list changes.
        boolean wasEmpty = mDataSet.isEmpty();
        mDataSet.addAll(index, datas);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(index, datas.size());
        }
        Log.e("jordan", "adapter " + mDataSet.size());
    }

    /**
     * Returns the live list; changes made through it are not notified.
     */
    public List<FeedEntity> getmDataSet() {
        return mDataSet;
    }

    /**
     * Replaces the list without notifying the RecyclerView.
     */
    public void setmDataSet(List<FeedEntity> mDataSet) {
        this.mDataSet = mDataSet;
    }
}
