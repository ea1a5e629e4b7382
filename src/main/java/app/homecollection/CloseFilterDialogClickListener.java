/*
 * Dismisses the dialog that HomeCollectionFragment2 keeps in rejectDialog. No other state changes,
 * so the range set before stays in use.
 */
package app.homecollection;

import android.view.View;

/**
 * Closes the range dialog without changing the range.
 */
public class CloseFilterDialogClickListener implements View.OnClickListener {
    public HomeCollectionFragment2 fragment;

    public CloseFilterDialogClickListener(HomeCollectionFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.rejectDialog.dismiss();
    }
}
