/*
 * Abstract, Parcel-annotated screen with no state. Its create factory is what the parcel reader
 * uses to rebuild it.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.kiosk;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class DownloadCloudImagesScreen extends Screen {
    public static DownloadCloudImagesScreen create(){
        return new DownloadCloudImagesScreenImpl();
    }
}
