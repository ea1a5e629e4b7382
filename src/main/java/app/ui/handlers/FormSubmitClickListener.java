/*
 * Validates the organisation form shown in a dialog and, only when every check passes, starts an
 * OrgSaveTask on the registration screen and closes the dialog. The name is required; contact and
 * email are optional but checked with InputValidator when filled.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.view.View;

import app.support.RequestBuilder;
import app.util.InputValidator;
import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class FormSubmitClickListener implements View.OnClickListener {
    public final RegistrationNew registration;
    public final Dialog dialog;

    @Override
    public void onClick(View v) {
        registration.orgFullNameText = registration.orgNameField.getText().toString();
        registration.orgContactText = RequestBuilder.getTextValue(registration.orgContactField);
        registration.orgEmailText = RequestBuilder.getTextValue(registration.orgEmailField);

        // flag records any failure; the checks do not stop early, so every bad field shows its
        // error on the same tap.
        boolean flag = false;
        if (registration.isFieldEmpty(registration.orgNameField)) {
            flag = true;
            registration.orgNameField.setError("Enter organization name");
        }
        if (!registration.isFieldEmpty(registration.orgContactField)) {
            if(!InputValidator.isValidPhone(registration.orgContactText, registration.context)) {
                flag = true;
                registration.orgContactField.setError("Enter valid phone number");
            }
        }
        if (!registration.isFieldEmpty(registration.orgEmailField)) {
            if(!InputValidator.isValidEmail(registration.orgEmailText)) {
                flag = true;
                registration.orgEmailField.setError("Enter valid email id");
            }
        }
        // On any failure the dialog stays open with the errors showing so the user can correct
        // them.
        if (!flag) {
            registration.new OrgSaveTask().execute();
            dialog.dismiss();
        }
    }

    public FormSubmitClickListener(RegistrationNew registration, Dialog dialog) {
        this.registration = registration;
        this.dialog = dialog;
    }
}
