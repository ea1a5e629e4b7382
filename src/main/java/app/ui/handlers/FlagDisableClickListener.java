/*
 * Clears forAltCountryCode before opening the country code dialog, so DropdownItemClickListener,
 * which reads the flag, writes the picked code to countryCodeLabel.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class FlagDisableClickListener implements View.OnClickListener {
    public final RegistrationNew registration;

    @Override
    public void onClick(View v) {
        registration.forAltCountryCode = false;
        RegistrationNew.showCountryCodeDialog(registration);
    }

    public FlagDisableClickListener(RegistrationNew registration) {
        this.registration = registration;
    }
}
