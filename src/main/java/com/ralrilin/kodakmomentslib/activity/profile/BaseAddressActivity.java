/*
 * Declares an empty subclass of BaseActivity that adds no members of its own.
 */
package com.ralrilin.kodakmomentslib.activity.profile;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

public class BaseAddressActivity extends BaseActivity{
}
