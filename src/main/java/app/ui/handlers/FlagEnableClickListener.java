/*
 * Sets forAltCountryCode before opening the country code dialog, so DropdownItemClickListener,
 * which reads the flag, writes the picked code to altCountryCodeLabel.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class FlagEnableClickListener implements View.OnClickListener {
    public final RegistrationNew registration;

    @Override
    public void onClick(View v) {
        registration.forAltCountryCode = true;
        RegistrationNew.showCountryCodeDialog(registration);
    }

    public FlagEnableClickListener(RegistrationNew registration) {
        this.registration = registration;
    }
}
