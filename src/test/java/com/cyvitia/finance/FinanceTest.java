/*
 * Drives the phone finance screen against the test server. bill posts a bill through the server's
 * billing URL, and openFinance logs in as admin, saves two bills for today and opens
 * Finance_new_activity from the dashboard. Each test then switches tabs, periods or report dialogs
 * and reads the inflated rows, charts and totals. The figures all come from the same two bills:
 * 900 with 500 paid in cash, and 80 paid online. Many reads are wrapped in waitUntil because the
 * screen fills its views after server replies.
 */
package com.cyvitia.finance;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvitia.AppTestBase;
import com.cyvitia.DrawerOptionActivities.Finance_new_activity;
import com.cyvitia.R;
import com.github.mikephil.charting.data.BarEntry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;

import app.db.DatabaseHelper;
import app.dialogs.DatePickerFragment;
import app.util.ApiClient;
import app.util.AppUtils;

/** The phone finance screen, reached from the dashboard's drawer, over bills the server holds. */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest extends AppTestBase {

    /** Saves a bill through the server's own billing path; tests are {testId, name, price}. */
    static void bill(String token, String patient, int referralId, int orgId, int paid, String mode, Object[]... tests)
            throws Exception {
        JSONArray list = new JSONArray();
        int total = 0;
        for (Object[] t : tests) {
            list.put(new JSONObject().put("testID", t[0]).put("testName", t[1]).put("testQuantity", 1).put("testAmount", t[2]));
            // Each test's price must be an Integer, or this cast throws; billTotal is the sum, and
            // every test has quantity 1.
            total += (Integer) t[2];
        }
        // For the tests priced 300 and 600 with 500 paid, billTotal is 900 and advanceAmount 500,
        // leaving 400 due. additionalAmnt and concessionAmnt are always sent as 0.
        JSONObject bill = new JSONObject().put("patientName", patient).put("patientId", 0).put("organizationId", orgId)
                .put("referralId", referralId).put("advanceAmount", paid).put("additionalAmnt", 0).put("concessionAmnt", 0)
                .put("billTotal", total).put("token", token).put("paymentMode", mode).put("testList", list);
        HashMap<String, String> params = new HashMap<>();
        params.put("billObject", bill.toString());
        // The bill must be accepted, with code 200 in the reply, or the test fails before any
        // screen is opened.
        assertEquals(200, new JSONObject(new ApiClient().post(AppUtils.orgBillingUrl, params)).getInt("code"));
    }

    /** Two bills of today: 900 with 500 paid in cash, and 80 paid online. */
    static void twoBills(String token) throws Exception {
        bill(token, "Ravi Patel", 1, 1, 500, "CASH", new Object[]{1, "Complete Blood Count", 300},
                new Object[]{3, "Lipid Profile", 600});
        // The online bill is paid in full, so it adds 80 to the collected total and nothing to the
        // due.
        bill(token, "Sita Rao", 2, 2, 80, "ONLINE", new Object[]{2, "Blood Sugar Fasting", 80});
    }

    /** Logs in as the lab admin, saves the bills and opens Finance from the dashboard's drawer. */
    private static Finance_new_activity openFinance(boolean withBills) throws Exception {
        Activity dashboard = loginToDashboard("admin", "admin123");
        if (withBills) twoBills(new DatabaseHelper(dashboard).getDeveloper(1).token);
        dashboard.findViewById(R.id.titleFinance).performClick();
        Finance_new_activity finance = follow(dashboard);
        // Without bills the condition is already true, so the wait ends at once. With bills, the
        // wait lasts until the first revenue data has arrived.
        waitUntil(() -> finance.revenueEntries.size() > 0 || !withBills);
        return finance;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowText(LinearLayout list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void billingShowsTheTotalsDaysReferralsServicesAndOrganisationsOfTodaysBills() throws Exception {
        Finance_new_activity finance = openFinance(true);
        waitUntil(() -> text(finance, R.id.totalB).equals("980"));
        // Collected is 500 + 80 = 580, and pending is 900 − 500 = 400.
        assertEquals("580", text(finance, R.id.collectedB));
        assertEquals("400", text(finance, R.id.pendingB));
        // one day row holding both bills, largest first
        assertEquals(1, finance.dayDataLayout.getChildCount());
        // The single day row shows 980 billed and 400 due.
        assertEquals("980 / 400", rowText(finance.dayDataLayout, 0, R.id.textTotal));
        LinearLayout bills = finance.dayDataLayout.getChildAt(0).findViewById(R.id.layoutInflateInfo);
        assertEquals(2, bills.getChildCount());
        assertTrue(rowText(bills, 0, R.id.textDate).startsWith("Ravi Patel (Bill Id : "));
        // each bar stacks the paid and the due amount of its bills
        float[] firstBar = ((BarEntry) finance.dayBarChart.getData().getDataSetByIndex(0).getEntryForXIndex(0)).getVals();
        // Index 1 of the stacked values is the due part. The 400 comes from the 900 bill, since
        // the 80 bill has nothing due.
        assertEquals(400f, firstBar[1], 0.001f);
        // the referral list is sorted by amount, and its pie holds each referral's share in percent
        assertEquals(2, finance.referralListLayout.getChildCount());
        assertEquals("Dr. Anil Mehta", rowText(finance.referralListLayout, 0, R.id.textDate));
        assertTrue(rowText(finance.referralListLayout, 0, R.id.textTotal).endsWith("900"));
        // Dr. Anil Mehta's 900 is 900 / 980 ≈ 91.8 percent of the billed total, and the pie entry
        // holds 91.
        assertEquals(91f, finance.referralPieChart.getData().getDataSetByIndex(0).getEntryForXIndex(0).getVal(), 0.001f);
        assertEquals(2, finance.serviceListLayout.getChildCount());
        assertEquals("Biochemistry, Haematology", rowText(finance.serviceListLayout, 0, R.id.textDate));
        assertEquals(2, finance.companyListLayout.getChildCount());
        // the day row opens and closes its bills
        View day = finance.dayDataLayout.getChildAt(0).findViewById(R.id.layoutCollapse);
        // Two clicks on the same header must toggle the bill list open and then closed again.
        day.performClick();
        assertEquals(View.VISIBLE, bills.getVisibility());
        day.performClick();
        assertEquals(View.GONE, bills.getVisibility());
    }

    @Test
    public void cashFlowListsTheDaysPaymentsAndOpensTheirBills() throws Exception {
        Finance_new_activity finance = openFinance(true);
        finance.cashFlowTab.performClick();
        assertEquals(View.VISIBLE, finance.cashChartLayout.getVisibility());
        assertEquals(View.GONE, finance.distributionGraphLayout.getVisibility());
        // Cash flow sums payments only: 500 in cash plus 80 online gives 580, in one day row
        // holding two payments.
        assertEquals("580", text(finance, R.id.total));
        assertEquals(1, finance.billDataLayout.getChildCount());
        LinearLayout payments = finance.billDataLayout.getChildAt(0).findViewById(R.id.layoutInflateInfo);
        assertEquals(2, payments.getChildCount());
        finance.billDataLayout.getChildAt(0).findViewById(R.id.layoutCollapse).performClick();
        assertEquals(View.VISIBLE, payments.getVisibility());
        // one day plots as a flat line of three points
        assertEquals(3, finance.cashFlowChart.getData().getXValCount());
    }

    @Test
    public void revenueListsEachReferringDoctorAndFiltersByPaidOrDue() throws Exception {
        Finance_new_activity finance = openFinance(true);
        finance.revenueTab.performClick();
        assertEquals(View.VISIBLE, finance.revenueScroll.getVisibility());
        assertEquals(2, finance.revenueListLayout.getChildCount());
        assertEquals("Dr. Anil Mehta", rowText(finance.revenueListLayout, 0, R.id.textDate));
        // Only the 900 bill has something due, so the due filter leaves its referral alone. The
        // paid filter leaves only Dr. Kavita Joshi, whose 80 bill is fully paid.
        finance.dueRadio.performClick();
        waitUntil(() -> finance.revenueListLayout.getChildCount() == 1);
        assertEquals("Dr. Anil Mehta", rowText(finance.revenueListLayout, 0, R.id.textDate));
        finance.paidRadio.performClick();
        waitUntil(() -> finance.revenueListLayout.getChildCount() == 1
                && rowText(finance.revenueListLayout, 0, R.id.textDate).equals("Dr. Kavita Joshi"));
    }

    @Test
    public void onlinePaymentsListOnlyThePaymentsMadeOnline() throws Exception {
        Finance_new_activity finance = openFinance(true);
        finance.onlinePaymentTab.performClick();
        assertEquals(View.VISIBLE, finance.onlinePaymentScroll.getVisibility());
        // Only the 80 bill was paid with mode ONLINE, so the 500 cash payment is left out of this
        // tab.
        assertEquals("80", text(finance, R.id.txtTotalOnline));
        // a date header and one payment
        assertEquals(2, finance.onlinePaymentListLayout.getChildCount());
        assertTrue(rowText(finance.onlinePaymentListLayout, 1, R.id.textDate).startsWith("Sita Rao(Bill Id : "));
    }

    @Test
    public void aPresetOrCustomPeriodReloadsEveryTabForItsRange() throws Exception {
        Finance_new_activity finance = openFinance(true);
        waitUntil(() -> text(finance, R.id.totalB).equals("980"));
        finance.onOptionsItemSelected(new RoboMenuItem(R.id.calender));
        // The yesterday preset sets periodType to 2 and closes the dialog. The bills were all
        // saved today, so every list empties and the total falls to 0.
        finance.calendarDialog.findViewById(R.id.ll_prefYesterday).performClick();
        assertEquals(2, finance.periodType);
        assertTrue(!finance.calendarDialog.isShowing());
        waitUntil(() -> text(finance, R.id.totalB).equals("0") && finance.onlinePayments.isEmpty());
        assertEquals(0, finance.dayDataLayout.getChildCount());
        assertEquals(0, finance.referralListLayout.getChildCount());
        finance.onOptionsItemSelected(new RoboMenuItem(R.id.calender));
        // This month includes today, so the 980 total returns.
        finance.calendarDialog.findViewById(R.id.thisMonth).performClick();
        waitUntil(() -> text(finance, R.id.totalB).equals("980"));
        // custom: the start and end pickers; picking the end date reloads
        finance.onOptionsItemSelected(new RoboMenuItem(R.id.calender));
        finance.calendarDialog.findViewById(R.id.ll_prefCustom).performClick();
        idle();
        assertEquals(9, finance.periodType);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        // The custom range runs from two days ago to yesterday, which leaves out today's bills.
        // Only the end date's pick triggers the reload that brings the total to 0.
        pick(finance, finance.fromDateListener, day);
        day.add(Calendar.DAY_OF_MONTH, 1);
        pick(finance, finance.toDateListener, day);
        waitUntil(() -> text(finance, R.id.totalB).equals("0"));
    }

    /**
     * Finds the open picker by comparing the fragment's listener by identity with the screen's
     * from or to listener. It sets the date and presses the positive button so that the listener
     * runs as if the user had chosen the date. The test fails if no such picker is showing.
     */
    private static void pick(Finance_new_activity finance, Object listener, Calendar day) {
        for (Fragment f : finance.getSupportFragmentManager().getFragments()) {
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
    public void theReportsOpenAsFilesTheServerMakesFromTheBills() throws Exception {
        Finance_new_activity finance = openFinance(true);
        finance.downloadReportIcon.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pdfLayout).performClick();
        // The PDF report is opened through a viewer intent. Its text must hold a bill's patient
        // and the 980 / 580 / 400 totals.
        String pdf = open(finance, AppUtils.financeReportPdfUrl);
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Ravi Patel") && pdf.contains("980   580   400"));

        finance.reportDownloadButton.performClick();
        Dialog online = ShadowDialog.getLatestDialog();
        // Choosing Excel must close the dialog. The sheet it opens holds the online bill of Sita
        // Rao but not the cash bill of Ravi Patel.
        online.findViewById(R.id.excelLayout).performClick();
        assertTrue(!online.isShowing());
        String sheet = open(finance, AppUtils.misReportXlsUrl);
        assertTrue(sheet.contains("<Workbook") && sheet.contains("Sita Rao") && !sheet.contains("Ravi Patel"));
    }

    /** Follows the viewer intent the screen started and answers the file the server sent. */
    private static String open(Activity activity, String url) throws Exception {
        // Only the next started activity is checked, so each report must be read before another
        // intent is started.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(url));
        // The report is read in full from the URL in the intent. It is decoded as ISO-8859-1,
        // which maps every byte to one char, so binary PDF content can still be searched as text.
        try (InputStream in = new URL(view.getDataString()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void aSessionTheServerRefusesShowsNoFiguresAndWarns() throws Exception {
        Activity dashboard = loginToDashboard("admin", "admin123");
        twoBills(new DatabaseHelper(dashboard).getDeveloper(1).token);
        // Clearing the server's sessions after the bills are saved means the admin's token is
        // refused when Finance loads. The screen must warn with a toast and keep its totals at 0
        // with no day rows.
        server.store.sessions.clear();
        dashboard.findViewById(R.id.titleFinance).performClick();
        Finance_new_activity finance = follow(dashboard);
        waitUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(finance, R.id.totalB));
        assertEquals(0, finance.dayDataLayout.getChildCount());
    }
}
