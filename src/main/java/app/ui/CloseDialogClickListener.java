/*
 * Click handler that only dismisses the fragment's prefDialog; it changes no fields and runs no
 * query.
 */
package app.ui;

import android.view.View;

/**
 * Close of the accessed samples filter dialog: closes it without changing the filter.
 */
public class CloseDialogClickListener implements View.OnClickListener {
    public final AccessionFragment owner;

    public CloseDialogClickListener(AccessionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.prefDialog.dismiss();
    }
}
