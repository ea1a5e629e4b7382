/*
 * Plain data holder that sorts by name.
 */
package app.ui;

/** A test of the lab's price list as the test list screen shows it, in order of name. */
public class TestItem2 implements Comparable<TestItem2> {
    public String testId;
    public String testName;

    @Override
    public int compareTo(TestItem2 other) {
        // Case is ignored, so "abc" and "ABC" compare as equal. A null testName on either side
        // throws NullPointerException.
        return testName.compareToIgnoreCase(other.testName);
    }
}
