/*
 * Abstract parcelable screen whose create() returns a new PickUpOrderConfirmationScreenImpl, the
 * instance the unparceling read builds.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.pickup;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class PickUpOrderConfirmationScreen extends Screen {

    public static PickUpOrderConfirmationScreen create() {
        return new PickUpOrderConfirmationScreenImpl();
    }

}
