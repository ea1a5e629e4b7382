/*
 * Delegates to billDate's own compareTo, so the order follows that field's natural ordering, and
 * every entry must have a non-null billDate.
 */
package app.dashboard;

import java.util.Comparator;

import app.ui.BillEntry;

/**
 * Orders the bill entries of the finance card by bill time, oldest first.
 */
public class BillEntryComparator implements Comparator<BillEntry> {

    public BillEntryComparator(DashboardAdapter.FinanceInsightTask task) {
    }

    @Override
    public int compare(BillEntry first, BillEntry second) {
        return first.billDate.compareTo(second.billDate);
    }
}
