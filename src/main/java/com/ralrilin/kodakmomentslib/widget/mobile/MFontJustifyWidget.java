/*
 * Offers three justification icons in a grid and reports the matching justification name to a
 * FontJustification listener. It uses the same grid layout and image adapter as the alignment
 * widget. On a tap, the position picks an entry from TextBlock.fontJustifications, which must
 * follow the icon order of left, center, right.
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

public class MFontJustifyWidget extends LinearLayout {
	private GridView gridView;
	private BaseAdapter baseAdapter;
	private	String[] fontJustificationStrings;
	private int[] fontJustificationSource;
	private Context mContext;
	
	public MFontJustifyWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MFontJustifyWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MFontJustifyWidget(Context context) {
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
	private void getView() {
		gridView = (GridView) findViewById(R.id.lv_content);
		}
	private void setData() {
		// Three icons, so positions run 0 to 2; for example, tapping the middle icon sends
		// fontJustificationStrings[1].
		fontJustificationSource = new int[] {R.drawable.icon_keyboard_justify_left,
									R.drawable.icon_keyboard_justify_center,
									R.drawable.icon_keyboard_justify_right};
		fontJustificationStrings = TextBlock.fontJustifications;
		baseAdapter = new FontImageAdapter(mContext,fontJustificationSource);
		gridView.setAdapter(baseAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// There is no listener check here, so setFontJustification must run before the
				// user can tap.
				mFontJustification.onFontJustification(fontJustificationStrings[position]);
			}
		});
	}
	/**
	 * Package-visible callback, assigned only through setFontJustification.
	 */
	FontJustification mFontJustification;
	public interface FontJustification{
		public void onFontJustification(String fontJustificationName);
	}
	public void setFontJustification(FontJustification fontJustification){
		this.mFontJustification = fontJustification;
	}
}
