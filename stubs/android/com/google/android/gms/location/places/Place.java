// Stand-in for the Places API place picker (com.google.android.gms.location.places), which no
// registry here serves (play-services-places is not served) and which needs the Google Play
// services app: the picker hands back the place that a test or run sets with
// PlacePicker.setPickedPlace. Only the members the app calls.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/** A place picked on the map: its address and where it lies. */
public interface Place {
    CharSequence getAddress();

    LatLng getLatLng();
}
