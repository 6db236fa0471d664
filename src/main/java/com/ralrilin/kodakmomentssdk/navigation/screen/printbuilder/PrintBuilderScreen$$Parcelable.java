/*
 * Parcels a PrintBuilderScreen as a bare int id and restores it, with an IdentityCollection
 * mapping instances to ids so that the same object is written once and read back as one object.
 * Because the screen contributes no fields, restoring it is just create() plus bookkeeping.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.printbuilder;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PrintBuilderScreen$$Parcelable implements Parcelable, ParcelWrapper<PrintBuilderScreen> {
    private PrintBuilderScreen parcelScreen;

    public PrintBuilderScreen$$Parcelable(PrintBuilderScreen screen) {
        this.parcelScreen = screen;
    }


    /**
     * Entry point used by Android; it delegates to the static write with a new IdentityCollection,
     * so identity tracking spans only this call.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) { write(parcelScreen, out, flags, new IdentityCollection()); }

    public static void write(PrintBuilderScreen instance, Parcel out, int flags, IdentityCollection __parcelContext) {
        int __nextId = __parcelContext.getKey(instance);
        if(__nextId != -1) {
            out.writeInt(__nextId);
        } else {
            int __myId = __parcelContext.put(instance);
            out.writeInt(__myId);
        }
    }

    @Override
    public PrintBuilderScreen getParcel() {
        return parcelScreen;
    }

    /**
     * Android uses this to rebuild the wrapper. createFromParcel runs read with a new
     * IdentityCollection and wraps the result, and newArray gives a sized array of nulls.
     */
    public static final Parcelable.Creator<PrintBuilderScreen$$Parcelable> CREATOR = new Parcelable.Creator() {
        @Override
        public PrintBuilderScreen$$Parcelable createFromParcel(Parcel source) {
            return new PrintBuilderScreen$$Parcelable(PrintBuilderScreen$$Parcelable.read(source, new IdentityCollection()));
        }

        @Override
        public PrintBuilderScreen$$Parcelable[] newArray(int size) {
            return new PrintBuilderScreen$$Parcelable[size];
        }
    };

    public static PrintBuilderScreen read(Parcel source, IdentityCollection __parcelContext) {
        int __nextId = source.readInt();
        PrintBuilderScreen __instance;
        if(__parcelContext.containsKey(__nextId)) {
            if(__parcelContext.isReserved(__nextId)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (PrintBuilderScreen) __parcelContext.get(__nextId);
        }

        // The slot is reserved before create and then filled, along with the parcel's id, so that
        // later reads of that id in the same context return this screen.
        int __myId = __parcelContext.reserve();
        __instance = PrintBuilderScreen.create();
        __parcelContext.put(__myId, __instance);
        __parcelContext.put(__nextId, __instance);
        return __instance;
    }

    public int describeContents() {
        return 0;
    }
}
