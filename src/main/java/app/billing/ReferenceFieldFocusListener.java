/*
 * Ties spareLabel2 of the InputFragment to focus on whichever view registers this listener. Only
 * the label is recolored, never the view passed to onFocusChange.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

/**
 * Highlights spareLabel2 in yellow when focused, grey when blurred.
 */
public class ReferenceFieldFocusListener implements View.OnFocusChangeListener {

    private final InputFragment form;

    public ReferenceFieldFocusListener(InputFragment form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        form.spareLabel2.setTextColor(
                hasFocus ? Color.parseColor("#ffcc00") : Color.parseColor("#818181"));
    }
}
