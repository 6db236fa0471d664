/*
 * Abstract parcelable screen; create() returns a fresh PickupOrderSummaryScreenImpl and is called
 * when the screen is unparceled.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.pickup;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class PickupOrderSummaryScreen extends Screen {
    public static PickupOrderSummaryScreen create(){
        return new PickupOrderSummaryScreenImpl();
    }
}
