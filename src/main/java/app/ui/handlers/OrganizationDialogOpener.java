/*
 * Opens an add-organisation dialog from the registration screen on each click. It builds a fresh
 * dialog and stores that dialog's three input fields and three labels on the shared registration
 * object. It then attaches focus listeners and save and cancel handlers, each built with that same
 * registration object. Every click replaces the stored references with the newest dialog's views.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;
import com.cyvitia.R;

public class OrganizationDialogOpener implements View.OnClickListener {
    public final RegistrationNew registration;

    public OrganizationDialogOpener(RegistrationNew registrationNew) {
        this.registration = registrationNew;
    }

     public void onClick(View view) {
       /*dialog*/
         Dialog dialog = new Dialog(this.registration.context);
         // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView, or
         // the window rejects the request.
         dialog.requestWindowFeature(1);
         dialog.setContentView(R.layout.addorganization);
         this.registration.orgNameField = (EditText) dialog.findViewById(R.id.editTextOrgName);
         this.registration.orgContactField = (EditText) dialog.findViewById(R.id.editTextContactNoorg);
         this.registration.orgEmailField = (EditText) dialog.findViewById(R.id.editEmailOrg);
         this.registration.unusedLabel4 = (TextView) dialog.findViewById(R.id.txtorName);
         this.registration.focusHintLabel = (TextView) dialog.findViewById(R.id.txtorNo);
         this.registration.dobLabel = (TextView) dialog.findViewById(R.id.txtorEmail);
         // Each field gets its own focus listener class, and each one is handed the registration
         // rather than the dialog.
         this.registration.orgNameField.setOnFocusChangeListener(new RegistrationFocusColorListener5(registration));
         this.registration.orgContactField.setOnFocusChangeListener(new RegistrationLabelFocusListener(registration));
         this.registration.orgEmailField.setOnFocusChangeListener(new RegistrationFieldFocusListener(registration));

         /*cancel & save buttons*/
         Button button3 = (Button) dialog.findViewById(R.id.btnSave);
         Button button4 = (Button) dialog.findViewById(R.id.btnCancel);
         button4.setOnClickListener(new DialogDismissClickListener(registration, dialog));
         // Save and cancel are both given this dialog instance along with the registration.
         button3.setOnClickListener(new FormSubmitClickListener(registration, dialog));
         dialog.show();
         // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the screen width and
         // is as tall as its content; the layout is set after show().
         dialog.getWindow().setLayout(-1, -2);
    }
}
