/*
 * Rebuilds GattTarget objects by passing the Parcel to GattTarget's Parcel constructor, and
 * allocates null-filled GattTarget arrays of the requested size.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class GattTargetCreator implements Parcelable.Creator<GattTarget> {
    @Override
    public GattTarget createFromParcel(Parcel in) {
        return new GattTarget(in);
    }

    @Override
    public GattTarget[] newArray(int size) {
        return new GattTarget[size];
    }
}
