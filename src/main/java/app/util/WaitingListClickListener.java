/*
 * Returns to the main dashboard from the drawer: when online it closes the drawer, starts the
 * tablet or phone dashboard depending on isTablet, logs an analytics event, then uses defaultPref
 * to decide whether to finish the calling activity. Offline it only shows a toast and leaves the
 * drawer open.
 */
package app.util;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class WaitingListClickListener implements View.OnClickListener {
    public final DashboardNavigation dashboard;
    public final DrawerLayout drawer;
    public WaitingListClickListener(DashboardNavigation dashboard, DrawerLayout drawer) {
        this.dashboard = dashboard;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isOnline(dashboard.activity.getApplicationContext())) {

            drawer.closeDrawer(dashboard.navLayout, true);
            Intent waitingListIntent;
            if (dashboard.isTablet)
                waitingListIntent = new Intent(dashboard.activity, New_Dashboard_Tab.class);
            else
                waitingListIntent = new Intent(dashboard.activity, com.cyvitia.dashboard.class);
            dashboard.activity.startActivity(waitingListIntent);
            Answers analytics = Answers.getInstance();
            CustomEvent event = new CustomEvent("Dashboard");
            event.putCustomAttribute("Waiting List ", dashboard.userName);
            analytics.logCustom(event);
            try {
                // defaultPref is read in setupNavigation (default 1). With 1, the current activity
                // is finished only when its simple class name is "dashboard", so a fresh dashboard
                // replaces the old one; with 2, every screen except Daily_Insight_Activity is
                // finished; any other value finishes nothing.
                if (dashboard.defaultPref == 1) {
                    dashboard.activity.getClass().getSimpleName();
                    if (dashboard.activity.getClass().getSimpleName().equals("dashboard")) {
                        dashboard.activity.finish();
                    }
                } else if (dashboard.defaultPref == 2) {
                    dashboard.activity.getClass().getSimpleName();
                    if (!dashboard.activity.getClass().getSimpleName().equals("Daily_Insight_Activity")) {
                        dashboard.activity.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            Toast.makeText(dashboard.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();


        }
    }
}
