/*
 * Base activity for kiosk connection screens, holding one public isLostConnection flag.
 */
package com.ralrilin.kodakmomentslib.activity.kioskconnection;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

public class BaseKioskConnectionActivity extends BaseActivity
{
    public boolean isLostConnection;
}
