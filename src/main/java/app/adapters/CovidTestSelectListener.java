/*
 * Implements the test list's listener by keeping only the group adapter it is built with. It adds
 * no methods, so that adapter is its entire state.
 */
package app.adapters;

import app.core.adapters.TestGroupAdapter;

/**
 * The test list's callback inside a group of an order: it holds the group adapter, whose listener
 * opens the tapped test (see CovidTestClickListener).
 */
public class CovidTestSelectListener implements CovidTestAdapter.CovidTestListener {

    public final TestGroupAdapter orderAdapter;

    public CovidTestSelectListener(TestGroupAdapter orderAdapter) {
        this.orderAdapter = orderAdapter;
    }
}
