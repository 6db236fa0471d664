/*
 * Drawer-based home screen. One shared click listener, attached to every drawer row in setEvents,
 * checks the clicked view's id and then starts another activity, starts a configured workflow, or
 * asks to confirm a reset. Branches that only open a dialog leave the intent null, so nothing is
 * launched at the end, while the selected-set branch returns early to launch for a result. The
 * clear-cart flow resets the cart, and in a print workflow the print state too. It then fetches
 * the product catalog on a background thread that sends mHandler message 0 before the fetch and
 * message 1 with the result after it. In onResume, a pending deep link takes priority over
 * recording the home page view.
 */
package com.ralrilin.kodakmomentslib.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.help.MHelpActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.menu.MMenuActivity;
import com.ralrilin.kodakmomentslib.activity.orderhistory.MOrderHistoryActivity;
import com.ralrilin.kodakmomentslib.activity.profile.MProfileActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.manager.PrintManager;
import com.ralrilin.kodakmomentslib.manager.SavedOrderManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.DeepLinkingHelper;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

import java.util.List;

public class MHomeActivity extends BaseHomeActivity {
    private static final String TAG = MHomeActivity.class.getSimpleName();

    /**
     * All drawer rows share this listener. The if-else chain compares the clicked id with each
     * row's id, so at most one branch runs per click.
     */
    private View.OnClickListener menuItemClickListener = new View.OnClickListener() {

        @Override public void onClick(View v) {
            Intent intent = null;
            int vId = v.getId();
            // This is set before any branch, so even clicks that only open a dialog, or end in
            // Cancel, mark the screen for refresh.
            setIsNeedRefresh(true);
            // Go to shopping cart activity
            if (vId == vRelaLyCart.getId()) {
                intent = new Intent(MHomeActivity.this, MShoppingCartActivity.class);
            }
            // Go to order history activity
            else if (vId == vRelaLyOrder.getId()) {
                KMLocalyticsUtil.recordLocalyticsPageView(MHomeActivity.this, "Orders");
                intent = new Intent(MHomeActivity.this, MOrderHistoryActivity.class);
            }
            // Go to My Profile activity
            else if (vId == vRelaLyProfile.getId()) {
                intent = new Intent(MHomeActivity.this, MProfileActivity.class);
            }
            // Go to Setting activity
            else if (vId == vRelaLySettings.getId()) {
                final String action_value = "settings";
                intent = new Intent(MHomeActivity.this, MMenuActivity.class);
                intent.putExtra("action", action_value);
            }
            // show confirm dialog clear cart
            else if (vId == vRelaLyClearCart.getId()) {
                showClearCartDialog();
            }
            // Go to gallery import
            else if (vId == vRelaLyGallery.getId()) {
                KMLocalyticsUtil.recordLocalyticsPageView(MHomeActivity.this, "Gallery");
                KMLocalyticsUtil.recordLocalyticsEvents(MHomeActivity.this, "Gallery");
                doOnClickConfigAction("gallery-workflow");
            }
            // Go to Help activity
            else if (vId == vRelaLyHelp.getId()) {
                KMLocalyticsUtil.recordLocalyticsPageView(MHomeActivity.this, "Help");
                KMLocalyticsUtil.recordLocalyticsEvents(MHomeActivity.this, "Help");
                intent = new Intent(MHomeActivity.this, MHelpActivity.class);
            }
            // Go to image selection set activity
            else if (vId == vRelaLySelected.getId()) {
                Intent intent1 = new Intent(MHomeActivity.this, MImageSelectionMainActivity.class);
                // The flow type is set before the launch so it is already in place when the
                // selection screen starts. startActivityForResult with REQUEST_CODE_GALLERY sends
                // the result back here, and the early return skips the plain startActivity at the
                // end.
                KM2Application.getInstance().setFlowType(AppConstants.FlowType.GALLERY);
                startActivityForResult(intent1, REQUEST_CODE_GALLERY);
                return;
            }
            // Clear image selection set
            else if (vId == vRelaLyClearSelected.getId()) {
                // The drawer closes before the dialog appears. Cancel has no listener; only the
                // confirm button clears the selected photos and redraws the screen.
                vDrawerLayout.closeDrawer(Gravity.LEFT);
                GeneralAlertDialogFragment startOverDialog = new GeneralAlertDialogFragment(MHomeActivity.this);
                startOverDialog.setTitle(R.string.KMMenu_clearSelected);
                startOverDialog.setMessage(R.string.selected_set_dialogmessage);
                startOverDialog.setNegativeButton(R.string.Common_Cancel, null);
                startOverDialog.setPositiveButton(R.string.clear_selected_set_dialogbtn,
                        new BaseGeneralAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                        GalleryManager.getInstance().clearSelectedPhotos();
                        refreshUI();
                    }
                });
                startOverDialog.show(getSupportFragmentManager(), "SelectedSet_Start_Over");
            }
            // Save Order
            else if (vId == vRelaLySaveOrder.getId()) {
                vDrawerLayout.closeDrawer(Gravity.LEFT);
                doConfigAction("prints-workflow");
            }
            // Clear Order
            else if (vId == vRelaLyClearOrder.getId()) {
                vDrawerLayout.closeDrawer(Gravity.LEFT);
                new GeneralAlertDialogFragment(MHomeActivity.this).setTitle(getString(R.string.KMMenu_dialog_title_clearOrder))
                        .setMessage(getString(R.string.KMMenu_dialog_message_clearOrder))
                        .setNegativeButton(getString(R.string.Common_Cancel), null)
                        .setPositiveButton(getString(R.string.KMMenu_dialogButton_clear),
                                new BaseGeneralAlertDialogFragment.OnClickListener() {
                                    @Override public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                                        // The saved order is cleared before resetMenuItemStatus
                                        // and refreshUI run, so both work from the emptied state.
                                        SavedOrderManager.getInstance().clearSavedOrder();
                                        resetMenuItemStatus();
                                        refreshUI();
                                    }
                                }).show(getSupportFragmentManager(), "");
            }
            // Dialog and workflow branches leave intent null, so only the plain navigation rows
            // start an activity here.
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initBaseHomeData and setEvents. setEvents runs last because it
        // attaches the listener to the drawer row fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_home);
        initBaseHomeData();
        getViews();
        initData();
        setEvents();
    }

    private void getViews() {
    }

    private void initData() {
    }

    @Override protected void onResume() {
        super.onResume();
        // If the app was opened from a deep link and the helper starts the target activity, the
        // method returns before the Home page view is recorded.
        if (KM2Application.getInstance().isFromDeeplink()) {
            DeepLinkingHelper deepLinkingHelper = new DeepLinkingHelper();
            if (deepLinkingHelper.startNextActivity(this))
                return;
        }
        KMLocalyticsUtil.recordLocalyticsPageView(this, "Home");
    }

    private void setEvents() {
        vRelaLyCart.setOnClickListener(menuItemClickListener);
        vRelaLyOrder.setOnClickListener(menuItemClickListener);
        vRelaLyProfile.setOnClickListener(menuItemClickListener);
        vRelaLySettings.setOnClickListener(menuItemClickListener);
        vRelaLyClearCart.setOnClickListener(menuItemClickListener);
        vRelaLyGallery.setOnClickListener(menuItemClickListener);
        vRelaLyHelp.setOnClickListener(menuItemClickListener);
        vRelaLySaveOrder.setOnClickListener(menuItemClickListener);
        vRelaLyClearOrder.setOnClickListener(menuItemClickListener);
        vRelaLySelected.setOnClickListener(menuItemClickListener);
        vRelaLyClearSelected.setOnClickListener(menuItemClickListener);
    }

    /**
     * Asks for confirmation before wiping the cart; nothing changes unless OK is pressed.
     */
    private void showClearCartDialog() {
        GeneralAlertDialogFragment startOverDialog = new GeneralAlertDialogFragment(MHomeActivity.this);
        startOverDialog.setTitle(R.string.ImageSelection_Start_Over);
        startOverDialog.setMessage(R.string.ImageSelection_Start_Over_LoseAllWork);
        startOverDialog.setPositiveButton(R.string.Common_OK,
                new BaseGeneralAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                        KMLocalyticsUtil.recordLocalyticsPageView(MHomeActivity.this, "Clear Cart");

                        // Print state is reset only in a print workflow, while the cart is reset
                        // in every case.
                        if (KM2Application.getInstance().getFlowType().isPrintWorkFlow()) {
                            PrintManager.getInstance(MHomeActivity.this).startOver();
                        }
                        ShoppingCartManager.getInstance().startOver();

                        // reload the product catalog in the background
                        Thread th = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // catalogs starts as null each time the thread runs, so the guard
                                // below always passes and the catalog is fetched exactly once per
                                // clear.
                                List<Catalog> catalogs = null;
                                // Message 0, with no payload, is sent before the network call, so
                                // the handler learns the fetch has started before any result
                                // arrives.
                                mHandler.obtainMessage(0, null).sendToTarget();
                                try {
                                    // The catalog is fetched once; an empty result is passed on
                                    // to the handler.
                                    if (catalogs == null || catalogs.size() == 0) {
                                        catalogs = new GeneralAPI(MHomeActivity.this).getMSRPCatalog3Task(
                                                getString(R.string.cumulus_support_products), "","");
                                    }
                                } catch (WebAPIException e) {
                                    // A failed fetch is only logged. catalogs stays null, and that
                                    // null still reaches the handler.
                                    Log.e(TAG, "WebAPIException" + e.getMessage());
                                } finally {
                                    // Sending from finally means the handler always gets message
                                    // 1, carrying the fetched list or null after a
                                    // WebAPIException.
                                    mHandler.obtainMessage(1, catalogs).sendToTarget();
                                }
                            }
                        });
                        th.start();
                        // These run on the UI thread right after the thread starts and do not wait
                        // for the catalog.
                        resetMenuItemStatus();
                        refreshUI();
                    }
                });
        startOverDialog.setNegativeButton(R.string.Common_Cancel, null);
        startOverDialog.show(getSupportFragmentManager(), "ImageSelection_Start_Over");
    }


}
