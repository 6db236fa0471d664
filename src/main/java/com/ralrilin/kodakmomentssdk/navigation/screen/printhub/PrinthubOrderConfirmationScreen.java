/*
 * Abstract parcelable screen whose create() returns a new PrinthubOrderConfirmationScreenImpl; the
 * unparceling read obtains instances this way.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.printhub;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class PrinthubOrderConfirmationScreen extends Screen {

    public static PrinthubOrderConfirmationScreen create() {
        return new PrinthubOrderConfirmationScreenImpl();
    }

}
