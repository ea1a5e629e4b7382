/*
 * Closes a dialog after storing pageSize 2 in the Bluetooth printer connection's preferences
 * through RequestBuilder. The value is written before the dialog goes away.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.BluetoothPrinterConnection;

import app.support.RequestBuilder;

public class BluetoothPrinterDismissListener implements View.OnClickListener {

    public final BluetoothPrinterConnection connection;
    public final Dialog dialog;

    public BluetoothPrinterDismissListener(BluetoothPrinterConnection connection, Dialog dialog) {
        this.connection = connection;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RequestBuilder.putInt(this.connection.preferences, "pageSize", 2);
        this.dialog.dismiss();
    }
}
