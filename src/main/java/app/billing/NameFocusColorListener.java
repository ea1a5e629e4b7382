/*
 * Focus handler on the registration form that colours addReferralLabel #ffcc00 while the watched
 * view has focus. It switches the label to #818181 once focus is lost.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class NameFocusColorListener implements View.OnFocusChangeListener {

    public final PatientRegistrationFragment owner;

    public NameFocusColorListener(PatientRegistrationFragment patientRegistrationFragment) {
        this.owner = patientRegistrationFragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        owner.addReferralLabel.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
