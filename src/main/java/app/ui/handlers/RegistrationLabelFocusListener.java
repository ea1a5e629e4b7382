/*
 * Recolours the focusHintLabel of the registration screen as the listened view's focus changes:
 * "#ffcc00" while it holds focus and "#818181" once focus leaves, so the label follows that
 * field's focus state.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;

public class RegistrationLabelFocusListener implements View.OnFocusChangeListener {
    public final RegistrationNew registration;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            registration.focusHintLabel.setTextColor(Color.parseColor("#ffcc00"));
        } else {
            registration.focusHintLabel.setTextColor(Color.parseColor("#818181"));
        }
    }

    public RegistrationLabelFocusListener(RegistrationNew registration) {
        this.registration = registration;
    }
}
