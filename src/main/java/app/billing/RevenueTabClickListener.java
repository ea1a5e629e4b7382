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
        // billFilter is 1 while this tab is selected, so a repeated tap returns here instead of
        // redrawing and reloading the same tab.
        if (owner.billFilter != 0) {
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

        // After a tab tap exactly one tab flag is 1. sortMode is 1 here, while the cash flow tab
        // sets 0.
        owner.billFilter = 1;
        owner.pendingFilter = 0;
        owner.revenueFilter = 0;
        owner.onlineFilter = 0;
        owner.sortMode = 1;
        owner.cashFilter = 0;
        owner.refundFilter = 0;
        owner.statusFilter = 0;

        // Mode 0 is this tab's value; the cash flow tab passes 1 with the same lists.
        owner.listener.updateContent(
                owner.billRecords,
                owner.revenueSummaries,
                owner.referralTotals,
                owner.otherItems,
                owner.doctorRevenues,
                owner.serviceTotals,
                owner.organizationTotals,
                owner.cashEntries,
                owner.cashExtraEntries,
                owner.billEntries,
                owner.billEntriesByDate,
                0,
                owner.selectedRangeType
        );
    }
}
