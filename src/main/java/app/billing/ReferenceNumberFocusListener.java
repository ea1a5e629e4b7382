/*
 * Tints the InputFragment's spareLabel4 to follow focus on the view this listener is attached to:
 * yellow while focused, grey otherwise.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class ReferenceNumberFocusListener implements View.OnFocusChangeListener {

    private final InputFragment form;

    public ReferenceNumberFocusListener(InputFragment form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        form.spareLabel4.setTextColor(
                hasFocus ? Color.parseColor("#ffcc00") : Color.parseColor("#818181"));
    }
}
