/*
 * On click it asks the finance screen to show its PDF/Excel dialog, the same call the refresh
 * listener makes.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

public class FinanceRetryListener implements View.OnClickListener {
    private final Finance_new_activity activity;

    public FinanceRetryListener(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPdfExcelDialog();
    }
}
