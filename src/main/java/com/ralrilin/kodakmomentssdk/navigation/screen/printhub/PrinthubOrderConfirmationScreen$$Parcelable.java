/*
 * Serializes a PrinthubOrderConfirmationScreen into an Android Parcel and restores it. Instances
 * are keyed by id in an IdentityCollection, so a second write of the same object emits only its
 * existing id. The screen writes no fields, so read needs just the id and create() to rebuild it.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.printhub;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PrinthubOrderConfirmationScreen$$Parcelable implements Parcelable, ParcelWrapper<PrinthubOrderConfirmationScreen> {
    /**
     * The screen this wrapper carries; the constructor sets it, both for writing and after CREATOR
     * reads it back.
     */
    private PrinthubOrderConfirmationScreen parcelScreen;

    public PrinthubOrderConfirmationScreen$$Parcelable(PrinthubOrderConfirmationScreen screen) {
        this.parcelScreen = screen;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) { write(parcelScreen, out, flags, new IdentityCollection()); }

    /**
     * -1 from getKey marks an instance not yet written in this context. In that case put assigns
     * an id and that id is written; if put returned 7, the parcel holds the single int 7.
     */
    public static void write(PrinthubOrderConfirmationScreen instance, Parcel out, int flags, IdentityCollection __parcelContext) {
        int __nextId = __parcelContext.getKey(instance);
        if(__nextId != -1) {
            out.writeInt(__nextId);
        } else {
            int __myId = __parcelContext.put(instance);
            out.writeInt(__myId);
        }
    }

    @Override
    public PrinthubOrderConfirmationScreen getParcel() {
        return parcelScreen;
    }

    public static final Parcelable.Creator<PrinthubOrderConfirmationScreen$$Parcelable> CREATOR = new Parcelable.Creator() {
        @Override
        public PrinthubOrderConfirmationScreen$$Parcelable createFromParcel(Parcel source) {
            return new PrinthubOrderConfirmationScreen$$Parcelable(PrinthubOrderConfirmationScreen$$Parcelable.read(source, new IdentityCollection()));
        }

        @Override
        public PrinthubOrderConfirmationScreen$$Parcelable[] newArray(int size) {
            return new PrinthubOrderConfirmationScreen$$Parcelable[size];
        }
    };

    public static PrinthubOrderConfirmationScreen read(Parcel source, IdentityCollection __parcelContext) {
        int __nextId = source.readInt();
        PrinthubOrderConfirmationScreen __instance;
        if(__parcelContext.containsKey(__nextId)) {
            // Reserved but present means this id's read is still in progress higher up, so
            // continuing would loop; the exception ends deserialization.
            if(__parcelContext.isReserved(__nextId)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (PrinthubOrderConfirmationScreen) __parcelContext.get(__nextId);
        }

        // The reserved id guards against re-entry while create runs; afterwards both the reserved
        // and the read id resolve to the new instance.
        int __myId = __parcelContext.reserve();
        __instance = PrinthubOrderConfirmationScreen.create();
        __parcelContext.put(__myId, __instance);
        __parcelContext.put(__nextId, __instance);
        return __instance;
    }

    public int describeContents() {
        return 0;
    }
}
