/*
 * Part of the lab API stand-in server: settings and feedback. Answers the report settings
 * (approval counts) of the session's lab from "reportSettings", and stores the feedback the app
 * sends in "feedback".
 */
package labserver;

import org.json.JSONObject;

public final class SettingsApi {
    private SettingsApi() {
    }

    static void register(LabServer server) {
        Store store = server.store;
        server.register("androidGetAllReportSettings/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            int labId = user.optInt("labId");
            return LabServer.ok().put("reportSettingArray",
                    LabServer.array(store.where("reportSettings", s -> s.optInt("labId") == labId)));
        });
        // The app reads code 200 as sent and 500 as "try again".
        server.register("androidFeedBack/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(500, "Invalid token");
            String message = req.param("message", "");
            if (message.isEmpty()) return LabServer.fail(500, "Empty feedback");
            store.add("feedback", "feedbackId", new JSONObject()
                    .put("labId", user.optInt("labId"))
                    .put("from", user.optString("username", user.optString("docUsername")))
                    .put("subject", req.param("subject", ""))
                    .put("message", message));
            return LabServer.ok().put("message", "Feedback received");
        });
    }
}
