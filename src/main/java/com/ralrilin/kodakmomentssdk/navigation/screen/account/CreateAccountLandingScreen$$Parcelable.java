/*
 * Converts a CreateAccountLandingScreen to and from an Android Parcel for Parceler, writing
 * nothing but an integer identity id. On read the screen is rebuilt through
 * CreateAccountLandingScreen.create(), so the object returned is whatever that factory builds.
 * Both static methods take an IdentityCollection, so within one shared collection a screen
 * referenced twice is written as the same id and read back as the same object.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.account;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CreateAccountLandingScreen$$Parcelable implements Parcelable, ParcelWrapper<CreateAccountLandingScreen> {
    private CreateAccountLandingScreen createAccountLandingScreen$$0;

    public CreateAccountLandingScreen$$Parcelable(CreateAccountLandingScreen createAccountLandingScreen) {
        createAccountLandingScreen$$0 = createAccountLandingScreen;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(createAccountLandingScreen$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(CreateAccountLandingScreen createAccountLandingScreen, Parcel parcel, int flags, IdentityCollection identity) {
        // getKey gives -1 for an unseen screen; put registers it, and the id it returns is what
        // the reader later looks up.
        int parcelID = identity.getKey(createAccountLandingScreen);
        if (parcelID != -1) {
            parcel.writeInt(parcelID);
        } else {
            parcel.writeInt(identity.put(createAccountLandingScreen));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public CreateAccountLandingScreen getParcel() {
        return createAccountLandingScreen$$0;
    }

    public static final Creator<CreateAccountLandingScreen$$Parcelable> CREATOR = new Creator<CreateAccountLandingScreen$$Parcelable>() {
        @Override
        public CreateAccountLandingScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new CreateAccountLandingScreen$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public CreateAccountLandingScreen$$Parcelable[] newArray(int size) {
            return new CreateAccountLandingScreen$$Parcelable[size];
        }
    };

    public static CreateAccountLandingScreen read(Parcel parcel, IdentityCollection identity) {
        int parcelID = parcel.readInt();
        // An earlier instance is returned only when the collection already holds this id, as
        // happens when several reads share one collection.
        if (identity.containsKey(parcelID)) {
            // A reserved id belongs to an instance still being built further up the call chain, so
            // returning it would hand out an unfinished object; the exception stops the loop
            // instead.
            if (identity.isReserved(parcelID)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CreateAccountLandingScreen) identity.get(parcelID);
        } else {
            int key = identity.reserve();
            CreateAccountLandingScreen createAccountLandingScreen;
            
			createAccountLandingScreen = CreateAccountLandingScreen.create();
			// Stored under both the reserved key and the id read from the parcel, so later reads
			// of this id in the same collection get this exact instance.
			identity.put(key, createAccountLandingScreen);
			identity.put(parcelID, createAccountLandingScreen);
			return createAccountLandingScreen;
			
		
		}
    }
}
