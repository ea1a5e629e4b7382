/*
 * Click handler that passes the three gender radio buttons to selectOneOfThree in this order and
 * resets titleSpinner to its first entry.
 */
package app.billing;

import android.view.View;

public class SpinnerResetClickListener implements View.OnClickListener {
    public final PatientRegistrationFragment fragment;

    public SpinnerResetClickListener(PatientRegistrationFragment patientRegistrationFragment) {
        this.fragment = patientRegistrationFragment;
    }

    public void onClick(View view) {
        fragment.selectOneOfThree(fragment.femaleRadio, fragment.otherRadio, fragment.maleRadio);
        fragment.titleSpinner.setSelection(0);
    }
}
