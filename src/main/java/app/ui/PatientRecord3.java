/*
 * Totals a patient's reports for the dashboard lists. Callers either set each count outright or
 * build it up with the add methods, while the list fields gather per-report ids, names, completion
 * flags and signing doctors. compareTo orders by status alone, so sorting groups records by
 * status. A stable sort such as Collections.sort keeps records with equal status in their existing
 * order.
 */
package app.ui;

import java.util.ArrayList;

/**
 * A patient on the dashboard and report lists, with the reports of that patient added up: how
 * many are in the list (total), pending, completed, signed and synced, the worst TAT level, and
 * the ids and names of those reports. status is the list group it is shown under, and records
 * sort by it; a headerType above 0 marks a group header row.
 */
public class PatientRecord3 implements Comparable<PatientRecord3> {
    public int id;
    public String fullName;
    public String sex;
    public String age;
    public String designation;
    public String referralName;
    public int billComplete;
    /**
     * Each count starts at 0. The add methods increase it by the given amount, so a later set call
     * throws away whatever was added before it.
     */
    public int totalCount, pendingCount, completedCount, signedCount, syncedCount;
    public int criticalValues, partialFill, partialUnsigned, tatStatus, lockedCount;
    public int sampleCollected, sampleRedrawFlag;
    /**
     * Both start at 0, so a new record sorts with status 0 and is not a header row until
     * headerType is set above 0.
     */
    public int status, headerType;
    /**
     * The four lists start empty rather than null, so callers can add to them at once. Nothing
     * here keeps them the same length or in step with one another.
     */
    public ArrayList<Integer> reportIds = new ArrayList<>();
    public ArrayList<String> testNames = new ArrayList<>();
    public ArrayList<Integer> completedFlags = new ArrayList<>();
    public ArrayList<SigningDoctor> signingDoctors = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setReferralName(String referralName) {
        this.referralName = referralName;
    }

    public int getBillComplete() {
        return billComplete;
    }

    public void setBillComplete(int billComplete) {
        this.billComplete = billComplete;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Adds rather than replaces: adding 2 and then 3 to a fresh record leaves totalCount at 5.
     */
    public void addTotal(int count) {
        totalCount += count;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void addPending(int count) {
        pendingCount += count;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public void addCompleted(int count) {
        completedCount += count;
    }

    public int getSignedCount() {
        return signedCount;
    }

    public void setSignedCount(int signedCount) {
        this.signedCount = signedCount;
    }

    public void addSigned(int count) {
        signedCount += count;
    }

    public int getSyncedCount() {
        return syncedCount;
    }

    public void setSyncedCount(int syncedCount) {
        this.syncedCount = syncedCount;
    }

    public void addSynced(int count) {
        syncedCount += count;
    }

    public int getCriticalValues() {
        return criticalValues;
    }

    public void setCriticalValues(int criticalValues) {
        this.criticalValues = criticalValues;
    }

    public int getPartialFill() {
        return partialFill;
    }

    public void setPartialFill(int partialFill) {
        this.partialFill = partialFill;
    }

    public void setPartialUnsigned(int partialUnsigned) {
        this.partialUnsigned = partialUnsigned;
    }

    /**
     * Accumulates in the same way as the other add methods, even though only a setter and an adder
     * exist for this field.
     */
    public void addPartialUnsigned(int count) {
        partialUnsigned += count;
    }

    public int getTatStatus() {
        return tatStatus;
    }

    public void setTatStatus(int tatStatus) {
        this.tatStatus = tatStatus;
    }

    public ArrayList<SigningDoctor> getSigningDoctors() {
        return signingDoctors;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show up here. Passing
     * null replaces the empty default with null.
     */
    public void setSigningDoctors(ArrayList<SigningDoctor> signingDoctors) {
        this.signingDoctors = signingDoctors;
    }

    @Override
    public int compareTo(PatientRecord3 other) {
        // Integer.compare gives a negative, zero or positive result: status 3 against 5 is
        // negative. Records with different ids but the same status compare as 0, so a sorted set
        // would keep only one of them.
        return Integer.compare(status, other.status);
    }
}
