/*
 * Mutable record with public fields. The five index fields hold spinner positions, kept beside the
 * department's own id, name, type and lab.
 */
package app.ui;

/**
 * A department of a lab (a row of the local departmentList table). The dashboards also use one as
 * the holder of a card's chosen period, department, centre, filter and name spinner positions.
 */
public class Department {
    public int id;
    public String name;
    public int departmentType;
    public int labId;
    public int periodIndex, deptIndex, centreIndex, filterIndex, nameIndex;
}
