/*
 * Feeds a strip of colour swatches for a collage background that appears endless: the colour list
 * is repeated CYCLE times and every position is mapped back to a colour by modulo.
 * getDefaultSelectedPosition gives a starting position in the middle of that range for the colour
 * matching a hex string, so the strip can scroll both ways from it.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.util.ColorRgb;

import java.util.List;

public class GalleryCollageEditBgAdapter extends BaseAdapter {
	// Make it show forever
	private final static int CYCLE =100000;
	private Context context;
	private List<ColorRgb> mList;
	
	public GalleryCollageEditBgAdapter(Context context,List<ColorRgb> list){
		this.mList = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// For example, 8 colours give 800000 positions.
		return mList != null ?CYCLE * mList.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null? mList.get(position % mList.size()) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.collage_edit_bg_item, null);
            mViewHolder.img = (ImageView) convertView.findViewById(R.id.layoutstyle);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Modulo maps any position back into the real list, e.g. position 17 with 8 colours shows
        // colour 1.
        ColorRgb item = mList.get(position % mList.size());
        mViewHolder.img.setBackgroundColor(Color.parseColor(item.toHexString()));
        
		return convertView;
	}
	
	public class ViewHolder {
		ImageView img = null;
	}
	/********* decide the default select color by tintColor which constructed by HEX string ************/
	public int getDefaultSelectedPosition(String tintColor){
		// A null tint falls back to white, and no match keeps index 0. With 8 colours and a match
		// at index 3 the result is 50000*8+3 = 400003, which is half of CYCLE, and 400003 % 8 = 3
		// maps back to that colour.
		if (tintColor==null) tintColor=ColorRgb.getWhiteHexString();
		int defaultSelectedIndex = 0;
        for (int i = 0; i < mList.size() ; i++){
        	ColorRgb rgb = mList.get(i);
        	if (tintColor.equalsIgnoreCase(rgb.toHexString())){
        		defaultSelectedIndex = i;
        		break;
        	}
        		
        }
        return 50000 * mList.size() + defaultSelectedIndex;
	}
}
