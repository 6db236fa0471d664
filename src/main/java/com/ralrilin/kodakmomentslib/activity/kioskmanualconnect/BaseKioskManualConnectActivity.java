package com.ralrilin.kodakmomentslib.activity.kioskmanualconnect;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

/**
 * This is a base class for Manual Connect activities.
 */
public class BaseKioskManualConnectActivity extends BaseActivity {

}
