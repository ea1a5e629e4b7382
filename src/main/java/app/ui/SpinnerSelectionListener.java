/*
 * Copies a spinner's newly selected position onto the activity's patientTypeSpinner, so the same
 * index is selected there whatever items it holds; clearing the selection does nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyvitia.TakeNewAppointmentActivity;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final TakeNewAppointmentActivity activity;

    public SpinnerSelectionListener(TakeNewAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.patientTypeSpinner.setSelection(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
