/*
 * Focus handler that turns spareLabel5 yellow while its field has focus and grey once focus
 * leaves, like the test-name label on the billing screen.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class ReferralFocusColorListener implements View.OnFocusChangeListener {
    public final InputFragment referralForm;

    public ReferralFocusColorListener(InputFragment referralForm) {
        this.referralForm = referralForm;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        referralForm.spareLabel5.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
