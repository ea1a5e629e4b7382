/*
 * Opens the finance screen's online report dialog when its view is clicked; the listener keeps no
 * state of its own.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

public class FinanceActionListener implements View.OnClickListener {
    private final Finance_new_activity activity;

    public FinanceActionListener(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showOnlineReportDialog();
    }
}
