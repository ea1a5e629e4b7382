/*
 * Sort key for the pending sample list.
 */
package app.ui;

import java.util.Comparator;

/**
 * Orders pending samples by auto sample id, highest first, so the records of one sample sit next
 * to each other for grouping.
 */
public class AccessionComparator implements Comparator<AccessionRecord> {

    public AccessionComparator(PendingAccessionFragment.FetchAccessionsTask task) {
    }

    @Override
    public int compare(AccessionRecord o1, AccessionRecord o2) {
        // The arguments are swapped for descending order: ids 12 and 7 give a negative result, so
        // 12 comes first. Integer.compare avoids the overflow a subtraction could hit.
        return Integer.compare(o2.autoSampleId, o1.autoSampleId);
    }
}
