/*
 * Wraps a SettingsContactDetailsScreen so it can be written to and rebuilt from an Android Parcel.
 * The instance methods each open a new IdentityCollection and call the static write and read,
 * which can also share one collection across a larger graph. The parcel holds only an identity
 * number per screen. Reading therefore calls create() for a fresh screen, or returns the instance
 * already built for that number.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.contactdetails;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SettingsContactDetailsScreen$$Parcelable
    implements Parcelable, ParcelWrapper<SettingsContactDetailsScreen>
{

  private SettingsContactDetailsScreen screen$$0;

  /**
   * The platform finds this field by its exact name when unparceling, so renaming or making it
   * non-static breaks restoration.
   */
  public final static Parcelable.Creator<SettingsContactDetailsScreen$$Parcelable> CREATOR = new Parcelable.Creator<SettingsContactDetailsScreen$$Parcelable>()
  {


    @Override
    public SettingsContactDetailsScreen$$Parcelable createFromParcel(Parcel parcel$$0)
    {
      return new SettingsContactDetailsScreen$$Parcelable(SettingsContactDetailsScreen$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    @Override
    public SettingsContactDetailsScreen$$Parcelable[] newArray(int size)
    {
      return new SettingsContactDetailsScreen$$Parcelable[size];
    }

  }
;

  public SettingsContactDetailsScreen$$Parcelable(SettingsContactDetailsScreen screen$$2)
  {
    screen$$0 = screen$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$1, int flags)
  {
    SettingsContactDetailsScreen$$Parcelable.write(screen$$0, parcel$$1, flags, new IdentityCollection());
  }

  public static void write(SettingsContactDetailsScreen screen$$3, Parcel parcel$$2, int flags, IdentityCollection identityMap)
  {
    // A result of -1 means the screen is new to this collection; a seen screen is written only as
    // its earlier identity.
    int identity = identityMap.getKey(screen$$3);
    if (identity != -1) {
      parcel$$2 .writeInt(identity);
    } else {
      // The identity returned by put is the only data written, since the screen carries no fields.
      parcel$$2 .writeInt(identityMap.put(screen$$3));
    }
  }

  @Override
  public SettingsContactDetailsScreen getParcel()
  {
    return screen$$0;
  }

  public static SettingsContactDetailsScreen read(Parcel parcel$$3, IdentityCollection identityMap)
  {
    int id;
    id = parcel$$3.readInt();
    // An id seen before in this read pass returns the cached instance instead of building another.
    if (identityMap.containsKey(id))
    {
      // A still-reserved id signals a construction cycle, which cannot be resolved, so reading
      // stops with an exception.
      if (identityMap.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return ((SettingsContactDetailsScreen) identityMap.get(id));
      }
    }
    int key = identityMap.reserve();
    SettingsContactDetailsScreen screen$$1 = SettingsContactDetailsScreen.create();
    // Registering under both keys maps later references to the parcel id onto this one instance.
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
