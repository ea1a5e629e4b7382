/*
 * Bean whose setters store values without checks. Amounts are ints here, whereas BillDetail keeps
 * them as strings.
 */
package app.ui;

import java.util.ArrayList;

import org.joda.time.Instant;

/**
 * A bill of a patient (id, amounts, referral) or, on the finance screens, the bills of one day or
 * hour added up, with those bills in details.
 */
public class BillInfo {
    public int id;
    public int totalAmount;
    public int advanceAmount;
    public String referral;
    public int isCompleted;
    /**
     * setBillDate has no matching getter, so this field is read directly.
     */
    public Instant billDate;
    /**
     * Has no initial value, so it stays null until setDetails runs. Readers of getDetails on a
     * single bill must allow for null.
     */
    public ArrayList<BillDetail> details;

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getAdvanceAmount() {
        return advanceAmount;
    }

    public void setAdvanceAmount(int advanceAmount) {
        this.advanceAmount = advanceAmount;
    }

    public ArrayList<BillDetail> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<BillDetail> details) {
        this.details = details;
    }

    public void setBillDate(Instant billDate) {
        this.billDate = billDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }
}
