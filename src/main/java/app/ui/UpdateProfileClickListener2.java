/*
 * Handles one option of the profile picture dialog. It passes this option's index, with the fixed
 * value 3, to UpdateProfile.launchImageIntent, then closes the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.UpdateProfile;

public class UpdateProfileClickListener2 implements View.OnClickListener {
    public final UpdateProfile profile;

    public final Dialog dialog;

    public final int optionIndex;

    public UpdateProfileClickListener2(UpdateProfile profile, int optionIndex, Dialog dialog) {
        this.profile = profile;
        this.optionIndex = optionIndex;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {


        UpdateProfile.launchImageIntent(this.profile, 3, optionIndex);
        dialog.dismiss();
    }
}
