/*
 * Settings screen that uses BaseSetttingActivity's behaviour unchanged.
 */
package com.ralrilin.kodakmomentslib.activity.setting;

public class MSettingActivity extends BaseSetttingActivity {

}
