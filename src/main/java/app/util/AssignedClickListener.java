/*
 * Opens the list of home collections assigned to the collecting person, starting AssignedHC
 * through the Activity held by DashboardNavigation and then finishing that Activity so back does
 * not return to it.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import com.cyvitia.HomeCollection.AssignedHC;

/**
 * Collecting-person drawer entry: opens the list of home collections assigned to the collecting person and finishes the current screen.
 */
public class AssignedClickListener implements View.OnClickListener {
    public final DashboardNavigation activity;

    public AssignedClickListener(DashboardNavigation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.activity.startActivity(new Intent(activity.activity, AssignedHC.class));
        activity.activity.finish();
    }
}
