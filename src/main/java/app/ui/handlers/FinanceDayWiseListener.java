/*
 * Switches the finance screen to its day-wise view when that tab is tapped, unless that view is
 * already showing. It highlights the tab, animates the day graph in, shows only the day list among
 * the scroll sections, scrolls to the top, resets the activity's view flags to mark this tab
 * active, and records an analytics event.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ScrollView;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class FinanceDayWiseListener implements View.OnClickListener {
    private final Finance_new_activity activity;

    public FinanceDayWiseListener(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // distributionFlag is set to 1 only here, so a repeat tap on the active tab does nothing.
        if (activity.distributionFlag != 1) {
            // dayTab is passed last, as each tab listener passes its own tab last.
            activity.highlightTab(activity.companyTab, activity.orgTab, activity.referralTab, activity.serviceTab, activity.dayTab);
            // currentGraphLayout() is called here, before any of the flags below change.
            activity.animateIn(activity.distributionGraphLayout, activity.currentGraphLayout());
            activity.serviceScroll.setVisibility(View.GONE);
            activity.referralScroll.setVisibility(View.GONE);
            activity.companyScroll.setVisibility(View.GONE);
            activity.customSelectLayout.setVisibility(View.GONE);
            activity.dayScroll.setVisibility(View.VISIBLE);
            activity.mainScroll.fullScroll(ScrollView.FOCUS_UP);
            activity.revenueScroll.setVisibility(View.GONE);
            activity.onlinePaymentScroll.setVisibility(View.GONE);
            activity.referralFlag = 0;
            activity.companyFlag = 0;
            activity.distributionFlag = 1;
            activity.unusedFlag = 0;
            activity.billingTabFlag = 1;
            activity.cashFlowFlag = 0;
            activity.revenueFlag = 0;
            activity.onlinePaymentFlag = 0;
            // The Answers event is named Finance, with the user name under the Day wise key.
            Answers tracker = Answers.getInstance();
            CustomEvent event = new CustomEvent("Finance");
            event.putCustomAttribute("Day wise", activity.userName);
            tracker.logCustom(event);
        }
    }
}
