/*
 * Abstract @Parcel screen; create() is its factory and returns a new OrderSummaryScreenImpl.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.ordersummary;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class OrderSummaryScreen extends Screen {
    public static OrderSummaryScreen create() {
        return new OrderSummaryScreenImpl();
    }
}
