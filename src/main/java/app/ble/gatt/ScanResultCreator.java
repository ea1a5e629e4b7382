/*
 * Rebuilds ScanResult objects by passing the Parcel to ScanResult's Parcel constructor, and
 * allocates null-filled ScanResult arrays of the requested size.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanResultCreator implements Parcelable.Creator<ScanResult> {
    @Override
    public ScanResult createFromParcel(Parcel in) {
        return new ScanResult(in);
    }

    @Override
    public ScanResult[] newArray(int size) {
        return new ScanResult[size];
    }
}
