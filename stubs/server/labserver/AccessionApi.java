/*
 * Part of the lab API stand-in server: sample accession. The tests of a saved bill that take the
 * same kind of sample (the test's "sampleType" in seed.json) share one sample. Samples are made
 * from the bill's reports (ReportsApi) and kept in "samples": {sampleId, labId, billId, sampleType,
 * reportIds, status ("pending" until received, then "accessed"), manualSampleId, accessionType,
 * accessionDate (UTC "yyyy-MM-dd'T'HH:mm:ss'Z'", once received)}. The lists answer one row per
 * report of a sample ("labReportData"), in the shape the accession screens parse. The date range
 * the screens send is this machine's wall-clock time written with a "Z".
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Predicate;

public final class AccessionApi {
    private AccessionApi() {
    }

    static void register(LabServer server) {
        Store store = server.store;

        // Samples not received yet, of bills made within the range.
        server.register("androidSampleAccession/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            LocalDateTime from = local(req.param("fromDate")), to = local(req.param("toDate"));
            return rows(store, user, s -> s.optString("status").equals("pending")
                    && within(billTime(store, s), from, to));
        });

        // Samples received within the range.
        server.register("androidAccessedSampleList/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            LocalDateTime from = local(req.param("fromDate")), to = local(req.param("toDate"));
            return rows(store, user, s -> s.optString("status").equals("accessed")
                    && within(utcToLocal(s.optString("accessionDate")), from, to));
        });

        // Receives a sample: it leaves the pending list with its sample id (the one given, else the
        // barcode already set, else its own number).
        server.register("androidSampleReceive/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject sample = sample(store, user, req.intParam("sampleId", 0));
            if (sample == null) return LabServer.fail(404, "Sample not found");
            if (!sample.optString("status").equals("pending")) return LabServer.fail(403, "Sample already received");
            String manual = req.param("manualSampleId", "").trim();
            if (manual.isEmpty()) manual = sample.optString("manualSampleId");
            if (manual.isEmpty()) manual = String.valueOf(sample.getInt("sampleId"));
            sample.put("status", "accessed").put("manualSampleId", manual)
                    .put("accessionType", req.intParam("accessionType", 0)).put("accessionDate", nowUtc());
            return LabServer.ok().put("manualSampleID", manual);
        });

        // A scanned barcode becomes the sample's id; one already used by another sample of the lab
        // is refused.
        server.register("androidUpdateSampleId/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject sample = sample(store, user, req.intParam("sampleId", 0));
            if (sample == null) return LabServer.fail(404, "Sample not found");
            String manual = req.param("manualSampleId", "").trim();
            if (manual.isEmpty()) return LabServer.fail(400, "Sample id is required");
            for (JSONObject other : samples(store, user)) {
                if (other != sample && other.optString("manualSampleId").equals(manual)) {
                    return LabServer.fail(403, "Sample id already used");
                }
            }
            sample.put("manualSampleId", manual);
            return LabServer.ok();
        });

        // A file uploaded before (its path) is attached to the bill.
        server.register("androidAttachFileToBill/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject bill = store.find("bills", "billId", req.intParam("billId", 0));
            if (bill == null || bill.optInt("labId") != user.optInt("labId")) return LabServer.fail(404, "Bill not found");
            String url = req.param("url", "").trim();
            if (url.isEmpty()) return LabServer.fail(400, "File is required");
            if (!bill.has("files")) bill.put("files", new JSONArray());
            bill.getJSONArray("files").put(url);
            // the attach screens read the outcome from "status"
            return LabServer.ok().put("status", 200);
        });
    }

    /** The lab's samples, after making the samples of reports that have none yet. */
    static List<JSONObject> samples(Store store, JSONObject user) throws Exception {
        synchronized (store) {
            for (JSONObject report : ReportsApi.labReports(store, user)) {
                int reportId = report.getInt("labReportId");
                boolean held = false;
                for (JSONObject s : store.where("samples", s -> s.optInt("billId") == report.optInt("billId"))) {
                    JSONArray ids = s.getJSONArray("reportIds");
                    for (int i = 0; i < ids.length(); i++) held |= ids.getInt(i) == reportId;
                }
                if (held) continue;
                JSONObject test = store.find("tests", "testId", report.optInt("testId"));
                String type = test == null ? "" : test.optString("sampleType");
                JSONObject sample = null;
                for (JSONObject s : store.where("samples", s -> s.optInt("billId") == report.optInt("billId")
                        && s.optString("sampleType").equals(type) && s.optString("status").equals("pending"))) {
                    sample = s;
                }
                if (sample == null) {
                    sample = new JSONObject().put("labId", report.optInt("labId")).put("billId", report.optInt("billId"))
                            .put("sampleType", type).put("reportIds", new JSONArray()).put("status", "pending")
                            .put("manualSampleId", "").put("accessionType", 0);
                    store.add("samples", "sampleId", sample);
                }
                sample.getJSONArray("reportIds").put(reportId);
            }
            return store.where("samples", s -> s.optInt("labId") == user.optInt("labId"));
        }
    }

    private static JSONObject sample(Store store, JSONObject user, int id) throws Exception {
        for (JSONObject s : samples(store, user)) if (s.getInt("sampleId") == id) return s;
        return null;
    }

    /** One row per report of the chosen samples. */
    private static JSONObject rows(Store store, JSONObject user, Predicate<JSONObject> choose) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject s : samples(store, user)) {
            if (!choose.test(s)) continue;
            JSONObject bill = store.find("bills", "billId", s.getInt("billId"));
            JSONObject patient = store.find("patients", "patientId", bill.optInt("patientId"));
            int age;
            try {
                age = Integer.parseInt(bill.optString("patientAge").trim());
            } catch (NumberFormatException e) {
                age = 0;
            }
            JSONObject type = new JSONObject().put("type", s.optString("sampleType"));
            JSONArray ids = s.getJSONArray("reportIds");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject report = store.find("reports", "labReportId", ids.getInt(i));
                rows.put(new JSONObject().put("labReportId", report.getInt("labReportId"))
                        .put("autoSampleID", s.getInt("sampleId")).put("manualSampleID", s.optString("manualSampleId"))
                        .put("accessionDate", s.optString("accessionDate", bill.optString("createdAt")))
                        .put("comments", bill.optString("comment"))
                        .put("userDetailsId", new JSONObject().put("fullName", bill.optString("patientName"))
                                .put("sex", bill.optString("patientGender")).put("age", age)
                                .put("designation", patient == null ? "" : patient.optString("designation")))
                        .put("billId", new JSONObject().put("Id", bill.getInt("billId")).put("labBillId", bill.getInt("billId")))
                        .put("collectedSampleId", new JSONObject().put("toBatchProcessing", 0).put("sampleForId", type))
                        .put("reportID", new JSONObject().put("sampleId", type).put("testName", report.optString("testName"))
                                .put("isOutsourceTest", 0).put("testID", report.getInt("testId"))));
            }
        }
        return LabServer.ok().put("labReportData", rows);
    }

    private static LocalDateTime billTime(Store store, JSONObject sample) {
        JSONObject bill = store.find("bills", "billId", sample.optInt("billId"));
        return bill == null ? null : utcToLocal(bill.optString("createdAt"));
    }

    private static boolean within(LocalDateTime when, LocalDateTime from, LocalDateTime to) {
        return when != null && (from == null || !when.isBefore(from)) && (to == null || !when.isAfter(to));
    }

    /** A wall-clock time the app wrote as "yyyy-MM-dd'T'HH:mm:ss'Z'". */
    private static LocalDateTime local(String text) {
        try {
            return LocalDateTime.parse(text.trim(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"));
        } catch (Exception e) {
            return null;
        }
    }

    private static LocalDateTime utcToLocal(String utc) {
        try {
            return LocalDateTime.ofInstant(Instant.parse(utc.trim()), ZoneId.systemDefault());
        } catch (Exception e) {
            return null;
        }
    }

    private static String nowUtc() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
