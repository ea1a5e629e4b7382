/*
 * Click handler that closes the dialog given to its constructor. It keeps only the dialog, not the
 * fragment argument.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

public class DialogDismissClickListener implements View.OnClickListener{
    public final Dialog dialog;

    public DialogDismissClickListener(HistoryFragment ft, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
