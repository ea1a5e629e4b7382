/*
 * Dismisses the dialog it was built with on every tap. It starts no task and leaves the collection
 * unchanged.
 */
package app.homecollection;

import android.app.Dialog;
import android.view.View;

/**
 * Back button of an ongoing collection's unassign dialog: closes it and unassigns nothing.
 */
public class UnassignDialogBackListener implements View.OnClickListener {
    public Dialog dialog;

    public UnassignDialogBackListener(OngoingHcFragment.HcAdapter owner, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
