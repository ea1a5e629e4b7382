/*
 * Runs when an animation on the profile screen ends, hiding the done button and showing the update
 * button. It reads and writes the profile's public doneFab and updateFab directly, so both must be
 * set before the animation ends.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cyvitia.UpdateProfile;

/**
 * Ends the profile's edit mode once the done button has faded: the done button is swapped back
 * for the update button, so only one of them shows.
 */
public class ProfileFadeListener extends AnimatorListenerAdapter {
    public final UpdateProfile profile;

    public ProfileFadeListener(UpdateProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        profile.doneFab.setVisibility(View.GONE);
        // Restores full opacity after the fade, so the done button is not invisible when it is
        // next shown.
        profile.doneFab.setAlpha(1f);
        profile.updateFab.setVisibility(View.VISIBLE);
    }
}
