/*
 * Click handler that starts the Daily Insight activity, logs a Dashboard analytics event tagged
 * with the user name, closes the navigation drawer, and then uses the dashboard's defaultPref to
 * decide whether to finish the screen it was launched from. The new screen is started before any
 * finish.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.daily_insight.Daily_Insight_Activity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Click listener for Daily Insight option in navigation drawer.
 */
public class DailyInsightClickListener implements View.OnClickListener {

    public final DashboardNavigation activity;
    public final DrawerLayout drawerLayout;

    public DailyInsightClickListener(DashboardNavigation activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.activity, Daily_Insight_Activity.class);
        activity.activity.startActivity(intent);
        Answers analytics = Answers.getInstance();
        CustomEvent event = new CustomEvent("Dashboard");
        event.putCustomAttribute("Daily Insight", activity.userName);
        analytics.logCustom(event);
        drawerLayout.closeDrawer(activity.navLayout, true);
        // defaultPref 1 keeps the current screen only when its class is named dashboard, 2 keeps
        // it only when it is Daily_Insight_Activity, and any other value keeps it. Exceptions are
        // printed and swallowed, so the launch above stands.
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
