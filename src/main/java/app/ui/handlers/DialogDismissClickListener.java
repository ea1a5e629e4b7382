/*
 * Closes the dialog supplied at construction whenever the clicked view is tapped, leaving all
 * registration state as it was.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class DialogDismissClickListener implements View.OnClickListener {
    public final RegistrationNew registration;
    public final Dialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    public DialogDismissClickListener(RegistrationNew registration, Dialog dialog) {
        this.registration = registration;
        this.dialog = dialog;
    }
}
