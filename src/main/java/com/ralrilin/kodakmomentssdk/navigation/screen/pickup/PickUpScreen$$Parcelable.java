/*
 * Writes a PickUpScreen into a Parcel as a single int id and reads it back, sharing one
 * IdentityCollection per call so that repeated references to one instance resolve to one object.
 * No screen state is written, so reading needs nothing beyond the id and create().
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.pickup;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PickUpScreen$$Parcelable implements Parcelable, ParcelWrapper<PickUpScreen> {
    private PickUpScreen parcelScreen;

    public PickUpScreen$$Parcelable(PickUpScreen screen) {
        this.parcelScreen = screen;
    }


    /**
     * Each top-level write starts a fresh IdentityCollection, so the ids it assigns only have
     * meaning inside this one parcel.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) { write(parcelScreen, out, flags, new IdentityCollection()); }

    public static void write(PickUpScreen instance, Parcel out, int flags, IdentityCollection __parcelContext) {
        int __nextId = __parcelContext.getKey(instance);
        if(__nextId != -1) {
            out.writeInt(__nextId);
        } else {
            int __myId = __parcelContext.put(instance);
            out.writeInt(__myId);
        }
    }

    @Override
    public PickUpScreen getParcel() {
        return parcelScreen;
    }

    public static final Parcelable.Creator<PickUpScreen$$Parcelable> CREATOR = new Parcelable.Creator() {
        @Override
        public PickUpScreen$$Parcelable createFromParcel(Parcel source) {
            return new PickUpScreen$$Parcelable(PickUpScreen$$Parcelable.read(source, new IdentityCollection()));
        }

        @Override
        public PickUpScreen$$Parcelable[] newArray(int size) {
            return new PickUpScreen$$Parcelable[size];
        }
    };

    /**
     * The id is read first. A known, finished id returns the screen already rebuilt, and a known
     * reserved id throws. An unknown id builds a new screen through create and stores it under
     * both the reserved id and the read id.
     */
    public static PickUpScreen read(Parcel source, IdentityCollection __parcelContext) {
        int __nextId = source.readInt();
        PickUpScreen __instance;
        if(__parcelContext.containsKey(__nextId)) {
            if(__parcelContext.isReserved(__nextId)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (PickUpScreen) __parcelContext.get(__nextId);
        }

        int __myId = __parcelContext.reserve();
        __instance = PickUpScreen.create();
        __parcelContext.put(__myId, __instance);
        __parcelContext.put(__nextId, __instance);
        return __instance;
    }

    public int describeContents() {
        return 0;
    }
}
