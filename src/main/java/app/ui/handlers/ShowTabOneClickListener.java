/*
 * Switches the registration screen to mode 1: the tab switch, register button, its layout and the
 * info area are hidden, while the form, add-detail, patient type and billing sections are shown.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class ShowTabOneClickListener implements View.OnClickListener {
    public final RegistrationNew registration;

    @Override
    public void onClick(View v) {
        registration.tabSwitchLayout.setVisibility(View.GONE);
        registration.registerButtonLayout.setVisibility(View.GONE);
        registration.registerButton.setVisibility(View.GONE);
        registration.formLayout.setVisibility(View.VISIBLE);
        registration.addDetailLayout.setVisibility(View.VISIBLE);
        registration.patientTypeLayout.setVisibility(View.VISIBLE);
        registration.billingLayout.setVisibility(View.VISIBLE);
        registration.infoLayout.setVisibility(View.GONE);
        registration.mode = 1;
    }

    public ShowTabOneClickListener(RegistrationNew registration) {
        this.registration = registration;
    }
}
