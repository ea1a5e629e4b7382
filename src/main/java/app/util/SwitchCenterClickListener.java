/*
 * Toggles the drawer between its menu and the centre list, by view visibility alone. When the
 * repository reports a lab count of zero, it sets the menu state that HideCenterClickListener also
 * sets. Otherwise it shows the list, its scroll view and the hide row in place of the menu and the
 * switch row.
 */
package app.util;

import android.view.View;

/**
 * The centre name row: opens the list of centres to switch to when the user has more than one,
 * otherwise keeps the menu as it is.
 */
public class SwitchCenterClickListener implements View.OnClickListener {
    public final DashboardNavigation activity;

    public SwitchCenterClickListener(DashboardNavigation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The lab count is read again at each tap.
        if (activity.repository.getMultipleLabCount() == 0) {
            activity.defaultLayout.setVisibility(View.VISIBLE);
            activity.switchLayout.setVisibility(View.GONE);
            activity.switchScroll.setVisibility(View.GONE);
            activity.hideCenterLayout.setVisibility(View.GONE);
            activity.switchCenterLayout.setVisibility(View.VISIBLE);
        } else {
            // Any count other than 0 opens the list.
            activity.defaultLayout.setVisibility(View.GONE);
            activity.switchLayout.setVisibility(View.VISIBLE);
            activity.switchScroll.setVisibility(View.VISIBLE);
            activity.switchCenterLayout.setVisibility(View.GONE);
            activity.hideCenterLayout.setVisibility(View.VISIBLE);
        }
    }
}
