/*
 * Closes the adapter's info dialog on tap; ReportRunClickListener also dismisses that same dialog
 * after starting a run.
 */
package app.dashboard.clicks;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final InsightsAdapter screen;

    public CancelClickListener(InsightsAdapter screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.infoDialog.dismiss();
    }
}
