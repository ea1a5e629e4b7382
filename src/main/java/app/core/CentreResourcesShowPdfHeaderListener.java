/*
 * Switches the centre resources screen to the PDF header upload panel once an animation has
 * finished, by setting the visibility of the activity's six upload layouts in one callback.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cyvitia.CentreResourcesActivity;

public class CentreResourcesShowPdfHeaderListener extends AnimatorListenerAdapter {
    /**
     * These layout fields are used without null checks, so they must be bound before any animation
     * using this listener can end.
     */
    public final CentreResourcesActivity activity;

    public CentreResourcesShowPdfHeaderListener(CentreResourcesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Runs only after the animation ends, then hides every upload panel except the PDF header
        // one, which becomes the only visible one.
        this.activity.uploadMobileHeaderLayout.setVisibility(View.GONE);
        this.activity.uploadPdfFooterLayout.setVisibility(View.GONE);
        this.activity.uploadBillHeaderLayout.setVisibility(View.GONE);
        this.activity.uploadBillFooterLayout.setVisibility(View.GONE);
        this.activity.uploadLogoLayout.setVisibility(View.GONE);
        this.activity.uploadPdfHeaderLayout.setVisibility(View.VISIBLE);
    }
}
