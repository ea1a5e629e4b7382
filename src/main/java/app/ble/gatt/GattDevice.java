/*
 * Carries a device's name and address across a Parcel. The constructor reads the fields in the
 * same order writeToParcel writes them.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

/** A GATT server device: its name and address (the top GattLevel, DEVICE). */
public class GattDevice implements Parcelable {
    /**
     * Android finds a Parcelable's creator through this static CREATOR field when it unparcels.
     */
    public static final Parcelable.Creator<GattDevice> CREATOR = new GattDeviceCreator();

    public String name;
    public String address;

    /**
     * The read order must match writeToParcel (name, then address), or the fields swap.
     */
    public GattDevice(Parcel in) {
        name = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
