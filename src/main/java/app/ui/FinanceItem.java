/*
 * Mutable record of an organisation id and a whole-number amount. It is reachable through the
 * public fields and through getters and setters that only read and assign.
 */
package app.ui;

/** The amount billed for one organisation in the chosen period. */
public class FinanceItem {
    public int orgId;
    public int amount;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
