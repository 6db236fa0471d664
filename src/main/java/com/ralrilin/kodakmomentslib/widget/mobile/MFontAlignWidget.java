/*
 * Shows a grid of nine text-alignment icons and reports the chosen alignment name to a registered
 * listener. Construction inflates the grid layout, finds the grid, then fills it and hooks up the
 * click handler. A tap at some position sends the string at that same position in
 * TextBlock.fontAlignments to the FontAlign callback, so the icon array and that string array must
 * stay in the same order.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.FontImageAdapter;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;

public class MFontAlignWidget extends LinearLayout {
	private GridView gridView;
	private	String[] fontAlignStrings;
	private int[] fontAlignmentsSource ;
	private BaseAdapter baseAdapter;
	private Context mContext;
	public MFontAlignWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MFontAlignWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MFontAlignWidget(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.font_listview, this);
		getView();
		setData();
	}
	/**
	 * Must run after the inflate in init, because the grid lives in the inflated layout; without
	 * it gridView stays null when setData uses it.
	 */
	private void getView() {
		gridView = (GridView) findViewById(R.id.lv_content);
		}
	private void setData() {
		// Icons run top row, then center row, then bottom row, each left to right. Index i here
		// must name the same alignment as index i of fontAlignStrings.
		fontAlignmentsSource = new int[] {R.drawable.icon_keyboard_align_top_left,
									R.drawable.icon_keyboard_align_top_middle,
									R.drawable.icon_keyboard_align_top_right,
									R.drawable.icon_keyboard_align_center_left,
									R.drawable.icon_keyboard_align_center,
									R.drawable.icon_keyboard_align_center_right,
									R.drawable.icon_keyboard_align_bottom_left,
									R.drawable.icon_keyboard_align_bottom_center,
									R.drawable.icon_keyboard_align_bottom_right};
		fontAlignStrings = TextBlock.fontAlignments;
		baseAdapter = new FontImageAdapter(mContext,fontAlignmentsSource);
		gridView.setAdapter(baseAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The listener is read when the tap happens, not during setup, so setFontAlign may
				// be called any time after construction but before the first tap.
				mFontAlign.onFontAlignListener(fontAlignStrings[position]);
			}
		});
	}
	/**
	 * Package-visible callback, assigned only through setFontAlign.
	 */
	FontAlign mFontAlign;
	public interface FontAlign{
		 void onFontAlignListener(String fontAlignName);
	}
	public void setFontAlign(FontAlign fontAlign){
		this.mFontAlign = fontAlign;
	}
}
