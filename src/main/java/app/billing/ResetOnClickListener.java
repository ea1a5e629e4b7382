/*
 * On click, sets the owning FinanceFragment's revenueMode to 0 before it opens the fragment's
 * preference dialog.
 */
package app.billing;

import android.view.View;

public class ResetOnClickListener implements View.OnClickListener {

    public final FinanceFragment owner;

    public ResetOnClickListener(FinanceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.revenueMode = 0;
        owner.showPreferenceDialog();
    }
}
