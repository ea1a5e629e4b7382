/*
 * Drives the tablet layout of the report history under Robolectric, with a smallest-width 600dp
 * landscape configuration. The test logs in, creates and bills a patient on the test server
 * through the Reports helpers, opens the history from the dashboard and picks the patient from the
 * search field. Both panes live in one HistoryContainer, so the report list (a HistoryFragment)
 * and the chosen report (a ReportViewFragment) are both found through that container's support
 * fragment manager. A value entered on the server before the row is clicked must appear in the
 * report pane.
 */
package com.cyvitia.reports;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvitia.AppTestBase;
import com.cyvitia.LoginSteps;
import com.cyvitia.New_Tablet_Support.HistoryContainer;
import com.cyvitia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.billing.HistoryFragment;
import app.billing.ReportViewFragment;
import app.db.DatabaseHelper;

/** The tablet's report history: the patient's reports on the left, the chosen report on the right. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-land")
public class ReportsTabletTest extends AppTestBase {

    /**
     * Returns the first fragment of the requested type that the container's fragment manager holds
     * at this moment, or null if none is attached yet, so callers must wait for attachment first.
     */
    private static <T extends Fragment> T fragment(HistoryContainer container, Class<T> type) {
        for (Fragment f : container.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void theChosenReportShowsItsValuesBesideTheList() throws Exception {
        Activity dashboard = LoginSteps.loginToDashboard("admin", "admin123");
        // The login stored the session token locally under developer 1; the Reports helpers act on
        // the server with it.
        String token = new DatabaseHelper(dashboard).getDeveloper(1).token;
        int patientId = Reports.patient(token, "Anita Shah", "9833333333", "41", "Female");
        Reports.bill(token, patientId, 1);
        dashboard.findViewById(R.id.history).performClick();
        HistoryContainer container = follow(dashboard);
        HistoryFragment history = fragment(container, HistoryFragment.class);
        history.searchField.requestFocus();
        history.searchField.setText("Anita");
        waitUntil(() -> history.patients.size() == 1);
        // Calls the field's item-click listener directly for position 0, with null parent and
        // view, which picks the single match without a dropdown being shown.
        history.searchField.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitUntil(() -> history.reportAdapter != null);
        // "Today", then the report
        assertEquals(2, history.reportAdapter.getCount());
        // The value is entered after the list loaded but before the row is clicked, so the pane
        // can only show it by reading the report when it opens.
        Reports.enter(token, Reports.report(server, patientId, 1), 1, "11.2", 1);
        // Position 1 is the report row, because position 0 is the date header; the row view is
        // built from the adapter and clicked with id 1.
        View row = history.reportAdapter.getView(1, null, history.reportList);
        history.reportList.performItemClick(row, 1, 1);
        idle();
        ReportViewFragment report = null;
        // Keeps the ReportViewFragment whose hasReportId is 1; if several match, the last one in
        // the manager's list wins.
        for (Fragment f : container.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReportViewFragment && ((ReportViewFragment) f).hasReportId == 1) report = (ReportViewFragment) f;
        }
        // Copied into an effectively final local so the lambda below can read it.
        ReportViewFragment shown = report;
        waitUntil(() -> shown.reportValues.size() == 3 && shown.reportLayout.getVisibility() == View.VISIBLE);
        assertEquals("Anita Shah", ((TextView) container.findViewById(R.id.txtPatientName)).getText().toString());
        // The first child of the values layout is the first test's row; its name and value views
        // are read from that row.
        LinearLayout values = report.rootView.findViewById(R.id.reportValuesLayout);
        assertEquals("Haemoglobin", ((TextView) values.getChildAt(0).findViewById(R.id.tvTestName)).getText().toString());
        assertEquals("11.2", ((TextView) values.getChildAt(0).findViewById(R.id.tvTestValue)).getText().toString());
    }
}
