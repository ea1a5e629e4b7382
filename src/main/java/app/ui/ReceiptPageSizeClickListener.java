/*
 * Writes 2 under the pageSize key in the receipt screen's preferences through
 * RequestBuilder.putInt, then closes the choice dialog; the value is only stored here, not used.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.BillReceipt;
import app.support.RequestBuilder;

public class ReceiptPageSizeClickListener implements View.OnClickListener {
    public final BillReceipt receipt;
    public final Dialog dialog;

    public ReceiptPageSizeClickListener(BillReceipt receipt, Dialog dialog) {
        this.receipt = receipt;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        RequestBuilder.putInt(receipt.pref, "pageSize", 2);
        dialog.dismiss();
    }
}
