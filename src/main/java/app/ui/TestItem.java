/*
 * Plain data holder; all fields are public and there are no accessors.
 */
package app.ui;

/** A test booked with an appointment. */
public class TestItem {
    public String testName;
    public String testAuth;
    public int isPackage;
}
