package app.barcode.ui;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;

public class BarcodeResultProcessor implements d.g.b.a.s.b_2.b_3<d.g.b.a.s.d.a> {
    public final BarcodeScannerDialog scanner;

    public BarcodeResultProcessor(BarcodeScannerDialog scanner2) {
        scanner = scanner2;
    }

    /**
     * Frames with no detections are ignored. scanner.context must be an Activity to reach the UI
     * thread.
     */
    public void a(d.g.b.a.s.b_2.a<d.g.b.a.s.d.a> detections) {
        final SparseArray sparseArray = detections.a;
        if (sparseArray.size() != 0) {
            Log.d("DATA 123", "HERERE " + ((d.g.b.a.s.d.a) sparseArray.valueAt(0)).d.toString());
            ((Activity) scanner.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without a listener nothing is stopped or closed, so results keep arriving.
                    if (scanner.listener != null) {
                        scanner.listener.onScanned(sparseArray);
                        scanner.cameraSource.a();
                        scanner.dismiss();
                    }
                }
            });
        }
    }
}
