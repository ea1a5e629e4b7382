/*
 * Closes the navigation drawer, picks the dashboard class from the isTablet boolean resource,
 * starts that dashboard and then finishes the current activity.
 */
package app.dashboard.clicks;

import android.content.Intent;
import android.view.View;

import com.cyvitia.MultiCentre.DailyInsight_Multicentre;
import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;
import com.cyvitia.R;
import com.cyvitia.dashboard;

/**
 * Leaves the multi-centre screens for the lab's own dashboard (the tablet one on tablets) and
 * finishes the multi-centre daily insight.
 */
public class BackFromInsightListener implements View.OnClickListener {
    public final DailyInsight_Multicentre centre;

    @Override
    public void onClick(View view) {
        centre.drawerLayout.closeDrawer(centre.navBarLayout, true);
        // The tablet check is read from resources on every click; the other back listeners use a
        // field on their activity instead.
        boolean isTablet = centre.getResources().getBoolean(R.bool.isTablet);
        Intent intent = new Intent(centre, isTablet ? New_Dashboard_Tab.class : dashboard.class);
        centre.startActivity(intent);
        // Finishing after startActivity takes this screen off the back stack, so pressing back on
        // the dashboard doesn't return here.
        centre.finish();
    }

    public BackFromInsightListener(DailyInsight_Multicentre centre) {
        this.centre = centre;
    }
}
