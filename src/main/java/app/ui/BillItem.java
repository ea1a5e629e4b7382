/*
 * Serializable, so a bill can travel inside an Intent or Bundle. This works because tests is an
 * ArrayList of BillTest, which is Serializable too.
 */
package app.ui;

import java.util.ArrayList;

/**
 * A bill of the bill history: the patient, the amounts as the server sends them, when it was made
 * (date, time and both as one line) and its tests.
 */
public class BillItem implements java.io.Serializable {
    public int userId;
    public String fullName;
    public String age;
    public String sex;
    public int billId;
    public int labBillId;
    public String paymentType;
    public String referral;
    public String totalAmount;
    public String paidAmount;
    public String balance;
    public String concession;
    public String additionalAmount;
    public String note;
    public String date;
    public String time;
    public String dateTime;
    /**
     * Starts as an empty list, never null, so tests can be added right away.
     */
    public ArrayList<BillTest> tests = new ArrayList<>();
}
