package com.ralrilin.kodakmomentslib.activity.menu;

import com.ralrilin.kodakmomentslib.activity.setting.BaseSetttingActivity;

/**
 * The drawer home's menu page. The drawer opens it with the extra "action" = "settings", its only
 * page: the settings screen of BaseSetttingActivity.
 */
public class MMenuActivity extends BaseSetttingActivity {

}
