package app.billing;

import android.view.View;

/**
 * Switches to the distribution tab only when it is not already selected, and resets the view and
 * filter flags.
 */
public class StateResetClickListener implements View.OnClickListener {
    public final BillingFragment host;
    public StateResetClickListener(BillingFragment host) {
        this.host = host;
    }
    @Override
    public void onClick(View v) {
        if (host.distributionTabSelected == 0) {
            host.setTabBackgrounds(host.distributionLayout, host.referralLayout, host.serviceLayout, host.organizationLayout);
            // The listener is told before the selection flags below are updated.
            host.listener.onTabSelected(host.billRecords, host.revenueSummaries, host.referralTotals,host.otherItems, host.doctorRevenues,host.serviceTotals, host.organizationTotals,host.cashEntries, host.cashExtraEntries, host.billEntries,host.billEntriesByDate,4, host.selectedRangeType);
            host.organizationTabSelected = 0;
            host.distributionTabSelected = 1;
            host.referralTabSelected = 0;
            host.serviceTabSelected = 0;
            host.listViewSelected = 1;
            host.graphViewSelected = 0;
            host.tableViewSelected = 0;
            host.statusFilter = 0;
        }
    }
}
