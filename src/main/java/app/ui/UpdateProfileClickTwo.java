/*
 * Opens the profile screen's picker dialog by calling UpdateProfile.showPickerDialog with the
 * value 1.
 */
package app.ui;

import android.view.View;

import com.cyvitia.UpdateProfile;

public class UpdateProfileClickTwo implements View.OnClickListener {
    public final UpdateProfile profile;

    public UpdateProfileClickTwo(UpdateProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        UpdateProfile.showPickerDialog(this.profile, 1);
    }
}
