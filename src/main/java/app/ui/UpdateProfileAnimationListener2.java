/*
 * When an animation ends, locks the profile form. It disables the passkey, city, email and contact
 * inputs and the show-password box, stops the profile picture from taking clicks, and shows the
 * name text view.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cyvitia.UpdateProfile;

public class UpdateProfileAnimationListener2 extends AnimatorListenerAdapter {
     public final UpdateProfile profile;
    public UpdateProfileAnimationListener2(UpdateProfile profile) {
        this.profile = profile;

    }
    @Override
    public void onAnimationEnd(Animator animation) {

        profile.passkeyInput.setEnabled(false);
        profile.cityInput.setEnabled(false);
        profile.emailInput.setEnabled(false);
        profile.contactInput.setEnabled(false);
        profile.showPasswordCheckBox.setEnabled(false);
        profile.profilePicView.setClickable(false);
        profile.nameTextView.setVisibility(View.VISIBLE);
    }
}
