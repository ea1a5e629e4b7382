/*
 * Fills a list of printer rows, showing the name, type, MAC address and default label of each
 * PrinterDevice. The adapter keeps the list it is given rather than copying it, so count and rows
 * follow that list's contents.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvitia.R;

import app.ui.PrinterDevice;

import java.util.ArrayList;

public class PrinterListAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<PrinterDevice> printers = new ArrayList<>();

    public long getItemId(int i) {
        return (long) i;
    }

    public PrinterListAdapter(Context context, ArrayList<PrinterDevice> arrayList) {
        this.context = context;
        printers = arrayList;
    }

    public int getCount() {
        return printers.size();
    }

    public Object getItem(int i) {
        // Returns the boxed position rather than the PrinterDevice; read the device from printers
        // by index.
        return Integer.valueOf(i);
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated with no parent, so layout params on the row's root element are not applied;
            // recycled views skip inflation.
            view = LayoutInflater.from(context).inflate(R.layout.layout_printer_list, null);
        }
        TextView textView = (TextView) view.findViewById(R.id.txtPrinterName);
        TextView textView2 = (TextView) view.findViewById(R.id.txtPrinterTypeMain);
        TextView textView3 = (TextView) view.findViewById(R.id.txtMacAddress);
        TextView textView4 = (TextView) view.findViewById(R.id.txtDefaultPrinter);
        textView.setText(printers.get(i).printerName);
        textView3.setText(printers.get(i).macAddress);
        textView4.setText(printers.get(i).defaultName);
        textView2.setText(printers.get(i).printerType);
        return view;
    }
}
