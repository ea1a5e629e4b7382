/*
 * Opens the finance screen for doctors whose profile has teleconsultFlag 1, as wired in
 * setupNavigation. When online it starts the tablet container or the phone activity, closes the
 * drawer, logs an analytics event, and finishes the calling screen according to defaultPref. When
 * offline it shows a short toast and does nothing else.
 */
package app.util;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;
import com.cyvitia.New_Tablet_Support.Finance_Container_New;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class FinanceClickListener implements View.OnClickListener {
    public final DashboardNavigation dashboard;
    public final DrawerLayout drawer;
    public FinanceClickListener(DashboardNavigation dashboard, DrawerLayout drawer) {
        this.dashboard = dashboard;
        this.drawer = drawer;
    }
    @Override
    public void onClick(View v) {

        if (AppUtils.isOnline(dashboard.activity.getApplicationContext())) {


            Intent main;

            if (dashboard.isTablet)

                main = new Intent(dashboard.activity, Finance_Container_New.class);

            else

                main = new Intent(dashboard.activity, Finance_new_activity.class);
            dashboard.activity.startActivity(main);
            drawer.closeDrawer(dashboard.navLayout, true);
            Answers analytics = Answers.getInstance();
            CustomEvent event = new CustomEvent("Dashboard");
            event.putCustomAttribute("Finance ", dashboard.userName);
            analytics.logCustom(event);
            try {
                // With defaultPref 1 the caller is finished unless its simple class name is
                // "dashboard", so the dashboard stays underneath finance; with 2 it is finished
                // unless it is Daily_Insight_Activity; other values keep it. Example: opening
                // finance from any non-dashboard screen with defaultPref 1 finishes that screen.
                if (dashboard.defaultPref == 1) {
                    dashboard.activity.getClass().getSimpleName();
                    if (!dashboard.activity.getClass().getSimpleName().equals("dashboard")) {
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
