/*
 * A plain holder for one sample to collect, with public fields and no behaviour.
 */
package app.ui;

/** A sample to collect at a home collection: its id, test name, sample type and sample ids. */
public class PatientRecord2 {
    public int id;
    public String name;
    public String type;
    public int autoSampleId;
    public String manualSampleId;
}
