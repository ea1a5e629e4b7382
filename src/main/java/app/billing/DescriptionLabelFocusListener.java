/*
 * Recolors the AddUpdateFragment's txtDescription label as focus moves: yellow while the watched
 * view holds focus, and grey once focus leaves.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class DescriptionLabelFocusListener implements View.OnFocusChangeListener {

    private final AddUpdateFragment fragment;

    public DescriptionLabelFocusListener(AddUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.txtDescription.setTextColor(
                hasFocus ? Color.parseColor("#ffcc00") : Color.parseColor("#818181"));
    }
}
