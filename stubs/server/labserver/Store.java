/*
 * Part of the lab API stand-in server: its in-memory state. Each collection is a list of JSON
 * objects, loaded from seed.json and changed by what the app posts.
 */
package labserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class Store {
    private final Map<String, List<JSONObject>> collections = new HashMap<>();
    /** Session tokens and the user (from "users") each belongs to. */
    public final Map<String, JSONObject> sessions = new HashMap<>();

    public Store() {
        reset();
    }

    /** Back to the seed data, with no sessions. */
    public synchronized void reset() {
        collections.clear();
        sessions.clear();
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            JSONObject seed = new JSONObject(new String(LabServer.readAll(in), StandardCharsets.UTF_8));
            for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
                String name = it.next();
                JSONArray items = seed.getJSONArray(name);
                List<JSONObject> list = list(name);
                for (int i = 0; i < items.length(); i++) list.add(items.getJSONObject(i));
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** The collection by name; created empty when it does not exist yet. */
    public synchronized List<JSONObject> list(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<JSONObject> where(String name, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list(name)) if (test.test(o)) out.add(o);
        return out;
    }

    /** The first item whose key has the value (compared as text), or null. */
    public synchronized JSONObject find(String name, String key, Object value) {
        for (JSONObject o : list(name)) {
            if (o.has(key) && String.valueOf(o.opt(key)).equals(String.valueOf(value))) return o;
        }
        return null;
    }

    /** Adds the item with the next free integer id under idKey and returns that id. */
    public synchronized int add(String name, String idKey, JSONObject item) throws Exception {
        int max = 0;
        for (JSONObject o : list(name)) max = Math.max(max, o.optInt(idKey));
        item.put(idKey, max + 1);
        list(name).add(item);
        return max + 1;
    }

    /** A new session for the user; answers its token. */
    public synchronized String login(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    /** The user of a session token, or null for an unknown token. */
    public synchronized JSONObject user(String token) {
        return token == null ? null : sessions.get(token.trim());
    }
}
