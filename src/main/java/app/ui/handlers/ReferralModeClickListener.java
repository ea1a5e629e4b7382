/*
 * Switches the finance screen to its referral-wise view when the referral tab is tapped. It
 * highlights that tab, animates the referral graph in, and shows only the referral list among the
 * scroll sections. It then scrolls the main view to the top, resets the mode flags, and logs a
 * custom analytics event carrying the user name.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ScrollView;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class ReferralModeClickListener implements View.OnClickListener {
    public final Finance_new_activity activity;

    public ReferralModeClickListener(Finance_new_activity financeActivity) {
        this.activity = financeActivity;
    }

    public void onClick(View view) {
        // A tap while referralFlag is already 1 does nothing, so repeated taps neither re-animate
        // nor log again.
        if (this.activity.referralFlag != 1) {
            // The referral tab is passed first, ahead of the four other tabs.
            this.activity.highlightTab(this.activity.referralTab,this.activity.orgTab,this.activity.companyTab,
                    this.activity.serviceTab, this.activity.dayTab);

            // currentGraphLayout() is called before the flags change below, so it runs against the
            // previous mode's flag values.
            this.activity.animateIn(this.activity.referralGraphLayout, this.activity.currentGraphLayout());

            this.activity.serviceScroll.setVisibility(View.GONE);
            this.activity.dayScroll.setVisibility(View.GONE);
            this.activity.companyScroll.setVisibility(View.GONE);
            this.activity.customSelectLayout.setVisibility(View.GONE);
            this.activity.referralScroll.setVisibility(View.VISIBLE);
            this.activity.mainScroll.fullScroll(ScrollView.FOCUS_UP);
            this.activity.revenueScroll.setVisibility(View.GONE);
            this.activity.onlinePaymentScroll.setVisibility(View.GONE);

            // Only referralFlag and billingTabFlag end up as 1; the other six flags set here are
            // all reset to 0.
            this.activity.referralFlag = 1;
            this.activity.companyFlag = 0;
            this.activity.distributionFlag = 0;
            this.activity.unusedFlag = 0;
            this.activity.billingTabFlag = 1;
            this.activity.cashFlowFlag = 0;
            this.activity.revenueFlag = 0;
            this.activity.onlinePaymentFlag = 0;

            Answers analytics = Answers.getInstance();
            CustomEvent event = new CustomEvent("Finance");
            event.putCustomAttribute("Referral wise",this.activity.userName);
            analytics.logCustom(event);
        }
    }
}
