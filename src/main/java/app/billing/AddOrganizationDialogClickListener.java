/*
 * Opens the add-organization dialog when its view is clicked. It builds a titleless Dialog from
 * the addorganization layout, stores the dialog's three input fields and three error labels on the
 * PatientRegistrationFragment, wires Cancel to FormDismissDialogListener and Save to
 * OrganizationSubmitClickListener, then shows the dialog. Each click makes a new dialog and
 * overwrites those fragment fields, so they point at the latest dialog's views.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitia.R;

public class AddOrganizationDialogClickListener implements View.OnClickListener {

    private final PatientRegistrationFragment fragment;

    public AddOrganizationDialogClickListener(PatientRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Inflate organization input dialog
        Dialog orgDialog = new Dialog(fragment.context);
        // requestWindowFeature must come before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        orgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        orgDialog.setContentView(R.layout.addorganization);
        orgDialog.setTitle("Add Organization");

        // Set width of inner layout
        LinearLayout editLayout = (LinearLayout) orgDialog.findViewById(R.id.edit_value);
        // The 500 is in pixels, not density-independent units, so the layout looks narrower on
        // denser screens.
        editLayout.setMinimumWidth(500);

        // Bind input fields
        fragment.orgNameField = (EditText) orgDialog.findViewById(R.id.editTextOrgName);     // org name
        // Both listeners below receive this same fragment, so they work with the views stored
        // here.
        fragment.orgContactField = (EditText) orgDialog.findViewById(R.id.editTextContactNoorg); // contact
        fragment.orgEmailField = (EditText) orgDialog.findViewById(R.id.editEmailOrg);        // email

        // Bind error labels
        fragment.referralErrorLabel = (TextView) orgDialog.findViewById(R.id.txtorName);
        fragment.orgErrorLabel = (TextView) orgDialog.findViewById(R.id.txtorNo);
        fragment.mobileErrorLabel = (TextView) orgDialog.findViewById(R.id.txtorEmail);

        // Save & Cancel buttons
        Button saveBtn = (Button) orgDialog.findViewById(R.id.btnSave);
        Button cancelBtn = (Button) orgDialog.findViewById(R.id.btnCancel);

        // Cancel button → dismiss
        cancelBtn.setOnClickListener(new FormDismissDialogListener(fragment, orgDialog));

        // Save button → submit org name/contact/email
        saveBtn.setOnClickListener(new OrganizationSubmitClickListener(fragment, orgDialog));

        // Show dialog
        orgDialog.show();
    }
}
