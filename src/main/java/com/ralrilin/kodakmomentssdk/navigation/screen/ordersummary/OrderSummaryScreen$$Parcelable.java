/*
 * Lets an OrderSummaryScreen travel inside an Android Parcel, where it is stored as one identity
 * int and nothing else. The static write and read share numbering through an IdentityCollection.
 * writeToParcel and CREATOR.createFromParcel create that collection afresh for each top-level
 * call. Unparceling never copies fields; it calls OrderSummaryScreen.create() for each number it
 * has not met before. A number it has already met yields the instance already built.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.ordersummary;

import android.os.Parcelable;

public class OrderSummaryScreen$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<OrderSummaryScreen> {
    private OrderSummaryScreen orderSummaryScreen$$0;

    public OrderSummaryScreen$$Parcelable(OrderSummaryScreen orderSummaryScreen$$2) {
        orderSummaryScreen$$0 = orderSummaryScreen$$2;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the flattened form holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(orderSummaryScreen$$0, parcel$$1, flags, new org.parceler.IdentityCollection());
    }

    public static void write(OrderSummaryScreen orderSummaryScreen$$1, android.os.Parcel parcel$$2, int flags, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(orderSummaryScreen$$1);
        if (identity$$0 != -1) {
            parcel$$2.writeInt(identity$$0);
        } else {
            parcel$$2.writeInt(identityMap$$0.put(orderSummaryScreen$$1));
        }
    }

    @Override
    public OrderSummaryScreen getParcel() {
        return orderSummaryScreen$$0;
    }

    public static OrderSummaryScreen read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        // The int read here must be the one write stored, so reads have to follow the same order
        // as the writes in the parcel.
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (OrderSummaryScreen) identityMap$$1.get(identity$$1);
        }
        // A key is reserved before create() runs, and the screen is then stored both under that
        // key and under the number read from the parcel.
        int key$$0 = identityMap$$1.reserve();
        OrderSummaryScreen orderSummaryScreen$$3 = OrderSummaryScreen.create();
        identityMap$$1.put(key$$0, orderSummaryScreen$$3);
        identityMap$$1.put(identity$$1, orderSummaryScreen$$3);
        return orderSummaryScreen$$3;
    }

    public static final Parcelable.Creator<OrderSummaryScreen$$Parcelable> CREATOR = new Parcelable.Creator<OrderSummaryScreen$$Parcelable>() {
        @Override
        public OrderSummaryScreen$$Parcelable[] newArray(int size) {
            return new OrderSummaryScreen$$Parcelable[size];
        }

        @Override
        public OrderSummaryScreen$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            return new OrderSummaryScreen$$Parcelable(read(parcel$$0, new org.parceler.IdentityCollection()));
        }
    };
}
