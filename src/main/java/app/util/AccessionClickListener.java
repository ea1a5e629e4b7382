/*
 * Handles the drawer's accession entry. When offline it only shows a toast. When online it closes
 * the drawer, logs an Answers custom event with the user's name, starts AccessionActivity and
 * finishes the current activity.
 */
package app.util;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.DrawerOptionActivities.AccessionActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Drawer entry for sample accession. It opens the accession screen and finishes the current one.
 */
public class AccessionClickListener implements View.OnClickListener {
    public final DashboardNavigation activity;
    public final DrawerLayout drawerLayout;

    public AccessionClickListener(DashboardNavigation activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View view) {
        // Offline clicks only show a toast.
        if (!AppUtils.isNetworkAvailable(activity.activity.getApplicationContext())) {
            Toast.makeText(activity.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            // The second argument, true, animates the close.
            drawerLayout.closeDrawer(activity.navLayout, true);
            // Event "Dashboard" carries the user name under the attribute key "Accession ",
            // trailing space included.
            CustomEvent event = new CustomEvent("Dashboard");
            event.putCustomAttribute("Accession ", activity.userName);
            Answers.getInstance().logCustom(event);
            activity.activity.startActivity(new Intent(activity.activity, AccessionActivity.class));
            // Finishing after the start means Back from the accession screen does not come back
            // here.
            activity.activity.finish();
        }
    }
}
