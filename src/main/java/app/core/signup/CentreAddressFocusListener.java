/*
 * Adds only a constructor that passes the key details screen to KeyDetailsXFocusListener, which
 * does all of the focus handling.
 */
package app.core.signup;

import com.cyvitia.GetLivehealth.SignUp_Key_Details;

import app.signup.ui.KeyDetailsXFocusListener;

/**
 * Highlights the centre address label of the key details while its field has focus.
 */
public class CentreAddressFocusListener extends KeyDetailsXFocusListener {

    public CentreAddressFocusListener(SignUp_Key_Details keyDetails) {
        super(keyDetails);
    }
}
