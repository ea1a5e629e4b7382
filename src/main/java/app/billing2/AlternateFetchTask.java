/*
 * Downloads a JSON list of patient records from the alternate endpoint and passes the Gson-parsed
 * list to an optional listener. onPreExecute loads the stored session and builds the Gson instance
 * on the UI thread. doInBackground then does an HTTPS GET with the session token in the query
 * string, and onPostExecute parses the text and calls back. The caller must assign the public
 * callback field before execute for the list to be delivered.
 */
package app.billing2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import app.db.DatabaseHelper;
import app.ui.PatientRecord4;
import app.ui.UserSession;
import app.util.AppUtils;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class AlternateFetchTask extends AsyncTask<Void, Void, Object> {
    public Context context;
    public UserSession session;
    public DatabaseHelper dbHelper;
    /**
     * Assigned by the caller after construction; while it is null the parsed list is dropped.
     */
    public AlternateFetchListener callback;
    public String path = null;
    public Gson gson;

    public interface AlternateFetchListener{
        public void onAlternatesLoaded(ArrayList<PatientRecord4> list);
    }

    public AlternateFetchTask(Context context, String path) {
        this.path = path;
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        dbHelper = new DatabaseHelper(context);
        // The session row with id 1 supplies the token that doInBackground puts in the URL, so
        // this step has to run before the request.
        session = dbHelper.getDeveloper(1);
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.PREFS_NAME, 0);
        int isCollectionCenter = prefs.getInt("isCollectionCenter",3);
        String username = String.valueOf(dbHelper.getOrgInfo().labUserName);
        gson = new Gson();
    }

    @Override
    public Object doInBackground(Void... voids) {
        String jsonText = "";
        StringBuilder builder;
        // The path goes between the base URL and "/?token=", e.g. path "alt" and token "abc" give
        // ALTERNATE_URL + "alt/?token=abc".
        String url = String.format("%s%s/?token=%s", AppUtils.ALTERNATE_URL, path, session.token);
        try {
            builder = new StringBuilder();
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            InputStreamReader in = new InputStreamReader(connection.getInputStream());
            int read;
            char[] buff = new char[1024];
            // Reads 1024-char chunks until read returns -1, appending only the filled part of each
            // buffer.
            while ((read = in.read(buff)) != -1) {
                builder.append(buff, 0, read);
            }
            jsonText = builder.toString();

        } catch (Exception e) {
            // On any connection or read failure the trace is logged and the empty string is
            // returned.
            e.printStackTrace();
        }
        return jsonText;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute((String) o);
        String response = (String) o;
        Log.d("ALTERNATE Response", ""+response);
        try{
            // Text that Gson cannot parse throws and is caught below, so the listener is not
            // called in that case.
            ArrayList<PatientRecord4> list = gson.fromJson(response, new PatientListTypeToken(this).getType());
            try{
                if (callback!=null){
                    callback.onAlternatesLoaded(list);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        catch (Exception e){
            e.printStackTrace();

        }
    }
}
