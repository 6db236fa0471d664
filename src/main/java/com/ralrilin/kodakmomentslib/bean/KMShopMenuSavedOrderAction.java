/*
 * Sets the inherited action key to a fixed saved-order constant and sets the title to the app's
 * localized saved-order string in upper case, after the parent constructor has run.
 */
package com.ralrilin.kodakmomentslib.bean;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuAction;

/**
 * Shop menu action for saved orders.
 */
public class KMShopMenuSavedOrderAction extends KMShopMenuAction {
    public KMShopMenuSavedOrderAction() {
        super();
        action = "ACTION_SAVED_ORDER";
        // toUpperCase() without an explicit Locale uses the device's default locale rules.
        localizedTitle = KM2Application.getInstance().
                getString(R.string.KMProductChoice_SavedOrder).toUpperCase();
    }
}
