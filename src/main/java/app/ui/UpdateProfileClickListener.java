/*
 * Opens the profile's image intent with argument 1 for the stored position, then closes the dialog
 * that offered the option.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.UpdateProfile;

public class UpdateProfileClickListener implements View.OnClickListener {
    public final UpdateProfile profile;
    public final int position;
    public final Dialog dialog;

    public UpdateProfileClickListener(UpdateProfile profile, int position, Dialog dialog) {
        this.profile = profile;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        UpdateProfile.launchImageIntent(profile, 1, position);
        dialog.dismiss();
    }
}
