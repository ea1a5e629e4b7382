package app.billing;

import android.view.View;

public class BillTabClickListener implements View.OnClickListener {
    public final FinanceFragment fragment;

    public BillTabClickListener(FinanceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Guarded by revenueSortOrder. Unlike the other tabs, it notifies the listener (tab code 3)
     * before updating the flags and sets both revenueSortOrder and billSortOrder to 1.
     */
    public void onClick(View view) {
        if (fragment.revenueSortOrder == 0) {
            fragment.setTabBackgrounds(fragment.distributionLayout, fragment.organizationLayout, fragment.serviceLayout, fragment.referralLayout);
            fragment.listener.onFinanceDataReady(fragment.blldlst, fragment.rvnlst, fragment.refList, fragment.othList, fragment.djlst, fragment.srvList, fragment.orgList,
                    fragment.cshlst, fragment.extralst, fragment.onlineTimeList, fragment.onlineDateList, 3, fragment.selectedRangeType);
            fragment.revenueSortOrder = 1;
            fragment.onlineMode = 0;
            fragment.sortOrder = 0;
            fragment.cashSortOrder = 0;
            fragment.billSortOrder = 1;
            fragment.pendingMode = 0;
            fragment.refundMode = 0;
            fragment.StatusMode = 0;
        }
    }
}
