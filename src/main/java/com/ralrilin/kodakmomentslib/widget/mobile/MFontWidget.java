/*
 * Shows the application's font list on a cyclic wheel with seven visible rows. Each row loads a
 * sample image from the font's URL, and that image replaces the row's display-name text once it
 * arrives. The list comes from KM2Application and is read by both the adapter and the scroll
 * callback, so wheel indexes map straight to list positions. A scrolling flag tracks motion. When
 * scrolling ends and the change-font flag is on, the name of the font under the wheel goes to the
 * FontName listener. The constructor's font name picks the starting row.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.text.Font;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adpter.AbstractWheelTextAdapter;

public class MFontWidget extends LinearLayout {

	private List<Font> fonts;

	private WheelView wheelView = null;
	private Context mContext;

	/**
	 * Holds the name to preselect. The attribute-set constructors pass this field's empty initial
	 * value, so they start at row 0 unless some font's name is empty.
	 */
	private String fontName = "";
	private LinearLayout mBtnPickerDone;
	/**
	 * True between scroll start and scroll finish; image loads that complete during that time skip
	 * the wheel relayout.
	 */
	private boolean scrolling = false;

	private CountryAdapter countryAdapter;

	public interface FontName {
		public void onFontListener(String fontName);
	}

	/**
	 * Gates the callback: a finished scroll reports a font only while this is true, so a wheel
	 * moved before it is set stays silent.
	 */
	private boolean isChangeFontButtonClick = false;

	public void setChangeFontButtonClick(boolean isChangeFontButtonClick) {
		this.isChangeFontButtonClick = isChangeFontButtonClick;
	}

	FontName mFont = null;

	public MFontWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, fontName);
	}

	public MFontWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, fontName);
	}

	public MFontWidget(Context context, String bentityFontName) {
		super(context);
		init(context, bentityFontName);
	}

	private String[] fontNameStringArray;

	/**
	 * Stores the preset name before setData runs, because setData reads fontName to choose the
	 * starting row.
	 */
	private void init(Context context, String fontNames) {
		mContext = context;
		fontName = fontNames;
		Log.e("dev", fontName + "fontName");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wheel_font, this);
		getView();
		setData();
	}

	private void getView() {
		wheelView = (WheelView) findViewById(R.id.wheel_font);
		mBtnPickerDone = (LinearLayout) findViewById(R.id.wheel_font_linearLayout);
	}

	private void setData() {
		fonts = KM2Application.getInstance().getFonts();

		mBtnPickerDone.setVisibility(View.GONE);

		// Cyclic means scrolling past the last font wraps around to the first, so the current item
		// always stays within 0 to fonts.size()-1.
		wheelView.setVisibleItems(7);
		wheelView.setCyclic(true);
		countryAdapter = new CountryAdapter(this);
		wheelView.setViewAdapter(countryAdapter);
		int valueIndex = 0;
		// Matching is case-insensitive and uses name, not displayName. With duplicate matches the
		// last one wins; with no match the wheel starts at 0.
		for (int i = 0; i < fonts.size(); i++) {
			if (fonts.get(i).name.equalsIgnoreCase(fontName)) {
				valueIndex = i;
			}
		}
		Log.e("dev", valueIndex + "valueIndex");
		wheelView.setCurrentItem(valueIndex);
		wheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
				}
			}
		});
		wheelView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The flag is cleared before reporting, so image loads that finish from now on
				// relayout the wheel again.
				scrolling = false;
				if (isChangeFontButtonClick) {
					Log.e("dev", wheel.getCurrentItem() + "wheel.getCurrentItem()");
					// getCurrentItem indexes the same fonts list the adapter shows. mFont must be
					// set whenever isChangeFontButtonClick is true.
					mFont.onFontListener(fonts.get(wheel.getCurrentItem()).name);
				}
			}
		});

	}

	/**
	 * Wheel adapter over the fonts list. The base class fills the font_name text from getItemText,
	 * and getItem adds the sample image.
	 */
	class CountryAdapter extends AbstractWheelTextAdapter {
		TextView textView;

		protected CountryAdapter(MFontWidget mFontWidget) {
			// The text view id is passed as NO_RESOURCE and then set by setItemTextResource, so
			// the base class writes getItemText into font_name.
			super(mContext, R.layout.wheel_font_item, NO_RESOURCE);
			setItemTextResource(R.id.font_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			DisplayImageOptions optionsForWebImage = null;
			ImageView img = (ImageView) view.findViewById(R.id.font_image);
			final TextView textView = (TextView) view.findViewById(R.id.font_name);
			// Options are rebuilt for every row. Images are cached in memory and on disk, decoded
			// as RGB_565 (two bytes per pixel instead of four for ARGB_8888), and stretched
			// exactly to the ImageView.
			optionsForWebImage = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
			ImageLoader.getInstance().displayImage(fonts.get(index).sampleURL,
					img, optionsForWebImage, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri,
								android.view.View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								android.view.View view,
								com.nostra13.universalimageloader.core.assist.FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								android.view.View view, Bitmap loadedImage) {
							// Once the sample arrives, the name text is hidden and the image
							// shown; the failed and cancelled callbacks are empty, so in those
							// cases the text keeps its visibility.
							textView.setVisibility(View.GONE);
							img.setVisibility(View.VISIBLE);
							// Layout is forced only while the wheel is still, which avoids
							// relayouting in the middle of a scroll.
							if (!scrolling) {
								wheelView.requestLayout();
								wheelView.invalidate();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								android.view.View view) {
						}
					});


			return view;
		}

		@Override
		public int getItemsCount() {
			return fonts.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// The text shown before the image loads is displayName, while the listener receives
			// name.
			return fonts.get(index).displayName;
		}
	}

	public void setFont(FontName font) {
		this.mFont = font;
	}
}
