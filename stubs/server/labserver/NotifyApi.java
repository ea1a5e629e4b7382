/*
 * Part of the lab API stand-in server: notifications. Stores the push registration id that a
 * device posts after login ("pushRegistrations": {developerId, gcmId, registeredAt}), and answers
 * a doctor's notification history: one notification per dispatched report of a patient whom the
 * doctor referred ("notifications": {labReportId, docId, message, notificationDate, readStatus};
 * ReportsApi's readNotifiedTestAndroid/ marks them read).
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class NotifyApi {
    private NotifyApi() {
    }

    static void register(LabServer server) {
        Store store = server.store;

        // Push registration: gcmId, under the device's session row id given in the path.
        server.register("androidGcmId/", req -> {
            String gcmId = req.param("gcmId", "").trim();
            if (gcmId.isEmpty() || gcmId.equals("null")) return LabServer.fail(400, "No registration id");
            int developerId;
            try {
                developerId = Integer.parseInt(req.rest.replace("/", ""));
            } catch (NumberFormatException e) {
                return LabServer.fail(400, "No developer id");
            }
            store.list("pushRegistrations").removeIf(r -> r.optString("gcmId").equals(gcmId));
            store.list("pushRegistrations").add(new JSONObject().put("developerId", developerId)
                    .put("gcmId", gcmId).put("registeredAt", now()));
            return LabServer.ok();
        });

        // The doctor's notifications, newest first: ?token&lowerBoundValues (offset)&items (page size).
        server.register("doctorActivityListAndroid/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            int docId = user.optInt("docId", -1);
            for (JSONObject report : ReportsApi.labReports(store, user)) {
                JSONObject bill = store.find("bills", "billId", report.optInt("billId"));
                if (bill == null || bill.optInt("referralId") != docId || report.optInt("isSynced") != 1
                        || store.find("notifications", "labReportId", report.getInt("labReportId")) != null) continue;
                store.list("notifications").add(new JSONObject().put("labReportId", report.getInt("labReportId"))
                        .put("docId", docId).put("notificationDate", report.optString("lastUpdated", now()))
                        .put("message", "The report of " + report.optString("testName") + " for "
                                + bill.optString("patientName") + " is ready").put("readStatus", 0));
            }
            List<JSONObject> mine = store.where("notifications", n -> n.optInt("docId") == docId);
            mine.sort((a, b) -> b.optString("notificationDate").compareTo(a.optString("notificationDate")));
            int from = Math.max(0, req.intParam("lowerBoundValues", 0));
            int to = Math.min(mine.size(), from + Math.max(0, req.intParam("items", 10)));
            JSONArray page = new JSONArray();
            for (int i = from; i < to; i++) {
                JSONObject n = mine.get(i);
                JSONObject report = store.find("reports", "labReportId", n.getInt("labReportId"));
                JSONObject patient = store.find("patients", "patientId", report.optInt("patientId"));
                page.put(new JSONObject()
                        .put("labReportId", new JSONObject().put("labReportId", n.getInt("labReportId"))
                                .put("reportID", new JSONObject().put("testName", report.optString("testName")))
                                .put("userDetailsId", new JSONObject()
                                        .put("fullName", patient == null ? "" : patient.optString("fullName"))
                                        .put("designation", patient == null ? "" : patient.optString("designation"))))
                        .put("isRead", n.optInt("readStatus")).put("message", n.optString("message"))
                        .put("notificationDate", n.optString("notificationDate")));
            }
            return LabServer.ok().put("docActivityListNew", page);
        });
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
