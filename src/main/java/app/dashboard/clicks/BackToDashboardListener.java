/*
 * Closes the multi-centre dashboard's drawer and opens the dashboard class chosen by the
 * activity's isTablet field. It then finishes the multi-centre screen.
 */
package app.dashboard.clicks;

import android.content.Intent;
import android.view.View;

import com.cyvitia.MultiCentre.Dashboard_MultiCentre;
import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;
import com.cyvitia.dashboard;

/**
 * Leaves the multi-centre screens for the lab's own dashboard (the tablet one on tablets) and
 * finishes the multi-centre dashboard.
 */
public class BackToDashboardListener implements View.OnClickListener {
    public final Dashboard_MultiCentre centre;

    @Override
    public void onClick(View view) {
        centre.drawerLayout.closeDrawer(centre.navLayout, true);
        Intent intent = new Intent(centre, centre.isTablet ? New_Dashboard_Tab.class : dashboard.class);
        centre.startActivity(intent);
        // Finishing here means pressing back on the new dashboard doesn't return to the
        // multi-centre one.
        centre.finish();
    }

    public BackToDashboardListener(Dashboard_MultiCentre centre) {
        this.centre = centre;
    }
}
