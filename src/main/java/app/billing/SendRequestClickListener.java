/*
 * Switches the finance screen to bill type 1 and reloads revenue.
 */
package app.billing;

import android.view.View;

public class SendRequestClickListener implements View.OnClickListener {
    public final FinanceFragment owner;

    public SendRequestClickListener(FinanceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.billType = 1;
        this.owner.setRadioChecked(this.owner.allBillRadio, this.owner.dueRadio, this.owner.paidRadio);
        // Other state is changed before and after the task starts: the all-bills radio is passed
        // first, and the revenue total is reset to 0 with the mode set to 1.
        this.owner.new RevenueTask().execute(new Void[0]);
        this.owner.showRevenueProgress();
        this.owner.revenueMode = 1;
        this.owner.totalRevenue = 0;
    }
}
