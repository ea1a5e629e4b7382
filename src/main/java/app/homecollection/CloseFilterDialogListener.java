/*
 * Dismisses the fragment's optionsDialog and touches nothing else, so the current range and list
 * stay as they were.
 */
package app.homecollection;

import android.view.View;

/**
 * Closes the range dialog of the unassigned tab without changing the range.
 */
public class CloseFilterDialogListener implements View.OnClickListener {
    public HomeCollectionFragment fragment;

    public CloseFilterDialogListener(HomeCollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.optionsDialog.dismiss();
    }
}
