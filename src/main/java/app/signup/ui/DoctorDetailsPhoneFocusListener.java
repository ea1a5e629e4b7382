/*
 * Sets emailLabel to #ffcc00 while the watched view has focus and back to #414141 when focus
 * leaves.
 */
package app.signup.ui;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.GetLivehealth.SignUp_Doctor_Details;

/**
 * Changes the color of the email hint.
 */
public class DoctorDetailsPhoneFocusListener implements View.OnFocusChangeListener {

    public final SignUp_Doctor_Details details;

    public DoctorDetailsPhoneFocusListener(SignUp_Doctor_Details details) {
        this.details = details;
    }

    /**
     * Only the label on the shared screen changes, not the view v.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        details.emailLabel.setTextColor(Color
                .parseColor(hasFocus ? "#ffcc00" : "#414141"));
    }
}
