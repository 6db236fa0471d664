/*
 * Wraps a SingleSurfaceProductScreen so Android can pass it through a Parcel. It writes the
 * screen's photo id and edited product id, and rebuilds the screen from them. writeToParcel and
 * CREATOR.createFromParcel each start a fresh IdentityCollection and hand off to the static write
 * and read. Those use the collection to emit a back-reference int in place of an instance already
 * seen in the same pass. read must consume the fields in exactly the order write produced them.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.singlesurfacebuilder;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class SingleSurfaceProductScreen$$Parcelable
		implements Parcelable, ParcelWrapper<SingleSurfaceProductScreen> {
  /**
   * The wrapped screen, returned as is by getParcel and written by writeToParcel.
   */
  private SingleSurfaceProductScreen singleSurfaceProductScreen$$0;

  public SingleSurfaceProductScreen$$Parcelable(SingleSurfaceProductScreen singleSurfaceProductScreen$$2) {
    singleSurfaceProductScreen$$0 = singleSurfaceProductScreen$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(singleSurfaceProductScreen$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(SingleSurfaceProductScreen singleSurfaceProductScreen$$1, Parcel parcel$$1, int flags, IdentityCollection identitySet$$0) {
    // The code treats -1 as not yet written in this pass; any other value is the id given earlier,
    // so only that int goes out.
    int identity$$0 = identitySet$$0.getKey(singleSurfaceProductScreen$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // The id returned by put goes first so read can look it up, then the two strings in the
      // order read consumes them.
      parcel$$1.writeInt(identitySet$$0.put(singleSurfaceProductScreen$$1));
      parcel$$1.writeString(singleSurfaceProductScreen$$1.getPhotoId());
      parcel$$1.writeString(singleSurfaceProductScreen$$1.getEditedProductId());
    }
  }

  @Override
  public SingleSurfaceProductScreen getParcel() {
    return singleSurfaceProductScreen$$0;
  }

  public static final Creator<SingleSurfaceProductScreen$$Parcelable> CREATOR = new Creator<SingleSurfaceProductScreen$$Parcelable>() {
    @Override
    public SingleSurfaceProductScreen$$Parcelable[] newArray(int size$$0) {
      return new SingleSurfaceProductScreen$$Parcelable[size$$0];
    }

    @Override
    public SingleSurfaceProductScreen$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new SingleSurfaceProductScreen$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }
  };

  public static SingleSurfaceProductScreen read(Parcel parcel$$4, IdentityCollection identitySet$$1) {
    int identity$$1 = parcel$$4.readInt();
    // A known id means the stream holds only a back-reference, so the stored instance is returned
    // and no strings are read.
    if (identitySet$$1.containsKey(identity$$1)) {
      // A reserved id belongs to an instance still being built higher up this same read, so it
      // cannot be returned yet and reading stops.
      if (identitySet$$1.isReserved(identity$$1)) { throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."); }
      return (SingleSurfaceProductScreen) identitySet$$1.get(identity$$1);
    }
    // Reserving a slot before building marks this instance as in progress for the check above.
    int generated_identity$$0 = identitySet$$1.reserve();
    // Java evaluates arguments left to right, so the first string read becomes the photo id and
    // the second the product id, matching write.
    SingleSurfaceProductScreen singleSurfaceProductScreen$$3 = SingleSurfaceProductScreen.create(parcel$$4.readString(), parcel$$4.readString());
    // Both the reserved slot and the id taken from the stream map to the new instance, so later
    // back-references to either resolve to it.
    identitySet$$1.put(generated_identity$$0, singleSurfaceProductScreen$$3);
    identitySet$$1.put(identity$$1, singleSurfaceProductScreen$$3);
    return singleSurfaceProductScreen$$3;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
