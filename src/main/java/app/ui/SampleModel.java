/*
 * Data holder for one sample line. The constructor fills everything except sampleId, which stays
 * null until a caller assigns it. amount is kept as a String.
 */
package app.ui;

/** A test of the COVID-19 order form and the sample id (barcode) entered or scanned for it. */
public class SampleModel {
    public String testId;
    public String sampleName;
    public String amount;
    public String testCode;
    public int dictionaryId;
    public String sampleId;

    public SampleModel(String testId, String sampleName, String amount, String testCode, int dictionaryId) {
        this.testId = testId;
        this.sampleName = sampleName;
        this.amount = amount;
        this.testCode = testCode;
        this.dictionaryId = dictionaryId;
    }
}
