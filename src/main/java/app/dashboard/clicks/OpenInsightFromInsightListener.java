/*
 * Holds the daily insight activity and reads its drawerLayout and navBarLayout on each tap. There
 * is no connectivity check, because nothing loads and no activity starts.
 */
package app.dashboard.clicks;

import android.view.View;

import com.cyvitia.MultiCentre.DailyInsight_Multicentre;

/**
 * The insight row of the multi-centre drawer, tapped on the multi-centre daily insight itself:
 * only closes the drawer.
 */
public class OpenInsightFromInsightListener implements View.OnClickListener {
    public final DailyInsight_Multicentre centre;

    @Override
    public void onClick(View view) {
        centre.drawerLayout.closeDrawer(centre.navBarLayout, true);
    }

    public OpenInsightFromInsightListener(DailyInsight_Multicentre centre) {
        this.centre = centre;
    }
}
