/*
 * Shared steps of the COVID-19 tests. They log the lab admin in through the screens or straight
 * through ApiClient, and create patients and bills on the test server. They walk the registration
 * form into the questionnaire, fill it and submit it, and look bills up in the server's store. The
 * static dashboard links openCovid and reopenCovid: openCovid must run first in a test, because
 * reopenCovid clicks the drawer of the dashboard it saved. RecyclerViews are laid out by hand
 * before a row is read, since rows only exist after layout.
 */
package com.cyvitia.covid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.AppTestBase;
import com.cyvitia.LoginSteps;
import com.cyvitia.CovidQuestionnaire;
import com.cyvitia.CovidRegistration;
import com.cyvitia.R;
import com.cyvitia.covid19.Covid19;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.db.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;

/** Steps of the COVID-19 flow shared by its tests. */
public abstract class Covid extends AppTestBase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static DatabaseHelper db() {
        // A new DatabaseHelper is built on the test application at each call.
        return new DatabaseHelper(app());
    }

    /** A session of the lab admin on the server, for the steps a test takes there itself. */
    static String token() throws Exception {
        // The login is posted through ApiClient, not the screens, and the token is read from the
        // "token" field of the reply; a reply without it throws JSONException.
        HashMap<String, String> params = new HashMap<>();
        params.put("docUsername", "admin");
        params.put("docPassword", "admin123");
        return new JSONObject(new ApiClient().post(AppUtils.doctorLoginUrl, params)).getString("token");
    }

    /** The dashboard the lab admin logged in to. */
    static Activity dashboard;

    /** The COVID-19 screen, opened from the drawer of the dashboard after the lab admin's login. */
    static Covid19 openCovid() throws Exception {
        // The static field is overwritten at every call and keeps the last dashboard until the
        // next openCovid.
        dashboard = LoginSteps.loginToDashboard("admin", "admin123");
        return reopenCovid();
    }

    /** The COVID-19 screen opened again from the same dashboard's drawer. */
    static Covid19 reopenCovid() throws Exception {
        // Clicking the same drawer item again starts a new COVID-19 screen, so the work it does on
        // opening runs again; the kept-survey tests rely on this.
        dashboard.findViewById(R.id.layoutCovid19).performClick();
        return follow(dashboard);
    }

    /** A registered patient with a COVID-19 order of both tests billed with the barcode; its bill id. */
    static int order(String barcode) throws Exception {
        // One token serves both posts below.
        String token = token();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("data", new JSONObject().put("fullName", "Meera Shah").put("gender", "Female").put("age", "31")
                .put("mobile", "9876500001").toString());
        // The patient is registered first because the bill needs the patientId from that reply.
        int patientId = new JSONObject(new ApiClient().post(AppUtils.BILL_POST_URL, params)).getInt("patientId");
        // Both tests carry the same barcode as sample_id, so one barcode finds an order of two
        // tests; their amounts of 500 and 400 add up to the billTotal of 900.
        JSONArray tests = new JSONArray()
                .put(new JSONObject().put("testID", 7).put("testName", "COVID-19 RT-PCR").put("testQuantity", 1).put("testAmount", "500").put("sample_id", barcode))
                .put(new JSONObject().put("testID", 8).put("testName", "COVID-19 Antibody IgG").put("testQuantity", 1).put("testAmount", "400").put("sample_id", barcode));
        // The map is reused; clearing it drops token and data, so only billObject is sent, with
        // the token carried inside it.
        params.clear();
        params.put("billObject", new JSONObject().put("token", token).put("patientId", patientId).put("fullName", "Meera Shah")
                .put("paymentMode", "CREDIT").put("billTotal", 900).put("advanceAmount", "0").put("testList", tests).toString());
        return new JSONObject(new ApiClient().post(AppUtils.CREATE_BILL_URL, params)).getInt("billId");
    }

    /** The registration form filled with a valid new patient. */
    static CovidRegistration registration(Covid19 covid) throws Exception {
        // New survey on the COVID-19 screen opens the registration screen that follow answers.
        covid.findViewById(R.id.covid_new_survey).performClick();
        CovidRegistration registration = follow(covid);
        registration.patientName.setText("Rahul Verma");
        registration.mobileNumber.setText("9876543210");
        registration.ageInput.setText("42");
        registration.areaInput.setText("Kothrud");
        // Gender and consent are clicked rather than set, so the screen's own listeners see them.
        registration.findViewById(R.id.male).performClick();
        registration.findViewById(R.id.covid_consent_yes).performClick();
        return registration;
    }

    /** The questionnaire opened from a filled registration, once its questions and tests loaded. */
    static CovidQuestionnaire questionnaire() throws Exception {
        // Every call starts from a new login.
        CovidRegistration registration = registration(openCovid());
        registration.findViewById(R.id.covid_next).performClick();
        CovidQuestionnaire questionnaire = follow(registration);
        // Both adapters are needed before any row can be read, so waitUntil polls until the
        // questions and the tests have both loaded.
        waitUntil(() -> questionnaire.adapter != null && questionnaire.testsAdapter != null);
        return questionnaire;
    }

    /** The row at the position of a list, laid out. */
    static View row(RecyclerView list, int position) {
        // A height spec of 0 is UNSPECIFIED, and the layout then gives 5000 pixels, enough for the
        // rows the tests use. A position outside that room has no view holder, and reading
        // itemView throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A field's row: sections are shown by title, "Contact history" (0) before "Symptoms" (1). */
    static View field(CovidQuestionnaire q, int section, int field) {
        // Two levels: the section row of the outer list holds its own RecyclerView of fields,
        // which is laid out in turn; field(q, 1, 2) is the third field of Symptoms.
        return row((RecyclerView) row(q.sectionsList, section).findViewById(R.id.sections_fields), field);
    }

    /** Ticks the option of a field with the text. */
    static void pick(View fieldRow, String option) {
        // Radio options are searched before check boxes, and the first button with exactly the
        // text is clicked. Both groups must be present in the row, or the loop throws
        // NullPointerException.
        for (int group : new int[]{R.id.field_options, R.id.field_checks}) {
            ViewGroup options = fieldRow.findViewById(group);
            for (int i = 0; i < options.getChildCount(); i++) {
                CompoundButton button = (CompoundButton) options.getChildAt(i);
                if (button.getText().toString().equals(option)) {
                    button.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Chooses the test with the sample's barcode, Section A, and answers every required field. */
    static void fill(CovidQuestionnaire q, String barcode) {
        // Only the first test row is used: clicking its name ticks it, and the barcode is typed as
        // its manual sample id.
        View test = row(q.testsList, 0);
        ((CompoundButton) test.findViewById(R.id.test_name)).performClick();
        ((EditText) test.findViewById(R.id.manual_sample_text)).setText(barcode);
        q.findViewById(R.id.covid_ward_2).performClick();
        q.findViewById(R.id.covid_slum).performClick();
        q.campName.setText("Camp 4");
        // These are the required answers: No on the first contact field, No on fever (the first
        // symptom), and Cough on the third symptom field.
        pick(field(q, 0, 0), "No");
        pick(field(q, 1, 0), "No");
        pick(field(q, 1, 2), "Cough");
    }

    /** Next, and Yes in the confirmation it asks. */
    static void submit(CovidQuestionnaire q) {
        q.nextButton.performClick();
        // If Next showed a toast instead of the confirmation, that toast's text becomes the
        // failure message.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(ShadowToast.getTextOfLatestToast(), confirm instanceof AlertDialog && confirm.isShowing());
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static JSONObject billWithBarcode(String barcode) {
        // Every bill in the server's store is scanned, and the first with a test whose
        // sampleBarcode equals the barcode is returned; bills without a tests array are skipped by
        // the loop's null test.
        for (JSONObject bill : server.store.list("bills")) {
            JSONArray tests = bill.optJSONArray("tests");
            for (int i = 0; tests != null && i < tests.length(); i++) {
                if (barcode.equals(tests.optJSONObject(i).optString("sampleBarcode"))) return bill;
            }
        }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity activity, int id) {
        // Throws NullPointerException when the screen has no view with the id, and
        // ClassCastException when it is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
