/*
 * Tests the doctor's notification history. A static helper drives the lab side through the server
 * endpoints: register, bill with a referral, enter a value, approve and dispatch. That leaves one
 * ready report for the referred doctor. AlarmTest reuses the same helper, and relies on its bill
 * of 80. The tests then open the history from the doctor's dashboard menu, and check the entry,
 * the report it opens and the read flag on the server.
 */
package com.cyvitia.notify;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.AppTestBase;
import com.cyvitia.NotificationHistory;
import com.cyvitia.R;
import com.cyvitia.SlidingReportView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.util.ApiClient;
import app.util.AppUtils;

/** The doctor's notification history: one entry per dispatched report of a referred patient. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHistoryTest extends AppTestBase {

    /**
     * Takes keys and values in pairs, so the argument count must be even. The reply is used as the
     * failure message when its code is not 200.
     */
    private static JSONObject post(String url, String... keysAndValues) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        JSONObject reply = new JSONObject(new ApiClient().post(url, params));
        assertEquals(reply.toString(), 200, reply.getInt("code"));
        return reply;
    }

    /** The lab bills a fasting sugar test for a patient that the doctor referred, enters, approves and dispatches it. */
    static int dispatchedReport(String patient) throws Exception {
        // The lab acts as its admin user, and every later call carries that login's token.
        String lab = post(AppUtils.doctorLoginUrl, "docUsername", "admin", "docPassword", "admin123").getString("token");
        int patientId = post(AppUtils.registrationForCcUrl, "token", lab,
                "data", new JSONObject().put("fullName", patient).put("mobile", "9811111111").put("designation", "Mr.").toString()).getInt("patientId");
        // referralId 1 ties the patient to the referring doctor, and this is what puts the report
        // in that doctor's history.
        JSONObject bill = new JSONObject().put("token", lab).put("patientId", patientId).put("referralId", 1)
                .put("billTotal", 80).put("advanceAmount", 80).put("paymentMode", "CASH")
                .put("testList", new JSONArray().put(new JSONObject().put("testID", 2).put("testName", "Blood Sugar Fasting").put("testAmount", 80)));
        post(AppUtils.orgBillingUrl, "billObject", bill.toString());
        // The token and the patient id travel in the query string, so no form parameters are
        // passed. The patient's first report is used.
        String id = post(AppUtils.doctorPatientTestListUrl + "?token=" + lab + "&id=" + patientId)
                .getJSONArray("labReportList").getJSONObject(0).getString("labReportId");
        // Enters the value 95 at index 1 of the report, not highlighted. Approval comes after the
        // value, and dispatch comes after approval.
        post(AppUtils.doctorReportViewUpdateUrl, "token", lab, "labReportId", id, "index", "1", "value", "95", "isHighLight", "0");
        post(AppUtils.doctorReportApprovedUrl, "token", lab, "labReportId", id);
        post(AppUtils.doctorReportSubmittedUrl, "token", lab, "labReportId", id);
        return Integer.parseInt(id);
    }

    /** The doctor's dashboard, and the notification history that its menu opens. */
    private static NotificationHistory openHistory() throws Exception {
        // Logs in as the doctor, whose history is opened.
        Activity dashboard = loginToDashboard("drmehta", "doctor123");
        // The menu item belongs to the page the tabs show, which is chosen once the screen is laid out
        // and its reports have loaded.
        waitUntil(() -> {
            idleFor(200);
            shadowOf(dashboard).clickMenuItem(R.id.NotifiedReports);
            return shadowOf(dashboard).peekNextStartedActivity() != null;
        });
        // Returns the activity that the menu click started.
        return follow(dashboard);
    }

    @Test
    public void doctorSeesAReadyReportAndOpensIt() throws Exception {
        int reportId = dispatchedReport("Ravi Patel");
        NotificationHistory history = openHistory();
        RecyclerView list = history.findViewById(R.id.recyclerNotificationList);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Lays the list out so that its first card exists as a view.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View card = list.getChildAt(0);
        assertEquals("The report of Blood Sugar Fasting for Ravi Patel is ready",
                ((TextView) card.findViewById(R.id.txtView_NotificationDetail)).getText().toString());

        card.findViewById(R.id.linearLayout_NotificationCard).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(SlidingReportView.class.getName(), open.getComponent().getClassName());
        assertEquals(reportId, open.getIntArrayExtra("Array_Report_ID")[0]);
        assertEquals("Ravi Patel", open.getStringExtra("Name"));
        // Opening the entry marks the notification for that report as read on the server. This
        // happens asynchronously, hence the wait.
        waitUntil(() -> server.store.find("notifications", "labReportId", reportId).optInt("readStatus") == 1);
    }

    @Test
    public void anEmptyHistorySaysThereIsNothingToView() throws Exception {
        // No report was dispatched, so the list is empty.
        NotificationHistory history = openHistory();
        waitUntil(() -> "There is no data to view".equals(ShadowToast.getTextOfLatestToast()));
        // The screen marks the end of the list as reached, so it stops paging.
        assertEquals(1, history.endReached);
    }
}
