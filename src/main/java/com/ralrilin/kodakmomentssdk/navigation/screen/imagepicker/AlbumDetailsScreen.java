/*
 * Abstract, Parcel-annotated screen carrying an album id and a flow type. create builds it from
 * those two values, and the parcel reader rebuilds it the same way.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.imagepicker;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class AlbumDetailsScreen extends Screen {
    public static AlbumDetailsScreen create(String albumId, FlowType flowType){
        return new AlbumDetailsScreenImpl(albumId,flowType);
    }

    public abstract String getAlbumId();
    public abstract FlowType getFlowType();
}
