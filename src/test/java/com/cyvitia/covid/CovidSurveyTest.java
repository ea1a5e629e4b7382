/*
 * End-to-end tests of a survey. They cover the registration checks, the country picker, patients
 * suggested by mobile number, the questionnaire's required answers, the photo upload, offline
 * loading and submission. Submission registers the patient, sends the survey and bills the test.
 * When a step fails, the whole survey is kept encoded in the local database with its failed_step:
 * 0 for the registration, 1 for the survey, 2 for the bill. Kept surveys are sent later by a newly
 * opened COVID-19 screen, or by an open questionnaire on a connectivity broadcast. kept() writes
 * such rows directly, and the tests read the outcome from the server store and from
 * db().getSurveyDumpsJson().
 */
package com.cyvitia.covid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvitia.CovidQuestionnaire;
import com.cyvitia.CovidRegistration;
import com.cyvitia.R;
import com.cyvitia.covid19.Covid19;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.barcode.ui.ImagePreviewDialog;
import app.util.ApiClient;
import app.util.AppUtils;

/** A survey: registration, the questionnaire, its submission and the surveys kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class CovidSurveyTest extends Covid {

    @Test
    public void surveyRegistersThePatientStoresTheSurveyAndBillsTheTest() throws Exception {
        CovidQuestionnaire q = questionnaire();
        // Two sections and the RT-PCR test load first, and Next stays disabled until the form is
        // filled.
        assertEquals(2, q.sections.size());
        assertEquals("COVID-19 RT-PCR", q.tests.get(0).sampleName);
        assertFalse(q.nextButton.isEnabled());

        fill(q, "HH-1001");
        assertTrue(q.nextButton.isEnabled());
        submit(q);
        waitUntil(() -> "Survey Complete".equals(toast()));

        // The bill is found by the barcode typed as sample id; its total of 500 is the one RT-PCR
        // test that fill ticks.
        JSONObject bill = billWithBarcode("HH-1001");
        assertEquals("CREDIT", bill.getString("paymentMode"));
        assertEquals(500, bill.getInt("billTotal"));
        assertEquals(1, bill.getJSONArray("tests").length());
        JSONObject patient = server.store.find("patients", "patientId", bill.getInt("patientId"));
        assertEquals("Rahul Verma", patient.getString("fullName"));
        // The designation Mr. follows from the male choice made in registration().
        assertEquals("Mr.", patient.getString("designation"));
        assertEquals("9876543210", patient.getString("mobile"));
        JSONObject survey = server.store.find("surveys", "householdId", "HH-1001").getJSONObject("survey");
        // The survey and the bill carry the same patientId, the patient registered by this
        // submission.
        assertEquals(bill.getInt("patientId"), server.store.find("surveys", "householdId", "HH-1001").getInt("patientId"));
        assertEquals("No", survey.getString("fever"));
        // Ticked symptoms are joined with a leading "|", so Cough alone gives "|Cough".
        assertEquals("|Cough", survey.getString("other_symptoms"));
        // Ward, area and camp come from the ward 2, slum and camp choices that fill makes.
        assertEquals("Ward 2", survey.getString("ward"));
        assertEquals("Slum", survey.getString("area"));
        assertEquals("Camp 4", survey.getString("camp"));
        assertEquals("No", survey.getString("is_health_worker"));
        assertEquals("Yes", survey.getString("is_consent_form_available"));
        // A successful submission leaves no survey kept on the device.
        assertEquals(0, db().getSurveyDumpsJson().length());

        // the COVID-19 screen follows once the toast had its time
        idleFor(600);
        // isFinishing shows that the questionnaire also closed itself after starting the COVID-19
        // screen.
        assertEquals(Covid19.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
        assertTrue(q.isFinishing());
    }

    @Test
    public void registrationChecksItsFieldsAndHandsThemOn() throws Exception {
        CovidRegistration r = registration(openCovid());
        // A five-digit mobile fails the general all-details check, before age and email are looked
        // at.
        r.mobileNumber.setText("98765");
        r.nextButton.performClick();
        assertEquals("Please enter all details", toast());
        r.mobileNumber.setText("9876543210");
        // 126 is refused and 125 is accepted, so the upper bound is inclusive.
        r.ageInput.setText("126");
        r.nextButton.performClick();
        assertEquals("Age should be between 1 & 125 Years", toast());
        r.ageInput.setText("125");
        // The email is optional but checked when given; this one has no domain.
        r.emailInput.setText("rahul@");
        r.nextButton.performClick();
        assertEquals("Please enter valid email address", toast());
        // None of the refused attempts started a screen.
        assertNull(shadowOf(r).getNextStartedActivity());

        // An empty email passes.
        r.emailInput.setText("");
        r.findViewById(R.id.female).performClick();
        r.nextButton.performClick();
        Intent next = shadowOf(r).getNextStartedActivity();
        assertEquals(CovidQuestionnaire.class.getName(), next.getComponent().getClassName());
        // The female choice gives Ms.; the dial code is handed on without a plus sign, and the
        // consent Yes comes from registration().
        assertEquals("Ms.", next.getStringExtra("designation"));
        assertEquals("91", next.getStringExtra("countryCode"));
        assertEquals("125", next.getStringExtra("age"));
        assertEquals("Yes", next.getStringExtra("consent_form"));
    }

    @Test
    public void countryPickerNarrowsByTheSearchAndSetsTheDialCode() throws Exception {
        CovidRegistration r = registration(openCovid());
        r.changeCountryCode.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.searchView)).setText("kingdom");
        // The search narrows the list to one country; clicking it sets the dial code on the form
        // and closes the picker.
        ListView list = picker.findViewById(R.id.mListCountry);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("+44", r.countryCodeText.getText().toString());
        assertFalse(picker.isShowing());
    }

    @Test
    public void aKnownPatientIsSuggestedByMobileAndFillsTheForm() throws Exception {
        // A patient with a mobile number is registered on the server first, so the search has one
        // to suggest.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token());
        params.put("data", new JSONObject().put("fullName", "Sara Khan").put("gender", "Female").put("age", "27")
                .put("designation", "Mrs.").put("mobile", "9812300000").toString());
        new ApiClient().post(AppUtils.BILL_POST_URL, params);

        CovidRegistration r = registration(openCovid());
        // A five-digit prefix is typed, and the wait lasts until the suggestions adapter exists.
        r.mobileNumber.setText("98123");
        waitUntil(() -> r.searchAdapter != null);
        assertEquals(1, r.suggestions.size());
        // The suggestions adapter is put in a new ListView so that the field's item listener can
        // be called directly with position 0, as a dropdown tap would.
        ListView shown = new ListView(r);
        shown.setAdapter(r.searchAdapter);
        r.mobileNumber.getOnItemClickListener().onItemClick(shown, null, 0, 0);
        assertEquals("Sara Khan", r.patientName.getText().toString());
        assertEquals("27", r.ageInput.getText().toString());
        // The choice fills the name, age, gender button and designation of the stored patient.
        assertEquals(R.id.female, r.genderGroup.getCheckedRadioButtonId());
        assertEquals("Mrs.", r.designation);
    }

    @Test
    public void questionnaireAsksForWhatItsAnswersRequire() throws Exception {
        CovidQuestionnaire q = questionnaire();
        fill(q, "HH-2001");

        // days of fever are asked once the fever is "Yes", within their range
        pick(field(q, 1, 0), "Yes");
        // With fever Yes and its days empty, Next toasts instead of asking to confirm.
        q.nextButton.performClick();
        assertEquals("Please complete all sections", toast());
        EditText days = field(q, 1, 1).findViewById(R.id.field_input);
        // The field clamps 45 to 30 at once and toasts, so the stored answer later reads "30".
        days.setText("45");
        assertEquals("30", days.getText().toString());
        assertEquals("Value greater that 30 is not allowed", toast());

        // a health care worker also gives a profession and a ward of residence
        q.findViewById(R.id.hcw).performClick();
        // The health worker choice shows its layout, and a profession and a ward are then
        // required.
        assertEquals(View.VISIBLE, q.hcwLayout.getVisibility());
        q.nextButton.performClick();
        assertEquals("Please complete all sections", toast());
        // Spinner position 1 gives the profession code DR; idle lets the selection listener run.
        q.professionSpinner.setSelection(1);
        idle();
        q.hcwWard.setText("Ward 9");
        q.nextButton.performClick();
        // With every required answer given, the confirmation dialog opens and the answers hold the
        // days, the profession and the health worker Yes.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("30", q.answers.getString("fever_days"));
        assertEquals("DR", q.answers.getString("profession"));
        assertEquals("Yes", q.answers.getString("is_health_worker"));

        // no test chosen: nothing can be sent
        ((android.widget.CompoundButton) row(q.testsList, 0).findViewById(R.id.test_name)).performClick();
        // Clicking the ticked test again unticks it; with no test chosen, Next is disabled.
        assertFalse(q.nextButton.isEnabled());
    }

    @Test
    public void lrrIdIsAcceptedOnlyWhenTheServerKnowsIt() throws Exception {
        // The order gives the server a known id for the lookup.
        order("HH-6001");
        CovidQuestionnaire q = questionnaire();
        // A Yes on the first contact field shows the id field as the second field.
        pick(field(q, 0, 0), "Yes");
        View lookup = field(q, 0, 1);
        ((EditText) lookup.findViewById(R.id.field_input)).setText("HH-0000");
        lookup.findViewById(R.id.field_lookup).performClick();
        waitUntil(() -> "LRR id not found".equals(toast()));
        // An unknown id leaves contact_lrr_id empty.
        assertEquals("", q.adapter.symptomsJson.getString("contact_lrr_id"));

        ((EditText) lookup.findViewById(R.id.field_input)).setText("HH-6001");
        lookup.findViewById(R.id.field_lookup).performClick();
        waitUntil(() -> "HH-6001".equals(q.adapter.symptomsJson.optString("contact_lrr_id")));
        // A known id shows its patient as name (age / gender).
        assertEquals("Meera Shah (31 / Female)", ((TextView) lookup.findViewById(R.id.field_lookup_result)).getText().toString());
    }

    @Test
    public void photoIsUploadedAndShownWithTheQuestionnaire() throws Exception {
        CovidQuestionnaire q = questionnaire();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        q.attachFileButton.performClick();
        Intent picker = shadowOf(q).getNextStartedActivity();
        assertNotNull(picker);
        shadowOf(q).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof ImagePreviewDialog);
        preview.findViewById(R.id.upload_image_preview).performClick();
        // pendingTag is set once the upload answered; it must equal the filePath of the first
        // upload the server stored.
        waitUntil(() -> q.pendingTag != null);
        assertEquals("Reattach File", q.attachFileButton.getText().toString());
        assertEquals(View.VISIBLE, q.attachedImage.getVisibility());
        assertEquals(q.pendingTag, server.store.list("uploads").get(0).getString("filePath"));
    }

    @Test
    public void offlineTheQuestionnaireIsBuiltFromTheLastOneLoaded() throws Exception {
        // The first questionnaire loads online, which gives the device a copy to build from later.
        CovidRegistration r = registration(openCovid());
        r.nextButton.performClick();
        CovidQuestionnaire online = follow(r);
        waitUntil(() -> online.adapter != null && online.testsAdapter != null);

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The request count is taken so the offline visit can be shown to send nothing.
        int requests = server.requests().size();
        // The registration screen is still open, so its Next is clicked again.
        r.nextButton.performClick();
        CovidQuestionnaire offline = follow(r);
        // The offline questionnaire has the same two sections and two tests without a new request.
        assertEquals(2, offline.sections.size());
        assertEquals(2, offline.tests.size());
        assertNotNull(offline.adapter);
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void failedRegistrationIsKeptOnTheDeviceAndSentFromTheCovidScreen() throws Exception {
        CovidQuestionnaire q = questionnaire();
        fill(q, "HH-3001");
        // The registration URL is pointed at an unreachable local port so the submission fails at
        // step 0; finally restores it even if a wait times out, so later tests see the real URL.
        String url = AppUtils.BILL_POST_URL;
        AppUtils.BILL_POST_URL = "https://localhost:1/";
        try {
            submit(q);
            waitUntil(() -> "Saving Survey Locally".equals(toast()));
            // one kept survey per barcode
            submit(q);
            // showedToast looks through every toast shown, since more may have followed this one.
            waitUntil(() -> ShadowToast.showedToast("Survey already exists"));
        } finally {
            AppUtils.BILL_POST_URL = url;
        }
        JSONArray dumps = db().getSurveyDumpsJson();
        assertEquals(1, dumps.length());
        // One row for the barcode, failed at step 0.
        assertEquals(0, dumps.getJSONObject(0).getInt("failed_step"));
        // The survey_dump column holds AppUtils-encoded JSON with registration and survey_dump
        // parts.
        JSONObject kept = new JSONObject(AppUtils.decode(dumps.getJSONObject(0).getString("survey_dump")));
        assertEquals("Rahul Verma", kept.getJSONObject("registration").getString("fullName"));
        assertEquals("HH-3001", kept.getJSONObject("survey_dump").getString("household_id"));
        // Nothing reached the server.
        assertNull(billWithBarcode("HH-3001"));

        // A new COVID-19 screen sends the kept row; afterwards the bill and the survey point to
        // the same new patient.
        reopenCovid();
        waitUntil(() -> db().getSurveyDumpsJson().length() == 0);
        JSONObject bill = billWithBarcode("HH-3001");
        assertEquals("Rahul Verma", bill.getString("patientName"));
        assertEquals(bill.getInt("patientId"), server.store.find("surveys", "householdId", "HH-3001").getInt("patientId"));
    }

    /** A survey kept after failing at the step, in the form the questionnaire keeps it. */
    static void kept(String barcode, int step) throws Exception {
        // At step 0 the patientId stays 0, as no patient exists yet; from step 1 a patient is
        // registered first so the later steps have a real id.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token());
        JSONObject registration = new JSONObject().put("fullName", "Kept " + barcode).put("gender", "Male").put("age", "50")
                .put("mobile", "9800011111");
        params.put("data", registration.toString());
        int patientId = step == 0 ? 0 : new JSONObject(new ApiClient().post(AppUtils.BILL_POST_URL, params)).getInt("patientId");
        registration.put("patientId", patientId);
        JSONObject billing = new JSONObject().put("fullName", "Kept " + barcode).put("patientId", patientId)
                .put("paymentMode", "CREDIT").put("advanceAmount", "0").put("billTotal", 400)
                .put("testList", new JSONArray().put(new JSONObject().put("testID", 8).put("testName", "COVID-19 Antibody IgG")
                        .put("testQuantity", 1).put("testAmount", "400").put("sample_id", barcode)));
        // The survey holds only the household id and one answer.
        JSONObject survey = new JSONObject().put("household_id", barcode).put("fever", "No");
        JSONObject dump = new JSONObject().put("registration", registration).put("survey_dump", survey).put("billing", billing);
        // The row is encoded as the questionnaire keeps it, with its failed step and barcode.
        db().insertSurveyDump(AppUtils.encode(dump.toString()), step, barcode);
    }

    @Test
    public void covidScreenSendsSurveysKeptAfterTheSurveyOrTheBillFailed() throws Exception {
        // The screen is opened before the rows are written, so reopenCovid is the visit that sends
        // them.
        openCovid();
        kept("HH-4001", 1);
        kept("HH-4002", 2);
        reopenCovid();
        waitUntil(() -> db().getSurveyDumpsJson().length() == 0);
        // The step 1 row gets its survey sent, and both rows get their bills.
        assertNotNull(server.store.find("surveys", "householdId", "HH-4001"));
        assertNotNull(billWithBarcode("HH-4001"));
        assertNotNull(billWithBarcode("HH-4002"));
    }

    @Test
    public void questionnaireSendsKeptSurveysWhenTheNetworkComesBack() throws Exception {
        CovidQuestionnaire q = questionnaire();
        // Steps 0, 1 and 2 are kept while the questionnaire is open.
        kept("HH-5001", 0);
        kept("HH-5002", 1);
        kept("HH-5003", 2);
        // The connectivity broadcast makes the open questionnaire send all three rows; for step 0
        // this includes registering the patient.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> db().getSurveyDumpsJson().length() == 0);
        for (String barcode : new String[]{"HH-5001", "HH-5002", "HH-5003"}) {
            assertNotNull(barcode, billWithBarcode(barcode));
        }
        assertEquals("Kept HH-5001", billWithBarcode("HH-5001").getString("patientName"));
        assertNotNull(server.store.find("surveys", "householdId", "HH-5001"));
        assertNotNull(server.store.find("surveys", "householdId", "HH-5002"));
        // Sending does not close the questionnaire.
        assertFalse(q.isFinishing());
    }

    @Test
    public void duplicateBarcodeIsShownAndTheSurveyNotKept() throws Exception {
        // A survey with the barcode already on the server makes the submission be refused.
        server.store.add("surveys", "surveyId", new JSONObject().put("labId", 1).put("householdId", "HH-9001"));
        CovidQuestionnaire q = questionnaire();
        fill(q, "HH-9001");
        submit(q);
        waitUntil(() -> "Duplicate barcode found".equals(toast()));
        // idle lets pending work end before checking that nothing was kept and no bill made.
        idle();
        assertEquals(0, db().getSurveyDumpsJson().length());
        assertNull(billWithBarcode("HH-9001"));
    }
}
