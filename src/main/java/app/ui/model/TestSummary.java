/*
 * Holds the data for one waiting-list test; its fields are filled one by one and read by
 * TestNameAdapter, and compareTo orders summaries by status, lowest first.
 */
package app.ui.model;

import java.util.ArrayList;

/**
 * One test of the waiting list: how many of its reports are pending, completed, signed and
 * synced, the worst TAT level, and the reports and patients it covers. Summaries sort by status.
 */
public class TestSummary implements Comparable<TestSummary> {
    public int testId;
    public String testName;
    public int totalCount, pendingCount, completedCount, signedCount, syncedCount;
    public int isComplete, isPartialFill, criticalValue, tatStatus, status;
    /**
     * Both lists start empty rather than null, so the adapter can size its arrays from them.
     */
    public ArrayList<Integer> labReportIds = new ArrayList<>();
    public ArrayList<String> patientNames = new ArrayList<>();

    @Override
    public int compareTo(TestSummary other) {
        return Integer.compare(status, other.status);
    }
}
