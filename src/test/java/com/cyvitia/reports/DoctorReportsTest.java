/*
 * Drives the doctor's dashboard and report screens against the test server. The lab admin's token,
 * taken from the doctor login endpoint, is used through Reports to create a patient and bills; the
 * doctor then logs in through the app. page waits for the pager's fragment of a given class,
 * openPatient opens the patient's card into SlidingReportView, and openFullReport opens one report
 * by id into ReportViewActivity. Tests check what the screens show against the server store, or
 * change values and status through the screens and check the stored report.
 */
package com.cyvitia.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvitia.AppTestBase;
import com.cyvitia.LoginSteps;
import com.cyvitia.PatientDetailsActivity;
import com.cyvitia.R;
import com.cyvitia.ReportViewActivity;
import com.cyvitia.SlidingReportView;
import com.github.mikephil.charting.charts.LineChart;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.ui.LabReport;
import app.ui.PatientListFragment;
import app.ui.ReportFragment;
import app.ui.WaitingListFragment;
import app.util.ApiClient;
import app.util.AppUtils;

/** The doctor's side: the day's patients and tests, a report's approval and dispatch, the trend. */
@RunWith(RobolectricTestRunner.class)
public class DoctorReportsTest extends AppTestBase {
    /**
     * Set before the doctor logs in; Reports.enter uses it later to store result values as the
     * lab.
     */
    private String labToken;
    /**
     * The patient created by doctorDashboard, used to find that patient's reports in the store.
     */
    private int patientId;

    /** The lab admin's session, from the server's own login path. */
    private static String labToken() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("docUsername", "admin");
        params.put("docPassword", "admin123");
        return new JSONObject(new ApiClient().post(AppUtils.doctorLoginUrl, params)).getString("token");
    }

    /** The lab bills a patient's fasting sugar (and earlier ones, oldest first); the doctor logs in. */
    private Activity doctorDashboard(int bills) throws Exception {
        labToken = labToken();
        patientId = Reports.patient(labToken, "Kiran Das", "9822222222", "52", "Male");
        for (int i = 0; i < bills; i++) Reports.bill(labToken, patientId, 2);
        return LoginSteps.loginToDashboard("drmehta", "doctor123");
    }

    /** The pager's page of the type, once the dashboard has made its pages. */
    private static <T extends Fragment> T page(Activity activity, Class<T> type) throws Exception {
        // The whole window is laid out on each check so that the pager can make its pages; the
        // wait ends once a fragment of the type is attached.
        waitUntil(() -> {
            Reports.layout(activity.getWindow().getDecorView());
            return find(activity, type) != null;
        });
        return find(activity, type);
    }

    /**
     * Answers the first attached fragment of the type, or null, so that page can poll it.
     */
    private static <T extends Fragment> T find(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Opens the patient's card in the doctor's list; answers the report viewer. */
    private SlidingReportView openPatient(Activity dashboard) throws Exception {
        PatientListFragment list = page(dashboard, PatientListFragment.class);
        // Two items for one patient: a group header, then the card, which is why child 1 is read
        // below.
        waitUntil(() -> list.patientAdapter != null && list.patientAdapter.getItemCount() == 2);
        // Laying out the list creates its child views, so getChildAt(1) exists.
        Reports.layout(list.recyclerView);
        // a group header, then the patient's card
        assertEquals("Kiran Das", ((TextView) list.recyclerView.getChildAt(1).findViewById(R.id.txtViewPatientName)).getText().toString());
        list.recyclerView.getChildAt(1).findViewById(R.id.waiting_list_card).performClick();
        return follow(dashboard);
    }

    /** From the report's page, the full report screen. */
    private static ReportViewActivity openFullReport(SlidingReportView viewer, int reportId) throws Exception {
        // Lays out the viewer so its report pages exist, then keeps the ReportFragment whose
        // Report_ID argument equals reportId, choosing between pages when the patient has several
        // reports.
        Reports.layout(viewer.getWindow().getDecorView());
        idle();
        ReportFragment report = null;
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReportFragment && f.getArguments().getInt("Report_ID") == reportId) report = (ReportFragment) f;
        }
        report.getView().findViewById(R.id.btnOpenReport).performClick();
        ReportViewActivity full = follow(viewer);
        // The main layout becomes visible once the report has loaded, so it serves as the wait
        // condition.
        waitUntil(() -> full.mainLayout.getVisibility() == View.VISIBLE);
        return full;
    }

    @Test
    public void theDoctorSeesTheDaysPatientsAndTests() throws Exception {
        Activity dashboard = doctorDashboard(1);
        WaitingListFragment tests = page(dashboard, WaitingListFragment.class);
        // One bill with one test gives one row in the tests list.
        waitUntil(() -> tests.adapter != null && tests.adapter.getItemCount() == 1);
        assertEquals("Blood Sugar Fasting", tests.adapter.items.get(0).testName);
        SlidingReportView viewer = openPatient(dashboard);
        // The viewer's first report id must match the lab report stored for this patient.
        assertEquals(Reports.report(server, patientId, 2).getInt("labReportId"), viewer.reportIds[0]);
    }

    @Test
    public void theDoctorsSearchKeepsThePatientsWhoseNameMatches() throws Exception {
        labToken = labToken();
        Reports.bill(labToken, Reports.patient(labToken, "Kiran Das", "9822222222", "52", "Male"), 2);
        Reports.bill(labToken, Reports.patient(labToken, "Rohan Iyer", "9844444444", "30", "Male"), 1);
        Activity dashboard = LoginSteps.loginToDashboard("drmehta", "doctor123");
        PatientListFragment list = page(dashboard, PatientListFragment.class);
        // Three items for two patients, where one patient alone gave two.
        waitUntil(() -> list.patientAdapter != null && list.patientAdapter.getItemCount() == 3);
        shadowOf(dashboard).clickMenuItem(R.id.action_search);
        // The lower-case fragment roh keeps only Rohan Iyer.
        list.searchBar.setText("roh");
        assertEquals(1, list.patientAdapter.getItemCount());
        assertEquals("Rohan Iyer", list.patientAdapter.items.get(0).fullName);
    }

    @Test
    public void thePatientsReportInfoShowsEachReportsOwnBillAndSample() throws Exception {
        SlidingReportView viewer = openPatient(doctorDashboard(2));
        // The patient's first stored report gets a sample date and its bill a referring doctor, so
        // only that report's info should show them.
        JSONObject first = server.store.where("reports", r -> r.optInt("patientId") == patientId).get(0);
        first.put("sampleDate", "2026-01-05T04:30:00Z");
        server.store.find("bills", "billId", first.getInt("billId")).put("referralName", "Dr. Kavita Joshi");
        ReportViewActivity full = openFullReport(viewer, viewer.reportIds[0]);
        full.findViewById(R.id.llreport).performClick();
        PatientDetailsActivity details = follow(full);
        waitUntil(() -> details.progressBar.getVisibility() == View.GONE);
        ListView list = details.findViewById(R.id.list3);
        int shown = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            LabReport row = (LabReport) list.getAdapter().getItem(i);
            // Separator rows are skipped; only report rows have an info icon.
            if (row.separatorFlag == 1) continue;
            // getView builds the row directly, so its info icon can be clicked without laying out
            // the list.
            list.getAdapter().getView(i, null, list).findViewById(R.id.imageView).performClick();
            Dialog info = ShadowDialog.getLatestDialog();
            // The info dialog's window must have a positive width set.
            assertTrue(info.getWindow().getAttributes().width > 0);
            boolean isFirst = row.labReportId == first.getInt("labReportId");
            // Only the report whose bill got the referral shows it; the other report shows an
            // empty field.
            assertEquals(isFirst ? "Dr. Kavita Joshi" : "", ((TextView) info.findViewById(R.id.tvReferringDoctor)).getText().toString());
            if (isFirst) assertTrue(((TextView) info.findViewById(R.id.tvSampleDate)).getText().toString().contains("Jan 2026"));
            shown++;
        }
        // Both reports, one per bill, must have been checked.
        assertEquals(2, shown);
    }

    @Test
    public void anIncompleteReportIsNotApprovedAndAnEnteredValueOutOfRangeIsFlagged() throws Exception {
        SlidingReportView viewer = openPatient(doctorDashboard(1));
        ReportViewActivity full = openFullReport(viewer, viewer.reportIds[0]);
        // An unsigned report offers APPROVE.
        assertEquals("APPROVE", full.approvedText.getText().toString());
        // Approving with no value entered fails with Try Again, and the report stays unsigned with
        // isSigned 0.
        full.approveLayout.performClick();
        waitUntil(() -> "Try Again".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject report = Reports.report(server, patientId, 2);
        assertEquals(0, report.getInt("isSigned"));
        // the glucose row: 150 lies above the range 70 - 110
        full.findViewById(1).performClick();
        // The latest dialog is the value editor opened by the glucose row with view id 1.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etValue)).setText("150");
        dialog.findViewById(R.id.tvUpdate).performClick();
        waitUntil(() -> "Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The stored value of row 1 is now 150, and highlight 1 on the first value marks it as out
        // of range.
        assertEquals("150", Reports.value(report, 1));
        assertEquals(1, report.getJSONArray("values").getJSONObject(0).getInt("highlight"));
    }

    @Test
    public void theDoctorApprovesAndThenDispatchesACompleteReport() throws Exception {
        SlidingReportView viewer = openPatient(doctorDashboard(1));
        JSONObject report = Reports.report(server, patientId, 2);
        // A value of 96 lies within 70 - 110 and completes the report before it is opened, so
        // approval can succeed.
        Reports.enter(labToken, report, 1, "96", 0);
        ReportViewActivity full = openFullReport(viewer, viewer.reportIds[0]);
        // The first click signs the report and turns the label into SUBMIT; the second click below
        // dispatches it, sets isSynced and hides the button.
        full.approveLayout.performClick();
        waitUntil(() -> full.approvedText.getText().toString().equals("SUBMIT"));
        assertEquals(1, report.getInt("isSigned"));
        full.approveLayout.performClick();
        waitUntil(() -> full.statusView.getText().toString().equals("Dispatched"));
        assertEquals(1, report.getInt("isSynced"));
        assertEquals(View.GONE, full.approveLayout.getVisibility());
    }

    @Test
    public void theTrendChartShowsThePatientsEarlierValues() throws Exception {
        SlidingReportView viewer = openPatient(doctorDashboard(2));
        // The smaller id is taken as the older report; for ids 11 and 12 with reportIds[0] at 11,
        // first is 0.
        int first = viewer.reportIds[0] < viewer.reportIds[1] ? 0 : 1;
        JSONObject older = server.store.find("reports", "labReportId", viewer.reportIds[first]);
        JSONObject newer = server.store.find("reports", "labReportId", viewer.reportIds[1 - first]);
        // The older report gets 90 and the newer 130; the newer report's chart must plot both,
        // with 90 at x index 0 and 130 at index 1.
        Reports.enter(labToken, older, 1, "90", 0);
        Reports.enter(labToken, newer, 1, "130", 1);
        ReportViewActivity full = openFullReport(viewer, viewer.reportIds[1 - first]);
        // View id 2 is the graph row of the full report.
        LinearLayout graphRow = full.findViewById(2);
        LineChart chart = graphRow.findViewById(R.id.chart);
        assertEquals(View.VISIBLE, graphRow.findViewById(R.id.layoutGraph).getVisibility());
        assertEquals(2, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(90f, chart.getData().getDataSetByIndex(0).getEntryForXIndex(0).getVal(), 0.01f);
        assertEquals(130f, chart.getData().getDataSetByIndex(0).getEntryForXIndex(1).getVal(), 0.01f);
    }
}
