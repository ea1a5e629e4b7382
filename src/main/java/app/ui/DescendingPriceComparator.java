/*
 * Sorts by tatStatus, descending. compare swaps its arguments in Integer.compare, so status 3
 * sorts before status 1, with no subtraction that could overflow. The fragment argument is
 * ignored.
 */
package app.ui;

import java.util.Comparator;

/**
 * Orders completed-report rows by TAT status, highest first.
 */
public class DescendingPriceComparator implements Comparator<PatientRecord3> {

    public DescendingPriceComparator(CompletedReportsFragment fragment) {
    }

    @Override
    public int compare(PatientRecord3 first, PatientRecord3 second) {
        return Integer.compare(second.tatStatus, first.tatStatus);
    }
}
