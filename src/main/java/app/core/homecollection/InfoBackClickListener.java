/*
 * Hands the back arrow to the static hideMoreDetails on the details screen. The back text and the
 * toolbar button call the same method, so the three controls can't behave differently.
 */
package app.core.homecollection;

import android.view.View;

import com.cyvitia.HomeCollection.CollectingPersonViewDetails;

/**
 * The back arrow of the collect dialog: from the payment part back to the sample list, from the
 * sample list out of the dialog.
 */
public class InfoBackClickListener implements View.OnClickListener {
    public final CollectingPersonViewDetails details;

    public InfoBackClickListener(CollectingPersonViewDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View view) {
        CollectingPersonViewDetails.hideMoreDetails(details);
    }
}
