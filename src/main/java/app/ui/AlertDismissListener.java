/*
 * Closes the PendingAccessionFragment's preferenceDialog when tapped; the fragment must set that
 * field first, or dismiss throws.
 */
package app.ui;

import android.view.View;

public class AlertDismissListener implements View.OnClickListener {
    public final PendingAccessionFragment owner;

    public AlertDismissListener(PendingAccessionFragment imageViewModeController) {
        this.owner = imageViewModeController;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.owner.preferenceDialog.dismiss();
    }
}
