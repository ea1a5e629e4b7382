/*
 * Click handler for the History drawer item: it starts the tablet or phone history screen, closes
 * the drawer, logs a Dashboard analytics event with the user name, and then may finish the screen
 * it came from according to the dashboard's defaultPref.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.DrawerOptionActivities.HistoryActivity;
import com.cyvitia.New_Tablet_Support.HistoryContainer;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Click listener for History option in navigation drawer.
 */
public class HistoryClickListener implements View.OnClickListener {

    public final DashboardNavigation activity;
    public final DrawerLayout drawerLayout;

    public HistoryClickListener(DashboardNavigation activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View view) {
        // isTablet picks the screen: HistoryContainer on tablets, HistoryActivity otherwise; both
        // are started from the same wrapped activity.
        if (activity.isTablet) {
            Intent intent = new Intent(activity.activity, HistoryContainer.class);
            activity.activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity.activity, HistoryActivity.class);
            activity.activity.startActivity(intent);
        }
        drawerLayout.closeDrawer(activity.navLayout, true);
        Answers analytics = Answers.getInstance();
        CustomEvent event = new CustomEvent("Dashboard");
        event.putCustomAttribute("History", activity.userName);
        analytics.logCustom(event);
        // The new screen is already started, so finishing only affects the caller. defaultPref 1
        // keeps it only if its class is named dashboard, 2 only if it is Daily_Insight_Activity,
        // and other values keep it; e.g. pref 2 from dashboard finishes dashboard. Exceptions are
        // printed and swallowed.
        try {
            if (activity.defaultPref == 1) {
                activity.activity.getClass().getSimpleName();
                if (!activity.activity.getClass().getSimpleName().equals("dashboard")) {
                    activity.activity.finish();
                }
            } else if (activity.defaultPref == 2) {
                activity.activity.getClass().getSimpleName();
                if (!activity.activity.getClass().getSimpleName().equals("Daily_Insight_Activity")) {
                    activity.activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
