/*
 * Moves a DownloadCloudImagesScreen through an Android Parcel. The screen has no values to save,
 * so the parcel holds just one int identity key per screen. Reading turns that key into an
 * instance already built in the same pass, or into a new one from
 * DownloadCloudImagesScreen.create. Both sides stay in step only because each consumes exactly one
 * int per screen.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.kiosk;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DownloadCloudImagesScreen$$Parcelable implements Parcelable, ParcelWrapper<DownloadCloudImagesScreen> {
    private DownloadCloudImagesScreen downloadCloudImagesScreen;

    /**
     * createFromParcel gives every parcel its own IdentityCollection, so keys are only meaningful
     * within that parcel.
     */
    public static final Parcelable.Creator<DownloadCloudImagesScreen$$Parcelable> CREATOR = new Parcelable.Creator<DownloadCloudImagesScreen$$Parcelable>() {
        public DownloadCloudImagesScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new DownloadCloudImagesScreen$$Parcelable(DownloadCloudImagesScreen$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public DownloadCloudImagesScreen$$Parcelable[] newArray(int size) {
            return new DownloadCloudImagesScreen$$Parcelable[size];
        }
    };

    public DownloadCloudImagesScreen$$Parcelable(DownloadCloudImagesScreen screen) {
        this.downloadCloudImagesScreen = screen;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts a new IdentityCollection, so identity keys from earlier
        // writes never leak in.
        write(this.downloadCloudImagesScreen, parcel, flags, new IdentityCollection());
    }

    public static void write(DownloadCloudImagesScreen screen, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // If one collection sees the same screen twice, the first call writes the key that put
        // returns. The second call finds that key through getKey and writes it again.
        int identity = identityCollection.getKey(screen);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(screen));
        }

    }

    public DownloadCloudImagesScreen getParcel() {
        return this.downloadCloudImagesScreen;
    }

    public static DownloadCloudImagesScreen read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A known key resolves to the instance already built, unless it is still reserved, which
        // marks an instance loop and throws.
        if(identityCollection.containsKey(identity)) {
            if(identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (DownloadCloudImagesScreen)identityCollection.get(identity);
            }
        } else {
            // Reserving before create keeps this slot occupied while the instance is made.
            // Afterwards both the reservation and the key read from the parcel point to the new
            // screen.
            int reservation = identityCollection.reserve();
            DownloadCloudImagesScreen screen = DownloadCloudImagesScreen.create();
            identityCollection.put(reservation, screen);
            identityCollection.put(identity, screen);
            return screen;
        }
    }
}
