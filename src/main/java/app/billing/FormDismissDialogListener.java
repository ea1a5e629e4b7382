/*
 * Click handler that dismisses its dialog; the registration fragment argument is accepted but not
 * stored.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

public class FormDismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public FormDismissDialogListener(PatientRegistrationFragment patientRegistrationFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
