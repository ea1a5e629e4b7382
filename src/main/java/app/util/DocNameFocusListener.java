/*
 * Focus handler for the invite dialog's name field that recolors the name label held in the
 * DashboardNavigation's statusText: one color while focused, another once focus leaves.
 */
package app.util;

import android.graphics.Color;
import android.view.View;

public class DocNameFocusListener implements View.OnFocusChangeListener {
    public final DashboardNavigation activity;

    public DocNameFocusListener(DashboardNavigation dashboardNavigation) {
        this.activity = dashboardNavigation;
    }

    /** The same for the tablet menu's invite dialog. */
    public DocNameFocusListener(NavMenuController controller) {
        // A new DashboardNavigation wraps the controller's activity, and its statusText is set to
        // the controller's name label, so onFocusChange recolors that label.
        this.activity = new DashboardNavigation(controller.activity);
        this.activity.statusText = controller.drdrName;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        this.activity.statusText.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
