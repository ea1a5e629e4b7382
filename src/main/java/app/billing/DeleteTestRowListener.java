/*
 * Click handler for a restored row's delete button; it removes that row from the test container so
 * the next submit leaves it out.
 */
package app.billing;

import android.view.View;

public class DeleteTestRowListener implements View.OnClickListener {
    public final BillingFragment billingFragment;
    public final View row;

    public DeleteTestRowListener(BillingFragment billingFragment, View row) {
        this.billingFragment = billingFragment;
        this.row = row;
    }

    public void onClick(View view) {
        billingFragment.testNameContainer.removeView(row);
    }
}
