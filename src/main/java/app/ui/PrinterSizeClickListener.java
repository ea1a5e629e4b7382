package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.BluetoothPrinterConnection;
import app.support.RequestBuilder;

public class PrinterSizeClickListener implements View.OnClickListener
{
    public final BluetoothPrinterConnection printer;
    public final Dialog dialog;

    public PrinterSizeClickListener(BluetoothPrinterConnection p, Dialog d)
    {
        printer = p;
        dialog = d;
    }

    @Override
    public void onClick(View view)
    {
        // Passes the printer's preferences, the key pageSize and 5 to RequestBuilder.putInt, then
        // closes the dialog.
        RequestBuilder.putInt(printer.preferences, "pageSize", 5);
        dialog.dismiss();
    }
}
