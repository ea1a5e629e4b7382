/*
 * Keeps the payment-mode spinner's selection in step with the collecting-person spinner it listens
 * to.
 */
package app.homecollection;

import android.view.View;
import android.widget.AdapterView;

import com.cyvitia.HomeCollection.CollectingPersonViewDetails;

public class CollectingPersonSelectionListener implements AdapterView.OnItemSelectedListener {
    public final CollectingPersonViewDetails details;

    public CollectingPersonSelectionListener(CollectingPersonViewDetails details) {
        this.details = details;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The index is copied unchanged, so both spinners' entries must line up one to one.
        details.paymentModeSpinner.setSelection(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
