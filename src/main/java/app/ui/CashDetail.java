/*
 * Public-field holder; CashEntry keeps a list of these for each period.
 */
package app.ui;

/** One cash payment: the bill it was paid against and the amount. */
public class CashDetail {
    public int billId;
    public String patientName;
    public int amount;
    public int balance;
}
