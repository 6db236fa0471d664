/*
 * Lets an AlbumDetailsScreen travel through an Android Parcel by writing an int identity key, then
 * the album id, then the flow type's enum name. It rebuilds the screen from those values through
 * AlbumDetailsScreen.create. The static write and read share an IdentityCollection during one
 * pass, so a screen met a second time is written and read back as its key alone. read must take
 * the fields in exactly the order write puts them, or the strings land in the wrong values.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.imagepicker;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AlbumDetailsScreen$$Parcelable implements Parcelable, ParcelWrapper<AlbumDetailsScreen> {
    private AlbumDetailsScreen albumDetailsScreen;

    /**
     * Each unparcelling starts with a fresh IdentityCollection, so keys from one parcel never
     * resolve against another.
     */
    public static final Parcelable.Creator<AlbumDetailsScreen$$Parcelable> CREATOR = new Parcelable.Creator<AlbumDetailsScreen$$Parcelable>() {
        public AlbumDetailsScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new AlbumDetailsScreen$$Parcelable(AlbumDetailsScreen$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public AlbumDetailsScreen$$Parcelable[] newArray(int size) {
            return new AlbumDetailsScreen$$Parcelable[size];
        }
    };

    public AlbumDetailsScreen$$Parcelable(AlbumDetailsScreen screen) {
        albumDetailsScreen = screen;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(albumDetailsScreen, parcel, flags, new IdentityCollection());
    }

    public static void write(AlbumDetailsScreen screen, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey gives -1 for a screen not yet recorded in this pass. Any other value means its
        // fields are already in the parcel, so only the key is written.
        int identity = identityCollection.getKey(screen);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(screen));
            parcel.writeString(screen.getAlbumId());
            FlowType flowType = screen.getFlowType();
            // A null flow type is written as a null string, and read turns that back into null
            // rather than calling valueOf.
            String enumName = flowType == null?null:flowType.name();
            parcel.writeString(enumName);
        }
    }

    public AlbumDetailsScreen getParcel() {
        return albumDetailsScreen;
    }

    public static AlbumDetailsScreen read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if(identityCollection.containsKey(identity)) {
            if(identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (AlbumDetailsScreen)identityCollection.get(identity);
            }
        } else {
            // The slot is reserved before anything is read or built. Any reference back to this
            // key during construction finds it reserved and throws instead of looping.
            int reservation = identityCollection.reserve();
            String albumId = parcel.readString();
            String flowTypeTemp = parcel.readString();
            // Enum.valueOf throws IllegalArgumentException when the stored name matches no
            // FlowType constant, for example after a constant is renamed between writing and
            // reading.
            FlowType enumName = flowTypeTemp == null?null:Enum.valueOf(FlowType.class, flowTypeTemp);
            AlbumDetailsScreen screen = AlbumDetailsScreen.create(albumId,enumName);
            // The instance is stored under both the reader's reservation and the writer's key, so
            // a later bare key in the same parcel resolves to this same object.
            identityCollection.put(reservation, screen);
            identityCollection.put(identity, screen);
            return screen;
        }
    }
}
