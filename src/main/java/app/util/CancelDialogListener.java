/*
 * Click handler that dismisses one given dialog, usable from the phone dashboard or the tablet
 * menu through its two constructors.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

public class CancelDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public CancelDialogListener(DashboardNavigation dashboardNavigation, Dialog dialog) {
        this.dialog = dialog;
    }

    public CancelDialogListener(NavMenuController controller, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
