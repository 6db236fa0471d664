/*
 * Carries a KioskDisconnectedPromotionScreen across an Android Parcel. The screen holds no values,
 * so write emits a single int identity key. read answers that key with an instance already built
 * in the same pass, or with a new one from KioskDisconnectedPromotionScreen.create. An
 * IdentityCollection shared between nested calls is what lets repeated references come back as one
 * object.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.kiosk;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class KioskDisconnectedPromotionScreen$$Parcelable implements Parcelable, ParcelWrapper<KioskDisconnectedPromotionScreen> {
    private KioskDisconnectedPromotionScreen kioskDisconnectedPromotionScreen;

    /**
     * Each unparcelling gets a fresh IdentityCollection, so no key from another parcel can match.
     */
    public static final Parcelable.Creator<KioskDisconnectedPromotionScreen$$Parcelable> CREATOR = new Parcelable.Creator<KioskDisconnectedPromotionScreen$$Parcelable>() {
        public KioskDisconnectedPromotionScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new KioskDisconnectedPromotionScreen$$Parcelable(KioskDisconnectedPromotionScreen$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public KioskDisconnectedPromotionScreen$$Parcelable[] newArray(int parcelables) {
            return new KioskDisconnectedPromotionScreen$$Parcelable[parcelables];
        }
    };

    public KioskDisconnectedPromotionScreen$$Parcelable(KioskDisconnectedPromotionScreen screen) {
        kioskDisconnectedPromotionScreen = screen;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per top-level write means identity keys only have meaning
        // within this one parcel.
        write(kioskDisconnectedPromotionScreen, parcel, flags, new IdentityCollection());
    }

    public static void write(KioskDisconnectedPromotionScreen screen, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey returns -1 for a screen not recorded yet. In that case put records it and returns
        // the key that is written in its place.
        int identity = identityCollection.getKey(screen);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(screen));
        }

    }

    public KioskDisconnectedPromotionScreen getParcel() {
        return kioskDisconnectedPromotionScreen;
    }

    public static KioskDisconnectedPromotionScreen read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A key already present is either a finished instance, which is returned as is, or a
        // reservation still being filled, which signals an instance loop and throws.
        if(identityCollection.containsKey(identity)) {
            if(identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (KioskDisconnectedPromotionScreen)identityCollection.get(identity);
            }
        } else {
            // The slot is reserved before create runs. The new screen is then filed under both the
            // reservation and the writer's key, so later repeats of that key return it.
            int reservation = identityCollection.reserve();
            KioskDisconnectedPromotionScreen screen = KioskDisconnectedPromotionScreen.create();
            identityCollection.put(reservation, screen);
            identityCollection.put(identity, screen);
            return screen;
        }
    }
}
