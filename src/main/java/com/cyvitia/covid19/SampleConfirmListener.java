/*
 * Handles the two choices offered by the sample confirmation dialog. Rescan cancels the dialog and
 * restarts the scanner with the Accession and index held by ScannerCallback. Update sends the
 * scanned id through AttachFileTask2 and hands the reply to SampleUpdateCallback.
 */
package com.cyvitia.covid19;

import app.barcode.ui.SampleConfirmationDialog;
import app.billing2.AttachFileTask2;

public class SampleConfirmListener implements SampleConfirmationDialog.SampleActionListener {

    public final ScannerCallback scannerCallback;
    public final SampleConfirmationDialog dialog;

    public SampleConfirmListener(ScannerCallback scannerCallback, SampleConfirmationDialog dialog) {
        this.scannerCallback = scannerCallback;
        this.dialog = dialog;
    }

    @Override
    public void onRescan() {
        dialog.cancel();
        scannerCallback.processTest.startScanner(scannerCallback.sampleRecord, scannerCallback.requestCode);
    }

    @Override
    public void onUpdate(String newId) {
        AttachFileTask2 task = new AttachFileTask2(scannerCallback.processTest,scannerCallback.processTest.autoSampleId, newId, new SampleUpdateCallback(this, newId));
        task.execute();
        // Dismisses the dialog without waiting for the task's reply.
        dialog.dismiss();
    }
}
