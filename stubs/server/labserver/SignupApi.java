/*
 * Part of the lab API stand-in server: sign-up of a new centre. A demo request holds the key
 * details and gets an OTP (the SMS itself is not sent; the OTP is kept on the request in
 * "demoRequests"); the OTP verifies the request; the plans come from "plans" and "planDetails";
 * the final dump of a verified request creates the centre in "labs" (a collection centre with its
 * organisation in "organizations") and its admin in "users", with a password that the centre is
 * told by mail (kept on the user here), so the admin can log in.
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

public final class SignupApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private SignupApi() {
    }

    static void register(LabServer server) {
        Store store = server.store;
        server.register("demoRequest/", req -> {
            String name = req.param("centreName", "").trim();
            String contact = req.param("contact", "").trim();
            if (name.isEmpty() || contact.isEmpty()) return LabServer.fail(400, "Centre name and contact are needed");
            JSONObject demo = new JSONObject()
                    .put("centreName", name)
                    .put("centreAddress", req.param("centreAddress", "").trim())
                    .put("contact", contact)
                    .put("countryCode", req.param("countryCode", ""))
                    .put("city", req.param("city", "").trim())
                    .put("locality", req.param("locality", "").trim())
                    .put("coordinates", req.param("coordinates", ""))
                    .put("otp", String.format("%04d", RANDOM.nextInt(10000)))
                    .put("verified", 0);
            int demoId = store.add("demoRequests", "demoId", demo);
            return LabServer.ok().put("demoId", demoId).put("message", "OTP sent");
        });
        server.register("verifyDemoRequest/", req -> {
            JSONObject demo = store.find("demoRequests", "demoId", req.param("id", ""));
            if (demo == null || !demo.optString("otp").equals(req.param("key", "").trim())) {
                return LabServer.fail(400, "Invalid OTP");
            }
            demo.put("verified", 1);
            return LabServer.ok().put("message", "Verified");
        });
        server.register("getPlanDetails/", req -> LabServer.ok()
                .put("planList", LabServer.array(store.list("plans")))
                .put("planDetailList", LabServer.array(store.list("planDetails"))));
        server.register("mobileFinalDumpJson/", req -> {
            JSONObject dump = req.json();
            JSONObject demo = store.find("demoRequests", "demoId", dump.optInt("demoId"));
            if (demo == null || demo.optInt("verified") != 1) return LabServer.fail(400, "Verify the OTP first");
            if (demo.has("labId")) return LabServer.fail(409, "This centre is already created");
            if (store.find("plans", "planId", dump.optInt("planId")) == null) return LabServer.fail(400, "Choose a plan");
            JSONObject other = dump.optJSONObject("otherDetails");
            String email = other == null ? "" : other.optString("labEmail").trim();
            if (email.isEmpty() || store.find("users", "username", email) != null) {
                return LabServer.fail(400, "Enter an email that is not registered yet");
            }
            JSONObject lab = new JSONObject()
                    .put("labName", demo.optString("centreName"))
                    .put("labArea", demo.optString("locality"))
                    .put("labAddress", demo.optString("centreAddress"))
                    .put("labContact", demo.optString("contact"))
                    .put("labEmail", email)
                    .put("labCity", demo.optString("city"))
                    .put("countryCode", demo.optString("countryCode"))
                    .put("mobileHeader", "")
                    .put("planId", dump.optInt("planId"))
                    .put("otherDetails", other)
                    .put("doctors", dump.optJSONArray("doctorDetails") == null ? new JSONArray() : dump.getJSONArray("doctorDetails"));
            int labId = store.add("labs", "labId", lab);
            JSONObject admin = new JSONObject()
                    .put("username", email)
                    .put("password", String.format("%08d", RANDOM.nextInt(100000000)))
                    .put("name", other.optString("labAdminName"))
                    .put("contact", demo.optString("contact"))
                    .put("email", email)
                    .put("designation", "Lab admin")
                    .put("labId", labId)
                    .put("labs", new JSONArray().put(labId))
                    .put("isAdmin", 1).put("isStaff", 1).put("isCollectingPerson", 0)
                    .put("isFinanceManager", 1).put("isSampleAccess", 1)
                    .put("isCollectionCenter", other.optInt("centreType") == 1 ? 1 : 0)
                    .put("centerFeedFlag", 1).put("userAppointmentFlag", 1)
                    .put("userHomeCollectionFlag", other.optInt("homeCollection")).put("userFinanaceDashboard", 1);
            // A collection centre bills under an organisation of its own, which its logins answer.
            if (other.optInt("centreType") == 1) {
                admin.put("orgId", store.add("organizations", "orgId", new JSONObject().put("labId", labId)
                        .put("orgName", demo.optString("centreName")).put("orgContact", demo.optString("contact")).put("orgEmail", email)));
            }
            store.add("users", "labUserId", admin);
            demo.put("labId", labId);
            return LabServer.ok().put("labId", labId)
                    .put("message", "Centre created. The login details are sent to " + email);
        });
    }
}
