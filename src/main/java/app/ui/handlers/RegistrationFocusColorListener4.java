/*
 * Recolors orgAddressText on the registration screen by focus, with one color while the listened
 * view is focused and another when focus moves away; the event's own view keeps its color.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class RegistrationFocusColorListener4 implements View.OnFocusChangeListener {
    private final RegistrationNew registration;

    public RegistrationFocusColorListener4(RegistrationNew registration) {
        this.registration = registration;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            registration.orgAddressText.setTextColor(Color.parseColor("#ffcc00"));
        else
            registration.orgAddressText.setTextColor(Color.parseColor("#818181"));
    }
}
