/*
 * Colors the registration mobile label one fixed color while its field has focus and another once
 * focus leaves, through the activity's public mobileLabel.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class RegistrationMobileFocusListener implements View.OnFocusChangeListener{
    public final RegistrationNew activity;

    public RegistrationMobileFocusListener(RegistrationNew activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus)
            activity.mobileLabel.setTextColor(Color.parseColor("#ffcc00"));
        else
            activity.mobileLabel.setTextColor(Color.parseColor("#818181"));
    }
}
