/*
 * Public-field holder with no logic. isReferral and isDefault are ints rather than booleans, and
 * the doctor's user name and token travel with the lab details.
 */
package app.ui;

/**
 * One lab the user may switch to: a row of the local multipleLabs table, filled at login from
 * docRelation (doctors) or labRelation and tokenList (lab users).
 */
public class CenterItem {
    public int id;
    public String name;
    public String email;
    public String contact;
    public int isReferral;
    public int isDefault;
    public int labId;
    public String labName;
    public String labAddress;
    public String docUserName;
    public String docToken;
    public String labContact;
    public String labLogo;
}
