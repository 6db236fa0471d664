/*
 * Abstract parcelable screen; create() returns a new PrinthubPrintBuilderScreenImpl, which is how
 * the unparceling read obtains it.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.printhub;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class PrinthubPrintBuilderScreen extends Screen {

    public static PrinthubPrintBuilderScreen create() {
        return new PrinthubPrintBuilderScreenImpl();
    }

}
