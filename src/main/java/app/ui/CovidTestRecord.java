/*
 * Serializable holder in which every id is a string except labReportId, a long.
 */
package app.ui;

import java.io.Serializable;

/** A test of a COVID-19 order with its sample; handed between screens as a serialized list. */
public class CovidTestRecord implements Serializable {
    public String billId;
    public long labReportId;
    public String testName;
    public String sampleType;
    public String accessionNo;
    public String autoSampleId;
    public String manualSampleId;
}
