/*
 * Adapter for the collage review list, showing each collage item's page preview, size name and
 * quantity. Previews are fetched through ProductContentLoader and decoded only if the row still
 * shows the same URL when the response arrives. Tapping the quantity opens a number-picker popup.
 * Dismissing the popup reports the picked value through OnQuantityChangedListener, while image and
 * add-size taps go to their own listeners. Listeners are optional and are checked for null before
 * use.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.items.CollageItem;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.manager.ProductManager;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadRequest;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadResponse;
import com.ralrilin.kodakmomentslib.util.productloader.ProductContentLoader;
import com.ralrilin.kodakmomentslib.widget.mobile.CustomNumberPicker;

import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

public class CollageReviewListAdapter extends BaseAdapter
{
	private BaseActivity mContext;
	private List<CollageItem> mListCollageItem;
	private LayoutInflater inflate;

	private OnAddSizeClickListener mOnAddSizeClickListener;
	private OnQuantityChangedListener mOnQuantityChangedListener;
	private OnImageClickListener mOnImageClickListener;

	private CustomNumberPicker numberPicker = null;
	/**
	 * One label per picker value 0..99, so its length of 100 matches the picker's range.
	 */
	String[] displayedValues = new String[100];
	private PopupWindow popupWindow = null;
	private TextView mBtnPickerDone;

	public CollageReviewListAdapter(BaseActivity context,
			final List<CollageItem> listCollageItem)
	{
		mContext = context;
		mListCollageItem = listCollageItem;
		inflate = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only swaps the reference. The caller must refresh the list view for the change to show.
	 */
	public void setList(final List<CollageItem> list)
	{
		mListCollageItem = list;
	}

	public void setOnAddSizeClickListener(
			OnAddSizeClickListener onAddSizeClickListener)
	{
		mOnAddSizeClickListener = onAddSizeClickListener;
	}

	public void setOnQuantityChangedListener(
			final OnQuantityChangedListener onQuantityChangedListener)
	{
		mOnQuantityChangedListener = onQuantityChangedListener;
	}

	public void setOnImageClickListener(OnImageClickListener onImageClickListener)
	{
		mOnImageClickListener = onImageClickListener;
	}
	
	public interface OnAddSizeClickListener
	{
		void onAddSizeClicked(CollageItem item);
	}
	
	public interface OnImageClickListener{
        void OnImageClicked(CollageItem item);
    }
	
	public interface OnQuantityChangedListener
	{
		void onQuantityChanged(CollageItem item, int newCount);
	}

	@Override
	public int getCount()
	{
		return mListCollageItem != null ? mListCollageItem.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mListCollageItem.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (convertView == null)
		{
            viewHolder = new ViewHolder();
			convertView = inflate.inflate(R.layout.item_collage_review_list,
					null);
			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.item_img_collage_review);

			viewHolder.mTvSizeName = (TextView) convertView
					.findViewById(R.id.item_tv_size_collage_review);
			viewHolder.mTvCount = (TextView) convertView
					.findViewById(R.id.item_tv_count_collage_review);
			viewHolder.mBtnAddSize = (Button) convertView
					.findViewById(R.id.item_btn_addsize_collage_review);
			// Clears the image so a reused row doesn't show the previous item's preview while
			// loading.
			viewHolder.mImageView.setImageBitmap(null);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.mImageView.setImageBitmap(null);
		}

		final CollageItem collageItem = mListCollageItem.get(position);
		final CollagePage page = collageItem.getCollage().page;
		// Every preview is requested at a fixed 800x800.
		final int w = 800;
		final int h = 800;

		final String imageUrl = ProductManager.getInstance().getUrl(page, w, h);
		// The URL tag is what the async callback compares against, to detect that the view was
		// rebound to another item.
		viewHolder.mImageView.setTag(imageUrl);
		final ImageView iv = viewHolder.mImageView;
		boolean useCache = true;
		// When the content must be downloaded again, the old image is cleared and the cache is
		// bypassed for this load.
		if (ProductContentLoader.isNeedDownload(page.id, imageUrl))
		{
			iv.setImageBitmap(null);
			useCache = false;
		}
		ProductContentLoader.getInstance().loadImage(page, w, h,
				new ImageLoadRequest.OnResponseListener()
				{

					@Override
					public void onResponsed(
							ImageLoadResponse response)
					{
						// the view may have been recycled for another item meanwhile
						if (!mContext.isFinishing()
								&& response.isSucceed()
								&& imageUrl.equals(iv.getTag()))
						{
							// The decode is meant to tolerate running out of memory, hence the
							// ignore-OOM variant.
							Bitmap bitmap = ImageUtil
									.decodeImageIgnorOom(
											response.getImageFilePath(),
											null);
							iv.setImageBitmap(bitmap);
						}
					}
				}, useCache);

		viewHolder.mTvSizeName
				.setText(collageItem.getEntry().proDescription.shortName);
		// The count is shown as plain text and is also the popup's starting value.
		viewHolder.mTvCount.setText(collageItem.getCount() + "");

		viewHolder.mTvCount.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showPopWindow(v, collageItem);				
			}
		});

		viewHolder.mBtnAddSize.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mOnAddSizeClickListener != null)
				{
					mOnAddSizeClickListener.onAddSizeClicked(collageItem);
				}
			}
		});
		
        viewHolder.mImageView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (mOnImageClickListener != null)
                {
                    mOnImageClickListener.OnImageClicked(collageItem);
                }
            }
        });

		return convertView;
	}

	/**
	 * Builds and shows a quantity picker under the tapped count. Its dismissal, whether by the
	 * done button or by an outside touch, reports the chosen value.
	 */
	private void showPopWindow(View view, final CollageItem collageItem)
	{
		// Index 0 gets the localized delete label, and indexes 1..99 get their own numbers.
		for (int i = 0; i < 100; i++)
		{
			if (i == 0)
			{
				displayedValues[0] = mContext
						.getString(R.string.Common_Delete);
			} else
			{
				displayedValues[i] = i + "";
			}
		}
		View popContentView = LayoutInflater.from(
				mContext.getApplicationContext()).inflate(
				R.layout.number_picker, null);
		numberPicker = (CustomNumberPicker) popContentView
				.findViewById(R.id.numberPicker);
		mBtnPickerDone = (TextView) popContentView
				.findViewById(R.id.numberPicker_done);
		numberPicker.setMaxValue(99);
		numberPicker.setWrapSelectorWheel(false);
		numberPicker.setMinValue(0);
		numberPicker.setDisplayedValues(displayedValues);
		// The picker starts at the item's current count, so 0..99 is the expected range.
		numberPicker.setValue(collageItem.getCount());

		// The passed view is the count TextView itself, and findViewById returns a view whose own
		// id matches, so tv is that view.
		final TextView tv = (TextView) view
				.findViewById(R.id.item_tv_count_collage_review);
		numberPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
				{
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal)
					{
						// Value 0 shows "0" in the row, even though the picker wheel shows the
						// delete label.
						if (newVal == 0)
						{
							tv.setText("0");

						} else
						{
							tv.setText(displayedValues[newVal] + "");
						}
					}
				});

		mBtnPickerDone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
		// A tap while the popup is up closes it instead of opening a second one.
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		} else
		{
			int w = KM2Application.getInstance().getScreenW();
			// Example: a 1920 px tall screen gives a 480 px high popup spanning the full screen
			// width.
			int h = KM2Application.getInstance().getScreenH() / 4;
			popupWindow = new PopupWindow(popContentView, w, h, true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new PaintDrawable(Color.WHITE));
			popupWindow.showAsDropDown(tv, 0, 10);
			numberPicker.setPopupWindow(popupWindow);
		}
		// The picked value reaches the listener only on dismissal, not on each wheel change.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				if (mOnQuantityChangedListener != null)
				{
					mOnQuantityChangedListener.onQuantityChanged(
							collageItem,
							numberPicker.getValue());
				}
			}
		});
	}
	
	public class ViewHolder
	{
		public ImageView mImageView;
		public TextView mTvSizeName;
		public TextView mTvCount;
		public Button mBtnAddSize;
	}

}
