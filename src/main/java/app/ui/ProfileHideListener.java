/*
 * Hides the given UpdateProfile's name input, user image and name layout once an animation ends,
 * using GONE so they take no layout space. Start, cancel and repeat events do nothing.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cyvitia.UpdateProfile;

public class ProfileHideListener extends AnimatorListenerAdapter {

    public final UpdateProfile profile;

    public ProfileHideListener(UpdateProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        profile.nameInput.setVisibility(View.GONE);
        profile.userImageView.setVisibility(View.GONE);
        profile.nameLayout.setVisibility(View.GONE);
    }
}
