/*
 * Gives the report tests their shared setup. Patients, bills and entered values are created by
 * posting to the server's paths with a lab token, and stored reports and their values are read
 * back straight from the server's store. The bill and entry helpers assert a 200 code, so a
 * refused call fails the test at once. layout gives views a fixed phone-sized frame, so lists and
 * pagers build their children.
 */
package com.cyvitia.reports;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import app.util.ApiClient;
import app.util.AppUtils;
import labserver.LabServer;

/** What the report tests share: patients and bills made through the server's own paths. */
final class Reports {
    /** The seed catalogue's test names of lab 1, by test id. */
    static final String[] NAMES = {"", "Complete Blood Count", "Blood Sugar Fasting", "Lipid Profile", "Thyroid Profile", "Urine Routine"};

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private Reports() {
    }

    /** Registers a patient as the registration screen does; answers the patient id. */
    static int patient(String token, String name, String mobile, String age, String gender) throws Exception {
        JSONObject data = new JSONObject().put("fullName", name).put("mobile", mobile).put("age", age).put("gender", gender);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("data", data.toString());
        return new JSONObject(new ApiClient().post(AppUtils.registrationForCcUrl, params)).getInt("patientId");
    }

    /** Saves a paid bill of the lab's tests (by test id) for the patient. */
    static void bill(String token, int patientId, int... testIds) throws Exception {
        JSONArray tests = new JSONArray();
        for (int id : testIds) {
            // Every line is quantity 1 at 100, with the name taken from NAMES by test id, so an id
            // outside 0 to 5 throws.
            tests.put(new JSONObject().put("testID", id).put("testName", NAMES[id]).put("testQuantity", 1).put("testAmount", 100));
        }
        // Totals are 100 per test and fully paid, so bill(token, id, 2) sends 100 in advance
        // against a total of 100.
        JSONObject bill = new JSONObject().put("patientId", patientId).put("advanceAmount", 100 * testIds.length)
                .put("billTotal", 100 * testIds.length).put("token", token).put("paymentMode", "CASH").put("testList", tests);
        HashMap<String, String> params = new HashMap<>();
        params.put("billObject", bill.toString());
        assertEquals(200, new JSONObject(new ApiClient().post(AppUtils.orgBillingUrl, params)).getInt("code"));
    }

    /** Stores a value through the server's own entry path. */
    static void enter(String token, JSONObject report, int index, String value, int highlight) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("labReportId", report.getString("labReportId"));
        // The index and highlight flag are sent as strings, like every other parameter.
        params.put("index", "" + index);
        params.put("value", value);
        params.put("isHighLight", "" + highlight);
        assertEquals(200, new JSONObject(new ApiClient().post(AppUtils.doctorReportViewUpdateUrl, params)).getInt("code"));
    }

    /** The stored report of the patient's test. */
    static JSONObject report(LabServer server, int patientId, int testId) {
        for (JSONObject r : server.store.list("reports")) {
            // optInt gives 0 for an absent key, and the first report matching both ids is
            // returned. With no match, an AssertionError fails the test.
            if (r.optInt("patientId") == patientId && r.optInt("testId") == testId) return r;
        }
        throw new AssertionError("no report of test " + testId);
    }

    /** The stored value of the report's parameter. */
    static String value(JSONObject report, int index) throws Exception {
        JSONArray values = report.getJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            // Values are found by their index field, not by position in the array.
            if (values.getJSONObject(i).getInt("index") == index) return values.getJSONObject(i).getString("value");
        }
        throw new AssertionError("no value " + index);
    }

    /** Lays the view tree out at a phone's size, as a frame would. */
    static void layout(View root) {
        // Both dimensions are EXACTLY 1080 by 1920, so every root gets the full frame whatever its
        // own size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static View child(View group, int index) {
        // Casts to ViewGroup, so passing a plain View throws ClassCastException.
        return ((ViewGroup) group).getChildAt(index);
    }
}
