/*
 * Opens the list of collected samples, starting CompletedHCList through the Activity held by
 * DashboardNavigation and then finishing that Activity so back does not return to it.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import com.cyvitia.HomeCollection.CompletedHCList;

/**
 * Collecting-person drawer entry: opens the list of samples the collecting person has collected and finishes the current screen.
 */
public class SamplesListClickListener implements View.OnClickListener {
    public final DashboardNavigation activity;

    public SamplesListClickListener(DashboardNavigation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.activity.startActivity(new Intent(activity.activity, CompletedHCList.class));
        activity.activity.finish();
    }
}
