/*
 * Wraps a DevToolScreen for passing through an Android Parcel. writeToParcel and CREATOR each
 * create a fresh IdentityCollection and defer to the static write and read. The parcel carries
 * only an identity per screen. A first-seen id is rebuilt with create(), and a repeated id yields
 * the instance already made.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.devtool;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DevToolScreen$$Parcelable
    implements Parcelable, ParcelWrapper<DevToolScreen>
{

  private DevToolScreen screen$$0;

  /**
   * Android reflects on this exact public static field when unparceling.
   */
  public final static Parcelable.Creator<DevToolScreen$$Parcelable> CREATOR = new Parcelable.Creator<DevToolScreen$$Parcelable>()
  {


    @Override
    public DevToolScreen$$Parcelable createFromParcel(Parcel parcel$$0)
    {
      return new DevToolScreen$$Parcelable(DevToolScreen$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    @Override
    public DevToolScreen$$Parcelable[] newArray(int size)
    {
      return new DevToolScreen$$Parcelable[size];
    }

  }
;

  public DevToolScreen$$Parcelable(DevToolScreen screen$$2)
  {
    screen$$0 = screen$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$1, int flags)
  {
    DevToolScreen$$Parcelable.write(screen$$0, parcel$$1, flags, new IdentityCollection());
  }

  public static void write(DevToolScreen screen$$3, Parcel parcel$$2, int flags, IdentityCollection identityMap)
  {
    // -1 from getKey means first occurrence; otherwise only the prior identity is emitted.
    int identity = identityMap.getKey(screen$$3);
    if (identity != -1) {
      parcel$$2 .writeInt(identity);
    } else {
      // The new identity from put is written alone, as the screen holds no fields.
      parcel$$2 .writeInt(identityMap.put(screen$$3));
    }
  }

  @Override
  public DevToolScreen getParcel()
  {
    return screen$$0;
  }

  public static DevToolScreen read(Parcel parcel$$3, IdentityCollection identityMap)
  {
    int id;
    id = parcel$$3.readInt();
    // Known ids return the instance built earlier in this pass.
    if (identityMap.containsKey(id))
    {
      // A reserved id is mid-construction, so it is rejected as a loop.
      if (identityMap.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return ((DevToolScreen) identityMap.get(id));
      }
    }
    int key = identityMap.reserve();
    DevToolScreen screen$$1 = DevToolScreen.create();
    // Mapping both keys to the new screen lets repeated ids resolve to it.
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
