/*
 * Rebuilds GattProfile objects by passing the Parcel to GattProfile's Parcel constructor, and
 * allocates null-filled GattProfile arrays of the requested size.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class GattProfileCreator implements Parcelable.Creator<GattProfile> {
    @Override
    public GattProfile createFromParcel(Parcel in) {
        return new GattProfile(in);
    }

    @Override
    public GattProfile[] newArray(int size) {
        return new GattProfile[size];
    }
}
