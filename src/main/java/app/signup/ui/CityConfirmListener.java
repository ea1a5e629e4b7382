/*
 * Handles the confirm button of a city dialog: it checks the city field, stores the city and the
 * first comma part of the centre address on the shared sign-up screen, and starts a location
 * lookup when the device is online. The dialog closes after any non-empty entry, even when the
 * lookup could not start.
 */
package app.signup.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvitia.GetLivehealth.SignUp_Key_Details;

import app.util.AppUtils;

/**
 * Confirms the entered city and looks up its location.
 */
public class CityConfirmListener implements View.OnClickListener {

    public final SignUp_Key_Details details;
    public final EditText cityInput;
    public final Dialog dialog;

    public CityConfirmListener(SignUp_Key_Details details, EditText cityInput, Dialog dialog) {
        this.details = details;
        this.cityInput = cityInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // An empty field keeps the dialog open and shows the error on the input instead.
        if (SignUp_Key_Details.isEmptyField(details, cityInput)) {
            cityInput.setError("Please enter city");
        } else {
            try {
                details.cityName = cityInput.getText().toString();
                String quickAdd = details.centreAddressField.getText().toString();

                // For "Main St, Ward 5" address[0] is "Main St"; text with no comma yields the
                // whole string as the only part.
                String[] address = quickAdd.split("\\,");
                details.localityName = address[0];

                if (!AppUtils.isOnline(details.getApplicationContext())) { // NETWORK CHECK
                    Toast.makeText(details.getApplicationContext(),
                            "You are offline", Toast.LENGTH_SHORT).show();
                } else { // look up the locality in a background task
                    details.new LocationLookupTask(details.localityName).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sits outside the try, so a failed read or a failed lookup start still closes the
            // dialog.
            dialog.dismiss();
        }
    }
}
