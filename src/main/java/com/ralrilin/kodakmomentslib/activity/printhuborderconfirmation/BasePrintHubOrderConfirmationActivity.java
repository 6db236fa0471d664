/*
 * Empty subclass of BaseActivity; all behavior comes from the base class.
 */
package com.ralrilin.kodakmomentslib.activity.printhuborderconfirmation;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

public class BasePrintHubOrderConfirmationActivity extends BaseActivity {
}
