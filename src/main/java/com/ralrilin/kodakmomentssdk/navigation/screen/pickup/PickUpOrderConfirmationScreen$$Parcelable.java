/*
 * Converts a PickUpOrderConfirmationScreen to and from an Android Parcel, tracking instances in an
 * IdentityCollection so that a screen seen twice in one context is written once and afterwards
 * referenced by id. No screen fields are written, so each instance costs one int and reading
 * rebuilds it through create().
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.pickup;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PickUpOrderConfirmationScreen$$Parcelable implements Parcelable, ParcelWrapper<PickUpOrderConfirmationScreen> {
    private PickUpOrderConfirmationScreen parcelScreen;

    public PickUpOrderConfirmationScreen$$Parcelable(PickUpOrderConfirmationScreen screen) {
        this.parcelScreen = screen;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) { write(parcelScreen, out, flags, new IdentityCollection()); }

    /**
     * A getKey result of -1 means the instance is new to this context, so put registers it and its
     * new id is written; otherwise only the known id is repeated. For example, if put hands back
     * 3, the parcel receives just the int 3.
     */
    public static void write(PickUpOrderConfirmationScreen instance, Parcel out, int flags, IdentityCollection __parcelContext) {
        int __nextId = __parcelContext.getKey(instance);
        if(__nextId != -1) {
            out.writeInt(__nextId);
        } else {
            int __myId = __parcelContext.put(instance);
            out.writeInt(__myId);
        }
    }

    @Override
    public PickUpOrderConfirmationScreen getParcel() {
        return parcelScreen;
    }

    public static final Parcelable.Creator<PickUpOrderConfirmationScreen$$Parcelable> CREATOR = new Parcelable.Creator() {
        @Override
        public PickUpOrderConfirmationScreen$$Parcelable createFromParcel(Parcel source) {
            return new PickUpOrderConfirmationScreen$$Parcelable(PickUpOrderConfirmationScreen$$Parcelable.read(source, new IdentityCollection()));
        }

        @Override
        public PickUpOrderConfirmationScreen$$Parcelable[] newArray(int size) {
            return new PickUpOrderConfirmationScreen$$Parcelable[size];
        }
    };

    public static PickUpOrderConfirmationScreen read(Parcel source, IdentityCollection __parcelContext) {
        int __nextId = source.readInt();
        PickUpOrderConfirmationScreen __instance;
        if(__parcelContext.containsKey(__nextId)) {
            // A known id that is still reserved belongs to an instance whose read has not
            // finished, so returning it would form a loop and reading stops here.
            if(__parcelContext.isReserved(__nextId)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (PickUpOrderConfirmationScreen) __parcelContext.get(__nextId);
        }

        // Reserving before create lets a nested read of the same id hit the loop check above; both
        // ids then map to the new screen.
        int __myId = __parcelContext.reserve();
        __instance = PickUpOrderConfirmationScreen.create();
        __parcelContext.put(__myId, __instance);
        __parcelContext.put(__nextId, __instance);
        return __instance;
    }

    public int describeContents() {
        return 0;
    }
}
