/*
 * Keeps the gender radio buttons in step with a spinner selection on the registration screen and
 * stores the matching radio's label text in registration.gender. Positions 0, 3 and 6 map to
 * maleRadio, 1, 2, 4 and 5 to femaleRadio, and 7 to otherRadio.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class RadioSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    public final RegistrationNew registration;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        registration.genderSpinner.setSelection(position);
        // Positions above 7 match no case, leaving the radios and gender as they were;
        // onNothingSelected likewise changes nothing.
        switch (position) {
            case 0:
            case 3:
            case 6:
                registration.selectOnly(
                        registration.femaleRadio,
                        registration.otherRadio,
                        registration.maleRadio
                );

                // The label text, not the position, becomes gender, so renaming a radio changes
                // the stored value; position 3, for example, stores maleRadio's text.
                registration.gender = ((RadioButton)registration.maleRadio).getText().toString();
                break;
            case 1:
            case 2:
            case 4:
            case 5:
                registration.selectOnly(
                        registration.maleRadio,
                        registration.otherRadio,
                        registration.femaleRadio
                );

                registration.gender = ((RadioButton)registration.femaleRadio).getText().toString();
                break;
            // Position 7 takes gender from the other radio's label.
            case 7:
                // Unlike the other cases, the three radios are set directly here rather than
                // through selectOnly.
                registration.maleRadio.setChecked(false);
                registration.femaleRadio.setChecked(false);
                registration.otherRadio.setChecked(true);
                registration.gender = ((RadioButton)registration.otherRadio).getText().toString();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public RadioSpinnerSelectListener(RegistrationNew registration) {
        this.registration = registration;
    }
}
