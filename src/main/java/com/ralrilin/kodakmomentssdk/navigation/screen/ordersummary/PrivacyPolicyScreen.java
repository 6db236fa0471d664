/*
 * Abstract @Parcel screen whose static create() method returns a fresh PrivacyPolicyScreenImpl
 * object.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.ordersummary;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class PrivacyPolicyScreen extends Screen {
    public static PrivacyPolicyScreen create() {
        return new PrivacyPolicyScreenImpl();
    }
}
