/*
 * Opens the system location settings screen from the sign-up screen when a dialog button is
 * pressed; the button index is not checked.
 */
package app.signup.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.cyvitia.GetLivehealth.SignUp_Key_Details;

/**
 * Starts the location settings activity.
 */
public class LocationSettingsListener implements DialogInterface.OnClickListener {

    public final SignUp_Key_Details keyDetails;

    public LocationSettingsListener(SignUp_Key_Details keyDetails) {
        this.keyDetails = keyDetails;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // keyDetails supplies the context that launches the settings screen.
        keyDetails.startActivity(intent);
    }
}
