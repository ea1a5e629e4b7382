/*
 * Data holder filled through its setters. amount and advance are kept as strings exactly as given,
 * with no parsing or checks.
 */
package app.ui;

/** One bill in a finance day: patient, bill id, total and advance as the server sends them. */
public class BillDetail {
    public String patientName;
    public String labBillId;
    public String amount;
    public String advance;

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setLabBillId(String labBillId) {
        this.labBillId = labBillId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAdvance(String advance) {
        this.advance = advance;
    }
}
