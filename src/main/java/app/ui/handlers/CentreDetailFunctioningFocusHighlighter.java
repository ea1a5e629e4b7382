/*
 * Recolours the centre detail screen's functioning label as focus moves: the focus colour while
 * the watched field has focus, and the other colour once it loses focus.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.CentreDetailActivity;

public class CentreDetailFunctioningFocusHighlighter implements View.OnFocusChangeListener {
    public final CentreDetailActivity centre;

    public CentreDetailFunctioningFocusHighlighter(CentreDetailActivity centreDetailActivity) {
        this.centre = centreDetailActivity;
    }

    /**
     * This runs on both gain and loss, so the label goes back to the unfocused colour when focus
     * leaves.
     */
    public void onFocusChange(View view, boolean z) {
        CentreDetailActivity centreDetailActivity = this.centre;
        String color;
        if (z) {
            color = "#ffcc00";
        } else {
           color = "#818181";
        }
        centreDetailActivity.functioningLabel.setTextColor(Color.parseColor(color));
    }
}
