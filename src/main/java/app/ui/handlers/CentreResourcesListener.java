package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.cyvitia.CentreResourcesActivity;
import com.cyvitia.DrawerOptionActivities.CentreDetailActivity;

/**
 * Opens CentreResourcesActivity. First it builds a "Centre Details" event labelled "Centre
 * Resource" with the user name.
 */
public class CentreResourcesListener implements View.OnClickListener {
    public final CentreDetailActivity activity;

    public CentreResourcesListener(CentreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        d.c.a.b.a analytics = d.c.a.b.a.v();
        d.c.a.b.p event = new d.c.a.b.p("Centre Details");
        event.b.a("Centre Resource", activity.userName);
        analytics.a(event);
        activity.startActivity(new Intent(activity, CentreResourcesActivity.class));
    }
}
