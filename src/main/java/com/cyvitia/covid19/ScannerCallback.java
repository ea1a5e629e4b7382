/*
 * Receives scanner results for a ProcessTest screen. It keeps the activity, the Accession being
 * scanned and the index, so that SampleConfirmListener can rescan or update with the same values.
 */
package com.cyvitia.covid19;

import android.util.SparseArray;
import android.widget.Toast;

import app.barcode.ui.BarcodeScannerDialog;
import app.barcode.ui.SampleConfirmationDialog;

import app.ui.Accession;
import com.google.android.gms.vision.barcode.Barcode;

public class ScannerCallback implements BarcodeScannerDialog.ScanResultListener {
    public final ProcessTest processTest;
    public final Accession sampleRecord;
    /**
     * This holds the index that startScanner was called with, not an activity request code.
     */
    public final int requestCode;

    public ScannerCallback(ProcessTest processTest, Accession sampleRecord, int requestCode) {
        this.processTest = processTest;
        this.sampleRecord = sampleRecord;
        this.requestCode = requestCode;
    }

    @Override
    public void onScanned(SparseArray<Barcode> barcodeSparseArray) {
        Toast.makeText(processTest.getApplicationContext(), "Barcode Captured For " + processTest.patientName, Toast.LENGTH_LONG).show();
        // The array must hold at least one barcode. When it holds several, only the value at index
        // 0 is shown for confirmation.
        SampleConfirmationDialog sampleConfirmationDialog = new SampleConfirmationDialog(processTest,sampleRecord,barcodeSparseArray.valueAt(0).displayValue);
        sampleConfirmationDialog.listener = new SampleConfirmListener(this, sampleConfirmationDialog);
        sampleConfirmationDialog.show();
    }

    @Override
    public void onCancel() {
        // Closing the scanner only shows a toast and leaves the sample unchanged.
        Toast.makeText(processTest.getApplicationContext(), "Scanner Closed", Toast.LENGTH_LONG).show();
    }
}
