/*
 * Hands the back text to the static hideMoreDetails on the details screen. The back arrow and the
 * toolbar button call the same method, so all three behave alike.
 */
package app.core.homecollection;

import android.view.View;

import com.cyvitia.HomeCollection.CollectingPersonViewDetails;

/**
 * "Back" over the payment part of the collect dialog: returns to the sample list.
 */
public class BackTextClickListener implements View.OnClickListener {
    public final CollectingPersonViewDetails details;

    public BackTextClickListener(CollectingPersonViewDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View view) {
        CollectingPersonViewDetails.hideMoreDetails(details);
    }
}
