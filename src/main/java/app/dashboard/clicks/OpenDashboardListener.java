/*
 * Holds the dashboard activity and reads its drawerLayout and navLayout on every tap, so both must
 * be set before the row can be tapped. The true argument animates the close.
 */
package app.dashboard.clicks;

import android.view.View;

import com.cyvitia.MultiCentre.Dashboard_MultiCentre;

/**
 * The dashboard row of the multi-centre drawer, tapped on the multi-centre dashboard itself: only
 * closes the drawer.
 */
public class OpenDashboardListener implements View.OnClickListener {
    public final Dashboard_MultiCentre centre;

    @Override
    public void onClick(View view) {
        centre.drawerLayout.closeDrawer(centre.navLayout, true);
    }

    public OpenDashboardListener(Dashboard_MultiCentre centre) {
        this.centre = centre;
    }
}
