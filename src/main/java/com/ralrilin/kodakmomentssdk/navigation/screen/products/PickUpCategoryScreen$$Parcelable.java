/*
 * Converts a PickUpCategoryScreen to and from an Android Parcel by holding it in a wrapper that
 * the Parcelable machinery can create and unwrap. Writing and reading share one record layout: an
 * identity key from the IdentityCollection, followed by the category id string. write and read
 * must change together, because read consumes values in exactly the order write emits them.
 * getParcel hands back the screen that was wrapped or rebuilt.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.products;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class PickUpCategoryScreen$$Parcelable implements Parcelable, ParcelWrapper<PickUpCategoryScreen> {

    /**
     * Holds the screen given to the constructor or rebuilt by CREATOR, which getParcel returns
     * unchanged.
     */
    private PickUpCategoryScreen wrappedScreen;
    
    public PickUpCategoryScreen$$Parcelable(PickUpCategoryScreen inputScreen) {
        wrappedScreen = inputScreen;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts with a new IdentityCollection, and CREATOR likewise starts each read with a
        // new one.
        write(wrappedScreen, parcel, flags, new IdentityCollection());
    }
    
    public static void write(com.ralrilin.kodakmomentssdk.navigation.screen.products.PickUpCategoryScreen screen,
            android.os.Parcel parcel, int flags, IdentityCollection identityTracker) {
        // getKey returns -1 for an instance not yet written into this collection. For a repeat,
        // only its earlier key is written, so one object appears once in the parcel.
        int positionForInstance = identityTracker.getKey(screen);
        if (positionForInstance != -1) {
            parcel.writeInt(positionForInstance);
            return;
        }
        
        // put registers the screen and returns the key that read will later find at the head of
        // this record.
        int newPositionForInstance = identityTracker.put(screen);
        parcel.writeInt(newPositionForInstance);
		parcel.writeString(screen.getCategoryId());
    }
    
    public static final Creator<com.ralrilin.kodakmomentssdk.navigation.screen.products.PickUpCategoryScreen$$Parcelable> CREATOR = new Creator<com.ralrilin.kodakmomentssdk.navigation.screen.products.PickUpCategoryScreen$$Parcelable>() {
        @Override
        public com.ralrilin.kodakmomentssdk.navigation.screen.products.PickUpCategoryScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new com.ralrilin.kodakmomentssdk.navigation.screen.products.PickUpCategoryScreen$$Parcelable(read(parcel, new IdentityCollection()));
        }
        @Override
        public com.ralrilin.kodakmomentssdk.navigation.screen.products.PickUpCategoryScreen$$Parcelable[] newArray(int size) {
            return new com.ralrilin.kodakmomentssdk.navigation.screen.products.PickUpCategoryScreen$$Parcelable[size];
        }
    };

    @Override
	public com.ralrilin.kodakmomentssdk.navigation.screen.products.PickUpCategoryScreen getParcel() {
	    return wrappedScreen;
	}

	public static com.ralrilin.kodakmomentssdk.navigation.screen.products.PickUpCategoryScreen read(Parcel parcel,
	        IdentityCollection identityTracker) {
	    
        int instanceId = parcel.readInt();
        // For an id a already knows, the code throws ParcelerRuntimeException if b also reports it; otherwise it
        // returns the earlier instance from c without reading any fields.
        if (identityTracker.containsKey(instanceId)) {
            if (identityTracker.isReserved(instanceId)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (com.ralrilin.kodakmomentssdk.navigation.screen.products.PickUpCategoryScreen) identityTracker.get(instanceId);
            }
        }
        
        // reserve holds a slot while the instance is being built. A lookup that lands on a slot
        // still reserved throws instead of returning an unfinished object.
        int placeHolderId = identityTracker.reserve();
		// create receives the one string that write emitted, and a null category id comes back as
		// null.
		com.ralrilin.kodakmomentssdk.navigation.screen.products.PickUpCategoryScreen instance = com.ralrilin.kodakmomentssdk.navigation.screen.products.PickUpCategoryScreen.create(parcel.readString());
		// Both the reserved slot and the id from the parcel now map to the built instance, so
		// later records carrying that key resolve to it.
		identityTracker.put(placeHolderId, instance);
		identityTracker.put(instanceId, instance);
		return instance;
	}
}
