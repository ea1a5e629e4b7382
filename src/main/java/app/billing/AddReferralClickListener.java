/*
 * Opens a dialog for entering a referral's name, contact number, email and address. The dialog's
 * four inputs and four labels are stored in the owning InputFragment's spare fields, then each
 * input gets a focus listener and the save and cancel buttons get listeners that hold both the
 * owner and this dialog.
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

public class AddReferralClickListener implements View.OnClickListener {
    public final InputFragment owner;

    public AddReferralClickListener(InputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = new Dialog(owner.context);
        // The referral layout is inflated into the dialog and the returned view is cast to a
        // LinearLayout; a minimum width of 500 pixels stops the dialog from shrinking to fit its
        // content.
        LinearLayout layout = (LinearLayout) RequestBuilder.inflateDialogView(dialog, 1, R.layout.addreferral, R.id.edit_value);
        layout.setMinimumWidth(500);
        // These assignments overwrite the owner's spare fields on every click, so the fields
        // always point at the views of the most recently opened dialog.
        owner.spareInput1 = (EditText)dialog.findViewById(R.id.editReferralName);
        owner.spareInput2 = (EditText)dialog.findViewById(R.id.editTextContactNo);
        owner.spareInput3 = (EditText)dialog.findViewById(R.id.editEmailreferral);
        owner.spareInput4 = (EditText)dialog.findViewById(R.id.editAddressReferral);
        owner.spareLabel4 = (TextView)dialog.findViewById(R.id.txtRefName);
        owner.spareLabel2 = (TextView)dialog.findViewById(R.id.txtRefno);
        owner.spareLabel3 = (TextView)dialog.findViewById(R.id.txtRefEmail);
        owner.spareLabel1 = (TextView)dialog.findViewById(R.id.txtRefAddress);
        owner.spareInput1.setOnFocusChangeListener(new ReferenceNumberFocusListener(owner));
        owner.spareInput2.setOnFocusChangeListener(new ReferenceFieldFocusListener(owner));
        owner.spareInput3.setOnFocusChangeListener(new ReferenceAddressFocusListener(owner));
        owner.spareInput4.setOnFocusChangeListener(new ReferenceEmailFocusListener(owner));
        Button saveButton = (Button)dialog.findViewById(R.id.btnSave);
        Button cancelButton = (Button)dialog.findViewById(R.id.btnClose);
        // Both button listeners get this dialog instance so either one can close it.
        cancelButton.setOnClickListener(new DismissDialogListener(owner, dialog));
        saveButton.setOnClickListener(new ReferralSubmitClickListener(owner, dialog));
        dialog.show();
    }
}
