/*
 * Validates and saves the referral form shown in a dialog. It copies the four text inputs onto the
 * registration screen, checks them, and only when nothing fails starts ReferralSaveTask and closes
 * the dialog. On failure the dialog stays open with error messages on the failing fields.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

import app.util.InputValidator;

public class RegistrationSubmitListener implements View.OnClickListener {
    private final RegistrationNew registration;
    private final Dialog dialog;

    public RegistrationSubmitListener(RegistrationNew registration, Dialog dialog) {
        this.registration = registration;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // All four inputs are read before validation.
        registration.referralNameText = registration.referralNameField.getText().toString();
        registration.referralContactText = registration.referralContactField.getText().toString();
        registration.referralEmailText = registration.referralEmailField.getText().toString();
        registration.referralAddressText = registration.referralAddressField.getText().toString();
        boolean cancelFlag = false;

        // The name is required, and phone and email are checked only when a name is present, so an
        // empty name shows only the name error.
        if (registration.isFieldEmpty(registration.referralNameField)) {
            cancelFlag = true;
            registration.referralNameField.setError("Enter Referral Name");
        } else {
            // Phone and email are optional: an empty field skips its check, and a filled one must
            // pass the validator. Example: name filled, contact empty and email empty saves with
            // no errors.
            if (!registration.isFieldEmpty(registration.referralContactField) && !InputValidator.isValidPhone(registration.referralContactText, registration.context)) {
                registration.referralContactField.setError("Enter valid phone number");
                cancelFlag = true;
            }
            if (!registration.isFieldEmpty(registration.referralEmailField) && !InputValidator.isValidEmail(registration.referralEmailText)) {
                registration.referralEmailField.setError("Enter valid email id");
                cancelFlag = true;
            }
        }

        // The address is copied but never checked, so it cannot block the save.
        if (!cancelFlag) {
            registration.new ReferralSaveTask().execute();
            dialog.dismiss();
        }
    }
}
