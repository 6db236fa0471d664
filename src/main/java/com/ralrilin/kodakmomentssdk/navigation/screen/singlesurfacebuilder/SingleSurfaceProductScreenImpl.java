/*
 * Immutable single-surface product key with a photo id and an edited product id. Both are stored
 * as passed, unchecked, and returned unchanged; since both are Strings, swapping them at
 * construction still compiles.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.singlesurfacebuilder;

/** Generated-style implementation of the screen key. */
final class SingleSurfaceProductScreenImpl extends SingleSurfaceProductScreen {
    private final String photoId;
    private final String editedProductId;

    SingleSurfaceProductScreenImpl(String photoId, String editedProductId) {
        this.photoId = photoId;
        this.editedProductId = editedProductId;
    }

    @Override
    public String getPhotoId() {
        return photoId;
    }

    @Override
    public String getEditedProductId() {
        return editedProductId;
    }
}
