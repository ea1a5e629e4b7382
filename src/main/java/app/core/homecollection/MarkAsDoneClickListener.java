/*
 * Runs the collect dialog's two steps, chosen by details.isMoreDetailsShown. The first press
 * collects the ticked samples into pendingSamples and shows the payment card. The second press
 * merges the payment fields into requestData and starts CompleteHcTask. DialogCancelListener
 * clears the flag when the dialog is cancelled.
 */
package app.core.homecollection;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.cyvitia.HomeCollection.CollectingPersonViewDetails;
import com.cyvitia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.PatientRecord2;

/**
 * The collect dialog's button. On the sample list it takes the ticked samples (with the barcodes
 * read for them) and moves on to the payment part; there it sends the collection as done with the
 * amount paid, the payment mode, the sample temperature and the comments.
 */
public class MarkAsDoneClickListener implements View.OnClickListener {
    public final CollectingPersonViewDetails details;

    public MarkAsDoneClickListener(CollectingPersonViewDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View view) {
        try {
            if (!details.isMoreDetailsShown) {
                JSONArray samples = new JSONArray();
                // Child i of moreDetailsLayout must be the row for sampleList item i, because the
                // loop pairs each checkbox with its sample by that shared index.
                for (int i = 0; i < details.sampleList.size(); i++) {
                    CheckBox selection = details.moreDetailsLayout.getChildAt(i).findViewById(R.id.hc_sample_selection);
                    if (selection.isChecked()) {
                        PatientRecord2 sample = details.sampleList.get(i);
                        samples.put(new JSONObject()
                                .put("sampleId", sample.id)
                                .put("autoSampleId", sample.autoSampleId)
                                .put("barcode", sample.manualSampleId == null ? "" : sample.manualSampleId));
                    }
                }
                // If nothing is ticked, the press stops here and the dialog stays on the sample
                // list.
                if (samples.length() == 0) {
                    Toast.makeText(details, "Please select the samples collected.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The selection is kept on the screen so the second press sends the same samples.
                // For example, ticking rows 0 and 2 of three stores a two-element array.
                details.pendingSamples = samples;
                details.moreDetailsLayout.setVisibility(View.GONE);
                details.additionalInfoCard.setVisibility(View.VISIBLE);
                details.backTextView.setVisibility(View.VISIBLE);
                details.markAsDoneButton.setText("Mark as done");
                details.isMoreDetailsShown = true;
            } else {
                String amount = details.amountField.getText().toString().trim();
                // An uploaded image's path may already be in requestData.
                JSONObject data = details.requestData != null ? details.requestData : new JSONObject();
                data.put("samples", details.pendingSamples);
                // If isPaid is 1 or the field is blank, amountPaid is sent as "0". Otherwise the
                // trimmed text is sent, so " 250 " becomes "250".
                data.put("amountPaid", details.isPaid == 1 || amount.isEmpty() ? "0" : amount);
                // The spinner position indexes PAYMENT_MODES directly, so the spinner's entries
                // must follow that array's order.
                data.put("paymentMode", CollectingPersonViewDetails.PAYMENT_MODES[details.paymentModeSpinner.getSelectedItemPosition()]);
                data.put("sampleTemp", details.sampleTempField.getText().toString().trim());
                data.put("comments", details.commentsField.getText().toString().trim());
                details.requestData = data;
                // requestData is assigned before the task starts, so the full payload is already
                // on the screen while the task runs.
                details.new CompleteHcTask().execute();
            }
        } catch (Exception e) {
            // Any JSON or view lookup failure is only logged, and the press has no further effect.
            e.printStackTrace();
        }
    }
}
