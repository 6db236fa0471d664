/*
 * Immutable edit-image key. It stores the product id and the edited photo id given to its
 * package-private constructor, with no null check, and returns both unchanged through the
 * overridden getters.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.editimage;

/** Generated-style implementation of the screen key. */
final class AutoValue_EditImageScreen extends EditImageScreen {
    private final String productId;
    private final String editedPhotoId;

    AutoValue_EditImageScreen(String productId, String editedPhotoId) {
        this.productId = productId;
        this.editedPhotoId = editedPhotoId;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public String getEditedPhotoId() {
        return editedPhotoId;
    }
}
