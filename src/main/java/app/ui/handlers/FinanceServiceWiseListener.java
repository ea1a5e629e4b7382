/*
 * Switches the finance screen to its service-wise view on tap, unless it is already active. It
 * highlights serviceTab, animates the service graph in, shows only the service list among the
 * scroll sections, scrolls to the top, sets the view flags so that unusedFlag marks this tab, and
 * sends an analytics event.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ScrollView;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class FinanceServiceWiseListener implements View.OnClickListener {
    private final Finance_new_activity activity;

    public FinanceServiceWiseListener(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // unusedFlag is set to 1 only in this listener, so a repeat tap on the active tab is
        // ignored.
        if (activity.unusedFlag != 1) {
            // serviceTab is passed last, as each tab listener passes its own tab in that place.
            activity.highlightTab(activity.dayTab, activity.orgTab, activity.referralTab, activity.companyTab, activity.serviceTab);
            // currentGraphLayout() is evaluated before any flag below is reassigned.
            activity.animateIn(activity.serviceGraphLayout, activity.currentGraphLayout());
            activity.referralScroll.setVisibility(View.GONE);
            activity.dayScroll.setVisibility(View.GONE);
            activity.companyScroll.setVisibility(View.GONE);
            activity.customSelectLayout.setVisibility(View.GONE);
            activity.serviceScroll.setVisibility(View.VISIBLE);
            activity.mainScroll.fullScroll(ScrollView.FOCUS_UP);
            activity.revenueScroll.setVisibility(View.GONE);
            activity.onlinePaymentScroll.setVisibility(View.GONE);
            activity.referralFlag = 0;
            activity.companyFlag = 0;
            activity.distributionFlag = 0;
            activity.unusedFlag = 1;
            activity.billingTabFlag = 1;
            activity.cashFlowFlag = 0;
            activity.revenueFlag = 0;
            activity.onlinePaymentFlag = 0;
            // The Answers event is named Finance, with the user name under the Service wise key.
            Answers tracker = Answers.getInstance();
            CustomEvent event = new CustomEvent("Finance");
            event.putCustomAttribute("Service wise", activity.userName);
            tracker.logCustom(event);
        }
    }
}
