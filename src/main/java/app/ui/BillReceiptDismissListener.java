/*
 * Closes a bill receipt dialog after storing pageSize 3 in the receipt's preferences through
 * RequestBuilder. The value is written before the dialog is dismissed.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.BillReceipt;

import app.support.RequestBuilder;

public class BillReceiptDismissListener implements View.OnClickListener {

    public final BillReceipt receipt;
    public final Dialog dialog;

    public BillReceiptDismissListener(BillReceipt receipt, Dialog dialog) {
        this.receipt = receipt;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RequestBuilder.putInt(this.receipt.pref, "pageSize", 3);
        this.dialog.dismiss();
    }
}
