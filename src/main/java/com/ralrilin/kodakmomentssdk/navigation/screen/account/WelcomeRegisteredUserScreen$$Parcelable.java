/*
 * Moves a WelcomeRegisteredUserScreen through an Android Parcel with Parceler identity tracking,
 * carrying its navigate-to-home flag along with the id. A first write emits the id followed by the
 * flag as 1 or 0, while a repeat write through a shared collection emits only the id. Reading
 * mirrors this: a known id returns the registered instance without touching the flag, and an
 * unseen id reads the flag and rebuilds the screen through create.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.account;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WelcomeRegisteredUserScreen$$Parcelable implements Parcelable, ParcelWrapper<WelcomeRegisteredUserScreen> {
    private WelcomeRegisteredUserScreen welcomeRegisteredUserScreen$$0;

    public WelcomeRegisteredUserScreen$$Parcelable(WelcomeRegisteredUserScreen welcomeRegisteredUserScreen) {
        welcomeRegisteredUserScreen$$0 = welcomeRegisteredUserScreen;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(welcomeRegisteredUserScreen$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(WelcomeRegisteredUserScreen welcomeRegisteredUserScreen, Parcel parcel, int flags, IdentityCollection identity) {
        int parcelID = identity.getKey(welcomeRegisteredUserScreen);
        if (parcelID != -1) {
            parcel.writeInt(parcelID);
        } else {
            parcel.writeInt(identity.put(welcomeRegisteredUserScreen));
            // The flag is written only in this branch, right after the id, which is the order read
            // relies on; a back-reference carries no flag.
            parcel.writeInt(welcomeRegisteredUserScreen.doesNavigateToHome() ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public WelcomeRegisteredUserScreen getParcel() {
        return welcomeRegisteredUserScreen$$0;
    }

    public static final Creator<WelcomeRegisteredUserScreen$$Parcelable> CREATOR = new Creator<WelcomeRegisteredUserScreen$$Parcelable>() {
        @Override
        public WelcomeRegisteredUserScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new WelcomeRegisteredUserScreen$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public WelcomeRegisteredUserScreen$$Parcelable[] newArray(int size) {
            return new WelcomeRegisteredUserScreen$$Parcelable[size];
        }
    };

    public static WelcomeRegisteredUserScreen read(Parcel parcel, IdentityCollection identity) {
        int parcelID = parcel.readInt();
        if (identity.containsKey(parcelID)) {
            if (identity.isReserved(parcelID)) {
                // Raised when the id maps to a slot reserved by an enclosing read that has not yet
                // stored its object.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (WelcomeRegisteredUserScreen) identity.get(parcelID);
        } else {
            int key = identity.reserve();
            WelcomeRegisteredUserScreen welcomeRegisteredUserScreen;
            // Any value other than 1 becomes false. Example: a screen whose doesNavigateToHome()
            // is true is written as its id then 1, so this reads true and create(true) follows.
            boolean navigatesToHome = parcel.readInt() == 1;
			welcomeRegisteredUserScreen = WelcomeRegisteredUserScreen.create(navigatesToHome);
			identity.put(key, welcomeRegisteredUserScreen);
			identity.put(parcelID, welcomeRegisteredUserScreen);
			return welcomeRegisteredUserScreen;
			
		
		}
    }
}
