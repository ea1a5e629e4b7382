/*
 * Public-field record. The int isCollectionCenterFlag and the org fields, including orgAuthKey,
 * orgReportType and orgLabHeader, sit beside the lab user's id and name.
 */
package app.ui;

/**
 * The signed-in lab user and, for a collection centre, its organisation: the row of the local
 * orgTable, filled at login from the first loginLabInfo entry.
 */
public class LabInfo {
    public int labUserId;
    public String labUserName;
    public int labId;
    public String labName;
    public int isCollectionCenterFlag;
    public int orgId;
    public String orgFullName;
    public String orgContact;
    public String orgEmail;
    public String orgAuthKey;
    public int orgReportType;
    public String orgLabHeader;
    public String picture;
}
