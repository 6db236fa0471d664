/*
 * Shows gift products as rows, each with an image loaded through Universal Image Loader, a
 * localized title and a price taken from the app catalogs. The rows come from mGiftEntries, which
 * the GiftConfigEntry constructor fills from GiftManager's filtered list of that config's gifts.
 * Both constructors build the same image options: a placeholder while loading, an error image for
 * empty or failed URLs, memory and disk caching, EXIF orientation and a 500 ms fade-in.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.content.SearchStarter;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.manager.GiftManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class GiftThemeListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater listContainer;
    private List<SearchStarter> mList;
    private List<GiftEntry> mGiftEntries;
    private DisplayImageOptions options;
    GiftConfigEntry giftEntry;

    public GiftThemeListAdapter(Context context,  List<SearchStarter> imglist) {
        mContext = context;
        listContainer = LayoutInflater.from(mContext);
        mList = imglist;
        // ImageScaleType.EXACTLY decodes each image scaled down to the size of its target view.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imagewait97x97) // resource or
                                                               // drawable
                .showImageForEmptyUri(R.drawable.imageerror) // resource or
                                                             // drawable
                .showImageOnFail(R.drawable.imageerror) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    public GiftThemeListAdapter(Context context, GiftConfigEntry giftEntry) {
        mContext = context;
        listContainer = LayoutInflater.from(mContext);
        this.giftEntry = giftEntry;
        // Removed gifts are filtered out once, here; later changes to giftEntry are not seen by
        // this adapter.
        mGiftEntries =  GiftManager.getInstance().filterOutRemovedGifts(giftEntry);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imagewait97x97) // resource or
                                                               // drawable
                .showImageForEmptyUri(R.drawable.imageerror) // resource or
                                                             // drawable
                .showImageOnFail(R.drawable.imageerror) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        return mGiftEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return mGiftEntries;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        ImageView mImgbackground = null;
        TextView mGiftTextProduceName, mGiftTextPrice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Views are looked up once per inflated row and cached in its tag, and recycled rows reuse
        // them.
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.gift_item_list, null);
            mHolder = new ViewHolder();

            mHolder.mImgbackground = (ImageView) convertView
                    .findViewById(R.id.img_Gift);
            mHolder.mGiftTextProduceName = (TextView) convertView
                    .findViewById(R.id.txt_gift_productName);
            mHolder.mGiftTextPrice = (TextView) convertView
                    .findViewById(R.id.txt_gift_priceName);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Spaces in the URL become %20 before loading; other characters pass through unchanged.
        ImageLoader.getInstance().displayImage(mGiftEntries.get(position).imageURL.replaceAll(" ", "%20"),
                mHolder.mImgbackground, options);

        mHolder.mGiftTextProduceName.setText(mGiftEntries.get(position).localizedTitle);

        List<String> produceIdentifiers = mGiftEntries.get(position).productIdentifiers;

        List<Catalog> catalog = KM2Application.getInstance().getCatalogs() ;
        String maxUnitPrice = "";
        String minUnitPrice = "";
        // The i-th product identifier is looked up in the i-th catalog. Each pass overwrites both
        // prices, so the row shows the prices of the last identifier only; with no identifiers
        // both stay empty.
        for(int i = 0 ; i < produceIdentifiers.size() ; i++){
           String id = produceIdentifiers.get(i).toString();
            RssEntry p = catalog.get(i).getProductEntry(id);
            maxUnitPrice = p.maxUnitPrice.priceStr;
            minUnitPrice = p.minUnitPrice.priceStr;
        }

        // Visibility is reset first because a recycled row may have been hidden. The min price
        // wins over the max price, the max shows only when min is empty, and the field is hidden
        // when both are empty.
        mHolder.mGiftTextPrice.setVisibility(View.VISIBLE);
        if(minUnitPrice.equals("") && !maxUnitPrice.equals("")){
            mHolder.mGiftTextPrice.setText(maxUnitPrice);
        }
        if(!minUnitPrice.equals("")){
            mHolder.mGiftTextPrice.setText(minUnitPrice);
        }
        if(minUnitPrice.equals("") && maxUnitPrice.equals("")){
            mHolder.mGiftTextPrice.setVisibility(View.GONE);

        }

        return convertView;
    }
}
