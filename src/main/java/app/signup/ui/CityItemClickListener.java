/*
 * Handles a tap on an address suggestion: it starts a location lookup for the full row text and
 * takes the city and locality from comma parts counted from the end.
 */
package app.signup.ui;

import android.view.View;
import android.widget.AdapterView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cyvitia.GetLivehealth.SignUp_Key_Details;

/**
 * Reads the detailed address of the selected city.
 */
public class CityItemClickListener implements AdapterView.OnItemClickListener {

    public final SignUp_Key_Details details;

    public CityItemClickListener(SignUp_Key_Details details) {
        this.details = details;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            String quickAdd = ((AppCompatTextView) v).getText().toString();

            String[] address = quickAdd.split("\\,");

            details.new LocationLookupTask(((AppCompatTextView) v).getText().toString()).execute();

            // For "A, B, C, D, E" the parts are "A", " B", " C", " D", " E" with leading spaces
            // kept, so the city is " C" and the locality " B"; with fewer than three parts the
            // index fails, the catch prints it, and both fields keep their old values while the
            // lookup still runs.
            details.cityName = address[address.length - 3];

            if (address.length < 4)
                details.localityName = address[0];
            else
                details.localityName = address[address.length - 4];

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
