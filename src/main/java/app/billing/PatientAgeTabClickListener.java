package app.billing;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.R;

/**
 * Selects the tab guarded by statusFilter: highlights onlinePaymentsLayout, shows only
 * onlineLayout and reports tab code 8.
 */
public class PatientAgeTabClickListener implements View.OnClickListener {
    public final FinanceFragment fragment;

    public PatientAgeTabClickListener(FinanceFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // statusFilter is this tab's "already selected" flag, so clicking the tab again does
        // nothing.
        if (fragment.statusFilter == 0) {
            fragment.setTabBackgrounds(fragment.serviceLayout, fragment.referralLayout, fragment.organizationLayout, fragment.distributionLayout);
            fragment.onlinePaymentsLayout.setBackgroundResource(R.drawable.touched_heading_finance);
            fragment.cashFlowLayout.setBackgroundColor(Color.TRANSPARENT);
            fragment.billingLayout.setBackgroundColor(Color.TRANSPARENT);
            fragment.revenueLayout.setBackgroundColor(Color.TRANSPARENT);
            fragment.onlinePaymentLabel.setTextColor(Color.parseColor("#000000"));
            fragment.revenueTitle.setTextColor(Color.parseColor("#FFFFFF"));
            fragment.cashFlowLabel.setTextColor(Color.parseColor("#FFFFFF"));
            fragment.billingLabel.setTextColor(Color.parseColor("#FFFFFF"));
            fragment.graphRevenueLayout.setVisibility(View.GONE);
            fragment.cashChartLayout.setVisibility(View.GONE);
            fragment.graphDistributionLayout.setVisibility(View.GONE);
            fragment.onlineLayout.setVisibility(View.VISIBLE);
            // Every other flag is reset before statusFilter is set to 1, so only this tab's flag
            // is 1 after the click.
            fragment.billFilter = 0;
            fragment.pendingFilter = 0;
            fragment.revenueFilter = 0;
            fragment.onlineFilter = 0;
            fragment.sortMode = 0;
            fragment.cashFilter = 0;
            fragment.refundFilter = 0;
            fragment.statusFilter = 1;
            fragment.listener.onFinanceTabSelected(fragment.billRecords, fragment.revenueSummaries, fragment.referralTotals, fragment.otherItems, fragment.doctorRevenues,
                    fragment.serviceTotals, fragment.organizationTotals, fragment.cashEntries, fragment.cashExtraEntries, fragment.billEntries, fragment.billEntriesByDate, 8, fragment.selectedRangeType);
        }
    }
}
