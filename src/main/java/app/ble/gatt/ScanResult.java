/*
 * Holds what the scan callback pulls from an accepted advertisement. BleDeviceManager's handler
 * receives it and adds it to found. It parcels six fields in one fixed order.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

/** A device an LE scan accepted, as the scan callback reads it from the advertisement. */
public class ScanResult implements Parcelable {
    public static final Parcelable.Creator<ScanResult> CREATOR = new ScanResultCreator();

    public String deviceName;
    public String broadcastId;
    public String model;
    public String[] serviceUuids;
    public String protocolName;
    /** The leading digit of the broadcast name: 0 a device sending data, 1 one in pairing mode. */
    public int type;

    /**
     * Leaves every field at its default so the scan callback can fill them one by one.
     */
    public ScanResult() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, broadcast id, model, service UUIDs,
     * protocol, type.
     */
    public ScanResult(Parcel in) {
        deviceName = in.readString();
        broadcastId = in.readString();
        model = in.readString();
        // Pairs with writeStringArray. A null array comes back as null, not as an empty array.
        serviceUuids = in.createStringArray();
        protocolName = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceName);
        out.writeString(broadcastId);
        out.writeString(model);
        out.writeStringArray(serviceUuids);
        out.writeString(protocolName);
        out.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
