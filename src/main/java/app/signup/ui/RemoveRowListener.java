/*
 * Removes one fixed row view from its layout when the attached view is clicked.
 */
package app.signup.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvitia.GetLivehealth.SignUp_Other_details;

/**
 * Removes a row from the other-details form.
 */
public class RemoveRowListener implements View.OnClickListener {

    public final SignUp_Other_details details;
    public final LinearLayout layout;
    public final View row;

    /**
     * The row and layout are fixed at construction, so each listener removes only the row it was
     * made for.
     */
    public RemoveRowListener(SignUp_Other_details details, LinearLayout layout, View row) {
        this.details = details;
        this.layout = layout;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        layout.removeView(row);
    }
}
