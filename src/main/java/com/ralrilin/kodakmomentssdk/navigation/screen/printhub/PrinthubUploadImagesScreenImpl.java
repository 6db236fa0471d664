/*
 * Immutable key for the print-hub upload screen. It carries one owner name, stored as passed (null
 * included) and returned by getOwnerName.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.printhub;

/** Generated-style implementation of the screen key. */
final class PrinthubUploadImagesScreenImpl extends PrinthubUploadImagesScreen {
    private final String ownerName;

    PrinthubUploadImagesScreenImpl(String ownerName) {
        this.ownerName = ownerName;
    }

    @Override
    public String getOwnerName() {
        return ownerName;
    }
}
