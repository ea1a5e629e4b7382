/*
 * Switches the finance screen to period type 4. A tap shows only the fourth of seven icons, closes
 * the calendar dialog, clears the grouped day bills and scrolls to the top. It then stores the
 * period-4 date pair as fromDate and toDate before reloading billing data.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import app.util.DateRangeHelper;
import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

public class FinanceTab4Listener implements View.OnClickListener {
    public final Finance_new_activity activity;
    public final ImageView tabIcon1;
    public final ImageView tabIcon2;
    public final ImageView tabIcon3;
    public final ImageView tabIcon4;
    public final ImageView tabIcon5;
    public final ImageView tabIcon6;
    public final ImageView tabIcon7;

    public FinanceTab4Listener(Finance_new_activity activity, ImageView tabIcon1, ImageView tabIcon2, ImageView tabIcon3, ImageView tabIcon4, ImageView tabIcon5, ImageView tabIcon6, ImageView tabIcon7) {
        this.activity = activity;
        this.tabIcon1 = tabIcon1;
        this.tabIcon2 = tabIcon2;
        this.tabIcon3 = tabIcon3;
        this.tabIcon4 = tabIcon4;
        this.tabIcon5 = tabIcon5;
        this.tabIcon6 = tabIcon6;
        this.tabIcon7 = tabIcon7;
    }

    @Override
    public void onClick(View view) {
        // The seven icons act as one selection marker: hiding all but one leaves exactly one
        // visible.
        tabIcon1.setVisibility(View.GONE);
        tabIcon2.setVisibility(View.GONE);
        tabIcon3.setVisibility(View.GONE);
        tabIcon4.setVisibility(View.VISIBLE);
        tabIcon5.setVisibility(View.GONE);
        tabIcon6.setVisibility(View.GONE);
        tabIcon7.setVisibility(View.GONE);
        activity.calendarDialog.dismiss();
        activity.periodType = 4;
        // Clearing the grouped day bills first means the reload starts from an empty list.
        activity.dayBillGroups.clear();
        activity.mainScroll.fullScroll(ScrollView.FOCUS_UP);

        // getDateRange returns a pair: index 0 becomes fromDate and index 1 becomes toDate.
        String[] datePair = DateRangeHelper.getDateRange(4);
        activity.fromDate = datePair[0];
        activity.toDate = datePair[1];
        // This runs last, after periodType, fromDate and toDate are all set.
        activity.loadBillingData();
    }
}
