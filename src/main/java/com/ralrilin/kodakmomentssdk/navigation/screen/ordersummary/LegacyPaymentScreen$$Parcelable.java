/*
 * Carries a LegacyPaymentScreen through an Android Parcel by writing nothing but an identity
 * number for it. writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection
 * and hand it to the static write and read, which keep one number per instance within that map.
 * Reading builds a brand-new screen through LegacyPaymentScreen.create(), so no field state of the
 * original crosses the parcel. Only whether two references were the same object survives the round
 * trip.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.ordersummary;

import android.os.Parcelable;

public class LegacyPaymentScreen$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<LegacyPaymentScreen> {
    private LegacyPaymentScreen legacyPaymentScreen$$0;

    public LegacyPaymentScreen$$Parcelable(LegacyPaymentScreen legacyPaymentScreen$$2) {
        legacyPaymentScreen$$0 = legacyPaymentScreen$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(legacyPaymentScreen$$0, parcel$$1, flags, new org.parceler.IdentityCollection());
    }

    public static void write(LegacyPaymentScreen legacyPaymentScreen$$1, android.os.Parcel parcel$$2, int flags, org.parceler.IdentityCollection identityMap$$0) {
        // A key other than -1 means this instance was already written with this map, so the
        // earlier number is repeated instead of a new one being assigned.
        int identity$$0 = identityMap$$0.getKey(legacyPaymentScreen$$1);
        if (identity$$0 != -1) {
            parcel$$2.writeInt(identity$$0);
        } else {
            parcel$$2.writeInt(identityMap$$0.put(legacyPaymentScreen$$1));
        }
    }

    @Override
    public LegacyPaymentScreen getParcel() {
        return legacyPaymentScreen$$0;
    }

    public static LegacyPaymentScreen read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (LegacyPaymentScreen) identityMap$$1.get(identity$$1);
        }
        // A number not yet in the map gets a fresh screen; recording it under the read number lets
        // a later repeat of that number return this same object.
        int key$$0 = identityMap$$1.reserve();
        LegacyPaymentScreen legacyPaymentScreen$$3 = LegacyPaymentScreen.create();
        identityMap$$1.put(key$$0, legacyPaymentScreen$$3);
        identityMap$$1.put(identity$$1, legacyPaymentScreen$$3);
        return legacyPaymentScreen$$3;
    }

    public static final Parcelable.Creator<LegacyPaymentScreen$$Parcelable> CREATOR = new Parcelable.Creator<LegacyPaymentScreen$$Parcelable>() {
        @Override
        public LegacyPaymentScreen$$Parcelable[] newArray(int size) {
            return new LegacyPaymentScreen$$Parcelable[size];
        }

        @Override
        public LegacyPaymentScreen$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            return new LegacyPaymentScreen$$Parcelable(read(parcel$$0, new org.parceler.IdentityCollection()));
        }
    };
}
