/*
 * Opens the centre details screen when its drawer entry is tapped. It records a "Dashboard"
 * analytics event whose "Centre Details" attribute carries host.userName. It then closes the
 * drawer and finishes host.activity, so that screen is removed from the back stack.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.DrawerOptionActivities.CentreDetailActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class CentreDetailsClickListener implements View.OnClickListener {
    public final DashboardNavigation host;
    public final DrawerLayout drawer;

    public CentreDetailsClickListener(DashboardNavigation host, DrawerLayout drawer) {
        this.host = host;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        // startActivity runs before finish(), so the new screen is launched before the current one
        // is torn down.
        Intent i = new Intent(host.activity.getApplicationContext(), CentreDetailActivity.class);
        host.activity.startActivity(i);

        Answers analytics = Answers.getInstance();
        CustomEvent event = new CustomEvent("Dashboard");
        event.putCustomAttribute("Centre Details", host.userName);
        analytics.logCustom(event);
        // The animated close affects only the drawer; host.activity is finished on the next line
        // whether or not the animation completes.
        drawer.closeDrawer(host.navLayout, true);
        host.activity.finish();
    }
}
