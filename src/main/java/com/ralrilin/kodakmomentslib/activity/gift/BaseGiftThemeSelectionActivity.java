/*
 * Empty base activity for gift theme selection, adding nothing to BaseActivity.
 */
package com.ralrilin.kodakmomentslib.activity.gift;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

public class BaseGiftThemeSelectionActivity extends BaseActivity {

}
