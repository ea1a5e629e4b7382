/*
 * Switches the profile screen into edit mode once an animation ends. The name label gives way to
 * the name input, which takes focus, and the photo and name layout appear. The password, city and
 * email inputs, the show-password box and the picture become usable, and the update button is
 * swapped for the done button.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cyvitia.UpdateProfile;

public class UpdateProfileAnimationListener extends AnimatorListenerAdapter {
    public final UpdateProfile profile;

    public UpdateProfileAnimationListener(UpdateProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.profile.nameTextView.setVisibility(View.INVISIBLE);
        this.profile.nameInput.setVisibility(View.VISIBLE);
        this.profile.userImageView.setVisibility(View.VISIBLE);

        this.profile.nameLayout.setVisibility(View.VISIBLE);

        this.profile.nameInput.requestFocus();
        this.profile.passkeyInput.setEnabled(true);
        this.profile.cityInput.setEnabled(true);
        this.profile.emailInput.setEnabled(true);
        this.profile.showPasswordCheckBox.setEnabled(true);

        this.profile.profilePicView.setClickable(true);

        this.profile.updateFab.setVisibility(View.GONE);
        this.profile.doneFab.setVisibility(View.VISIBLE);
    }
}
