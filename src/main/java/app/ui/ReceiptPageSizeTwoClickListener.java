/*
 * Writes 2 under the pageSize key in the print receipt activity's preferences through
 * RequestBuilder.putInt, then closes the dialog that offered the choice.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.PrintReceiptActivity;
import app.support.RequestBuilder;

public class ReceiptPageSizeTwoClickListener implements View.OnClickListener {
    public final PrintReceiptActivity activity;
    public final Dialog dialog;

    public ReceiptPageSizeTwoClickListener(PrintReceiptActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        RequestBuilder.putInt(activity.prefs, "pageSize", 2);
        dialog.dismiss();
    }
}
