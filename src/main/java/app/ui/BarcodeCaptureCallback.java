/*
 * Handles a barcode scan for one sample row. It toasts the patient name and shows a confirmation
 * dialog with the first scanned value. From there the user either rescans or sends the chosen
 * barcode to the server. On a reply whose "code" is 200, the new barcode is written into the
 * activity's accession list at the stored position and the adapter is refreshed. Other codes raise
 * a toast, and 403 gets its own message. The nested listeners share the dialog, holder, sample and
 * position, so the position must still point at the same sample when the reply arrives.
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
import app.support.RequestBuilder;

public class BarcodeCaptureCallback implements BarcodeScannerDialog.ScanResultListener {
    public final AccessionFragment.AccessionAdapter holder;
    public final Accession sample;
    public final int position;

    public BarcodeCaptureCallback(AccessionFragment.AccessionAdapter holder, Accession sample, int position) {
        this.holder = holder;
        this.sample = sample;
        this.position = position;
    }

    @Override
    public void onScanned(SparseArray<Barcode> detectedItems) {
        String value = RequestBuilder
                .newBuilder("Barcode Captured For ")
                .append(sample.patientName)
                .toString();
        Toast.makeText(holder.activity.getContext(), value, Toast.LENGTH_LONG).show();
        SampleConfirmationDialog dialog = new SampleConfirmationDialog(
                holder.activity.getContext(),
                sample,
                detectedItems.valueAt(0).displayValue
        );
        dialog.listener = new SampleConfirmationDialog.SampleActionListener() {
            @Override
            public void onRescan() {
                dialog.cancel();
                // Rescanning closes this dialog and gives a new scanner dialog a fresh callback
                // for the same sample and position, so a further scan repeats this whole flow.
                BarcodeScannerDialog scannerDialog = new BarcodeScannerDialog(holder.context, R.style.ScannerDialog);
                scannerDialog.listener = new BarcodeCaptureCallback(holder, sample, position);
            }

            @Override
            public void onUpdate(final String barcode) {
                // The request is keyed on the autoSampleId at this position in the adapter's list,
                // while success writes into the activity's list at the same index, so both lists
                // must keep the same order.
                AttachFileTask2 task = new AttachFileTask2(holder.activity.getContext(), holder.accessions.get(position).autoSampleId, barcode, new AttachFileTask2.AttachFileCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt yields 0 when "code" is missing, which takes the generic
                            // failure toast.
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                holder.activity.accessions.get(position).barcode = barcode;
                                holder.activity.adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(
                                        holder.context,
                                        code == 403 ? "Can not update Sample" : "Failed to update sample.",
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                task.execute();
                // The dialog closes as soon as the request is started, before any reply, so a
                // failure is reported only by toast.
                dialog.dismiss();
            }
        };
        dialog.show();

    }


    /**
     * Cancelling the scan leaves the row and dialogs untouched.
     */
    @Override
    public void onCancel() {

    }
}
