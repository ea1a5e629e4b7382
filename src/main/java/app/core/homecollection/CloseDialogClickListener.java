/*
 * Keeps only the popup's Dialog and dismisses it when the close view is clicked. Nothing else on
 * the screen changes.
 */
package app.core.homecollection;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.HomeCollection.CollectingPersonViewDetails;

/**
 * Closes the bill popup of a collection.
 */
public class CloseDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CloseDialogClickListener(CollectingPersonViewDetails details, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
