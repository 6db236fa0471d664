/*
 * Serializes a ShopFinderMapScreen into an Android Parcel and rebuilds it, following the same
 * key-then-fields layout as the list screen wrapper. The fields are the product id list with a
 * count prefix, the shop type name, the search query, the focused shop id and the locate-me flag
 * as an int. Since read pulls values positionally, adding or reordering a write here needs the
 * same change in read. Every screen read back is built by createWithViewSwitch.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrilin.kodakmomentssdk.navigation.screen.pickup.ShopType;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;
import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class ShopFinderMapScreen$$Parcelable implements Parcelable, ParcelWrapper<ShopFinderMapScreen> {

    private ShopFinderMapScreen wrappedScreen;
    
    public ShopFinderMapScreen$$Parcelable(ShopFinderMapScreen inputScreen) {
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
    
    public static void write(com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderMapScreen screen,
            android.os.Parcel parcel, int flags, IdentityCollection identityTracker) {
        int positionForInstance = identityTracker.getKey(screen);
        // A screen already written in this collection is recorded only by its earlier key, and
        // none of its fields are written again.
        if (positionForInstance != -1) {
            parcel.writeInt(positionForInstance);
            return;
        }
        
        int newPositionForInstance = identityTracker.put(screen);
        parcel.writeInt(newPositionForInstance);
		// The count prefix distinguishes null from empty: null writes -1, an empty list writes 0,
		// and ["x"] writes 1 then "x".
		if(screen.getProductIds() == null) {
			parcel.writeInt(-1);
		} else {
			parcel.writeInt(screen.getProductIds().size());
			for(java.lang.String productId: screen.getProductIds()) {
				parcel.writeString(productId);
			}
		}
		// The shop type is stored by constant name, so renaming a ShopType constant breaks reading
		// of older parcels. A null shop type is written as a null string.
		parcel.writeString(screen.getShopType() == null ? null : screen.getShopType().name());
		parcel.writeString(screen.getSearchQuery());
		parcel.writeString(screen.getFocusedShopId());
		// locateMe is written as 1 for true and 0 for false.
		parcel.writeInt(screen.isLocateMe() ? 1 : 0);
    }
    
    public static final Creator<com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderMapScreen$$Parcelable> CREATOR = new Creator<com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderMapScreen$$Parcelable>() {
        @Override
        public com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderMapScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderMapScreen$$Parcelable(read(parcel, new IdentityCollection()));
        }
        @Override
        public com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderMapScreen$$Parcelable[] newArray(int size) {
            return new com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderMapScreen$$Parcelable[size];
        }
    };

    @Override
	public com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderMapScreen getParcel() {
	    return wrappedScreen;
	}

	public static com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderMapScreen read(Parcel parcel,
	        IdentityCollection identityTracker) {
	    
        int instanceId = parcel.readInt();
        if (identityTracker.containsKey(instanceId)) {
            if (identityTracker.isReserved(instanceId)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderMapScreen) identityTracker.get(instanceId);
            }
        }
        
        int placeHolderId = identityTracker.reserve();
		java.util.List<java.lang.String> productIds;
		int productCount = parcel.readInt();
		// A negative count restores null. Any other count reads exactly that many strings into a
		// new ArrayList.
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
		// Enum.valueOf throws IllegalArgumentException for a name that no ShopType constant has.
		ShopType shopType = shopTypeName != null ? Enum.valueOf(ShopType.class, shopTypeName) :null;
		// Arguments are evaluated left to right, so the two strings and the int are read in the
		// order write produced them: query, focused shop id, then the locateMe flag compared with
		// 1.
		com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderMapScreen instance = com.ralrilin.kodakmomentssdk.navigation.screen.shopfinder.ShopFinderMapScreen.createWithViewSwitch(productIds, shopType , parcel.readString(), parcel.readString(), parcel.readInt() == 1);
		identityTracker.put(placeHolderId, instance);
		identityTracker.put(instanceId, instance);
		return instance;
	}
}
