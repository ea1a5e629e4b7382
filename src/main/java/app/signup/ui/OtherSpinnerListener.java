/*
 * Records the chosen spinner position in spinnerPosition on the other-details screen and sets
 * optionSpinner to that position.
 */
package app.signup.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyvitia.GetLivehealth.SignUp_Other_details;

/**
 * Sets selected position if the spinner item selected.
 */
public class OtherSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final SignUp_Other_details details;

    public OtherSpinnerListener(SignUp_Other_details details) {
        this.details = details;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        details.optionSpinner.setSelection(position);
        // Other code on the screen can read spinnerPosition later without querying the spinner.
        details.spinnerPosition = position;
    }

    /**
     * An empty selection leaves spinnerPosition at its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
