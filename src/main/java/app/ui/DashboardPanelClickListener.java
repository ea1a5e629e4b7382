/*
 * Switches the dashboard to display mode 4. It hides the other indicator images and shows the one
 * passed fourth, saves 4 through the session helper, and closes the settings dialog. It then
 * resets the load counters and reloads the reports from the beginning.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.dashboard;

public class DashboardPanelClickListener implements View.OnClickListener {

    public final dashboard dashboard;
    public final ImageView firstPanel;
    public final ImageView secondPanel;
    public final ImageView thirdPanel;
    public final ImageView activePanel;
    public final ImageView fourthPanel;
    public final ImageView fifthPanel;
    public final ImageView sixthPanel;

    public DashboardPanelClickListener(dashboard dashboard, ImageView firstPanel, ImageView secondPanel, ImageView thirdPanel, ImageView fourthPanel, ImageView fifthPanel, ImageView sixthPanel, ImageView seventhPanel) {
        this.dashboard = dashboard;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.thirdPanel = thirdPanel;
        // Field names shift from here: the fourth argument becomes activePanel, and the fifth to
        // seventh arguments fill fourthPanel, fifthPanel and sixthPanel.
        this.activePanel = fourthPanel;
        this.fourthPanel = fifthPanel;
        this.fifthPanel = sixthPanel;
        this.sixthPanel = seventhPanel;
    }

    @Override
    public void onClick(View v) {
        firstPanel.setVisibility(View.GONE);
        secondPanel.setVisibility(View.GONE);
        thirdPanel.setVisibility(View.GONE);
        activePanel.setVisibility(View.VISIBLE);
        fourthPanel.setVisibility(View.GONE);
        dashboard.sessionHelper.setDashboardPref(4);
        dashboard.reportsFetched = 0;
        fifthPanel.setVisibility(View.GONE);
        sixthPanel.setVisibility(View.GONE);
        dashboard.settingsDialog.dismiss();

        // Offset, adapter and load flags are zeroed before loadReports, so the reload starts at
        // offset 0 and not where the previous load stopped.
        dashboard.loadOffset = 0;
        dashboard.adapterReady = 0;
        dashboard.loadState = 0;
        dashboard.loadReports();
    }
}
