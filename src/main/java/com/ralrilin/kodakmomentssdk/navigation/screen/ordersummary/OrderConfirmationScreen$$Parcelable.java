/*
 * Moves an OrderConfirmationScreen across an Android Parcel as a single int that stands for the
 * instance's identity. The wrapper's writeToParcel feeds the held screen to the static write, and
 * CREATOR.createFromParcel feeds the parcel to the static read. Each of them uses an
 * IdentityCollection that maps numbers to instances. On the way back, nothing of the original
 * screen is restored except its identity: read makes a new screen with
 * OrderConfirmationScreen.create() and reuses it whenever the same number appears again under the
 * same map.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.ordersummary;

import android.os.Parcelable;

public class OrderConfirmationScreen$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<OrderConfirmationScreen> {
    private OrderConfirmationScreen orderConfirmationScreen$$0;

    public OrderConfirmationScreen$$Parcelable(OrderConfirmationScreen orderConfirmationScreen$$2) {
        orderConfirmationScreen$$0 = orderConfirmationScreen$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        // A new IdentityCollection per call means identity sharing spans only this one parcel
        // write, not any earlier ones.
        write(orderConfirmationScreen$$0, parcel$$1, flags, new org.parceler.IdentityCollection());
    }

    /**
     * Because the map is a parameter, a caller writing several objects can pass one shared map, so
     * the same screen written twice gets the same number.
     */
    public static void write(OrderConfirmationScreen orderConfirmationScreen$$1, android.os.Parcel parcel$$2, int flags, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(orderConfirmationScreen$$1);
        if (identity$$0 != -1) {
            parcel$$2.writeInt(identity$$0);
        } else {
            parcel$$2.writeInt(identityMap$$0.put(orderConfirmationScreen$$1));
        }
    }

    @Override
    public OrderConfirmationScreen getParcel() {
        return orderConfirmationScreen$$0;
    }

    public static OrderConfirmationScreen read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A known number that also passes this second check stops the read with ParcelerRuntimeException; no partly
            // built screen is returned.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (OrderConfirmationScreen) identityMap$$1.get(identity$$1);
        }
        int key$$0 = identityMap$$1.reserve();
        // Trace: a parcel holding the same number twice, read with one map, creates a screen on
        // the first read and returns that same instance on the second.
        OrderConfirmationScreen orderConfirmationScreen$$3 = OrderConfirmationScreen.create();
        identityMap$$1.put(key$$0, orderConfirmationScreen$$3);
        identityMap$$1.put(identity$$1, orderConfirmationScreen$$3);
        return orderConfirmationScreen$$3;
    }

    public static final Parcelable.Creator<OrderConfirmationScreen$$Parcelable> CREATOR = new Parcelable.Creator<OrderConfirmationScreen$$Parcelable>() {
        @Override
        public OrderConfirmationScreen$$Parcelable[] newArray(int size) {
            return new OrderConfirmationScreen$$Parcelable[size];
        }

        @Override
        public OrderConfirmationScreen$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            return new OrderConfirmationScreen$$Parcelable(read(parcel$$0, new org.parceler.IdentityCollection()));
        }
    };
}
