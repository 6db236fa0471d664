/*
 * Turns a KioskStepsScreen into an Android Parcel entry and back. The entry is an int identity
 * key, followed, for the first occurrence only, by the name of the screen's FlowType. The screen
 * is rebuilt from that name through KioskStepsScreen.create. A shared IdentityCollection lets a
 * second occurrence in the same pass be written and read as just its key. The reader must read the
 * same values in the same order the writer wrote them.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.kiosk;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrilin.kodakmomentssdk.navigation.screen.imagepicker.FlowType;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class KioskStepsScreen$$Parcelable implements Parcelable, ParcelWrapper<KioskStepsScreen> {
    private KioskStepsScreen kioskStepsScreen;

    /**
     * A new IdentityCollection per parcel keeps keys from one parcel out of another.
     */
    public static final Parcelable.Creator<KioskStepsScreen$$Parcelable> CREATOR = new Parcelable.Creator<KioskStepsScreen$$Parcelable>() {
        public KioskStepsScreen$$Parcelable createFromParcel(Parcel parcel) {
            return new KioskStepsScreen$$Parcelable(KioskStepsScreen$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public KioskStepsScreen$$Parcelable[] newArray(int size) {
            return new KioskStepsScreen$$Parcelable[size];
        }
    };

    public KioskStepsScreen$$Parcelable(KioskStepsScreen screen) {
        kioskStepsScreen = screen;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(kioskStepsScreen, parcel, flags, new IdentityCollection());
    }

    public static void write(KioskStepsScreen screen, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A key other than -1 means the flow name is already in the parcel, so it is not written
        // again.
        int identity = identityCollection.getKey(screen);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(screen));
            FlowType flowType = screen.getFlowType();
            // Only the constant's name is stored, so reading depends on names, not declaration
            // order. A null flow type becomes a null string.
            String flowTypeTemp = flowType == null?null:flowType.name();
            parcel.writeString(flowTypeTemp);
        }

    }

    public KioskStepsScreen getParcel() {
        return kioskStepsScreen;
    }

    public static KioskStepsScreen read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if(identityCollection.containsKey(identity)) {
            // A reserved key belongs to a screen whose read has not finished, so it cannot be
            // returned and an exception is thrown.
            if(identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (KioskStepsScreen)identityCollection.get(identity);
            }
        } else {
            int reservation = identityCollection.reserve();
            String flowTypeTemp = parcel.readString();
            // valueOf throws IllegalArgumentException when no FlowType constant carries the stored
            // name. A null string yields a null flow type without any lookup.
            Enum flowType = flowTypeTemp == null?null:Enum.valueOf(FlowType.class, flowTypeTemp);
            KioskStepsScreen screen = KioskStepsScreen.create((FlowType)flowType);
            // Filing the screen under both the reservation and the writer's key makes later bare
            // keys in this parcel return the same instance.
            identityCollection.put(reservation, screen);
            identityCollection.put(identity, screen);
            return screen;
        }
    }
}
