/*
 * Empty subclass of BaseActivity that MShopDetailsActivity extends.
 */
package com.ralrilin.kodakmomentslib.activity.shop_details;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

public class BaseShopDetailsActivity extends BaseActivity {

}
