/*
 * Selects the spinner's second entry: selectOnly gets the radios in the order
 * RadioSpinnerSelectListener uses for position 1, then genderSpinner moves to position 1.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class SelectSecondOptionClickListener implements View.OnClickListener {
    public final RegistrationNew registration;

    @Override
    public void onClick(View v) {
        registration.selectOnly(registration.maleRadio, registration.otherRadio, registration.femaleRadio);
        registration.genderSpinner.setSelection(1);
    }

    public SelectSecondOptionClickListener(RegistrationNew registration) {
        this.registration = registration;
    }
}
