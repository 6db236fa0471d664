package com.ralrilin.capture.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * The flash button of the capture screen: a tap asks the listener (the capture menu) to step to
 * the next flash mode; the menu's indicators then show the new mode's icon on it.
 */
public class FlashButton extends ImageButton implements View.OnClickListener {

	public interface OnFlashButtonListener {
		void onFlashButtonClick();
	}

	private OnFlashButtonListener mListener;

	public FlashButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOnFlashButtonListener(OnFlashButtonListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onFlashButtonClick();
		}
	}
}
