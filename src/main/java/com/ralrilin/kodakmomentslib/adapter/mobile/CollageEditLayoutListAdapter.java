/*
 * Builds thumbnails of alternate collage layouts for a linear list layout. Each thumbnail has one
 * fixed height taken from resources and a width scaled to the current collage page's aspect ratio.
 * That size is computed once in the constructor and shared by every view. The current collage must
 * therefore be set in CollageManager before this adapter is built.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.LinearListLayoutBaseAdapter;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.AlternateLayout;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.widget.mobile.AlternateLayoutImageView;

import java.util.List;

public class CollageEditLayoutListAdapter extends LinearListLayoutBaseAdapter
{
	private final String TAG = this.getClass().getSimpleName();
	List<AlternateLayout> layoutlist;
	private Context mContext;
	private RelativeLayout.LayoutParams params;
	private int mAlternateLayoutWidth;
	private int mAlternateLayoutHeight;
	
	public CollageEditLayoutListAdapter(Context context,
	        List<AlternateLayout> layoutlist)
	{
		mContext = context;
		this.layoutlist = layoutlist;
		// Example: height 120 px on a page 4 wide and 6 high gives width 120*4/6 = 80 px,
		// truncated toward zero by the int cast.
		mAlternateLayoutHeight = mContext.getResources().getDimensionPixelSize(R.dimen.collage_edit_layout_height);
		// width follows the aspect ratio of the current collage page
		mAlternateLayoutWidth = (int)(mAlternateLayoutHeight
		        * CollageManager.getInstance().getCurrentCollage().page.width / CollageManager
		                .getInstance().getCurrentCollage().page.height);
		// A single LayoutParams instance is shared by all thumbnail views.
		params = new RelativeLayout.LayoutParams(mAlternateLayoutWidth, mAlternateLayoutHeight);
	}

	@Override
	public int getCount()
	{
		return layoutlist == null ? 0 : layoutlist.size();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position rather than the layout object.
		return position;
	}

	@Override
	public View getView(int position)
	{
		// A new view is inflated on every call because nothing is recycled.
		View convertView = LayoutInflater.from(mContext).inflate(
						R.layout.image_collage_layout_item, null);
		AlternateLayoutImageView allv = (AlternateLayoutImageView) convertView
						.findViewById(R.id.altimg);
		allv.setLayoutParams(params);
		allv.setmAlternateLayout(layoutlist.get(position), params.width, params.height);
		// The selected state mirrors the layout's isCheck flag, so the chosen layout renders
		// highlighted.
		allv.setSelected(layoutlist.get(position).isCheck);
		allv.setScaleType(ImageView.ScaleType.FIT_XY);
		allv.setAdjustViewBounds(true);
		return convertView;
	}
}
