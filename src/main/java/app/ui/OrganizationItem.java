/*
 * Public-field record holding only the organisation's display name.
 */
package app.ui;

/** An organisation of the organisation list. */
public class OrganizationItem {
    public String name;
}
