/*
 * Carries a DevToolLoginScreen through an Android Parcel. Both instance entry points open a new
 * IdentityCollection and hand off to the static write and read. Only an identity integer is stored
 * for each screen. On reading, a new id produces a fresh screen from create(), while a repeated id
 * returns the screen built first.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.devtool;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DevToolLoginScreen$$Parcelable
    implements Parcelable, ParcelWrapper<DevToolLoginScreen>
{

  private DevToolLoginScreen screen$$0;

  /**
   * Must remain public, static and named CREATOR, because that is how Android locates the factory
   * for this Parcelable.
   */
  public final static Parcelable.Creator<DevToolLoginScreen$$Parcelable> CREATOR = new Parcelable.Creator<DevToolLoginScreen$$Parcelable>()
  {


    @Override
    public DevToolLoginScreen$$Parcelable createFromParcel(Parcel parcel$$0)
    {
      return new DevToolLoginScreen$$Parcelable(DevToolLoginScreen$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    @Override
    public DevToolLoginScreen$$Parcelable[] newArray(int size)
    {
      return new DevToolLoginScreen$$Parcelable[size];
    }

  }
;

  public DevToolLoginScreen$$Parcelable(DevToolLoginScreen screen$$2)
  {
    screen$$0 = screen$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$1, int flags)
  {
    DevToolLoginScreen$$Parcelable.write(screen$$0, parcel$$1, flags, new IdentityCollection());
  }

  public static void write(DevToolLoginScreen screen$$3, Parcel parcel$$2, int flags, IdentityCollection identityMap)
  {
    // -1 marks a screen not yet written with this collection; any other key is reused so
    // duplicates collapse to one instance on read.
    int identity = identityMap.getKey(screen$$3);
    if (identity != -1) {
      parcel$$2 .writeInt(identity);
    } else {
      // No fields follow the identity, since the screen stores none.
      parcel$$2 .writeInt(identityMap.put(screen$$3));
    }
  }

  @Override
  public DevToolLoginScreen getParcel()
  {
    return screen$$0;
  }

  public static DevToolLoginScreen read(Parcel parcel$$3, IdentityCollection identityMap)
  {
    int id;
    id = parcel$$3.readInt();
    // A repeated id resolves to the cached screen.
    if (identityMap.containsKey(id))
    {
      // A reserved id is one still under construction, so this is treated as an instance loop and
      // rejected.
      if (identityMap.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return ((DevToolLoginScreen) identityMap.get(id));
      }
    }
    int key = identityMap.reserve();
    DevToolLoginScreen screen$$1 = DevToolLoginScreen.create();
    // Both the reserved key and the parcel id point at the new screen, so later reads of that id
    // reuse it.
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
