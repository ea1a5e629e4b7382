/*
 * Calls showPdfExcelDialog on the finance screen when clicked and has no other effect; the retry
 * listener makes the same call.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

public class FinanceRefreshListener implements View.OnClickListener {
    private final Finance_new_activity activity;

    public FinanceRefreshListener(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPdfExcelDialog();
    }
}
