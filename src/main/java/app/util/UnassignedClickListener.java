/*
 * Opens the list of unassigned home collections, starting UnassignedHCList through the Activity
 * held by DashboardNavigation and then finishing that Activity so back does not return to it.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import com.cyvitia.HomeCollection.UnassignedHCList;

/**
 * Collecting-person drawer entry: opens the list of home collections not yet assigned and finishes the current screen.
 */
public class UnassignedClickListener implements View.OnClickListener {
    public final DashboardNavigation activity;

    public UnassignedClickListener(DashboardNavigation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.activity.startActivity(new Intent(activity.activity, UnassignedHCList.class));
        activity.activity.finish();
    }
}
