/*
 * When onlineMode is 0, a click restyles the four tabs, passes the host's lists to its listener
 * with the fixed value 4, and resets the sort and mode fields.
 */
package app.billing;

import android.view.View;

public class StateResetClickListener implements View.OnClickListener {
    public final FinanceFragment host;
    public StateResetClickListener(FinanceFragment host) {
        this.host = host;
    }
    @Override
    public void onClick(View v) {
        if (host.onlineMode == 0) {
            host.setTabBackgrounds(host.distributionLayout, host.referralLayout, host.serviceLayout, host.organizationLayout);
            host.listener.onFinanceDataReady(host.blldlst, host.rvnlst, host.refList,host.othList, host.djlst,host.srvList, host.orgList,host.cshlst, host.extralst, host.onlineTimeList,host.onlineDateList,4, host.selectedRangeType);
            host.sortOrder = 0;
            // Setting onlineMode to 1 makes a repeated click do nothing while it stays 1.
            host.onlineMode = 1;
            host.revenueSortOrder = 0;
            host.cashSortOrder = 0;
            host.billSortOrder = 1;
            host.pendingMode = 0;
            host.refundMode = 0;
            host.StatusMode = 0;
        }
    }
}
