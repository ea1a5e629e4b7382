/*
 * Passes the first non-empty batch of detected barcodes to the scanner dialog's listener, then
 * stops the camera and dismisses the dialog. The delivered flag keeps frames that arrive before
 * the camera stops from being delivered again.
 */
package app.barcode.ui;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeResultProcessor implements Detector.Processor<Barcode> {
    public final BarcodeScannerDialog scanner;
    /**
     * Set once the listener has received a result; later detections are then ignored.
     */
    private boolean delivered;

    public BarcodeResultProcessor(BarcodeScannerDialog scanner2) {
        scanner = scanner2;
    }

    public void receiveDetections(Detector.Detections<Barcode> detections) {
        final SparseArray sparseArray = detections.getDetectedItems();
        if (sparseArray.size() != 0) {
            Log.d("DATA 123", "HERERE " + ((Barcode) sparseArray.valueAt(0)).displayValue.toString());
            ((Activity) scanner.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (scanner.listener != null && !delivered) {
                        delivered = true;
                        scanner.listener.onScanned(sparseArray);
                        scanner.cameraSource.stop();
                        scanner.dismiss();
                    }
                }
            });
        }
    }

    public void release() {
    }
}
