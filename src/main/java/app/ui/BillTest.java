/*
 * Serializable so that it can travel in the tests list of a serialized BillItem.
 */
package app.ui;

/** A test on a bill: its name, price, concession and quantity. */
public class BillTest implements java.io.Serializable {
    public String testName;
    public int testAmount;
    public int discount;
    public String testQuantity;
}
