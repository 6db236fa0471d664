/*
 * Shows a photobook product from the PhotobookConfigEntry passed in the intent: a carousel of its
 * config entries, its localized title, a price looked up in the first catalog, and one text line
 * per body string of the first entry. onCreate runs getViews, initData, setEvents and addbody in
 * that order, since each later step uses views or the entry set by earlier ones. The action button
 * starts a PBCreatePhotobookTask; success logs analytics events and opens image selection, while
 * failure shows a sign-up error dialog. The carousel auto-flips only between onStart and onStop.
 */
package com.ralrilin.kodakmomentslib.activity.photobook;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.SimpleCarouselAdapter;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PhotobookConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.thread.photobook.PBCreatePhotobookTask;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.Carousel;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.SignUpOrNotErrorDialog;

import java.util.HashMap;
import java.util.List;

public class MPhotobookDescriptionActivity extends BasePhotobookDescriptionActivity {
	private MActionBar vActionBar;
	private Carousel vCarousel;
	private Button vCarouselBtn;

	private SimpleCarouselAdapter vCarouselAdapter;

	/**
	 * Set only in initData from the "PhotobookConfigEntry" extra; addbody, the price lookup and
	 * the create task all read it.
	 */
	private PhotobookConfigEntry mPhotobookConfigEntry;

	private TextView mTitle;

	private TextView mPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_photobook_description);
		getViews();
		initData();
		setEvents();
		addbody();
	}

	/**
	 * Adds one grey TextView per body string of the first config entry, each with the
	 * page-indicator icon on its left. It reads only entries.get(0), and adds nothing when entries
	 * is null or empty.
	 */
	protected void addbody() {
		if (mPhotobookConfigEntry.entries == null || mPhotobookConfigEntry.entries.isEmpty()) {
			return;
		}
		// The bound is the body list of entry 0, so body texts of later entries never appear here.
		for (int i = 0; i < mPhotobookConfigEntry.entries.get(0).body.size(); i++) {
			TextView body = new TextView(this);
			body.setTextAppearance(this, R.style.body_copy_text);
			Drawable img = getResources().getDrawable(R.drawable.icon_pageindicator_shopping);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			body.setCompoundDrawables(img, null, null, null);
			body.setTextColor(getResources().getColor(R.color.grey));
			KMConfigEntry configEntry = mPhotobookConfigEntry.entries.get(0);
			final String bodystring = configEntry.body.get(i).toString();
			final String actionBtnTxt = configEntry.actionText;
			body.setText(bodystring);
			// The button label is rewritten on each pass with the same actionText; if entry 0 has
			// no body lines the label stays as the layout set it.
			vCarouselBtn.setText(actionBtnTxt);
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.photobook_linear);
			linearLayout.addView(body);

		}

	}

	protected void getViews() {
		vActionBar = (MActionBar) findViewById(R.id.actionbar);
		vCarousel = (Carousel) findViewById(R.id.carousel_print_size_selection);
		vCarouselBtn = (Button) findViewById(R.id.btn_carousel_action);
		mTitle = (TextView) findViewById(R.id.txt_photobook_title);
		mPrice = (TextView) findViewById(R.id.txt_photobook_price);
		// Raised in z-order so the action bar draws above sibling views such as the carousel where
		// they overlap.
		vActionBar.bringToFront();
	}

	private int[] mImgs;

	protected void initData() {
		mPhotobookConfigEntry = (PhotobookConfigEntry) getIntent().getSerializableExtra(
				"PhotobookConfigEntry");
		List<KMConfigEntry> entries = mPhotobookConfigEntry.entries;
		boolean isEntriesNotNull = entries != null;
		// With no entries the carousel gets three placeholder images instead, so it never starts
		// empty.
		boolean isHasData = isEntriesNotNull && entries.size() > 0;
		if (isEntriesNotNull & isHasData) {
			vCarouselAdapter = new SimpleCarouselAdapter(this, entries);
		} else {
			mImgs = new int[] { R.drawable.imagewait96x96, R.drawable.imagewait96x96, R.drawable.imagewait96x96 };
			vCarouselAdapter = new SimpleCarouselAdapter(this, mImgs);
		}
		// Pages are sized to the full screen width and a third of its height, while the carousel
		// view gets half the height; on a 1080x1920 screen that is 1080x640 pages in a
		// 960-pixel-tall view.
		vCarouselAdapter.setContainerSize(KM2Application.getInstance().getScreenW(), KM2Application.getInstance()
				.getScreenH() / 3);
		ViewGroup.LayoutParams lParams = vCarousel.getLayoutParams();
		lParams.height = KM2Application.getInstance().getScreenH() / 2;
		vCarousel.setLayoutParams(lParams);
		vCarousel.setAdapter(vCarouselAdapter);
		mTitle.setText(mPhotobookConfigEntry.localizedTitle);
		List<Catalog> catalogs = KM2Application.getInstance().getCatalogs();
		// Only the first catalog is searched; a missing product entry leaves the price text empty
		// rather than failing.
		Catalog catalog = catalogs.get(0);
		RssEntry item = catalog.getProductEntry(mPhotobookConfigEntry.productIdentifier);
		String displayPrice="";
		if (item!=null) {
			displayPrice = item.getDisplayPrice();
		}
		mPrice.setText(displayPrice);
	}

	protected void setEvents() {

		vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				MPhotobookDescriptionActivity.this.onBackPressed();
			}
		});
		vCarouselBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task is built on each click, carrying the config entry the photobook is
				// created from.
				PBCreatePhotobookTask pBCreatePhotobookTask = new PBCreatePhotobookTask(
						MPhotobookDescriptionActivity.this, mPhotobookConfigEntry) {
					@Override
					protected void onSucceed(PhotobookItem result) {
						// Records a plain "Create" event, then "PB select" with the book's
						// localized title as its attribute.
						KMLocalyticsUtil.recordLocalyticsEvents(MPhotobookDescriptionActivity.this, "Create");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("PB selected", mPhotobookConfigEntry.localizedTitle);
						KMLocalyticsUtil.recordLocalyticsEvents(MPhotobookDescriptionActivity.this, "PB select", map);
						// go on to the image selection page
						startActivity(new Intent(MPhotobookDescriptionActivity.this, MImageSelectionMainActivity.class));
					}

					@Override
					protected void onFailed(WebAPIException e) {
						// The exception's own handling runs first, then the sign-up-or-not dialog
						// is shown under the tag "createphotobook_error".
						e.handleException(MPhotobookDescriptionActivity.this);
						new SignUpOrNotErrorDialog(MPhotobookDescriptionActivity.this,
								R.string.signup_or_not_dialog_sign_title, R.string.signup_or_not_dialog_sign_content)
								.setDialogTheme(AppConstants.ActivityTheme.LIGHT)
								.show(MPhotobookDescriptionActivity.this.getSupportFragmentManager(),
										"createphotobook_error");
					}
				};
				// Runs on the shared thread pool executor instead of the default serial one, so it
				// does not queue behind other AsyncTasks.
				pBCreatePhotobookTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		// Page clicks and page changes are listened for but do nothing.
		vCarouselAdapter.setOnPageClickListener(new SimpleCarouselAdapter.OnPageClickListener() {

			@Override
			public void OnPageClicked(int positon) {
			}
		});

		vCarousel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (vCarousel != null) {
			// Flipping starts here and stops in onStop, so it runs only while the screen is
			// visible.
			vCarousel.startAutoFlip();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (vCarousel != null) {
			vCarousel.stopAutoFlip();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (vCarousel != null) {
			// Detaches the adapter so the carousel drops its pages when the activity is destroyed.
			vCarousel.setAdapter(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A page view is logged on every resume, including returns from image selection.
		KMLocalyticsUtil.recordLocalyticsPageView(this, "PB description");
	}
}
