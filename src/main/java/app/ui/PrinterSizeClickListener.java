package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.BluetoothPrinterConnection;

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
        // Passes the printer's preferences, the key pageSize and 5 to d.a.a.a.a.a, then closes the
        // dialog.
        d.a.a.a.a.a(printer.preferences, "pageSize", 5);
        dialog.dismiss();
    }
}
