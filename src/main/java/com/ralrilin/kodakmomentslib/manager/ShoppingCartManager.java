package com.ralrilin.kodakmomentslib.manager;

import android.content.Context;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.CartLineItem;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.bean.items.ShoppingCartItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Retailer;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.Cart;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.CartItem;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.NewOrder;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.Pricing;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The cart: the items the user collected on the phone, and the server's cart made from them
 * (one cart item per item, in the same order), its delivery and the order it becomes. Once the
 * server's cart exists the user is "doing more": back from the cart to add items to it.
 */
public class ShoppingCartManager {
    private static ShoppingCartManager instance;
    /** The most of one item a cart takes. */
    public static final int MAX_QUANTITY = 99;

    private final List<ShoppingCartItem> mItems = new ArrayList<ShoppingCartItem>();
    private Cart mCart;
    private NewOrder mNewOrder;
    /** Delivery chosen: shipped home (else picked up at a store). */
    public boolean isShipToHome;

    /** The store search: by what the user typed (else by position), and the place it found. */
    private boolean mSearchStore;
    private String mSearchKey = "";
    private String mLocationName = "";
    /** Moves counted while the store map is dragged; the map searches anew after a few. */
    private int mDragMoveAccount;
    /** Whether the selected store still makes every product of the cart. */
    private boolean mStoreValid;
    /** The retailers offering the cart's products. */
    private List<Retailer> mRetailers = new ArrayList<Retailer>();
    /** Whether a store near the user can take the order at its kiosk. */
    private boolean mHasSendToKiosk;
    /** The country's states: their codes and names (same order), and the one chosen in the picker. */
    private final List<String> mStateKeyList = new ArrayList<String>();
    private final List<String> mStateValueList = new ArrayList<String>();
    private int mStateNumberPicker;
    /** The invoice asked for (China): 0 none, 1 a general invoice. */
    private int mInvoiceType;

    public static synchronized ShoppingCartManager getInstance() {
        if (instance == null) {
            instance = new ShoppingCartManager();
        }
        return instance;
    }

    /** The items, to read or change. */
    public List<ShoppingCartItem> getShoppingCartItems() {
        return mItems;
    }

    public boolean hasItemsInCartLocal() {
        return !mItems.isEmpty();
    }

    /** Makes the cart's prints exactly these (after the other items; a gift is a print of its own). */
    public void setPrintItems(List<PrintItem> prints) {
        Iterator<ShoppingCartItem> items = mItems.iterator();
        while (items.hasNext()) {
            if (items.next().getClass() == PrintItem.class) {
                items.remove();
            }
        }
        mItems.addAll(prints);
    }

    /** Whether the server's cart exists, so new items go into it. */
    public boolean isInDoMoreMode() {
        return mCart != null;
    }

    public Cart getCart() {
        return mCart;
    }

    /** The retailer the cart goes to, else the user's preferred retailer; null when there is neither. */
    public Retailer getCurrentRetailer() {
        Retailer retailer = new Retailer();
        if (mCart != null && mCart.retailerId != null && mCart.retailerId.length() > 0) {
            retailer.id = mCart.retailerId;
        } else {
            retailer.id = SharedPreferrenceUtil.preferredRetailerID(KM2Application.getInstance());
            retailer.name = SharedPreferrenceUtil.preferredRetailerName(KM2Application.getInstance());
        }
        return retailer.id == null || retailer.id.length() == 0 ? null : retailer;
    }

    public NewOrder getNewOrder() {
        return mNewOrder;
    }

    /** The product description ids of the items, each once, comma separated. */
    public String getProductDescriptionIDs() {
        Set<String> ids = new LinkedHashSet<String>();
        for (ShoppingCartItem item : mItems) {
            if (item.getEntry() != null && item.getEntry().proDescription != null) {
                ids.add(item.getEntry().proDescription.id);
            }
        }
        StringBuilder csv = new StringBuilder();
        for (String id : ids) {
            csv.append(csv.length() == 0 ? "" : ",").append(id);
        }
        return csv.toString();
    }

    /**
     * Makes the server's cart hold exactly the items (creating the cart the first time); answers
     * the priced cart. The order made from an earlier cart no longer counts.
     */
    public Cart updateCart(GeneralAPI api) throws WebAPIException {
        List<CartItem> cartItems = new ArrayList<CartItem>();
        for (ShoppingCartItem item : mItems) {
            CartItem cartItem = new CartItem();
            cartItem.productDescriptionId = item.getEntry().proDescription.id;
            cartItem.quantity = item.getCount();
            cartItem.contentId = item.getContentId();
            cartItems.add(cartItem);
        }
        Cart cart = mCart == null ? api.createCartTask() : api.removeAllProductsTask(mCart.id);
        mCart = cartItems.isEmpty() ? cart : api.addProductsTask(cart.id, cartItems);
        mNewOrder = null;
        return mCart;
    }

    /** Applies a promotion code to the server's cart. */
    public Cart applyPromoCode(GeneralAPI api, String code) throws WebAPIException {
        mCart = api.setDiscountTask(mCart.id, code);
        return mCart;
    }

    /**
     * Tells the server's cart how the order is delivered (picked up at the store, or shipped home
     * at the catalog's first shipping level) and who the customer is.
     */
    public Cart setDelivery(GeneralAPI api, StoreInfo store, LocalCustomerInfo customer) throws WebAPIException {
        if (isShipToHome) {
            Catalog catalog = KM2Application.getInstance().getCatalogs().get(0);
            mCart = api.setShippingTask(mCart.id, catalog.shippingOptions.get(0).id);
        } else {
            mCart = api.setStoreTask(mCart.id, store.retailerID, store.id);
        }
        mCart = api.setCustomerTask(mCart.id, customer);
        return mCart;
    }

    /** Turns the server's cart into an order to be paid. */
    public NewOrder convertToOrder(GeneralAPI api) throws WebAPIException {
        mNewOrder = api.convertToOrderTask(mCart.id);
        return mNewOrder;
    }

    /**
     * The item a priced line of the cart is made of: that of its own first cart item when it has
     * its own (one of the server cart's), else that of the line's first cart item; or null.
     */
    public ShoppingCartItem getShoppingCartItemByCartLineItem(CartLineItem cartLineItem) {
        Pricing.LineItem line = cartLineItem.getmLineItem();
        List<CartItem> own = cartLineItem.getmCartItemList();
        int index = own != null && !own.isEmpty() && mCart != null ? mCart.cartItems.indexOf(own.get(0)) : -1;
        if (index < 0 && line != null && !line.cartItemIndices.isEmpty()) {
            index = line.cartItemIndices.get(0);
        }
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    public void setSearchStore(boolean searchStore) {
        mSearchStore = searchStore;
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public void setLocationName(String locationName) {
        mLocationName = locationName;
    }

    public int getDragMoveAccount() {
        return mDragMoveAccount;
    }

    public void setDragMoveAccount(int dragMoveAccount) {
        mDragMoveAccount = dragMoveAccount;
    }

    /** Whether the kept contact details are complete (the profile then shows them, else asks for them). */
    public boolean isCustomerInfoNoValid(Context context) {
        return new LocalCustomerInfo(context).verifyCustomerInfo();
    }

    /** Whether the kept shipping address has every part the country's addresses use. */
    public boolean isShippingAddressNoValid(Context context) {
        return new LocalCustomerInfo(context).verifyShippingAddress(KM2Application.getInstance().getCountryInfo(), true) == 1;
    }

    public boolean isStoreValid() {
        return mStoreValid;
    }

    public List<Retailer> getRetailers() {
        return mRetailers;
    }

    /** Whether the order can be saved or sent to a kiosk: the cart holds prints, and prints only. */
    public boolean isShowSaveOrderOrSTK() {
        for (ShoppingCartItem item : mItems) {
            if (!(item instanceof PrintItem)) {
                return false;
            }
        }
        return !mItems.isEmpty();
    }

    public void setRetailers(List<Retailer> retailers) {
        mRetailers = retailers;
    }

    public void setStoreValid(boolean storeValid) {
        mStoreValid = storeValid;
    }

    public void setHasSendTokiosk(boolean hasSendToKiosk) {
        mHasSendToKiosk = hasSendToKiosk;
    }

    public void setInvoiceType(int invoiceType) {
        mInvoiceType = invoiceType;
    }

    /** The states of the country in use (code to name), also kept as the key and value lists. */
    public Map<String, String> getStateList() {
        CountryInfo info = KM2Application.getInstance().getCountryInfo();
        Map<String, String> states = info == null ? new LinkedHashMap<String, String>() : info.countrySubregions;
        if (!mStateKeyList.equals(new ArrayList<String>(states.keySet()))) {
            mStateKeyList.clear();
            mStateKeyList.addAll(states.keySet());
            mStateValueList.clear();
            mStateValueList.addAll(states.values());
            mStateNumberPicker = 0;
        }
        return states;
    }

    public List<String> getmStateKeyList() {
        return mStateKeyList;
    }

    public List<String> getmStateValueList() {
        return mStateValueList;
    }

    public int getmStateNumberPicker() {
        return mStateNumberPicker;
    }

    public void setmStateNumberPicker(int stateNumberPicker) {
        mStateNumberPicker = stateNumberPicker;
    }

    /** Empties the cart and forgets the server's cart and order. */
    public void startOver() {
        mItems.clear();
        mCart = null;
        mNewOrder = null;
        isShipToHome = false;
    }
}
