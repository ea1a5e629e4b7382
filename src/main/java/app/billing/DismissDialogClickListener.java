package app.billing;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of the "Add Referral" dialog opened from PatientRegistrationFragment.
 *
 * Behavior: dismiss the held dialog immediately, discarding any unsaved input.
 */
public class DismissDialogClickListener implements View.OnClickListener {

    /**
     * Holds the dialog opened by AddReferralDialogClickListener; every opened dialog gets its own
     * listener instance.
     */
    private final Dialog dialog;

    public DismissDialogClickListener(PatientRegistrationFragment fragment, Dialog dialog) {
        // fragment is not used
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
