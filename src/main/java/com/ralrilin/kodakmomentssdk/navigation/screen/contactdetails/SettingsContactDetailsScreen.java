/*
 * Parcelable navigation screen with no fields; create() builds a new
 * AutoValue_SettingsContactDetailsScreen on each call.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.contactdetails;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class SettingsContactDetailsScreen extends Screen {
    public static SettingsContactDetailsScreen create() {
        return new AutoValue_SettingsContactDetailsScreen();
    }
}
