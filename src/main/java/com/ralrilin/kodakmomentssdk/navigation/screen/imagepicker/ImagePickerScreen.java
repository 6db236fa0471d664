/*
 * Abstract, Parcel-annotated screen holding only a flow type, built through create, which the
 * parcel reader also calls.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.imagepicker;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

import org.parceler.Parcel;

@Parcel
public abstract class ImagePickerScreen extends Screen {
    public static ImagePickerScreen create(FlowType flowType){
        return new ImagePickerScreenImpl(flowType);
    }

    public abstract FlowType getFlowType();

}
