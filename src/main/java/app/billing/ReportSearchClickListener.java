/*
 * Click handler that sets billType to 2 and updates the three bill radio buttons. It then starts
 * the fragment's RevenueTask and shows the revenue progress view.
 */
package app.billing;

import android.view.View;

public class ReportSearchClickListener implements View.OnClickListener{
    public final FinanceFragment reportFragment;

    public ReportSearchClickListener(FinanceFragment ft) {
        this.reportFragment = ft;
    }

    @Override
    public void onClick(View view) {
        reportFragment.billType = 2;
        reportFragment.setRadioChecked(reportFragment.allBillRadio, reportFragment.paidRadio, reportFragment.dueRadio);

        // execute returns at once. onPostExecute cannot run until this handler returns, so
        // revenueMode and totalRevenue, set below, are already in place by the time the task's
        // result is handled.
        FinanceFragment.RevenueTask fbr = reportFragment.new RevenueTask();
        fbr.execute(new Void[0]);

        reportFragment.showRevenueProgress();
        reportFragment.revenueMode = 1;
        reportFragment.totalRevenue = 0;
    }
}
