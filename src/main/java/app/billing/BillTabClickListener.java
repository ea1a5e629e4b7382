package app.billing;

import android.view.View;

public class BillTabClickListener implements View.OnClickListener {
    public final FinanceFragment fragment;

    public BillTabClickListener(FinanceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Guarded by revenueFilter. Unlike the other tabs, it notifies the listener (tab code 3)
     * before updating the flags and sets both revenueFilter and billFilter to 1.
     */
    public void onClick(View view) {
        if (fragment.revenueFilter == 0) {
            fragment.setTabBackgrounds(fragment.distributionLayout, fragment.organizationLayout, fragment.serviceLayout, fragment.referralLayout);
            fragment.listener.onFinanceTabSelected(fragment.billRecords, fragment.revenueSummaries, fragment.referralTotals, fragment.otherItems, fragment.doctorRevenues, fragment.serviceTotals, fragment.organizationTotals,
                    fragment.cashEntries, fragment.cashExtraEntries, fragment.billEntries, fragment.billEntriesByDate, 3, fragment.selectedRangeType);
            fragment.revenueFilter = 1;
            fragment.onlineFilter = 0;
            fragment.sortMode = 0;
            fragment.cashFilter = 0;
            fragment.billFilter = 1;
            fragment.pendingFilter = 0;
            fragment.refundFilter = 0;
            fragment.statusFilter = 0;
        }
    }
}
