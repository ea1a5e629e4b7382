/*
 * Click handler that starts one SampleReceiveTask for each scanned sample, using the screen's bill
 * id and the sample's accession number. Each task's callback shows the server message and closes
 * the scanned-data dialog if it is still open. With an empty list, only a toast is shown.
 */
package app.covid;

import android.view.View;
import android.widget.Toast;

import app.billing2.SampleReceiveTask;
import app.ui.CovidTestRecord;

import com.cyvitia.covid19.Covid19;

import java.util.ArrayList;

public class ReceiveSamplesListener implements View.OnClickListener {
    private final Covid19.ScannedOrderTask owner;
    /**
     * Raw list; each element is cast to CovidTestRecord, so an element of any other type throws
     * ClassCastException on click.
     */
    private final ArrayList samples;

    public ReceiveSamplesListener(Covid19.ScannedOrderTask scannedOrderTask, ArrayList samples) {

        this.owner = scannedOrderTask;
        this.samples = samples;
    }

    @Override
    public void onClick(View v) {
        if (samples.size() >= 1) {
            // All tasks are started at once without waiting; for example, three samples give three
            // requests and three toasts.
            for (int i = 0; i < samples.size(); i++) {
                // billId is parsed again on each pass and throws NumberFormatException if it is
                // not numeric.
                SampleReceiveTask sampleReceiveTask = new SampleReceiveTask(owner.covid, Integer.parseInt(owner.covid.billId), ((CovidTestRecord) samples.get(i)).accessionNo);
                sampleReceiveTask.callback = new SampleReceiveTask.SampleReceiveCallback() {
                    @Override
                    public void onSampleReceived(String message) {
                        Toast.makeText(owner.covid.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        // Only the first task to finish closes the dialog; it clears the field, so
                        // the later ones skip this step.
                        if (owner.covid.scannedDataDialog != null) {
                            owner.covid.scannedDataDialog.dismiss();
                            owner.covid.scannedDataDialog = null;
                        }
                    }
                };
                sampleReceiveTask.execute();
            }
        } else {
            Toast.makeText(owner.covid.getApplicationContext(), "No samples to receive", Toast.LENGTH_LONG).show();
        }

    }
}
