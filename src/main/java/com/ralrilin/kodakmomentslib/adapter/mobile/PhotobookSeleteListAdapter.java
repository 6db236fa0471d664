/*
 * Lists photobook product choices, one PhotobookConfigEntry per row, showing its localized title,
 * subtitle and an image loaded from its URL with Universal Image Loader. Rows are inflated once
 * and reused through a ViewHolder stored in the view tag. Tapping a row's ribbon icon starts
 * MPhotobookDescriptionActivity with that row's entry as an extra.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.photobook.MPhotobookDescriptionActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PhotobookConfigEntry;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class PhotobookSeleteListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	List<PhotobookConfigEntry> mList;
	private Context mContext;

	private DisplayImageOptions options;

	/**
	 * Only prepares the inflater; the entry list and image options stay unset.
	 */
	public PhotobookSeleteListAdapter(Context context) {
		this.mContext = context;
		listContainer = LayoutInflater.from(mContext);
	}

	public PhotobookSeleteListAdapter(Context context, List<PhotobookConfigEntry> photobookentries) {
		this.mContext = context;
		listContainer = LayoutInflater.from(mContext);
		mList = photobookentries;
		// Shows a waiting image while loading and an error image for an empty URI or a failed
		// load. Images are cached in memory and on disk, follow EXIF orientation, fade in over 500
		// ms and are scaled exactly to the view.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imagewait97x97).showImageForEmptyUri(R.drawable.imageerror)
				.showImageOnFail(R.drawable.imageerror).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// A new row is inflated only when there is no recycled view; otherwise the holder saved in
		// the tag avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.photobook_size_select_item_list, null);
			mHolder = new ViewHolder();
			mHolder.mImgbackground = (ImageView) convertView.findViewById(R.id.img_photobook);
			mHolder.mRelative = (RelativeLayout) convertView.findViewById(R.id.relaLy_photobook_item);
			mHolder.mTextproductName = (TextView) convertView.findViewById(R.id.txt_photobook_productName);
			mHolder.mTextprice = (TextView) convertView.findViewById(R.id.txt_photobook_price);
			mHolder.mIconRibbon = (ImageView) convertView.findViewById(R.id.img_photobook_ribbon);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener captures the entry bound at this position.
		final PhotobookConfigEntry mPhotobookConfigEntry = mList.get(position);
		mHolder.mTextproductName.setText(mList.get(position).localizedTitle);
		mHolder.mTextprice.setText(mPhotobookConfigEntry.localizedSubtitle);
		ImageLoader.getInstance().displayImage(mList.get(position).imageURL, mHolder.mImgbackground, options);
		// The listener is replaced on every bind, so a recycled row opens the entry it currently
		// shows rather than an earlier one.
		mHolder.mIconRibbon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MPhotobookDescriptionActivity.class);
				// Passing the entry as an extra requires PhotobookConfigEntry to be Serializable
				// or Parcelable; the receiver reads it under this key.
				intent.putExtra("PhotobookConfigEntry", mPhotobookConfigEntry);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView mImgbackground = null;
		ImageView mIconRibbon;
		TextView mTextproductName;
		TextView mTextprice;
		RelativeLayout mRelative;
	}
}
