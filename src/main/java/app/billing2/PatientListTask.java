/*
 * Fetches the patients under a given path, builds a PatientInfo for each entry in the
 * "patientList" array and hands the list to a listener. onPreExecute loads the session, and
 * doInBackground does an HTTPS GET with the trimmed token and type=0 in the query. onPostExecute
 * parses the reply on the UI thread. The caller must set the callback field.
 */
package app.billing2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.db.DatabaseHelper;
import app.ui.PatientInfo;
import app.ui.UserSession;
import app.util.AppUtils;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientListTask extends AsyncTask<Void, Void, Object> {

    public String path;
    public Context context;
    public UserSession session;
    public DatabaseHelper dbHelper;
    public PatientListListener callback;
    /**
     * Cleared and refilled in onPostExecute, then passed to onPatientsLoaded directly rather than
     * as a copy.
     */
    public List<PatientInfo> patients = new ArrayList<>();

    public PatientListTask(Context context, String path) {
        this.context = context;
        this.path = path;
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

        // e.g. path "12" and stored token " abc " give PATIENT_LIST_URL + "12/?token=abc&type=0".
        String url = AppUtils.PATIENT_LIST_URL + path + "/?token=" + session.token.trim() + "&type=0";
        try
        {
            Log.d("URL", url);
            StringBuilder builder = new StringBuilder();

            // Any connection or read failure is caught here and leaves jsonText as "", which
            // onPostExecute reports through the listener's onError.
            try
            {
                HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                InputStreamReader in = new InputStreamReader(connection.getInputStream());
                int read;
                char[] buff = new char[1024];
                // Reads 1024-char chunks until -1, appending only the characters read.
                while ((read = in.read(buff)) != -1)
                {
                    builder.append(buff, 0, read);
                }
                jsonText = builder.toString();


            }
            catch (Exception e)
            {
                e.printStackTrace();

            }
        }
        catch(Exception ex)
        {
            // A null result takes the same "Unable to load patients" path as an empty one.
            jsonText=null;
            ex.printStackTrace();
        }

        return jsonText;
    }

    @Override
    public void onPostExecute(Object obj) {
        String response = (String) obj;

        // Cleared first so the list holds only this reply's patients.
        patients.clear();

        if (response != null && !response.equals("")) {
            try {
                JSONObject responseObj = new JSONObject(response);
                // A code other than 200 leads to no callback at all.
                if (responseObj.getInt("code") == 200) {
                    JSONArray array = responseObj.getJSONArray("patientList");
                    // An empty array is reported through onError, not as an empty list.
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj1 = array.getJSONObject(i);
                            PatientInfo patientInfo = new PatientInfo();
                            // id, fullName, sex, age and contact are read with getInt/getString,
                            // so one missing key throws JSONException and drops the whole list
                            // without a callback.
                            patientInfo.id=obj1.getInt("id");
                            patientInfo.fullName=obj1.getString("fullName");
                            patientInfo.sex=obj1.getString("sex");
                            patientInfo.age=obj1.getString("age");
                            if (obj1.getString("contact") != "")
                                patientInfo.contact=obj1.getString("contact");
                            if (obj1.optString("designation")!="")
                                patientInfo.designation=obj1.optString("designation");
                            patients.add(patientInfo);
                        }
                        if (callback != null)
                            callback.onPatientsLoaded(patients);
                    } else {
                        patients.clear();
                        if (callback != null) {
                            callback.onError("Not data found");
                        }
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only logged; the listener is not told.
                e.printStackTrace();
            }
        } else if (callback != null) {
            // onError is called for a null or empty reply only.
            callback.onError("Unable to load patients");
        }
    }



    public interface PatientListListener {
        public void onPatientsLoaded(List<PatientInfo> patientList);

        public void onError(String message);
    }
}
