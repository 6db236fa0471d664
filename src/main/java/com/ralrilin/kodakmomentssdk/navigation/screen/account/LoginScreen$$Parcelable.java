/*
 * Serializes a LoginScreen into an Android Parcel as one identity int and restores it, relying on
 * Parceler's IdentityCollection to keep shared references shared. Each writeToParcel and
 * createFromParcel call builds its own collection, so identity is kept across the static write and
 * read only when callers pass the same collection through nested calls.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.account;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LoginScreen$$Parcelable implements Parcelable, ParcelWrapper<LoginScreen> {
    private LoginScreen loginScreen$$0;

    public LoginScreen$$Parcelable(LoginScreen loginScreen) {
        loginScreen$$0 = loginScreen;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(loginScreen$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(LoginScreen loginScreen, Parcel parcel, int flags, IdentityCollection identity) {
        int parcelID = identity.getKey(loginScreen);
        if (parcelID != -1) {
            parcel.writeInt(parcelID);
        } else {
            // put registers the screen and returns the new id; nothing beyond that id is written,
            // so read consumes exactly one int for a new screen.
            parcel.writeInt(identity.put(loginScreen));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public LoginScreen getParcel() {
        return loginScreen$$0;
    }

    public static final Creator<LoginScreen$$Parcelable> CREATOR = new Creator<LoginScreen$$Parcelable>() {
        @Override
        public LoginScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new LoginScreen$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public LoginScreen$$Parcelable[] newArray(int size) {
            return new LoginScreen$$Parcelable[size];
        }
    };

    public static LoginScreen read(Parcel parcel, IdentityCollection identity) {
        int parcelID = parcel.readInt();
        if (identity.containsKey(parcelID)) {
            if (identity.isReserved(parcelID)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (LoginScreen) identity.get(parcelID);
        } else {
            // Reserving a slot before construction lets the isReserved check above detect a read
            // cycle during creation.
            int key = identity.reserve();
            LoginScreen loginScreen;
            
			// Built via the factory, so the result is the factory's concrete subclass.
			loginScreen = LoginScreen.create();
			identity.put(key, loginScreen);
			identity.put(parcelID, loginScreen);
			return loginScreen;
			
		
		}
    }
}
