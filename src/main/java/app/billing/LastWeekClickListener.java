package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;

/**
 * Handles the "Last Week" period selection in the dashboard settings dialog.
 *
 * Shows only the "Last Week" icon, stores the period selection (value 4),
 * sets the "Last Week" label, dismisses the settings dialog, resets pagination state
 * (currentPage, progressShown), and reloads the test list.
 */
public class LastWeekClickListener implements View.OnClickListener {

    /**
     * The seven period marker icons; this listener leaves only periodIcon4 visible.
     */
    private final New_Dashboard_Tab dashboard;
    private final ImageView periodIcon1;
    private final ImageView periodIcon2;
    private final ImageView periodIcon3;
    private final ImageView periodIcon4;
    private final ImageView periodIcon5;
    private final ImageView periodIcon6;
    private final ImageView periodIcon7;

    public LastWeekClickListener(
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
        periodIcon1.setVisibility(View.GONE);
        periodIcon2.setVisibility(View.GONE);
        periodIcon3.setVisibility(View.GONE);

        // Mark "Last Week" icon as active
        periodIcon4.setVisibility(View.VISIBLE);

        periodIcon5.setVisibility(View.GONE);

        // Persist selection: 4 = Last Week
        dashboard.dbHelper.setDashboardPref(4);
        // Runs after the period setting 4 is saved, before the dialog is dismissed.
        dashboard.getSupportActionBar().setTitle("Last Week");
        periodIcon6.setVisibility(View.GONE);
        periodIcon7.setVisibility(View.GONE);

        // Dismiss the period selection dialog
        dashboard.settingsDialog.dismiss();

        // Reset pagination so the list starts from page 0
        dashboard.currentPage = 0;
        // Zeroed with currentPage before the reload, so the list starts from the first page for
        // the new period.
        dashboard.progressShown = 0;

        // The toast appears before the reload starts, not when it completes.
        Toast.makeText(dashboard.getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();

        // Last step, so it sees the saved period 4 and the zeroed counters.
        dashboard.refreshList();
    }
}
