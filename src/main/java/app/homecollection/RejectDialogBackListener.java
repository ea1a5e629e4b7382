/*
 * Dismisses the dialog it was built with on every tap. It starts no task and reads no field of the
 * collection.
 */
package app.homecollection;

import android.app.Dialog;
import android.view.View;

/**
 * Back button of an ongoing collection's reject dialog: closes it and rejects nothing.
 */
public class RejectDialogBackListener implements View.OnClickListener {
    public Dialog dialog;

    public RejectDialogBackListener(OngoingHcFragment.HcAdapter owner, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
