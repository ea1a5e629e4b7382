/*
 * Hides the profile status image on tap. Nothing here shows it again, so it stays hidden until
 * other activity code changes it.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class RegistrationHidePanelListener implements View.OnClickListener{
    public final RegistrationNew activity;

    public RegistrationHidePanelListener(RegistrationNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.profileStatusImage.setVisibility(View.GONE);
    }
}
