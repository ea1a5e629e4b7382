/*
 * Opens the finance screen from a drawer entry, but only while the device is online; an offline
 * tap only shows a short toast. host.isTablet picks the tablet container or the phone activity.
 * The drawer then closes and a "Dashboard" analytics event records the tap with host.userName. The
 * hosting activity is finished or kept depending on host.defaultPref and the simple name of its
 * class.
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

public class FinanceActivityClickListener implements View.OnClickListener {
    public final DashboardNavigation host;
    public final DrawerLayout drawer;

    public FinanceActivityClickListener(DashboardNavigation host, DrawerLayout drawer) {
        this.host = host;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        // Returning here skips navigation, drawer closing, analytics and finishing, so the user
        // stays on the current screen with the drawer still open.
        if (!AppUtils.isOnline(host.activity.getApplicationContext())) {
            Toast.makeText(host.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent;
        // Both branches launch from host.activity itself rather than the application context; only
        // the target class differs.
        if (host.isTablet) {
            intent = new Intent(host.activity, Finance_Container_New.class);
            host.activity.startActivity(intent);
        } else {
            intent = new Intent(host.activity, Finance_new_activity.class);
            host.activity.startActivity(intent);
        }

        drawer.closeDrawer(host.navLayout, true);

        Answers analytics = Answers.getInstance();
        CustomEvent event = new CustomEvent("Dashboard");
        event.putCustomAttribute("Finance ", host.userName);
        analytics.logCustom(event);
        // Finish the current screen unless it is the one matching defaultPref
        try {
            // Example: with defaultPref 1, a tap from a class named dashboard keeps that screen
            // underneath, while any other class is finished. A defaultPref other than 1 or 2
            // finishes nothing.
            if (host.defaultPref == 1) {
                String simpleName = host.activity.getClass().getSimpleName();
                if (!host.activity.getClass().getSimpleName().equals("dashboard")) {
                    host.activity.finish();
                }
            } else if (host.defaultPref == 2) {
                String simpleName = host.activity.getClass().getSimpleName();
                if (!host.activity.getClass().getSimpleName().equals("Daily_Insight_Activity")) {
                    host.activity.finish();
                }
            }
        } catch (Exception e) {
            // A failure in this check is only printed; navigation and logging have already
            // happened.
            e.printStackTrace();
        }
    }
}
