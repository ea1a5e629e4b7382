/*
 * A raw Comparator that casts both arguments to CashDetail, so sorting a list that holds anything
 * else fails with a ClassCastException in compare.
 */
package app.dashboard.clicks;

import java.util.Comparator;

import app.ui.CashDetail;

/**
 * Sorts the payments of a cash flow day by amount, highest first.
 */
public class CashDetailComparator implements Comparator {
    public final FinanceMultiCentreFragment fragment;

    public CashDetailComparator(FinanceMultiCentreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object first, Object second) {
        // second is compared to first to reverse the order: compare(50, 120) gives a positive
        // result, so 120 sorts ahead of 50.
        return Double.valueOf(((CashDetail) second).amount).compareTo(Double.valueOf(((CashDetail) first).amount));
    }
}
