/*
 * Opens the Settings screen from the drawer when online, otherwise shows a short "You are offline"
 * toast. It closes the drawer before starting the activity and never finishes the current one, so
 * Back returns to the calling screen. Each online click logs a "Dashboard" custom event keyed
 * "Setting " with the stored user name.
 */
package app.util;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.Settings;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class SettingsClickListener implements View.OnClickListener {
    public final DashboardNavigation dashboard;
    public final DrawerLayout drawer;
    public SettingsClickListener(DashboardNavigation dashboard, DrawerLayout drawer) {
        this.dashboard = dashboard;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isOnline(dashboard.activity.getApplicationContext())) {

            drawer.closeDrawer(dashboard.navLayout, true);
            Intent myIntent = new Intent(dashboard.activity, Settings.class);
            dashboard.activity.startActivity(myIntent);
            Answers analytics = Answers.getInstance();
            CustomEvent event = new CustomEvent("Dashboard");
            event.putCustomAttribute("Setting ", dashboard.userName);
            analytics.logCustom(event);

        } else {
            Toast.makeText(dashboard.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();

        }
    }
}
