/*
 * Recolors unusedLabel3 on the registration screen as focus changes. It takes one fixed color
 * while the listened view has focus and another when focus leaves; the view passed in is not
 * recolored itself.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class RegistrationFocusColorListener implements View.OnFocusChangeListener {
    private final RegistrationNew registration;

    public RegistrationFocusColorListener(RegistrationNew registration) {
        this.registration = registration;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            registration.unusedLabel3.setTextColor(Color.parseColor("#ffcc00"));
        else
            registration.unusedLabel3.setTextColor(Color.parseColor("#818181"));
    }
}
