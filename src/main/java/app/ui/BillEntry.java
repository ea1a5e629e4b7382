/*
 * Bean with one getter and one setter per field and no checks. The bill time is a Joda-Time
 * Instant, a point in time with no time zone.
 */
package app.ui;

import org.joda.time.Instant;

/** One point of a dashboard billing chart: a bill time and the amount billed then. */
public class BillEntry {
    public Instant billDate;
    public double amount;

    public Instant getBillDate() {
        return billDate;
    }

    public void setBillDate(Instant billDate) {
        this.billDate = billDate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
