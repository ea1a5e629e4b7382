/*
 * The drawer's dashboard row on the finance screen. It checks the network through the application
 * context, then closes the drawer before starting the dashboard and finishing this screen.
 */
package app.dashboard.clicks;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import com.cyvitia.MultiCentre.Dashboard_MultiCentre;
import com.cyvitia.MultiCentre.Finance_Multicentre;

/**
 * When offline, only a toast is shown. When online, the multi-centre dashboard starts and the finance screen
 * finishes, so it is not kept on the back stack.
 */
public class DashboardClickListener implements View.OnClickListener {
    public final Finance_Multicentre centre;

    @Override
    public void onClick(View view) {
        // When offline, nothing else runs: the drawer stays open and the finance screen remains.
        if (!AppUtils.isNetworkAvailable(centre.getApplicationContext())) {
            Toast.makeText(centre.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            centre.drawerLayout.closeDrawer(centre.navLayout, true);
            Intent intent = new Intent(centre, Dashboard_MultiCentre.class);
            centre.startActivity(intent);
            centre.finish();
        }
    }

    public DashboardClickListener(Finance_Multicentre centre) {
        this.centre = centre;
    }
}
