/*
 * Recolors the owner's referral label as focus changes: the first color while the watched view has
 * focus, the second once focus is lost.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class LabelFocusColorListener4 implements View.OnFocusChangeListener {
    public final InputFragment owner;

    public LabelFocusColorListener4(InputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        owner.referralLabel.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
