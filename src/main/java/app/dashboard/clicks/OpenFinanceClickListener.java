/*
 * Opens the multicentre finance screen from the daily insight activity when the device is online;
 * when offline it only shows a short toast and stays where it is.
 */
package app.dashboard.clicks;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import com.cyvitia.MultiCentre.DailyInsight_Multicentre;
import com.cyvitia.MultiCentre.Finance_Multicentre;

public class OpenFinanceClickListener implements View.OnClickListener {
    public final DailyInsight_Multicentre centre;

    @Override
    public void onClick(View view) {
        if (!AppUtils.isOnline(centre.getApplicationContext())) {
            Toast.makeText(centre.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            // The drawer closes with animation first, and finish() removes this activity so that
            // Back does not return to it.
            centre.drawerLayout.closeDrawer(centre.navBarLayout, true);
            Intent intent = new Intent(centre, Finance_Multicentre.class);
            centre.startActivity(intent);
            centre.finish();
        }
    }

    public OpenFinanceClickListener(DailyInsight_Multicentre centre) {
        this.centre = centre;
    }
}
