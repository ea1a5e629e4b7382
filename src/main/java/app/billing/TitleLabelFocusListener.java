/*
 * Recolors the AddUpdateFragment's txtTitle label on focus changes of the watched view: yellow on
 * gaining focus, grey on losing it.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class TitleLabelFocusListener implements View.OnFocusChangeListener {

    private final AddUpdateFragment fragment;

    public TitleLabelFocusListener(AddUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.txtTitle.setTextColor(
                hasFocus ? Color.parseColor("#ffcc00") : Color.parseColor("#818181"));
    }
}
