/*
 * Abstract screen marked @Parcel whose create() factory returns a new LegacyPaymentScreenImpl
 * instance.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.ordersummary;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class LegacyPaymentScreen extends Screen {
    public static LegacyPaymentScreen create() {
        return new LegacyPaymentScreenImpl();
    }
}
