/*
 * Sets imaNumberLabel to #ffcc00 while the watched view has focus and back to #414141 when it
 * loses focus.
 */
package app.signup.ui;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.GetLivehealth.SignUp_Doctor_Details;

/**
 * Changes the color of the address hint.
 */
public class DoctorDetailsAddressFocusListener implements View.OnFocusChangeListener {

    public final SignUp_Doctor_Details details;

    public DoctorDetailsAddressFocusListener(SignUp_Doctor_Details details) {
        this.details = details;
    }

    /**
     * The view v itself is not changed; only the label on the shared screen is recolored.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        details.imaNumberLabel.setTextColor(Color
                .parseColor(hasFocus ? "#ffcc00" : "#414141"));
    }
}
