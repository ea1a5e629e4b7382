/*
 * Orders cash details by balance, largest first. The fragment passed to the constructor is
 * ignored.
 */
package app.billing;

import java.util.Comparator;

import app.ui.CashDetail;

public class ReportBalanceComparator implements Comparator<CashDetail> {
    public ReportBalanceComparator(FinanceRightFragment fragment) {
    }

    @Override
    public int compare(CashDetail lhs, CashDetail rhs) {
        // Swapping the operands reverses the natural order, e.g. a balance of 900 sorts before
        // 150.
        return Double.valueOf(rhs.balance).compareTo(Double.valueOf(lhs.balance));
    }
}
