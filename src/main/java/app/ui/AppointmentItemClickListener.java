/*
 * Handler for the place suggestion list of the new appointment screen. The position must index the
 * same placeSuggestions list that the suggestions show.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyvitia.TakeNewAppointmentActivity;

/**
 * Takes the area and city of the tapped place suggestion for the new appointment's patient.
 */
public class AppointmentItemClickListener implements AdapterView.OnItemClickListener {
    public final TakeNewAppointmentActivity activity;

    public AppointmentItemClickListener(TakeNewAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlacePrediction place = activity.placeSuggestions.get(position);
        activity.area = place.area;
        // A missing city becomes an empty string, while area is copied as it is, null included.
        activity.city = place.city == null ? "" : place.city;
    }
}
