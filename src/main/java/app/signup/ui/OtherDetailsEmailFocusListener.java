/*
 * Sets emailLabel to #ffcc00 while the watched view has focus and to #818181 once it loses focus.
 */
package app.signup.ui;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.GetLivehealth.SignUp_Other_details;

/**
 * Highlights email field.
 */
public class OtherDetailsEmailFocusListener implements View.OnFocusChangeListener {

    public final SignUp_Other_details details;

    public OtherDetailsEmailFocusListener(SignUp_Other_details details) {
        this.details = details;
    }

    /**
     * The view v itself is not recolored; only the shared label is.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        details.emailLabel.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
