/*
 * Supplies one view per EditAndVerifyItem in the caller's list to a linear list layout. getView
 * returns the item's own customView when it has one, and otherwise builds a new
 * EditAndVerifyItemView. Edit-change and edit-click events from a built view are forwarded to the
 * adapter-level listeners, and the change event also carries the item's position. setEditSize
 * affects only views built after it is called.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import com.ralrilin.kodakmomentslib.adapter.LinearListLayoutBaseAdapter;
import com.ralrilin.kodakmomentslib.bean.items.EditAndVerifyItem;
import com.ralrilin.kodakmomentslib.widget.mobile.EditAndVerifyItemView;

import java.util.List;

public class LinearEditListLayoutAdapter extends LinearListLayoutBaseAdapter{
	private Context mContext;
	private List<EditAndVerifyItem> mList;
	/**
	 * Holds only the most recently built item view; each getView call that builds a view replaces
	 * it.
	 */
	private EditAndVerifyItemView mEditAndVerifyItemView;
	private OnEditClickListener onEditClickListener;
	private OnEditChangeListener onEditChangeListener;
	
	/**
	 * Zero, the default, leaves the item view's own text size; only a positive value is passed to
	 * setEditSize.
	 */
	private float mEditSize;
	/**
	 * Passed to every EditAndVerifyItemView this adapter builds; the two-argument constructor sets
	 * it to true.
	 */
	private boolean hasVerify; 
    
	public LinearEditListLayoutAdapter(Context context,List<EditAndVerifyItem> list,boolean hasVerify){
		this.mContext = context;
		this.mList = list;
		this.hasVerify =hasVerify;
	}
	
	public LinearEditListLayoutAdapter(Context context,List<EditAndVerifyItem> list){
		this(context, list,true);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	
	@Override
	public View getView(final int position) {
		View view;
		EditAndVerifyItem item = mList.get(position);
		// A supplied customView is returned as is, so it gets neither the edit size nor the
		// listener forwarding below.
		if(item.customView!=null){
			view = item.customView;
		}else{
			mEditAndVerifyItemView= new EditAndVerifyItemView(mContext, item,hasVerify);
			if(mEditSize>0){
				mEditAndVerifyItemView.setEditSize(mEditSize);
			}
			// The adapter's listener field is read when the event fires, so a listener set after
			// the view was built still receives events; position is the one captured by this
			// getView call.
			mEditAndVerifyItemView.setOnEditChangeListener(new EditAndVerifyItemView.OnEditChangeListener() {
				
				@Override
				public void OnEditChange(Editable s,EditAndVerifyItem item) {
					if (onEditChangeListener != null) {
						onEditChangeListener.OnEditChange(s, item, position);
					}
				}
			});
			mEditAndVerifyItemView.setOnEditClickListener(new EditAndVerifyItemView.OnEditClickListener() {
				
				@Override
				public void OnEditClick(View v,EditAndVerifyItem item) {
					if (onEditClickListener != null) {
						onEditClickListener.OnEditClick(v, item);
					}
				}
			});
			view = mEditAndVerifyItemView;
		}
		return view;
	}
	
	public void setEditSize(float size){
		this.mEditSize = size;
	}
	
	public void setOnEditChangeListener(OnEditChangeListener onEditChangeListener ){
		this.onEditChangeListener =onEditChangeListener;
	}

	public void setOnEditClickListener(OnEditClickListener onEditClickListener ){
		this.onEditClickListener =onEditClickListener;
	}
	
	public interface OnEditClickListener{
		void OnEditClick(View v,EditAndVerifyItem item);
	}

	public interface OnEditChangeListener{
		void OnEditChange(Editable s, EditAndVerifyItem item,int position);
	}
}
