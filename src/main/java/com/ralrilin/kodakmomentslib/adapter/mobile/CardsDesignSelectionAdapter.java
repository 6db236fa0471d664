/*
 * Adapter for a list of greeting-card categories that shows each category's glyph image and
 * localized name. Rows reuse their views through a holder kept in the view tag. Images load
 * asynchronously through the shared Universal Image Loader, with placeholder and error drawables.
 * The category list is held by reference, so changes to it show only after the hosting view
 * refreshes.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class CardsDesignSelectionAdapter extends BaseAdapter
{

	private List<GCCategory> gccList;
	private LayoutInflater inflate;
	private Context context;

	public CardsDesignSelectionAdapter(List<GCCategory> gccList, Context context)
	{
		this.gccList = gccList;
		this.context = context;
		inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount()
	{
		return gccList.size();
	}

	public GCCategory getItem(int position)
	{
		return gccList.get(position);
	}

	public long getItemId(int position)
	{
		// Every row reports id 0, so ids can't tell items apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A fresh holder is created on every call but is replaced by the tagged one when a view is
		// reused.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null)
		{
			convertView = inflate.inflate(R.layout.cards_design_selection_item,
					null);

			viewHolder.imageview = (ImageView) convertView
					.findViewById(R.id.cards_design_selection_item_imagebutton);
			viewHolder.textview = (TextView) convertView
					.findViewById(R.id.cards_design_selection_item_textview);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Options are rebuilt on every bind. RGB_565 halves bitmap memory by dropping alpha, and
		// EXACTLY_STRETCHED scales the image to the view's exact size, ignoring its aspect ratio.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imagewait97x97)
				.showImageForEmptyUri(R.drawable.imageerror)
				.showImageOnFail(R.drawable.imageerror).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(500))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// The loader binds the request to this ImageView, so a recycled view shows the newest
		// item's glyph.
		ImageLoader.getInstance().displayImage(getItem(position).glyphURL,
				viewHolder.imageview, options, null);

		viewHolder.textview.setText(getItem(position).localizedName);

		return convertView;
	}

	public class ViewHolder
	{
		public ImageView imageview;
		public TextView textview;
	}
}
