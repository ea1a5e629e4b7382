/*
 * Click handler that starts the Daily Insight activity, logs a Dashboard analytics event carrying
 * the user name, closes the drawer, and may then finish the screen it came from, depending on the
 * dashboard's defaultPref.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.daily_insight.Daily_Insight_Activity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Click listener that opens Daily Insight; with default preference 2 it
 * finishes the current screen only when that screen is Daily_Insight_Activity.
 */
public class DailyInsightFinishListener implements View.OnClickListener {

    public final DashboardNavigation activity;
    public final DrawerLayout drawerLayout;

    public DailyInsightFinishListener(DashboardNavigation activity, DrawerLayout drawerLayout) {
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
        try {
            // With defaultPref 1, any screen whose class is not named dashboard is finished; e.g.
            // a click from HistoryActivity closes it, while a click from dashboard leaves it open.
            if (activity.defaultPref == 1) {
                activity.activity.getClass().getSimpleName();
                if (!activity.activity.getClass().getSimpleName().equals("dashboard")) {
                    activity.activity.finish();
                }
            } else if (activity.defaultPref == 2) {
                activity.activity.getClass().getSimpleName();
                // The test here is equality: a click from an open Daily_Insight_Activity finishes
                // it, so the newly started one takes its place instead of stacking on it; any
                // other screen stays.
                if (activity.activity.getClass().getSimpleName().equals("Daily_Insight_Activity")) {
                    activity.activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
