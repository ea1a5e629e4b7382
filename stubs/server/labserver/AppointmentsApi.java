/*
 * Part of the lab API stand-in server: appointments. Appointments patients asked for (seed data,
 * with days counted from the day the server loads them) and those the centre books; the pending
 * and confirmed lists of a date range, confirming, rescheduling, cancelling with a comment, the
 * details of an appointment a patient booked with tests, and billing it. A bill saved through
 * registration's billing with an appointmentId is linked to the appointment here (billed()).
 *
 * "appointments": {id, labId, patientId, patient {fullName, designation, age, sex, contact,
 *   email, area, city, dob}, tests [testId], referenceId ("" when the centre booked it), comment,
 *   startDate ("yyyy-MM-dd'T'HH:mm:ss'Z'", UTC), isConfirmed, isCancelled, cancelComment, isBilled,
 *   billId, isDone, bookedBy}
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public final class AppointmentsApi {
    private AppointmentsApi() {
    }

    /**
     * Writes instants in UTC to whole seconds with a trailing Z, as in "yyyy-MM-ddTHH:mm:ssZ".
     * Every stored stamp has this fixed width, so list() can sort stamps as plain strings, and
     * instant() can read them back with Instant.parse.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    static void register(LabServer server) {
        Store store = server.store;
        // The flag picks which list the range query fills: false gives appointments not yet
        // confirmed, true gives confirmed ones.
        server.register("androidGetAllPendingAppointment/", req -> list(store, req, false));
        server.register("androidGetAllConfirmedAppointment/", req -> list(store, req, true));

        server.register("androidConfirmAppointment/", req -> change(store, req, a -> {
            // change() has already turned away cancelled or billed appointments with 404. A second
            // confirm gets 409 and changes nothing.
            if (a.optInt("isConfirmed") == 1) return LabServer.fail(409, "Already confirmed");
            a.put("isConfirmed", 1);
            return LabServer.ok();
        }));
        // rescheduleFlag 2 confirms the appointment as well.
        server.register("androidRescheduleAppointment/", req -> change(store, req, a -> {
            // The new time must parse and must not be in the past, or the answer is 400. With the
            // default flag 1, only the time moves.
            Instant at = instant(req.param("dateTime", ""));
            if (at == null || at.isBefore(Instant.now())) return LabServer.fail(400, "Invalid date");
            a.put("startDate", STAMP.format(at));
            if (req.intParam("rescheduleFlag", 1) == 2) a.put("isConfirmed", 1);
            return LabServer.ok();
        }));
        server.register("androidCancelAppointment/", req -> change(store, req, a -> {
            // The comment is trimmed, so a comment of only spaces is refused with 400. Cancelling
            // keeps the appointment stored, and list() then leaves it out.
            String comment = req.param("comment", "").trim();
            if (comment.isEmpty()) return LabServer.fail(400, "A comment is required");
            a.put("isCancelled", 1).put("cancelComment", comment);
            return LabServer.ok();
        }));

        // data {mobile, patientType, email, designation, fullName, age, gender, area, city, patientId,
        // dob, isDirect} and appointmentDate: the patient is registered (or found) and booked.
        server.register("androidBookNewAppointment/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject data = req.json();
            String name = data.optString("fullName").trim();
            Instant at = instant(req.param("appointmentDate", ""));
            // The name is checked before the date, so a request missing both reports the name.
            if (name.isEmpty()) return LabServer.fail(400, "Patient name is required");
            if (at == null || at.isBefore(Instant.now())) return LabServer.fail(400, "Invalid appointment date");
            int labId = user.getInt("labId");
            String mobile = data.optString("mobile").trim();
            JSONObject patient = null;
            // Reuses a patient of the same lab whose trimmed name matches ignoring case and whose
            // mobile matches exactly. For example, "asha rao " with the same mobile finds "Asha
            // Rao". The loop does not stop, so when several match, the last one listed is used.
            for (JSONObject p : store.where("patients", p -> p.optInt("labId") == labId)) {
                if (p.optString("fullName").trim().equalsIgnoreCase(name) && p.optString("mobile").equals(mobile)) patient = p;
            }
            if (patient == null) {
                // A new patient starts with only the lab, name, mobile and registration stamp. The
                // loop below fills in the rest.
                patient = new JSONObject().put("labId", labId).put("fullName", name).put("mobile", mobile)
                        .put("registeredBy", user.optInt("labUserId")).put("countryCode", "")
                        .put("registeredAt", LocalDate.now() + " " + LocalTime.now().withNano(0));
                store.add("patients", "patientId", patient);
            }
            // Runs for found and new patients alike. A key the request leaves out becomes ""
            // through optString, which overwrites what a found patient had.
            for (String key : new String[]{"designation", "age", "gender", "dob", "email", "area", "city", "patientType"}) {
                patient.put(key, data.optString(key));
            }
            // When isDirect is absent, the patient counts as direct (1).
            patient.put("isDirect", data.optInt("isDirect", 1));
            // Copies the patient into the appointment, so later edits to the patient record do not
            // show in this appointment.
            JSONObject details = new JSONObject().put("fullName", name).put("designation", data.optString("designation"))
                    .put("age", data.optString("age")).put("sex", data.optString("gender")).put("contact", mobile)
                    .put("email", data.optString("email")).put("area", data.optString("area"))
                    .put("city", data.optString("city")).put("dob", data.optString("dob"));
            // An empty referenceId means the centre booked it, so byReference() never finds it.
            // Such an appointment also starts with no tests.
            JSONObject appointment = new JSONObject().put("labId", labId).put("patientId", patient.getInt("patientId"))
                    .put("patient", details).put("tests", new JSONArray()).put("referenceId", "")
                    .put("startDate", STAMP.format(at)).put("isConfirmed", 0).put("isCancelled", 0).put("isBilled", 0)
                    .put("isDone", 0).put("bookedBy", user.optInt("labUserId"));
            // The appointmentId sent back is the value that store.add returns for the new row.
            return LabServer.ok().put("appointmentId", store.add("appointments", "id", appointment));
        });

        // The details of an appointment a patient booked, found by the patient's booking reference.
        server.register("fetchAppointmentDetail/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            // The parameter holds the patient's booking reference, which is matched against
            // "referenceId" and not the numeric id.
            JSONObject a = byReference(store, user, req.param("appointmentId", ""));
            if (a == null) return LabServer.fail(404, "No such appointment");
            times(a);
            JSONObject p = a.getJSONObject("patient");
            // Splits at the first space only. "Asha Rao Kumar" gives first "Asha" and last "Rao
            // Kumar", and a single word leaves last_name "".
            String[] names = p.optString("fullName").split(" ", 2);
            JSONObject account = new JSONObject().put("id", a.getInt("id")).put("email", p.optString("email"))
                    .put("username", p.optString("contact")).put("first_name", names[0])
                    .put("last_name", names.length > 1 ? names[1] : "").put("date_joined", a.getString("startDate"));
            // patientType "D" and countryCode "91" are fixed here, whatever the patient record
            // holds.
            JSONObject details = new JSONObject().put("id", a.optInt("patientId")).put("fullName", p.optString("fullName"))
                    .put("designation", p.optString("designation")).put("age", p.optString("age")).put("sex", p.optString("sex"))
                    .put("contact", p.optString("contact")).put("city", p.optString("city")).put("area", p.optString("area"))
                    .put("dateOfBirth", p.optString("dob")).put("patientType", "D").put("countryCode", "91")
                    .put("isUpdated", 0).put("newUser", 0).put("loginSmsCount", 0).put("isWaiting", 0).put("tempPassword", 0)
                    .put("user", account);
            JSONArray tests = new JSONArray();
            double total = 0;
            // tests() drops ids the store no longer holds, and a test without testAmount adds 0.
            // For amounts 300 and 150.5, total is 450.5.
            for (JSONObject t : tests(store, a)) {
                tests.put(new JSONObject().put("isPackage", t.optInt("isProfile")).put("testAuth", t.optString("testCode"))
                        .put("testName", t.optString("testName")));
                total += t.optDouble("testAmount", 0);
            }
            JSONObject data = new JSONObject().put("userDetails", details).put("testList", tests)
                    .put("comment", a.optString("comment")).put("advance", "0").put("discountAmount", "0")
                    .put("totalAmount", number(total)).put("billDate", LocalDate.now().toString())
                    .put("appointmentId", a.getInt("id")).put("ageInDays", "").put("appointmentDate", a.getString("startDate"));
            return LabServer.ok().put("data", data);
        });

        // Bills an appointment a patient booked with tests: the bill is stored as registration's
        // billing stores one ("bills") and linked to the appointment.
        server.register("androidBillPatientAppointment/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject data = req.json();
            // Unlike the other handlers, the appointment id comes from the JSON body. A cancelled
            // appointment reads as missing.
            JSONObject a = store.find("appointments", "id", data.optInt("appointmentId"));
            if (a == null || a.optInt("labId") != user.getInt("labId") || a.optInt("isCancelled") == 1) {
                return LabServer.fail(404, "No such appointment");
            }
            // A billed appointment gets 409 here, while change() answers 404 for it.
            if (a.optInt("isBilled") == 1) return LabServer.fail(409, "Already billed");
            int labId = user.getInt("labId");
            JSONArray items = data.optJSONArray("testList");
            JSONArray tests = new JSONArray();
            double total = 0;
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject test = null;
                for (JSONObject t : store.where("tests", t -> t.optInt("labId") == labId)) {
                    // An item matches a lab test by code (testAuth) or by name. When several tests
                    // match, the last one wins.
                    if (t.optString("testCode").equals(item.optString("testAuth")) || t.optString("testName").equals(item.optString("testName"))) test = t;
                }
                // One unknown item fails the whole request before any bill is stored.
                if (test == null) return LabServer.fail(400, "Unknown test " + item.optString("testName"));
                double price = test.optDouble("testAmount", 0);
                total += price;
                tests.put(new JSONObject().put("testId", test.getInt("testId")).put("testName", test.optString("testName"))
                        .put("testCode", test.optString("testCode")).put("testCategory", test.optString("testCategory"))
                        .put("testQuantity", 1).put("testAmount", number(price)).put("amount", number(price)));
            }
            // A missing or empty testList also ends here with 400.
            if (tests.length() == 0) return LabServer.fail(400, "No tests in the bill");
            JSONObject p = a.getJSONObject("patient");
            // An advance or discount that does not parse counts as 0. For example, tests worth
            // 800, discount "100" and advance "300" give billTotal 700 and dueAmount 400.
            double paid = amount(data.optString("advance"));
            double concession = amount(data.optString("discountAmount"));
            double billTotal = total - concession;
            JSONObject bill = new JSONObject().put("labId", labId).put("billedBy", user.optInt("labUserId"))
                    .put("patientId", a.optInt("patientId")).put("patientName", p.optString("fullName"))
                    .put("patientAge", p.optString("age")).put("patientGender", p.optString("sex"))
                    .put("patientMobile", p.optString("contact")).put("orgId", 0).put("orgName", "")
                    .put("referralId", 0).put("referralName", "").put("tests", tests).put("testTotal", number(total))
                    .put("additionalAmount", 0).put("concessionAmount", number(concession)).put("billTotal", number(billTotal))
                    .put("amountPaid", number(paid)).put("dueAmount", number(billTotal - paid)).put("paymentMode", "CASH")
                    .put("payments", new JSONArray().put(new JSONObject().put("paymentMode", "CASH").put("amount", number(paid))
                            .put("date", LocalDate.now() + " " + LocalTime.now().withNano(0))))
                    .put("comment", data.optString("comment")).put("appointmentId", a.getInt("id"))
                    .put("billDate", LocalDate.now().toString()).put("billTime", LocalTime.now().withNano(0).toString())
                    .put("createdAt", STAMP.format(Instant.now())).put("status", "active");
            // The bill is stored first, so billed() can record its id on the appointment.
            int billId = store.add("bills", "billId", bill);
            billed(store, a.getInt("id"), billId, labId);
            return LabServer.ok().put("billId", billId);
        });
    }

    /** Links a saved bill to its appointment of the same centre (registration's billing calls this). */
    static void billed(Store store, int appointmentId, int billId, int labId) throws Exception {
        JSONObject a = store.find("appointments", "id", appointmentId);
        // An appointmentId of 0, an unknown id or another lab's appointment changes nothing, and
        // there is no error.
        if (appointmentId != 0 && a != null && a.optInt("labId") == labId) {
            // billId is kept as a string, which is how list() sends it back.
            a.put("isBilled", 1).put("billId", String.valueOf(billId)).put("isConfirmed", 1);
        }
    }

    /**
     * The step an endpoint applies once change() has checked the token and the appointment; what
     * it returns is the response.
     */
    private interface Change {
        JSONObject apply(JSONObject appointment) throws Exception;
    }

    /** The token and the appointment (of the session's centre, open) are checked first. */
    private static Object change(Store store, LabServer.Request req, Change change) throws Exception {
        JSONObject user = store.user(req.param("token"));
        if (user == null) return LabServer.fail(401, "Invalid token");
        // A request without appointmentId looks up -1.
        JSONObject a = store.find("appointments", "id", req.intParam("appointmentId", -1));
        // Cancelled and billed appointments count as not found here, so they can no longer be
        // confirmed, moved or cancelled.
        if (a == null || a.optInt("labId") != user.getInt("labId") || a.optInt("isCancelled") == 1 || a.optInt("isBilled") == 1) {
            return LabServer.fail(404, "No such open appointment");
        }
        // Runs before the step so that a seed appointment has its stamp fixed. After a reschedule
        // writes startDate, times() will never recompute it from "day".
        times(a);
        return change.apply(a);
    }

    /** The session centre's appointments from fromDate to toDate, pending or confirmed, by time. */
    private static Object list(Store store, LabServer.Request req, boolean confirmed) throws Exception {
        JSONObject user = store.user(req.param("token"));
        if (user == null) return LabServer.fail(401, "Invalid token");
        Instant from = instant(req.param("fromDate", ""));
        Instant to = instant(req.param("toDate", ""));
        // Either bound missing or unreadable gives 400, so there is no open-ended range.
        if (from == null || to == null) return LabServer.fail(400, "Bad dates");
        List<JSONObject> found = new ArrayList<>();
        int labId = user.getInt("labId");
        for (JSONObject a : store.where("appointments", a -> a.optInt("labId") == labId)) {
            // This stores the computed stamp on the appointment, so a seed appointment's date is
            // fixed the first time any read reaches it.
            times(a);
            Instant at = instant(a.getString("startDate"));
            // Both bounds are inclusive. Cancelled appointments are left out, but billed ones are
            // still listed, with isBilled set.
            if (a.optInt("isCancelled") == 0 && (a.optInt("isConfirmed") == 1) == confirmed && !at.isBefore(from) && !at.isAfter(to)) {
                found.add(a);
            }
        }
        // The app lists the array from its end, so the latest comes first here.
        found.sort((x, y) -> y.optString("startDate").compareTo(x.optString("startDate")));
        JSONArray out = new JSONArray();
        for (JSONObject a : found) {
            JSONObject p = a.getJSONObject("patient");
            out.put(new JSONObject().put("id", a.getInt("id")).put("labId", a.getInt("labId"))
                    .put("isBilled", a.optInt("isBilled")).put("isConfirmed", a.optInt("isConfirmed")).put("isDone", a.optInt("isDone"))
                    .put("referenceId", a.optString("referenceId")).put("billId", a.optString("billId"))
                    .put("title", "Appointment").put("description", a.optString("comment")).put("startDate", a.getString("startDate"))
                    .put("userDetailsId", new JSONObject().put("id", a.optInt("patientId")).put("labUserId", a.optInt("bookedBy"))
                            .put("fullName", p.optString("fullName")).put("contact", p.optString("contact"))
                            .put("email", p.optString("email")).put("age", p.optString("age")).put("sex", p.optString("sex"))));
        }
        return LabServer.ok().put("appointmentList", out);
    }

    /**
     * The given reference is trimmed before comparing. Appointments with an empty referenceId are
     * skipped, so an empty reference finds nothing. The first match in store order is returned.
     */
    private static JSONObject byReference(Store store, JSONObject user, String reference) {
        for (JSONObject a : store.list("appointments")) {
            if (a.optInt("labId") == user.optInt("labId") && !a.optString("referenceId").isEmpty()
                    && a.optString("referenceId").equals(reference.trim())) {
                return a;
            }
        }
        return null;
    }

    private static List<JSONObject> tests(Store store, JSONObject a) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = a.optJSONArray("tests");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject t = store.find("tests", "testId", ids.optInt(i));
            if (t != null) out.add(t);
        }
        return out;
    }

    /**
     * Seed appointments give a day counted from today and a time of day ("day", "time") on this
     * machine's clock; the stamp is that moment in UTC.
     */
    private static void times(JSONObject a) throws Exception {
        // An appointment that already has a stamp keeps it, so day and time are read only once.
        if (a.has("startDate")) return;
        // Example: day 2 and time "10:30" on a machine at UTC+05:30 give 10:30 local two days from
        // today, stored as 05:00:00Z. A missing day counts as 0. A missing time makes getString
        // throw.
        Instant at = LocalDate.now().plusDays(a.optInt("day")).atTime(LocalTime.parse(a.getString("time")))
                .atZone(ZoneId.systemDefault()).toInstant();
        a.put("startDate", STAMP.format(at));
    }

    /** A UTC stamp as the app sends it, with or without milliseconds; null when unreadable. */
    private static Instant instant(String text) {
        try {
            // Text without a zone, such as "2020-01-01T10:00:00", does not parse and gives null,
            // and so does an empty string.
            return Instant.parse(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private static double amount(String text) {
        try {
            // An empty or unparsable amount gives 0, and so does the "" that optString gives for a
            // missing key.
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static Object number(double value) {
        // Whole values become a long, so 250.0 goes out as 250, while 99.5 stays a double. NaN is
        // never equal to itself, so it stays a double.
        return value == Math.rint(value) ? (Object) (long) value : (Object) value;
    }
}
