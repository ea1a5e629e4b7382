/*
 * Click handler for the Scan Vitals drawer item that starts ScanVitalsDevices from the wrapped
 * dashboard's activity and then closes the drawer, without logging analytics or finishing the
 * current screen.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.Vital.ScanVitalsDevices;

/**
 * Click listener for Scan Vitals option in navigation drawer.
 */
public class ScanVitalsClickListener implements View.OnClickListener {

    public final DashboardNavigation activity;
    public final DrawerLayout drawerLayout;

    public ScanVitalsClickListener(DashboardNavigation activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.activity, ScanVitalsDevices.class);
        activity.activity.startActivity(intent);
        // The drawer closes after the launch; the current screen stays on the back stack under the
        // scan screen.
        drawerLayout.closeDrawer(activity.navLayout, true);
    }
}
