/*
 * Abstract screen marked @Parcel; its static create() hands back a new
 * OrderConfirmationScreenImpl.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.ordersummary;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class OrderConfirmationScreen extends Screen {
    public static OrderConfirmationScreen create() {
        return new OrderConfirmationScreenImpl();
    }
}
