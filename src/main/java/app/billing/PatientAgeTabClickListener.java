package app.billing;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.R;

/**
 * Selects the tab guarded by StatusMode: highlights onlinePaymentsLayout, shows only
 * onlineLayout and reports tab code 8.
 */
public class PatientAgeTabClickListener implements View.OnClickListener {
    public final FinanceFragment fragment;

    public PatientAgeTabClickListener(FinanceFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // StatusMode is this tab's "already selected" flag, so clicking the tab again does
        // nothing.
        if (fragment.StatusMode == 0) {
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
            // Every other flag is reset before StatusMode is set to 1, so only this tab's flag
            // is 1 after the click.
            fragment.billSortOrder = 0;
            fragment.pendingMode = 0;
            fragment.revenueSortOrder = 0;
            fragment.onlineMode = 0;
            fragment.sortOrder = 0;
            fragment.cashSortOrder = 0;
            fragment.refundMode = 0;
            fragment.StatusMode = 1;
            fragment.listener.onFinanceDataReady(fragment.blldlst, fragment.rvnlst, fragment.refList, fragment.othList, fragment.djlst,
                    fragment.srvList, fragment.orgList, fragment.cshlst, fragment.extralst, fragment.onlineTimeList, fragment.onlineDateList, 8, fragment.selectedRangeType);
        }
    }
}
