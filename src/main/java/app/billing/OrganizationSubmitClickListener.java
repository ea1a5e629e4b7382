/*
 * Validates the new-organization dialog on the registration form. A name is required, plus at
 * least one of phone or email, and each of those is checked only when filled. The field values are
 * copied into the form first. Then every failing field gets its own error, and only a fully valid
 * form starts OrganizationCreateTask and closes the dialog.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

import app.util.InputValidator;
import app.support.RequestBuilder;

public class OrganizationSubmitClickListener implements View.OnClickListener {
    public final PatientRegistrationFragment form;
    public final Dialog dialog;

    public OrganizationSubmitClickListener(PatientRegistrationFragment patientRegistrationFragment, Dialog dialog) {
        this.form = patientRegistrationFragment;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        form.orgNameInput = form.orgNameField.getText().toString();
        form.orgContact = RequestBuilder.getTextValue(form.orgContactField);
        form.orgEmail = RequestBuilder.getTextValue(form.orgEmailField);
        boolean hasError = false;
        if (form.isTextEmpty(form.orgNameField)) {
            form.orgNameField.setError("Enter organization name");
            hasError = true;
        }
        // When both are blank, both fields are marked. If only one is filled, the rule is met, so
        // an email alone with the phone blank passes when the email is valid.
        if (form.isTextEmpty(form.orgContactField) && form.isTextEmpty(form.orgEmailField)) {
            form.orgContactField.setError("Enter valid phone number");
            form.orgEmailField.setError("Enter valid email id");
            hasError = true;
        }
        if (!form.isTextEmpty(form.orgContactField) && !InputValidator.isValidPhone(form.orgContact, form.context)) {
            form.orgContactField.setError("Enter valid phone number");
            hasError = true;
        }
        if (!form.isTextEmpty(form.orgEmailField) && !InputValidator.isValidEmail(form.orgEmail)) {
            form.orgEmailField.setError("Enter valid email id");
            hasError = true;
        }
        // On any error the dialog stays open with every message shown.
        if (!hasError) {
            form.new OrganizationCreateTask().execute(new Void[0]);
            dialog.dismiss();
        }
    }
}
