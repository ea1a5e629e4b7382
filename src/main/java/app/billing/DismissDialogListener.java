/*
 * Click handler that dismisses the dialog it was built with; the fragment argument is accepted but
 * not stored.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

public class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(InputFragment saveBillFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
