/*
 * Closes the PendingAppointmentsFragment's dialog2 when tapped; the fragment must set that field
 * first, or dismiss throws.
 */
package app.ui;

import android.view.View;

public class PopupDismissListener implements View.OnClickListener {
    public final PendingAppointmentsFragment owner;

    public PopupDismissListener(PendingAppointmentsFragment popupFragment) {
        this.owner = popupFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.owner.dialog2.dismiss();
    }
}
