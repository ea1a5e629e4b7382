/*
 * Closes the collecting person list of either the ongoing or the unassigned fragment, whichever
 * constructor was used.
 */
package app.homecollection;

import android.view.View;

/**
 * Closes the collecting person list without assigning anyone.
 */
public class CloseCollectingPersonDialogListener implements View.OnClickListener {
    /**
     * Only one of these fields is set. onClick dismisses the ongoing fragment's
     * collectingPersonDialog when that field is non-null, and otherwise the unassigned fragment's
     * unusedDialog.
     */
    public OngoingHcFragment ongoing;
    public HomeCollectionFragment unassigned;

    public CloseCollectingPersonDialogListener(OngoingHcFragment fragment) {
        this.ongoing = fragment;
    }

    public CloseCollectingPersonDialogListener(HomeCollectionFragment fragment) {
        this.unassigned = fragment;
    }

    @Override
    public void onClick(View view) {
        if (ongoing != null) {
            ongoing.collectingPersonDialog.dismiss();
        } else {
            unassigned.unusedDialog.dismiss();
        }
    }
}
