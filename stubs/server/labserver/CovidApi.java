/*
 * Part of the lab API stand-in server: the COVID-19 flow. Answers the lab's questionnaire
 * ("covidQuestionnaires" in seed.json) and its COVID-19 tests, stores the surveys the app posts,
 * looks up an LRR id, finds an order by the barcode its tests were billed with (RegistrationApi
 * keeps it as the bill test's "sampleBarcode") and receives its samples.
 *
 * "surveys": {surveyId, labId, patientId, householdId, survey (the posted JSON), submittedBy
 *   (labUserId), submittedAt ("yyyy-MM-dd HH:mm:ss")}
 * An order's samples are AccessionApi's "samples" of its bill; a sample whose id is not set yet
 * takes the barcode its tests were billed with.
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class CovidApi {
    private CovidApi() {
    }

    static void register(LabServer server) {
        Store store = server.store;

        // The lab's questionnaire: "sections" and one object per section with its "fields".
        server.register("androidCovidQuestionnaire/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject held = store.find("covidQuestionnaires", "labId", user.getInt("labId"));
            if (held == null) return LabServer.fail(404, "No questionnaire for this centre");
            JSONObject questionnaire = new JSONObject(held.toString());
            questionnaire.remove("labId");
            return questionnaire;
        });

        // The lab's COVID-19 tests with their prices.
        server.register("androidCovidTestList/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONArray list = new JSONArray();
            for (JSONObject t : store.where("tests", t -> t.optInt("labId") == user.optInt("labId")
                    && t.optString("testCategory").equals("COVID-19"))) {
                list.put(new JSONObject().put("testID", t.getInt("testId")).put("testName", t.optString("testName"))
                        .put("testAmount", t.opt("testAmount")).put("testCode", t.optString("testCode")));
            }
            return LabServer.ok().put("test_list", list);
        });

        // A survey of a registered patient (user_details_id). Answers are plain text: the app
        // reads "successfully" as success and compares the rest whole.
        server.register("androidCovidSurvey/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return "Invalid token";
            JSONObject survey;
            try {
                survey = new JSONObject(req.param("survey_json", ""));
            } catch (Exception e) {
                return "Survey is not valid";
            }
            int labId = user.getInt("labId");
            JSONObject patient = store.find("patients", "patientId", req.intParam("user_details_id", 0));
            if (patient == null || patient.optInt("labId") != labId) return "Patient not found";
            String household = survey.optString("household_id").trim();
            if (household.isEmpty()) return "Barcode is required";
            if (!store.where("surveys", s -> s.optInt("labId") == labId && s.optString("householdId").equals(household)).isEmpty()) {
                return "Duplicate barcode found";
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            store.add("surveys", "surveyId", new JSONObject().put("labId", labId).put("patientId", patient.getInt("patientId"))
                    .put("householdId", household).put("survey", survey).put("submittedBy", user.optInt("labUserId"))
                    .put("submittedAt", format.format(new Date())));
            return "Survey saved successfully";
        });

        // An LRR id is the barcode of a COVID-19 order of the lab: answers its patient.
        server.register("androidLrrLookup/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            String lrrId = req.param("lrr_id", "").trim();
            JSONObject bill = order(store, user, lrrId);
            if (bill == null || lrrId.isEmpty()) return LabServer.fail(404, "LRR id not found");
            JSONObject patient = store.find("patients", "patientId", bill.optInt("patientId"));
            return LabServer.ok().put("lrr", new JSONObject().put("lrrId", lrrId).put("billId", bill.getInt("billId"))
                    .put("fullName", bill.optString("patientName")).put("age", bill.optString("patientAge"))
                    .put("gender", bill.optString("patientGender"))
                    .put("mobile", patient == null ? "" : patient.optString("mobile")));
        });

        // An order by its barcode (or bill number): the patient and one row per test with its sample.
        server.register("androidCovidOrder/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            String number = req.param("orderNumber", "").trim();
            JSONObject bill = order(store, user, number);
            if (bill == null || number.isEmpty()) return LabServer.fail(404, "Order not found");
            JSONArray tests = new JSONArray();
            for (JSONObject sample : orderSamples(store, user, bill)) {
                JSONArray ids = sample.getJSONArray("reportIds");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject report = store.find("reports", "labReportId", ids.getInt(i));
                    tests.put(new JSONObject().put("billId", String.valueOf(bill.getInt("billId")))
                            .put("labReportId", report.getInt("labReportId")).put("testName", report.optString("testName"))
                            .put("sampleType", sample.optString("sampleType")).put("accessionNo", accessionNo(sample))
                            .put("autoSampleId", String.valueOf(sample.getInt("sampleId")))
                            .put("manualSampleId", sample.optString("manualSampleId")));
                }
            }
            return LabServer.ok().put("billId", bill.getInt("billId")).put("orderNumber", number)
                    .put("patientName", bill.optString("patientName")).put("age", bill.optString("patientAge"))
                    .put("gender", bill.optString("patientGender")).put("tests", tests);
        });

        // Receives a pending sample of the order with the accession number (the session token is
        // "authKey"); samples of one barcode are received one per request.
        server.register("androidCovidSampleReceive/", req -> {
            JSONObject user = store.user(req.param("authKey"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject bill = store.find("bills", "billId", req.intParam("billId", 0));
            if (bill == null || bill.optInt("labId") != user.optInt("labId")) return LabServer.fail(404, "Order not found");
            String accession = req.param("accession_no", "").trim();
            boolean known = false;
            for (JSONObject sample : orderSamples(store, user, bill)) {
                if (!accessionNo(sample).equals(accession)) continue;
                known = true;
                if (!sample.optString("status").equals("pending")) continue;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                sample.put("status", "accessed").put("manualSampleId", accessionNo(sample)).put("accessionDate", format.format(new Date()));
                return LabServer.ok().put("message", "Sample received");
            }
            return known ? LabServer.fail(403, "Sample already received") : LabServer.fail(404, "Sample not found");
        });
    }

    /** The lab's bill that has a test billed with the barcode, else the one with that number. */
    private static JSONObject order(Store store, JSONObject user, String number) throws Exception {
        for (JSONObject bill : store.where("bills", b -> b.optInt("labId") == user.optInt("labId"))) {
            JSONArray tests = bill.optJSONArray("tests");
            for (int i = 0; tests != null && i < tests.length(); i++) {
                if (tests.getJSONObject(i).optString("sampleBarcode").equals(number)) return bill;
            }
        }
        JSONObject bill = store.find("bills", "billId", number);
        return bill != null && bill.optInt("labId") == user.optInt("labId") ? bill : null;
    }

    /** The bill's samples; one without an id yet takes the barcode its tests were billed with. */
    private static List<JSONObject> orderSamples(Store store, JSONObject user, JSONObject bill) throws Exception {
        List<JSONObject> samples = new ArrayList<>();
        synchronized (store) {
            for (JSONObject sample : AccessionApi.samples(store, user)) {
                if (sample.optInt("billId") != bill.getInt("billId")) continue;
                if (sample.optString("manualSampleId").isEmpty()) {
                    JSONObject report = store.find("reports", "labReportId", sample.getJSONArray("reportIds").getInt(0));
                    JSONArray tests = bill.getJSONArray("tests");
                    for (int i = 0; i < tests.length(); i++) {
                        JSONObject test = tests.getJSONObject(i);
                        if (test.optInt("testId") == report.optInt("testId")) sample.put("manualSampleId", test.optString("sampleBarcode"));
                    }
                }
                samples.add(sample);
            }
        }
        return samples;
    }

    /** A sample's accession number: its barcode, or its own number while it has none. */
    private static String accessionNo(JSONObject sample) throws Exception {
        String manual = sample.optString("manualSampleId");
        return manual.isEmpty() ? String.valueOf(sample.getInt("sampleId")) : manual;
    }
}
