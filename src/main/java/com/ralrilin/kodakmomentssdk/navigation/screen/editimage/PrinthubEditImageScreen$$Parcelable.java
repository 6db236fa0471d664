/*
 * Carries a PrinthubEditImageScreen through an Android Parcel. On first occurrence it writes an
 * identity number, the product id and the edited photo id. writeToParcel and CREATOR each open a
 * new IdentityCollection and delegate to the static write and read, which callers may share across
 * a larger graph. Read rebuilds the screen with create() from the two strings, and returns the
 * already-built instance for a repeated id.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.editimage;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PrinthubEditImageScreen$$Parcelable
    implements Parcelable, ParcelWrapper<PrinthubEditImageScreen>
{

  private PrinthubEditImageScreen screen$$0;

  /**
   * Android requires this exact public static CREATOR field to unparcel the wrapper.
   */
  public final static Parcelable.Creator<PrinthubEditImageScreen$$Parcelable> CREATOR = new Parcelable.Creator<PrinthubEditImageScreen$$Parcelable>()
  {


    @Override
    public PrinthubEditImageScreen$$Parcelable createFromParcel(Parcel parcel$$0)
    {
      return new PrinthubEditImageScreen$$Parcelable(PrinthubEditImageScreen$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    @Override
    public PrinthubEditImageScreen$$Parcelable[] newArray(int size)
    {
      return new PrinthubEditImageScreen$$Parcelable[size];
    }

  }
;

  public PrinthubEditImageScreen$$Parcelable(PrinthubEditImageScreen screen$$2)
  {
    screen$$0 = screen$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$1, int flags)
  {
    PrinthubEditImageScreen$$Parcelable.write(screen$$0, parcel$$1, flags, new IdentityCollection());
  }

  public static void write(PrinthubEditImageScreen screen$$3, Parcel parcel$$2, int flags, IdentityCollection identityMap)
  {
    int identity = identityMap.getKey(screen$$3);
    // Repeated screens write only their earlier identity, so the reader restores one instance
    // instead of two copies.
    if (identity != -1) {
      parcel$$2 .writeInt(identity);
    } else {
      // Only a first occurrence writes the string pair after its identity, product id first, and
      // read must consume it in that order.
      parcel$$2 .writeInt(identityMap.put(screen$$3));
      parcel$$2 .writeString(screen$$3.getProductId());
      parcel$$2 .writeString(screen$$3.getEditedPhotoId());
    }
  }

  @Override
  public PrinthubEditImageScreen getParcel()
  {
    return screen$$0;
  }

  public static PrinthubEditImageScreen read(Parcel parcel$$3, IdentityCollection identityMap)
  {
    int id;
    id = parcel$$3.readInt();
    // A repeated id skips the strings, which were written only once, and returns the cached
    // screen.
    if (identityMap.containsKey(id))
    {
      if (identityMap.isReserved(id)) {
        // A reserved id means this screen is still being constructed, which indicates a cycle the
        // reader cannot complete.
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return ((PrinthubEditImageScreen) identityMap.get(id));
      }
    }
    int key = identityMap.reserve();
    // With left-to-right argument evaluation, the first string read is productId and the second
    // editedPhotoId, matching write; reordering either side swaps the values.
    PrinthubEditImageScreen screen$$1 = PrinthubEditImageScreen.create(parcel$$3.readString(), parcel$$3.readString());
    // Both the reserved key and the parcel id now map to this screen, so later references resolve
    // to it.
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
