/*
 * Marks one sample from an accession list as received and passes the reply to a listener, along
 * with the sample index and list position. The post carries the sample's auto sample id, the
 * accession type stored in preferences and optional manual values. The constructors copy the id
 * from the list, and onPreExecute loads the preferences, the session and the progress dialog.
 * doInBackground stores the reply in the response field, which onPostExecute reads. accessionType,
 * manualSampleId and callback only take effect if set before execute.
 */
package app.billing2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.db.DatabaseHelper;
import app.ui.AccessionRecord;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SampleSaveTask extends AsyncTask<Void, Void, Void> {

    public Context context;
    public int position;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask makes the background
     * write visible to onPostExecute.
     */
    public String response;
    public UserSession session;
    public DatabaseHelper dbHelper;
    public ProgressDialog progressDialog;
    public SampleSaveListener callback;
    public int sampleIndex;
    public SharedPreferences prefs;


    public interface SampleSaveListener {
        public void onSampleSaved(String response, int index, int position);
    }

    /**
     * Copied from the chosen record in the constructor.
     */
    public int sampleId=0;

    /**
     * Sent as "flag", separately from the "accessionType" value read from preferences.
     */
    public int accessionType = 0;

    public String manualSampleId = "";

    public SampleSaveTask(Context context, int position, int sampleIndex, ArrayList<AccessionRecord> list) {
        new ArrayList<>();
        this.context = context;
        this.position = position;
        this.sampleIndex = sampleIndex;
        // list.get throws IndexOutOfBoundsException if position is outside the list.
        sampleId = list.get(position).autoSampleId;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        prefs = context.getSharedPreferences(AppUtils.PREFS_NAME, 0);
        dbHelper = new DatabaseHelper(context);
        session = dbHelper.getDeveloper(1);
        String token = session.token;

        // ------------progress dialog Intialization-----------
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Receiving");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    public Void doInBackground(Void... voids) {

        HashMap<String, String> params = new HashMap<>();
        params.put("token", session.token);
        params.put("sampleId", String.valueOf(sampleId));
        // The stored preference, or 0 if none is saved; a saved 2 is sent as "2".
        params.put("accessionType", "" + prefs.getInt("accessionType", 0));
        params.put("flag", String.valueOf(accessionType));
        params.put("manualSampleId", manualSampleId);
        response = new ApiClient().post(AppUtils.SAMPLE_RECEIVE_URL, params);

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        progressDialog.dismiss();
        String response2 = response;
        // A null or empty reply shows a toast and does not call the listener.
        if (response2 != null && !response2.equals("")) {
            try {
                if (callback != null) {
                    callback.onSampleSaved(response, sampleIndex, position);
                }
            } catch (Exception e) {
                Log.e("EXCEPTION RAISE", e.toString());
                Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("EXCEPTION RAISE", String.valueOf(response));
            Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With this constructor sampleIndex stays 0, so the listener receives index 0.
     */
    public SampleSaveTask(Context context, int position, ArrayList<AccessionRecord> list) {
        new ArrayList<>();
        this.context = context;
        this.position = position;
        sampleId = list.get(position).autoSampleId;
    }
}
