/*
 * Lists the collages held by CollageManager and lets the user change quantities, add sizes by
 * cloning a collage, open one for editing, or go on to buy. The mIsNeedRefreshUI flag ties these
 * together: opening another screen sets it, and onResume then rebuilds the list from
 * CollageManager. Zero quantities remove an item from the shopping cart list and cloned items are
 * added to it, each followed by a refresh. The right button either closes the screen when it was
 * opened from the cart or checks the network and starts CheckStoreValidTask.
 */
package com.ralrilin.kodakmomentslib.activity.collagereview;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.collageedit.MCollageEditActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.CollageReviewListAdapter;
import com.ralrilin.kodakmomentslib.bean.items.CollageItem;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.thread.CheckStoreValidTask;
import com.ralrilin.kodakmomentslib.thread.collage.CloneCollageTask;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.AddCollageSizesDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.CollageSizeDialogs;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.List;

public class MCollageReviewActivity extends BaseCollageReviewActivity{

	private MActionBar vActionBar;
	private String TAG = getClass().getSimpleName();
	private CollageReviewListAdapter mReviewAdapter;
	private ListView mListCollageReview;
	private List<CollageItem> mListCollageItem;

	private ShoppingCartManager mShoppingCartManager = ShoppingCartManager.getInstance();
	/**
	 * Chooses what the right button does; restored from saved state and overridden by the
	 * launching intent.
	 */
	private boolean mIsFromShoppingCart;
	/**
	 * Set when another screen is started; cleared only by refreshUI.
	 */
	private boolean mIsNeedRefreshUI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_collage_review);
		initView();
		initData(savedInstanceState);
		setEvent();
	}

	private void initView() {
		vActionBar = (MActionBar) findViewById(R.id.actionbar);
		mListCollageReview = (ListView) findViewById(R.id.collage_preview_list);
		mListCollageItem = CollageManager.getInstance().getCollageItems();
		// The adapter holds the same list object CollageManager returned; refreshUI swaps in a
		// freshly read list later.
		if (mReviewAdapter == null) {
			mReviewAdapter = new CollageReviewListAdapter(this, mListCollageItem);
		} else {
			mReviewAdapter.notifyDataSetChanged();
		}
		mListCollageReview.setAdapter(mReviewAdapter);
	}

	private void initData(Bundle savedInstanceState) {

		// Saved state is read first and the intent extra second, so the extra wins when present:
		// saved true with extra false gives false.
		if(savedInstanceState != null){
			mIsFromShoppingCart = savedInstanceState.getBoolean("mIsFromShoppingCart", mIsFromShoppingCart);
		}

		final Intent intent = getIntent();
		if (intent != null && intent.hasExtra("INTENT_KEY_IS_FROM_SHOPPING_CART")) {
			mIsFromShoppingCart = intent.getBooleanExtra("INTENT_KEY_IS_FROM_SHOPPING_CART", mIsFromShoppingCart);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	
		// Keeps the right-button behaviour across recreation.
		outState.putBoolean("mIsFromShoppingCart", mIsFromShoppingCart);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the list only after returning from a screen this activity started, not on every
		// resume.
		if (mIsNeedRefreshUI) {
			refreshUI();
		}
	}


	private void setEvent() {
		vActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opened from the cart, the right button just closes this screen instead of
				// starting a new purchase check.
				if (mIsFromShoppingCart) {
					finish();
				} else {
					if (isNetworkAvaiable()) {
						KMLocalyticsUtil.recordLocalyticsEvents(MCollageReviewActivity.this,"Buy");
						CheckStoreValidTask mCheckStoreTask = new CheckStoreValidTask(MCollageReviewActivity.this);
						mCheckStoreTask.execute();
					} else {
						showNoNetworkDialog();
					}
				}
			}
		});
		vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mReviewAdapter.setOnAddSizeClickListener(new CollageReviewListAdapter.OnAddSizeClickListener() {
			@Override
			public void onAddSizeClicked(CollageItem collageItem) {
				showAddSizeDialog(collageItem);
			}
		});

		mReviewAdapter.setOnQuantityChangedListener(new CollageReviewListAdapter.OnQuantityChangedListener() {
			@Override
			public void onQuantityChanged(CollageItem collageItem, int quantity) {
				// The count is stored on every change, but only zero removes the item from the
				// cart list; the refresh then reads CollageManager's items to rebuild the rows.
				collageItem.setCount(quantity);
				if (quantity == 0) {
					ShoppingCartManager.getInstance().getShoppingCartItems().remove(collageItem);
					refreshUI();
				}
			}
		});

		mReviewAdapter.setOnImageClickListener(new CollageReviewListAdapter.OnImageClickListener() {
			@Override
			public void OnImageClicked(CollageItem collageItem) {
				mIsNeedRefreshUI = true;
				// Sets the tapped collage as CollageManager's current item before the edit screen
				// starts; the extra marks that it was opened from review.
				CollageManager.getInstance().setCurrentCollageItem(collageItem);
				Intent intent = new Intent(MCollageReviewActivity.this, MCollageEditActivity.class);
				intent.putExtra("INTENT_KEY_EDIT_FROM_REVIEW_SCREEN", true);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Each confirmed set of sizes starts a CloneCollageTask for the chosen collage; every returned
	 * clone is added to the cart list and the screen refreshed, while a failure is handed to the
	 * exception's own handler.
	 */
	private void showAddSizeDialog(final CollageItem collageItem) {
		// A named dialog class with a listener: the support library shows no anonymous fragment class.
		AddCollageSizesDialog addCollageSizesDialog = new CollageSizeDialogs.Add(this, new CollageSizeDialogs.AddListener() {
			@Override
			public void onPositiveBtnClicked(AddCollageSizesDialog dialog, List<RssEntry> mSelectedEntries) {
				CloneCollageTask mCloneCollageTask = new CloneCollageTask(MCollageReviewActivity.this, collageItem, mSelectedEntries) {
					@Override
					protected void onSucceed(List<CollageItem> collageItems) {
						for (CollageItem collageItem : collageItems) {
							ShoppingCartManager.getInstance().getShoppingCartItems().add(collageItem);
						}
						refreshUI();
					}

					@Override
					protected void onFailed(WebAPIException exception) {
						exception.handleException(MCollageReviewActivity.this);
					}
				};
				// Runs on the thread pool rather than the default serial executor, so it does not
				// queue behind other AsyncTasks started with execute.
				mCloneCollageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		addCollageSizesDialog.show(getSupportFragmentManager(), "AddCollageSizesDialog");
	}

	private void refreshUI() {
		// Clears the flag first so the next onResume does not reload again.
		mIsNeedRefreshUI = false;
		List<CollageItem> items = CollageManager.getInstance().getCollageItems();
		mReviewAdapter.setList(items);
		mReviewAdapter.notifyDataSetChanged();

		// The buy button is enabled only with at least one collage; a null or empty list disables
		// it.
		vActionBar.setRightBtnEnabled(items != null && items.size() > 0);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		mIsNeedRefreshUI = true;
	}
}
