/*
 * Validates the add-referral dialog's inputs and, if all of them pass, starts the fragment's
 * ReferralCreateTask and closes the dialog. The four texts are copied onto the fragment first, so
 * those fields change even when validation fails. Every check then runs, so all bad fields show
 * their errors at once, and the dialog stays open on any error.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

import app.support.RequestBuilder;
import app.util.InputValidator;

public class SaveReferralClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final PatientRegistrationFragment fragment;

    public SaveReferralClickListener(PatientRegistrationFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Extract values from fields
        fragment.referralName = RequestBuilder.getTextValue(fragment.mobileField);
        fragment.referralContact = RequestBuilder.getTextValue(fragment.referralContactField);
        fragment.referralEmail = RequestBuilder.getTextValue(fragment.referralEmailField);
        fragment.referralAddress = RequestBuilder.getTextValue(fragment.referralAddressField);

        boolean hasError = false;

        // Validate name
        if (fragment.isEmpty(fragment.mobileField)) {
            fragment.mobileField.setError("Enter Referral Name");
            hasError = true;
        }

        // Validate phone or email (at least one required)
        if (fragment.isEmpty(fragment.referralContactField) && fragment.isEmpty(fragment.referralEmailField)) {
            // Either a phone number or an email is enough; both fields are marked only when both
            // are empty.
            fragment.referralContactField.setError("Enter valid phone number");
            fragment.referralEmailField.setError("Enter valid email id");
            hasError = true;
        }

        // Validate phone number format
        if (!fragment.isEmpty(fragment.referralContactField) &&
                !InputValidator.isValidPhone(fragment.referralContact, fragment.context)) {
            // This is checked only when a phone number was entered. For example, an empty contact
            // with a valid email passes both this check and the rule above.
            fragment.referralContactField.setError("Enter valid phone number");
            hasError = true;
        }

        // Validate email
        if (!fragment.isEmpty(fragment.referralEmailField) &&
                !InputValidator.isValidEmail(fragment.referralEmail)) {
            fragment.referralEmailField.setError("Enter valid email id");
            hasError = true;
        }

        // If no errors → save referral
        if (!hasError) {
            // The task's execute takes Void arguments, so none are passed.
            Void[] args = new Void[0];
            fragment.new ReferralCreateTask().execute(args);
            dialog.dismiss();
        }
    }
}
