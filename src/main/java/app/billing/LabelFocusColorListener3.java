/*
 * Recolors the owner's organization label as focus changes: the first color while the watched view
 * has focus, the second once focus is lost.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class LabelFocusColorListener3 implements View.OnFocusChangeListener {
    public final InputFragment owner;

    public LabelFocusColorListener3(InputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        owner.orgLabel.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
