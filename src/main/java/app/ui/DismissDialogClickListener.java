/*
 * Opens the report fragment's image picker with argument 3 for the stored row, then closes the
 * dialog that offered the choice.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener {
    public final ReportFragment owner;
    public final int position;
    public final Dialog dialog;

    public DismissDialogClickListener(ReportFragment owner, int position, Dialog dialog) {
        this.owner = owner;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ReportFragment.launchImagePicker(owner, 3, position);
        dialog.dismiss();
    }
}
