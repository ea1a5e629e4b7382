/*
 * Click handler that dismisses the dialog it was built with, whatever view was clicked.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

public class DismissDialogClickListener2 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogClickListener2(InputFragment form,Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
