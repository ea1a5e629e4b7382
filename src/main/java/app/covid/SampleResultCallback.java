package app.covid;

import android.util.SparseArray;

import app.barcode.ui.BarcodeScannerDialog;

import com.cyvitia.covid19.Covid19;

/**
 * Passes a scan result to the Covid19 screen and starts its options step.
 */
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
    public void onScanned(SparseArray<d.g.b.a.s.d.a> result) {
        covid.orderNumber = result.valueAt(0).d;
        covid.new OptionsFragment().execute();
    }
}
