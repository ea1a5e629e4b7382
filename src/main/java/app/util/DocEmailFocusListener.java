/*
 * Focus handler for the invite dialog's email field that recolors the email label held in the
 * DashboardNavigation's subtitleText: one color while focused, another once focus leaves.
 */
package app.util;

import android.graphics.Color;
import android.view.View;

public class DocEmailFocusListener implements View.OnFocusChangeListener {
    public final DashboardNavigation activity;

    public DocEmailFocusListener(DashboardNavigation dashboardNavigation) {
        this.activity = dashboardNavigation;
    }

    /** The same for the tablet menu's invite dialog. */
    public DocEmailFocusListener(NavMenuController controller) {
        // A new DashboardNavigation wraps the controller's activity, and its subtitleText is
        // pointed at the controller's email label, so onFocusChange recolors that label.
        this.activity = new DashboardNavigation(controller.activity);
        this.activity.subtitleText = controller.drDocEmail;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        this.activity.subtitleText.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
