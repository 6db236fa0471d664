/*
 * Lets a ForgotPasswordScreen cross an Android Parcel boundary as a single int id managed by a
 * Parceler IdentityCollection. The writer records either the id the collection already gave this
 * exact instance or a newly assigned one. The reader looks that id up and either returns the
 * matching instance or makes a fresh screen through ForgotPasswordScreen.create(). No other screen
 * state is written or read, so only what the factory sets survives the trip.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.account;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ForgotPasswordScreen$$Parcelable implements Parcelable, ParcelWrapper<ForgotPasswordScreen> {
    private ForgotPasswordScreen forgotPasswordScreen$$0;

    public ForgotPasswordScreen$$Parcelable(ForgotPasswordScreen forgotPasswordScreen) {
        forgotPasswordScreen$$0 = forgotPasswordScreen;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(forgotPasswordScreen$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(ForgotPasswordScreen forgotPasswordScreen, Parcel parcel, int flags, IdentityCollection identity) {
        // For example, writing the same screen twice through one shared collection yields the same
        // int both times, because the second getKey call finds the id the first put assigned.
        int parcelID = identity.getKey(forgotPasswordScreen);
        if (parcelID != -1) {
            parcel.writeInt(parcelID);
        } else {
            parcel.writeInt(identity.put(forgotPasswordScreen));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ForgotPasswordScreen getParcel() {
        return forgotPasswordScreen$$0;
    }

    public static final Creator<ForgotPasswordScreen$$Parcelable> CREATOR = new Creator<ForgotPasswordScreen$$Parcelable>() {
        @Override
        public ForgotPasswordScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new ForgotPasswordScreen$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ForgotPasswordScreen$$Parcelable[] newArray(int size) {
            return new ForgotPasswordScreen$$Parcelable[size];
        }
    };

    public static ForgotPasswordScreen read(Parcel parcel, IdentityCollection identity) {
        int parcelID = parcel.readInt();
        if (identity.containsKey(parcelID)) {
            // Throws rather than return an instance whose slot was reserved but not yet filled,
            // which would mean a read is waiting on itself.
            if (identity.isReserved(parcelID)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ForgotPasswordScreen) identity.get(parcelID);
        } else {
            int key = identity.reserve();
            ForgotPasswordScreen forgotPasswordScreen;
            
			forgotPasswordScreen = ForgotPasswordScreen.create();
			identity.put(key, forgotPasswordScreen);
			identity.put(parcelID, forgotPasswordScreen);
			return forgotPasswordScreen;
			
		
		}
    }
}
