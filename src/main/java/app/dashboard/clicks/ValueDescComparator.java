/*
 * Sorts doctor revenue rows by doctorAmount, largest first, by comparing the second argument to
 * the first, so 500 comes before 200.
 */
package app.dashboard.clicks;

import java.util.Comparator;

import app.ui.DoctorRevenue;

public class ValueDescComparator implements Comparator {
    @Override
    public int compare(Object o, Object o2) {
        DoctorRevenue first = (DoctorRevenue) o;
        return Double.valueOf(((DoctorRevenue) o2).doctorAmount).compareTo(Double.valueOf(first.doctorAmount));
    }

    public ValueDescComparator(FinanceMultiCentreFragment fragment) {
    }
}
