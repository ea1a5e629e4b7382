/*
 * Downloads the questionnaire definition and turns it into a title-sorted list of FormSection
 * objects, each holding its FieldType list, for a listener. onPreExecute loads the session, and
 * doInBackground fetches the JSON over HTTPS with the trimmed token. onPostExecute fills
 * sectionNames from the "sections" array and turns each remaining top-level key into one section.
 * Any parse failure goes to onError with the exception text, including a missing "sections" array,
 * a non-object section or a section without "fields".
 */
package app.billing2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.db.DatabaseHelper;
import app.ui.FieldType;
import app.ui.FormSection;
import app.ui.UserSession;
import app.util.AppUtils;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionnaireFetchTask extends AsyncTask<Void, Void, Object> {

    /**
     * Top-level keys that are skipped when sections are built from the reply.
     */
    public final String sectionKeys[] = {"sections", "Section A", "extras"};
    /**
     * Filled from the "sections" array in reply order; the listener does not receive it.
     */
    public ArrayList<String> sectionNames = new ArrayList<>();
    public ArrayList<FormSection> sections = new ArrayList<>();
    public QuestionnaireListener callback;
    public DatabaseHelper dbHelper;
    public UserSession session;
    public Context context;

    public QuestionnaireFetchTask(Context context) {
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        dbHelper = new DatabaseHelper(context);
        session = dbHelper.getDeveloper(1);
        String token = session.token;
    }

    @Override
    public Object doInBackground(Void... voids) {
        String jsonText = "";

        // No path is added, e.g. token " abc " gives QUESTIONNAIRE_URL + "?token=abc".
        String url = AppUtils.QUESTIONNAIRE_URL + "?token=" + session.token.trim();
        try {
            Log.d("URL", url);
            StringBuilder builder = new StringBuilder();
            try {
                HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                InputStreamReader in = new InputStreamReader(connection.getInputStream());
                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    builder.append(buff, 0, read);
                }
                jsonText = builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            jsonText = null;
            ex.printStackTrace();
        }
        return jsonText;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute((String) o);

        String body = (String) o;
        try {
            // A null or empty body throws here and ends in onError.
            JSONObject jsonObject = new JSONObject(body);

            // optJSONArray returns null when the key is absent or not an array; length() then
            // throws, and the error reaches onError.
            JSONArray sectionArray = jsonObject.optJSONArray("sections");

            // Visits every top-level key, including the reserved ones, which the loop below skips.
            Iterator<String> keys = jsonObject.keys();
            for (int i = 0; i < sectionArray.length(); i++) {
                String section = sectionArray.getString(i);
                sectionNames.add(section);
            }

            while (keys.hasNext()) {
                String key = keys.next().toString();
                if (Arrays.asList(sectionKeys).contains(key)) {
                    continue;
                }


                // A key whose value is not an object gives null here, so the next line throws and
                // the whole load fails.
                JSONObject sectionObject = jsonObject.optJSONObject(key);

                ArrayList<FieldType> fields = new ArrayList<FieldType>();
                JSONArray fieldsArray = sectionObject.optJSONArray("fields");

                for (int i = 0; i < fieldsArray.length(); i++) {
                    JSONObject fieldObject = fieldsArray.getJSONObject(i);

                    ArrayList<String> options = new ArrayList<>();
                    // Both arrays are optional: missing options leave an empty list, and missing
                    // default_values pass null.
                    JSONArray optionsArray = fieldObject.optJSONArray("options");
                    JSONArray defValues = fieldObject.optJSONArray("default_values");

                    if (optionsArray!=null) {
                        for (int j = 0; j < optionsArray.length(); j++) {
                            options.add(optionsArray.optString(j));
                        }
                    }

                    // Missing keys take optX defaults: "" for strings, false for booleans, -1 for
                    // min_value and max_value. A field with only "title":"Age" gets min -1 and max
                    // -1.
                    FieldType field = new FieldType(fieldObject.optString("title"),
                            fieldObject.optString("field_name"),
                            fieldObject.optString("type"),
                            options,
                            defValues,
                            fieldObject.optBoolean("member_wise"),
                            fieldObject.optString("default"),
                            fieldObject.optString("inputType"),
                            fieldObject.optString("dependency", ""),
                            fieldObject.optJSONArray("show_for"),
                            fieldObject.optInt("min_value", -1),
                            fieldObject.optInt("max_value", -1));
                    fields.add(field);
                }


                FormSection f = new FormSection(key, sectionObject.optString("title"),
                        sectionObject.optString("description"), sectionObject.optBoolean("hideTitle"), sectionObject.optBoolean("description_needed"), fields);

                sections.add(f);
                // Sorted again after every add, so the list is in title order when the loop ends,
                // e.g. "Vitals" then "History" ends as History, Vitals.
                Collections.sort(sections, new SectionComparator(this));
            }
            if (callback != null) {
                // The listener gets this task's own sections list instance.
                callback.onSectionsLoaded(sections);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("PARSE DATA", body);
            if (callback != null)
                callback.onError(e.toString());
        }
    }


    public interface QuestionnaireListener {
        public void onSectionsLoaded(ArrayList<FormSection> sections);

        public void onError(String message);
    }
}
