/*
 * Parcels a PrinthubSelectSizeScreen and restores it, writing only an int id taken from an
 * IdentityCollection. The same instance written twice in one context yields the same id, and read
 * maps that id back to a single object. Creation on read goes through create(), since no fields
 * are stored.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.printhub;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PrinthubSelectSizeScreen$$Parcelable implements Parcelable, ParcelWrapper<PrinthubSelectSizeScreen> {
    private PrinthubSelectSizeScreen parcelScreen;

    public PrinthubSelectSizeScreen$$Parcelable(PrinthubSelectSizeScreen screen) {
        this.parcelScreen = screen;
    }


    /**
     * Starts a new IdentityCollection per Android write, so ids never carry over between separate
     * parcels.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) { write(parcelScreen, out, flags, new IdentityCollection()); }

    /**
     * Writes the existing id if getKey finds the instance (not -1); otherwise put registers it and
     * its freshly assigned id is written instead.
     */
    public static void write(PrinthubSelectSizeScreen instance, Parcel out, int flags, IdentityCollection __parcelContext) {
        int __nextId = __parcelContext.getKey(instance);
        if(__nextId != -1) {
            out.writeInt(__nextId);
        } else {
            int __myId = __parcelContext.put(instance);
            out.writeInt(__myId);
        }
    }

    @Override
    public PrinthubSelectSizeScreen getParcel() {
        return parcelScreen;
    }

    public static final Parcelable.Creator<PrinthubSelectSizeScreen$$Parcelable> CREATOR = new Parcelable.Creator() {
        @Override
        public PrinthubSelectSizeScreen$$Parcelable createFromParcel(Parcel source) {
            return new PrinthubSelectSizeScreen$$Parcelable(PrinthubSelectSizeScreen$$Parcelable.read(source, new IdentityCollection()));
        }

        @Override
        public PrinthubSelectSizeScreen$$Parcelable[] newArray(int size) {
            return new PrinthubSelectSizeScreen$$Parcelable[size];
        }
    };

    public static PrinthubSelectSizeScreen read(Parcel source, IdentityCollection __parcelContext) {
        int __nextId = source.readInt();
        PrinthubSelectSizeScreen __instance;
        // An id already in the context is either finished and returned, or still reserved, which
        // signals a loop and throws.
        if(__parcelContext.containsKey(__nextId)) {
            if(__parcelContext.isReserved(__nextId)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (PrinthubSelectSizeScreen) __parcelContext.get(__nextId);
        }

        // Reserving the slot before create means a re-entrant read of this id fails fast rather
        // than building a second screen.
        int __myId = __parcelContext.reserve();
        __instance = PrinthubSelectSizeScreen.create();
        __parcelContext.put(__myId, __instance);
        __parcelContext.put(__nextId, __instance);
        return __instance;
    }

    /**
     * Returns 0, so no special object kinds are flagged.
     */
    public int describeContents() {
        return 0;
    }
}
