/*
 * Orders DoctorRevenue entries for the finance screen by doctorAmount, from largest to smallest.
 */
package app.ui.handlers;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

import java.util.Comparator;

import app.ui.DoctorRevenue;

public class FinanceOrganizationAmountComparator implements Comparator {
    private final Finance_new_activity activity;

    public FinanceOrganizationAmountComparator(Finance_new_activity activity) {
        this.activity = activity;
    }

    // Sorts in descending order of amount.
    @Override
    public int compare(Object lhs, Object rhs) {
        DoctorRevenue a = (DoctorRevenue) lhs;
        DoctorRevenue b = (DoctorRevenue) rhs;
        // Comparing b's amount against a's reverses natural order: doctorAmount 40 against 100
        // yields a positive result, so the 100 entry sorts ahead.
        return (Double.valueOf(b.doctorAmount))
                .compareTo(Double.valueOf(a.doctorAmount));
    }
}
