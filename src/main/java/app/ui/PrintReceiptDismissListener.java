/*
 * Closes a receipt print dialog after storing pageSize 5 in the print receipt activity's
 * preferences through RequestBuilder. The value is written before the dialog is dismissed.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.PrintReceiptActivity;

import app.support.RequestBuilder;

public class PrintReceiptDismissListener implements View.OnClickListener {
    public final PrintReceiptActivity printReceipt;
    public final Dialog dialog;

    public PrintReceiptDismissListener(PrintReceiptActivity printReceipt, Dialog dialog) {
        this.printReceipt = printReceipt;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RequestBuilder.putInt(printReceipt.prefs, "pageSize", 5);
        this.dialog.dismiss();
    }
}
