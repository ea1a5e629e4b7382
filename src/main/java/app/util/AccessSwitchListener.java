/*
 * Reacts to the switch by saving its state and swapping which of the activity's two drawer scroll
 * areas is shown.
 */
package app.util;

import android.view.View;
import android.widget.CompoundButton;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The collecting-person switch of a staff or admin user: on, the drawer shows the home-collection
 * rows and the choice is kept as setCpMode 1, which the next start opens in; off, the full menu
 * comes back.
 */
public class AccessSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final DashboardNavigation activity;
    public final DrawerLayout drawerLayout;

    public AccessSwitchListener(DashboardNavigation activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit writes at once, before the views change; 1 when checked, 0 when not.
        activity.prefs.edit().putInt("setCpMode", isChecked ? 1 : 0).commit();
        activity.mainScroll.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        activity.cpLoginScroll.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
