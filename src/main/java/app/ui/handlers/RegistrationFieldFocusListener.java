/*
 * Recolours the dobLabel of the registration screen as the listened view's focus changes:
 * "#ffcc00" while it holds focus and "#818181" once focus leaves, so the label follows that
 * field's focus state.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class RegistrationFieldFocusListener implements View.OnFocusChangeListener {
    public final RegistrationNew registration;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            registration.dobLabel.setTextColor(Color.parseColor("#ffcc00"));
        } else {
            registration.dobLabel.setTextColor(Color.parseColor("#818181"));
        }
    }

    public RegistrationFieldFocusListener(RegistrationNew registration) {
        this.registration = registration;
    }
}
