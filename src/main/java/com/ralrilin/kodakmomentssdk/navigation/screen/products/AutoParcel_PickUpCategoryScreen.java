/*
 * Immutable pick-up category key. It carries one category id, stored as passed without checks and
 * returned unchanged by getCategoryId.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.products;

/** Generated-style implementation of the screen key. */
final class AutoParcel_PickUpCategoryScreen extends PickUpCategoryScreen {
    private final String categoryId;

    AutoParcel_PickUpCategoryScreen(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }
}
