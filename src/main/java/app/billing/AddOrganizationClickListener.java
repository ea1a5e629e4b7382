/*
 * Builds a new dialog on each click and repoints the owner's spare inputs and labels at it before
 * wiring the listeners. The listeners are handed only the owner, so they read the dialog now
 * showing rather than an earlier one.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitia.R;

import app.support.RequestBuilder;

/**
 * Opens the "Add Organization" dialog of the save-bill step. The owner's spare fields 5 to 7 are
 * pointed at this dialog's inputs and labels; Save checks them and posts the organisation.
 */
public class AddOrganizationClickListener implements View.OnClickListener {
    public final InputFragment owner;

    public AddOrganizationClickListener(InputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = new Dialog(owner.context);
        LinearLayout layout = (LinearLayout) RequestBuilder.inflateDialogView(dialog, 1, R.layout.addorganization, R.id.edit_value);
        // Gives the dialog's layout a minimum width of 500 pixels.
        layout.setMinimumWidth(500);
        owner.spareInput5 = (EditText) dialog.findViewById(R.id.editTextOrgName);
        owner.spareInput6 = (EditText) dialog.findViewById(R.id.editTextContactNoorg);
        owner.spareInput7 = (EditText) dialog.findViewById(R.id.editEmailOrg);
        owner.spareLabel5 = (TextView) dialog.findViewById(R.id.txtorName);
        owner.spareLabel6 = (TextView) dialog.findViewById(R.id.txtorNo);
        owner.spareLabel7 = (TextView) dialog.findViewById(R.id.txtorEmail);
        // Each input gets its own focus listener built on the owner. The spare fields above must
        // be set before this, or these calls would reach an earlier dialog's views or null.
        owner.spareInput5.setOnFocusChangeListener(new ReferralFocusColorListener(owner));
        owner.spareInput6.setOnFocusChangeListener(new FocusColorListener(owner));
        owner.spareInput7.setOnFocusChangeListener(new FocusColorListener2(owner));
        Button saveButton = (Button) dialog.findViewById(R.id.btnSave);
        Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
        // Cancel and Save are both given this dialog so that they can close it.
        cancelButton.setOnClickListener(new DismissDialogClickListener2(owner, dialog));
        saveButton.setOnClickListener(new SubmitRegistrationClickListener(owner, dialog));
        dialog.show();
    }
}
