/*
 * Plain record with public fields, read and written directly by its callers.
 */
package app.ui;

/** A department of one of the user's labs: a row of the local multicenterDeptList table. */
public class DepartmentInfo {
    public int id;
    public String name;
    public int departmentType;
    public int labId;
}
