/*
 * Click handler that sets the finance fragment's revenueMode back to 0 and then reopens its
 * preference dialog.
 */
package app.billing;

import android.view.View;

public class ClearFilterListener implements View.OnClickListener {
    public final FinanceFragment owner;

    public ClearFilterListener(FinanceFragment financeFragment) {
        this.owner = financeFragment;
    }

    @Override
    public void onClick(View v) {
        owner.revenueMode = 0;
        owner.showPreferenceDialog();
    }
}
