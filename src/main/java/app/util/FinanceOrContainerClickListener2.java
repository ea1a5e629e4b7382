/*
 * Handles a drawer tap for finance when a network connection is available; otherwise it shows a
 * short offline toast and stops. On a tablet (host.isTablet) the finance container opens, on a
 * phone the finance activity. The drawer is then closed and a "Dashboard" analytics event logs
 * host.userName. Finally, host.defaultPref together with the caller's simple class name decides
 * whether the caller is finished.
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

public class FinanceOrContainerClickListener2 implements View.OnClickListener {
    public final DashboardNavigation host;
    public final DrawerLayout drawer;

    public FinanceOrContainerClickListener2(DashboardNavigation host, DrawerLayout drawer) {
        this.host = host;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        // Nothing after this check runs while offline: no navigation, no drawer change, no
        // analytics.
        if (!AppUtils.isOnline(host.activity.getApplicationContext())) {
            Toast.makeText(host.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent;
        // Both intents use host.activity as context, so the new screen starts from the calling
        // activity.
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
            // Example: defaultPref 1 keeps a caller whose simple name is dashboard and finishes
            // every other caller. defaultPref 2 keeps only Daily_Insight_Activity. Other values
            // keep every caller.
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
            // Errors here are printed only; by this point the new screen and the analytics event
            // are already done.
            e.printStackTrace();
        }
    }
}
