/*
 * Closes the dashboard's settings dialog and then reloads its reports, in that order.
 */
package app.ui;

import android.view.View;

import com.cyvitia.dashboard;

public class DashboardDismissClickListener implements View.OnClickListener {
    public final dashboard dashboard;

    public DashboardDismissClickListener(dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        dashboard.settingsDialog.dismiss();
        dashboard.loadReports();
    }
}
