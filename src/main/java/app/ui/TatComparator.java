/*
 * Orders patient records by tatStatus from highest to lowest, for example 2 before 1 before 0; the
 * fragment argument is ignored.
 */
package app.ui;

import app.ui.PatientRecord3;

import java.util.Comparator;

public class TatComparator implements Comparator {

    public TatComparator(IncompleteReportsFragment fragment) {
    }

    @Override
    public int compare(Object o, Object o1) {
        PatientRecord3 rec1 = (PatientRecord3) o;
        PatientRecord3 rec2 = (PatientRecord3) o1;

        return Double.valueOf(rec2.tatStatus).compareTo(Double.valueOf(rec1.tatStatus));
    }

}
