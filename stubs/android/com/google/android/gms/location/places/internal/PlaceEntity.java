// Stand-in for the Places API place picker (com.google.android.gms.location.places), which no
// registry here serves (play-services-places is not served) and which needs the Google Play
// services app: the picker hands back the place that a test or run sets with
// PlacePicker.setPickedPlace. Only the members the app calls.
package com.google.android.gms.location.places.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/** The place the picker hands back inside its result intent. */
public final class PlaceEntity implements Place, SafeParcelable {
    public static final Parcelable.Creator<PlaceEntity> CREATOR = new Parcelable.Creator<PlaceEntity>() {
        @Override
        public PlaceEntity createFromParcel(Parcel in) {
            String address = in.readString();
            LatLng latLng = in.readParcelable(LatLng.class.getClassLoader());
            return new PlaceEntity(address, latLng);
        }

        @Override
        public PlaceEntity[] newArray(int size) {
            return new PlaceEntity[size];
        }
    };

    private final String address;
    private final LatLng latLng;

    /** Stand-in only: the place a test or run hands to the picker. */
    public PlaceEntity(CharSequence address, LatLng latLng) {
        this.address = address == null ? "" : address.toString();
        this.latLng = latLng;
    }

    @Override
    public CharSequence getAddress() {
        return address;
    }

    @Override
    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeParcelable(latLng, flags);
    }
}
