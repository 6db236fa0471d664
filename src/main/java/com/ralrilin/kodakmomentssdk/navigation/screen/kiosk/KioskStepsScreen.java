/*
 * Abstract, Parcel-annotated screen holding a flow type. Both callers and the parcel reader create
 * it through the create factory.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.kiosk;

import com.ralrilin.kodakmomentssdk.navigation.Screen;
import com.ralrilin.kodakmomentssdk.navigation.screen.imagepicker.FlowType;

import org.parceler.Parcel;

@Parcel
public abstract class KioskStepsScreen extends Screen {
    public static KioskStepsScreen create(FlowType flowType){
        return new KioskStepsScreenImpl(flowType);
    }

    public abstract FlowType getFlowType();
}
