/*
 * Serializes a ShopFinderListScreen into an Android Parcel and rebuilds it, with an identity key
 * so that a screen met twice in one write is stored once. After the key, the record holds the
 * product id list with a count prefix, the shop type as its constant name, the search query, the
 * focused shop id, and one int for the no-results flag. read must consume these in write's order,
 * and it always rebuilds the screen through createWithViewSwitch.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrilin.kodakmomentssdk.navigation.screen.pickup.ShopType;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;
import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class ShopFinderListScreen$$Parcelable implements Parcelable, ParcelWrapper<ShopFinderListScreen> {

    private ShopFinderListScreen wrappedScreen;
    
    public ShopFinderListScreen$$Parcelable(ShopFinderListScreen inputScreen) {
        wrappedScreen = inputScreen;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(wrappedScreen, parcel, flags, new IdentityCollection());
    }
    
    public static void write(com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderListScreen screen,
            android.os.Parcel parcel, int flags, IdentityCollection identityTracker) {
        int positionForInstance = identityTracker.getKey(screen);
        if (positionForInstance != -1) {
            parcel.writeInt(positionForInstance);
            return;
        }
        
        int newPositionForInstance = identityTracker.put(screen);
        parcel.writeInt(newPositionForInstance);
		// A null list is marked with count -1 and an empty one with 0, so read can tell them
		// apart. For example, ["a","b"] writes 2, "a", "b", while null writes only -1.
		if(screen.getProductIds() == null) {
			parcel.writeInt(-1);
		} else {
			parcel.writeInt(screen.getProductIds().size());
			for(java.lang.String productId: screen.getProductIds()) {
				parcel.writeString(productId);
			}
		}
		// The enum is stored by name, so the record survives a reordering of ShopType constants
		// but not a renaming. A null shop type is written as a null string.
		parcel.writeString(screen.getShopType() == null ? null : screen.getShopType().name());
		parcel.writeString(screen.getSearchQuery());
		parcel.writeString(screen.getFocusedShopId());
		// true is written as 1 and false as 0, and read treats only 1 as true.
		parcel.writeInt(screen.isNoResultsSearchHappenedLast() ? 1 : 0);
    }
    
    public static final Creator<com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderListScreen$$Parcelable> CREATOR = new Creator<com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderListScreen$$Parcelable>() {
        @Override
        public com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderListScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderListScreen$$Parcelable(read(parcel, new IdentityCollection()));
        }
        @Override
        public com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderListScreen$$Parcelable[] newArray(int size) {
            return new com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderListScreen$$Parcelable[size];
        }
    };

    @Override
	public com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderListScreen getParcel() {
	    return wrappedScreen;
	}

	public static com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderListScreen read(Parcel parcel,
	        IdentityCollection identityTracker) {
	    
        int instanceId = parcel.readInt();
        if (identityTracker.containsKey(instanceId)) {
            if (identityTracker.isReserved(instanceId)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderListScreen) identityTracker.get(instanceId);
            }
        }
        
        int placeHolderId = identityTracker.reserve();
		java.util.List<java.lang.String> productIds;
		int productCount = parcel.readInt();
		// Any negative count, such as the -1 written for a null list, yields null. Otherwise an
		// ArrayList sized to the count is filled with that many strings.
		if(productCount < 0) {
			productIds = null;
		} else {
			productIds = new ArrayList<java.lang.String>(productCount);
			for(int i = 0; i < productCount; i
					++) {
				productIds.add(parcel.readString());
			}
		}
		java.lang.String shopTypeName =parcel.readString();
		// Enum.valueOf throws IllegalArgumentException when the name matches no ShopType constant.
		ShopType shopType = shopTypeName != null ? Enum.valueOf(ShopType.class, shopTypeName) :null;
		// Java evaluates arguments left to right, so the query is read before the focused shop id,
		// as write ordered them. showShopNotAvailableToast is not in the record, and this factory
		// always passes false for its last argument.
		com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderListScreen instance = com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderListScreen.createWithViewSwitch(productIds, shopType , parcel.readString(), parcel.readString(), parcel.readInt() == 1);
		identityTracker.put(placeHolderId, instance);
		identityTracker.put(instanceId, instance);
		return instance;
	}
}
