package com.ralrilin.capture.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose children come from an adapter, with one selected position: the base of
 * {@link EcoGallery}. Tells its listeners about clicked items and about a changed selection.
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends ViewGroup {

	public static final int INVALID_POSITION = -1;

	public interface OnItemClickListener {
		void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(EcoGalleryAdapterView<?> parent);
	}

	protected T mAdapter;
	protected int mSelectedPosition = INVALID_POSITION;
	private int mNotifiedPosition = INVALID_POSITION;
	private OnItemClickListener mOnItemClickListener;
	private OnItemSelectedListener mOnItemSelectedListener;

	public EcoGalleryAdapterView(Context context) {
		super(context);
	}

	public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EcoGalleryAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(T adapter) {
		mAdapter = adapter;
		mSelectedPosition = adapter == null || adapter.getCount() == 0 ? INVALID_POSITION : 0;
		requestLayout();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	public abstract void setSelection(int position);

	/** The child showing the selected position, or null when it is not laid out. */
	public abstract View getSelectedView();

	protected boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		view.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_CLICKED);
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	/** Tells the selection listener when the selection is another than the one last told. */
	protected void checkSelectionChanged() {
		if (mSelectedPosition == mNotifiedPosition || mOnItemSelectedListener == null) {
			return;
		}
		View selected = getSelectedView();
		if (mSelectedPosition == INVALID_POSITION || selected == null) {
			if (mSelectedPosition == INVALID_POSITION) {
				mNotifiedPosition = INVALID_POSITION;
				mOnItemSelectedListener.onNothingSelected(this);
			}
			return;
		}
		mNotifiedPosition = mSelectedPosition;
		mOnItemSelectedListener.onItemSelected(this, selected, mSelectedPosition,
				mAdapter.getItemId(mSelectedPosition));
	}
}
