/*
 * A constructor-only subclass: the key details screen goes to KeyDetailsFocusListener, and the
 * focus behaviour is entirely inherited from it.
 */
package app.core.signup;

import com.cyvitia.GetLivehealth.SignUp_Key_Details;

import app.signup.ui.KeyDetailsFocusListener;

/**
 * Highlights the centre name label of the key details while its field has focus.
 */
public class CentreNameFocusListener extends KeyDetailsFocusListener {

    public CentreNameFocusListener(SignUp_Key_Details keyDetails) {
        super(keyDetails);
    }
}
