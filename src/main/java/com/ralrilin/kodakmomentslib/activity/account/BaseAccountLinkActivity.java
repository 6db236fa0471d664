/*
 * Empty activity base that adds nothing to BaseActivity; MAccountLinkActivity extends it.
 */
package com.ralrilin.kodakmomentslib.activity.account;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

public class BaseAccountLinkActivity extends BaseActivity {
}
