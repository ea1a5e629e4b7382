/*
 * Handles a tap on a navigation drawer entry. It opens the Appointments screen and logs a
 * "Dashboard" analytics event tagged with host.userName. It then closes host.navLayout in the
 * drawer and finishes the hosting activity.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.DrawerOptionActivities.Appointments;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class AppointmentsClickListener implements View.OnClickListener {
    public final DashboardNavigation host;
    public final DrawerLayout drawer;

    public AppointmentsClickListener(DashboardNavigation host, DrawerLayout drawer) {
        this.host = host;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from the application context but launched from host.activity.
        // finish() comes after startActivity, so the new screen is already requested when the
        // current one goes away.
        Intent i = new Intent(host.activity.getApplicationContext(), Appointments.class);
        host.activity.startActivity(i);
        Answers analytics = Answers.getInstance();
        CustomEvent event = new CustomEvent("Dashboard");
        event.putCustomAttribute("Appointments", host.userName);
        analytics.logCustom(event);
        drawer.closeDrawer(host.navLayout, true);
        host.activity.finish();
    }
}
