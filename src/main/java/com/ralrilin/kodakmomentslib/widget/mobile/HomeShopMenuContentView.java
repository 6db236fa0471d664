/*
 * Shows one shop menu card: a subtitle, a list of menu actions and an optional secondary text
 * link, all filled from the KMShopMenuConfigEntry passed to setData. setData copies the entry's
 * actions into mActions, which the inner ListMenuAdapter renders. For the kiosk delivery option,
 * setData moves the wifi store finder action into the secondary link and changes the list's top
 * margin. Clicks on a list row or on the secondary link both go to one OnMenuActionClickListener
 * with the current entry and the chosen action. The adapter reports zero rows until setData has
 * run, because mActions starts out null.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.KMShopMenuSavedOrderAction;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuAction;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuConfigEntry;

import java.util.ArrayList;
import java.util.List;

public class HomeShopMenuContentView extends FrameLayout
{
	private Context mContext;
	private ListMenuAdapter mAdapter;
	private KMShopMenuConfigEntry mEntry;
	private List<KMShopMenuAction> mActions;
	private KMShopMenuAction mSecondaryAction;
	private boolean mIsOfflineData;
	private boolean mHasSavedOrder;
	/**
	 * Top margin from the inflated layout, kept so setData can restore it after a kiosk entry has
	 * replaced it.
	 */
	private int mListViewOriginalMarginTop;

	private TextView vTxtSubtitle;
	private ListView vListView;
	private TextView vTxtSecondaryMenu;

	public HomeShopMenuContentView(Context context)
	{
		super(context);
		init(context);
	}

	public HomeShopMenuContentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public HomeShopMenuContentView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Shared by all three constructors. The list view's layout params are cast to
	 * RelativeLayout.LayoutParams here and in setData, so in the inflated layout the list must sit
	 * inside a RelativeLayout.
	 */
	private void init(Context context)
	{
		mContext = context;
		inflate(context, R.layout.view_home_shop_menu_content, this);
		vTxtSubtitle = (TextView) findViewById(R.id.txt_subtitle);
		vListView = (ListView) findViewById(R.id.list_menus);
		vTxtSecondaryMenu = (TextView) findViewById(R.id.txt_secondary_menu);
		mAdapter = new ListMenuAdapter();
		vListView.setAdapter(mAdapter);
		mListViewOriginalMarginTop = ((RelativeLayout.LayoutParams)vListView.getLayoutParams()).topMargin;
	}

	public void setData(KMShopMenuConfigEntry entry, boolean isOfflineData, boolean hasSavedOrder)
	{
		mEntry = entry;
		mIsOfflineData = isOfflineData;
		// Secondary state is reset first so that a link from an earlier kiosk entry does not
		// linger when this view is filled with another entry.
		mSecondaryAction = null;
		vTxtSecondaryMenu.setVisibility(GONE);
		mHasSavedOrder = hasSavedOrder;
		vTxtSubtitle.setText(entry.localizedSubtitle);

		// Copied into a new list so that adding the saved-order action never changes entry.actions
		// itself.
		List<KMShopMenuAction> list = new ArrayList<>();
		for (KMShopMenuAction action : entry.actions)
		{
			list.add(action);
		}
		if (mHasSavedOrder)
		{
			// The saved-order row always goes after the entry's own actions.
			list.add(new KMShopMenuSavedOrderAction());
		}

		// Kiosk entries split the actions. For example, actions A, wifi-store-finder-workflow, B
		// give list rows A and B plus a secondary link titled from the finder action. If several
		// actions match, the last one sets both the link text and mSecondaryAction.
		if ("connect-to-kiosk".equals(entry.deliveryOption))
		{
			if (mIsOfflineData)
			{
				vTxtSubtitle.setText(getResources().getString(R.string.KMTopMenu_KioskConnectNoConnection));
			}
			mActions = new ArrayList<>();
			boolean showSecondaryMenu = false;
			for (KMShopMenuAction action : list)
			{
				if (action.action.equalsIgnoreCase("wifi-store-finder-workflow"))
				{
					vTxtSecondaryMenu.setText(action.localizedTitle);
					mSecondaryAction = action;
					showSecondaryMenu = true;
				} else
				{
					mActions.add(action);
				}
			}
			if (showSecondaryMenu)
			{
				vTxtSecondaryMenu.setVisibility(VISIBLE);
			}
			((RelativeLayout.LayoutParams)vListView.getLayoutParams()).topMargin =
												getResources().getDimensionPixelSize(R.dimen.home_shop_card_list_menus_kiosk_margin_top);
		} else
		{
			// Other entries use the copied list as it is and get back the original top margin.
			mActions = list;
			((RelativeLayout.LayoutParams)vListView.getLayoutParams()).topMargin = mListViewOriginalMarginTop;
		}

		mAdapter.notifyDataSetChanged();
	}

	public void setOnMenuActionClickListener(final OnMenuActionClickListener listener)
	{
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// mEntry and the adapter are read at click time, so a listener set once still gets
				// the right values after later setData calls.
				listener.onMenuActionClick(HomeShopMenuContentView.this, mEntry, mAdapter.getItem(position));
			}
		});
		vTxtSecondaryMenu.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The link can only be clicked while it is visible, and setData makes it visible
				// only after setting mSecondaryAction.
				listener.onMenuActionClick(HomeShopMenuContentView.this, mEntry, mSecondaryAction);
			}
		});
	}

	private class ListMenuAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mActions == null ? 0 : mActions.size();
		}

		@Override
		public KMShopMenuAction getItem(int position)
		{
			return mActions.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder vh;
			if (convertView == null)
			{
				convertView = View.inflate(mContext, R.layout.item_home_shop_menu_list, null);
				vh = new ViewHolder();
				vh.textView = (TextView) convertView.findViewById(R.id.text);
				vh.bottomDivider = convertView.findViewById(R.id.bottom_divider);
				convertView.setTag(vh);
			}
			else
			{
				vh = (ViewHolder) convertView.getTag();
			}

			KMShopMenuAction action = getItem(position);
			vh.textView.setText(action.localizedTitle);
			// Offline kiosk entries show the upper-cased photo-choice string on the kiosk connect
			// row instead of its configured title.
			if ("connect-to-kiosk".equals(mEntry.deliveryOption)
				&& mIsOfflineData
				&& action.action.equalsIgnoreCase("kiosk-connect-workflow"))
			{
				vh.textView.setText(getResources().getString(R.string.KMProductChoice_ChoosePhotos).toUpperCase());
			}
			// Only the last row hides its divider. With three rows, positions 0 and 1 show it and
			// position 2 does not. INVISIBLE keeps the divider's space.
			vh.bottomDivider.setVisibility(position != (getCount()-1) ? VISIBLE : INVISIBLE);
			return convertView;
		}
	}

	private static class ViewHolder
	{
		TextView textView;
		View bottomDivider;
	}

	public interface OnMenuActionClickListener
	{
		void onMenuActionClick(HomeShopMenuContentView menuView, KMShopMenuConfigEntry entry, KMShopMenuAction action);
	}
}
