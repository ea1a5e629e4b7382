/*
 * Part of the lab API stand-in server: multi-centre. mobileMultiCenterDepartmentList/ takes the
 * sessions of several centres (token: a JSON array of tokens) and answers the departments of each
 * of their labs ("departments" in seed.json), each with its lab's id and name.
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiCentreApi {
    private MultiCentreApi() {
    }

    static void register(LabServer server) {
        Store store = server.store;

        server.register("mobileMultiCenterDepartmentList/", req -> {
            JSONArray tokens;
            try {
                tokens = new JSONArray(req.param("token", ""));
            } catch (Exception e) {
                return LabServer.fail(400, "token must be a list of sessions");
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < tokens.length(); i++) {
                JSONObject user = store.user(tokens.optString(i));
                if (user == null) return LabServer.fail(401, "Invalid token");
                JSONObject lab = store.find("labs", "labId", user.getInt("labId"));
                for (JSONObject d : store.where("departments", d -> d.optInt("labId") == user.optInt("labId"))) {
                    list.put(new JSONObject().put("id", d.getInt("id")).put("name", d.optString("name"))
                            .put("departmentType", d.optInt("departmentType"))
                            .put("labId", new JSONObject().put("labId", lab.getInt("labId")).put("labName", lab.optString("labName"))));
                }
            }
            return LabServer.ok().put("departmentList", list);
        });
    }
}
