package app.billing;

import android.view.View;

/// Top-bar tab listener for cashFilter mode 0 -- fires billing callback with mode 5.
public class ModeOneClickListener implements View.OnClickListener {

    public final BillingFragment host;

    public ModeOneClickListener(BillingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View clickedView) {
        // Acts only while cashFilter is 0. Setting it to 1 below makes repeat clicks do nothing
        // until ModeTwoClickListener sets it back to 0.
        if (host.cashFilter != 0) {
            return;
        }
        host.setTabBackgrounds(host.distributionLayout, host.referralLayout,
                host.organizationLayout, host.serviceLayout);
        host.listener.updateBillingData(
                host.billRecords,
                host.revenueSummaries,
                host.referralTotals,
                host.otherItems,
                host.doctorRevenues,
                host.serviceTotals,
                host.organizationTotals,
                host.cashEntries,
                host.cashExtraEntries,
                host.billEntries,
                host.billEntriesByDate,
                5,
                host.selectedRangeType
        );
        host.referralFilter = 0;
        host.organizationFilter = 0;
        // sortMode 0 re-enables the ModeTwo tab, so the two tabs alternate rather than both being
        // live at once.
        host.sortMode = 0;
        host.cashFilter = 1;
        host.filterChanged = 1;
        host.pageIndex = 0;
        host.scrollPosition = 0;
        host.expandedIndex = 0;
    }
}
