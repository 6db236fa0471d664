/*
 * Moves a PrinthubPrintBuilderScreen through an Android Parcel as one int id per instance. An
 * IdentityCollection passed through write and read lets repeated references share one id and one
 * rebuilt object. Since no screen fields are written, read recreates the screen with create()
 * alone.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.printhub;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PrinthubPrintBuilderScreen$$Parcelable implements Parcelable, ParcelWrapper<PrinthubPrintBuilderScreen> {
    private PrinthubPrintBuilderScreen parcelScreen;

    public PrinthubPrintBuilderScreen$$Parcelable(PrinthubPrintBuilderScreen screen) {
        this.parcelScreen = screen;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) { write(parcelScreen, out, flags, new IdentityCollection()); }

    /**
     * Reuses the id when getKey already knows the instance, otherwise registers it with put and
     * writes the new id; flags is not used here.
     */
    public static void write(PrinthubPrintBuilderScreen instance, Parcel out, int flags, IdentityCollection __parcelContext) {
        int __nextId = __parcelContext.getKey(instance);
        if(__nextId != -1) {
            out.writeInt(__nextId);
        } else {
            int __myId = __parcelContext.put(instance);
            out.writeInt(__myId);
        }
    }

    @Override
    public PrinthubPrintBuilderScreen getParcel() {
        return parcelScreen;
    }

    /**
     * createFromParcel pairs with writeToParcel: each starts its own IdentityCollection, so ids
     * written by one call are read by one call.
     */
    public static final Parcelable.Creator<PrinthubPrintBuilderScreen$$Parcelable> CREATOR = new Parcelable.Creator() {
        @Override
        public PrinthubPrintBuilderScreen$$Parcelable createFromParcel(Parcel source) {
            return new PrinthubPrintBuilderScreen$$Parcelable(PrinthubPrintBuilderScreen$$Parcelable.read(source, new IdentityCollection()));
        }

        @Override
        public PrinthubPrintBuilderScreen$$Parcelable[] newArray(int size) {
            return new PrinthubPrintBuilderScreen$$Parcelable[size];
        }
    };

    public static PrinthubPrintBuilderScreen read(Parcel source, IdentityCollection __parcelContext) {
        int __nextId = source.readInt();
        PrinthubPrintBuilderScreen __instance;
        if(__parcelContext.containsKey(__nextId)) {
            // Thrown when the id is known but only reserved, meaning its instance is still being
            // built in this read.
            if(__parcelContext.isReserved(__nextId)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (PrinthubPrintBuilderScreen) __parcelContext.get(__nextId);
        }

        // Reserve first, then create, then record the instance under the reserved id and the
        // parcel's id so that back-references resolve to it.
        int __myId = __parcelContext.reserve();
        __instance = PrinthubPrintBuilderScreen.create();
        __parcelContext.put(__myId, __instance);
        __parcelContext.put(__nextId, __instance);
        return __instance;
    }

    public int describeContents() {
        return 0;
    }
}
