/*
 * Serializable pairing of one pricing line item with the cart items it covers, plus two flags
 * marking it as a print and as the first item; all state is read and written through plain
 * accessors.
 */
package com.ralrilin.kodakmomentslib.bean;

import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.CartItem;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.Pricing;

import java.io.Serializable;
import java.util.List;

public class CartLineItem implements Serializable{

    private static final long serialVersionUID = 8474317768983680512L;

    private Pricing.LineItem mLineItem;
    /**
     * The setter stores the caller's list reference directly, so later changes to that list show
     * through the getter.
     */
    private List<CartItem> mCartItemList;
    private boolean isPrint;

    private boolean isFirstItem;

    public Pricing.LineItem getmLineItem() {
        return mLineItem;
    }
    public void setmLineItem(Pricing.LineItem mLineItem) {
        this.mLineItem = mLineItem;
    }
    public List<CartItem> getmCartItemList() {
        return mCartItemList;
    }
    public void setmCartItemList(List<CartItem> mCartItemList) {
        this.mCartItemList = mCartItemList;
    }
    public boolean isPrint() {
        return isPrint;
    }
    public void setPrint(boolean isPrint) {
        this.isPrint = isPrint;
    }

    public boolean isFirstItem(){
        return isFirstItem;
    }

    public void setFirstItem(boolean isFirstItem){
        this.isFirstItem = isFirstItem;
    }
}
