package app.billing;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.R;

/**
 * Selects the tab guarded by refundFilter: highlights revenueLayout, clears the other three
 * headings, shows only graphRevenueLayout and reports tab code 2 to the listener.
 */
public class FinanceTabClickListener implements View.OnClickListener {
    public final FinanceFragment fragment;

    public FinanceTabClickListener(FinanceFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // refundFilter works as this tab's "already selected" flag, so clicking the tab again does
        // nothing.
        if (fragment.refundFilter == 0) {
            fragment.setTabBackgrounds(fragment.serviceLayout, fragment.referralLayout, fragment.organizationLayout, fragment.distributionLayout);
            fragment.revenueLayout.setBackgroundResource(R.drawable.touched_heading_finance);
            fragment.cashFlowLayout.setBackgroundColor(Color.TRANSPARENT);
            fragment.billingLayout.setBackgroundColor(Color.TRANSPARENT);
            fragment.onlinePaymentsLayout.setBackgroundColor(Color.TRANSPARENT);
            fragment.revenueTitle.setTextColor(Color.parseColor("#000000"));
            fragment.cashFlowLabel.setTextColor(Color.parseColor("#FFFFFF"));
            fragment.billingLabel.setTextColor(Color.parseColor("#FFFFFF"));
            fragment.onlinePaymentLabel.setTextColor(Color.parseColor("#FFFFFF"));
            fragment.graphDistributionLayout.setVisibility(View.GONE);
            fragment.cashChartLayout.setVisibility(View.GONE);
            fragment.onlineLayout.setVisibility(View.GONE);
            fragment.graphRevenueLayout.setVisibility(View.VISIBLE);
            // Every other flag is reset before refundFilter is set to 1, so only this tab's flag
            // is 1 after the click.
            fragment.billFilter = 0;
            fragment.pendingFilter = 0;
            fragment.revenueFilter = 0;
            fragment.onlineFilter = 0;
            fragment.sortMode = 0;
            fragment.cashFilter = 0;
            fragment.refundFilter = 1;
            fragment.statusFilter = 0;
            fragment.listener.onFinanceTabSelected(fragment.billRecords, fragment.revenueSummaries, fragment.referralTotals, fragment.otherItems, fragment.doctorRevenues, fragment.serviceTotals, fragment.organizationTotals,
                    fragment.cashEntries, fragment.cashExtraEntries, fragment.billEntries, fragment.billEntriesByDate, 2, fragment.selectedRangeType);
        }
    }
}
