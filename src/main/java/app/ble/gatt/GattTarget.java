/*
 * Names one characteristic on one device (address, service UUID, characteristic UUID) so it can be
 * passed across a Parcel. The three strings are written and read in one fixed order.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

/** A characteristic to read or write: the service and characteristic UUIDs on one device. */
public class GattTarget implements Parcelable {
    public static final Parcelable.Creator<GattTarget> CREATOR = new GattTargetCreator();

    public String address;
    public String serviceUuid;
    public String characteristicUuid;

    /**
     * Reads address, then service, then characteristic, the same order writeToParcel uses.
     * Changing either side alone mixes up the UUIDs.
     */
    public GattTarget(Parcel in) {
        address = in.readString();
        serviceUuid = in.readString();
        characteristicUuid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(address);
        out.writeString(serviceUuid);
        out.writeString(characteristicUuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
