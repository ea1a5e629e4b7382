/*
 * Public-field holder: amount is a string, labBillId an int and the time a Joda-Time Instant.
 */
package app.ui;

import org.joda.time.Instant;

/** An online payment of a bill, or the online payments of one day or hour added up. */
public class BillRecord {
    public String patientName;
    public int labBillId;
    public String amount;
    public Instant lastUpdateTime;
}
