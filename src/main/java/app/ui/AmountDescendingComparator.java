/*
 * Sorts accession records by amount, largest first.
 */
package app.ui;

import java.util.Comparator;

import app.ui.AccessionRecord;

public class AmountDescendingComparator implements Comparator {
    public AmountDescendingComparator(PendingAccessionFragment.FetchAccessionsTask fetchAccessionsTask) {

    }

    @Override
    public int compare(Object ac1, Object ac2) {
        // Comparing ac2 with ac1 reverses the natural order: compare(50, 120) is positive, so 120
        // sorts before 50; both casts fail for objects that are not AccessionRecord.
        return Double.valueOf(((AccessionRecord) ac2).amount).compareTo(Double.valueOf(((AccessionRecord) ac1).amount));
    }
}
