package com.ralrilin.kodakmomentssdk.navigation.screen.account;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

/**
 * The class is abstract; the wrapper's read() creates instances through create().
 */
@Parcel
 public abstract class EmailSignUpScreen extends Screen {

    /**
     * static creator that satisfies dependency for parceler
     * @return an instance of EmailSignUpScreen
     */
    public static EmailSignUpScreen create() {
        return new EmailSignUpScreenImpl();
    }
}
