/*
 * Resets the gender choice. selectOnly is called with the male, female and other radios, male
 * first, and the gender spinner returns to position 7.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class RegistrationResetListener implements View.OnClickListener {
    // We need access to the Activity to perform actions
    public final RegistrationNew activity;

    public RegistrationResetListener(RegistrationNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectOnly(activity.maleRadio, activity.femaleRadio, activity.otherRadio);
        activity.genderSpinner.setSelection(7);
    }
}
