package com.ralrilin.kodakmomentslib.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.printsizeselection.MPrintSizeSelectionActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.manager.PrintManager;
import com.ralrilin.kodakmomentslib.manager.SavedOrderManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.HashMap;
import java.util.List;

/**
 * Base of the drawer home (MHomeActivity). initBaseHomeData binds the drawer of activity_m_home
 * and its rows; the rows show only while they have something to act on. The shop actions of the
 * drawer and of the gallery's "next" choice are run here.
 */
public class BaseHomeActivity extends BaseActivity {
    private static final String TAG = BaseHomeActivity.class.getSimpleName();
    /** Request code of the gallery started from home; the camera passes the gallery's result back under it. */
    public static int REQUEST_CODE_GALLERY = 11;
    /** Gallery result extra: the shop action chosen for the selected photos (GalleryNextPopDialog). */
    public static String INTENT_KEY_GALLERY_ACTION = "INTENT_KEY_GALLERY_ACTION";

    protected DrawerLayout vDrawerLayout;
    protected View vRelaLyCart, vRelaLyOrder, vRelaLyProfile, vRelaLySettings, vRelaLyClearCart,
            vRelaLyGallery, vRelaLyHelp, vRelaLySaveOrder, vRelaLyClearOrder, vRelaLySelected,
            vRelaLyClearSelected;
    private TextView vTxtCartCount;
    private TextView vTxtSelectedCount;
    private WaitingDialogFullScreen mWaitingDialog;
    private boolean mIsNeedRefresh;
    /** Set from the gallery's result: the print flow then skips its own photo selection. */
    private boolean mIsNeedPassImageSelection;

    /**
     * Catalog reload: message 0 when it starts, message 1 with the catalogs when it ends (null or
     * empty when it failed, and then the catalogs held stay).
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mWaitingDialog == null) {
                    mWaitingDialog = new WaitingDialogFullScreen(BaseHomeActivity.this, false);
                    mWaitingDialog.show(getSupportFragmentManager(), "wait");
                }
            } else if (msg.what == 1) {
                if (mWaitingDialog != null) {
                    mWaitingDialog.dismiss();
                    mWaitingDialog = null;
                }
                List<Catalog> catalogs = (List<Catalog>) msg.obj;
                if (catalogs != null && !catalogs.isEmpty()) {
                    KM2Application.getInstance().setCatalogs(catalogs);
                }
                refreshUI();
            }
        }
    };

    /** Binds the drawer and its rows of the content view; the action bar's left button opens the drawer. */
    protected void initBaseHomeData() {
        vDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_home);
        vRelaLyCart = findViewById(R.id.relaLy_menu_cart);
        vRelaLyOrder = findViewById(R.id.relaLy_menu_order);
        vRelaLyProfile = findViewById(R.id.relaLy_menu_profile);
        vRelaLySettings = findViewById(R.id.relaLy_menu_settings);
        vRelaLyClearCart = findViewById(R.id.relaLy_menu_clear_cart);
        vRelaLyGallery = findViewById(R.id.relaLy_menu_gallery);
        vRelaLyHelp = findViewById(R.id.relaLy_menu_help);
        vRelaLySaveOrder = findViewById(R.id.relaLy_menu_save_order);
        vRelaLyClearOrder = findViewById(R.id.relaLy_menu_clear_order);
        vRelaLySelected = findViewById(R.id.relaLy_menu_selected);
        vRelaLyClearSelected = findViewById(R.id.relaLy_menu_clear_selected);
        vTxtCartCount = (TextView) findViewById(R.id.txt_menu_cart_count);
        vTxtSelectedCount = (TextView) findViewById(R.id.txt_menu_selected_count);
        ((MActionBar) findViewById(R.id.home_actionbar)).setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        resetMenuItemStatus();
        refreshUI();
    }

    /** The rows are brought up to date on the next resume (after returning from the screen a row opened). */
    public void setIsNeedRefresh(boolean isNeedRefresh) {
        mIsNeedRefresh = isNeedRefresh;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsNeedRefresh) {
            mIsNeedRefresh = false;
            resetMenuItemStatus();
            refreshUI();
        }
    }

    /** The counts of the cart and of the selected photos; the selected-photo rows show only while photos are selected. */
    public void refreshUI() {
        vTxtCartCount.setText(String.valueOf(ShoppingCartManager.getInstance().getShoppingCartItems().size()));
        int selected = GalleryManager.getInstance().getSelectedPhotosMap().size();
        vTxtSelectedCount.setText(String.valueOf(selected));
        int selectedVisibility = GalleryManager.getInstance().hasSelectedSet() ? View.VISIBLE : View.GONE;
        vRelaLySelected.setVisibility(selectedVisibility);
        vRelaLyClearSelected.setVisibility(selectedVisibility);
    }

    /** Clear cart shows only while the cart has items; the saved order rows only while an order is saved. */
    public void resetMenuItemStatus() {
        vRelaLyClearCart.setVisibility(ShoppingCartManager.getInstance().hasItemsInCartLocal() ? View.VISIBLE : View.GONE);
        int savedOrderVisibility = SavedOrderManager.getInstance().isSavedOrderExist() ? View.VISIBLE : View.GONE;
        vRelaLySaveOrder.setVisibility(savedOrderVisibility);
        vRelaLyClearOrder.setVisibility(savedOrderVisibility);
    }

    /** A drawer row's shop action: the drawer closes, then the action runs. */
    public void doOnClickConfigAction(String action) {
        vDrawerLayout.closeDrawer(Gravity.LEFT);
        doConfigAction(action);
    }

    /**
     * Runs a shop action: "gallery-workflow" opens the gallery (its result comes back to
     * onActivityResult); "prints-workflow" goes on with the saved order's photos when there are
     * some, else to the print sizes.
     */
    public void doConfigAction(String action) {
        if ("gallery-workflow".equals(action)) {
            KM2Application.getInstance().setFlowType(AppConstants.FlowType.GALLERY);
            startActivityForResult(new Intent(this, MImageSelectionMainActivity.class), REQUEST_CODE_GALLERY);
        } else if ("prints-workflow".equals(action)) {
            KM2Application.getInstance().setFlowType(AppConstants.FlowType.PRINT);
            Intent intent;
            if (SavedOrderManager.getInstance().isSavedOrderExist() && PrintManager.getInstance(this).hasSupportPhotosInSavedOrder()) {
                intent = new Intent(this, MImageSelectionMainActivity.class);
                intent.putExtra("INTENT_KEY_USE_SAVED_ORDER_IMAGE", !ShoppingCartManager.getInstance().isInDoMoreMode());
            } else {
                intent = new Intent(this, MPrintSizeSelectionActivity.class);
                if (mIsNeedPassImageSelection) {
                    intent.putExtra("INTENT_KEY_PASS_IMAGE_SELECTION", true);
                }
            }
            mIsNeedPassImageSelection = false;
            startActivity(intent);
        } else {
            Log.w(TAG, "no home action " + action);
            return;
        }
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("Workflow Select", action);
        KMLocalyticsUtil.recordLocalyticsEvents(this, "Menu Item Selection", attrs);
    }

    /** The gallery's choice of what to do with the selected photos is run as a shop action. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null
                && data.hasExtra(INTENT_KEY_GALLERY_ACTION)) {
            mIsNeedPassImageSelection = data.getBooleanExtra("INTENT_KEY_PASS_IMAGE_SELECTION", false);
            doConfigAction(data.getStringExtra(INTENT_KEY_GALLERY_ACTION));
        }
    }
}
