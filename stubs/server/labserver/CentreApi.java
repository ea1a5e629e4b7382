/*
 * Part of the lab API stand-in server: the centre feed and the centre's profile. Feed posts of a
 * centre (seed posts dated from the day the server loads them, plus what the app posts), deleting
 * a post, the centre's details, weekly timings and images (logo, headers and footers, taken from
 * the uploads the app sends through the generic file upload), the doctor's profile, the campaign
 * push status, and the uploaded files themselves under media/.
 *
 * "centreUpdates": {id, labId, title, description, category (1 important, 2 information,
 *   3 promotional, 4 warning), imagePath ("-" for none), updateDate (UTC "yyyy-MM-dd'T'HH:mm:ss'Z'",
 *   answered in India time in the same form), isDisable, postedBy}
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public final class CentreApi {
    private CentreApi() {
    }

    /** The upload slots of the centre images, by the uploadFlag the resources screen sends. */
    private static final String[] IMAGE_KEYS = {"billFooter", "labLogo", "labHeader", "labFooter", "mobileHeader", "billHeader"};
    private static final String[] LAB_KEYS = {"labAddress", "labSpeciality", "labType", "labWebsite", "labContact",
            "labEmail", "labArea", "labCity", "otherDetails", "labTimingsFrom", "labTimingsTo"};

    static void register(LabServer server) {
        Store store = server.store;

        // One page of the centre's feed, newest first: lowerBoundValue rows skipped, items rows.
        server.register("AndroidGetAllCenterUpdate/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject lab = store.find("labs", "labId", user.getInt("labId"));
            int labId = lab.getInt("labId");
            List<JSONObject> posts = new ArrayList<>(store.where("centreUpdates", p -> p.optInt("labId") == labId));
            for (JSONObject p : posts) date(p);
            posts.sort((a, b) -> b.optString("updateDate").compareTo(a.optString("updateDate")) != 0
                    ? b.optString("updateDate").compareTo(a.optString("updateDate")) : b.optInt("id") - a.optInt("id"));
            int from = Math.max(0, req.intParam("lowerBoundValue", 0));
            int count = Math.max(0, req.intParam("items", 7));
            JSONArray page = new JSONArray();
            for (int i = from; i < posts.size() && i < from + count; i++) {
                JSONObject p = posts.get(i);
                page.put(new JSONObject()
                        .put("labId", new JSONObject().put("labId", String.valueOf(lab.getInt("labId")))
                                .put("labArea", lab.optString("labArea")).put("labName", lab.optString("labName")))
                        .put("id", String.valueOf(p.getInt("id"))).put("title", p.optString("title"))
                        .put("description", p.optString("description")).put("category", String.valueOf(p.optInt("category")))
                        .put("updateDate", indiaTime(p.getString("updateDate"))).put("imagePath", p.optString("imagePath", "-"))
                        .put("isDisable", p.optInt("isDisable")));
            }
            return LabServer.ok().put("centerUpdateList", page);
        });

        server.register("AndroidSaveCenterUpdates/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            String title = req.param("title", "").trim();
            String description = req.param("description", "").trim();
            int category = req.intParam("category", 0);
            if (title.isEmpty() || description.isEmpty()) return LabServer.fail(400, "Title and description are required");
            if (category < 1 || category > 4) return LabServer.fail(400, "Unknown category");
            String image = req.param("filePath", "-").trim();
            String date = req.param("date", "");
            if (!date.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ")) date = now();
            JSONObject post = new JSONObject().put("labId", user.getInt("labId")).put("title", title)
                    .put("description", description).put("category", category)
                    .put("imagePath", image.isEmpty() ? "-" : image).put("updateDate", date).put("isDisable", 0)
                    .put("postedBy", user.optString("username", user.optString("docUsername")));
            return LabServer.ok().put("id", store.add("centreUpdates", "id", post));
        });

        // Only a post of the session's own centre can be deleted.
        server.register("mobileCenterFeedRemove/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject post = store.find("centreUpdates", "id", req.intParam("feedId", -1));
            if (post == null || post.optInt("labId") != user.getInt("labId")) return LabServer.fail(404, "No such post");
            store.list("centreUpdates").remove(post);
            return LabServer.ok();
        });

        // A campaign push was opened: its relation and the kind of user are recorded.
        server.register("updateCampaignRelation/", req -> {
            int relation = req.intParam("relationId", 0);
            if (relation == 0) return LabServer.fail(400, "No relation");
            store.list("campaignRelations").add(new JSONObject().put("relationId", relation)
                    .put("userType", req.intParam("userType", 0)).put("status", "opened").put("openedAt", now()));
            return LabServer.ok();
        });

        // The centre's details; updateFlag 1 stores the posted fields first.
        server.register("androidLabDetails/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject lab = store.find("labs", "labId", user.getInt("labId"));
            if (req.intParam("updateFlag", 0) == 1) {
                if (req.param("labContact", "").trim().isEmpty() || req.param("labEmail", "").trim().isEmpty()) {
                    return LabServer.fail(400, "Contact and email are required");
                }
                for (String key : LAB_KEYS) {
                    if (req.param(key) != null) lab.put(key, req.param(key).trim());
                }
                if (req.param("labLocation") != null) lab.put("location", req.param("labLocation"));
            }
            JSONObject out = new JSONObject().put("labName", lab.optString("labName"));
            for (String key : LAB_KEYS) out.put(key, lab.optString(key));
            return LabServer.ok().put("lab", out.put("location", lab.optString("location"))
                    .put("otherDetails", lab.has("otherDetails") ? lab.optString("otherDetails") : "null"));
        });

        // Weekly timings: {"timings": [{"day": "0".."6", "from": "HH:mm:ss", "to": "HH:mm:ss"}]}.
        server.register("androidCentreTimingDetails/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject lab = store.find("labs", "labId", user.getInt("labId"));
            if (req.intParam("updateFlag", 0) == 1) {
                JSONArray timings = new JSONObject(req.param("labTimings", "{}")).optJSONArray("timings");
                if (timings == null || timings.length() == 0) return LabServer.fail(400, "No timings");
                for (int i = 0; i < timings.length(); i++) {
                    JSONObject t = timings.getJSONObject(i);
                    int day = Integer.parseInt(t.optString("day", "-1"));
                    if (day < 0 || day > 6 || t.optString("from").compareTo(t.optString("to")) >= 0) {
                        return LabServer.fail(400, "Invalid timing");
                    }
                }
                lab.put("timings", timings);
            }
            JSONArray timings = lab.optJSONArray("timings");
            return LabServer.ok().put("labTimings", new JSONObject().put("timings", timings == null ? new JSONArray() : timings));
        });

        // The centre's images: each the latest upload for its slot, else what the centre holds.
        server.register("androidGetLabResources/", req -> {
            JSONObject user = store.user(req.param("token"));
            if (user == null) return LabServer.fail(401, "Invalid token");
            JSONObject lab = store.find("labs", "labId", user.getInt("labId"));
            JSONObject meta = new JSONObject();
            for (int flag = 0; flag < IMAGE_KEYS.length; flag++) {
                String path = lab.optString(IMAGE_KEYS[flag], "");
                for (JSONObject upload : store.list("uploads")) {
                    if (upload.optInt("labId") == lab.getInt("labId") && upload.optString("uploadFlag").equals(String.valueOf(flag))) {
                        path = upload.optString("filePath");
                    }
                }
                meta.put(IMAGE_KEYS[flag], path.isEmpty() ? "-" : path);
            }
            return LabServer.ok().put("labMeta", meta);
        });

        // docObject {token, docId, docFullName, docCity, docPasskey, docEmail, profilePic}.
        server.register("androidDoctorUpdateProfile/", req -> {
            JSONObject doc = new JSONObject(req.param("docObject", "{}"));
            JSONObject user = store.user(doc.optString("token", null));
            if (user == null) return LabServer.fail(401, "Invalid token");
            String name = doc.optString("docFullName").trim();
            if (name.isEmpty()) return LabServer.fail(400, "Name is required");
            JSONObject person = user.has("docId") ? store.find("doctors", "docId", user.getInt("docId"))
                    : store.find("users", "labUserId", user.optInt("labUserId"));
            String[] keys = user.has("docId") ? new String[]{"docFullName", "docCity", "docEmail"} : new String[]{"name", "city", "email"};
            person.put(keys[0], name).put(keys[1], doc.optString("docCity")).put(keys[2], doc.optString("docEmail"));
            if (!doc.optString("docPasskey").isEmpty()) person.put("passkey", doc.optString("docPasskey"));
            String pic = doc.optString("profilePic", "-");
            if (!pic.isEmpty() && !pic.equals("-")) person.put("profilePic", pic);
            return LabServer.ok();
        });

        // An uploaded file by its path, as stored by the generic upload ("media/uploads/1.png").
        server.register("media/", req -> {
            for (JSONObject upload : store.list("uploads")) {
                String path = upload.optString("filePath");
                if (path.equals(req.rest) || path.equals("media/" + req.rest)) {
                    return Base64.getMimeDecoder().decode(upload.optString("data"));
                }
            }
            return LabServer.fail(404, "No such file");
        });
    }

    /** Seed posts give a day counted from today ("day") and a time ("time", UTC). */
    private static void date(JSONObject post) throws Exception {
        if (post.has("updateDate")) return;
        LocalDateTime at = LocalDateTime.now(ZoneOffset.UTC).toLocalDate().plusDays(post.optInt("day"))
                .atTime(java.time.LocalTime.parse(post.optString("time", "09:00")));
        post.put("updateDate", at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")));
    }

    /** The feed reads its times as India time in the same form: a stored UTC time, so answered. */
    private static String indiaTime(String utc) {
        DateTimeFormatter form = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        return LocalDateTime.parse(utc, form).atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.of("Asia/Kolkata")).format(form);
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"));
    }
}
