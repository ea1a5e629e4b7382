/*
 * When the attached animation ends, hides five of the activity's upload sections and leaves only
 * the PDF footer section visible. This listener and the other two CentreResources listeners each
 * end with one section shown. They differ only in which section that is.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cyvitia.CentreResourcesActivity;

public class CentreResourcesHideFirstListener extends AnimatorListenerAdapter {
    public final CentreResourcesActivity activity;

    public CentreResourcesHideFirstListener(CentreResourcesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also fires after a cancel, so this switch happens however the animation
        // stops.
        this.activity.uploadMobileHeaderLayout.setVisibility(View.GONE);
        this.activity.uploadPdfHeaderLayout.setVisibility(View.GONE);
        this.activity.uploadLogoLayout.setVisibility(View.GONE);
        this.activity.uploadBillHeaderLayout.setVisibility(View.GONE);
        this.activity.uploadBillFooterLayout.setVisibility(View.GONE);
        this.activity.uploadPdfFooterLayout.setVisibility(View.VISIBLE);
    }
}
