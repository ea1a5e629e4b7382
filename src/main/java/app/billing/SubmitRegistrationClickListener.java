/*
 * Validates a new organization's name, phone and email from the owner's spare inputs. When
 * everything passes, it starts the owner's AddOrganizationTask and closes the dialog.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

import app.support.RequestBuilder;
import app.util.InputValidator;

public class SubmitRegistrationClickListener implements View.OnClickListener {

    public final InputFragment owner;
    public final Dialog dialog;

    public SubmitRegistrationClickListener(InputFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The values are copied into the owner before validation, so they hold the latest input
        // even when submission is refused.
        owner.newOrgName = owner.spareInput5.getText().toString();
        owner.newOrgContact = RequestBuilder.getTextValue(owner.spareInput6);
        owner.newOrgEmail = RequestBuilder.getTextValue(owner.spareInput7);
        // Every check runs rather than stopping at the first failure, so all bad fields show their
        // errors at once.
        boolean error = false;
        if (owner.isEmpty(owner.spareInput5)) {
            owner.spareInput5.setError("Enter organization name");
            error = true;
        }
        // At least one contact method is required. With both fields empty, both get an error, e.g.
        // a name with no phone and no email is refused.
        if (owner.isEmpty(owner.spareInput6) && owner.isEmpty(owner.spareInput7)) {
            owner.spareInput6.setError("Enter valid phone number");
            owner.spareInput7.setError("Enter valid email id");
            error = true;
        }
        // A phone or email is checked for format only when it was entered, so leaving one of them
        // blank is allowed.
        if (!owner.isEmpty(owner.spareInput6) && !InputValidator.isValidPhone(owner.newOrgContact, owner.context)) {
            owner.spareInput6.setError("Enter valid phone number");
            error = true;
        }
        if (!owner.isEmpty(owner.spareInput7) && !InputValidator.isValidEmail(owner.newOrgEmail)) {
            owner.spareInput7.setError("Enter valid email id");
            error = true;
        }
        if (!error) {
            // The task is started before the dialog is dismissed, and neither happens if any check
            // set the error flag.
            owner.new AddOrganizationTask().execute(new Void[0]);
            dialog.dismiss();
        }
    }
}
