/*
 * Previews the current photo gift from GiftManager as a flippable card with step buttons, and puts
 * it into the shopping cart. onCreate calls getViews, initData and setEvents in that order, since
 * initData reads bound views and setEvents attaches listeners to them. Buy, and Back when opened
 * from the cart, run CreateGiftTask, whose completion listener updates ShoppingCartManager and
 * then either finishes or starts a store check. mLastItem keeps the item present at creation while
 * mGiftItem is refreshed on each resume; hasCreatedAnotherGift compares the two to decide whether
 * the cart entry is replaced and whether GiftManager starts over.
 */
package com.ralrilin.kodakmomentslib.activity.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.photoedit.MGiftPhotoEditActivity;
import com.ralrilin.kodakmomentslib.bean.items.GiftItem;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PreviewTemplateConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.Gift;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftStandardPrint;
import com.ralrilin.kodakmomentslib.manager.GiftManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.thread.CheckStoreValidTask;
import com.ralrilin.kodakmomentslib.thread.gift.CreateGiftTask;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GiftMainView;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

public class MGiftEditPreviewActivity extends BaseGiftEditPreviewActivity {

	private MActionBar vActionBar;
	private GiftMainView vCardView;
	private RadioGroup vRdgSteps;
	private RadioButton vRdoStep1;
	private RadioButton vRdoStep2;
	private RadioButton vRdoStep3;
	private RadioButton vRdoStep4;
	private TextView vTxtTitle;
	private Button vBtnReplace;
	private Button vBtnEidt;
	/**
	 * Hides the inherited mContext; initData sets this field, while the base onCreate sets the
	 * inherited one.
	 */
	private Context mContext;

	/**
	 * True only when the intent carries this flag set to true; it shows the Replace button and
	 * changes what Back does.
	 */
	private boolean mIsFromShoppingCart;
	/**
	 * Zero-based page index, kept equal to mStep - 1 by the step radio group.
	 */
	private int pageViewIndex = 0;
	private int mStep = 1;
	private GiftItem mGiftItem;
	private GiftItem mLastItem;
	private GiftManager mGiftManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_gift_edit_preview);
		getViews();
		initData();
		setEvents();
	}

	@Override
	protected void getViews() {
		vActionBar = (MActionBar) findViewById(R.id.title_gift_bar);
		vCardView = (GiftMainView) findViewById(R.id.gift_card);
		vTxtTitle = (TextView) findViewById(R.id.txt_gift_title);
		vBtnEidt = (Button) findViewById(R.id.btn_gift_eidt);
		vBtnReplace = (Button) findViewById(R.id.btn_gift_replace);
		vRdgSteps = (RadioGroup) findViewById(R.id.rdg_gift_steps);
		vRdoStep1 = (RadioButton) findViewById(R.id.rbtn_gift_step1);
		vRdoStep2 = (RadioButton) findViewById(R.id.rbtn_gift_step2);
		vRdoStep3 = (RadioButton) findViewById(R.id.rbtn_gift_step3);
		vRdoStep4 = (RadioButton) findViewById(R.id.rbtn_gift_step4);
		super.getViews();
	}

	@Override
	protected void initData() {
		mContext = MGiftEditPreviewActivity.this;
		// Placeholder only; the page-count switch below always overwrites it.
		mode = 2;
		mGiftManager = GiftManager.getInstance();
		mGiftItem = mGiftManager.getCurrentGiftItem();
		mLastItem = mGiftManager.getCurrentGiftItem();

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("INTENT_KEY_IS_FROM_SHOPPING_CART")) {
				mIsFromShoppingCart = intent.getBooleanExtra(
						"INTENT_KEY_IS_FROM_SHOPPING_CART",
						mIsFromShoppingCart);
			}
		}

		vBtnReplace.setVisibility(mIsFromShoppingCart ? View.VISIBLE
				: View.GONE);

		PreviewTemplateConfig.Template currentTemplate = mGiftItem.getTemplate();
		GiftEntry giftEntry = mGiftItem.getGiftEntry();
		String title = (giftEntry == null) ? "" : giftEntry.localizedTitle;
		vTxtTitle.setText(title);
		// The landscape page list is counted when present, otherwise the portrait list; for
		// example three portrait pages give pageCounts 3 and mode 2.
		int pageCounts = currentTemplate.landscape != null ? currentTemplate.landscape
				.size() : currentTemplate.portrait.size();
		// card mode: 0 = single page, 1 = double page, 2 = three pages
		switch (pageCounts) {
		case 1:
			mode = 0;
			break;
		case 2:
			mode = 1;
			break;
		case 3:
			mode = 2;
			break;
		// Any other count, such as 0 or more than 3, falls back to single-page mode.
		default:
			mode = 0;
			break;
		}
		setupButtonSteps(mode);
	}

	@Override
	protected void setEvents() {
		vBtnEidt.setOnClickListener(clickListener);
		vBtnReplace.setOnClickListener(clickListener);
		vRdgSteps
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each step button n (1 to 4) flips the card to page n and stores mStep =
						// n, pageViewIndex = n - 1.
						if (checkedId == R.id.rbtn_gift_step1) {
							vCardView.flipTo(1);
							mStep = 1;
							pageViewIndex = 0;
						} else if (checkedId == R.id.rbtn_gift_step2) {
							vCardView.flipTo(2);
							mStep = 2;
							pageViewIndex = 1;
						} else if (checkedId == R.id.rbtn_gift_step3) {
							vCardView.flipTo(3);
							mStep = 3;
							pageViewIndex = 2;
						} else if (checkedId == R.id.rbtn_gift_step4) {
							vCardView.flipTo(4);
							mStep = 4;
							pageViewIndex = 3;
						}
					}
				});

		vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From the cart, the back arrow saves changes through CreateGiftTask instead of
				// leaving; the completion listener then finishes the screen.
				if (mIsFromShoppingCart) {
					boolean newGift = hasCreatedAnotherGift();
					CreateGiftTask giftTask = new CreateGiftTask(
							MGiftEditPreviewActivity.this, mGiftItem,
							mTaskComplatedListener, newGift);
					giftTask.execute();
				} else {
					onBackPressed();
				}
			}
		});
		vActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KMLocalyticsUtil.recordLocalyticsEvents(
						MGiftEditPreviewActivity.this, "Buy");
				boolean newGift = hasCreatedAnotherGift();
				CreateGiftTask giftTask = new CreateGiftTask(
						MGiftEditPreviewActivity.this, mGiftItem,
						mTaskComplatedListener, newGift);
				giftTask.execute();
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Opens the photo editor and sets the application's gift photo edit flag after
			// starting it.
			if (id == R.id.btn_gift_eidt) {
				Intent intent = new Intent(mContext,
						MGiftPhotoEditActivity.class);
				startActivity(intent);
				KM2Application.getInstance().setGiftPhotoEdit(true);
			} else if (id == R.id.btn_gift_replace) {
				// Opens image selection for a single image, flagged as replacing the gift's image.
				Intent intentP = new Intent(mContext,
						MImageSelectionMainActivity.class);
				intentP.putExtra(
						"INTENT_KEY_SELECT_ONE", true);
				intentP.putExtra(
						"INTENT_KEY_GIFT_REPLACE_IMAGE",
						true);
				startActivity(intentP);
			}
		}
	};

	private CreateGiftTask.TaskComplatedListener mTaskComplatedListener = new CreateGiftTask.TaskComplatedListener() {
		@Override
		public void onCompleted(boolean isNewGift, WaitingDialogFullScreen waitDialog) {
			GiftStandardPrint standardPrint = mGiftItem.getGift().giftStandardPrint;
			Log.w("for test url: ", standardPrint.baseURI + standardPrint.id + "/preview");
			if (mIsFromShoppingCart) {
				// When the gift id changed, the old cart entry is removed so the cart does not
				// hold both; the contains checks keep the current item from being added twice.
				if (isNewGift) {
					if (ShoppingCartManager.getInstance().getShoppingCartItems().contains(mLastItem)) {
						ShoppingCartManager.getInstance().getShoppingCartItems().remove(mLastItem);
					}
				}
				if (!ShoppingCartManager.getInstance().getShoppingCartItems().contains(mGiftItem)) {
					ShoppingCartManager.getInstance().getShoppingCartItems().add(mGiftItem);
				}
				// Only this branch dismisses the wait dialog and finishes.
				waitDialog.dismiss();
				finish();
			} else {
				if (!ShoppingCartManager.getInstance().getShoppingCartItems().contains(mGiftItem)) {
					ShoppingCartManager.getInstance().getShoppingCartItems().add(mGiftItem);
				}
				// Outside the cart flow the screen stays open and CheckStoreValidTask runs next;
				// the wait dialog is not dismissed here.
				CheckStoreValidTask mCheckStoreTask = new CheckStoreValidTask(MGiftEditPreviewActivity.this);
				mCheckStoreTask.execute();
			}
		}
	};

	public void saveGiftThumbnail() {
		vCardView.saveGiftThumbnail();
	}

	/**
	 * Checks step 1, then hides all four; cardMode 1 shows steps 1 and 2, cardMode 2 shows all
	 * four, and any other mode leaves every step hidden.
	 */
	private void setupButtonSteps(int cardMode) {
		vRdoStep1.setChecked(true);
		vRdoStep1.setVisibility(View.GONE);
		vRdoStep2.setVisibility(View.GONE);
		vRdoStep3.setVisibility(View.GONE);
		vRdoStep4.setVisibility(View.GONE);
		switch (cardMode) {
		case 1:
			vRdoStep1.setVisibility(View.VISIBLE);
			vRdoStep2.setVisibility(View.VISIBLE);
			break;
		case 2:
			vRdoStep1.setVisibility(View.VISIBLE);
			vRdoStep2.setVisibility(View.VISIBLE);
			vRdoStep3.setVisibility(View.VISIBLE);
			vRdoStep4.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		KMLocalyticsUtil.recordLocalyticsPageView(this,
				"Photo gift preview");
		// Picks up edits or replacements made in other screens; mLastItem is not refreshed, so it
		// keeps the item from creation.
		mGiftItem = mGiftManager.getCurrentGiftItem();
		vCardView.updateTemplateData();
	}

	@Override
	public void onBackPressed() {
		// Opened from the cart: GiftManager is reset only when a different gift was created, then
		// the screen closes normally.
		if (mIsFromShoppingCart) {
			boolean newGift = hasCreatedAnotherGift();
			if (newGift) {
				mGiftManager.startOver();
			}
		} else {
			// Item already in the cart: a confirmation is shown, and OK removes it, resets
			// GiftManager and finishes; the return skips super so the screen stays open until the
			// user chooses.
			if (ShoppingCartManager.getInstance().getShoppingCartItems()
					.contains(mGiftItem)) {
				new GeneralAlertDialogFragment(
						MGiftEditPreviewActivity.this,
						AppConstants.ActivityTheme.LIGHT, true)
						.setTitle(R.string.ImageSelection_Start_Over)
						.setMessage(
								R.string.ImageSelection_Start_Over_LoseAllWork)
						.setNegativeButton(R.string.Common_Cancel, null)
						.setPositiveButton(R.string.Common_OK,
								new BaseGeneralAlertDialogFragment.OnClickListener() {
									@Override
									public void onClick(
											BaseGeneralAlertDialogFragment dialogFragment,
											View v) {
										ShoppingCartManager
												.getInstance()
												.getShoppingCartItems()
												.remove(mGiftItem);
										mGiftManager.startOver();
										MGiftEditPreviewActivity.this.finish();
									}
								}).show(getSupportFragmentManager(),
								"start over");
				return;
			}
			// Not in the cart yet: reset GiftManager and leave without asking.
			mGiftManager.startOver();
		}
		super.onBackPressed();
	}

	/**
	 * Returns false only when both gifts exist and their giftStandardPrint ids are equal; if
	 * either gift is null, or the ids differ, it returns true.
	 */
	private boolean hasCreatedAnotherGift() {
		boolean newGift = true;
		Gift lastGift = mLastItem.getGift();
		Gift currentGift = mGiftItem.getGift();
		if (lastGift != null && currentGift != null
				&& lastGift.giftStandardPrint.id
						.equals(currentGift.giftStandardPrint.id)) {
			newGift = false;
		}
		return newGift;
	}
}
