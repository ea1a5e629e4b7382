/*
 * Holds the fields of one lab report, as public fields with accessors for some of them. Comparable
 * orders reports by reportDate, newest first, so a sorted list can be grouped by day. The copy
 * constructor gives a new object for a row or header of such a list, with a chosen subset of the
 * fields.
 */
package app.ui;

import org.joda.time.Instant;

/**
 * A lab report of a patient: a row of the local labReportRelation table or an entry of the
 * report lists the server sends. isSigned 1 means approved and isSynced 1 dispatched.
 */
public class LabReport implements Comparable<LabReport> {
    public long labReportId;
    public String docForId;
    public String reportFormatId;
    public String autoSampleId;
    public String manualSampleId;
    /**
     * A Joda Instant; compareTo dereferences it on the other report, so every report in a sorted
     * list needs it set.
     */
    public Instant reportDate;
    public Instant sampleDate;
    public String totalTests;
    /**
     * Compared with 1 elsewhere to tell whether a report is complete.
     */
    public int completedTests;
    public String isProfile;
    public int isSynced;
    public String submissionId;
    public String labId;
    public String labReportIndex;
    public String isApproved;
    public int isSigned;
    public String age;
    public String labUserId;
    public String lastUpdated;
    public String reviewCounter;
    public int highlightState;
    public String patientName;
    public String testName;
    public String designation;
    /** The referring doctor of the report's bill. */
    public String referral;
    public int rowType;
    public int separatorFlag;
    /** The phone history's names for labReportId, labReportIndex and autoSampleId. */
    public long reportId;
    public String reportIndex;
    public String sampleId;

    public LabReport() {
    }

    /** A copy of the report, for a row or header of a grouped report list. */
    public LabReport(LabReport other) {
        // Only the fields listed here are copied. isSigned, isSynced, highlightState, rowType,
        // separatorFlag and the string ids not listed keep their default values of 0 or null, so
        // the caller sets them on the copy.
        labReportId = other.labReportId;
        reportDate = other.reportDate;
        sampleDate = other.sampleDate;
        completedTests = other.completedTests;
        labReportIndex = other.labReportIndex;
        autoSampleId = other.autoSampleId;
        age = other.age;
        patientName = other.patientName;
        testName = other.testName;
        designation = other.designation;
        referral = other.referral;
        reportId = other.reportId;
        reportIndex = other.reportIndex;
        sampleId = other.sampleId;
    }

    /** Newest report first, as the report lists group them under "Today", "Yesterday", ... */
    @Override
    public int compareTo(LabReport other) {
        // The operands are swapped to give descending order. A report dated today sorts before one
        // dated yesterday, because other's earlier date compared with this date is negative.
        return other.reportDate.compareTo(reportDate);
    }

    public String getAutoSampleId() {
        return autoSampleId;
    }

    public int getCompletedTests() {
        return completedTests;
    }

    public int getIsSigned() {
        return isSigned;
    }

    public String getLabReportIndex() {
        return labReportIndex;
    }

    public Instant getReportDate() {
        return reportDate;
    }

    public Instant getSampleDate() {
        return sampleDate;
    }

    /**
     * Returns isSynced; the accessor name drops the "is".
     */
    public int getSynced() {
        return isSynced;
    }

    public int getHighlightState() {
        return highlightState;
    }

    public void setLabReportId(long labReportId) {
        this.labReportId = labReportId;
    }

    public void setReportFormatId(String reportFormatId) {
        this.reportFormatId = reportFormatId;
    }

    public void setAutoSampleId(String autoSampleId) {
        this.autoSampleId = autoSampleId;
    }

    public void setManualSampleId(String manualSampleId) {
        this.manualSampleId = manualSampleId;
    }

    public void setReportDate(Instant reportDate) {
        this.reportDate = reportDate;
    }

    public void setSampleDate(Instant sampleDate) {
        this.sampleDate = sampleDate;
    }

    public void setTotalTests(String totalTests) {
        this.totalTests = totalTests;
    }

    public void setCompletedTests(int completedTests) {
        this.completedTests = completedTests;
    }

    public void setIsProfile(String isProfile) {
        this.isProfile = isProfile;
    }

    /**
     * Sets isSynced; its name matches getSynced, not the field.
     */
    public void setSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public void setLabReportIndex(String labReportIndex) {
        this.labReportIndex = labReportIndex;
    }

    public void setIsApproved(String isApproved) {
        this.isApproved = isApproved;
    }

    public void setIsSigned(int isSigned) {
        this.isSigned = isSigned;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setLabUserId(String labUserId) {
        this.labUserId = labUserId;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setReviewCounter(String reviewCounter) {
        this.reviewCounter = reviewCounter;
    }
}
