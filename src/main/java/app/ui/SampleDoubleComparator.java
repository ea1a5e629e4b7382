package app.ui;

import java.util.Comparator;

public class SampleDoubleComparator implements Comparator {

    public SampleDoubleComparator(AccessionFragment.FetchAccessionsTask task) {
    }

    // Orders samples by numeric sample id, highest first.
    @Override
    public int compare(Object o1, Object o2) {

        // o2 is compared against o1, which gives the descending order.
        return Double.valueOf(((Accession) o2).autoSampleId).compareTo(Double.valueOf(((Accession) o1).autoSampleId));
    }
}
