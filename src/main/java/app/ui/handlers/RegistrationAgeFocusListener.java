/*
 * Colors the registration age label one fixed color while its field has focus and another once
 * focus leaves, through the activity's public ageLabel.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class RegistrationAgeFocusListener implements View.OnFocusChangeListener{
    public final RegistrationNew activity;

    public RegistrationAgeFocusListener(RegistrationNew activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus)
            activity.ageLabel.setTextColor(Color.parseColor("#ffcc00"));
        else
            activity.ageLabel.setTextColor(Color.parseColor("#818181"));
    }
}
