package app.ui;

public class OrganizationItem {
}
