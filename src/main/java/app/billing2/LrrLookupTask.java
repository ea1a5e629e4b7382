/*
 * Looks up an id on the server and passes the raw reply to a listener, with a spinner shown
 * meanwhile. onPreExecute loads the session stored under id 1 and shows the dialog. doInBackground
 * posts the token and lrr_id to AppUtils.urlLrrLookup. onPostExecute closes the dialog and calls
 * the listener, or logs the problem and shows a generic toast.
 */
package app.billing2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.db.DatabaseHelper;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

public class LrrLookupTask extends AsyncTask<Void, Void, String> {


    private ProgressDialog progressDialog;

    private DatabaseHelper dbHelper;
    private UserSession session;
    private Context context;

    private String lrrId;

    private LrrLookupTask.ResultListener listener;

    public LrrLookupTask(Context context, String lrrId, LrrLookupTask.ResultListener listener) {
        this.context = context;
        this.lrrId = lrrId;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dbHelper = new DatabaseHelper(context);
        // The session is set here on the UI thread before doInBackground reads session.token, so
        // the task has to go through execute().
        session = dbHelper.getDeveloper(1);

        String token = session.token;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {

        HashMap<String, String> formData = new HashMap<String, String>();

        formData.put("token", session.token);
        // Concatenation with "" means a null lrrId is sent as the text "null" rather than as a
        // missing value.
        formData.put("lrr_id", "" + lrrId);

        return new ApiClient().post(AppUtils.urlLrrLookup, formData);

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        progressDialog.dismiss();

        String msg;
        // The reply is not inspected; any non-empty text, including a server error message, is
        // handed to onResult.
        if (result != null && !result.equals("")) {
            try {
                if (listener != null) {
                    listener.onResult(result);
                }
                // Returning here skips the failure log and toast below.
                return;
            } catch (Exception e) {
                // An exception thrown by the listener is reported the same way as an empty reply.
                msg = e.toString();
            }
        } else {
            msg = String.valueOf(result);

        }

        Log.e("EXCEPTION RAISE", msg);
        Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();

    }

    public interface ResultListener {
        void onResult(String data);
    }
}
