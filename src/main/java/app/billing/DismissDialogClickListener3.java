/*
 * Closes the dialog held in the owner's dialog field when clicked. The field is read at click
 * time, not when the listener is built.
 */
package app.billing;

import android.view.View;

public class DismissDialogClickListener3 implements View.OnClickListener {
    public final BillHistoryFragment owner;

    public DismissDialogClickListener3(BillHistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.dialog.dismiss();
    }
}
