/*
 * Applies a scanned barcode to one test row. The test at index in questionnaire.tests supplies a
 * test id, and each selected test with that id takes the first barcode's display value as its
 * sample id. Matching is by id, so several selected entries sharing it are all updated. The
 * adapter is refreshed only if it exists.
 */
package app.ui;

import android.util.SparseArray;

import com.cyvitia.CovidQuestionnaire;
import com.google.android.gms.vision.barcode.Barcode;

import app.barcode.ui.BarcodeScannerDialog;
import app.ui.SampleModel;

public class LookupUpdateCallback implements BarcodeScannerDialog.ScanResultListener {
    public final CovidQuestionnaire questionnaire;
    public final int index;

    public LookupUpdateCallback(CovidQuestionnaire questionnaire, int index) {
        this.questionnaire = questionnaire;
        this.index = index;
    }

    @Override
    public void onScanned(SparseArray<Barcode> barcodes) {
        String barcodeText = barcodes.valueAt(0).displayValue;
        SampleModel selectedTest = this.questionnaire.tests.get(this.index);
        for (SampleModel test : this.questionnaire.selectedTests) {
            if (test.testId.equals(selectedTest.testId)) {
                test.sampleId = barcodeText;
            }
        }

        if (this.questionnaire.testsAdapter != null) {
            this.questionnaire.testsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancel() {

    }
}
