/*
 * Reacts to a spinner choice by moving the activity's gender spinner to the same position,
 * checking one of three radio buttons and storing that radio's label as the activity's gender.
 * Positions 0, 3 and 6 map to one radio, 1, 2, 4 and 5 to another, and 7 to the third. Any other
 * position leaves the radios and gender unchanged.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.cyvitia.TakeNewAppointmentActivity;

public class AppointmentSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final TakeNewAppointmentActivity activity;

    public AppointmentSpinnerListener(TakeNewAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int selectedGender, long id) {
        // Keeps the activity's gender spinner at the position reported by this callback, whichever
        // spinner raised it.
        activity.genderSpinner.setSelection(selectedGender);

        switch (selectedGender) {
            case 0:
            case 3:
            case 6:
                // The radio passed last to selectRadio is the one whose label becomes gender, so
                // position 0 stores the male radio's text.
                activity.selectRadio(activity.femaleRadio, activity.otherRadio, activity.maleRadio);
                activity.gender = activity.maleRadio.getText().toString();
                break;
            case 1:
            case 2:
            case 4:
            case 5:
                // Same pattern with the order reversed: position 4, for example, stores the female
                // radio's text.
                activity.selectRadio(activity.maleRadio, activity.otherRadio, activity.femaleRadio);
                activity.gender = activity.femaleRadio.getText().toString();
                break;
            // Like the other cases, gender takes the text of the checked radio.
            case 7:
                activity.maleRadio.setChecked(false);
                activity.femaleRadio.setChecked(false);
                activity.otherRadio.setChecked(true);
                activity.gender = activity.otherRadio.getText().toString();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
