/*
 * Closes a bill receipt dialog after storing pageSize 5 in the receipt's preferences. The value is
 * written before the dismiss, and it is the only difference from the other receipt listener.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.BillReceipt;

import app.support.RequestBuilder;

public class BillReceiptDismissListenerTwo implements View.OnClickListener {

    public final BillReceipt receipt;
    public final Dialog dialog;

    public BillReceiptDismissListenerTwo(BillReceipt receipt, Dialog dialog) {
        this.receipt = receipt;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RequestBuilder.putInt(this.receipt.pref, "pageSize", 5);
        this.dialog.dismiss();
    }
}
