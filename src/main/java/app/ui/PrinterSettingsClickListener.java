/*
 * Saves 3 under the "pageSize" key in the printer connection's preferences and closes the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.BluetoothPrinterConnection;

public class PrinterSettingsClickListener implements View.OnClickListener {
     public final BluetoothPrinterConnection connection;
    public final Dialog dialog;

    public PrinterSettingsClickListener(BluetoothPrinterConnection bluetoothPrinterConnection, Dialog dialog) {
        this.connection = bluetoothPrinterConnection;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // apply writes asynchronously, so the dialog closes without waiting for the write.
        this.connection.preferences.edit().putInt("pageSize", 3).apply();
        this.dialog.dismiss();
    }
}
