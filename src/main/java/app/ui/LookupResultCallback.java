/*
 * Applies a scanned barcode to the whole questionnaire. The first result's display value becomes
 * the household id text and also the sample id of every selected test. Cancelling a scan changes
 * nothing.
 */
package app.ui;

import android.util.SparseArray;

import com.cyvitia.CovidQuestionnaire;
import com.google.android.gms.vision.barcode.Barcode;

import app.barcode.ui.BarcodeScannerDialog;
import app.ui.SampleModel;

public class LookupResultCallback implements BarcodeScannerDialog.ScanResultListener {
    public final CovidQuestionnaire questionnaire;

    public LookupResultCallback(CovidQuestionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    @Override
    public void onScanned(SparseArray<Barcode> barcodes) {
        this.questionnaire.householdId.setText(barcodes.valueAt(0).displayValue);
        for (SampleModel test : this.questionnaire.selectedTests) {
            test.sampleId = barcodes.valueAt(0).displayValue;
        }
    }

    @Override
    public void onCancel() {

    }
}
