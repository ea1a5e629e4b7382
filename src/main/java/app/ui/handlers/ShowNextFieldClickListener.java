/*
 * Reveals the extra-details part of the registration form: the tab switch, register button and its
 * layout, add-detail and info areas are hidden, the hide-detail and other-details areas shown, and
 * focus moves to the first field to fill.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class ShowNextFieldClickListener implements View.OnClickListener {
    public final RegistrationNew registration;

    @Override
    public void onClick(View v) {
        registration.tabSwitchLayout.setVisibility(View.GONE);
        registration.registerButtonLayout.setVisibility(View.GONE);
        registration.registerButton.setVisibility(View.GONE);
        registration.addDetailLayout.setVisibility(View.GONE);
        registration.hideDetailLayout.setVisibility(View.VISIBLE);
        registration.otherDetailsLayout.setVisibility(View.VISIBLE);
        // orgFlag 1 puts focus on organizationField; any other value puts it on referralField.
        if(registration.orgFlag == 1){
            registration.organizationField.requestFocus();
        } else {
            registration.referralField.requestFocus();
        }
        registration.infoLayout.setVisibility(View.GONE);
    }

    public ShowNextFieldClickListener(RegistrationNew registration) {
        this.registration = registration;
    }
}
