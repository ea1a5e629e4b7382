/*
 * A raw Comparator over BillDetail that gets descending order by comparing each pair's amounts the
 * other way round.
 */
package app.dashboard.clicks;

import java.util.Comparator;

import app.ui.BillDetail;

/**
 * Sorts the bills of a finance day by amount, highest first.
 */
public class BillDetailComparator implements Comparator {
    public final FinanceMultiCentreFragment fragment;

    public BillDetailComparator(FinanceMultiCentreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object first, Object second) {
        // Compares second against first, which reverses the order. For example, amounts 100 and
        // 250 sort as 250 then 100.
        return Double.valueOf(((BillDetail) second).amount).compareTo(Double.valueOf(((BillDetail) first).amount));
    }
}
