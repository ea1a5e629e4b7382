/*
 * Sets centreNameLabel to #ffcc00 while the watched view has focus and back to #414141 when it
 * loses focus.
 */
package app.signup.ui;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.GetLivehealth.SignUp_Key_Details;

/**
 * Changes the color of the name of centre hint.
 */
public class KeyDetailsFocusListener implements View.OnFocusChangeListener {

    public final SignUp_Key_Details keyDetails;

    public KeyDetailsFocusListener(SignUp_Key_Details keyDetails) {
        this.keyDetails = keyDetails;
    }

    /**
     * Only the label on the shared screen changes, not the view v.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        keyDetails.centreNameLabel.setTextColor(Color
                .parseColor(hasFocus ? "#ffcc00" : "#414141"));
    }
}
