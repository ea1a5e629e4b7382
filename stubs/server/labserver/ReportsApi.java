/*
 * Part of the lab API stand-in server: lab reports. Every test of a saved bill ("bills", see
 * RegistrationApi) gets one report in "reports", with one value per parameter of the test's
 * format ("reportFormats" in seed.json). The server answers report lists by patient and by date,
 * one report with its values and format, stores entered values, approval (isSigned) and dispatch
 * (isSynced), and makes the report's PDF from the stored values.
 *
 * "reports": {labReportId, labId, billId, patientId, testId, testName, reportDate, sampleDate
 *   (UTC "yyyy-MM-dd'T'HH:mm:ss'Z'"), autoSampleID, isSigned, isSynced, lastUpdated,
 *   values: [{formatId, index, value, highlight}]}
 * A report is complete when every parameter that is neither optional nor a graph has a value.
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class ReportsApi {
    private ReportsApi() {
    }

    static void register(LabServer server) {
        Store store = server.store;

        // All reports of one patient: ?token&id=patientId.
        server.register("androidDoctorPatientTestList/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            int patientId = req.intParam("id", -1);
            JSONArray list = new JSONArray();
            for (JSONObject r : labReports(store, user)) {
                if (r.optInt("patientId") == patientId) list.put(entry(store, r));
            }
            return LabServer.ok().put("labReportList", list);
        });

        // The lab's reports made between fromDate and toDate (UTC instants), for the dashboard lists.
        server.register("androidDashboardBillList/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            String from = req.param("fromDate", "");
            String to = req.param("toDate", "");
            JSONArray list = new JSONArray();
            for (JSONObject r : labReports(store, user)) {
                String date = r.optString("reportDate");
                if ((from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)) {
                    list.put(entry(store, r));
                }
            }
            return LabServer.ok().put("labReportList", list);
        });

        // One report: its values, its data (patient, bill, test) and its format.
        server.register("androidDoctorReportView/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject report = report(store, user, req.param("labReportId"));
            if (report == null) return LabServer.fail(404, "No such report");
            JSONArray values = new JSONArray();
            JSONArray formats = new JSONArray();
            int order = 0;
            for (JSONObject f : formats(store, report.getInt("testId"))) {
                JSONObject v = value(report, f.getInt("index"));
                order++;
                values.put(new JSONObject().put("reportForId", f.getInt("formatId")).put("order", order)
                        .put("index", f.getInt("index")).put("highlight", v.optInt("highlight"))
                        .put("value", f.optInt("isGraph") == 1 ? trend(store, report, f) : v.optString("value")));
                formats.put(format(f, order));
            }
            return LabServer.ok().put("reportValues", values).put("labReportData", entry(store, report))
                    .put("reportFormat", formats);
        });

        // Stores one entered value (token, labReportId, index, value, isHighLight); the report then
        // needs approval again.
        server.register("androidDoctorReportViewUpdate/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject report = report(store, user, req.param("labReportId"));
            if (report == null) return LabServer.fail(404, "No such report");
            if (report.optInt("isSynced") == 1) return LabServer.fail(400, "The report is already dispatched");
            JSONObject v = value(report, req.intParam("index", -1));
            if (!v.has("formatId")) return LabServer.fail(400, "No such value");
            synchronized (store) {
                v.put("value", req.param("value", "").trim()).put("highlight", req.intParam("isHighLight", 0));
                report.put("isSigned", 0).put("lastUpdated", now());
            }
            return LabServer.ok();
        });

        // Approval: only a complete report can be signed.
        server.register("androidDoctorReportApproved/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject report = report(store, user, req.param("labReportId"));
            if (report == null) return LabServer.fail(404, "No such report");
            if (!complete(store, report)) return LabServer.fail(400, "The report is incomplete");
            report.put("isSigned", 1).put("lastUpdated", now());
            return LabServer.ok();
        });

        // Dispatch of one approved report.
        server.register("androidDoctorReportSubmitted/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject report = report(store, user, req.param("labReportId"));
            if (report == null) return LabServer.fail(404, "No such report");
            if (report.optInt("isSigned") != 1) return LabServer.fail(400, "The report is not approved");
            report.put("isSynced", 1).put("lastUpdated", now());
            return LabServer.ok();
        });

        // Dispatch of every approved report of the lab; answers how many were dispatched.
        server.register("submitAllReportsAndroid/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            int count = 0;
            for (JSONObject r : labReports(store, user)) {
                if (r.optInt("isSigned") == 1 && r.optInt("isSynced") == 0) {
                    r.put("isSynced", 1).put("lastUpdated", now());
                    count++;
                }
            }
            return LabServer.ok().put("submitted", count);
        });

        // The report as a PDF, with the lab's header unless headerFlag is 0.
        server.register("androidDoctorReportPDF/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject report = report(store, user, req.param("labReportId"));
            if (report == null) return LabServer.fail(404, "No such report");
            return pdf(store, report, req.intParam("headerFlag", 1) != 0);
        });

        // A report was opened: its notifications count as read.
        server.register("readNotifiedTestAndroid/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            String id = req.param("labReportId", "");
            for (JSONObject n : store.list("notifications")) {
                if (String.valueOf(n.opt("labReportId")).equals(id)) n.put("readStatus", 1);
            }
            return LabServer.ok();
        });
    }

    /** The session lab's reports, after making the reports of bills saved since the last call. */
    static List<JSONObject> labReports(Store store, JSONObject user) throws Exception {
        synchronized (store) {
            for (JSONObject bill : store.list("bills")) {
                if (store.find("reports", "billId", bill.getInt("billId")) != null) continue;
                JSONArray tests = bill.optJSONArray("tests");
                for (int i = 0; tests != null && i < tests.length(); i++) {
                    JSONObject test = tests.getJSONObject(i);
                    JSONArray values = new JSONArray();
                    for (JSONObject f : formats(store, test.getInt("testId"))) {
                        values.put(new JSONObject().put("formatId", f.getInt("formatId")).put("index", f.getInt("index"))
                                .put("value", "").put("highlight", 0));
                    }
                    JSONObject report = new JSONObject().put("labId", bill.getInt("labId")).put("billId", bill.getInt("billId"))
                            .put("patientId", bill.optInt("patientId")).put("testId", test.getInt("testId"))
                            .put("testName", test.optString("testName")).put("reportDate", bill.optString("createdAt"))
                            .put("sampleDate", bill.optString("createdAt")).put("isSigned", 0).put("isSynced", 0)
                            .put("lastUpdated", bill.optString("createdAt")).put("values", values);
                    int id = store.add("reports", "labReportId", report);
                    report.put("autoSampleID", bill.getInt("labId") + "-" + bill.getInt("billId") + "-" + (i + 1))
                            .put("labReportIndex", String.valueOf(id));
                }
            }
        }
        return store.where("reports", r -> r.optInt("labId") == user.optInt("labId"));
    }

    private static JSONObject report(Store store, JSONObject user, String id) throws Exception {
        for (JSONObject r : labReports(store, user)) {
            if (String.valueOf(r.opt("labReportId")).equals(id == null ? "" : id.trim())) return r;
        }
        return null;
    }

    /** The parameters of a test, in index order. */
    static List<JSONObject> formats(Store store, int testId) {
        List<JSONObject> list = store.where("reportFormats", f -> f.optInt("testId") == testId);
        list.sort((a, b) -> Integer.compare(a.optInt("index"), b.optInt("index")));
        return list;
    }

    private static JSONObject value(JSONObject report, int index) throws Exception {
        JSONArray values = report.getJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            if (values.getJSONObject(i).optInt("index") == index) return values.getJSONObject(i);
        }
        return new JSONObject();
    }

    static boolean complete(Store store, JSONObject report) throws Exception {
        for (JSONObject f : formats(store, report.getInt("testId"))) {
            if (f.optInt("isGraph") == 1 || f.optInt("optionalField") == 1) continue;
            if (value(report, f.getInt("index")).optString("value").isEmpty()) return false;
        }
        return true;
    }

    private static boolean partlyFilled(Store store, JSONObject report) throws Exception {
        for (JSONObject f : formats(store, report.getInt("testId"))) {
            if (f.optInt("isGraph") != 1 && !value(report, f.getInt("index")).optString("value").isEmpty()) {
                return !complete(store, report);
            }
        }
        return false;
    }

    /** A report as the lists and the report view read it. */
    private static JSONObject entry(Store store, JSONObject r) throws Exception {
        JSONObject bill = store.find("bills", "billId", r.getInt("billId"));
        JSONObject patient = store.find("patients", "patientId", r.optInt("patientId"));
        JSONObject test = store.find("tests", "testId", r.getInt("testId"));
        int critical = 0;
        JSONArray values = r.getJSONArray("values");
        for (int i = 0; i < values.length(); i++) critical += values.getJSONObject(i).optInt("highlight");
        int patientId = r.optInt("patientId");
        String years = bill.optString("patientAge").replaceAll("[^0-9]", "");
        String mobile = patient != null ? patient.optString("mobile") : bill.optString("patientMobile");
        JSONObject user = new JSONObject().put("id", patientId).put("fullName", bill.optString("patientName"))
                .put("age", bill.optString("patientAge")).put("sex", bill.optString("patientGender"))
                .put("labUserId", patientId).put("labPatientId", String.valueOf(patientId))
                .put("patientType", patient != null ? patient.optString("patientType") : "")
                .put("contact", mobile).put("designation", patient != null ? patient.optString("designation") : "");
        double due = bill.optDouble("dueAmount", 0);
        JSONObject billId = new JSONObject().put("Id", bill.getInt("billId")).put("billAdvance", (long) bill.optDouble("amountPaid", 0))
                .put("billTotalAmount", (long) bill.optDouble("billTotal", 0)).put("billReferal", bill.optString("referralName"))
                .put("isComplete", due <= 0 ? 1 : 0);
        JSONObject reportId = new JSONObject().put("testID", r.getInt("testId")).put("testName", r.optString("testName"))
                .put("ageFlag", 0).put("targetTat", test != null && test.has("targetTat") ? test.get("targetTat") : JSONObject.NULL);
        boolean done = complete(store, r);
        // The sample accession stored for this report, if any: whether it was received, and its id.
        JSONObject sample = null;
        for (JSONObject s : store.where("samples", s -> s.optInt("billId") == r.optInt("billId"))) {
            JSONArray ids = s.getJSONArray("reportIds");
            for (int i = 0; i < ids.length(); i++) if (ids.getInt(i) == r.getInt("labReportId")) sample = s;
        }
        return new JSONObject().put("labReportId", r.getInt("labReportId")).put("labId", r.getInt("labId"))
                .put("reportFormatId", String.valueOf(r.getInt("testId"))).put("autoSampleID", r.optString("autoSampleID"))
                .put("manualSampleID", sample == null ? "" : sample.optString("manualSampleId")).put("reportDate", r.optString("reportDate")).put("sampleDate", r.optString("sampleDate"))
                .put("totalTests", String.valueOf(formats(store, r.getInt("testId")).size()))
                .put("completedTests", done ? 1 : 0).put("isProfile", test != null ? test.optInt("isProfile") : 0)
                .put("isSynced", r.optInt("isSynced")).put("isSigned", r.optInt("isSigned")).put("partialSigned", 0)
                .put("isApproved", r.optInt("isSigned")).put("isPartialFill", partlyFilled(store, r) ? 1 : 0)
                .put("submissionId", "").put("labReportIndex", r.optString("labReportIndex"))
                .put("age", String.valueOf(years.isEmpty() ? 0 : Integer.parseInt(years) * 365))
                .put("labUserId", String.valueOf(patientId)).put("lastUpdated", r.optString("lastUpdated"))
                .put("reviewCounter", "0").put("criticalValues", critical).put("sampleCollected", sample == null || sample.optString("status").equals("accessed") ? 1 : 0)
                .put("sampleRedrawFlag", 0).put("userDetailsId", user).put("billId", billId).put("reportID", reportId);
    }

    /** A parameter in the shape of the app's report format, with the defaults seed.json leaves out. */
    private static JSONObject format(JSONObject f, int order) throws Exception {
        JSONObject out = new JSONObject().put("id", f.getInt("formatId")).put("reportFormatforId", JSONObject.NULL)
                .put("order", order).put("index", f.getInt("index")).put("testName", f.optString("testName"))
                .put("testUnit", f.optString("testUnit", "-")).put("defaultDescription", f.optString("defaultDescription", ""))
                .put("graphId", f.optString("graphId", "")).put("lastUpdated", "");
        for (String bound : new String[]{"lowerBoundMale", "upperBoundMale", "lowerBoundFemale", "upperBoundFemale", "otherMale", "otherFemale"}) {
            out.put(bound, f.optString(bound, "-"));
        }
        for (String flag : new String[]{"fileInput", "descriptionFlag", "smsFlag", "emailFlag", "styleFlag", "otherFlag", "isImage",
                "isGraph", "highlightFlag", "underlineFlag", "optionalField", "listField", "ageRangeFlag", "isInterpretation", "isDisable"}) {
            out.put(flag, f.optInt(flag, 0));
        }
        return out;
    }

    /**
     * A trend parameter's value: [[n, value]] of the parameter it charts (graphId is that
     * parameter's index) over the patient's reports of the same test, oldest first, numeric values only.
     */
    private static String trend(Store store, JSONObject report, JSONObject f) throws Exception {
        int charted = Integer.parseInt(f.optString("graphId", "0").trim());
        List<JSONObject> same = store.where("reports", r -> r.optInt("patientId") == report.optInt("patientId")
                && r.optInt("testId") == report.optInt("testId"));
        same.sort((a, b) -> a.optString("reportDate").compareTo(b.optString("reportDate")));
        JSONArray points = new JSONArray();
        for (JSONObject r : same) {
            String v = value(r, charted).optString("value");
            try {
                points.put(new JSONArray().put(String.valueOf(points.length() + 1)).put((int) Double.parseDouble(v)));
            } catch (NumberFormatException e) {
                // no number entered in this report
            }
        }
        return points.toString();
    }

    /** A one-page PDF of the report's stored values. */
    static byte[] pdf(Store store, JSONObject report, boolean header) throws Exception {
        JSONObject data = entry(store, report);
        JSONObject patient = data.getJSONObject("userDetailsId");
        List<String> lines = new ArrayList<>();
        if (header) {
            JSONObject lab = store.find("labs", "labId", report.getInt("labId"));
            lines.add(lab.optString("labName"));
            lines.add(lab.optString("labAddress") + "  " + lab.optString("labContact"));
            lines.add("");
        }
        lines.add("Patient: " + patient.optString("fullName") + "   " + patient.optString("age") + " / " + patient.optString("sex"));
        lines.add("Referred by: " + data.getJSONObject("billId").optString("billReferal"));
        lines.add("Report ID: " + data.optString("labReportIndex") + "   Sample ID: " + data.optString("autoSampleID"));
        lines.add("Test: " + report.optString("testName"));
        lines.add("");
        for (JSONObject f : formats(store, report.getInt("testId"))) {
            if (f.optInt("isGraph") == 1) continue;
            JSONObject v = value(report, f.getInt("index"));
            String sex = patient.optString("sex").equalsIgnoreCase("Female") ? "Female" : "Male";
            String range = f.has("lowerBound" + sex) ? f.optString("lowerBound" + sex) + " - " + f.optString("upperBound" + sex) : f.optString("other" + sex);
            String unit = f.optString("testUnit", "-").equals("-") ? "" : f.optString("testUnit");
            lines.add(f.optString("testName") + ": " + v.optString("value") + " " + unit
                    + (range.isEmpty() ? "" : "   (" + range + ")") + (v.optInt("highlight") == 1 ? "  *" : ""));
        }
        lines.add("");
        lines.add(report.optInt("isSigned") == 1 ? "Approved" : "Not approved");
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "endstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.size();
            out.write(((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        int xref = out.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) tail.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        tail.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.write(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
