/*
 * Public-field holder; details has no initial value and stays null until it is assigned.
 */
package app.ui;

import java.util.ArrayList;

import org.joda.time.Instant;

/** The cash collected in one day or hour, with the payments that make it up. */
public class CashEntry {
    public int amount;
    public Instant date;
    public ArrayList<CashDetail> details;
}
