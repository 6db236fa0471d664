/*
 * Declares an activity type that adds nothing to BaseNetActivity.
 */
package com.ralrilin.kodakmomentslib.activity.eulaprivacy;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

public class BaseEulaPrivacyActivity extends BaseNetActivity {

}
