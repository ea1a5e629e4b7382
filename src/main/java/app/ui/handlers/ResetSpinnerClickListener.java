/*
 * Resets gender to the spinner's first entry: selectOnly gets the radios in the order
 * RadioSpinnerSelectListener uses for position 0, then genderSpinner moves to position 0.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class ResetSpinnerClickListener implements View.OnClickListener {
    public final RegistrationNew registration;

    @Override
    public void onClick(View v) {
        registration.selectOnly(registration.femaleRadio, registration.otherRadio, registration.maleRadio);
        registration.genderSpinner.setSelection(0);
    }

    public ResetSpinnerClickListener(RegistrationNew registration) {
        this.registration = registration;
    }
}
