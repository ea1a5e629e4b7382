/*
 * Sends the toolbar's navigation click to the static hideMoreDetails on the details screen.
 * InfoBackClickListener and BackTextClickListener make the same call.
 */
package app.core.homecollection;

import android.view.View;

import com.cyvitia.HomeCollection.CollectingPersonViewDetails;

/**
 * The navigation button of the collect dialog's toolbar: one step back, as the back arrow.
 */
public class ToolbarNavigationListener implements View.OnClickListener {
    public final CollectingPersonViewDetails details;

    public ToolbarNavigationListener(CollectingPersonViewDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View view) {
        CollectingPersonViewDetails.hideMoreDetails(details);
    }
}
