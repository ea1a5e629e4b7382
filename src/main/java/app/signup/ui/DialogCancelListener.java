/*
 * Cancels the dialog whose button was pressed, for any button index.
 */
package app.signup.ui;

import android.content.DialogInterface;

import com.cyvitia.GetLivehealth.SignUp_Key_Details;

/**
 * Cancels the dialog.
 */
public class DialogCancelListener implements DialogInterface.OnClickListener {

    public final SignUp_Key_Details details;

    public DialogCancelListener(SignUp_Key_Details details) {
        this.details = details;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel rather than dismiss, so a cancel listener set on the dialog also runs.
        dialog.cancel();
    }
}
