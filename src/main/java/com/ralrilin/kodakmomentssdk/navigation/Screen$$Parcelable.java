/*
 * Carries a Screen through an Android Parcel using Parceler identity tracking, writing only an
 * integer id and no field data. Reading that id back either returns the instance already
 * registered under it or builds a new Screen. The static write and read accept a caller's
 * IdentityCollection so nested calls can share one, while writeToParcel and CREATOR each start a
 * fresh collection.
 */
package com.ralrilin.kodakmomentssdk.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Screen$$Parcelable implements Parcelable, ParcelWrapper<Screen> {
    private Screen screen$$0;

    public Screen$$Parcelable(Screen screen) {
        screen$$0 = screen;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(screen$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Screen screen, Parcel parcel, int flags, IdentityCollection identity) {
        // A key of -1 means this collection has not seen the screen yet; otherwise the earlier id
        // is written again, so the reader maps both references to one object.
        int parcelID = identity.getKey(screen);
        if (parcelID != -1) {
            parcel.writeInt(parcelID);
        } else {
            parcel.writeInt(identity.put(screen));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Screen getParcel() {
        return screen$$0;
    }

    public static final Creator<Screen$$Parcelable> CREATOR = new Creator<Screen$$Parcelable>() {
        @Override
        public Screen$$Parcelable createFromParcel(Parcel parcel) {
            return new Screen$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Screen$$Parcelable[] newArray(int size) {
            return new Screen$$Parcelable[size];
        }
    };

    public static Screen read(Parcel parcel, IdentityCollection identity) {
        int parcelID = parcel.readInt();
        if (identity.containsKey(parcelID)) {
            if (identity.isReserved(parcelID)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Screen) identity.get(parcelID);
        } else {
            int key = identity.reserve();
            Screen screen;
            
			// Built with the public no-argument constructor, not through a static factory as the
			// account screens are.
			screen = new Screen();
			identity.put(key, screen);
			identity.put(parcelID, screen);
			return screen;
			
		
		}
    }
}
