/*
 * Abstract screen annotated @Parcel, with create() returning a new ShippingAddressScreenImpl
 * instance.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.ordersummary;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class ShippingAddressScreen extends Screen {
    public static ShippingAddressScreen create() {
        return new ShippingAddressScreenImpl();
    }
}
