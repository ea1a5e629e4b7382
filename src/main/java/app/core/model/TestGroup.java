/*
 * Pairs a sample type label with the test records TestGroupAdapter shows under it. The constructor
 * stores the list reference itself, not a copy.
 */
package app.core.model;

import java.util.ArrayList;

import app.ui.CovidTestRecord;

/** The tests of a COVID-19 order that share one sample type. */
public class TestGroup {
    public String sampleType;
    public ArrayList<CovidTestRecord> tests;

    public TestGroup(String sampleType, ArrayList<CovidTestRecord> tests) {
        this.sampleType = sampleType;
        this.tests = tests;
    }
}
