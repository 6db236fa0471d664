/*
 * Abstract parcelable screen; create() returns a new PrintBuilderScreenImpl, which the unparceling
 * read relies on.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.printbuilder;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class PrintBuilderScreen extends Screen {

    public static PrintBuilderScreen create() {
        return new PrintBuilderScreenImpl();
    }

}
