package com.ralrilin.kodakmomentssdk.navigation.screen.account;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
 public abstract class WelcomeRegisteredUserScreen extends Screen {

    /** Creates an instance of this screen */
    public static WelcomeRegisteredUserScreen create(boolean navigatesToHome) {
        return new WelcomeRegisteredUserScreenImpl(navigatesToHome);
    }

    /**
     * Returns whether or not this welcome screen should navigate to the home screen next.
     * @return True if this welcome screen will navigate to home next.
     */
    public abstract boolean doesNavigateToHome();
}
