/*
 * Public-field holder in which every column is a string except testListLabId, so values such as
 * testAmount need parsing before arithmetic.
 */
package app.ui;

/**
 * A test of the lab's price list as the billing screens offer it: a row of the local
 * billingTestList table.
 */
public class BillingTest {
    public String testId;
    public String testName;
    public String testAmount;
    public String isProfile;
    public String testCode;
    public String testCategory;
    public String lastUpdatedTime;
    public int testListLabId;
    public String shortText;
}
