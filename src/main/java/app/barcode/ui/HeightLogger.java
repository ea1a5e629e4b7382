/*
 * Posted to the scanner layout so it runs after layout, and logs the layout's measured height at
 * that moment.
 */
package app.barcode.ui;

import android.util.Log;

public class HeightLogger implements Runnable {
    public final BarcodeScannerDialog scanner;

    public HeightLogger(BarcodeScannerDialog scanner2) {
        scanner = scanner2;
    }

    @Override
    public void run() {
        Log.d("HEIGHT", "HEIGHT IS " + scanner.scannerLayout.getMeasuredHeight());
    }
}
