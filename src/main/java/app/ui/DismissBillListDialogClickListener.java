/*
 * Closes the fragment's dialog; the field is read at click time, so whichever dialog it holds then
 * is the one dismissed.
 */
package app.ui;

import android.view.View;

public class DismissBillListDialogClickListener implements View.OnClickListener {
    public final ConfirmedAppointmentsFragment fragment;

    public DismissBillListDialogClickListener(ConfirmedAppointmentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dialog.dismiss();
    }
}
