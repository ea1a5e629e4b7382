/*
 * Public-field record. The int flags isDefault, isReferral and isFinanceManager are kept beside
 * the lab's id, names, area and labToken.
 */
package app.ui;

/**
 * One lab of a multi-centre login with the token that opens it: a row of the local
 * multicentersupport table.
 */
public class LoginUser {
    public int labId;
    public String labName;
    public String labUsername;
    public String labArea;
    public int isDefault;
    public int isReferral;
    public int isFinanceManager;
    public String labToken;
}
