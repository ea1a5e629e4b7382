/*
 * Closes the adapter's loading dialog when tapped and changes nothing else on the adapter.
 */
package app.dashboard.clicks;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final InsightsAdapter screen;

    public DismissClickListener(InsightsAdapter screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.loadingDialog.dismiss();
    }
}
