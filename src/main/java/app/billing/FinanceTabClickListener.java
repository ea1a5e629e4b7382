package app.billing;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.R;

/**
 * Selects the tab guarded by refundMode: highlights revenueLayout, clears the other three
 * headings, shows only graphRevenueLayout and reports tab code 2 to the listener.
 */
public class FinanceTabClickListener implements View.OnClickListener {
    public final FinanceFragment fragment;

    public FinanceTabClickListener(FinanceFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // refundMode works as this tab's "already selected" flag, so clicking the tab again does
        // nothing.
        if (fragment.refundMode == 0) {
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
            // Every other flag is reset before refundMode is set to 1, so only this tab's flag
            // is 1 after the click.
            fragment.billSortOrder = 0;
            fragment.pendingMode = 0;
            fragment.revenueSortOrder = 0;
            fragment.onlineMode = 0;
            fragment.sortOrder = 0;
            fragment.cashSortOrder = 0;
            fragment.refundMode = 1;
            fragment.StatusMode = 0;
            fragment.listener.onFinanceDataReady(fragment.blldlst, fragment.rvnlst, fragment.refList, fragment.othList, fragment.djlst, fragment.srvList, fragment.orgList,
                    fragment.cshlst, fragment.extralst, fragment.onlineTimeList, fragment.onlineDateList, 2, fragment.selectedRangeType);
        }
    }
}
