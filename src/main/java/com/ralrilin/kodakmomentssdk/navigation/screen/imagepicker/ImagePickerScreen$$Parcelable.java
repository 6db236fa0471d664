/*
 * Moves an ImagePickerScreen through an Android Parcel as an int identity key followed by the name
 * of its FlowType. It rebuilds the screen from that name through ImagePickerScreen.create. write
 * and read pass one IdentityCollection through a whole pass, so a screen seen twice is stored once
 * and afterwards written as its key alone.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.imagepicker;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ImagePickerScreen$$Parcelable implements Parcelable, ParcelWrapper<ImagePickerScreen> {
    private ImagePickerScreen imagePickerScreen;

    /**
     * Android calls createFromParcel with a fresh IdentityCollection per parcel, so keys never
     * carry over between parcels.
     */
    public static final Parcelable.Creator<ImagePickerScreen$$Parcelable> CREATOR = new Parcelable.Creator<ImagePickerScreen$$Parcelable>() {
        public ImagePickerScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new ImagePickerScreen$$Parcelable(ImagePickerScreen$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ImagePickerScreen$$Parcelable[] newArray(int size) {
            return new ImagePickerScreen$$Parcelable[size];
        }
    };

    public ImagePickerScreen$$Parcelable(ImagePickerScreen screen) {
        imagePickerScreen = screen;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(imagePickerScreen, parcel, flags, new IdentityCollection());
    }

    public static void write(ImagePickerScreen screen, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means this screen has not been written in this pass. Any other result is its existing
        // key, and nothing else follows it in the parcel.
        int identity = identityCollection.getKey(screen);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(screen));
            FlowType flowType = screen.getFlowType();
            // Writing name() ties reading to constant names, not their order. A null flow type
            // goes out as a null string.
            String flowTypeTemp = flowType == null?null:flowType.name();
            parcel.writeString(flowTypeTemp);
        }
    }

    public ImagePickerScreen getParcel() {
        return imagePickerScreen;
    }

    public static ImagePickerScreen read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if(identityCollection.containsKey(identity)) {
            // A reserved key means this screen is still being built further up the same read.
            // Returning it would hand back an unfinished object, so reading aborts with an
            // exception.
            if(identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (ImagePickerScreen)identityCollection.get(identity);
            }
        } else {
            // The reservation is taken before the flow name is read, so the slot is occupied for
            // as long as the instance is being created.
            int reservation = identityCollection.reserve();
            String flowTypeTemp = parcel.readString();
            // valueOf throws IllegalArgumentException for a name that no FlowType constant has. A
            // null string skips the lookup and yields a null flow type.
            Enum flowType = flowTypeTemp == null?null:Enum.valueOf(FlowType.class, flowTypeTemp);
            ImagePickerScreen screen = ImagePickerScreen.create((FlowType)flowType);
            // Both keys map to the new screen, so a later bare key in the same parcel returns this
            // instance.
            identityCollection.put(reservation, screen);
            identityCollection.put(identity, screen);
            return screen;
        }
    }
}
