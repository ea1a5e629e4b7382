// Stand-in for the Places API place picker (com.google.android.gms.location.places), which no
// registry here serves (play-services-places is not served) and which needs the Google Play
// services app: the picker hands back the place that a test or run sets with
// PlacePicker.setPickedPlace. Only the members the app calls.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.places.internal.PlaceEntity;

/** Opens the map on which the user picks a place. */
public class PlacePicker {
    private static PlaceEntity picked;

    /** Stand-in only: the place the user picks next (a test or run sets it; null picks none). */
    public static void setPickedPlace(PlaceEntity place) {
        picked = place;
    }

    public static class IntentBuilder {
        public IntentBuilder() {
        }

        /** The picker's intent; its result carries the picked place under "selected_place". */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // Never throws here, whereas the library throws these when Google Play services is
            // missing or needs an update.
            Intent intent = new Intent("com.google.android.gms.location.places.ui.PICK_PLACE");
            if (picked != null) {
                SafeParcelableSerializer.serializeToIntentExtra(picked, intent, "selected_place");
            }
            return intent;
        }
    }
}
