/*
 * Sends a KioskGettingConnectedScreen through an Android Parcel as nothing more than an int
 * identity key, since the screen keeps no values. On reading, a key already known in the shared
 * IdentityCollection yields the same instance again. An unknown key yields a new screen from
 * KioskGettingConnectedScreen.create. Reader and writer agree as long as each side handles exactly
 * one int per screen.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.kiosk;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class KioskGettingConnectedScreen$$Parcelable implements Parcelable, ParcelWrapper<KioskGettingConnectedScreen> {
    private KioskGettingConnectedScreen kioskGettingConnectedScreen;

    /**
     * Android hands createFromParcel the parcel, and a fresh IdentityCollection keeps this
     * parcel's keys separate from any other.
     */
    public static final Parcelable.Creator<KioskGettingConnectedScreen$$Parcelable> CREATOR = new Parcelable.Creator<KioskGettingConnectedScreen$$Parcelable>() {
        public KioskGettingConnectedScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new KioskGettingConnectedScreen$$Parcelable(KioskGettingConnectedScreen$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public KioskGettingConnectedScreen$$Parcelable[] newArray(int size) {
            return new KioskGettingConnectedScreen$$Parcelable[size];
        }
    };

    public KioskGettingConnectedScreen$$Parcelable(KioskGettingConnectedScreen screen) {
        this.kioskGettingConnectedScreen = screen;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh IdentityCollection per call confines identity matching to screens written during
        // this one writeToParcel.
        write(this.kioskGettingConnectedScreen, parcel, flags, new IdentityCollection());
    }

    public static void write(KioskGettingConnectedScreen screen, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // When getKey returns -1 the screen is new to this pass. put then records it and the key
        // it returns is written.
        int identity = identityCollection.getKey(screen);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(screen));
        }

    }

    public KioskGettingConnectedScreen getParcel() {
        return this.kioskGettingConnectedScreen;
    }

    public static KioskGettingConnectedScreen read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // Known keys normally resolve to a finished instance. A key that is still reserved marks
        // an instance loop, and reading throws.
        if(identityCollection.containsKey(identity)) {
            if(identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (KioskGettingConnectedScreen)identityCollection.get(identity);
            }
        } else {
            // The slot is reserved before create, then the new screen is stored under both the
            // reservation and the key from the parcel, so repeats of that key return it.
            int reservation = identityCollection.reserve();
            KioskGettingConnectedScreen screen = KioskGettingConnectedScreen.create();
            identityCollection.put(reservation, screen);
            identityCollection.put(identity, screen);
            return screen;
        }
    }
}
