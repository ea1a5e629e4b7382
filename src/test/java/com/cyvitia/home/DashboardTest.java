/*
 * Drives the phone dashboard against the test server. `bill` saves a bill of today through the
 * billing endpoint. `choose` picks a period row in the settings dialog and waits until the reply
 * to that request is the one held in `reportsResponse`. `mine` and `lastRange` read the server's
 * logged reports requests that carry this session's token. The tests check the saved period codes,
 * the dates sent, the tabs, a custom range that the timed refresh leaves alone, and the notice
 * shown to a user without lab access.
 */
package com.cyvitia.home;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyvitia.AppTestBase;
import com.cyvitia.R;
import com.cyvitia.dashboard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.db.DatabaseHelper;
import app.dialogs.DatePickerFragment;
import app.ui.DashboardRefreshTask;
import app.ui.IncompleteReportsFragment;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeHelper;
import labserver.LabServer;

/** The phone dashboard: the report tabs of the saved date range, the range filters and the custom range. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestBase {

    /** Saves a bill of today through the server's own billing path; tests are {testId, name, price}. */
    static void bill(String token, int patientId, String patient, Object[]... tests) throws Exception {
        // Each test goes in as one line of quantity 1. `total` sums the prices, for example 300 +
        // 600 = 900.
        JSONArray list = new JSONArray();
        int total = 0;
        for (Object[] t : tests) {
            list.put(new JSONObject().put("testID", t[0]).put("testName", t[1]).put("testQuantity", 1).put("testAmount", t[2]));
            // The price must be an Integer or this cast throws.
            total += (Integer) t[2];
        }
        // The whole total is sent as the advance with no concession, so the bill is fully paid in
        // cash.
        JSONObject bill = new JSONObject().put("patientName", patient).put("patientId", patientId).put("organizationId", 1)
                .put("referralId", 1).put("advanceAmount", total).put("additionalAmnt", 0).put("concessionAmnt", 0)
                .put("billTotal", total).put("token", token).put("paymentMode", "CASH").put("testList", list);
        HashMap<String, String> params = new HashMap<>();
        params.put("billObject", bill.toString());
        // The server's reply carries its own status code, and only 200 counts as a saved bill.
        assertEquals(200, new JSONObject(new ApiClient().post(AppUtils.orgBillingUrl, params)).getInt("code"));
    }

    static String token(android.content.Context context) {
        // Developer row 1 holds the token of the session now logged in, which the multi-centre
        // test also relies on after a switch.
        return new DatabaseHelper(context).getDeveloper(1).token;
    }

    private static int reportCount(dashboard d) throws Exception {
        // Counts the entries of `labReportList` in the last reply the dashboard kept.
        return new JSONObject(d.reportsResponse).getJSONArray("labReportList").length();
    }

    /** The first tab's page, once the pager has made it. */
    private static IncompleteReportsFragment incomplete(dashboard d) {
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            // `isAdded` skips a page that is no longer attached to this dashboard.
            if (f instanceof IncompleteReportsFragment && f.isAdded()) return (IncompleteReportsFragment) f;
        }
        return null;
    }

    /** The reports requests of this dashboard's session (dashboards of earlier tests may still refresh). */
    private static List<LabServer.Request> mine(dashboard d) {
        List<LabServer.Request> out = new java.util.ArrayList<>();
        for (LabServer.Request r : server.requests("androidDashboardBillList/")) {
            if (token(d).equals(r.param("token"))) out.add(r);
        }
        return out;
    }

    /** Picks a row of the settings dialog and waits for the reports it loads. */
    private static void choose(dashboard d, int row) throws Exception {
        // The count is taken before the dialog opens, so only a request sent for this choice can
        // satisfy the wait.
        int before = mine(d).size();
        d.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        d.settingsDialog.findViewById(row).performClick();
        waitUntil(() -> {
            List<LabServer.Request> sent = mine(d);
            // Takes the newest request only when a new one exists. The wait ends once the
            // dashboard's adapter is ready and holds exactly that reply, not one left from an
            // earlier choice.
            String last = sent.size() > before ? sent.get(sent.size() - 1).response : null;
            return d.adapterReady == 1 && last != null && last.equals(d.reportsResponse);
        });
    }

    /** The dates of the last reports request the server got. */
    private static String[] lastRange(dashboard d) {
        List<LabServer.Request> sent = mine(d);
        // Failing with a message here is clearer than an index error on an empty list.
        if (sent.isEmpty()) throw new AssertionError("no reports request");
        LabServer.Request r = sent.get(sent.size() - 1);
        return new String[]{r.param("fromDate"), r.param("toDate")};
    }

    @Test
    public void theTabsHoldTheReportsOfTheChosenRange() throws Exception {
        dashboard d = (dashboard) loginToDashboard("admin", "admin123");
        bill(token(d), 101, "Ravi Patel", new Object[]{1, "Complete Blood Count", 300}, new Object[]{3, "Lipid Profile", 600});

        // Today is saved as code 1. The bill of today holds two tests, so the reply lists 2
        // reports.
        choose(d, R.id.ll_prefToday);
        assertEquals(1, new DatabaseHelper(d).getDashboardPref());
        assertEquals(2, reportCount(d));
        ViewPager pager = d.findViewById(R.id.slidepagerd);
        // Three tabs, the first titled "Incomplete".
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Incomplete", pager.getAdapter().getPageTitle(0));
        waitUntil(() -> incomplete(d) != null && incomplete(d).refreshTextView != null);
        // a page made before the reply shows it after "Click to refresh"
        incomplete(d).refreshTextView.performClick();
        // Only one of the two reports is expected on the incomplete tab.
        waitUntil(() -> incomplete(d).reports.size() == 1);
        assertEquals("Ravi Patel", incomplete(d).reports.get(0).fullName);

        DateFormatter format = new DateFormatter();
        choose(d, R.id.ll_prefYesterday);
        assertEquals(2, new DatabaseHelper(d).getDashboardPref());
        // Range 2 is yesterday. The request must carry the start of its first day and the end of
        // its last day in UTC.
        String[] yesterday = DateRangeHelper.getDateRange(2);
        assertEquals(format.startOfDayUtc(yesterday[0]), lastRange(d)[0]);
        assertEquals(format.endOfDayUtc(yesterday[1]), lastRange(d)[1]);
        // Yesterday holds no bill, so nothing comes back.
        assertEquals(0, reportCount(d));

        choose(d, R.id.ll_prefThisWeek);
        // This week uses range 3 and includes today, so the two reports return.
        assertEquals(format.startOfDayUtc(DateRangeHelper.getDateRange(3)[0]), lastRange(d)[0]);
        assertEquals(2, reportCount(d));
        choose(d, R.id.ll_prefLast2days);
        // The period rows map to codes as follows: last 2 days is 8, last 7 days is 7 and last
        // week is 4.
        assertEquals(8, new DatabaseHelper(d).getDashboardPref());
        choose(d, R.id.ll_prefLast7days);
        assertEquals(7, new DatabaseHelper(d).getDashboardPref());
        choose(d, R.id.ll_prefLastWeek);
        assertEquals(4, new DatabaseHelper(d).getDashboardPref());
        // Last week ends before today's bill, so it is empty.
        assertEquals(0, reportCount(d));
    }

    /**
     * Finds the date picker opened for the given listener, sets the day and presses its OK button.
     * It throws when no such picker exists.
     */
    private static void pick(dashboard d, Object listener, Calendar day) {
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            // Matched by listener identity, because the from-date and to-date pickers can both be
            // open.
            if (f instanceof DatePickerFragment && ((DatePickerFragment) f).onDateSetListener == listener) {
                DatePickerDialog picker = (DatePickerDialog) ((DatePickerFragment) f).getDialog();
                picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
                return;
            }
        }
        throw new AssertionError("no date picker");
    }

    @Test
    public void aCustomRangeLoadsThePickedDaysAndTheTimedRefreshLeavesItShown() throws Exception {
        dashboard d = (dashboard) loginToDashboard("admin", "admin123");
        bill(token(d), 101, "Ravi Patel", new Object[]{1, "Complete Blood Count", 300});
        waitUntil(() -> d.adapterReady == 1);

        d.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        d.settingsDialog.findViewById(R.id.ll_prefCustom).performClick();
        idle();
        // The custom range runs from three days ago to today, so it includes today's bill.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -3);
        pick(d, d.fromDateListener, from);
        pick(d, d.toDateListener, Calendar.getInstance());
        // Waits for both the fetch flag and the adapter so that the assertions below read the
        // custom reply.
        waitUntil(() -> d.reportsFetched == 1 && d.adapterReady == 1);

        DateFormatter format = new DateFormatter();
        // `fromDate` is the dashboard's own copy of the picked start day, which is expected as the
        // start of that day in UTC.
        assertEquals(format.startOfDayUtc(d.fromDate), lastRange(d)[0]);
        assertEquals(1, reportCount(d));
        assertEquals("Custom", d.getSupportActionBar().getSubtitle());

        // the next timed refresh does not replace the custom range with the saved one
        int requests = server.requests().size();
        new DashboardRefreshTask(d).run();
        idle();
        // An unchanged count across the whole server log means the refresh sent no request at all.
        assertEquals(requests, server.requests().size());

        // a period chosen afterwards is kept when the dashboard stops
        choose(d, R.id.ll_prefYesterday);
        // `onStop` is called directly to check that the period is written when the dashboard
        // stops.
        d.onStop();
        assertEquals(2, new DatabaseHelper(d).getDashboardPref());
    }

    @Test
    public void aUserWithoutLabAccessGetsTheNoAccessNoticeInsteadOfReports() throws Exception {
        loginToDashboard("admin", "admin123");
        // Rewrites the logged-in user's details as neither lab nor collection centre. `commit`
        // writes synchronously, so the dashboard built next reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.PREFS_NAME, 0).edit()
                .putString("userDetails", "{\"isLab\":0}").putInt("isCollectionCenter", 0).commit();
        dashboard d = Robolectric.buildActivity(dashboard.class).setup().get();
        int requests = server.requests().size();
        new DashboardRefreshTask(d).run();
        idle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.no_access_layout).getVisibility());
        // No request may be sent for a user without access.
        assertEquals(requests, server.requests().size());
    }
}
