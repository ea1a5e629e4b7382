/*
 * Public-field data holder with no logic. It is like Accession, but has sampleType in place of
 * accessionType plus an amount, and AccessionComparator orders lists of these by autoSampleId.
 */
package app.ui;

/**
 * A sample waiting for accession: the patient, the sample (type, manual and auto ids), its bill
 * and the tests it is for (joined with ", " when grouped).
 */
public class AccessionRecord {
    public String patientName;
    public String gender;
    public int age;
    public String designation;
    public String comments;
    public String accessionDate;
    public String sampleType;
    public String manualSampleId;
    public int autoSampleId;
    /** The barcode scanned for the sample. */
    public String barcode;
    public int billId;
    public int amount;
    public String testId;
    public String testName;
}
