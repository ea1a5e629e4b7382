/*
 * Exercises the phone's report history end to end against the test server. openHistory logs in,
 * creates and bills a patient, opens HistoryActivity and leaves the session token and patient id
 * in fields; choosePatient searches and taps the patient; openReport clicks a report row and
 * follows it to the SlidingReportView; page waits for that viewer's ReportFragment to lay out its
 * rows. Other tests use a token from the server's own login path, seed reports, values and
 * approvals through plain HTTP requests, and then check the dashboard's incomplete, pending and
 * completed tabs. The static fetch helper reads any server URL as a Latin-1 string, which also
 * serves the PDF checks.
 */
package com.cyvitia.reports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvitia.AppTestBase;
import com.cyvitia.LoginSteps;
import com.cyvitia.DrawerOptionActivities.HistoryActivity;
import com.cyvitia.R;
import com.cyvitia.SlidingReportView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.db.DatabaseHelper;
import app.ui.CompletedReportsFragment;
import app.ui.IncompleteReportsFragment;
import app.ui.PendingReportsFragment;
import app.util.ApiClient;
import java.util.HashMap;
import app.util.AppUtils;
import app.ui.ReportFragment;

/** The lab's report history on a phone: search a patient, list their reports, enter values, the PDF. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppTestBase {
    /**
     * Set by openHistory and read by later steps of the same test to look up reports on the
     * server.
     */
    private String token;
    private int patientId;

    /** Logs in as the lab admin, bills a patient for two tests and opens the history from the drawer. */
    private HistoryActivity openHistory() throws Exception {
        Activity dashboard = LoginSteps.loginToDashboard("admin", "admin123");
        token = new DatabaseHelper(dashboard).getDeveloper(1).token;
        patientId = Reports.patient(token, "Meera Nair", "9811111111", "34", "Female");
        // Bills tests 2 and 1, so the history shows one date header followed by two report rows.
        Reports.bill(token, patientId, 2, 1);
        dashboard.findViewById(R.id.history).performClick();
        // follow returns the activity that the click started.
        return follow(dashboard);
    }

    /** Searches the patient by name and taps the result. */
    private static void choosePatient(HistoryActivity history) throws Exception {
        history.searchBox.setText("Meera");
        // The search is asynchronous; the test waits for exactly one match and an attached adapter
        // before it touches the recycler.
        waitUntil(() -> history.patients.size() == 1 && history.patientRecycler.getAdapter() != null);
        // A layout pass is run first so the recycler has child views to click.
        Reports.layout(history.patientRecycler);
        history.patientRecycler.getChildAt(0).findViewById(R.id.registeredPatient).performClick();
        waitUntil(() -> history.reportAdapter != null);
    }

    /** The history's report row of the test, opened: the report viewer it starts. */
    private SlidingReportView openReport(HistoryActivity history, String testName) throws Exception {
        for (int i = 0; i < history.reportAdapter.getCount(); i++) {
            // The rowType check comes first, so only rows of type 0 have their testName compared;
            // the first such row with the requested name is clicked.
            if (history.displayedReports.get(i).rowType == 0 && history.displayedReports.get(i).testName.equals(testName)) {
                View row = history.reportAdapter.getView(i, null, history.reportList);
                history.reportList.performItemClick(row, i, i);
                // The click starts the viewer, which follow returns.
                return follow(history);
            }
        }
        // Reached only when no type-0 row carries the test name.
        throw new AssertionError("no row of " + testName);
    }

    private static ReportFragment page(SlidingReportView viewer) throws Exception {
        // Lays out the viewer's window and runs pending tasks so its fragments are attached before
        // the manager is searched.
        Reports.layout(viewer.getWindow().getDecorView());
        idle();
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReportFragment) {
                ReportFragment page = (ReportFragment) f;
                // Returns the page only once its rows layout has children, so callers can click
                // row 0 at once.
                waitUntil(() -> page.rowsLayout.getChildCount() > 0);
                return page;
            }
        }
        throw new AssertionError("no report page");
    }

    @Test
    public void historyFindsThePatientAndOpensTheirReport() throws Exception {
        HistoryActivity history = openHistory();
        choosePatient(history);
        // one "Today" header, then a row per billed test
        assertEquals(3, history.reportAdapter.getCount());
        TextView header = history.reportAdapter.getView(0, null, history.reportList).findViewById(R.id.tvSeparator);
        assertEquals("Today", header.getText().toString());
        SlidingReportView viewer = openReport(history, "Blood Sugar Fasting");
        JSONObject report = Reports.report(server, patientId, 2);
        // The viewer must be opened with exactly the server's labReportId for test 2, whatever the
        // row's position in the list.
        assertArrayEquals(new int[]{report.getInt("labReportId")}, viewer.reportIds);
        assertEquals("Meera Nair", viewer.name);
    }

    @Test
    public void reportsOfAnEarlierDayComeAfterTodaysUnderTheirOwnHeader() throws Exception {
        HistoryActivity history = openHistory();
        history.searchBox.setText("Meera");
        // choosePatient is not used here, because the report date has to be changed after the
        // search and before the patient is tapped.
        waitUntil(() -> history.patients.size() == 1 && history.patientRecycler.getAdapter() != null);
        // Formats the back-dated time as an ISO-8601 UTC string.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // the server makes the reports on the first list it answers; the sugar test was done three days ago
        ReportsTest.fetch(AppUtils.doctorPatientTestListUrl + "?token=" + token + "&id=" + patientId);
        // 86400000 is the number of milliseconds in a day, so the sugar report is dated 3 ×
        // 86400000 = 259200000 ms before now.
        Reports.report(server, patientId, 2).put("reportDate", iso.format(new Date(System.currentTimeMillis() - 3 * 86400000L)));
        Reports.layout(history.patientRecycler);
        history.patientRecycler.getChildAt(0).findViewById(R.id.registeredPatient).performClick();
        waitUntil(() -> history.reportAdapter != null);
        // Four rows: the Today header, the blood count row, the earlier day's header, then the
        // sugar row.
        assertEquals(4, history.reportAdapter.getCount());
        assertEquals("Today", header(history, 0));
        assertEquals("Complete Blood Count", history.displayedReports.get(1).testName);
        // Only the suffix is checked, so the count of days in the header is not pinned.
        assertTrue(header(history, 2).endsWith("days ago"));
        assertEquals("Blood Sugar Fasting", history.displayedReports.get(3).testName);
    }

    /**
     * Builds the row view at the position and reads its separator text; a row without a
     * tvSeparator view would fail here.
     */
    private static String header(HistoryActivity history, int position) {
        return ((TextView) history.reportAdapter.getView(position, null, history.reportList).findViewById(R.id.tvSeparator)).getText().toString();
    }

    @Test
    public void aValueEnteredOnTheReportPageIsStoredAndShown() throws Exception {
        HistoryActivity history = openHistory();
        choosePatient(history);
        ReportFragment page = page(openReport(history, "Blood Sugar Fasting"));
        // The status text is the test name and its state, separated by a newline.
        assertEquals("Blood Sugar Fasting\nIncomplete", page.statusText.getText().toString());
        // Clicking the first value row opens the edit dialog, which ShadowDialog returns as the
        // latest dialog.
        page.rowsLayout.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etValue)).setText("92");
        dialog.findViewById(R.id.tvUpdate).performClick();
        // Polls the server's copy of the report; the lookup's checked exception is rethrown as an
        // AssertionError because the lambda cannot throw it.
        waitUntil(() -> {
            try {
                return Reports.value(Reports.report(server, patientId, 2), 1).equals("92");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // After the save the page's status changes from Incomplete to Pending Approval.
        waitUntil(() -> page.statusText.getText().toString().endsWith("Pending Approval"));
        TextView value = page.rowsLayout.getChildAt(0).findViewById(R.id.tvTestValue);
        assertEquals("92", value.getText().toString());
    }

    @Test
    public void thePdfIsMadeFromTheStoredValuesWithOrWithoutTheHeader() throws Exception {
        HistoryActivity history = openHistory();
        choosePatient(history);
        // The value is stored on the server before the report opens, so the PDF can only carry it
        // from the stored values.
        Reports.enter(token, Reports.report(server, patientId, 1), 1, "13.5", 0);
        ReportFragment page = page(openReport(history, "Complete Blood Count"));
        page.getView().findViewById(R.id.btnReportPdf).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.chkPdfHeader)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.chkPdfRemember)).setChecked(true);
        dialog.findViewById(R.id.btnPdfOpen).performClick();
        // getNextStartedActivity consumes the intent, so the later call sees only the second PDF's
        // intent.
        Intent view = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("&headerFlag=0"));
        // The intent's URL is the PDF itself, fetched straight from the server.
        String pdf = fetch(view.getDataString());
        assertTrue(pdf.startsWith("%PDF-"));
        // the patient is a woman: her range is printed
        assertTrue(pdf, pdf.contains("Haemoglobin: 13.5 g/dL   \\(12 - 15\\)"));
        // The lab's name as a PDF literal string in parentheses must be absent, because the header
        // was turned off.
        assertFalse(pdf.contains("(" + server.store.find("labs", "labId", 1).getString("labName") + ")"));
        // the remembered choice opens the next PDF at once, again without the header
        page.getView().findViewById(R.id.btnReportPdf).performClick();
        assertTrue(shadowOf(page.getActivity()).getNextStartedActivity().getDataString().endsWith("&headerFlag=0"));
    }

    @Test
    public void theDashboardsTabsListPatientsByTheStateOfTheirReports() throws Exception {
        // Taken from the server's login rather than the app, so the data can be seeded before any
        // dashboard exists.
        String lab = labToken();
        int[] ids = new int[3];
        String[] names = {"Asha Incomplete", "Bela Pending", "Chitra Done"};
        // each patient is billed for two tests, whose reports one row counts
        for (int i = 0; i < 3; i++) {
            ids[i] = Reports.patient(lab, names[i], "98000000" + i, "30", "Female");
            // Each patient is billed for tests 2 and 5.
            Reports.bill(lab, ids[i], 2, 5);
        }
        // The test list is fetched once before any report is looked up, so the server has made the
        // reports.
        fetch(AppUtils.doctorPatientTestListUrl + "?token=" + lab + "&id=" + ids[0]);
        // The first patient gets no values, the second gets values only, and the third gets values
        // and an approval for both tests, one patient per state.
        for (int test : new int[]{2, 5}) {
            Reports.enter(lab, Reports.report(server, ids[1], test), 1, "88", 0);
            Reports.enter(lab, Reports.report(server, ids[2], test), 1, "91", 0);
            fetch(AppUtils.doctorReportApprovedUrl + "?token=" + lab + "&labReportId=" + Reports.report(server, ids[2], test).getInt("labReportId"));
        }
        // The login happens after the seeding, so the tabs load this final state.
        Activity dashboard = LoginSteps.loginToDashboard("admin", "admin123");
        IncompleteReportsFragment incomplete = tab(dashboard, IncompleteReportsFragment.class);
        PendingReportsFragment pending = tab(dashboard, PendingReportsFragment.class);
        CompletedReportsFragment completed = tab(dashboard, CompletedReportsFragment.class);
        // All three tabs load on their own; the test waits until each adapter is set.
        waitUntil(() -> incomplete.rva != null && pending.reportAdapter != null && completed.adapter != null);
        assertEquals(1, incomplete.rva.getItemCount());
        assertEquals(names[0], incomplete.rva.items.get(0).fullName);
        assertEquals(1, pending.reportAdapter.getItemCount());
        assertEquals(names[1], pending.reportAdapter.items.get(0).fullName);
        assertEquals(1, completed.adapter.getItemCount());
        assertEquals(names[2], completed.adapter.items.get(0).fullName);
        // The first patient has two tests, neither with a value, so both counts are 2.
        assertEquals(2, incomplete.rva.items.get(0).totalCount);
        assertEquals(2, incomplete.rva.items.get(0).pendingCount);
        assertEquals(2, pending.reportAdapter.items.get(0).totalCount);
        assertEquals(2, pending.reportAdapter.items.get(0).completedCount);
        assertEquals(2, completed.adapter.items.get(0).totalCount);
    }

    @Test
    public void aReportWhoseSampleIsNotReceivedYetStaysIncomplete() throws Exception {
        String lab = labToken();
        int id = Reports.patient(lab, "Asha Waiting", "9800000009", "30", "Female");
        Reports.bill(lab, id, 2);
        // accession lists the sample, not received yet; the value is entered all the same
        fetch(AppUtils.sampleAccessionUrl + "?token=" + lab);
        Reports.enter(lab, Reports.report(server, id, 2), 1, "88", 0);
        Activity dashboard = LoginSteps.loginToDashboard("admin", "admin123");
        IncompleteReportsFragment incomplete = tab(dashboard, IncompleteReportsFragment.class);
        waitUntil(() -> incomplete.rva != null);
        assertEquals(1, incomplete.rva.getItemCount());
        // The row reports the sample as not collected even though a value was entered.
        assertEquals(0, incomplete.rva.items.get(0).sampleCollected);
    }

    /** A session of the lab admin, from the server's login path. */
    private static String labToken() throws Exception {
        HashMap<String, String> login = new HashMap<>();
        login.put("docUsername", "admin");
        login.put("docPassword", "admin123");
        return new JSONObject(new ApiClient().post(AppUtils.doctorLoginUrl, login)).getString("token");
    }

    private static <T extends Fragment> T tab(Activity dashboard, Class<T> type) throws Exception {
        // Each poll lays out the dashboard again before it searches the fragment manager, so tab
        // fragments that attach only after layout are found.
        waitUntil(() -> {
            Reports.layout(dashboard.getWindow().getDecorView());
            for (Fragment f : ((FragmentActivity) dashboard).getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) return true;
            }
            return false;
        });
        for (Fragment f : ((FragmentActivity) dashboard).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Reached only if the fragment is detached between the wait and this lookup.
        return null;
    }

    @Test
    public void aSessionTheServerNoLongerKnowsFindsNoPatients() throws Exception {
        HistoryActivity history = openHistory();
        // Clearing the server's sessions makes the app's stored token unknown to it.
        server.store.sessions.clear();
        history.searchBox.setText("Meera");
        // An unknown token must end in the empty-records view rather than a list.
        waitUntil(() -> history.noRecordsPatientLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, history.patients.size());
    }

    static String fetch(String url) throws Exception {
        // Opens the URL with the platform's plain URL stream and reads the whole body.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; with a 4096-byte
            // buffer it never returns 0.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            // ISO-8859-1 maps each byte to exactly one char, so binary PDF bytes survive and ASCII
            // markers such as %PDF- can be matched.
            return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }
}
