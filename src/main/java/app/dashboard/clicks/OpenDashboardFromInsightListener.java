/*
 * Handles a tap on the dashboard row of the drawer on the multi-centre daily insight screen. It
 * checks connectivity with the application context, then closes the drawer and swaps the insight
 * activity for the dashboard activity. It reads drawerLayout and navBarLayout from the activity it
 * holds on every tap, so the activity must have set both before the drawer can be tapped.
 */
package app.dashboard.clicks;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import com.cyvitia.MultiCentre.DailyInsight_Multicentre;
import com.cyvitia.MultiCentre.Dashboard_MultiCentre;

/**
 * When offline, only a toast is shown. When online, the multi-centre dashboard starts and the
 * daily insight finishes, so it is not kept on the back stack.
 */
public class OpenDashboardFromInsightListener implements View.OnClickListener {
    public final DailyInsight_Multicentre centre;

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkAvailable(centre.getApplicationContext())) {
            Toast.makeText(centre.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            // The drawer closes with animation, because of the true argument, before the new
            // activity starts.
            centre.drawerLayout.closeDrawer(centre.navBarLayout, true);
            Intent intent = new Intent(centre, Dashboard_MultiCentre.class);
            centre.startActivity(intent);
            centre.finish();
        }
    }

    public OpenDashboardFromInsightListener(DailyInsight_Multicentre centre) {
        this.centre = centre;
    }
}
