/*
 * Passes the key details screen to KeyDetailsYFocusListener. This subclass adds nothing but the
 * constructor, so all focus handling comes from the base class.
 */
package app.core.signup;

import com.cyvitia.GetLivehealth.SignUp_Key_Details;

import app.signup.ui.KeyDetailsYFocusListener;

/**
 * Highlights the admin contact label of the key details while its field has focus.
 */
public class AdminContactFocusListener extends KeyDetailsYFocusListener {

    public AdminContactFocusListener(SignUp_Key_Details keyDetails) {
        super(keyDetails);
    }
}
