/*
 * Empty base activity that the mobile kiosk tutorial screen extends.
 */
package com.ralrilin.kodakmomentslib.activity.kiosktutorial;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

public class BaseKioskTutorialActivity extends BaseActivity
{
}
