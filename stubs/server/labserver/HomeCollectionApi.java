/*
 * Part of the lab API stand-in server: home collection. Patients' requests to have samples taken
 * at home (seed data, with days counted from the day the server loads them), approving,
 * rescheduling and rejecting them, assigning them to the centre's collecting persons, and a
 * collecting person's day: start, stop, the samples collected with their barcodes, the amount paid
 * and the collection marked done. Also the generic file upload that the collect screen's image
 * goes through.
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public final class HomeCollectionApi {
    private HomeCollectionApi() {
    }

    static void register(LabServer server) {
        Store store = server.store;
        // The lists: each between the posted start and end stamps, in the session user's centre.
        server.register("getHomeCollectionsRequest/", req -> list(store, req, "startDate", "endDate",
                (user, hc) -> hc.optInt("confirmationFlag") == 0));
        server.register("getUnassignedHC/", req -> list(store, req, "startDate", "endDate",
                (user, hc) -> hc.optInt("confirmationFlag") == 1 && hc.optInt("collectingPersonId") == 0));
        server.register("getOngoingHomeCollection/", req -> list(store, req, "startDate", "endDate",
                (user, hc) -> hc.optInt("collectingPersonId") != 0));
        server.register("getAssignedHC/", req -> list(store, req, "startTime", "endTime",
                (user, hc) -> hc.optInt("collectingPersonId") == user.optInt("labUserId") && hc.optInt("completionFlag") == 0));
        server.register("getCompletedHC/", req -> list(store, req, "startDate", "endDate",
                (user, hc) -> hc.optInt("collectingPersonId") == req.intParam("collectingPersonId", -1)
                        && hc.optInt("completionFlag") == 1));

        server.register("approveHomeCollection/", req -> change(store, req, (hc, user) -> {
            if (hc.optInt("confirmationFlag") == 1) return LabServer.fail(409, "Already approved");
            hc.put("confirmationFlag", 1);
            return LabServer.ok();
        }));
        // A reject comment rejects; otherwise the posted times replace the visit's times.
        server.register("updateHomeCollection/", req -> change(store, req, (hc, user) -> {
            String comment = req.param("rejectedComment");
            if (comment != null) {
                hc.put("rejected", 1).put("rejectedComments", comment).put("inProgressFlag", 0);
                return LabServer.ok();
            }
            String start = req.param("startDate", "");
            String end = req.param("endDate", "");
            if (start.isEmpty() || end.isEmpty() || end.compareTo(start) <= 0) return LabServer.fail(400, "Bad times");
            hc.put("startTime", start).put("endTime", end).put("confirmationFlag", req.intParam("confirmFlag", 0));
            return LabServer.ok();
        }));
        server.register("assignCollectingPerson/", req -> change(store, req, (hc, user) -> {
            JSONObject person = collectingPerson(store, hc.getInt("labId"), req.intParam("collectingPersonId", 0));
            if (person == null) return LabServer.fail(404, "No such collecting person");
            if (hc.optInt("confirmationFlag") != 1 || hc.optInt("completionFlag") == 1) {
                return LabServer.fail(409, "Not open for assigning");
            }
            hc.put("collectingPersonId", person.getInt("labUserId")).put("inProgressFlag", 0);
            return LabServer.ok();
        }));
        server.register("unassignHomeCollection/", req -> change(store, req, (hc, user) -> {
            if (hc.optInt("collectingPersonId") == 0 || hc.optInt("completionFlag") == 1) {
                return LabServer.fail(409, "Not assigned");
            }
            hc.put("collectingPersonId", 0).put("inProgressFlag", 0).put("unassignComment", req.param("unassignComment", ""));
            return LabServer.ok();
        }));

        server.register("startHomeCollection/", req -> change(store, req, (hc, user) -> {
            int person = hc.optInt("collectingPersonId");
            if (person == 0 || person != user.optInt("labUserId")) return LabServer.fail(403, "Not assigned to you");
            if (hc.optInt("completionFlag") == 1) return LabServer.fail(409, "Already done");
            for (JSONObject other : store.list("homeCollections")) {
                if (other != hc && other.optInt("collectingPersonId") == person && other.optInt("inProgressFlag") == 1
                        && other.optInt("completionFlag") == 0 && other.optInt("rejected") == 0) {
                    return LabServer.fail(300, "One home collection already in progress");
                }
            }
            hc.put("inProgressFlag", 1).put("startLatlong", req.param("latlong", ""));
            return LabServer.ok();
        }));
        server.register("stopHomeCollection/", req -> change(store, req, (hc, user) -> {
            if (hc.optInt("inProgressFlag") != 1) return LabServer.fail(409, "Not in progress");
            hc.put("inProgressFlag", 0).put("stopLatlong", req.param("latlong", ""));
            return LabServer.ok();
        }));
        // Done: the samples taken (with their barcodes), the amount paid into the bill's advance.
        server.register("completeHomeCollection/", req -> change(store, req, (hc, user) -> {
            if (hc.optInt("inProgressFlag") != 1) return LabServer.fail(409, "Not in progress");
            JSONObject data = req.json();
            JSONArray samples = data.optJSONArray("samples");
            if (samples == null || samples.length() == 0) return LabServer.fail(400, "No samples");
            double paid = Double.parseDouble(data.optString("amountPaid", "0").isEmpty() ? "0" : data.optString("amountPaid", "0"));
            double due = total(store, hc) - hc.optDouble("billAdvance", 0);
            if (paid < 0 || paid > due) return LabServer.fail(400, "Amount paid is more than the amount due");
            hc.put("billAdvance", number(hc.optDouble("billAdvance", 0) + paid));
            if (paid > 0) {
                hc.append("payments", new JSONObject().put("amount", number(paid)).put("mode", data.optString("paymentMode")));
            }
            hc.put("collectedSamples", samples).put("sampleTemp", data.optString("sampleTemp"))
                    .put("collectionComments", data.optString("comments")).put("imagePath", data.optString("imagePath"))
                    .put("completionFlag", 1).put("inProgressFlag", 0).put("completeLatlong", req.param("latlong", ""));
            return LabServer.ok();
        }));

        // One collection: bill, tests and samples as the collecting person's screen reads them.
        server.register("fetchHomeCollection/", req -> change(store, req, (hc, user) -> {
            JSONObject info = item(store, hc).put("collectingPersonId", hc.optInt("collectingPersonId"));
            return LabServer.ok().put("testData", tests(store, hc, "testname")).put("sampleList", samples(store, hc))
                    .put("data", new JSONArray().put(info));
        }));
        // One collection for the details screen: the collecting person as a name.
        server.register("mobileBillDetails/", req -> change(store, req, (hc, user) -> {
            JSONObject info = item(store, hc);
            JSONObject person = collectingPerson(store, hc.getInt("labId"), hc.optInt("collectingPersonId"));
            if (person != null) {
                info.put("collectingPersonId", new JSONObject().put("id", person.getInt("labUserId")).put("name", person.optString("name")));
            }
            return LabServer.ok().put("testData", tests(store, hc, "testname")).put("data", new JSONArray().put(info));
        }));
        // One request as the patient booked it.
        server.register("getHomeCollectionRequestDetails/", req -> change(store, req, (hc, user) -> {
            item(store, hc);
            JSONObject booking = new JSONObject().put("testList", tests(store, hc, "testName"))
                    .put("comments", hc.optString("comments")).put("startTime", hc.getString("startTime"))
                    .put("endTime", hc.getString("endTime")).put("totalAmount", number(total(store, hc)))
                    .put("advance", number(hc.optDouble("billAdvance", 0)));
            JSONObject patient = new JSONObject().put("fullName", hc.optString("name")).put("mobile", hc.optString("mobile"))
                    .put("email", hc.optString("email")).put("gender", hc.optString("sex"))
                    .put("designation", hc.optString("designation")).put("age", hc.optString("patientAge"))
                    .put("address", hc.optString("address"));
            return LabServer.ok().put("data", LabServer.ok().put("data",
                    new JSONObject().put("data", booking).put("userData", patient)));
        }));

        server.register("getCollectingPersonList/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Session expired");
            JSONArray data = new JSONArray();
            for (JSONObject u : store.list("users")) {
                if (u.optInt("isCollectingPerson") == 1 && inLab(u, user.getInt("labId"))) {
                    data.put(new JSONObject().put("labUserId", u.getInt("labUserId")).put("name", u.optString("name"))
                            .put("contact", u.optString("contact")).put("email", u.optString("email")));
                }
            }
            return LabServer.ok().put("data", data);
        });

        // A file sent as Base64 text ("value", or "fileData" with the slot in uploadFlag).
        server.register("androidGenericFileUpload/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Session expired");
            String data = req.param("value", req.param("fileData", ""));
            if (data.trim().isEmpty()) return LabServer.fail(400, "No file");
            JSONObject file = new JSONObject().put("labId", user.getInt("labId")).put("data", data)
                    .put("uploadFlag", req.param("uploadFlag", ""));
            int id = store.add("uploads", "id", file);
            String path = "media/uploads/" + id + ".png";
            file.put("filePath", path);
            return LabServer.ok().put("filePath", path);
        });
    }

    /** Reads or changes one collection of the session user's centre. */
    private interface Change {
        JSONObject apply(JSONObject hc, JSONObject user) throws Exception;
    }

    private interface Filter {
        boolean test(JSONObject user, JSONObject hc) throws Exception;
    }

    /** The token and the collection are checked before the change runs. */
    private static Object change(Store store, LabServer.Request req, Change change) throws Exception {
        JSONObject user = store.user(req.param("token"));
        if (user == null) return LabServer.fail(401, "Session expired");
        JSONObject hc = store.find("homeCollections", "id", req.intParam("homeCollectionId", -1));
        if (hc == null || hc.getInt("labId") != user.getInt("labId") || hc.optInt("rejected") == 1) {
            return LabServer.fail(404, "No such home collection");
        }
        times(hc);
        return change.apply(hc, user);
    }

    private static Object list(Store store, LabServer.Request req, String fromName, String toName, Filter filter)
            throws Exception {
        JSONObject user = store.user(req.param("token"));
        if (user == null) return LabServer.fail(401, "Session expired");
        String from = req.param(fromName, "");
        String to = req.param(toName, "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject hc : store.list("homeCollections")) {
            times(hc);
            String start = hc.getString("startTime");
            if (hc.getInt("labId") == user.getInt("labId") && hc.optInt("rejected") == 0
                    && start.compareTo(from) >= 0 && start.compareTo(to) <= 0 && filter.test(user, hc)) {
                found.add(hc);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject hc : found) out.put(item(store, hc));
        return LabServer.ok().put("hcList", out);
    }

    /**
     * Seed visits give a day counted from today and the times of day ("day", "from", "to"); the
     * stamps are the server's wall time with a literal Z, as the app reads and sends them.
     */
    private static void times(JSONObject hc) throws Exception {
        if (hc.has("startTime")) return;
        LocalDate day = LocalDate.now().plusDays(hc.optInt("day"));
        hc.put("startTime", day + "T" + hc.getString("from") + ":00Z").put("endTime", day + "T" + hc.getString("to") + ":00Z");
    }

    /** A collection as the lists read it. */
    private static JSONObject item(Store store, JSONObject hc) throws Exception {
        times(hc);
        double total = total(store, hc);
        double advance = hc.optDouble("billAdvance", 0);
        JSONObject bill = new JSONObject().put("labBillId", "HC-" + hc.getInt("id"))
                .put("billTotalAmount", number(total)).put("billAdvance", number(advance));
        JSONObject out = new JSONObject();
        for (String key : new String[]{"id", "name", "mobile", "email", "sex", "designation", "patientAge", "address",
                "countryCode", "comments", "rejectedComments", "latlong", "city", "startTime", "endTime"}) {
            out.put(key, hc.opt(key) == null ? "" : hc.opt(key));
        }
        for (String flag : new String[]{"confirmationFlag", "inProgressFlag", "completionFlag"}) {
            out.put(flag, hc.optInt(flag));
        }
        return out.put("billId", bill).put("isPaid", advance >= total ? 1 : 0);
    }

    private static double total(Store store, JSONObject hc) {
        double total = 0;
        JSONArray ids = hc.optJSONArray("tests");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject test = store.find("tests", "testId", ids.optInt(i));
            if (test != null) total += test.optDouble("testAmount", 0);
        }
        return total;
    }

    private static JSONArray tests(Store store, JSONObject hc, String nameKey) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray ids = hc.optJSONArray("tests");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject test = store.find("tests", "testId", ids.optInt(i));
            if (test != null) {
                out.put(new JSONObject().put(nameKey, test.optString("testName")).put("testQuantity", "1")
                        .put("testAmount", test.optInt("testAmount")));
            }
        }
        return out;
    }

    /** One sample for each test of the visit, numbered from the visit's id. */
    private static JSONArray samples(Store store, JSONObject hc) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray ids = hc.optJSONArray("tests");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject test = store.find("tests", "testId", ids.optInt(i));
            if (test == null) continue;
            JSONObject sample = new JSONObject().put("id", test.getInt("testId")).put("name", test.optString("testName"))
                    .put("type", test.optString("sampleType", "Blood"));
            out.put(new JSONObject().put("sampleForId", sample).put("autoSampleID", hc.getInt("id") * 100 + i + 1));
        }
        return out;
    }

    private static JSONObject collectingPerson(Store store, int labId, int labUserId) {
        JSONObject user = store.find("users", "labUserId", labUserId);
        return user != null && user.optInt("isCollectingPerson") == 1 && inLab(user, labId) ? user : null;
    }

    private static boolean inLab(JSONObject user, int labId) {
        JSONArray labs = user.optJSONArray("labs");
        for (int i = 0; labs != null && i < labs.length(); i++) {
            if (labs.optInt(i) == labId) return true;
        }
        return user.optInt("labId") == labId;
    }

    /** Whole amounts as whole numbers, so that the app reads "0" and not "0.0". */
    private static Object number(double value) {
        return value == Math.rint(value) ? (Object) (long) value : (Object) value;
    }
}
