/*
 * Switches the finance screen to period type 6 and shows only the seventh icon. A tap closes the
 * calendar dialog, sets periodType and stores the period-6 date pair as fromDate and toDate, then
 * reloads billing data. This handler does not scroll the view.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ImageView;

import app.util.DateRangeHelper;
import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

public class FinanceTab6Listener implements View.OnClickListener {
    public final Finance_new_activity activity;
    public final ImageView tabIcon1;
    public final ImageView tabIcon2;
    public final ImageView tabIcon3;
    public final ImageView tabIcon4;
    public final ImageView tabIcon5;
    public final ImageView tabIcon6;
    public final ImageView tabIcon7;

    public FinanceTab6Listener(Finance_new_activity activity, ImageView tabIcon1, ImageView tabIcon2, ImageView tabIcon3, ImageView tabIcon4, ImageView tabIcon5, ImageView tabIcon6, ImageView tabIcon7) {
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
        tabIcon1.setVisibility(View.GONE);
        tabIcon2.setVisibility(View.GONE);
        tabIcon3.setVisibility(View.GONE);
        tabIcon4.setVisibility(View.GONE);
        tabIcon5.setVisibility(View.GONE);
        tabIcon6.setVisibility(View.GONE);
        tabIcon7.setVisibility(View.VISIBLE);
        activity.calendarDialog.dismiss();
        activity.periodType = 6;
        // Index 0 of the pair is the start and index 1 the end. Both are stored before the reload
        // so that it uses the new range.
        String[] datePair = DateRangeHelper.getDateRange(6);
        activity.fromDate = datePair[0];
        activity.toDate = datePair[1];
        activity.loadBillingData();
    }
}
