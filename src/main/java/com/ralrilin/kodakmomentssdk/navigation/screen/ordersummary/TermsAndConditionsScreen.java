/*
 * Abstract @Parcel screen; its create() factory returns a new TermsAndConditionsScreenImpl.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.ordersummary;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class TermsAndConditionsScreen extends Screen {
    public static TermsAndConditionsScreen create() {
        return new TermsAndConditionsScreenImpl();
    }
}
