/*
 * Mirrors every selection on the spinner it listens to onto patientTypeSpinner at the same
 * position; clearing the selection does nothing. Both spinners need the same item order for
 * positions to line up.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class SpinnerSyncSelectListener implements AdapterView.OnItemSelectedListener {
    public final RegistrationNew registration;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        registration.patientTypeSpinner.setSelection(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public SpinnerSyncSelectListener(RegistrationNew registration) {
        this.registration = registration;
    }
}
