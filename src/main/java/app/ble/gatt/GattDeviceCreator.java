/*
 * Rebuilds GattDevice objects by passing the Parcel to GattDevice's Parcel constructor, and
 * allocates null-filled GattDevice arrays of the requested size.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class GattDeviceCreator implements Parcelable.Creator<GattDevice> {
    @Override
    public GattDevice createFromParcel(Parcel in) {
        return new GattDevice(in);
    }

    @Override
    public GattDevice[] newArray(int size) {
        return new GattDevice[size];
    }
}
