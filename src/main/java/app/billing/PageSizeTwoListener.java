/*
 * Click handler for a page-size choice dialog. It stores 2 under the "pageSize" key of the print
 * fragment's preferences through RequestBuilder.putInt, then closes the dialog.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

import app.support.RequestBuilder;

public class PageSizeTwoListener implements View.OnClickListener {
    public final PrintBillFragment owner;
    public final Dialog dialog;

    public PageSizeTwoListener(PrintBillFragment printBillFragment, Dialog dialog) {
        this.owner = printBillFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RequestBuilder.putInt(owner.prefs, "pageSize", 2);
        dialog.dismiss();
    }
}
