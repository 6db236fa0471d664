/*
 * Base class for shopping-cart screens, extending the network activity and defining one intent
 * key.
 */
package com.ralrilin.kodakmomentslib.activity.shoppingcart;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

public class BaseShoppingCartActivity extends BaseNetActivity
{
	public final static String INTENT_KEY_IS_FROM_SHOPPING_CART = "INTENT_KEY_IS_FROM_SHOPPING_CART";
}
