/*
 * Lets an OrderSummaryContactDetailsScreen cross an Android Parcel by wrapping it. writeToParcel
 * and CREATOR each start a fresh IdentityCollection and delegate to the static write and read
 * methods. Callers parceling a larger object graph can invoke those methods with one shared
 * collection instead. Only an integer identity goes into the parcel, so reading rebuilds the
 * screen through create() rather than restoring any state. Writing the same identity for a
 * repeated object lets read return a single shared instance.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.contactdetails;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderSummaryContactDetailsScreen$$Parcelable
    implements Parcelable, ParcelWrapper<OrderSummaryContactDetailsScreen>
{

  private OrderSummaryContactDetailsScreen screen$$0;

  /**
   * Android looks this field up by name to rebuild the wrapper, so it must remain public, static
   * and named CREATOR.
   */
  public final static Parcelable.Creator<OrderSummaryContactDetailsScreen$$Parcelable> CREATOR = new Parcelable.Creator<OrderSummaryContactDetailsScreen$$Parcelable>()
  {


    @Override
    public OrderSummaryContactDetailsScreen$$Parcelable createFromParcel(Parcel parcel$$0)
    {
      // Each unparcel starts a new identity collection, so ids from earlier parcels can never
      // match here.
      return new OrderSummaryContactDetailsScreen$$Parcelable(OrderSummaryContactDetailsScreen$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    @Override
    public OrderSummaryContactDetailsScreen$$Parcelable[] newArray(int size)
    {
      return new OrderSummaryContactDetailsScreen$$Parcelable[size];
    }

  }
;

  public OrderSummaryContactDetailsScreen$$Parcelable(OrderSummaryContactDetailsScreen screen$$2)
  {
    screen$$0 = screen$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$1, int flags)
  {
    OrderSummaryContactDetailsScreen$$Parcelable.write(screen$$0, parcel$$1, flags, new IdentityCollection());
  }

  public static void write(OrderSummaryContactDetailsScreen screen$$3, Parcel parcel$$2, int flags, IdentityCollection identityMap)
  {
    // getKey gives -1 for a screen not yet written in this pass; otherwise the earlier identity is
    // repeated, and the reader maps it back to the instance it already built.
    int identity = identityMap.getKey(screen$$3);
    if (identity != -1) {
      parcel$$2 .writeInt(identity);
    } else {
      // put registers the screen and returns its new identity; nothing else follows, because this
      // screen puts no fields in the parcel.
      parcel$$2 .writeInt(identityMap.put(screen$$3));
    }
  }

  @Override
  public OrderSummaryContactDetailsScreen getParcel()
  {
    return screen$$0;
  }

  public static OrderSummaryContactDetailsScreen read(Parcel parcel$$3, IdentityCollection identityMap)
  {
    int id;
    id = parcel$$3.readInt();
    // A known id means this screen was read earlier in the same pass.
    if (identityMap.containsKey(id))
    {
      // A reserved id belongs to an object whose construction has not finished, so returning it
      // would hand out an incomplete instance.
      if (identityMap.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return ((OrderSummaryContactDetailsScreen) identityMap.get(id));
      }
    }
    int key = identityMap.reserve();
    OrderSummaryContactDetailsScreen screen$$1 = OrderSummaryContactDetailsScreen.create();
    // Storing the instance under both the reserved key and the id read from the parcel lets any
    // later occurrence of that id return this same object.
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
