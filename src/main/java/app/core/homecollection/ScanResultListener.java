/*
 * Receives barcodes from BarcodeScannerDialog and opens a SampleConfirmationDialog with the first
 * value. Rescan reopens the scanner for the same sample and index. Update writes the barcode into
 * sample.manualSampleId and the matching row. MarkAsDoneClickListener later sends manualSampleId
 * as that sample's barcode.
 */
package app.core.homecollection;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.cyvitia.HomeCollection.CollectingPersonViewDetails;
import com.cyvitia.R;
import com.google.android.gms.vision.barcode.Barcode;

import org.json.JSONObject;

import app.barcode.ui.BarcodeScannerDialog;
import app.barcode.ui.SampleConfirmationDialog;
import app.ui.PatientRecord2;

/**
 * A barcode read for one sample of the collect dialog: the collecting person confirms it (it is
 * kept as the sample's id and shown on the sample's row) or scans again.
 */
public class ScanResultListener implements BarcodeScannerDialog.ScanResultListener {
    public final CollectingPersonViewDetails details;
    public final PatientRecord2 sample;
    public final JSONObject patient;
    /**
     * Child index of the sample's row in moreDetailsLayout, matching the sample's place in
     * sampleList.
     */
    public final int index;

    public ScanResultListener(CollectingPersonViewDetails details, PatientRecord2 sample, JSONObject patient, int index) {
        this.details = details;
        this.sample = sample;
        this.patient = patient;
        this.index = index;
    }

    @Override
    public void onScanned(SparseArray<Barcode> barcodes) {
        final SampleConfirmationDialog confirmDialog =
                new SampleConfirmationDialog(details, sample, patient, barcodes.valueAt(0).displayValue);
        confirmDialog.listener = new SampleConfirmationDialog.SampleActionListener() {
            @Override
            public void onRescan() {
                CollectingPersonViewDetails.showSampleScanner(details, sample, index);
            }

            @Override
            public void onUpdate(String barcode) {
                // Storing the barcode on the shared PatientRecord2 is what carries it into the
                // samples that are submitted later.
                sample.manualSampleId = barcode;
                // The sample rows are the children of the dialog's list, in sampleList order.
                View row = details.moreDetailsLayout.getChildAt(index);
                TextView manualId = row.findViewById(R.id.hc_manualsample_id);
                manualId.setText(barcode);
                manualId.setVisibility(View.VISIBLE);
                // Shows the updated marker on the row next to the manual id.
                row.findViewById(R.id.sample_id_updated).setVisibility(View.VISIBLE);
                confirmDialog.dismiss();
            }
        };
        confirmDialog.show();
    }

    @Override
    public void onCancel() {
    }
}
