/*
 * Click handler for the Multi Centre drawer item. Offline it only shows a toast; online it logs a
 * Dashboard analytics event with the user name, starts Dashboard_MultiCentre, finishes the current
 * screen, resets two preference flags, hides the new badge and closes the drawer.
 */
package app.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.MultiCentre.Dashboard_MultiCentre;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Click listener for Multi Centre option in navigation drawer.
 */
public class MultiCentreClickListener implements View.OnClickListener {

    public final DashboardNavigation activity;
    public final DrawerLayout drawerLayout;

    public MultiCentreClickListener(DashboardNavigation activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View view) {
        // The connectivity check comes first, so offline nothing is logged, started or written.
        if (!AppUtils.isOnline(activity.activity.getApplicationContext())) {
            Toast.makeText(activity.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            Answers analytics = Answers.getInstance();
            CustomEvent event = new CustomEvent("Dashboard");
            event.putCustomAttribute("Multicentre ", activity.userName);
            analytics.logCustom(event);
            Intent intent = new Intent(activity.activity, Dashboard_MultiCentre.class);
            activity.activity.startActivity(intent);
            // Finish is requested before the preference writes below; those still run because
            // finish does not end this method.
            activity.activity.finish();

            // isNew is set to 0 and insightFlag to 11, and the badge is hidden in the same step;
            // commit writes the preferences synchronously before the drawer closes.
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putInt("isNew", 0);
            editor.putInt("insightFlag", 11);
            activity.newBadge.setVisibility(View.GONE);
            editor.commit();

            drawerLayout.closeDrawer(activity.navLayout, true);
        }
    }
}
