/*
 * Part of the lab API stand-in server: patient registration and billing. Registers patients,
 * finds them by mobile number or name, answers the lab's test price list, referral doctors and
 * organisations (and adds new ones), prices a bill's tests and stores the saved bill.
 *
 * Shapes that other areas read:
 *
 * "patients": {patientId, labId, fullName, designation, age, gender, dob, mobile, countryCode,
 *   alternateMobile, email, area, city, patientType, isDirect, registeredBy (labUserId),
 *   registeredAt ("yyyy-MM-dd HH:mm:ss")}
 *
 * "bills": {billId, labId, billedBy (labUserId), patientId, patientName, patientAge,
 *   patientGender, patientMobile, orgId, orgName, referralId, referralName,
 *   tests: [{testId, testName, testCode, testCategory, testQuantity, testAmount (unit price),
 *   amount (testAmount x testQuantity)}], testTotal (sum of amounts), additionalAmount,
 *   concessionAmount, billTotal (payable: testTotal + additionalAmount - concessionAmount, as the
 *   app computed it), amountPaid, dueAmount (billTotal - amountPaid), paymentMode ("CASH",
 *   "CHEQUE", "CREDIT", "CREDIT CARD", "DEBIT CARD", "FREE", "ONLINE"), payments: [{paymentMode,
 *   amount, date}], comment, appointmentId (0 when none), billDate ("yyyy-MM-dd"), billTime
 *   ("HH:mm:ss"), createdAt (UTC, "yyyy-MM-dd'T'HH:mm:ss'Z'"), status ("active")}
 * Amounts are numbers: whole values are stored as integers.
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class RegistrationApi {
    private RegistrationApi() {
    }

    static void register(LabServer server) {
        Store store = server.store;

        // Registration: a new patient, or the one already held with the same name and mobile.
        server.register("androidRegistrationForCC/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject data = req.json();
            String name = data.optString("fullName").trim();
            if (name.isEmpty()) return LabServer.fail(400, "Patient name is required");
            int labId = user.getInt("labId");
            String mobile = data.optString("mobile").trim();
            JSONObject patient = null;
            for (JSONObject p : store.where("patients", p -> p.optInt("labId") == labId)) {
                if (p.optString("fullName").trim().equalsIgnoreCase(name) && p.optString("mobile").equals(mobile)) {
                    patient = p;
                }
            }
            boolean known = patient != null;
            if (!known) patient = new JSONObject().put("labId", labId).put("registeredBy", user.optInt("labUserId"))
                    .put("registeredAt", now("yyyy-MM-dd HH:mm:ss", false));
            patient.put("fullName", name).put("mobile", mobile);
            for (String key : new String[]{"designation", "age", "gender", "dob", "countryCode", "alternateMobile",
                    "email", "area", "city", "patientType"}) {
                if (!known || !data.optString(key).isEmpty()) patient.put(key, data.optString(key));
            }
            patient.put("isDirect", data.optInt("isDirect"));
            int id = known ? patient.getInt("patientId") : store.add("patients", "patientId", patient);
            return LabServer.ok().put("patientId", id);
        });

        // Patient search: the text after the path is a mobile number (type 0) or a name (type 1).
        server.register("androidDoctorPatientNameSearch/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            String query = URLDecoder.decode(req.rest.replaceAll("/+$", ""), "UTF-8").trim().toLowerCase(Locale.ROOT);
            boolean byName = req.intParam("type", 0) == 1;
            JSONArray list = new JSONArray();
            for (JSONObject p : store.where("patients", p -> p.optInt("labId") == user.optInt("labId"))) {
                String text = byName ? p.optString("fullName").toLowerCase(Locale.ROOT) : p.optString("mobile");
                if (query.isEmpty() || !text.contains(query)) continue;
                list.put(new JSONObject().put("id", p.getInt("patientId")).put("fullName", p.optString("fullName"))
                        .put("sex", p.optString("gender")).put("age", p.optString("age"))
                        .put("contact", p.optString("mobile")).put("designation", p.optString("designation"))
                        .put("patientType", p.optString("patientType")));
            }
            return LabServer.ok().put("patientList", list);
        });

        // Alternate mobile search: the patients whose mobile or alternate mobile holds the number
        // after the path, as a bare list.
        server.register("androidAlternateMobileSearch/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            String query = URLDecoder.decode(req.rest.replaceAll("/+$", ""), "UTF-8").trim();
            JSONArray list = new JSONArray();
            for (JSONObject p : store.where("patients", p -> p.optInt("labId") == user.optInt("labId"))) {
                if (query.isEmpty() || !(p.optString("mobile").contains(query) || p.optString("alternateMobile").contains(query))) continue;
                list.put(new JSONObject().put("patientId", p.getInt("patientId")).put("patientName", p.optString("fullName"))
                        .put("patientAge", p.optString("age")).put("patientGender", p.optString("gender"))
                        .put("patientMobile", p.optString("mobile")));
            }
            return list;
        });

        // The lab's tests with their prices.
        server.register("androidBillingTestList/", req -> {
            JSONObject user = user(store, req);
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONArray list = new JSONArray();
            for (JSONObject t : labTests(store, user.getInt("labId"))) {
                list.put(new JSONObject().put("testID", t.getInt("testId")).put("testName", t.optString("testName"))
                        .put("testAmount", t.opt("testAmount")).put("isProfile", t.optInt("isProfile"))
                        .put("testCode", t.optString("testCode")).put("testCategory", t.optString("testCategory"))
                        .put("shortText", t.optString("shortText")));
            }
            return LabServer.ok().put("billingTestList", list);
        });

        server.register("androidReferralListForCC/", req -> {
            JSONObject user = user(store, req);
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONArray list = new JSONArray();
            for (JSONObject r : store.where("referrals", r -> r.optInt("labId") == user.optInt("labId"))) {
                list.put(new JSONObject().put("docId", r.getInt("docId")).put("docFullName", r.optString("docName"))
                        .put("orgId", r.optInt("orgId")));
            }
            return LabServer.ok().put("referralList", list);
        });

        server.register("androidOrganizationListForCC/", req -> {
            JSONObject user = user(store, req);
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONArray list = new JSONArray();
            for (JSONObject o : store.where("organizations", o -> o.optInt("labId") == user.optInt("labId"))) {
                list.put(new JSONObject().put("orgId", o.getInt("orgId")).put("orgFullName", o.optString("orgName")));
            }
            return LabServer.ok().put("orgList", list);
        });

        // A new referral doctor: referralData {referralName, token, referralContact, referralEmail, referralAddress}.
        server.register("androidAddDoctor/", req -> {
            JSONObject data = new JSONObject(req.param("referralData", "{}"));
            JSONObject user = store.user(data.optString("token", null));
            if (user == null) return LabServer.fail(401, "Invalid token");
            String name = data.optString("referralName").trim();
            if (name.isEmpty()) return LabServer.fail(400, "Referral name is required");
            int id = store.add("referrals", "docId", new JSONObject().put("labId", user.getInt("labId")).put("orgId", 0)
                    .put("docName", name).put("docContact", data.optString("referralContact"))
                    .put("docEmail", data.optString("referralEmail")).put("docAddress", data.optString("referralAddress")));
            return LabServer.ok().put("docId", id).put("docFullName", name);
        });

        // A new organisation: organizationData {orgFullName, token, orgContact, orgEmail}.
        server.register("androidAddOrganization/", req -> {
            JSONObject data = new JSONObject(req.param("organizationData", "{}"));
            JSONObject user = store.user(data.optString("token", null));
            if (user == null) return LabServer.fail(401, "Invalid token");
            String name = data.optString("orgFullName").trim();
            if (name.isEmpty()) return LabServer.fail(400, "Organization name is required");
            int id = store.add("organizations", "orgId", new JSONObject().put("labId", user.getInt("labId"))
                    .put("orgName", name).put("orgContact", data.optString("orgContact"))
                    .put("orgEmail", data.optString("orgEmail")));
            return LabServer.ok().put("orgId", id).put("orgFullName", name);
        });

        // Prices the tests of a bill being made: billObject {patientId, token, testList [{testID, testName, testQuantity}]}.
        server.register("mobileBillingPriceList/", req -> {
            JSONObject bill = new JSONObject(req.param("billObject", "{}"));
            JSONObject user = store.user(bill.optString("token", null));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONArray priced = new JSONArray();
            long total = 0;
            JSONArray tests = bill.optJSONArray("testList");
            for (int i = 0; tests != null && i < tests.length(); i++) {
                JSONObject item = tests.getJSONObject(i);
                JSONObject test = labTest(store, user.getInt("labId"), item.optString("testID"));
                if (test == null) continue;
                int quantity = Math.max(1, item.optInt("testQuantity", 1));
                long price = test.optLong("testAmount");
                total += price * quantity;
                priced.put(new JSONObject().put("testId", test.getInt("testId")).put("testName", test.optString("testName"))
                        .put("testAmount", price).put("testQuantity", quantity));
            }
            return LabServer.ok().put("patientId", bill.optInt("patientId")).put("testList", priced).put("billTotal", total);
        });

        // Saves a bill: billObject {patientName, patientId, organizationId, referralId, advanceAmount,
        // additionalAmnt, concessionAmnt, billTotal, token, comment, paymentMode, testList, appointmentId}.
        server.register("androidOrgBilling/", req -> {
            JSONObject bill = new JSONObject(req.param("billObject", "{}"));
            JSONObject user = store.user(bill.optString("token", null));
            if (user == null) return LabServer.fail(401, "Invalid token");
            int labId = user.getInt("labId");
            JSONArray tests = new JSONArray();
            double testTotal = 0;
            JSONArray items = bill.optJSONArray("testList");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject test = labTest(store, labId, item.optString("testID"));
                int quantity = Math.max(1, item.optInt("testQuantity", 1));
                double price = amount(item.optString("testAmount"));
                testTotal += price * quantity;
                tests.put(new JSONObject().put("testId", item.optInt("testID"))
                        .put("testName", item.optString("testName"))
                        .put("testCode", test == null ? "" : test.optString("testCode"))
                        .put("testCategory", test == null ? "" : test.optString("testCategory"))
                        .put("testQuantity", quantity).put("testAmount", number(price)).put("amount", number(price * quantity)));
                // the COVID-19 flow bills each test with its sample's barcode (CovidApi finds orders by it)
                if (!item.optString("sample_id").isEmpty()) tests.getJSONObject(tests.length() - 1).put("sampleBarcode", item.optString("sample_id"));
            }
            if (tests.length() == 0) return LabServer.fail(400, "No tests in the bill");
            double billTotal = amount(bill.optString("billTotal"));
            double paid = amount(bill.optString("advanceAmount"));
            JSONObject patient = store.find("patients", "patientId", bill.optInt("patientId"));
            JSONObject org = store.find("organizations", "orgId", bill.optInt("organizationId"));
            JSONObject referral = store.find("referrals", "docId", bill.optInt("referralId"));
            String mode = bill.optString("paymentMode", "CASH");
            JSONObject saved = new JSONObject()
                    .put("labId", labId).put("billedBy", user.optInt("labUserId"))
                    .put("patientId", bill.optInt("patientId"))
                    .put("patientName", patient != null ? patient.optString("fullName") : bill.optString("patientName"))
                    .put("patientAge", patient != null ? patient.optString("age") : "")
                    .put("patientGender", patient != null ? patient.optString("gender") : "")
                    .put("patientMobile", patient != null ? patient.optString("mobile") : "")
                    .put("orgId", bill.optInt("organizationId")).put("orgName", org != null ? org.optString("orgName") : "")
                    .put("referralId", bill.optInt("referralId"))
                    .put("referralName", referral != null ? referral.optString("docName") : "")
                    .put("tests", tests).put("testTotal", number(testTotal))
                    .put("additionalAmount", number(amount(bill.optString("additionalAmnt"))))
                    .put("concessionAmount", number(amount(bill.optString("concessionAmnt"))))
                    .put("billTotal", number(billTotal)).put("amountPaid", number(paid))
                    .put("dueAmount", number(billTotal - paid)).put("paymentMode", mode)
                    .put("payments", new JSONArray().put(new JSONObject().put("paymentMode", mode)
                            .put("amount", number(paid)).put("date", now("yyyy-MM-dd HH:mm:ss", false))))
                    .put("comment", bill.optString("comment")).put("appointmentId", bill.optInt("appointmentId"))
                    .put("billDate", now("yyyy-MM-dd", false)).put("billTime", now("HH:mm:ss", false))
                    .put("createdAt", now("yyyy-MM-dd'T'HH:mm:ss'Z'", true)).put("status", "active");
            int id = store.add("bills", "billId", saved);
            AppointmentsApi.billed(store, bill.optInt("appointmentId"), id, labId);
            return LabServer.ok().put("billId", id);
        });
    }

    /** The session of the "token" parameter, or of the token inside "tokenObj" (list refreshes). */
    private static JSONObject user(Store store, LabServer.Request req) throws Exception {
        String token = req.param("token");
        if (token == null && req.param("tokenObj") != null) token = new JSONObject(req.param("tokenObj")).optString("token", null);
        return store.user(token);
    }

    private static List<JSONObject> labTests(Store store, int labId) {
        return store.where("tests", t -> t.optInt("labId") == labId);
    }

    private static JSONObject labTest(Store store, int labId, String testId) {
        for (JSONObject t : labTests(store, labId)) if (String.valueOf(t.opt("testId")).equals(testId.trim())) return t;
        return null;
    }

    /** An amount the app sent as text; empty or unreadable text counts as 0. */
    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static Object number(double value) {
        return value == Math.rint(value) ? (Object) (long) value : (Object) value;
    }

    private static String now(String pattern, boolean utc) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (utc) format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
