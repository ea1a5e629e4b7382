/*
 * Carries one GATT node across a Parcel as its UUID text plus its level. The level travels as its
 * enum ordinal.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

/** One node of a device's GATT tree: a service, characteristic or descriptor by its UUID. */
public class GattNode implements Parcelable {
    public static final Parcelable.Creator<GattNode> CREATOR = new GattNodeCreator();

    public String uuid;
    public GattLevel level;

    public GattNode(Parcel in) {
        uuid = in.readString();
        // The level comes back as an index into GattLevel.values(). Reordering GattLevel changes
        // what parceled data means, and an index out of range throws.
        level = GattLevel.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uuid);
        // A null level throws here, so every node needs a level before it is parceled.
        out.writeInt(level.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
