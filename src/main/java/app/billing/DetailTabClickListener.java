package app.billing;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.R;

/**
 * Handles taps on the cash flow tab in the FinanceFragment.
 * If that tab is not already selected, highlights it, shows its layout,
 * updates the filter state and refreshes the content with mode 1.
 */
public class DetailTabClickListener implements View.OnClickListener {

    private final FinanceFragment fragment;

    public DetailTabClickListener(FinanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // pendingFilter is set to 1 below, so a repeated tap on the selected tab returns here
        // without redrawing or reloading.
        if (fragment.pendingFilter != 0) {
            return;
        }

        fragment.setTabBackgrounds(fragment.serviceLayout, fragment.referralLayout, fragment.organizationLayout, fragment.distributionLayout);
        // The selected tab gets the touched background and a black label; the other three get no
        // background and white labels.
        fragment.cashFlowLayout.setBackgroundResource(R.drawable.touched_heading_finance);
        fragment.billingLayout.setBackgroundColor(0);
        fragment.revenueLayout.setBackgroundColor(0);
        fragment.onlinePaymentsLayout.setBackgroundColor(0);
        fragment.revenueTitle.setTextColor(Color.parseColor("#FFFFFF"));
        fragment.cashFlowLabel.setTextColor(Color.parseColor("#000000"));
        fragment.billingLabel.setTextColor(Color.parseColor("#FFFFFF"));
        fragment.onlinePaymentLabel.setTextColor(Color.parseColor("#FFFFFF"));
        
        fragment.graphRevenueLayout.setVisibility(View.GONE);
        fragment.graphDistributionLayout.setVisibility(View.GONE);
        fragment.onlineLayout.setVisibility(View.GONE);
        fragment.cashChartLayout.setVisibility(View.VISIBLE);
        
        // The cash flow tab is marked by pendingFilter = 1 while cashFilter stays 0. sortMode is 0
        // here, against 1 on the billing tab.
        fragment.billFilter = 0;
        fragment.pendingFilter = 1;
        fragment.revenueFilter = 0;
        fragment.onlineFilter = 0;
        fragment.sortMode = 0;
        fragment.cashFilter = 0;
        fragment.refundFilter = 0;
        // Mode 1 in the call below is this tab's value; the billing tab passes 0 with the same
        // lists.
        fragment.statusFilter = 0;
        // Pass all data to the UI updater method
        fragment.listener.updateContent(fragment.billRecords, fragment.revenueSummaries, fragment.referralTotals, fragment.otherItems, fragment.doctorRevenues, fragment.serviceTotals, fragment.organizationTotals, fragment.cashEntries, fragment.cashExtraEntries, fragment.billEntries, fragment.billEntriesByDate, 1, fragment.selectedRangeType);
    }
}
