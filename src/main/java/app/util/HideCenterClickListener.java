/*
 * Puts the drawer back to its menu. The default layout and the switch-centre row are shown, and
 * the centre list, its scroll view and the hide row are hidden, the same state
 * SwitchCenterClickListener sets when the lab count is zero.
 */
package app.util;

import android.view.View;

/**
 * Closes the list of centres and brings the menu back.
 */
public class HideCenterClickListener implements View.OnClickListener {
    public final DashboardNavigation activity;

    public HideCenterClickListener(DashboardNavigation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.defaultLayout.setVisibility(View.VISIBLE);
        activity.switchLayout.setVisibility(View.GONE);
        activity.switchScroll.setVisibility(View.GONE);
        activity.hideCenterLayout.setVisibility(View.GONE);
        activity.switchCenterLayout.setVisibility(View.VISIBLE);
    }
}
