/*
 * Opens the finance screen's online report dialog on click; the action listener makes this same
 * call.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

public class FinanceSecondaryActionListener implements View.OnClickListener {
    private final Finance_new_activity activity;

    public FinanceSecondaryActionListener(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showOnlineReportDialog();
    }
}
