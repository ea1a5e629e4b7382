/*
 * Click handler that looks up the country by position in the list it was built with, writes its
 * code into the registration's countryCodeText and closes the picker. A list out of step with the
 * shown one would return the wrong country or throw IndexOutOfBoundsException.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.cyvitia.CovidRegistration;

import java.util.ArrayList;

/**
 * Puts the tapped country's dial code on the COVID-19 registration screen and closes the picker.
 * The position indexes the list the picker shows.
 */
public class CountrySelectListener implements AdapterView.OnItemClickListener {
    public final CovidRegistration registration;
    public final ArrayList<CountryCode> countries;
    public final Dialog dialog;

    public CountrySelectListener(CovidRegistration registration, ArrayList<CountryCode> countries, Dialog dialog) {
        this.registration = registration;
        this.countries = countries;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        registration.countryCodeText.setText(countries.get(position).code);
        dialog.dismiss();
    }
}
