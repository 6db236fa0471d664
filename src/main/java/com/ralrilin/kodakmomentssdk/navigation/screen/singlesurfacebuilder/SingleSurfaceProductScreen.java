/*
 * Describes a navigation screen for one product built from a photo id and an optional id of an
 * existing product, with SingleSurfaceProductScreenImpl as the concrete type and Parceler able to
 * carry it.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.singlesurfacebuilder;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class SingleSurfaceProductScreen extends Screen {

    public abstract String getPhotoId();
    public abstract String getEditedProductId();

    public static SingleSurfaceProductScreen createFromPhoto(String aPhotoId) {
        // A new product has no existing product id yet, so null is passed for it.
        return new SingleSurfaceProductScreenImpl(aPhotoId, null);
    }

    public static SingleSurfaceProductScreen createWithExistingProduct(String aPhotoId, String
            aProductId) {
        return new SingleSurfaceProductScreenImpl(aPhotoId, aProductId);
    }

    /**
     * Package-private so the parcel reader in this package can rebuild a screen whether or not the
     * product id is null.
     */
    static SingleSurfaceProductScreen create(String aPhotoId, String aProductId) {
        return new SingleSurfaceProductScreenImpl(aPhotoId, aProductId);
    }
}
