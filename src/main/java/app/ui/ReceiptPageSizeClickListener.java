package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.BillReceipt;

public class ReceiptPageSizeClickListener implements View.OnClickListener {
    public final BillReceipt receipt;
    public final Dialog dialog;

    public ReceiptPageSizeClickListener(BillReceipt receipt, Dialog dialog) {
        this.receipt = receipt;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Same key and value as the PrintReceiptActivity variant, but passed with BillReceipt's
        // prefs.
        d.a.a.a.a.a(receipt.prefs, "pageSize", 2);
        dialog.dismiss();
    }
}
