package app.billing;

import android.view.View;

/// Top-bar tab listener for cashSortOrder mode 0 -- fires billing callback with mode 5.
public class ModeOneClickListener implements View.OnClickListener {

    public final FinanceFragment host;

    public ModeOneClickListener(FinanceFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View clickedView) {
        // Acts only while cashSortOrder is 0. Setting it to 1 below makes repeat clicks do nothing
        // until ModeTwoClickListener sets it back to 0.
        if (host.cashSortOrder != 0) {
            return;
        }
        host.setTabBackgrounds(host.distributionLayout, host.referralLayout,
                host.organizationLayout, host.serviceLayout);
        host.listener.onFinanceDataReady(
                host.blldlst,
                host.rvnlst,
                host.refList,
                host.othList,
                host.djlst,
                host.srvList,
                host.orgList,
                host.cshlst,
                host.extralst,
                host.onlineTimeList,
                host.onlineDateList,
                5,
                host.selectedRangeType
        );
        host.revenueSortOrder = 0;
        host.onlineMode = 0;
        // sortOrder 0 re-enables the ModeTwo tab, so the two tabs alternate rather than both being
        // live at once.
        host.sortOrder = 0;
        host.cashSortOrder = 1;
        host.billSortOrder = 1;
        host.pendingMode = 0;
        host.refundMode = 0;
        host.StatusMode = 0;
    }
}
