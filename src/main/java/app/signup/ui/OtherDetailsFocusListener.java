/*
 * Sets spinnerLabel to #ffcc00 while the watched view has focus and to #818181 once focus leaves.
 */
package app.signup.ui;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.GetLivehealth.SignUp_Other_details;

/**
 * Highlights the spinner label while it has focus.
 */
public class OtherDetailsFocusListener implements View.OnFocusChangeListener {

    public final SignUp_Other_details details;

    public OtherDetailsFocusListener(SignUp_Other_details details) {
        this.details = details;
    }

    /**
     * The view v is not changed; only the shared label is.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        details.spinnerLabel.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
