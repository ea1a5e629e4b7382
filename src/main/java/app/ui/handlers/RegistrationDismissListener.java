/*
 * Closes the dialog it was given when clicked; nothing is read from the dialog or saved on the
 * registration screen.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class RegistrationDismissListener implements View.OnClickListener {
    private final RegistrationNew registration;
    private final Dialog dialog;

    public RegistrationDismissListener(RegistrationNew registration, Dialog dialog) {
        this.registration = registration;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
