/*
 * Declares a Parceler-annotated screen holding a category id, whose factory builds it through
 * AutoParcel_PickUpCategoryScreen.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.products;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class PickUpCategoryScreen extends Screen {
    public static PickUpCategoryScreen create(String categoryId) {
        return new AutoParcel_PickUpCategoryScreen(categoryId);
    }

    public abstract String getCategoryId();
}
