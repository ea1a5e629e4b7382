/*
 * Opens the billing history screen from the drawer when the device is online, picking the tablet
 * container or the phone activity from the dashboard's isTablet flag. DashboardNavigation wires it
 * only for non-doctors with centre type below 2 and both billing flags set. After starting the
 * screen it closes the drawer, logs a "Dashboard" analytics event and finishes the calling
 * activity; offline it only shows a toast.
 */
package app.util;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.DrawerOptionActivities.BillingHistory;
import com.cyvitia.New_Tablet_Support.Billing_history_container;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class BillingHistoryClickListener implements View.OnClickListener {
    public final DashboardNavigation dashboard;
    public final DrawerLayout drawer;
    public BillingHistoryClickListener(DashboardNavigation dashboard, DrawerLayout drawer) {
        this.dashboard = dashboard;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isOnline(dashboard.activity.getApplicationContext())) {

            Intent waitingListIntent;
            if (dashboard.isTablet)
                waitingListIntent = new Intent(dashboard.activity, Billing_history_container.class);
            else
                waitingListIntent = new Intent(dashboard.activity, BillingHistory.class);
            dashboard.activity.startActivity(waitingListIntent);
            drawer.closeDrawer(dashboard.navLayout, true);
            Answers analytics = Answers.getInstance();
            CustomEvent event = new CustomEvent("Dashboard");
            event.putCustomAttribute("Billing History", dashboard.userName);
            analytics.logCustom(event);
            // Finishing on every online click removes the calling screen from the back stack, so
            // Back from billing history does not return to it.
            dashboard.activity.finish();

        } else {
            Toast.makeText(dashboard.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();

        }
    }
}
