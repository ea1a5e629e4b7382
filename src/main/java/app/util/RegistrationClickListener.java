/*
 * Click handler for the Registration drawer item. Offline it only shows a toast; online it closes
 * the drawer, logs a Dashboard analytics event with the user name, then starts the tablet or phone
 * registration screen and finishes the current one.
 */
package app.util;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;
import com.cyvitia.New_Tablet_Support.Registation_new_flow;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Click listener for Registration option in navigation drawer.
 */
public class RegistrationClickListener implements View.OnClickListener {

    public final DashboardNavigation activity;
    public final DrawerLayout drawerLayout;

    public RegistrationClickListener(DashboardNavigation activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View view) {
        // The network check guards the whole action, so an offline click leaves the drawer open
        // and logs nothing.
        if (!AppUtils.isOnline(activity.activity.getApplicationContext())) {
            Toast.makeText(activity.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            drawerLayout.closeDrawer(activity.navLayout, true);
            Answers analytics = Answers.getInstance();
            CustomEvent event = new CustomEvent("Dashboard");
            event.putCustomAttribute("Registration ", activity.userName);
            analytics.logCustom(event);
            // isTablet picks Registation_new_flow or RegistrationNew; both branches finish the
            // calling screen, so back does not return to it.
            if (activity.isTablet) {
                Intent intent = new Intent(activity.activity, Registation_new_flow.class);
                activity.activity.startActivity(intent);
                activity.activity.finish();
            } else {
                Intent intent = new Intent(activity.activity, RegistrationNew.class);
                activity.activity.startActivity(intent);
                activity.activity.finish();
            }
        }
    }
}
