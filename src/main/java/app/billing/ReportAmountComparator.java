/*
 * Orders bill details by amount, largest first. The fragment passed to the constructor is ignored.
 */
package app.billing;

import java.util.Comparator;

import app.ui.BillDetail;

public class ReportAmountComparator implements Comparator<BillDetail> {
    public ReportAmountComparator(FinanceRightFragment fragment) {
    }

    @Override
    public int compare(BillDetail lhs, BillDetail rhs) {
        // Swapping the operands reverses the natural order, e.g. 500 sorts before 200.
        return Double.valueOf(rhs.amount).compareTo(Double.valueOf(lhs.amount));
    }
}
