// Stand-in for the label printer's text encoder (an SDK of the label printer's maker; the first
// commit names it PrinterDriver in one file and by a shortened name in another). The printer is a
// device that can't be had here: this one passes the label text through as it is and frames a
// command as its number on the first line followed by the text, which BluetoothPrinter records.
package app.label.printer;

import android.content.Context;

/** Turns label text into what the label printer is sent. */
public class PrinterDriver {
    /** The one driver the app keeps once made. */
    public static PrinterDriver instance;

    public PrinterDriver(Context context) {
    }

    public String encodeText(String text) {
        return text;
    }

    public String encodeCommand(int command, String text) {
        return command + "\n" + text;
    }
}
