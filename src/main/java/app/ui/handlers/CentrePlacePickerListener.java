/*
 * Opens the Play Services place picker from the centre details screen. It starts the picker for a
 * result under the activity's placePickerRequest code, so the activity's result handling can match
 * the reply. If Play Services is missing or needs repair, the builder throws and the tap does
 * nothing.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.CentreDetailActivity;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class CentrePlacePickerListener implements View.OnClickListener{
    public final CentreDetailActivity activity;

    public CentrePlacePickerListener(CentreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new PlacePicker.IntentBuilder().build(activity);
            activity.startActivityForResult(intent, activity.placePickerRequest);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            // Picker unavailable: nothing is opened
        }
    }
}
