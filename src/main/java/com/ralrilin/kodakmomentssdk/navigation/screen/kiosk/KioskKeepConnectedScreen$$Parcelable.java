/*
 * Writes a KioskKeepConnectedScreen into an Android Parcel and reads it back. The screen has no
 * fields, so the parcel carries a single int identity key per screen. read maps a key already seen
 * in the same IdentityCollection to that existing instance. Otherwise it creates a new screen with
 * KioskKeepConnectedScreen.create. Both directions consume exactly one int per screen, which keeps
 * them aligned.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.kiosk;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class KioskKeepConnectedScreen$$Parcelable implements Parcelable, ParcelWrapper<KioskKeepConnectedScreen> {
    private KioskKeepConnectedScreen kioskKeepConnectedScreen;

    /**
     * Each parcel is read with its own new IdentityCollection, so keys are never looked up across
     * parcels.
     */
    public static final Parcelable.Creator<KioskKeepConnectedScreen$$Parcelable> CREATOR = new Parcelable.Creator<KioskKeepConnectedScreen$$Parcelable>() {
        public KioskKeepConnectedScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new KioskKeepConnectedScreen$$Parcelable(KioskKeepConnectedScreen$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public KioskKeepConnectedScreen$$Parcelable[] newArray(int size) {
            return new KioskKeepConnectedScreen$$Parcelable[size];
        }
    };

    public KioskKeepConnectedScreen$$Parcelable(KioskKeepConnectedScreen screen) {
        kioskKeepConnectedScreen = screen;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // writeToParcel starts a new IdentityCollection, so only screens written within this call
        // are matched by identity.
        write(kioskKeepConnectedScreen, parcel, flags, new IdentityCollection());
    }

    public static void write(KioskKeepConnectedScreen screen, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means not yet written in this pass. A screen written before is sent as its earlier
        // key so the reader can return the same object.
        int identity = identityCollection.getKey(screen);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(screen));
        }

    }

    public KioskKeepConnectedScreen getParcel() {
        return kioskKeepConnectedScreen;
    }

    public static KioskKeepConnectedScreen read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A present key that is still reserved points at a screen whose construction has not
        // finished, so reading fails rather than return it.
        if(identityCollection.containsKey(identity)) {
            if(identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (KioskKeepConnectedScreen)identityCollection.get(identity);
            }
        } else {
            // Reserving first keeps the slot taken during create. Afterwards both the reservation
            // and the writer's key lead to the new instance.
            int reservation = identityCollection.reserve();
            KioskKeepConnectedScreen screen = KioskKeepConnectedScreen.create();
            identityCollection.put(reservation, screen);
            identityCollection.put(identity, screen);
            return screen;
        }
    }
}
