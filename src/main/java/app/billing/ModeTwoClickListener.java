package app.billing;

import android.view.View;

/// Top-bar tab listener for sortOrder 0 -- fires billing callback with mode 0.
public class ModeTwoClickListener implements View.OnClickListener {

    public final FinanceFragment host;

    public ModeTwoClickListener(FinanceFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View clickedView) {
        // Acts only while sortOrder is 0. Setting it to 1 below blocks repeat clicks until
        // ModeOneClickListener sets it back to 0.
        if (host.sortOrder != 0) {
            return;
        }
        host.setTabBackgrounds(host.serviceLayout, host.referralLayout,
                host.organizationLayout, host.distributionLayout);
        // The same arguments as ModeOneClickListener, except mode 0 where that tab passes 5.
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
                0,
                host.selectedRangeType
        );
        host.revenueSortOrder = 0;
        host.onlineMode = 0;
        host.sortOrder = 1;
        // cashSortOrder 0 re-enables the ModeOne tab, so the two tabs take turns.
        host.cashSortOrder = 0;
        host.billSortOrder = 1;
        host.pendingMode = 0;
        host.refundMode = 0;
        host.StatusMode = 0;
    }
}
