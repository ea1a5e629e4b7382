/*
 * Recolors the registration fragment's mobile label as focus changes: the first color while the
 * watched view has focus, the second once focus is lost.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class LabelFocusColorListener6 implements View.OnFocusChangeListener {
    public final PatientRegistrationFragment target;

    public LabelFocusColorListener6(PatientRegistrationFragment target) {
        this.target = target;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        target.mobileLabel.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
