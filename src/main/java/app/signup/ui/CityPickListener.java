/*
 * Sets the country code of the tapped row on the sign-up screen and closes the dialog.
 */
package app.signup.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.cyvitia.GetLivehealth.SignUp_Key_Details;

import app.ui.CountryCode;

import java.util.ArrayList;

/**
 * Sets the country code picked from the list and closes the dialog.
 */
public class CityPickListener implements AdapterView.OnItemClickListener {

    public final SignUp_Key_Details details;
    public final ArrayList cities;
    public final Dialog dialog;

    public CityPickListener(SignUp_Key_Details details, ArrayList cities, Dialog dialog) {
        this.details = details;
        this.cities = cities;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The position indexes cities directly, so the rows shown must be those entries in the
        // same order.
        details.setCountryCode(
                ((CountryCode) cities.get(arg2)).code);
        dialog.dismiss();
    }
}
