/*
 * Focus handler for the invite dialog's phone field that recolors the phone label held in the
 * DashboardNavigation's headerText: one color while focused, another once focus leaves.
 */
package app.util;

import android.graphics.Color;
import android.view.View;

public class DocNumberFocusListener implements View.OnFocusChangeListener{
    public final DashboardNavigation activity;

    public DocNumberFocusListener(DashboardNavigation dashboardNavigation) {
        this.activity = dashboardNavigation;
    }

    /** The same for the tablet menu's invite dialog. */
    public DocNumberFocusListener(NavMenuController controller) {
        // A new DashboardNavigation wraps the controller's activity, and its headerText is set to
        // the controller's phone label, so onFocusChange recolors that label.
        this.activity = new DashboardNavigation(controller.activity);
        this.activity.headerText = controller.drDocNumber;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        this.activity.headerText.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
