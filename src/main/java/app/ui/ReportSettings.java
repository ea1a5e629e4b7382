/*
 * Plain data holder with public fields; nothing checks minApprovals against maxApprovals.
 */
package app.ui;

/**
 * How many approvals a report setting needs in a lab: a row of the local reportSettings table.
 */
public class ReportSettings {
    public int id;
    public int labId;
    public int maxApprovals;
    public int minApprovals;
}
