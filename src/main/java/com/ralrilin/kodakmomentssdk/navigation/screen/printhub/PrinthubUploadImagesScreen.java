/*
 * Abstract parcelable screen holding an owner name; create(ownerName) builds a
 * PrinthubUploadImagesScreenImpl, and getOwnerName supplies the value that gets parceled.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.printhub;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class PrinthubUploadImagesScreen extends Screen {

    public static PrinthubUploadImagesScreen create(String ownerName) {
        return new PrinthubUploadImagesScreenImpl(ownerName);
    }

    public abstract String getOwnerName();

}
