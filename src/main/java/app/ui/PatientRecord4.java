/*
 * Holds one patient found by the alternate-number search; Gson fills the fields by matching their
 * names to the reply's JSON keys.
 */
package app.ui;

/** A patient found by the alternate-number search; read from the server's JSON with Gson. */
public class PatientRecord4 {
    public int patientId;
    public String patientName;
    public String patientAge;
    public String patientGender;
    public String patientMobile;

    public String getPatientMobile() {
        return patientMobile;
    }
}
