/*
 * Runs the greeting card editing screen: it shows the card pages, lets the user move between them
 * with step radio buttons or flip gestures, and sends taps on image and text layers to a photo
 * edit toolbar or a text edit widget. initData picks a layout mode from the card's orientation,
 * folding and duplex flags, and that mode decides which step buttons appear and how far flipping
 * may go. Photo edits run on CardPhototEditThread instances, and afterEditCard, the
 * EditCardListeren callback, mirrors their result on the toolbar; text edits go through
 * EditFontTasks behind a Timer debounce. The current page, layer, step and per-layer local edit
 * info are shared fields that many listeners read and write.
 */
package com.ralrilin.kodakmomentslib.activity.greetingcard;

import android.content.Intent;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.GalleryAdapter;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.ProductContentLocalInfoSet;
import com.ralrilin.kodakmomentslib.bean.ProductLayerLocalInfo;
import com.ralrilin.kodakmomentslib.bean.items.GreetingCardItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.handler.GreetingCardFontEditHandler;
import com.ralrilin.kodakmomentslib.handler.GreetingCardPhotosEditHandler;
import com.ralrilin.kodakmomentslib.interfaces.EditCardListeren;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;
import com.ralrilin.kodakmomentslib.manager.ProductManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.thread.CheckStoreValidTask;
import com.ralrilin.kodakmomentslib.thread.EditFontTasks;
import com.ralrilin.kodakmomentslib.thread.greetingcard.CardPhototEditThread;
import com.ralrilin.kodakmomentslib.thread.greetingcard.GCAddImageTask;
import com.ralrilin.kodakmomentslib.util.ConnectionUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.KMTabWidget;
import com.ralrilin.kodakmomentslib.widget.mobile.GCEditLayer;
import com.ralrilin.kodakmomentslib.widget.mobile.GCPageMainView;
import com.ralrilin.kodakmomentslib.widget.mobile.GCPageView;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.MTextEditWidget;
import com.ralrilin.kodakmomentslib.widget.mobile.ProductMainPageView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MGreetingCardEditPreviewActivity extends BaseGreetingCardEditPreviewActivity implements EditCardListeren {

	/**
	 * title bar
	 */
	private MActionBar vActionBar;
	/**
	 * card view
	 */
	private GCPageMainView vCardView;
	/**
	 * tab widget
	 */
	private KMTabWidget vTabWidget;

	/**
	 * Step buttons, one per page; setupButtonSteps hides the ones the card's mode does not use.
	 */
	private RadioGroup rdgSteps;
	private RadioButton rdoStep1;
	private RadioButton rdoStep2;
	private RadioButton rdoStep3;
	private RadioButton rdoStep4;
	/**
	 * photo edit layer
	 */
	public GCEditLayer vEditLayer;

	public MTextEditWidget vTextEdit;

	private GreetingCardPhotosEditHandler greetingCardPhotoEditHandler;
	public String[] editResultData = new String[5];
	private ImageView delete;
	private ImageView enhance;
	private ImageView redEyes;
	private ImageView colorEffect;
	private ImageView rotate;
	private ImageView confirm;
	private LinearLayout imageEdit;
	private LinearLayout imageColorEffect;
	private Gallery colorEffectGallery;
	private TextView colorEffectName;
	private GalleryAdapter mAdapter;
	/**
	 * Local edit info of the image layer being edited; set on a layer tap and by afterEditCard,
	 * and read by the color effect and analytics code.
	 */
	private ProductLayerLocalInfo productContentLocalInfo = null;
	/**
	 * edit container
	 */
	private LinearLayout editContainer;
	/**
	 * Set by a text layer tap and cleared after the zoom animation runs, so each tap animates
	 * once.
	 */
	private boolean doAnimation = false;

	public TextBlock textBlock;
	private Timer timer;
	private TimerTask timetask;
	private EditFontTasks editTask;

	private GreetingCardFontEditHandler greetingCardFontEditHandler;
	/**
	 * index of the currently checked page view, the default is 0.
	 */
	public int pageViewIndex = 0;

	/**
	 * Set by confirm when the chosen effect matches the stored one, so no edit is sent; reset at
	 * the end of that same click.
	 */
	private boolean skip = false;

	private GeneralAPI ws;
	private boolean animationEnalbe = true;

	private View.OnClickListener editListener;
	/**
	 * Last gallery position; written by the selection listener and polled by the gallery watcher
	 * thread.
	 */
	private int colorEffectPosition;

	private GCLayer currentLayer;
	private GCPage currentPage;
	/**
	 * Current step, 1 to 4, kept in step with the checked radio button.
	 */
	private int mStep = 1;
	/**
	 * Timer ticks left before typed text is applied; reset to 2 on each keystroke.
	 */
	private int count = 3;
	private PhotoInfo photo;
	private boolean mIsFromShoppingCart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_greetingcard_edit_preview);
		// getViews must run first because initData hands vEditLayer and vCardView to the photo
		// edit handler, and setEvents must run after initData because it attaches editListener,
		// which initData creates.
		getViews();
		initData();
		setEvents();
	}

	@Override
	protected void setEvents() {
		super.setEvents();
		vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});
		// From the shopping cart, this button only closes the screen when
		// isOkAddPhotosToCardFristPage returns 0; otherwise it shows the missing-photo dialog and,
		// unless the result is -1, checks the step it returns, e.g. 3 checks the third step button
		// and its listener flips the card there. Outside that flow judgeHaveItems handles the cart
		// and store check.
		vActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsFromShoppingCart) {
					int indexPageNeedAddPhoto = manager.isOkAddPhotosToCardFristPage();
					if (indexPageNeedAddPhoto == 0) {
						finish();
					} else {
						new GeneralAlertDialogFragment(MGreetingCardEditPreviewActivity.this)
						.setTitle(getString(R.string.grettingcard_dialog_title))
						.setMessage(getString(R.string.grettingcard_dialog_message))
						.setPositiveButton(getString(R.string.Common_OK), null)
						.show(getSupportFragmentManager(), getClass().getSimpleName());
						if (indexPageNeedAddPhoto != -1) {
							checkRadioBtnByStep(indexPageNeedAddPhoto);
						}
					}
				} else {
					judgeHaveItems();
				}
			}
		});
		colorEffect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editContainer.setVisibility(View.GONE);
				imageColorEffect.setVisibility(View.VISIBLE);
				// Switches the toolbar to the effect gallery and preselects the stored effect id,
				// or entry 0 when the layer has none (-1); the id is used directly as a gallery
				// position.
				if (productContentLocalInfo.colorEffectId != -1) {
					colorEffectGallery.setSelection(productContentLocalInfo.colorEffectId);
				} else {
					colorEffectGallery.setSelection(0);
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With the effect gallery hidden, confirm closes the photo toolbar: a changed edit
				// layout is first sent as a type 7 edit with the ROI read from the edit layer,
				// then the overlay is dismissed, the card animates back and the edits are
				// recorded.
				if (imageColorEffect.getVisibility() == View.GONE) {
					vActionBar.setRightButtonVisiable(true);
					imageEdit.setVisibility(View.GONE);
					ROI newROI = vEditLayer.getProductEditImageViewROI();
					if (vEditLayer.getEditayoutIsChange()) {
						new CardPhototEditThread(7, currentPage, currentLayer, MGreetingCardEditPreviewActivity.this,
								greetingCardPhotoEditHandler, newROI).start();
					}
					if (vEditLayer != null && vEditLayer.isShown()) {
						vEditLayer.dismiss();
						vCardView.cardEditAnimationToNormal(currentLayer);
					}
					LocalyticsEditsChangeSaved();
				} else {
					// In the gallery view, a chosen position equal to the stored id sets skip so
					// no thread starts; otherwise a changed layout goes out as type 7 with its
					// ROI, else as a type 5 effect edit. Both paths return to the main toolbar.
					if (productContentLocalInfo.colorEffectId == colorEffectPosition) {
						skip = true;
					}
					productContentLocalInfo.colorEffectId = colorEffects.get(colorEffectPosition).id;
					if (!skip) {
						ROI newROI = vEditLayer.getProductEditImageViewROI();
						if (vEditLayer.getEditayoutIsChange()) {
							new CardPhototEditThread(7, currentPage, currentLayer, MGreetingCardEditPreviewActivity.this,
									greetingCardPhotoEditHandler, newROI).start();
						} else {
							// style editing
							new CardPhototEditThread(5, currentPage, currentLayer, MGreetingCardEditPreviewActivity.this,
									greetingCardPhotoEditHandler).start();
						}

					}
					editContainer.setVisibility(View.VISIBLE);
					imageColorEffect.setVisibility(View.GONE);
					skip = false;
				}

			}
		});
		// All the tool buttons share editListener, which maps the tapped view to an edit type.
		delete.setOnClickListener(editListener);
		redEyes.setOnClickListener(editListener);
		enhance.setOnClickListener(editListener);
		rotate.setOnClickListener(editListener);
		redEyes.setOnClickListener(editListener);
		colorEffectGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each selection change stores the position and shows its name at once, while
				// galleryWhetherStop waits for the selection to settle before applying it.
				colorEffectPosition = position;
				colorEffectName.setText(colorEffects.get(position).name);
				galleryWhetherStop();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Installs the text callbacks with no layer rectangle, so onAnimationListener does nothing
		// until a text layer tap calls setFontType again with its rectangle.
		setFontType(null);

		vCardView.setOnPageLayerFlipListener(new ProductMainPageView.OnLayerFlipListener() {
			@Override
			public void onLayerClick(String flipDirection) {
				flipPageByTouch(flipDirection);
			}
		});
		// Tab 0 shows the editable card and enables layer taps through onLayoutlistener; tab 1
		// shows the preview and removes the tap listener so layers cannot be edited there.
		vTabWidget.setOnItemSelectedListener(new KMTabWidget.OnItemSelectedListener() {
			@Override
			public void onItemSelected(KMTabWidget parent, int position) {
				switch (position) {
				case 0:
					KMLocalyticsUtil.recordLocalyticsPageView(MGreetingCardEditPreviewActivity.this, "Card creation");
					vCardView.showEdit();
					vCardView.setOnPageLayerClickListener(onLayoutlistener);
					break;
				case 1:
					KMLocalyticsUtil.recordLocalyticsPageView(MGreetingCardEditPreviewActivity.this, "Card preview");
					vCardView.showPreview();
					vCardView.setOnPageLayerClickListener(null);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Background thread that waits for the effect gallery to stop changing; galleryWhetherStop
	 * keeps at most one alive.
	 */
	private Thread mGalleryStateThread;

	/**
	 * Returns early while a previous watcher is alive, so rapid scrolling starts only one thread.
	 * The thread samples colorEffectPosition, sleeps 500 ms and repeats until the value did not
	 * change during the sleep: scrolling from 2 to 5 inside half a second loops again, and only a
	 * position held for a full 500 ms is applied. A layer with no effect yet (-1) just records it;
	 * a differing value triggers a type 5 edit when online, or the no-network dialog.
	 */
	private void galleryWhetherStop() {
		if (mGalleryStateThread != null && mGalleryStateThread.isAlive()) {
			return;
		}
		mGalleryStateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// wait until the gallery selection stops changing
					int skippositions;
					do {
						skippositions = colorEffectPosition;
						Thread.sleep(500);
					} while (skippositions != colorEffectPosition);
					if (productContentLocalInfo.colorEffectId == -1) {
						productContentLocalInfo.colorEffectId = colorEffects.get(colorEffectPosition).id;
					} else if (productContentLocalInfo.colorEffectId != colorEffectPosition) {
						productContentLocalInfo.colorEffectId = colorEffects.get(colorEffectPosition).id;
						if (ConnectionUtil.isConnected(MGreetingCardEditPreviewActivity.this)) {
							// style editing
							new CardPhototEditThread(5, currentPage, currentLayer,
									MGreetingCardEditPreviewActivity.this, greetingCardPhotoEditHandler).start();
						} else {
							showNoNetworkDialog();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		mGalleryStateThread.start();
	}

	/**
	 * Creates the gallery adapter over colorEffects once and afterwards only signals that the list
	 * changed; selection callbacks are turned off during flings so a fling reports only where it
	 * lands.
	 */
	private void cardBindSource() {
		if (mAdapter == null) {
			mAdapter = new GalleryAdapter(this, colorEffects);
			colorEffectGallery.setAdapter(mAdapter);
			colorEffectGallery.setCallbackDuringFling(false);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the single-photo picker started from onLayoutlistener. The chosen
		// photo is added to the item and upload starts, its hole index is looked up from the layer
		// being edited on the edit page, and GCAddImageTask places it on the thread pool; on
		// success the returned page replaces the stored one and the card view reloads, on failure
		// the exception is handled in this context.
		if (requestCode == 1) {
			if (data != null && data.hasExtra("RESULT_DATA_PHOTO")) {
				photo = (PhotoInfo) data.getSerializableExtra("RESULT_DATA_PHOTO");
				mGreetingCardItem.addPhoto(photo);
				startUploadService();
				GCPage page = mGreetingCardItem.getEditPage();
				int holeIndex = page.getHoleIndex(mGreetingCardItem.getEditLayer());
				new GCAddImageTask(mContext, photo, page, holeIndex) {
					@Override
					protected void onFinished(boolean succeed, GCPage page, WebAPIException e) {
						if (succeed) {
							notifyCardPageChanged(page);
							notifyCardChanged();
						} else {
							e.handleException(mContext);
						}
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

		}
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		if (intent != null) {
			// The shopping-cart flag keeps its default false when the extra is absent.
			if (intent.hasExtra("INTENT_KEY_IS_FROM_SHOPPING_CART")) {
				mIsFromShoppingCart = intent
						.getBooleanExtra("INTENT_KEY_IS_FROM_SHOPPING_CART", mIsFromShoppingCart);
			}
		}
		greetingCardPhotoEditHandler = new GreetingCardPhotosEditHandler(this);
		// The handler starts on the first page view, matching the default pageViewIndex 0; the
		// step radio listener repoints it on each page change.
		greetingCardPhotoEditHandler.setEditlayerRefreshData(vEditLayer, vCardView.getPageView(pageViewIndex));
		// binding card source data
		vCardView.setGreetingCard(mCard, true);

		// mode encodes the layout: landscape gives 3 if folded, 1 if single-sided and not two
		// pages, else 5; portrait gives 4, 2 or 6 in the same order. For example, a landscape card
		// that is not folded and is duplex gets 5, which shows two step buttons and allows flips
		// only between steps 1 and 2.
		if (manager.isGCLandScape(mCard)) {
			if (manager.isGCFolded(mCard)) {
				mode = 3;
			} else if (!mCard.isDuplex && mCard.maxNumberOfPages != 2) {
				mode = 1;

			} else {
				mode = 5;
			}
		} else {
			if (manager.isGCFolded(mCard)) {
				mode = 4;
			} else if (!mCard.isDuplex && mCard.maxNumberOfPages != 2) {
				mode = 2;
			} else {
				mode = 6;
			}
		}
		vCardView.setmMode(mode);
		editListener = new View.OnClickListener() {
			// type starts at -1 and keeps its last value between clicks; delete maps to 1, red eye
			// to 4, enhance to 6 and rotate to 3. When the edit layout changed, the new ROI from
			// the edit layer goes with the edit. Nothing is sent while offline.
			int type = -1;

			@Override
			public void onClick(View v) {
				if (!ConnectionUtil.isConnected(MGreetingCardEditPreviewActivity.this)) {
					showNoNetworkDialog();
				} else {
					if (v.getId() == delete.getId()) {
						type = 1;
					} else if (v.getId() == redEyes.getId()) {
						type = 4;
					} else if (v.getId() == enhance.getId()) {
						type = 6;
					} else if (v.getId() == rotate.getId()) {
						type = 3;
					}
					ROI newROI = vEditLayer.getProductEditImageViewROI();
					if (vEditLayer.getEditayoutIsChange()) {
						new CardPhototEditThread(type, currentPage, currentLayer, MGreetingCardEditPreviewActivity.this,
								greetingCardPhotoEditHandler, newROI).start();
					} else {
						new CardPhototEditThread(type, currentPage, currentLayer, MGreetingCardEditPreviewActivity.this,
								greetingCardPhotoEditHandler).start();
					}
					vActionBar.setRightButtonVisiable(true);
				}

			}
		};
		setupButtonSteps(mode);
		cardBindSource();
		// Text edit helpers and the web API are created once here and reused by the text
		// callbacks.
		editTask = new EditFontTasks(MGreetingCardEditPreviewActivity.this);
		greetingCardFontEditHandler = new GreetingCardFontEditHandler(MGreetingCardEditPreviewActivity.this);
		ws = new GeneralAPI(MGreetingCardEditPreviewActivity.this);

		// by default show edit
		vCardView.showEdit();
		vCardView.setOnPageLayerClickListener(onLayoutlistener);
	}

	@Override
	protected void getViews() {
		super.getViews();
		vActionBar = (MActionBar) findViewById(R.id.card_edit_title_bar);
		vCardView = (GCPageMainView) findViewById(R.id.gc_card);
		vTabWidget = (KMTabWidget) findViewById(R.id.tab_widget);
		rdgSteps = (RadioGroup) findViewById(R.id.rdg_steps);
		rdoStep1 = (RadioButton) findViewById(R.id.rdo_step1);
		rdoStep2 = (RadioButton) findViewById(R.id.rdo_step2);
		rdoStep3 = (RadioButton) findViewById(R.id.rdo_step3);
		rdoStep4 = (RadioButton) findViewById(R.id.rdo_step4);
		vEditLayer = (GCEditLayer) findViewById(R.id.edit_layer);
		vTextEdit = (MTextEditWidget) findViewById(R.id.greetingcard_edit_textedit);
		imageEdit = (LinearLayout) findViewById(R.id.image_edit_tool);
		imageColorEffect = (LinearLayout) findViewById(R.id.img_collage_photo_color_effect);
		editContainer = (LinearLayout) findViewById(R.id.collage_lineLy_photo_edit_container);
		colorEffectGallery = (Gallery) findViewById(R.id.img_collage_photo_edit_coloreffect);
		delete = (ImageView) findViewById(R.id.img_collage_photo_edit_delete);
		rotate = (ImageView) findViewById(R.id.img_collage_photo_edit_rotate);
		redEyes = (ImageView) findViewById(R.id.img_collage_photo_edit_redeye);
		colorEffect = (ImageView) findViewById(R.id.img_collage_photo_edit_filters);
		enhance = (ImageView) findViewById(R.id.img_collage_photo_edit_enhance);
		colorEffectName = (TextView) findViewById(R.id.img_collage_photo_color_effect_name);
		confirm = (ImageView) findViewById(R.id.img_collage_edit_photo_tray_chk);
	}

	/**
	 * Checks step 1 for every listed mode; folded modes 3 and 4 show all four step buttons,
	 * double-sided modes 5 and 6 show two, and single modes 1 and 2 hide them all so the card
	 * stays on page one. Step 1 is checked before the change listener is attached, so this first
	 * check does not flip the card.
	 */
	private void setupButtonSteps(int cardMode) {

		switch (cardMode) {
		case 1: // single landscape
			rdoStep1.setChecked(true);
			rdoStep1.setVisibility(View.GONE);
			rdoStep2.setVisibility(View.GONE);
			rdoStep3.setVisibility(View.GONE);
			rdoStep4.setVisibility(View.GONE);
			break;
		case 2: // single portrait
			rdoStep1.setChecked(true);
			rdoStep1.setVisibility(View.GONE);
			rdoStep2.setVisibility(View.GONE);
			rdoStep3.setVisibility(View.GONE);
			rdoStep4.setVisibility(View.GONE);
			break;
		case 3: // folded landscape
			rdoStep1.setChecked(true);
			rdoStep1.setVisibility(View.VISIBLE);
			rdoStep2.setVisibility(View.VISIBLE);
			rdoStep3.setVisibility(View.VISIBLE);
			rdoStep4.setVisibility(View.VISIBLE);
			break;
		case 4: // folded portrait
			rdoStep1.setChecked(true);
			rdoStep1.setVisibility(View.VISIBLE);
			rdoStep2.setVisibility(View.VISIBLE);
			rdoStep3.setVisibility(View.VISIBLE);
			rdoStep4.setVisibility(View.VISIBLE);
			break;
		case 5:// double-sided landscape
			rdoStep1.setChecked(true);
			rdoStep1.setVisibility(View.VISIBLE);
			rdoStep2.setVisibility(View.VISIBLE);
			rdoStep3.setVisibility(View.GONE);
			rdoStep4.setVisibility(View.GONE);
			break;
		case 6:// double-sided portrait
			rdoStep1.setChecked(true);
			rdoStep1.setVisibility(View.VISIBLE);
			rdoStep2.setVisibility(View.VISIBLE);
			rdoStep3.setVisibility(View.GONE);
			rdoStep4.setVisibility(View.GONE);
			break;
		}

		// Each step button N flips the card to page N, sets mStep to N and pageViewIndex to N - 1,
		// and repoints the photo edit handler at that page view, so the two indexes always stay
		// one apart.
		rdgSteps.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rdo_step1) {
					vCardView.flipTo(1);
					pageViewIndex = 0;
					mStep = 1;
					greetingCardPhotoEditHandler.setEditlayerRefreshData(vEditLayer, vCardView.getPageView(0));
				} else if (checkedId == R.id.rdo_step2) {
					vCardView.flipTo(2);
					mStep = 2;
					pageViewIndex = 1;
					greetingCardPhotoEditHandler.setEditlayerRefreshData(vEditLayer, vCardView.getPageView(1));
				} else if (checkedId == R.id.rdo_step3) {
					vCardView.flipTo(3);
					mStep = 3;
					pageViewIndex = 2;
					greetingCardPhotoEditHandler.setEditlayerRefreshData(vEditLayer, vCardView.getPageView(2));
				} else if (checkedId == R.id.rdo_step4) {
					vCardView.flipTo(4);
					mStep = 4;
					pageViewIndex = 3;
					greetingCardPhotoEditHandler.setEditlayerRefreshData(vEditLayer, vCardView.getPageView(3));
				}
			}
		});
	}

	public void zoomOutCard() {

	}

	public void zoomInCard() {

	}

	public void changeCardStep(int position) {

	}

	/**
	 * Stores mCard back on the item, rebinds the view with false where initData passed true, and
	 * redraws all pages.
	 */
	public void notifyCardChanged() {
		mGreetingCardItem.setmGreetingCard(mCard);
		vCardView.setGreetingCard(mCard, false);
		vCardView.notifyPagesChanged();
	}

	/**
	 * Replaces the page whose id matches, stopping at the first match; with no match the array is
	 * left as is, but the product manager is still told the page's image content changed.
	 */
	public void notifyCardPageChanged(GCPage page) {
		GCPage[] pages = mGreetingCardItem.getmGreetingCard().pages;
		for (int i = 0; i < pages.length; i++) {
			if (pages[i].id.equals(page.id)) {
				pages[i] = page;
				break;
			}
		}
		ProductManager.getInstance().notifyImageContentChanged(page);
	}

	public void notifyCardLayerChanged(Layer layer) {
		ProductManager.getInstance().notifyImageContentChanged(layer);
	}

	/**
	 * Same check as the cart flow of the right button, but on success the current item is added to
	 * the cart once (skipped if already contained) and CheckStoreValidTask runs when the network
	 * is up; offline only the no-network dialog shows.
	 */
	private void judgeHaveItems() {
		int indexPageNeedAddPhoto = manager.isOkAddPhotosToCardFristPage();
		if (indexPageNeedAddPhoto == 0) {
			GreetingCardItem mGreetingCardItem = manager.getmCurrentGreetingCardItem();
			if (!ShoppingCartManager.getInstance().getShoppingCartItems().contains(mGreetingCardItem)) {
				ShoppingCartManager.getInstance().getShoppingCartItems().add(mGreetingCardItem);
			}
			if (isNetworkAvaiable()) {
				CheckStoreValidTask mCheckStoreTask = new CheckStoreValidTask(MGreetingCardEditPreviewActivity.this);
				mCheckStoreTask.execute();
			} else {
				showNoNetworkDialog();
			}
		} else {
			new GeneralAlertDialogFragment(this).setTitle(getString(R.string.grettingcard_dialog_title))
			.setMessage(getString(R.string.grettingcard_dialog_message))
			.setPositiveButton(getString(R.string.Common_OK), null)
			.show(getSupportFragmentManager(), getClass().getSimpleName());
			if (indexPageNeedAddPhoto != -1) {
				checkRadioBtnByStep(indexPageNeedAddPhoto);
			}
		}
	}

	@Override
	public void afterEditCard(ProductLayerLocalInfo productContentLocalInfo, boolean isCreateJustNow, int taskId) {
		Log.e("cardedit", "screen update");
		// Keeps the returned local info as current, then mirrors its flags on the tool buttons:
		// effect is selected only for ids other than -1 and 0, rotate only for a non-zero angle.
		// Task ids 3 and 1, the rotate and delete types, also close the overlay and toolbar and
		// record the edits; onLayoutlistener calls this with -1 only to refresh the buttons.
		this.productContentLocalInfo = productContentLocalInfo;
		enhance.setSelected(productContentLocalInfo.isEnhanced);
		redEyes.setSelected(productContentLocalInfo.isRedEyed);
		if (productContentLocalInfo.colorEffectId != -1 && productContentLocalInfo.colorEffectId != 0) {
			colorEffect.setSelected(true);
		} else {
			colorEffect.setSelected(false);
		}
		if (productContentLocalInfo.getRotateAngle() != 0) {
			rotate.setSelected(true);
		} else {
			rotate.setSelected(false);
		}
		if (taskId == 3 || taskId == 1) {
			if (vEditLayer != null && vEditLayer.isShown()) {
				vEditLayer.dismiss();
			}
			imageEdit.setVisibility(View.GONE);
			vCardView.cardEditAnimationToNormal(currentLayer);
			LocalyticsEditsChangeSaved();
		}
	}

	/**
	 * Records which photo edits were applied to Localytics
	 */
	private void LocalyticsEditsChangeSaved() {
		// Every key starts at no so the event always carries all six; rotate, red eye, enhance and
		// color come from the button states set in afterEditCard, crop and delete from the local
		// info flags.
		HashMap<String, String> attr = new HashMap<String, String>();
		attr.put("Rotate", "no");
		attr.put("Crop", "no");
		attr.put("Red eye", "no");
		attr.put("Color", "no");
		attr.put("Delete", "no");
		attr.put("KPK", "no");
		if (rotate.isSelected()) {
			attr.put("Rotate", "yes");
		}
		if (productContentLocalInfo.isCrop) {
			attr.put("Crop", "yes");
		}
		if (redEyes.isSelected()) {
			attr.put("Red eye", "yes");
		}
		if (enhance.isSelected()) {
			attr.put("KPK", "yes");
		}
		if (colorEffect.isSelected()) {
			attr.put("Color", "yes");
		}
		if (productContentLocalInfo.isDelete) {
			attr.put("Delete", "yes");
		}
		KMLocalyticsUtil.recordLocalyticsEvents(MGreetingCardEditPreviewActivity.this, "Edit card", attr);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open photo toolbar in either flow, animating the card back and
		// recording the edits. Otherwise a cart edit leaves only once isOkAddPhotosToCardFristPage
		// returns 0, and a new card asks to start over, which resets the current item through
		// GreetingCardManager before finishing.
		if (mIsFromShoppingCart) {
			if (imageEdit.getVisibility() == View.VISIBLE) {
				vActionBar.setRightButtonVisiable(true);
				imageEdit.setVisibility(View.GONE);
				if (vEditLayer != null && vEditLayer.isShown()) {
					vEditLayer.dismiss();
					vCardView.cardEditAnimationToNormal(currentLayer);
				}
				vCardView.cardEditAnimationToNormal(currentLayer);
				LocalyticsEditsChangeSaved();
			} else {
				int indexPageNeedAddPhoto = manager.isOkAddPhotosToCardFristPage();
				if (indexPageNeedAddPhoto == 0) {
					finish();
				} else {
					new GeneralAlertDialogFragment(this).setTitle(getString(R.string.grettingcard_dialog_title))
					.setMessage(getString(R.string.grettingcard_dialog_message))
					.setPositiveButton(getString(R.string.Common_OK), null)
					.show(getSupportFragmentManager(), getClass().getSimpleName());
					if (indexPageNeedAddPhoto != -1) {
						checkRadioBtnByStep(indexPageNeedAddPhoto);
					}
				}
			}
		} else {
			if (imageEdit.getVisibility() == View.VISIBLE) {
				vActionBar.setRightButtonVisiable(true);
				imageEdit.setVisibility(View.GONE);
				if (vEditLayer != null && vEditLayer.isShown()) {
					vEditLayer.dismiss();
					vCardView.cardEditAnimationToNormal(currentLayer);
				}
				vCardView.cardEditAnimationToNormal(currentLayer);
				LocalyticsEditsChangeSaved();
			} else {
				new GeneralAlertDialogFragment(this, AppConstants.ActivityTheme.DARK, true).setTitle(R.string.ImageSelection_Start_Over)
				.setMessage(R.string.ImageSelection_Start_Over_LoseAllWork).setNegativeButton(R.string.Common_Cancel, null)
				.setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
					@Override
					public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
						GreetingCardManager.getInstance().startOverCurrentItem();
						finish();
					}
				}).show(getSupportFragmentManager(), "start over");
			}
		}
	}

	/**
	 * layerRect is captured by the callbacks and is null except when a text layer tap calls this.
	 * The style callbacks fall back to the block's sample text when the text is empty, then send
	 * the whole block through change().
	 */
	private void setFontType(final RectF layerRect) {
		vTextEdit.setFontType(new MTextEditWidget.FontType() {
			@Override
			public void onTextChange(String text) {
				textBlock.text = text;
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timetask != null) {
					timetask.cancel();
					timetask = null;
				}
				// Each keystroke cancels the pending timer and starts a new one that fires after 1
				// s and then every second; with count at 2, the first tick leaves 1 and the second
				// reaches 0 and applies the text, so the edit is sent about two seconds after
				// typing stops.
				count = 2;
				if (timer == null) {
					timer = new Timer();
				}
				if (timetask == null) {
					timetask = new Timetask();
				}
				if (timer != null && timetask != null) {
					timer.schedule(timetask, 1000, 1000);
				}
			}

			@Override
			public void onFontSizeListener(String size) {
				if (textBlock.text == null || "".equals(textBlock.text)) {
					textBlock.text = textBlock.sampleText;
				}
				// Auto is stored as size 0; any other value is parsed as an integer size.
				if (!size.equalsIgnoreCase("Auto")) {
					textBlock.font.size = Integer.parseInt(size);
				} else {
					textBlock.font.size = 0;
				}
				change();
			}

			@Override
			public void onFontJustification(String justify) {
				if (textBlock.text == null || "".equals(textBlock.text)) {
					textBlock.text = textBlock.sampleText;
				}
				textBlock.justification = justify;
				change();
			}

			@Override
			public void onFontColorListener(String color) {
				if (textBlock.text == null || "".equals(textBlock.text)) {
					textBlock.text = textBlock.sampleText;
				}
				textBlock.color = color;
				change();
			}

			@Override
			public void onFontAlign(String align) {
				if (textBlock.text == null || "".equals(textBlock.text)) {
					textBlock.text = textBlock.sampleText;
				}
				textBlock.alignment = align;
				change();
			}

			@Override
			public void onFont(String fontName) {
				if (textBlock.text == null || "".equals(textBlock.text)) {
					textBlock.text = textBlock.sampleText;
				}
				textBlock.fontName = fontName;
				change();
			}

			@Override
			public void onDeleteListener(String deleteStr) {
			}

			@Override
			public void onSaveListener() {
				vTextEdit.setVisibility(View.GONE);
				vActionBar.setVisibility(View.VISIBLE);
				vCardView.cardEditAnimationToNormal(currentLayer);
			}

			public void change() {
				editTask.startSetFontTask(currentPage, currentLayer, textBlock, greetingCardFontEditHandler);

			}

			@Override
			public void onAnimationListener(int MaxH) {
				// Runs the zoom animation once per text layer tap: the tap sets doAnimation and
				// this clears it, and a null rectangle skips it.
				if (layerRect != null && doAnimation) {
					vCardView.setMaxH(MaxH);
					vCardView.cardEditAnimation(layerRect, "card big", "text edit");
					vCardView.setPageStatus("text edit");
					doAnimation = false;
				}
			}

			// applies the text change once typing has paused
			class Timetask extends TimerTask {
				/**
				 * Holds the Timer current at creation, which onTextChange has just replaced, so
				 * cancelling it stops this task's own schedule.
				 */
				private final Timer mTimer = timer;

				@Override
				public void run() {
					count--;
					if (count <= 0) {
						change();
						mTimer.cancel();
					}
				}
			}
		});
	}

	/**
	 * Records the tapped page and layer both on the item and in currentPage and currentLayer,
	 * which the edit threads and text tasks read. An image layer with an empty content id opens
	 * the single-photo picker with request code 1; one with content opens the photo toolbar. A
	 * text layer hides the action bar, arms doAnimation and rebinds the text callbacks with the
	 * layer rectangle.
	 */
	ProductMainPageView.OnLayerClickListener<GCPageView, GCPage, GCLayer> onLayoutlistener = new ProductMainPageView.OnLayerClickListener<GCPageView, GCPage, GCLayer>() {
		@Override
		public void onLayerClick(GCPageView pageView, GCPage page, GCLayer layer, RectF layerRect) {
			mGreetingCardItem.setEditPage(page);
			mGreetingCardItem.setEditLayer(layer);
			currentPage = page;
			currentLayer = layer;
			if (layer.type.equals("Image")) {
				if ("".equals(layer.contentId)) {
					KMLocalyticsUtil.recordLocalyticsEvents(MGreetingCardEditPreviewActivity.this, "Photo added card");
					Intent intent = new Intent(mContext, MImageSelectionMainActivity.class);
					intent.putExtra("INTENT_KEY_SELECT_ONE", true);
					startActivityForResult(intent, 1);
				} else {
					KMLocalyticsUtil.recordLocalyticsPageView(MGreetingCardEditPreviewActivity.this, "Card photo edits");
					imageEdit.setVisibility(View.VISIBLE);
					imageColorEffect.setVisibility(View.GONE);
					editContainer.setVisibility(View.VISIBLE);
					// animationEnalbe blocks a second zoom while one runs and is reset when the
					// animation ends, after the edit view is shown. Local edit info is created and
					// stored for a content id seen the first time, otherwise reused.
					if (animationEnalbe && layer != null && layer.type.equals("Image")) {
						animationEnalbe = false;
						vCardView.cardEditAnimation(layerRect, "card big", "photo edit", new GCPageMainView.CardAnimationListener() {

							@Override
							public void onAnimationEnd() {
								vEditLayer.showEditImageView(pageView, layer);
								animationEnalbe = true;
							}
						});
						vActionBar.bringToFront();
						vActionBar.setRightButtonVisiable(false);
						vCardView.setPageStatus("photo edit");
						ProductContentLocalInfoSet infos = ProductManager.getInstance().getContentLocalInfoSet();
						if (!infos.contains(layer.contentId)) {
							productContentLocalInfo = (ProductLayerLocalInfo) infos.put(layer, false);
						} else {
							productContentLocalInfo = (ProductLayerLocalInfo) infos.get(layer.contentId);
						}
					}
					afterEditCard(productContentLocalInfo, true, -1);

				}
			} else if (layer.type.equals("TextBlock")) {
				KMLocalyticsUtil.recordLocalyticsEvents(MGreetingCardEditPreviewActivity.this, "Text added card");
				vActionBar.setVisibility(View.GONE);
				doAnimation = true;
				textBlock = currentLayer.getTextBlock();
				setFontType(layerRect);
				vTextEdit.setLayer(currentLayer);
				vTextEdit.init(MGreetingCardEditPreviewActivity.this);
				vTextEdit.setVisibility(View.VISIBLE);
			}
		}
	};

	public void flipPageByTouch(String flipDirection) {
		// Single-sided modes never flip. Flip left moves up a step to 4 in folded modes or 2 in
		// double-sided ones, flip right moves back toward 1; e.g. mode 5 at step 1 flipping left
		// goes to step 2 and checks its button, whose listener flips the page. Any other direction
		// string leaves mStep as it is and just rechecks it.
		if (mode == 1 || mode == 2) {
			return;

		}
		if (flipDirection.equals("flip left")) {
			if (((mode == 3 || mode == 4) && mStep == 4) || ((mode == 5 || mode == 6) && mStep == 2)) {
				return;
			}
			mStep++;
		} else if (flipDirection.equals("flip right")) {
			if (mStep == 1) {
				return;
			}
			mStep--;
		}
		checkRadioBtnByStep(mStep);

	}

	/**
	 * Steps outside 1 to 4, such as -1, are ignored.
	 */
	private void checkRadioBtnByStep(int step) {
		switch (step) {
		case 1:
			rdgSteps.check(R.id.rdo_step1);
			break;
		case 2:
			rdgSteps.check(R.id.rdo_step2);
			break;
		case 3:
			rdgSteps.check(R.id.rdo_step3);
			break;
		case 4:
			rdgSteps.check(R.id.rdo_step4);
			break;
		default:
			break;
		}
	}
}
