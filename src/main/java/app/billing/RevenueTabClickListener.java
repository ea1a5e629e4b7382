package app.billing;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.R;

/**
 * Handles taps on the billing tab in the FinanceFragment.
 * If that tab is not already selected, highlights it, shows its layout,
 * updates the filter state and refreshes the content with mode 0.
 */
public class RevenueTabClickListener implements View.OnClickListener {

    private final FinanceFragment owner;

    public RevenueTabClickListener(FinanceFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // billSortOrder is 1 while this tab is selected, so a repeated tap returns here instead of
        // redrawing and reloading the same tab.
        if (owner.billSortOrder != 0) {
            return;
        }

        // The selected tab gets the touched background and a black label; the other three tabs get
        // no background and white labels.
        owner.billingLayout.setBackgroundResource(R.drawable.touched_heading_finance);
        owner.cashFlowLayout.setBackgroundColor(0);
        owner.revenueLayout.setBackgroundColor(0);
        owner.onlinePaymentsLayout.setBackgroundColor(0);
        owner.revenueTitle.setTextColor(Color.parseColor("#FFFFFF"));
        owner.cashFlowLabel.setTextColor(Color.parseColor("#FFFFFF"));
        owner.onlinePaymentLabel.setTextColor(Color.parseColor("#FFFFFF"));
        owner.billingLabel.setTextColor(Color.parseColor("#000000"));

        owner.graphRevenueLayout.setVisibility(View.GONE);
        owner.cashChartLayout.setVisibility(View.GONE);
        owner.onlineLayout.setVisibility(View.GONE);
        owner.graphDistributionLayout.setVisibility(View.VISIBLE);

        // After a tab tap exactly one tab flag is 1. sortOrder is 1 here, while the cash flow tab
        // sets 0.
        owner.billSortOrder = 1;
        owner.pendingMode = 0;
        owner.revenueSortOrder = 0;
        owner.onlineMode = 0;
        owner.sortOrder = 1;
        owner.cashSortOrder = 0;
        owner.refundMode = 0;
        owner.StatusMode = 0;

        // Mode 0 is this tab's value; the cash flow tab passes 1 with the same lists.
        owner.listener.onFinanceDataReady(
                owner.blldlst,
                owner.rvnlst,
                owner.refList,
                owner.othList,
                owner.djlst,
                owner.srvList,
                owner.orgList,
                owner.cshlst,
                owner.extralst,
                owner.onlineTimeList,
                owner.onlineDateList,
                0,
                owner.selectedRangeType
        );
    }
}
