/*
 * Supplies a list view with one row per theme, inflated from cards_design_selection_item or
 * recycled. Each row's image view is filled from the theme's glyphUrl and its text view from the
 * theme's name.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.content.SearchStarter;
import com.ralrilin.kodakmomentslib.util.ImageLoaderUtil;

import java.util.List;

/** The card themes (occasions) to choose from, each shown by its picture and name. */
public class GreetingCardThemeListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<SearchStarter> mThemes;

	public GreetingCardThemeListAdapter(Context context, List<SearchStarter> themes) {
		mContext = context;
		mThemes = themes;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return mThemes == null ? 0 : mThemes.size();
	}

	@Override
	public SearchStarter getItem(int position) {
		return mThemes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they match a theme only while the list keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled. Both views are rebound on every call, so a
		// reused row never keeps the previous theme's picture or name.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cards_design_selection_item, parent, false);
		}
		SearchStarter theme = getItem(position);
		ImageLoaderUtil.loadImageConsiderExif(theme.glyphUrl,
				(ImageView) convertView.findViewById(R.id.cards_design_selection_item_imagebutton));
		((TextView) convertView.findViewById(R.id.cards_design_selection_item_textview)).setText(theme.name);
		return convertView;
	}
}
