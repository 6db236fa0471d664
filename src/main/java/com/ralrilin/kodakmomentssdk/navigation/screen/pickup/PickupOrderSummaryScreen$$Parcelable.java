/*
 * Turns a PickupOrderSummaryScreen into a Parcel entry and back. write emits one int id per
 * instance, taken from an IdentityCollection shared for the whole call. read turns that id into
 * either an earlier rebuilt instance or a new one from create(), since no screen fields travel in
 * the parcel.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.pickup;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PickupOrderSummaryScreen$$Parcelable implements Parcelable, ParcelWrapper<PickupOrderSummaryScreen> {
    /**
     * Holds the screen being parceled, or the one rebuilt by CREATOR; getParcel returns it as is.
     */
    private PickupOrderSummaryScreen parcelScreen;

    public PickupOrderSummaryScreen$$Parcelable(PickupOrderSummaryScreen screen) {
        this.parcelScreen = screen;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) { write(parcelScreen, out, flags, new IdentityCollection()); }

    /**
     * Writes the id already held for this instance when getKey finds one (anything but -1);
     * otherwise put registers the instance and its fresh id is written. Only ints reach the
     * parcel.
     */
    public static void write(PickupOrderSummaryScreen instance, Parcel out, int flags, IdentityCollection __parcelContext) {
        int __nextId = __parcelContext.getKey(instance);
        if(__nextId != -1) {
            out.writeInt(__nextId);
        } else {
            int __myId = __parcelContext.put(instance);
            out.writeInt(__myId);
        }
    }

    @Override
    public PickupOrderSummaryScreen getParcel() {
        return parcelScreen;
    }

    public static final Parcelable.Creator<PickupOrderSummaryScreen$$Parcelable> CREATOR = new Parcelable.Creator() {
        @Override
        public PickupOrderSummaryScreen$$Parcelable createFromParcel(Parcel source) {
            return new PickupOrderSummaryScreen$$Parcelable(PickupOrderSummaryScreen$$Parcelable.read(source, new IdentityCollection()));
        }

        @Override
        public PickupOrderSummaryScreen$$Parcelable[] newArray(int size) {
            return new PickupOrderSummaryScreen$$Parcelable[size];
        }
    };

    public static PickupOrderSummaryScreen read(Parcel source, IdentityCollection __parcelContext) {
        int __nextId = source.readInt();
        PickupOrderSummaryScreen __instance;
        // A hit on a reserved id means the instance is still under construction in this same read,
        // which is treated as a loop and rejected.
        if(__parcelContext.containsKey(__nextId)) {
            if(__parcelContext.isReserved(__nextId)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (PickupOrderSummaryScreen) __parcelContext.get(__nextId);
        }

        int __myId = __parcelContext.reserve();
        __instance = PickupOrderSummaryScreen.create();
        __parcelContext.put(__myId, __instance);
        __parcelContext.put(__nextId, __instance);
        return __instance;
    }

    public int describeContents() {
        return 0;
    }
}
