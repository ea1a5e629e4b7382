/*
 * Part of the lab API stand-in server: vitals. The vitals screens post a patient's readings as
 * vitalsDataList, a JSON array of one-key objects keyed by vital type ("1" systolic, "2"
 * diastolic, "3" heart rate, "4" weight, "5" basal metabolism, "6" body fat, "7" body water,
 * "8" visceral fat, "9" muscle mass, "10" bone density, "11" glucose), e.g. [{"11":"5.6"}].
 *
 * "vitals": {vitalId, labId, patientId, takenBy (labUserId), values: {type: value}, takenAt
 *   ("yyyy-MM-dd HH:mm:ss")}
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class VitalsApi {
    private VitalsApi() {
    }

    static void register(LabServer server) {
        Store store = server.store;
        server.register("addVitalDetails/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            int patientId = req.intParam("userId", 0);
            JSONObject patient = store.find("patients", "patientId", patientId);
            if (patient == null || patient.optInt("labId") != user.optInt("labId")) return LabServer.fail(400, "Unknown patient");
            JSONArray list;
            try {
                list = new JSONArray(req.param("vitalsDataList", ""));
            } catch (Exception e) {
                return LabServer.fail(400, "vitalsDataList is not a list");
            }
            JSONObject values = new JSONObject();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) continue;
                for (String key : item.keySet()) values.put(key, item.get(key));
            }
            if (values.length() == 0) return LabServer.fail(400, "No vitals");
            int id = store.add("vitals", "vitalId", new JSONObject().put("labId", user.getInt("labId")).put("patientId", patientId)
                    .put("takenBy", user.optInt("labUserId")).put("values", values)
                    .put("takenAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
            return LabServer.ok().put("vitalId", id);
        });
    }
}
