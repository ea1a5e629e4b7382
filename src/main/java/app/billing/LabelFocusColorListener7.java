/*
 * Recolors the registration fragment's age label as focus changes: the first color while the
 * watched view has focus, the second once focus is lost.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class LabelFocusColorListener7 implements View.OnFocusChangeListener {
    public final PatientRegistrationFragment target;

    public LabelFocusColorListener7(PatientRegistrationFragment target) {
        this.target = target;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        target.ageLabel.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
