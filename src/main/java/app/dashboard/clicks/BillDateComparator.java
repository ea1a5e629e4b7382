/*
 * A raw Comparator: both arguments are cast to BillEntry and compared by billDate's compareTo, so
 * sorting anything else throws ClassCastException.
 */
package app.dashboard.clicks;

import java.util.Comparator;

import app.ui.BillEntry;

/**
 * Orders the bill entries of a multi-centre finance card by bill time, oldest first.
 */
public class BillDateComparator implements Comparator {
    @Override
    public int compare(Object o, Object o2) {
        return ((BillEntry) o).billDate.compareTo(((BillEntry) o2).billDate);
    }

    public BillDateComparator(InsightsAdapter.FinanceInsightTask task) {
    }
}
