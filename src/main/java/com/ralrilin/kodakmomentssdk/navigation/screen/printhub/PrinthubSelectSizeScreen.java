/*
 * Abstract parcelable screen; create() returns a new PrinthubSelectSizeScreenImpl and backs the
 * unparceling read.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.printhub;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class PrinthubSelectSizeScreen extends Screen {

    public static PrinthubSelectSizeScreen create() {
        return new PrinthubSelectSizeScreenImpl();
    }

}
