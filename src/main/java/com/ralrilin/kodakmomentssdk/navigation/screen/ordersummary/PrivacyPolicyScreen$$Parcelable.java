/*
 * Wraps a PrivacyPolicyScreen so it can be put into and taken out of an Android Parcel. The screen
 * is represented there solely by the number an IdentityCollection gives it. Writing assigns or
 * reuses that number; reading turns the number back into an object, making a new one through
 * PrivacyPolicyScreen.create() the first time. Later occurrences under the same map return that
 * object. Since the write and read entry points each begin with an empty collection, repeated
 * identity is only recognised within a single parcel operation.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.ordersummary;

import android.os.Parcelable;

public class PrivacyPolicyScreen$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<PrivacyPolicyScreen> {
    private PrivacyPolicyScreen privacyPolicyScreen$$0;

    public PrivacyPolicyScreen$$Parcelable(PrivacyPolicyScreen privacyPolicyScreen$$2) {
        privacyPolicyScreen$$0 = privacyPolicyScreen$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(privacyPolicyScreen$$0, parcel$$1, flags, new org.parceler.IdentityCollection());
    }

    public static void write(PrivacyPolicyScreen privacyPolicyScreen$$1, android.os.Parcel parcel$$2, int flags, org.parceler.IdentityCollection identityMap$$0) {
        // getKey returns -1 for an instance not yet in the map; put then assigns it a new number,
        // and that number is what goes into the parcel.
        int identity$$0 = identityMap$$0.getKey(privacyPolicyScreen$$1);
        if (identity$$0 != -1) {
            parcel$$2.writeInt(identity$$0);
        } else {
            parcel$$2.writeInt(identityMap$$0.put(privacyPolicyScreen$$1));
        }
    }

    @Override
    public PrivacyPolicyScreen getParcel() {
        return privacyPolicyScreen$$0;
    }

    public static PrivacyPolicyScreen read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                // Aborts the whole read with ParcelerRuntimeException instead of returning a half-built screen.
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PrivacyPolicyScreen) identityMap$$1.get(identity$$1);
        }
        int key$$0 = identityMap$$1.reserve();
        PrivacyPolicyScreen privacyPolicyScreen$$3 = PrivacyPolicyScreen.create();
        identityMap$$1.put(key$$0, privacyPolicyScreen$$3);
        identityMap$$1.put(identity$$1, privacyPolicyScreen$$3);
        return privacyPolicyScreen$$3;
    }

    /**
     * Android looks up this static CREATOR field by name when unparceling; createFromParcel wraps
     * the result of read, which uses a map of its own.
     */
    public static final Parcelable.Creator<PrivacyPolicyScreen$$Parcelable> CREATOR = new Parcelable.Creator<PrivacyPolicyScreen$$Parcelable>() {
        @Override
        public PrivacyPolicyScreen$$Parcelable[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new PrivacyPolicyScreen$$Parcelable[size];
        }

        @Override
        public PrivacyPolicyScreen$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            return new PrivacyPolicyScreen$$Parcelable(read(parcel$$0, new org.parceler.IdentityCollection()));
        }
    };
}
