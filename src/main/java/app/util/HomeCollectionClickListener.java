/*
 * Responds to a drawer tap by opening the home collection screen. It logs a "Dashboard" analytics
 * event with host.userName under "Home Collection". It then closes the drawer and finishes the
 * hosting activity.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.HomeCollection.HomeCollections;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class HomeCollectionClickListener implements View.OnClickListener {
    public final DashboardNavigation host;
    public final DrawerLayout drawer;

    public HomeCollectionClickListener(DashboardNavigation host, DrawerLayout drawer) {
        this.host = host;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        // The intent comes from the application context, but launching through host.activity keeps
        // it in that activity's task. finish() runs last, after the new screen is requested.
        Intent i = new Intent(host.activity.getApplicationContext(), HomeCollections.class);
        host.activity.startActivity(i);
        Answers analytics = Answers.getInstance();
        CustomEvent event = new CustomEvent("Dashboard");
        event.putCustomAttribute("Home Collection", host.userName);
        analytics.logCustom(event);
        drawer.closeDrawer(host.navLayout, true);
        host.activity.finish();
    }
}
