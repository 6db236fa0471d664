/*
 * Abstract screen marked for Parceler whose static factory returns CreateAccountLandingScreenImpl
 * instances, the path the parcel reader uses to rebuild it.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.account;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
 public abstract class CreateAccountLandingScreen extends Screen {

    /** Creates an instance of this screen */
    public static CreateAccountLandingScreen create() {
        return new CreateAccountLandingScreenImpl();
    }
}
