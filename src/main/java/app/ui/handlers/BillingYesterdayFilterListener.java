/*
 * Applies the billing filter option with period value 2. This option's icon replaces the others,
 * filterType and the database helper's period take the value, the dialog closes, and bills reload
 * after progress, an analytics event and a toast.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvitia.DrawerOptionActivities.BillingHistory;

public class BillingYesterdayFilterListener implements View.OnClickListener {
    private final BillingHistory history;
    private final ImageView iconOne;
    private final ImageView iconTwo;
    private final ImageView iconThree;
    private final ImageView iconFour;
    private final ImageView iconFive;
    private final ImageView selectedIcon;

    public BillingYesterdayFilterListener(BillingHistory history, ImageView a, ImageView b, ImageView c,
                                         ImageView d, ImageView e, ImageView selected) {
        this.history = history;
        this.iconOne = a;
        this.iconTwo = b;
        this.iconThree = c;
        this.iconFour = d;
        this.iconFive = e;
        this.selectedIcon = selected;
    }

    @Override
    public void onClick(View v) {
        // Hiding all five before showing the selected icon keeps it visible even if the same view
        // is among the five.
        iconOne.setVisibility(View.GONE);
        iconTwo.setVisibility(View.GONE);
        iconThree.setVisibility(View.GONE);
        iconFour.setVisibility(View.GONE);
        iconFive.setVisibility(View.GONE);
        selectedIcon.setVisibility(View.VISIBLE);
        // The value 2 is written to the screen and the helper before reloadBills runs, so the
        // reload sees the new period.
        history.filterType = 2;
        history.dbHelper.setPeriod(2);
        history.filterDialog.dismiss();
        history.showProgress();
        history.getAnalytics().logEvent("Yesterday");
        Toast.makeText(history.getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        history.reloadBills();
    }
}
