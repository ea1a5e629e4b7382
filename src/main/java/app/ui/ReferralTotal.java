/*
 * Bean of a name and an int amount with plain getters and setters; amount is an int, so no
 * fractional part is held.
 */
package app.ui;

/** The amount billed under one referral in the chosen period. */
public class ReferralTotal {
    public String name;
    public int amount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
