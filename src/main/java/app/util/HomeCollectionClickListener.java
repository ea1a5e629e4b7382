package app.util;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.HomeCollection.HomeCollections;

/**
 * Drawer item that opens HomeCollections. It has no offline check, unlike the finance items.
 */
public class HomeCollectionClickListener implements View.OnClickListener {
    public final DashboardNavigation host;
    public final DrawerLayout drawer;

    public HomeCollectionClickListener(DashboardNavigation host, DrawerLayout drawer) {
        this.host = host;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(host.activity.getApplicationContext(), HomeCollections.class);
        host.activity.startActivity(i);
        d.c.a.b.a analytics = d.c.a.b.a.v();
        d.c.a.b.p event = new d.c.a.b.p("Dashboard");
        event.b.a("Home Collection", host.userName);
        analytics.a(event);
        drawer.a(host.navLayout, true);
        // Always finished, regardless of host.defaultPref, after the new screen starts.
        host.activity.finish();
    }
}
