/*
 * Colors the registration name label one fixed color while its field has focus and another once
 * focus leaves, through the activity's public nameLabel.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class RegistrationNameFocusListener implements View.OnFocusChangeListener{
    public final RegistrationNew activity;

    public RegistrationNameFocusListener(RegistrationNew activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus)
            activity.nameLabel.setTextColor(Color.parseColor("#ffcc00"));
        else
            activity.nameLabel.setTextColor(Color.parseColor("#818181"));
    }
}
