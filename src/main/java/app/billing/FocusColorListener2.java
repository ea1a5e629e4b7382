/*
 * Recolors the fragment's spareLabel7 whenever the watched widget gains or loses focus.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class FocusColorListener2 implements View.OnFocusChangeListener {
    public final InputFragment host;

    public FocusColorListener2(InputFragment host) {
        this.host = host;
    }

    @Override
    public void onFocusChange(View widget, boolean hasFocus) {
        // Focus gives #ffcc00 and blur gives #818181, on the label rather than the widget.
        host.spareLabel7.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
