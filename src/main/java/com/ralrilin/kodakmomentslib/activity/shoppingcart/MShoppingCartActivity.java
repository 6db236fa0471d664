/*
 * Shows the cart as the server prices it. updateCart runs on each resume: it starts the photo
 * uploads, waits in the background for the prints' photos, has ShoppingCartManager update the
 * server's cart, and hands the answer to showCart, which splits each priced line into one row per
 * cart item. Quantity changes and deletes go through updateCart, and promotion codes go through
 * runCartTask directly. Checkout works through delivery, contact details and placeOrder in that
 * order, and runs again when the contact screen returns OK. placeOrder verifies a shipping
 * address, sets the delivery, converts the cart to an order and opens a payment screen.
 * ShoppingCartManager holds the shared state that all these steps read and change.
 */
package com.ralrilin.kodakmomentslib.activity.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.contactdetails.MContactDetailsActivity;
import com.ralrilin.kodakmomentslib.activity.payment.BasePaymentActivity;
import com.ralrilin.kodakmomentslib.activity.payment.MPaySelectionActivity;
import com.ralrilin.kodakmomentslib.activity.payment.MPaymentActivity;
import com.ralrilin.kodakmomentslib.activity.profile.MAddressActivity;
import com.ralrilin.kodakmomentslib.bean.CartLineItem;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.OrderDetail;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.bean.items.ShoppingCartItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.Cart;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.CartItem;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.NewOrder;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.Pricing;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.PrintManager;
import com.ralrilin.kodakmomentslib.manager.ProductManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.thread.DestinationGetRetailerTask;
import com.ralrilin.kodakmomentslib.thread.SingleTask;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.PromoTermsAndConditionDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.ShoppingCardDeleteDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart: the items collected, priced by the server's cart (one line per product, one row per
 * item in it), their quantities, deleting them, a promotion code, starting over, and on to
 * delivery (a store to pick up at, or an address to ship to), the contact details and the order,
 * which is then paid. The photos of prints are uploaded first, since the cart is made of server
 * images.
 */
public class MShoppingCartActivity extends BaseShoppingCartActivity {
    private ListView vListItems;
    private TextView vTxtEmpty;
    private View vSummary;
    private EditText vEtxtPromo;
    private View vGroupSaving;
    private TextView vTxtSaving;
    private TextView vTxtSubtotal;
    private TextView vTxtTotal;
    private Button vBtnCheckout;
    private TextView vTxtDelivery;
    /**
     * Created on first use by showWaitingDialog and reused after that; each task that shows it
     * dismisses it when the task finishes.
     */
    private BaseGeneralAlertDialogFragment vWaitingDialog;

    /**
     * Shared cart state: the items, the ship-to-home choice and the server calls on the cart all
     * go through it.
     */
    private ShoppingCartManager mManager;
    private final List<CartLineItem> mLines = new ArrayList<CartLineItem>();
    /**
     * The list rows come from mLines, which showCart rebuilds.
     */
    private final LinesAdapter mAdapter = new LinesAdapter();
    /**
     * Request code for the contact details screen; only an OK result with this code starts
     * checkout again.
     */
    private static final int REQUEST_CONTACT_DETAILS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_shopping_cart);
        mManager = ShoppingCartManager.getInstance();
        MActionBar actionBar = (MActionBar) findViewById(R.id.actionbar_shopping_cart);
        vListItems = (ListView) findViewById(R.id.list_shopping_cart_items);
        vTxtEmpty = (TextView) findViewById(R.id.txt_shopping_cart_empty);
        vSummary = findViewById(R.id.lineLy_shopping_cart_summary);
        vEtxtPromo = (EditText) findViewById(R.id.etxt_shopping_cart_promo);
        vGroupSaving = findViewById(R.id.vgroup_promo_saving);
        vTxtSaving = (TextView) findViewById(R.id.txt_price_promo_saving);
        vTxtSubtotal = (TextView) findViewById(R.id.shoppingcart_product_order_subtal);
        vTxtTotal = (TextView) findViewById(R.id.shoppingcart_product_order_toptotal);
        vBtnCheckout = (Button) findViewById(R.id.btn_shopping_cart_checkout);
        vTxtDelivery = (TextView) findViewById(R.id.txt_shopping_cart_delivery);
        vListItems.setAdapter(mAdapter);
        actionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_shopping_cart_promo_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyPromoCode(vEtxtPromo.getText().toString().trim());
            }
        });
        findViewById(R.id.txt_shopping_cart_promo_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PromoTermsAndConditionDialog(MShoppingCartActivity.this, new GeneralAPI(MShoppingCartActivity.this).getPromoTermsUrl())
                        .show(getSupportFragmentManager(), "PromoTermsAndConditionDialog");
            }
        });
        findViewById(R.id.btn_shopping_cart_start_over).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartOverDialog();
            }
        });
        vBtnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout();
            }
        });
        vTxtDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDelivery();
            }
        });
    }

    /** Whether the delivery is known: a store chosen, or a complete address to ship to. */
    private boolean hasDelivery() {
        // For shipping, verifyShippingAddress must return 1 for the address to count; for pickup,
        // any saved store counts.
        return mManager.isShipToHome
                ? new LocalCustomerInfo(this).verifyShippingAddress(KM2Application.getInstance().getCountryInfo(), true) == 1
                : StoreInfo.loadSelectedStore(this) != null;
    }

    private void showDelivery() {
        LocalCustomerInfo customer = new LocalCustomerInfo(this);
        StoreInfo store = StoreInfo.loadSelectedStore(this);
        vBtnCheckout.setText(hasDelivery() ? R.string.ShoppingCart_placeOrder : R.string.ShoppingCart_checkout);
        // Three cases: no delivery yet, the ship-to name with the first address line, or the
        // pickup store's name.
        vTxtDelivery.setText(!hasDelivery() ? getString(R.string.ShoppingCart_deliveryNone)
                : mManager.isShipToHome ? getString(R.string.ShoppingCart_deliveryShip,
                customer.getShipFirstName() + " " + customer.getShipLastName(), customer.getShipAddress1())
                : getString(R.string.ShoppingCart_deliveryPickUp, store.name));
    }

    /** The retailers of the cart's products, then the store list or the address form. */
    private void chooseDelivery() {
        // A complete shipping address goes straight to its edit form. For pickup, or an incomplete
        // address, the retailers of the cart's products are fetched first.
        if (mManager.isShipToHome && hasDelivery()) {
            startActivity(new Intent(this, MAddressActivity.class).putExtra(MAddressActivity.FROM_SHOPPING_CART, true));
        } else {
            new DestinationGetRetailerTask(this).execute(mManager.getProductDescriptionIDs());
        }
    }

    /** The delivery, then the contact details, then the order. */
    private void checkout() {
        // Each missing step sends the user to it and stops here; once contact details come back
        // OK, checkout runs again from the top.
        if (!hasDelivery()) {
            chooseDelivery();
        } else if (!new LocalCustomerInfo(this).verifyCustomerInfo()) {
            startActivityForResult(new Intent(this, MContactDetailsActivity.class), REQUEST_CONTACT_DETAILS);
        } else {
            placeOrder();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled contact screen leaves the user on the cart with no order placed.
        if (requestCode == REQUEST_CONTACT_DETAILS && resultCode == RESULT_OK) {
            checkout();
        }
    }

    /**
     * Has the server check the shipping address, gives the cart its delivery and customer, turns it
     * into an order and goes on to pay it: with a payment provider's app when the order names one,
     * else on the web payment page. An address the server refuses is to be mended.
     */
    private void placeOrder() {
        // Customer and store are read on the UI thread before the task starts, and the background
        // work uses these captured values.
        final LocalCustomerInfo customer = new LocalCustomerInfo(this);
        final StoreInfo store = StoreInfo.loadSelectedStore(this);
        new SingleTask<Void, Object>() {
            @Override
            protected void onTaskStarted() {
                showWaitingDialog();
            }

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    GeneralAPI api = new GeneralAPI(MShoppingCartActivity.this);
                    if (mManager.isShipToHome) {
                        // Only shipping is verified. A non-empty problem list becomes one
                        // space-joined message and stops the work before the cart is touched, e.g.
                        // ["street", "zip"] returns "street zip".
                        List<String> problems = api.verifyAddressTask(customer);
                        if (!problems.isEmpty()) {
                            return TextUtils.join(" ", problems);
                        }
                    }
                    // Delivery and customer are set on the cart first; convertToOrder then turns
                    // that cart into the order.
                    mManager.setDelivery(api, store, customer);
                    return mManager.convertToOrder(api);
                } catch (WebAPIException e) {
                    return e;
                }
            }

            @Override
            protected void onTaskFinished(Object result) {
                // If the screen is finishing, the result is dropped and no view is touched.
                if (isFinishing()) {
                    return;
                }
                // The dialog was shown in onTaskStarted, so it is dismissed before any outcome is
                // shown.
                vWaitingDialog.dismiss();
                if (result instanceof NewOrder) {
                    NewOrder order = (NewOrder) result;
                    Intent intent = new Intent(MShoppingCartActivity.this,
                            order.paymentProviders.isEmpty() ? MPaymentActivity.class : MPaySelectionActivity.class);
                    intent.putExtra("paymentData", order);
                    // The payment screens get the order itself and an OrderDetail that pairs the
                    // order id with the customer.
                    intent.putExtra("newOrder", new OrderDetail(order.orderId, customer));
                    // the web payment page hands over to the confirmation once per payment
                    BasePaymentActivity.JumpOrderConfirmCount = 0;
                    startActivity(intent);
                } else if (result instanceof String) {
                    // A String result can only be the joined address problems, so it is shown, and
                    // OK opens the address form.
                    showErrorWarning(getString(R.string.ShoppingCart_addressRejected, result), new BaseGeneralAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(BaseGeneralAlertDialogFragment dialog, View v) {
                            dialog.dismiss();
                            startActivity(new Intent(MShoppingCartActivity.this, MAddressActivity.class)
                                    .putExtra(MAddressActivity.FROM_SHOPPING_CART, true));
                        }
                    });
                } else {
                    ((WebAPIException) result).handleException(MShoppingCartActivity.this);
                }
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KMLocalyticsUtil.recordLocalyticsPageView(this, "Shopping cart");
        updateCart();
    }

    /** Makes the server's cart hold the items (once their photos are uploaded) and shows it. */
    private void updateCart() {
        // With no local items and do-more mode off, the server is not asked and the empty cart is
        // shown.
        if (!mManager.hasItemsInCartLocal() && !mManager.isInDoMoreMode()) {
            showCart(null);
            return;
        }
        // Uploads are started before the task, so waitForUploads has uploads to wait for.
        startUploadService();
        runCartTask(new CartCall() {
            @Override
            public Cart call(GeneralAPI api) throws WebAPIException {
                waitForUploads();
                // updateCart is called only after every print's photo has a server image, since
                // the cart is made of server images.
                return mManager.updateCart(api);
            }
        }, null);
    }

    /**
     * Waits until the prints' photos are uploaded; a photo that failed is tried again at the
     * next update, and the cart is not made without it.
     */
    private void waitForUploads() throws WebAPIException {
        List<PhotoInfo> failed = new ArrayList<PhotoInfo>();
        // The loop runs over a copy, so it is not affected if the cart list changes while it
        // sleeps.
        for (ShoppingCartItem item : new ArrayList<ShoppingCartItem>(mManager.getShoppingCartItems())) {
            if (!(item instanceof PrintItem)) {
                continue;
            }
            PhotoInfo photo = ((PrintItem) item).getImage();
            // Polls every 100 ms while the photo has no server image and is still INITIAL or
            // UPLOADING. Any other state without an image counts as failed.
            while (photo.getImageResource() == null && (photo.getPhotoUploadingState() == AppConstants.PhotoUploadingState.INITIAL
                    || photo.getPhotoUploadingState() == AppConstants.PhotoUploadingState.UPLOADING)) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interruption is turned into a WebAPIException, so it reaches the task's
                    // normal error handling.
                    throw WebAPIException.network(e);
                }
            }
            if (photo.getImageResource() == null) {
                failed.add(photo);
            }
        }
        for (PhotoInfo photo : failed) {
            // Failed photos are set back to INITIAL, so the next upload run and the next wait
            // treat them as pending again.
            photo.setPhotoUploadingState(AppConstants.PhotoUploadingState.INITIAL);
        }
        if (!failed.isEmpty()) {
            // One failed photo is enough to stop the update, e.g. three prints with one failed
            // upload give this error and no cart.
            throw new WebAPIException(WebAPIException.TYPE_SERVER, "UploadFailed", getString(R.string.ShoppingCart_uploadFailed), null);
        }
    }

    private void applyPromoCode(final String code) {
        // An empty code, after the caller has trimmed it, asks the user for one without a server
        // call.
        if (code.length() == 0) {
            showErrorWarning(getString(R.string.ShoppingCart_promoEnter), null);
            return;
        }
        // The invalid-code text is passed as the refusal, so a server refusal names the code,
        // while network errors still get the standard handling.
        runCartTask(new CartCall() {
            @Override
            public Cart call(GeneralAPI api) throws WebAPIException {
                return mManager.applyPromoCode(api, code);
            }
        }, getString(R.string.ShoppingCart_promoInvalid, code));
    }

    /** A quantity goes in steps of the product's increment; below one step it asks to delete. */
    private void changeQuantity(CartLineItem line, int direction) {
        ShoppingCartItem item = mManager.getShoppingCartItemByCartLineItem(line);
        // The step is the product's quantity increment, e.g. with step 2 at count 2, less gives 0,
        // which is below the step, so the delete dialog shows; more gives 4, which is kept if it
        // is within MAX_QUANTITY.
        int step = item.getEntry().proDescription.getQuantityIncrement();
        int count = item.getCount() + direction * step;
        if (count < step) {
            showDeleteDialog(line);
        } else if (count <= ShoppingCartManager.MAX_QUANTITY) {
            item.setCount(count);
            updateCart();
        }
    }

    private void showDeleteDialog(CartLineItem line) {
        new DeleteItemDialog(this, line).show(getSupportFragmentManager(), "ShoppingCardDeleteDialog");
    }

    /** Asks to delete a row's item; yes takes it out of the cart and the prints. */
    public static class DeleteItemDialog extends ShoppingCardDeleteDialog {
        /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
        public DeleteItemDialog() {
        }

        public DeleteItemDialog(MShoppingCartActivity activity, CartLineItem cartLineItem) {
            super(activity, cartLineItem);
        }

        /**
         * Yes dismisses the dialog first, then changes the lists and refreshes through updateCart.
         */
        @Override
        protected void onPositiveBtnClicked(ShoppingCardDeleteDialog dialog, CartLineItem cartLineItem) {
            dialog.dismiss();
            // The host activity is the cart screen, which the constructor requires.
            MShoppingCartActivity cart = (MShoppingCartActivity) getActivity();
            ShoppingCartItem item = cart.mManager.getShoppingCartItemByCartLineItem(cartLineItem);
            // The item is removed from both the cart's items and PrintManager's prints, which
            // keeps the print screen and the cart in step.
            cart.mManager.getShoppingCartItems().remove(item);
            PrintManager.getInstance(cart).getPrintItems().remove(item);
            cart.updateCart();
        }
    }

    private void showStartOverDialog() {
        new GeneralAlertDialogFragment(this)
                .setTitle(R.string.ShoppingCart_startOver)
                .setMessage(R.string.ShoppingCart_startOverBody)
                .setNegativeButton(R.string.Common_Cancel, null)
                .setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(BaseGeneralAlertDialogFragment dialog, View v) {
                        dialog.dismiss();
                        KM2Application.getInstance().startOver();
                        // After starting over, the cart shows as empty without asking the server.
                        showCart(null);
                    }
                })
                .show(getSupportFragmentManager(), "StartOver");
    }

    /**
     * One server call on the cart, run on the task's background thread; it must return the cart
     * the server answers with.
     */
    private interface CartCall {
        Cart call(GeneralAPI api) throws WebAPIException;
    }

    private void showWaitingDialog() {
        if (vWaitingDialog == null) {
            vWaitingDialog = new WaitingDialog(this, false, R.string.Common_please_wait);
        }
        // A task started while the dialog is already showing reuses it instead of showing it
        // twice.
        if (!vWaitingDialog.isShowing()) {
            vWaitingDialog.show(getSupportFragmentManager(), "WaitingDialog");
        }
    }

    /**
     * Runs a call on the server's cart behind a waiting dialog, then shows the cart it answers.
     * When the server refuses the call, the refusal message (if given) tells why.
     */
    private void runCartTask(final CartCall call, final String refusal) {
        new SingleTask<Void, Object>() {
            @Override
            protected void onTaskStarted() {
                showWaitingDialog();
            }

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // A new GeneralAPI is made on the background thread for each call.
                    return call.call(new GeneralAPI(MShoppingCartActivity.this));
                } catch (WebAPIException e) {
                    return e;
                }
            }

            @Override
            protected void onTaskFinished(Object result) {
                if (isFinishing()) {
                    return;
                }
                vWaitingDialog.dismiss();
                if (result instanceof WebAPIException) {
                    WebAPIException e = (WebAPIException) result;
                    // The refusal text replaces only non-network errors. Network trouble, whether
                    // shown by the NETWORK code or by a weak signal, goes to handleException even
                    // when a refusal is given.
                    boolean network = "NETWORK".equals(e.getCode()) || e.isNetworkWeak();
                    if (refusal != null && !network) {
                        showErrorWarning(refusal, null);
                    } else {
                        e.handleException(MShoppingCartActivity.this);
                    }
                } else {
                    // Any result that is not an exception is a Cart, since CartCall.call returns a
                    // Cart.
                    showCart((Cart) result);
                }
            }
        }.execute();
    }

    /** The cart's lines, one row per item in each (the line's name and price over its first). */
    private void showCart(Cart cart) {
        // Cleared first, so a null cart or a cart without pricing shows as empty.
        mLines.clear();
        if (cart != null && cart.pricing != null) {
            for (Pricing.LineItem lineItem : cart.pricing.lineItems) {
                // Each index of a priced line points into cart.cartItems, e.g. a line with indices
                // [0, 2] makes two rows, and only the first is marked as the line's first item.
                for (int i = 0; i < lineItem.cartItemIndices.size(); i++) {
                    List<CartItem> own = new ArrayList<CartItem>();
                    own.add(cart.cartItems.get(lineItem.cartItemIndices.get(i)));
                    CartLineItem line = new CartLineItem();
                    line.setmLineItem(lineItem);
                    line.setmCartItemList(own);
                    line.setFirstItem(i == 0);
                    mLines.add(line);
                }
            }
        }
        // An empty cart hides the list and the summary and disables checkout; the delivery text is
        // refreshed either way.
        boolean empty = mLines.isEmpty();
        vTxtEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        vListItems.setVisibility(empty ? View.GONE : View.VISIBLE);
        vSummary.setVisibility(empty ? View.GONE : View.VISIBLE);
        vBtnCheckout.setEnabled(!empty);
        showDelivery();
        if (!empty) {
            // Lines can be non-empty only for a cart that has pricing, so cart.pricing is set
            // here.
            Pricing pricing = cart.pricing;
            vTxtSubtotal.setText(pricing.subTotal.priceStr);
            // Savings show only when present and above zero, with a minus sign in front.
            boolean saving = pricing.totalSavings != null && pricing.totalSavings.price > 0;
            vGroupSaving.setVisibility(saving ? View.VISIBLE : View.GONE);
            vTxtSaving.setText(saving ? "-" + pricing.totalSavings.priceStr : "");
            vTxtTotal.setText(pricing.grandTotal.priceStr);
        }
        mAdapter.notifyDataSetChanged();
    }

    private class LinesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLines.size();
        }

        @Override
        public CartLineItem getItem(int position) {
            return mLines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(MShoppingCartActivity.this).inflate(R.layout.item_shopping_cart_line, parent, false);
            final CartLineItem line = getItem(position);
            Pricing.LineItem lineItem = line.getmLineItem();
            // The line's head (name and price) shows only on its first row, so a line with several
            // items reads as one group.
            row.findViewById(R.id.lineLy_shopping_cart_line_head).setVisibility(line.isFirstItem() ? View.VISIBLE : View.GONE);
            ((TextView) row.findViewById(R.id.txt_shopping_cart_line_name)).setText(lineItem.name);
            ((TextView) row.findViewById(R.id.txt_shopping_cart_line_price)).setText(
                    getString(R.string.ShoppingCart_linePrice, lineItem.unitPrice.priceStr, lineItem.total.priceStr));
            ShoppingCartItem item = mManager.getShoppingCartItemByCartLineItem(line);
            // Server images are loaded from their content URL and local ones as file URIs.
            String picture = item.isServerImage() ? ProductManager.getInstance().getContentUrl(item.thumbUri(), item.thumbContentId())
                    : "file://" + item.thumbUri();
            ImageLoader.getInstance().displayImage(picture, (ImageView) row.findViewById(R.id.img_shopping_cart_item));
            ((TextView) row.findViewById(R.id.txt_shopping_cart_item_quantity)).setText(String.valueOf(line.getmCartItemList().get(0).quantity));
            // More is enabled only while one more step stays within MAX_QUANTITY, matching
            // changeQuantity. Less stays enabled, since going below one step asks to delete.
            row.findViewById(R.id.btn_shopping_cart_item_more).setEnabled(
                    item.getCount() + item.getEntry().proDescription.getQuantityIncrement() <= ShoppingCartManager.MAX_QUANTITY);
            row.findViewById(R.id.btn_shopping_cart_item_less).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeQuantity(line, -1);
                }
            });
            row.findViewById(R.id.btn_shopping_cart_item_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeQuantity(line, 1);
                }
            });
            row.findViewById(R.id.btn_shopping_cart_item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(line);
                }
            });
            return row;
        }
    }
}
