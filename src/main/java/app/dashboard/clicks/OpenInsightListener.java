/*
 * Handles a tap on the insight row of the drawer on the multi-centre dashboard, mirroring the
 * listener that goes the other way. Offline it only shows a toast. Online it closes the drawer,
 * starts the daily insight activity and finishes the dashboard.
 */
package app.dashboard.clicks;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import com.cyvitia.MultiCentre.DailyInsight_Multicentre;
import com.cyvitia.MultiCentre.Dashboard_MultiCentre;

/**
 * When offline, only a toast is shown. When online, the multi-centre daily insight starts and the
 * dashboard finishes, so it is not kept on the back stack.
 */
public class OpenInsightListener implements View.OnClickListener {
    public final Dashboard_MultiCentre centre;

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkAvailable(centre.getApplicationContext())) {
            Toast.makeText(centre.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            // On the dashboard the drawer's content view is navLayout, whereas on the insight
            // screen it is navBarLayout.
            centre.drawerLayout.closeDrawer(centre.navLayout, true);
            Intent intent = new Intent(centre, DailyInsight_Multicentre.class);
            centre.startActivity(intent);
            centre.finish();
        }
    }

    public OpenInsightListener(Dashboard_MultiCentre centre) {
        this.centre = centre;
    }
}
