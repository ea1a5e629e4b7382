/*
 * Closes the billing history's filter dialog on click, leaving the chosen filter and the loaded
 * bills as they were.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.BillingHistory;

public class BillingDismissListener implements View.OnClickListener {
    private final BillingHistory history;

    public BillingDismissListener(BillingHistory history) {
        this.history = history;
    }

    @Override
    public void onClick(View view) {
        history.filterDialog.dismiss();
    }
}
