/*
 * Comparator that compares record2's tatStatus with record1's, so the record with status 2 sorts
 * before the one with 1. The fragment passed to the constructor is not stored.
 */
package app.ui;

import java.util.Comparator;

import app.ui.PatientRecord3;

/**
 * Orders patient records by TAT status, highest first.
 * **/

public class ReportDateComparator implements Comparator<PatientRecord3>
{
    @Override
    public int compare(PatientRecord3 record1, PatientRecord3 record2) {
        Double x1 = Double.valueOf(record2.tatStatus);
        Double x2 = Double.valueOf(record1.tatStatus);

        int difference = x1.compareTo(x2);

        return difference;
    }

    public ReportDateComparator(PendingReportsFragment fragment) {}
}
