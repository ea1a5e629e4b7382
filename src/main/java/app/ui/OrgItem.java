/*
 * One public-field class serves both kinds of row; which fields are filled depends on the table it
 * came from.
 */
package app.ui;

/**
 * An organisation (orgId, orgFullName) or a referral doctor of an organisation (docId,
 * docFullName, orgId), as synced into the local organizationList and referralList tables.
 */
public class OrgItem {
    public int orgId;
    public String orgFullName;
    public int docId;
    public String docFullName;
}
