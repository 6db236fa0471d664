/*
 * Abstract screen with @Parcel, whose create() method returns a new UploadImagesScreenImpl.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.ordersummary;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class UploadImagesScreen extends Screen {
    public static UploadImagesScreen create() {
        return new UploadImagesScreenImpl();
    }
}
