/*
 * Opens the centre feed from the drawer once the device is online. The drawer is closed first. The
 * newCentreFeed flag picks the intro or the feed itself, and the tablet flag picks the tablet or
 * phone screen. For either screen, an Answers custom event named Dashboard records the user name.
 * The current Activity then finishes after the new one is started.
 */
package app.util;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitia.App_Intro.Center_Feed_IntroActivity_tab;
import com.cyvitia.App_Intro.CentreUpdateInfo;
import com.cyvitia.DrawerOptionActivities.CentreFeedActivity;
import com.cyvitia.New_Tablet_Support.Centre_Feeds_Container;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Drawer entry for the centre feed. While the feed is new to the user (isNewCentreFeed 1) its
 * intro slides open first, once; otherwise the feed itself opens.
 */
public class CentreUpdatesClickListener implements View.OnClickListener {
    public final DashboardNavigation activity;
    public final DrawerLayout drawerLayout;

    public CentreUpdatesClickListener(DashboardNavigation activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkAvailable(activity.activity.getApplicationContext())) {
            Toast.makeText(activity.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
            return;
        }
        drawerLayout.closeDrawer(activity.navLayout, true);
        Intent intent;
        if (activity.newCentreFeed == 1) {
            intent = new Intent(activity.activity, activity.isTablet ? Center_Feed_IntroActivity_tab.class : CentreUpdateInfo.class);
            // The flag is cleared both in preferences, where commit writes it at once, and on the
            // shared DashboardNavigation. The intro therefore opens only on the first tap, and not
            // again after a restart.
            activity.prefs.edit().putInt("isNewCentreFeed", 0).commit();
            activity.newCentreFeed = 0;
        } else {
            intent = new Intent(activity.activity, activity.isTablet ? Centre_Feeds_Container.class : CentreFeedActivity.class);
        }
        // The event is logged for both branches, intro or feed.
        CustomEvent event = new CustomEvent("Dashboard");
        event.putCustomAttribute("Centre Updates ", activity.userName);
        Answers.getInstance().logCustom(event);
        activity.activity.startActivity(intent);
        activity.activity.finish();
    }
}
