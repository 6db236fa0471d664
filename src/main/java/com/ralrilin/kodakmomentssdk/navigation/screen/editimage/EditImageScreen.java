/*
 * Parcelable edit-image screen; create() passes a product id, then an edited photo id, to a new
 * AutoValue_EditImageScreen.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.editimage;

import org.parceler.Parcel;

@Parcel
public abstract class EditImageScreen extends BaseEditImageScreen {
    public static EditImageScreen create(String productId, String editedPhotoId) {
        return new AutoValue_EditImageScreen(productId, editedPhotoId);
    }
}
