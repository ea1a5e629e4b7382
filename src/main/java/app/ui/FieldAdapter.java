/*
 * Click handler of the barcode size dialog. It holds the printer connection only to reach its
 * preferences, and it parses both fields before writing either.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.cyvitia.BluetoothPrinterConnection;

/**
 * OK of the barcode size dialog: stores the typed height and width (inches, as floats) under
 * "barcodeHeight" and "barcodeWidth", which the sample label printing reads, and closes the
 * dialog. Text that is not a number keeps the dialog open and stores nothing.
 */
public class FieldAdapter implements View.OnClickListener {
    public final BluetoothPrinterConnection printer;
    public final EditText heightField;
    public final EditText widthField;
    public final Dialog dialog;

    public FieldAdapter(BluetoothPrinterConnection printer, EditText heightField, EditText widthField, Dialog dialog) {
        this.printer = printer;
        this.heightField = heightField;
        this.widthField = widthField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        float height;
        float width;
        try {
            // Both numbers are parsed before anything is written, so a blank or non-numeric height
            // or width leaves the stored pair unchanged. trim lets surrounding spaces through: "
            // 1.5 " gives 1.5.
            height = Float.parseFloat(heightField.getText().toString().trim());
            width = Float.parseFloat(widthField.getText().toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        // One editor writes both keys together, and apply saves asynchronously. The dialog closes
        // only after both values parsed.
        printer.preferences.edit().putFloat("barcodeHeight", height).putFloat("barcodeWidth", width).apply();
        dialog.dismiss();
    }
}
