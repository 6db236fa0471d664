/*
 * Parcelable edit-image screen; create() passes a product id, then an edited photo id, to a new
 * AutoValue_PrinthubEditImageScreen.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.editimage;

import org.parceler.Parcel;

@Parcel
public abstract class PrinthubEditImageScreen extends BaseEditImageScreen {
    public static PrinthubEditImageScreen create(String productId, String editedPhotoId) {
        return new AutoValue_PrinthubEditImageScreen(productId, editedPhotoId);
    }
}
