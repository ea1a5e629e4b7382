/*
 * Closes the finance screen's drawer, starts the phone or tablet dashboard according to the
 * activity's isTablet field, and finishes the finance screen.
 */
package app.dashboard.clicks;

import android.content.Intent;
import android.view.View;

import com.cyvitia.MultiCentre.Finance_Multicentre;
import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;
import com.cyvitia.dashboard;

/**
 * Leaves the multi-centre screens for the lab's own dashboard (the tablet one on tablets) and
 * finishes the finance screen.
 */
public class BackToDashboardClickListener implements View.OnClickListener {
    public final Finance_Multicentre centre;

    @Override
    public void onClick(View view) {
        centre.drawerLayout.closeDrawer(centre.navLayout, true);
        Intent intent = new Intent(centre, centre.isTablet ? New_Dashboard_Tab.class : dashboard.class);
        centre.startActivity(intent);
        // Called after startActivity, so the finance screen isn't left on the back stack under the
        // dashboard.
        centre.finish();
    }

    public BackToDashboardClickListener(Finance_Multicentre centre) {
        this.centre = centre;
    }
}
