/*
 * Sets spareLabel6's text color to one color value while the watched view has focus and to another
 * when it loses focus.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class FocusColorListener implements View.OnFocusChangeListener {
    public final InputFragment owner;

    public FocusColorListener(InputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus){
        owner.spareLabel6.setTextColor(Color.parseColor(
                hasFocus ? "#ffcc00" : "#818181"
        ));
    }
}
