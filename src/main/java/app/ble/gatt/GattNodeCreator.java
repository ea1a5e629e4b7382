/*
 * Recreates GattNode instances by handing the Parcel to GattNode's constructor, and returns
 * null-filled GattNode arrays on request.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class GattNodeCreator implements Parcelable.Creator<GattNode> {
    @Override
    public GattNode createFromParcel(Parcel in) {
        return new GattNode(in);
    }

    @Override
    public GattNode[] newArray(int size) {
        return new GattNode[size];
    }
}
