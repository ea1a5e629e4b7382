/*
 * Opens the add-referral dialog when its view is clicked. It builds a titleless Dialog from the
 * addreferral layout, binds its four inputs and four error labels onto PatientRegistrationFragment
 * fields, hooks Close to DismissDialogClickListener and Save to SaveReferralClickListener, and
 * shows the dialog. A fresh dialog is made on every click, replacing the fragment's previous
 * references.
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

public class AddReferralDialogClickListener implements View.OnClickListener {

    private final PatientRegistrationFragment fragment;

    public AddReferralDialogClickListener(PatientRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Inflate "Add Referral" dialog
        Dialog referralDialog = new Dialog(fragment.context);
        // This must run before setContentView, or Android throws when the feature is requested.
        referralDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        referralDialog.setContentView(R.layout.addreferral);
        referralDialog.setTitle("Add Referral");

        // Set width of inner layout
        LinearLayout editLayout = (LinearLayout) referralDialog.findViewById(R.id.edit_value);
        editLayout.setMinimumWidth(500);

        // Bind input fields
        fragment.mobileField = (EditText) referralDialog.findViewById(R.id.editReferralName);
        // SaveReferralClickListener reads the text of all four fields and sets errors on three of
        // them, so these bindings must be in place before Save can be pressed.
        fragment.referralContactField = (EditText) referralDialog.findViewById(R.id.editTextContactNo);
        fragment.referralEmailField = (EditText) referralDialog.findViewById(R.id.editEmailreferral);
        fragment.referralAddressField = (EditText) referralDialog.findViewById(R.id.editAddressReferral);

        // Bind error labels
        fragment.areaErrorLabel = (TextView) referralDialog.findViewById(R.id.txtRefName);
        fragment.emailErrorLabel = (TextView) referralDialog.findViewById(R.id.txtRefno);
        fragment.ageErrorLabel = (TextView) referralDialog.findViewById(R.id.txtRefEmail);
        fragment.nameErrorLabel = (TextView) referralDialog.findViewById(R.id.txtRefAddress);

        // Buttons
        Button saveBtn = (Button) referralDialog.findViewById(R.id.btnSave);
        Button closeBtn = (Button) referralDialog.findViewById(R.id.btnClose);

        // Set listeners
        closeBtn.setOnClickListener(new DismissDialogClickListener(fragment, referralDialog));
        // Close dismisses unconditionally, while Save dismisses only after its checks pass.
        saveBtn.setOnClickListener(new SaveReferralClickListener(fragment, referralDialog));

        // Show dialog
        referralDialog.show();
    }
}
