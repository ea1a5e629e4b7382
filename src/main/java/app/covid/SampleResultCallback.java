/*
 * Receives barcode scan results, stores the first barcode's display value as the Covid19 screen's
 * order number, and then starts a ScannedOrderTask for that screen.
 */
package app.covid;

import android.util.SparseArray;

import app.barcode.ui.BarcodeScannerDialog;

import com.cyvitia.covid19.Covid19;
import com.google.android.gms.vision.barcode.Barcode;

public class SampleResultCallback implements BarcodeScannerDialog.ScanResultListener {

    private final Covid19 covid;
    public SampleResultCallback(Covid19 covid) {
        this.covid = covid;
    }


    @Override
    public void onCancel() {
        // not used
    }

    @Override
    public void onScanned(SparseArray<Barcode> result) {
        // Only the first barcode in the result is used; any others are ignored.
        covid.orderNumber = result.valueAt(0).displayValue;
        // ScannedOrderTask is an inner class, so it is created through the covid instance;
        // orderNumber is assigned before the task starts.
        covid.new ScannedOrderTask().execute();
    }
}
