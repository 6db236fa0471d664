/*
 * Shows a grid of font colors taken from TextBlock.fontColors and passes the color string at the
 * tapped position to a FontColor listener. Init inflates the layout, finds the grid, gives it a
 * FontColorAdapter over that array, then installs the click handler, in that order because each
 * step needs the view or data from the step before.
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
import com.ralrilin.kodakmomentslib.adapter.mobile.FontColorAdapter;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;

public class MFontColorWidget extends LinearLayout {

	private Context mContext;
	private GridView mGridView;
	private BaseAdapter adapter = null;
	private String[] fontColors;

	public MFontColorWidget(Context context) {
		super(context);
		init(context);
	}

	public MFontColorWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MFontColorWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public interface FontColor {
		public void onValueChangeListener(String colorValue);
	}

	FontColor mFontColor = null;

	public void setFontColorListener(FontColor fontColor) {
		this.mFontColor = fontColor;
	}

	/**
	 * Public, but every constructor already calls it; calling it again inflates the layout into
	 * this view a second time.
	 */
	public void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_edittext_font_color, this);
		getView();
		setData();
		setEvent();
	}

	private void getView() {
		mGridView = (GridView) findViewById(R.id.gridView_edittext_fontColor);
	}

	private void setData() {
		fontColors = TextBlock.fontColors;
		adapter = new FontColorAdapter(mContext, fontColors);
		mGridView.setAdapter(adapter);
	}

	private void setEvent() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// fontColors is the same array handed to the adapter, so position indexes it
				// directly; mFontColor must be set before any tap.
				mFontColor.onValueChangeListener(fontColors[position]);
			}
		});
	}
}
