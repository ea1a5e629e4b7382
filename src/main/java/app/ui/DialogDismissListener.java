/*
 * Closes the given dialog when the clicked view fires; the fragment passed to the constructor is
 * not kept.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener{

    public final Dialog dialog;

    public DialogDismissListener(ConfirmedAppointmentsFragment confirmedAppointmentsFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
