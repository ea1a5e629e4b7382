/*
 * Resets the collect dialog's two-step state when it is cancelled: it clears the step flag, hides
 * the payment card and shows the sample list again.
 */
package app.core.homecollection;

import android.content.DialogInterface;
import android.view.View;

import com.cyvitia.HomeCollection.CollectingPersonViewDetails;

/**
 * The collect dialog was cancelled (back key or a tap outside): it opens on the sample list next
 * time.
 */
public class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final CollectingPersonViewDetails details;

    public DialogCancelListener(CollectingPersonViewDetails details) {
        this.details = details;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With the flag cleared, the next press in MarkAsDoneClickListener gathers the ticked
        // samples again instead of submitting.
        details.isMoreDetailsShown = false;
        details.additionalInfoCard.setVisibility(View.GONE);
        details.moreDetailsLayout.setVisibility(View.VISIBLE);
    }
}
