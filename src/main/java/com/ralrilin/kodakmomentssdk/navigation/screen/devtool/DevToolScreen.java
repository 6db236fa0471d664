/*
 * Field-less parcelable screen whose create() returns a new AutoValue_DevToolScreen; the parcel
 * reader builds instances through it.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.devtool;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class DevToolScreen extends Screen {
    public static DevToolScreen create() {
        return new AutoValue_DevToolScreen();
    }
}
