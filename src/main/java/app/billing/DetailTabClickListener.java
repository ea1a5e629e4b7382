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
        // pendingMode is set to 1 below, so a repeated tap on the selected tab returns here
        // without redrawing or reloading.
        if (fragment.pendingMode != 0) {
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
        
        // The cash flow tab is marked by pendingMode = 1 while cashSortOrder stays 0. sortOrder is 0
        // here, against 1 on the billing tab.
        fragment.billSortOrder = 0;
        fragment.pendingMode = 1;
        fragment.revenueSortOrder = 0;
        fragment.onlineMode = 0;
        fragment.sortOrder = 0;
        fragment.cashSortOrder = 0;
        fragment.refundMode = 0;
        // Mode 1 in the call below is this tab's value; the billing tab passes 0 with the same
        // lists.
        fragment.StatusMode = 0;
        // Pass all data to the UI updater method
        fragment.listener.onFinanceDataReady(fragment.blldlst, fragment.rvnlst, fragment.refList, fragment.othList, fragment.djlst, fragment.srvList, fragment.orgList, fragment.cshlst, fragment.extralst, fragment.onlineTimeList, fragment.onlineDateList, 1, fragment.selectedRangeType);
    }
}
