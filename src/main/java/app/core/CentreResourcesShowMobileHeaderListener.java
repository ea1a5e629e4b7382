/*
 * Registered as an animator's listener on CentreResourcesActivity. When the animation ends, it
 * leaves the mobile header upload panel as the only one of the six shown. A cancelled animation
 * also reaches onAnimationEnd, so the panels switch either way.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cyvitia.CentreResourcesActivity;

public class CentreResourcesShowMobileHeaderListener extends AnimatorListenerAdapter {
    /**
     * The activity whose layout fields this listener toggles. Those fields must be set before the
     * animation ends.
     */
    public final CentreResourcesActivity activity;

    public CentreResourcesShowMobileHeaderListener(CentreResourcesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Runs only after the animation ends, then hides every upload panel except the mobile header
        // one, which becomes the only visible one.
        this.activity.uploadPdfHeaderLayout.setVisibility(View.GONE);
        this.activity.uploadPdfFooterLayout.setVisibility(View.GONE);
        this.activity.uploadBillHeaderLayout.setVisibility(View.GONE);
        this.activity.uploadBillFooterLayout.setVisibility(View.GONE);
        this.activity.uploadLogoLayout.setVisibility(View.GONE);
        // Shown last, after the logo panel and the four others are hidden.
        this.activity.uploadMobileHeaderLayout.setVisibility(View.VISIBLE);
    }
}
