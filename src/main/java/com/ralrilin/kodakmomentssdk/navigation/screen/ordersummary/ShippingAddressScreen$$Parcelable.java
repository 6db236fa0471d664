/*
 * Serialises a ShippingAddressScreen into an Android Parcel as an identity number and rebuilds it
 * from that number. The static write consults an IdentityCollection so one instance always maps to
 * one number within that collection. The static read uses the same kind of collection to map each
 * number back to one instance. The Parcelable methods and CREATOR supply a new collection per
 * operation. The rebuilt screen comes from ShippingAddressScreen.create(), not from stored field
 * values.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.ordersummary;

import android.os.Parcelable;

public class ShippingAddressScreen$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<ShippingAddressScreen> {
    /**
     * The screen this wrapper carries; getParcel returns it, and writeToParcel passes it to write.
     */
    private ShippingAddressScreen shippingAddressScreen$$0;

    public ShippingAddressScreen$$Parcelable(ShippingAddressScreen shippingAddressScreen$$2) {
        shippingAddressScreen$$0 = shippingAddressScreen$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(shippingAddressScreen$$0, parcel$$1, flags, new org.parceler.IdentityCollection());
    }

    public static void write(ShippingAddressScreen shippingAddressScreen$$1, android.os.Parcel parcel$$2, int flags, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(shippingAddressScreen$$1);
        if (identity$$0 != -1) {
            parcel$$2.writeInt(identity$$0);
        } else {
            parcel$$2.writeInt(identityMap$$0.put(shippingAddressScreen$$1));
        }
    }

    @Override
    public ShippingAddressScreen getParcel() {
        return shippingAddressScreen$$0;
    }

    public static ShippingAddressScreen read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        // Numbers already in the map are answered from it: a reserved one throws
        // ParcelerRuntimeException, and any other returns the instance built earlier in this read.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ShippingAddressScreen) identityMap$$1.get(identity$$1);
        }
        int key$$0 = identityMap$$1.reserve();
        // create() receives nothing from the parcel, so the screen returned carries no state read
        // from it.
        ShippingAddressScreen shippingAddressScreen$$3 = ShippingAddressScreen.create();
        identityMap$$1.put(key$$0, shippingAddressScreen$$3);
        identityMap$$1.put(identity$$1, shippingAddressScreen$$3);
        return shippingAddressScreen$$3;
    }

    public static final Parcelable.Creator<ShippingAddressScreen$$Parcelable> CREATOR = new Parcelable.Creator<ShippingAddressScreen$$Parcelable>() {
        @Override
        public ShippingAddressScreen$$Parcelable[] newArray(int size) {
            return new ShippingAddressScreen$$Parcelable[size];
        }

        @Override
        public ShippingAddressScreen$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            return new ShippingAddressScreen$$Parcelable(read(parcel$$0, new org.parceler.IdentityCollection()));
        }
    };
}
