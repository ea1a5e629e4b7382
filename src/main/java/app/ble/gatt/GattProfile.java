/*
 * Carries a device's address and its full list of GATT nodes across a Parcel. Each node is written
 * and read by GattNode's own parcel code.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The GATT tree of one device (by address): its nodes. */
public class GattProfile implements Parcelable {
    public static final Parcelable.Creator<GattProfile> CREATOR = new GattProfileCreator();

    public String address;
    /**
     * Starts empty so that the parcel constructor can fill it in place.
     */
    public List<GattNode> nodes = new ArrayList<>();

    public GattProfile(Parcel in) {
        address = in.readString();
        // Appends to the list created by the field initializer, using GattNode.CREATOR for each
        // element that writeTypedList wrote.
        in.readTypedList(nodes, GattNode.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(address);
        out.writeTypedList(nodes);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
