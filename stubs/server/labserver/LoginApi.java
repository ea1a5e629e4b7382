/*
 * Part of the lab API stand-in server: login. Lab users and doctors post docUsername and
 * docPassword; the server checks them against its seed data and answers the session, the user's
 * roles and the labs (centres) the user may work in, with one session token per lab.
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoginApi {
    private LoginApi() {
    }

    static void register(LabServer server) {
        Store store = server.store;
        server.register("androidDoctorLogin/", req -> {
            String name = req.param("docUsername", "").trim();
            String password = req.param("docPassword", "");
            JSONObject user = findByName(store, "users", "username", "contact", name);
            if (user != null && user.optString("password").equals(password)) {
                return labLogin(store, user);
            }
            JSONObject doctor = findByName(store, "doctors", "docUsername", "docContact", name);
            if (doctor != null && doctor.optString("password").equals(password)) {
                return doctorLogin(store, doctor);
            }
            return LabServer.fail(500, "Incorrect Username/Password");
        });
        // Forgot password: an OTP is made for the user (the SMS itself is not sent here; the OTP
        // is kept in "otps"), then the OTP sets the new password.
        server.register("mobileForgotPasswordSendOTP/", req -> {
            JSONObject person = person(store, req.param("username", "").trim());
            if (person == null) return LabServer.fail(400, "User not found");
            String otp = String.format("%06d", new java.util.Random().nextInt(1000000));
            store.list("otps").removeIf(o -> o.optString("username").equals(req.param("username").trim()));
            store.list("otps").add(new JSONObject().put("username", req.param("username").trim()).put("otp", otp));
            return LabServer.ok().put("message", "OTP sent");
        });
        server.register("mobileSetNewPassword/", req -> {
            String name = req.param("username", "").trim();
            JSONObject sent = store.find("otps", "username", name);
            JSONObject person = person(store, name);
            if (person == null || sent == null || !sent.optString("otp").equals(req.param("otp", "").trim())) {
                return LabServer.fail(400, "Invalid OTP");
            }
            person.put("password", req.param("newPassword"));
            store.list("otps").remove(sent);
            return LabServer.ok().put("message", "Password changed");
        });
    }

    /** The lab user or doctor with this user name or phone number. */
    private static JSONObject person(Store store, String name) {
        JSONObject user = findByName(store, "users", "username", "contact", name);
        return user != null ? user : findByName(store, "doctors", "docUsername", "docContact", name);
    }

    private static JSONObject findByName(Store store, String list, String nameKey, String phoneKey, String name) {
        for (JSONObject o : store.list(list)) {
            if (o.optString(nameKey).equalsIgnoreCase(name) || o.optString(phoneKey).equals(name)) return o;
        }
        return null;
    }

    /** A session of this user (or doctor) working in the given lab. */
    static String session(Store store, JSONObject person, int labId) throws Exception {
        JSONObject s = new JSONObject(person.toString()).put("labId", labId);
        return store.login(s);
    }

    private static JSONObject labLogin(Store store, JSONObject user) throws Exception {
        JSONArray labs = user.getJSONArray("labs");
        JSONObject home = store.find("labs", "labId", user.getInt("labId"));
        String token = session(store, user, home.getInt("labId"));
        JSONObject info = new JSONObject()
                .put("labUserId", user.getInt("labUserId"))
                .put("name", user.optString("name"))
                .put("labId", home.getInt("labId"))
                .put("labName", home.optString("labName"))
                .put("labAddress", home.optString("labAddress"))
                .put("labContact", home.optString("labContact"))
                .put("mobileHeader", home.optString("mobileHeader"));
        for (String flag : new String[]{"isCollectionCenter", "isFinanceManager", "isSampleAccess", "isAdmin",
                "userFinanaceDashboard", "centerFeedFlag", "userAppointmentFlag", "userHomeCollectionFlag",
                "isCollectingPerson", "isStaff"}) {
            info.put(flag, user.optInt(flag));
        }
        if (user.optInt("isCollectionCenter") != 0) {
            JSONObject org = store.find("organizations", "orgId", user.getInt("orgId"));
            info.put("orgId", new JSONObject().put("orgId", org.getInt("orgId")).put("orgFullName", org.optString("orgName"))
                    .put("orgContact", org.optString("orgContact")).put("orgEmail", org.optString("orgEmail"))
                    .put("labName", home.optString("labName")));
        }
        JSONArray relation = new JSONArray();
        JSONArray tokens = new JSONArray();
        for (int i = 0; i < labs.length(); i++) {
            JSONObject lab = store.find("labs", "labId", labs.getInt(i));
            relation.put(new JSONObject().put("childLab", new JSONObject()
                    .put("labId", lab.getInt("labId"))
                    .put("labName", lab.optString("labName"))
                    .put("labArea", lab.optString("labArea"))));
            tokens.put(lab.getInt("labId") == home.getInt("labId") ? token : session(store, user, lab.getInt("labId")));
        }
        return LabServer.ok()
                .put("isDoctor", 0)
                .put("token", token)
                .put("accessionType", 1)
                .put("currency", home.optString("currency"))
                .put("countryCode", home.optString("countryCode"))
                .put("indirectRegNo", home.optString("indirectRegNo"))
                .put("user_details", userDetails(user))
                .put("lab_features", labFeatures(user).put("homeCollectionFlag", home.optInt("homeCollectionFlag"))
                        .put("FinanaceDashboard", home.optInt("FinanaceDashboard")).put("appointmentFlag", home.optInt("appointmentFlag"))
                        .put("centerManagement", home.optInt("centerManagement")))
                .put("billSetting", new JSONObject().put("billCustomSettings", home.optString("billCustomSettings")))
                .put("loginLabInfo", new JSONArray().put(info))
                .put("labRelation", relation)
                .put("tokenList", tokens);
    }

    static JSONObject userDetails(JSONObject user) throws Exception {
        return new JSONObject()
                .put("id", user.optInt("labUserId"))
                .put("fullName", user.optString("name"))
                .put("contact", user.optString("contact"))
                .put("email", user.optString("email"))
                .put("designation", user.optString("designation"))
                .put("userBillList", user.optInt("userBillList"));
    }

    static JSONObject labFeatures(JSONObject user) throws Exception {
        return new JSONObject()
                .put("centerFeedFlag", user.optInt("centerFeedFlag"))
                .put("userAppointmentFlag", user.optInt("userAppointmentFlag"))
                .put("userHomeCollectionFlag", user.optInt("userHomeCollectionFlag"))
                .put("billList", user.optInt("userBillList"))
                .put("sampleAccession", user.optInt("isSampleAccess"));
    }

    private static JSONObject labForId(Store store, int labId) throws Exception {
        JSONObject lab = store.find("labs", "labId", labId);
        return new JSONObject()
                .put("labId", labId)
                .put("labName", lab.optString("labName"))
                .put("labArea", lab.optString("labArea"))
                .put("labContact", lab.optString("labContact"))
                .put("labMetaId", new JSONObject().put("mobileHeader", lab.optString("mobileHeader")));
    }

    private static JSONObject doctorLogin(Store store, JSONObject doctor) throws Exception {
        JSONArray labs = doctor.getJSONArray("labs");
        JSONArray relation = new JSONArray();
        JSONObject defaultLab = labs.getJSONObject(0);
        for (int i = 0; i < labs.length(); i++) {
            JSONObject link = labs.getJSONObject(i);
            if (link.optInt("isDefault") == 1) defaultLab = link;
            relation.put(new JSONObject()
                    .put("docId", link.optInt("docId", doctor.getInt("docId")))
                    .put("docFullName", doctor.optString("docFullName"))
                    .put("docEmail", doctor.optString("docEmail"))
                    .put("docContact", doctor.optString("docContact"))
                    .put("docUsername", doctor.optString("docUsername"))
                    .put("isReferral", link.optInt("isReferral"))
                    .put("isDefault", link.optInt("isDefault"))
                    .put("labForId", labForId(store, link.getInt("labId"))));
        }
        String token = session(store, doctor, defaultLab.getInt("labId"));
        JSONObject info = new JSONObject()
                .put("docId", defaultLab.optInt("docId", doctor.getInt("docId")))
                .put("docFullName", doctor.optString("docFullName"))
                .put("docEmail", doctor.optString("docEmail"))
                .put("docContact", doctor.optString("docContact"))
                .put("isReferral", defaultLab.optInt("isReferral"))
                .put("isDefault", defaultLab.optInt("isDefault"))
                .put("doctorFinanceDashboard", doctor.optInt("doctorFinanceDashboard"))
                .put("labForId", labForId(store, defaultLab.getInt("labId")));
        return LabServer.ok()
                .put("isDoctor", 1)
                .put("token", token)
                .put("user_details", new JSONObject().put("fullName", doctor.optString("docFullName")))
                .put("lab_features", new JSONObject())
                .put("docRelation", relation)
                .put("loginDocInfo", info);
    }
}
