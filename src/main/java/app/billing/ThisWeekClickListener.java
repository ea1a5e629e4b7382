package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;

/**
 * Handles the "This Week" period selection in the dashboard settings dialog.
 *
 * Shows only the "This Week" icon, stores the period selection (value 3),
 * sets the "This Week" label, dismisses the settings dialog, resets pagination state
 * (currentPage, progressShown), shows a toast and reloads the test list.
 */
public class ThisWeekClickListener implements View.OnClickListener {

    /**
     * The seven period marker icons; only periodIcon7 stays visible after this listener runs.
     */
    private final New_Dashboard_Tab dashboard;
    private final ImageView periodIcon1;
    private final ImageView periodIcon2;
    private final ImageView periodIcon3;
    private final ImageView periodIcon4;
    private final ImageView periodIcon5;
    private final ImageView periodIcon6;
    private final ImageView periodIcon7;

    public ThisWeekClickListener(
            New_Dashboard_Tab dashboard,
            ImageView periodIcon1, ImageView periodIcon2, ImageView periodIcon3,
            ImageView periodIcon4, ImageView periodIcon5, ImageView periodIcon6,
            ImageView periodIcon7) {
        this.dashboard = dashboard;
        this.periodIcon1 = periodIcon1;
        this.periodIcon2 = periodIcon2;
        this.periodIcon3 = periodIcon3;
        this.periodIcon4 = periodIcon4;
        this.periodIcon5 = periodIcon5;
        this.periodIcon6 = periodIcon6;
        this.periodIcon7 = periodIcon7;
    }

    @Override
    public void onClick(View view) {
        // Deselect all other icons
        periodIcon1.setVisibility(View.GONE);
        periodIcon2.setVisibility(View.GONE);
        periodIcon3.setVisibility(View.GONE);
        periodIcon4.setVisibility(View.GONE);
        periodIcon5.setVisibility(View.GONE);
        periodIcon6.setVisibility(View.GONE);
        // Select "This Week" icon
        periodIcon7.setVisibility(View.VISIBLE);

        // Persist selection: 3 = This Week
        dashboard.dbHelper.setDashboardPref(3);
        // Runs only after period value 3 is saved.
        dashboard.getSupportActionBar().setTitle("This Week");

        // Dismissed before the counters are reset and the reload starts.
        dashboard.settingsDialog.dismiss();

        // Reset pagination so the list starts from page 0
        dashboard.currentPage = 0;
        // Cleared together with currentPage before the reload, so paging starts over for the new
        // period.
        dashboard.progressShown = 0;

        Toast.makeText(dashboard.getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();

        // Called last so it runs after the period is saved and both counters are zeroed.
        dashboard.refreshList();
    }
}
