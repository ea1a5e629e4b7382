package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;

/**
 * Handles the "Last Two Days" period selection in the dashboard settings dialog.
 *
 * Shows only the "Last Two Days" icon, stores the period selection (value 8),
 * sets the "Last Two Days" label, dismisses the settings dialog, resets pagination state
 * (currentPage, progressShown), and reloads the test list.
 */
public class LastTwoDaysClickListener implements View.OnClickListener {

    /**
     * The seven icons are the period markers; after a tap only periodIcon3 is visible and the
     * other six are hidden.
     */
    private final New_Dashboard_Tab dashboard;
    private final ImageView periodIcon1;
    private final ImageView periodIcon2;
    private final ImageView periodIcon3;
    private final ImageView periodIcon4;
    private final ImageView periodIcon5;
    private final ImageView periodIcon6;
    private final ImageView periodIcon7;

    public LastTwoDaysClickListener(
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

        // Mark "Last Two Days" icon as active
        periodIcon3.setVisibility(View.VISIBLE);

        periodIcon4.setVisibility(View.GONE);
        periodIcon5.setVisibility(View.GONE);

        // Persist selection: 8 = Last Two Days
        dashboard.dbHelper.setDashboardPref(8);
        periodIcon6.setVisibility(View.GONE);
        periodIcon7.setVisibility(View.GONE);
        dashboard.getSupportActionBar().setTitle("Last Two Days");

        // Dismiss the period selection dialog
        dashboard.settingsDialog.dismiss();

        // Reset pagination so the list starts from page 0
        dashboard.currentPage = 0;
        // Zeroed together with currentPage; both have to be set before refreshTestsList below,
        // which is called last.
        dashboard.progressShown = 0;

        // The toast is shown before the reload is started, not after it finishes.
        Toast.makeText(dashboard.getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();

        // Kept last so it runs after period 8 is saved and both counters are zeroed.
        dashboard.refreshList();
    }
}
