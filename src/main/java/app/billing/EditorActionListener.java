/*
 * Editor-action handler for the registration form: the keyboard's Next action moves focus to the
 * age field. It returns true for every action, so the TextView's default action handling never
 * runs.
 */
package app.billing;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class EditorActionListener implements TextView.OnEditorActionListener {
    public final PatientRegistrationFragment owner;

    public EditorActionListener(PatientRegistrationFragment patientRegistrationFragment) {
        this.owner = patientRegistrationFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            owner.ageField.requestFocus();
        }
        return true;
    }
}
