/*
 * Abstract parcelable screen; create() returns a new PickUpScreenImpl and is what the unparceling
 * read calls.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.pickup;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class PickUpScreen extends Screen {

    public static PickUpScreen create() {
        return new PickUpScreenImpl();
    }

}
