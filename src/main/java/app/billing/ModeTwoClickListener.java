package app.billing;

import android.view.View;

/// Top-bar tab listener for sortMode 0 -- fires billing callback with mode 0.
public class ModeTwoClickListener implements View.OnClickListener {

    public final BillingFragment host;

    public ModeTwoClickListener(BillingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View clickedView) {
        // Acts only while sortMode is 0. Setting it to 1 below blocks repeat clicks until
        // ModeOneClickListener sets it back to 0.
        if (host.sortMode != 0) {
            return;
        }
        host.setTabBackgrounds(host.serviceLayout, host.referralLayout,
                host.organizationLayout, host.distributionLayout);
        // The same arguments as ModeOneClickListener, except mode 0 where that tab passes 5.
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
                0,
                host.selectedRangeType
        );
        host.referralFilter = 0;
        host.organizationFilter = 0;
        host.sortMode = 1;
        // cashFilter 0 re-enables the ModeOne tab, so the two tabs take turns.
        host.cashFilter = 0;
        host.filterChanged = 1;
        host.pageIndex = 0;
        host.scrollPosition = 0;
        host.expandedIndex = 0;
    }
}
