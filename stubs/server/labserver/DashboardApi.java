/*
 * Part of the lab API stand-in server: the daily insight cards, the lab's departments and the
 * drawer's doctor invite.
 *
 * mobileDailyInsight/: token, insightType (0 billing, 1 tests, 2 patients, 3 turnaround),
 *   fromCurrent/toCurrent and, for 0 and 2, fromPrevious/toPrevious (UTC "yyyy-MM-dd'T'HH:mm:ss'Z'"),
 *   deptId ("" for the whole lab). Computed from the lab's "bills" (by createdAt) and "reports" (by
 *   reportDate); a department holds the tests whose testCategory is its name.
 * mobileDepartmentList/: token -> the lab's "departments" (seed.json) and its lab_features.
 * mobileInviteUser/: token, contactNo, email, name -> the invite is kept in "invites"; 400 when a
 *   user, doctor or earlier invite has that phone number or email.
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class DashboardApi {
    private DashboardApi() {
    }

    static void register(LabServer server) {
        Store store = server.store;

        server.register("mobileDailyInsight/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            String from = req.param("fromCurrent", ""), to = req.param("toCurrent", "");
            String dept = departmentName(store, req.param("deptId", ""));
            switch (req.intParam("insightType", -1)) {
                case 0:
                    return LabServer.ok().put("currentBillData", billing(store, user, from, to, dept))
                            .put("previousBillList", billing(store, user, req.param("fromPrevious", ""), req.param("toPrevious", ""), dept));
                case 1: {
                    int pending = 0, completed = 0, dispatched = 0;
                    for (JSONObject r : reports(store, user, from, to, dept)) {
                        if (r.optInt("isSynced") == 1) dispatched++;
                        else if (ReportsApi.complete(store, r)) completed++;
                        else pending++;
                    }
                    return LabServer.ok().put("pendingReport", pending).put("completedReport", completed)
                            .put("dispatchedReport", dispatched);
                }
                case 2: {
                    int[] current = patients(store, user, from, to);
                    int[] previous = patients(store, user, req.param("fromPrevious", ""), req.param("toPrevious", ""));
                    return LabServer.ok().put("currentNewPatient", current[0]).put("currentReturningPatient", current[1])
                            .put("previousNewPatient", previous[0]).put("previousReturningPatient", previous[1]);
                }
                case 3: {
                    // one [seconds from sample to approval] per approved report; null without a sample time
                    JSONArray tat = new JSONArray();
                    for (JSONObject r : reports(store, user, from, to, dept)) {
                        if (r.optInt("isSigned") != 1) continue;
                        String sample = r.optString("sampleDate");
                        tat.put(new JSONArray().put(sample.isEmpty() ? JSONObject.NULL
                                : (seconds(r.optString("lastUpdated")) - seconds(sample))));
                    }
                    return LabServer.ok().put("tatList", tat);
                }
                default:
                    return LabServer.fail(400, "Unknown insight");
            }
        });

        server.register("mobileDepartmentList/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            List<JSONObject> departments = store.where("departments", d -> d.optInt("labId") == user.optInt("labId"));
            return LabServer.ok().put("departmentList", LabServer.array(departments))
                    .put("lab_features", LoginApi.labFeatures(user));
        });

        server.register("mobileInviteUser/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            String phone = req.param("contactNo", "").trim(), email = req.param("email", "").trim();
            synchronized (store) {
                if (known(store, "users", "contact", "email", phone, email) || known(store, "doctors", "docContact", "docEmail", phone, email)
                        || known(store, "invites", "contactNo", "email", phone, email)) {
                    return LabServer.fail(400, "User already exists");
                }
                store.add("invites", "inviteId", new JSONObject().put("labId", user.optInt("labId"))
                        .put("invitedBy", user.optInt("labUserId", user.optInt("docId"))).put("contactNo", phone)
                        .put("email", email).put("name", req.param("name", "").trim()));
            }
            return LabServer.ok();
        });
    }

    /** The department's name for its id, or null for "" (the whole lab). */
    private static String departmentName(Store store, String deptId) {
        if (deptId.isEmpty()) return null;
        JSONObject d = store.find("departments", "id", deptId);
        return d == null ? "" : d.optString("name");
    }

    private static boolean inRange(String time, String from, String to) {
        return !time.isEmpty() && time.compareTo(from) >= 0 && time.compareTo(to) <= 0;
    }

    private static boolean inDepartment(Store store, int testId, String dept) {
        if (dept == null) return true;
        JSONObject test = store.find("tests", "testId", testId);
        return test != null && test.optString("testCategory").equals(dept);
    }

    private static List<JSONObject> bills(Store store, JSONObject user) {
        return store.where("bills", b -> b.optInt("labId") == user.optInt("labId"));
    }

    /** Whole bills for the lab, or the department's test lines with their share of the concession. */
    private static JSONArray billing(Store store, JSONObject user, String from, String to, String dept) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject bill : bills(store, user)) {
            String time = bill.optString("createdAt");
            if (!inRange(time, from, to)) continue;
            if (dept == null) {
                out.put(new JSONObject().put("billId", bill.getInt("billId")).put("billTime", time)
                        .put("billTotalAmount", Math.round(bill.optDouble("billTotal", 0))));
                continue;
            }
            JSONArray tests = bill.optJSONArray("tests");
            double total = bill.optDouble("testTotal", 0);
            for (int i = 0; tests != null && i < tests.length(); i++) {
                JSONObject test = tests.getJSONObject(i);
                if (!inDepartment(store, test.getInt("testId"), dept)) continue;
                double amount = test.optDouble("amount", 0);
                long concession = total == 0 ? 0 : Math.round(bill.optDouble("concessionAmount", 0) * amount / total);
                out.put(new JSONObject().put("testAmount", Math.round(amount)).put("testConsc", concession)
                        .put("billForId", new JSONObject().put("billId", bill.getInt("billId")).put("billTime", time)));
            }
        }
        return out;
    }

    private static List<JSONObject> reports(Store store, JSONObject user, String from, String to, String dept) throws Exception {
        List<JSONObject> all = ReportsApi.labReports(store, user);
        all.removeIf(r -> !inRange(r.optString("reportDate"), from, to) || !inDepartment(store, r.optInt("testId"), dept));
        return all;
    }

    /** {new, returning}: patients billed in the range whose first bill is in it, and the others. */
    private static int[] patients(Store store, JSONObject user, String from, String to) {
        Map<Integer, String> first = new HashMap<>();
        for (JSONObject bill : bills(store, user)) {
            String time = bill.optString("createdAt");
            first.merge(bill.optInt("patientId"), time, (a, b) -> a.compareTo(b) <= 0 ? a : b);
        }
        Set<Integer> seen = new HashSet<>();
        int[] counts = new int[2];
        for (JSONObject bill : bills(store, user)) {
            int patient = bill.optInt("patientId");
            if (!inRange(bill.optString("createdAt"), from, to) || !seen.add(patient)) continue;
            counts[first.get(patient).compareTo(from) >= 0 ? 0 : 1]++;
        }
        return counts;
    }

    private static boolean known(Store store, String list, String phoneKey, String emailKey, String phone, String email) {
        for (JSONObject o : store.list(list)) {
            if (!phone.isEmpty() && phone.equals(o.optString(phoneKey))) return true;
            if (!email.isEmpty() && email.equalsIgnoreCase(o.optString(emailKey))) return true;
        }
        return false;
    }

    private static long seconds(String utc) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(utc).getTime() / 1000;
    }
}
