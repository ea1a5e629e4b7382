/*
 * Handles a barcode scan for one pending accession row. The first detected value is shown in a
 * confirmation dialog, which can either reopen a scanner or send the barcode to the server. A
 * rescan creates a new listener for the same sample and position, so the cycle can repeat. An
 * update runs AttachFileTask2 with the row's autoSampleId, and on a 200 reply it writes the
 * barcode into the fragment's list and refreshes the adapter.
 */
package app.ui;

import android.util.SparseArray;
import android.widget.Toast;

import com.cyvitia.R;
import com.google.android.gms.vision.barcode.Barcode;

import org.json.JSONException;
import org.json.JSONObject;

import app.barcode.ui.BarcodeScannerDialog;
import app.barcode.ui.SampleConfirmationDialog;
import app.billing2.AttachFileTask2;
import app.ui.AccessionRecord;

public class SampleUpdateListener implements BarcodeScannerDialog.ScanResultListener {

    public final PendingAccessionFragment.AccessionAdapter owner;
    public final AccessionRecord sample;
    public final int position;

    public SampleUpdateListener(PendingAccessionFragment.AccessionAdapter owner,
                                AccessionRecord sample, int position) {
        this.owner = owner;
        this.sample = sample;
        this.position = position;
    }

    @Override
    public void onScanned(SparseArray<Barcode> detectedItems) {
        // Only valueAt(0) is read, so when several barcodes are detected the first entry is the
        // one used. This expects at least one detection.
        final SampleConfirmationDialog confirmDialog =
                new SampleConfirmationDialog(owner.fragment.getContext(),
                        sample, detectedItems.valueAt(0).displayValue);

        confirmDialog.listener = new SampleConfirmationDialog.SampleActionListener() {
            @Override
            public void onRescan() {
                confirmDialog.cancel();
                // The new scanner dialog gets a new listener for the same row, so its scan result
                // comes back through this class again.
                new BarcodeScannerDialog(owner.context, R.style.ScannerDialog).listener =
                        new SampleUpdateListener(owner, sample, position);
            }

            @Override
            public void onUpdate(final String barcode) {
                // The request reads autoSampleId from the adapter's accessions list, while the
                // success path writes the barcode into the fragment's accessions list at the same
                // position.
                new AttachFileTask2(owner.fragment.getContext(),
                        owner.accessions.get(position).autoSampleId, barcode,
                        new AttachFileTask2.AttachFileCallback() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    int code = json.optInt("code");
                                    // Code 200 updates the row. Code 403 and every other code only
                                    // show a toast, and a reply that is not valid JSON is only
                                    // printed as a stack trace.
                                    if(code == 200){
                                        owner.fragment.accessions.get(position).barcode = barcode;
                                        owner.fragment.adapter.notifyDataSetChanged();
                                    }else if(code == 403){
                                        Toast.makeText(owner.context, "Can not update Sample", Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(owner.context, "Failed to update sample.", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).execute();
                // The dialog is dismissed right after execute, without waiting for the reply,
                // which is handled in onSuccess.
                confirmDialog.dismiss();
            }
        };
        confirmDialog.show();
    }

    @Override
    public void onCancel() {

    }
}
