/*
 * Presents the font sizes from TextBlock.fontSizes on a non-wrapping number picker and reports a
 * size each time the wheel comes to rest. The picker's integer value is an index into that array,
 * and it is shown through the displayed values. An optional starting size passed to the
 * constructor selects the matching index. The last reported size is kept in fontsizeString so
 * getFontSize can return it later.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;

import net.simonvt.numberpicker.NumberPicker;

public class MFontSizeWidget extends LinearLayout {

	private CustomNumberPicker mNumberPicker = null;
	private Context mContext;
	private String[] fontSizes;
	private String fontsizeString = "";
	LinearLayout mBtnPickerDone;
	/**
	 * Empty means no preset size, and the picker then opens at index 0. It must be assigned before
	 * init runs, which is why the two-argument constructor sets it first.
	 */
	private String lastSize="";

	public MFontSizeWidget(Context context) {
		super(context);
		init(context);
	}

	public MFontSizeWidget(Context context, String lastSize) {
		super(context);
		this.lastSize = lastSize;
		Log.e("dev", lastSize+" 1");
		init(context);
	}

	public MFontSizeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MFontSizeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// Listener
	public interface FontSize {
		public void onFontSize(String str);
	}

	FontSize mFontSize = null;

	public void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.number_picker, this);
		getView();
		setData();
	}

	private void getView() {
		mNumberPicker = (CustomNumberPicker) findViewById(R.id.numberPicker);
		mBtnPickerDone = (LinearLayout) findViewById(R.id.numberPicker_linearLayout);
	}

	private void setData() {
		fontSizes = TextBlock.fontSizes;
		mBtnPickerDone.setVisibility(View.GONE);
		// Don't loop picker
		mNumberPicker.setWrapSelectorWheel(false);
		// max value.
		mNumberPicker.setMaxValue(fontSizes.length - 1);
		// min value.
		mNumberPicker.setMinValue(0);
		// display values.
		mNumberPicker.setDisplayedValues(fontSizes);
		int lastSizeIndex=0;
		Log.e("dev", lastSize+" 2");
		// Linear scan with an exact string match. If the size appears twice, the later index wins;
		// if it is missing, the picker stays at 0.
		if (!lastSize.isEmpty()){
			for (int i=0;i<fontSizes.length;i++) {
				if(fontSizes[i].equals(lastSize)){
					lastSizeIndex=i;
					Log.e("dev", "lastSizeIndex"+lastSizeIndex);
				}
			}
		}
		mNumberPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {

			@Override
			public void onScrollStateChange(net.simonvt.numberpicker.NumberPicker view, int scrollState) {

				// Only a scroll that has come to rest reports, so a fling across several sizes
				// fires one callback for the final value, not one per step.
				if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
					fontsizeString = fontSizes[view.getValue()];
					Log.e("dev",view.getValue()+" view.getValue()");
					Log.e("dev",fontsizeString+" fontsizeString");
					mFontSize.onFontSize(fontsizeString);
				}
			}
		});
		mNumberPicker.setValue(lastSizeIndex);
	}

	/**
	 * Returns the size last sent to the listener. That field is assigned only in the scroll
	 * callback, so before a scroll ends it holds the empty initial value.
	 */
	public String getFontSize() {
		return fontsizeString;
	}

	public void setFontSizeListener(FontSize mFontSize) {
		this.mFontSize = mFontSize;
	}
}
