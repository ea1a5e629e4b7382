/*
 * Changes the color of unusedButtonText on the registration screen with focus, using one fixed
 * color when the watched view gains focus and a second when it loses it; the view itself keeps its
 * color.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class RegistrationFocusColorListener2 implements View.OnFocusChangeListener {
    private final RegistrationNew registration;

    public RegistrationFocusColorListener2(RegistrationNew registration) {
        this.registration = registration;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            registration.unusedButtonText.setTextColor(Color.parseColor("#ffcc00"));
        else
            registration.unusedButtonText.setTextColor(Color.parseColor("#818181"));
    }
}
