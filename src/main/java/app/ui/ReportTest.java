/*
 * Plain data holder: testId and ageFlag have setters only, testName has a getter and a setter, and
 * all fields are also public.
 */
package app.ui;

/** The test a lab report is for. */
public class ReportTest {
    public int testId;
    public String testName;
    public int ageFlag;

    public String getTestName() {
        return testName;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void setAgeFlag(int ageFlag) {
        this.ageFlag = ageFlag;
    }
}
