/*
 * Moves an EditImageScreen through an Android Parcel. The parcel holds an identity number plus two
 * strings, the product id and the edited photo id. The instance methods each open a fresh
 * IdentityCollection and call the static write and read, which must keep those strings in the same
 * order. Read rebuilds the screen with create(), or returns the instance already built when an id
 * repeats.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.editimage;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class EditImageScreen$$Parcelable
    implements Parcelable, ParcelWrapper<EditImageScreen>
{

  private EditImageScreen screen$$0;

  /**
   * The platform finds this public static factory by the name CREATOR.
   */
  public final static Parcelable.Creator<EditImageScreen$$Parcelable> CREATOR = new Parcelable.Creator<EditImageScreen$$Parcelable>()
  {


    @Override
    public EditImageScreen$$Parcelable createFromParcel(Parcel parcel$$0)
    {
      return new EditImageScreen$$Parcelable(EditImageScreen$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    @Override
    public EditImageScreen$$Parcelable[] newArray(int size)
    {
      return new EditImageScreen$$Parcelable[size];
    }

  }
;

  public EditImageScreen$$Parcelable(EditImageScreen screen$$2)
  {
    screen$$0 = screen$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$1, int flags)
  {
    EditImageScreen$$Parcelable.write(screen$$0, parcel$$1, flags, new IdentityCollection());
  }

  public static void write(EditImageScreen screen$$3, Parcel parcel$$2, int flags, IdentityCollection identityMap)
  {
    int identity = identityMap.getKey(screen$$3);
    // A screen already written in this pass is emitted as its identity only, with no strings.
    if (identity != -1) {
      parcel$$2 .writeInt(identity);
    } else {
      // On first occurrence, the identity is followed by exactly two strings; read consumes them
      // in this same order.
      parcel$$2 .writeInt(identityMap.put(screen$$3));
      parcel$$2 .writeString(screen$$3.getProductId());
      parcel$$2 .writeString(screen$$3.getEditedPhotoId());
    }
  }

  @Override
  public EditImageScreen getParcel()
  {
    return screen$$0;
  }

  public static EditImageScreen read(Parcel parcel$$3, IdentityCollection identityMap)
  {
    int id;
    id = parcel$$3.readInt();
    // A repeated id reads no strings, matching write, and returns the cached screen.
    if (identityMap.containsKey(id))
    {
      if (identityMap.isReserved(id)) {
        // A reserved id is still being constructed, so deserialization stops rather than return a
        // partial object.
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return ((EditImageScreen) identityMap.get(id));
      }
    }
    int key = identityMap.reserve();
    // Java evaluates arguments left to right, so the first readString becomes productId and the
    // second editedPhotoId, mirroring the write order; swapping either side silently exchanges the
    // two values.
    EditImageScreen screen$$1 = EditImageScreen.create(parcel$$3.readString(), parcel$$3.readString());
    // Registering under both keys makes later occurrences of this id return the same screen.
    identityMap.put(key, screen$$1);
    identityMap.put(id, screen$$1);
    return screen$$1;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

}
