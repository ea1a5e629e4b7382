/*
 * Resets the finance screen to bill type 0, re-checks the status radios and starts a fresh revenue
 * fetch with progress shown.
 */
package app.billing;

import android.view.View;

public class ResetClickListener2 implements View.OnClickListener {
    public final FinanceFragment form;

    public ResetClickListener2(FinanceFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.billType = 0;
        form.setRadioChecked(form.dueRadio, form.paidRadio, form.allBillRadio);
        // onPostExecute runs on the UI thread after this handler returns, so the mode and total
        // set below are in place before it runs.
        form.new RevenueTask().execute();
        form.showRevenueProgress();
        form.revenueMode = 1;
        form.totalRevenue = 0;
    }
}
