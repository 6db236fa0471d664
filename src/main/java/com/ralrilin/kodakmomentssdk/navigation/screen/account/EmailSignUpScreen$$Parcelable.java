/*
 * Turns an EmailSignUpScreen into an id-only Android Parcel entry and back, using a Parceler
 * IdentityCollection to map each instance to an int. Reading either returns the object already
 * registered for that id or, for an unseen id, creates one through EmailSignUpScreen.create() and
 * registers it. The two sides stay in step because the reader consumes exactly the one int the
 * writer emits.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.account;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class EmailSignUpScreen$$Parcelable implements Parcelable, ParcelWrapper<EmailSignUpScreen> {
    private EmailSignUpScreen emailSignUpScreen$$0;

    public EmailSignUpScreen$$Parcelable(EmailSignUpScreen emailSignUpScreen) {
        emailSignUpScreen$$0 = emailSignUpScreen;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(emailSignUpScreen$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(EmailSignUpScreen emailSignUpScreen, Parcel parcel, int flags, IdentityCollection identity) {
        int parcelID = identity.getKey(emailSignUpScreen);
        // A key other than -1 means this screen was already written through the same collection,
        // so only the back-reference id goes out.
        if (parcelID != -1) {
            parcel.writeInt(parcelID);
        } else {
            parcel.writeInt(identity.put(emailSignUpScreen));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public EmailSignUpScreen getParcel() {
        return emailSignUpScreen$$0;
    }

    public static final Creator<EmailSignUpScreen$$Parcelable> CREATOR = new Creator<EmailSignUpScreen$$Parcelable>() {
        @Override
        public EmailSignUpScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new EmailSignUpScreen$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public EmailSignUpScreen$$Parcelable[] newArray(int size) {
            return new EmailSignUpScreen$$Parcelable[size];
        }
    };

    public static EmailSignUpScreen read(Parcel parcel, IdentityCollection identity) {
        int parcelID = parcel.readInt();
        if (identity.containsKey(parcelID)) {
            // An id that is known but still reserved belongs to an object whose construction has
            // not finished, so deserialization cannot proceed.
            if (identity.isReserved(parcelID)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (EmailSignUpScreen) identity.get(parcelID);
        } else {
            int key = identity.reserve();
            EmailSignUpScreen emailSignUpScreen;
            
			emailSignUpScreen = EmailSignUpScreen.create();
			// Both the reserved key and the parcel id point at the new screen, so later reads of
			// this id in the same collection get this object.
			identity.put(key, emailSignUpScreen);
			identity.put(parcelID, emailSignUpScreen);
			return emailSignUpScreen;
			
		
		}
    }
}
