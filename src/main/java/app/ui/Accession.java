/*
 * Public-field data holder with no logic. testId and testName are strings and can hold several
 * joined values, while billId and autoSampleId are ints.
 */
package app.ui;

/**
 * A collected sample of the accession list: the patient, the sample (type, manual and auto ids),
 * when it was accessioned and the tests it is for (ids joined with ", " when grouped).
 */
public class Accession {
    public String patientName;
    public String gender;
    public int age;
    public String designation;
    public String comments;
    public String accessionDate;
    public String accessionType;
    public String manualSampleId;
    public int autoSampleId;
    /** The barcode scanned for the sample. */
    public String barcode;
    public int billId;
    public String testId;
    public String testName;
}
