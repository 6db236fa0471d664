package com.ralrilin.kodakmomentssdk.navigation;

import org.parceler.Parcel;

/**
 * Base of the navigation keys: a screen is named by its class and carries its arguments in the
 * subclass. Screen$$Parcelable parcels it.
 */
@Parcel
public class Screen {
}
