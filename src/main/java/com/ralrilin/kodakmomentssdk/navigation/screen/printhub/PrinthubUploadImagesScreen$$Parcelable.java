/*
 * Parcels a PrinthubUploadImagesScreen and rebuilds it through create(ownerName). The first write
 * of an instance in an IdentityCollection emits its new id followed by its owner name. Later
 * writes emit only the id, and read mirrors this by reading the string only for an unknown id.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.printhub;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PrinthubUploadImagesScreen$$Parcelable implements Parcelable, ParcelWrapper<PrinthubUploadImagesScreen> {
    private PrinthubUploadImagesScreen parcelScreen;

    public PrinthubUploadImagesScreen$$Parcelable(PrinthubUploadImagesScreen screen) {
        this.parcelScreen = screen;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) { write(parcelScreen, out, flags, new IdentityCollection()); }

    public static void write(PrinthubUploadImagesScreen instance, Parcel out, int flags, IdentityCollection __parcelContext) {
        int __nextId = __parcelContext.getKey(instance);
        if(__nextId != -1) {
            out.writeInt(__nextId);
        } else {
            int __myId = __parcelContext.put(instance);
            out.writeInt(__myId);
            // The owner name follows the id only on first sight of the instance; read calls
            // readString only on its matching new-id branch, so the two branches must stay in
            // step.
            out.writeString(instance.getOwnerName());
        }
    }

    @Override
    public PrinthubUploadImagesScreen getParcel() {
        return parcelScreen;
    }

    public static final Parcelable.Creator<PrinthubUploadImagesScreen$$Parcelable> CREATOR = new Parcelable.Creator() {
        @Override
        public PrinthubUploadImagesScreen$$Parcelable createFromParcel(Parcel source) {
            return new PrinthubUploadImagesScreen$$Parcelable(PrinthubUploadImagesScreen$$Parcelable.read(source, new IdentityCollection()));
        }

        @Override
        public PrinthubUploadImagesScreen$$Parcelable[] newArray(int size) {
            return new PrinthubUploadImagesScreen$$Parcelable[size];
        }
    };

    public static PrinthubUploadImagesScreen read(Parcel source, IdentityCollection __parcelContext) {
        int __nextId = source.readInt();
        PrinthubUploadImagesScreen __instance;
        // For a known id no string follows in the parcel, so the cached screen is returned without
        // reading further.
        if(__parcelContext.containsKey(__nextId)) {
            if(__parcelContext.isReserved(__nextId)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (PrinthubUploadImagesScreen) __parcelContext.get(__nextId);
        }

        int __myId = __parcelContext.reserve();
        // The string is read immediately after the id, matching write's order, and becomes the
        // ownerName passed to create.
        __instance = PrinthubUploadImagesScreen.create(
                    source.readString());
        __parcelContext.put(__myId, __instance);
        __parcelContext.put(__nextId, __instance);
        return __instance;
    }

    public int describeContents() {
        return 0;
    }
}
