package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.content.Theme;
import com.ralrilin.kodakmomentslib.util.ImageLoaderUtil;

import java.util.List;

/**
 * The backgrounds a page can take: the theme's backgrounds first (the first lengthThemeBg items),
 * then the user's background photos. The list repeats CYCLE times so the gallery seems endless;
 * every position maps back with position % size.
 */
public class GalleryCollageEditThemesAdapter extends BaseAdapter {
	private static final int CYCLE = 100000;
	private final Context mContext;
	private List<Object> mList;
	private int mLengthThemeBg;

	public GalleryCollageEditThemesAdapter(Context context, List<Object> list, int lengthThemeBg) {
		mContext = context;
		setList(list, lengthThemeBg);
	}

	public void setList(List<Object> list, int lengthThemeBg) {
		mList = list;
		mLengthThemeBg = lengthThemeBg;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : CYCLE * mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position % mList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.collage_edit_bg_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.layoutstyle);
		Object item = getItem(position);
		String uri;
		if (position % mList.size() < mLengthThemeBg) {
			uri = ((Theme.BackGround) item).glyphURL;
		} else {
			PhotoInfo photo = (PhotoInfo) item;
			uri = photo.getPhotoSource() != null && photo.getPhotoSource().isFromPhone() ? "file://" + photo.getPhotoPath()
					: photo.getThumbnailUrl();
		}
		ImageLoaderUtil.loadImageConsiderExif(uri, img);
		return convertView;
	}

	/**
	 * The position, mid-range, of the background with the id (a theme background's, or a photo's
	 * image id); the first item when none has it. 3 items with the match at 2 give 150002.
	 */
	public int getDefaultSelectedPosition(String backgroundId) {
		int index = 0;
		for (int i = 0; i < mList.size(); i++) {
			Object item = mList.get(i);
			String id = i < mLengthThemeBg ? ((Theme.BackGround) item).id
					: ((PhotoInfo) item).getImageResource() == null ? null : ((PhotoInfo) item).getImageResource().id;
			if (id != null && id.equals(backgroundId)) {
				index = i;
				break;
			}
		}
		return CYCLE / 2 * mList.size() + index;
	}
}
