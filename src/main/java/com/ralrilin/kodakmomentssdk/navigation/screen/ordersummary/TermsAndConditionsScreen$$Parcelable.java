/*
 * Puts a TermsAndConditionsScreen into an Android Parcel and gets it back, using an identity
 * number as the only data written. The static write asks an IdentityCollection for the instance's
 * number, creating one if needed. The static read reverses this, creating a screen with
 * TermsAndConditionsScreen.create() for an unseen number and returning the existing one for a seen
 * number. writeToParcel and CREATOR.createFromParcel call these with a fresh collection each time,
 * so numbering restarts with every top-level parcel operation.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.ordersummary;

import android.os.Parcelable;

public class TermsAndConditionsScreen$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<TermsAndConditionsScreen> {
    private TermsAndConditionsScreen termsAndConditionsScreen$$0;

    public TermsAndConditionsScreen$$Parcelable(TermsAndConditionsScreen termsAndConditionsScreen$$2) {
        termsAndConditionsScreen$$0 = termsAndConditionsScreen$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        // Starting an empty IdentityCollection here limits number reuse to what this single
        // writeToParcel call writes.
        write(termsAndConditionsScreen$$0, parcel$$1, flags, new org.parceler.IdentityCollection());
    }

    public static void write(TermsAndConditionsScreen termsAndConditionsScreen$$1, android.os.Parcel parcel$$2, int flags, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(termsAndConditionsScreen$$1);
        // Example: writing one screen twice with the same map puts a new number on the first call;
        // on the second, getKey finds it and the identical number is written again.
        if (identity$$0 != -1) {
            parcel$$2.writeInt(identity$$0);
        } else {
            parcel$$2.writeInt(identityMap$$0.put(termsAndConditionsScreen$$1));
        }
    }

    @Override
    public TermsAndConditionsScreen getParcel() {
        return termsAndConditionsScreen$$0;
    }

    public static TermsAndConditionsScreen read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                // ParcelerRuntimeException ends the read here, so callers get no screen at all rather than a partial
                // one.
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (TermsAndConditionsScreen) identityMap$$1.get(identity$$1);
        }
        // The key is reserved first, and only then does create() build the screen, which is stored
        // under both the reserved key and the parcel's number.
        int key$$0 = identityMap$$1.reserve();
        TermsAndConditionsScreen termsAndConditionsScreen$$3 = TermsAndConditionsScreen.create();
        identityMap$$1.put(key$$0, termsAndConditionsScreen$$3);
        identityMap$$1.put(identity$$1, termsAndConditionsScreen$$3);
        return termsAndConditionsScreen$$3;
    }

    public static final Parcelable.Creator<TermsAndConditionsScreen$$Parcelable> CREATOR = new Parcelable.Creator<TermsAndConditionsScreen$$Parcelable>() {
        @Override
        public TermsAndConditionsScreen$$Parcelable[] newArray(int size) {
            return new TermsAndConditionsScreen$$Parcelable[size];
        }

        @Override
        public TermsAndConditionsScreen$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            return new TermsAndConditionsScreen$$Parcelable(read(parcel$$0, new org.parceler.IdentityCollection()));
        }
    };
}
