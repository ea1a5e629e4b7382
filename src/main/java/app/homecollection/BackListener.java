/*
 * Dismisses the one dialog passed in. No task runs, and nothing in the dialog is read.
 */
package app.homecollection;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.HomeCollection.AssignedHC;

/**
 * Back button of the unassign dialog: closes it and unassigns nothing.
 */
public class BackListener implements View.OnClickListener {
    public Dialog dialog;

    public BackListener(AssignedHC assignedHC, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
