/*
 * Abstract Parceler-annotated Screen whose factory supplies the LoginScreenImpl that
 * LoginScreen$$Parcelable.read instantiates.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.account;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
 public abstract class LoginScreen extends Screen {

    /** Creates an instance of this screen */
    public static LoginScreen create() {
        return new LoginScreenImpl();
    }
}
