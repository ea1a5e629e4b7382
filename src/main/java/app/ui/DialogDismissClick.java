/*
 * Closes the given dialog on click. The fragment passed to the constructor is not kept.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class DialogDismissClick implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissClick(PendingAppointmentsFragment owner, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
