/*
 * Closes a billing history print dialog after storing pageSize 5 in the history screen's
 * preferences through RequestBuilder. The value is written before the dismiss.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.Print_Billing_History;

import app.support.RequestBuilder;

public class PrintHistoryDismissListenerThree implements View.OnClickListener {
    public final Print_Billing_History history;
    public final Dialog dialog;

    public PrintHistoryDismissListenerThree(Print_Billing_History history, Dialog dialog) {
        this.history = history;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RequestBuilder.putInt(this.history.prefs, "pageSize", 5);
        this.dialog.dismiss();
    }
}
