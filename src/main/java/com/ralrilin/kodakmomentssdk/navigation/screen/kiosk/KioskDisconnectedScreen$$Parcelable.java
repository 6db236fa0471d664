/*
 * Passes a KioskDisconnectedScreen through an Android Parcel. With no fields to save, each screen
 * becomes one int identity key. Reading either reuses the instance already recorded under that key
 * in the same IdentityCollection, or creates a fresh one with KioskDisconnectedScreen.create.
 * write and read stay aligned because both handle exactly one int per screen.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.kiosk;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class KioskDisconnectedScreen$$Parcelable implements Parcelable, ParcelWrapper<KioskDisconnectedScreen> {
    private KioskDisconnectedScreen kioskDisconnectedScreen;

    /**
     * createFromParcel begins every read with its own IdentityCollection, so keys from separate
     * parcels cannot collide.
     */
    public static final Parcelable.Creator<KioskDisconnectedScreen$$Parcelable> CREATOR = new Parcelable.Creator<KioskDisconnectedScreen$$Parcelable>() {
        public KioskDisconnectedScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new KioskDisconnectedScreen$$Parcelable(KioskDisconnectedScreen$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public KioskDisconnectedScreen$$Parcelable[] newArray(int size) {
            return new KioskDisconnectedScreen$$Parcelable[size];
        }
    };

    public KioskDisconnectedScreen$$Parcelable(KioskDisconnectedScreen screen) {
        kioskDisconnectedScreen = screen;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // writeToParcel opens a new IdentityCollection, so identity checks cover only the screens
        // written during this call.
        write(kioskDisconnectedScreen, parcel, flags, new IdentityCollection());
    }

    public static void write(KioskDisconnectedScreen screen, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A result other than -1 means this screen was already written in this pass, so its key
        // alone is enough for the reader to find it.
        int identity = identityCollection.getKey(screen);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(screen));
        }

    }

    public KioskDisconnectedScreen getParcel() {
        return kioskDisconnectedScreen;
    }

    public static KioskDisconnectedScreen read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A key that is present but reserved belongs to a screen still under construction, and
        // returning it would give back an incomplete object; reading throws instead.
        if(identityCollection.containsKey(identity)) {
            if(identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (KioskDisconnectedScreen)identityCollection.get(identity);
            }
        } else {
            // The reservation holds the slot while create runs. Both the reservation and the read
            // key then map to the new screen.
            int reservation = identityCollection.reserve();
            KioskDisconnectedScreen screen = KioskDisconnectedScreen.create();
            identityCollection.put(reservation, screen);
            identityCollection.put(identity, screen);
            return screen;
        }
    }
}
