/*
 * Converts an UploadImagesScreen to and from an Android Parcel entry made of one identity int. The
 * number comes from an IdentityCollection that write fills and read consults. writeToParcel and
 * createFromParcel each supply a new collection for this. Read never restores fields; for a number
 * it has not seen, it calls UploadImagesScreen.create(), and for a seen number it returns the
 * screen made earlier. Object identity is kept within one parcel operation, but the original
 * screen's state is not.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.ordersummary;

import android.os.Parcelable;

public class UploadImagesScreen$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<UploadImagesScreen> {
    private UploadImagesScreen uploadImagesScreen$$0;

    public UploadImagesScreen$$Parcelable(UploadImagesScreen uploadImagesScreen$$2) {
        uploadImagesScreen$$0 = uploadImagesScreen$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(uploadImagesScreen$$0, parcel$$1, flags, new org.parceler.IdentityCollection());
    }

    public static void write(UploadImagesScreen uploadImagesScreen$$1, android.os.Parcel parcel$$2, int flags, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(uploadImagesScreen$$1);
        // A result other than -1 shows the screen was written earlier with this map, so its
        // existing number is reused.
        if (identity$$0 != -1) {
            parcel$$2.writeInt(identity$$0);
        } else {
            parcel$$2.writeInt(identityMap$$0.put(uploadImagesScreen$$1));
        }
    }

    @Override
    public UploadImagesScreen getParcel() {
        return uploadImagesScreen$$0;
    }

    public static UploadImagesScreen read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UploadImagesScreen) identityMap$$1.get(identity$$1);
        }
        // The key is reserved before create() is called; afterwards the new screen fills that key
        // and the number read, so a repeat of the number resolves to it.
        int key$$0 = identityMap$$1.reserve();
        UploadImagesScreen uploadImagesScreen$$3 = UploadImagesScreen.create();
        identityMap$$1.put(key$$0, uploadImagesScreen$$3);
        identityMap$$1.put(identity$$1, uploadImagesScreen$$3);
        return uploadImagesScreen$$3;
    }

    public static final Parcelable.Creator<UploadImagesScreen$$Parcelable> CREATOR = new Parcelable.Creator<UploadImagesScreen$$Parcelable>() {
        @Override
        public UploadImagesScreen$$Parcelable[] newArray(int size) {
            return new UploadImagesScreen$$Parcelable[size];
        }

        @Override
        public UploadImagesScreen$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // Each unparcel begins with an empty IdentityCollection, so numbers from one parcel
            // never resolve to screens built from another.
            return new UploadImagesScreen$$Parcelable(read(parcel$$0, new org.parceler.IdentityCollection()));
        }
    };
}
