/*
 * Posts a request that links a file URL to a bill, and hands the raw server reply to a listener
 * while a spinner blocks the screen. onPreExecute reads the session and shows the progress dialog.
 * doInBackground sends token, billId and url as form parameters through ApiClient. onPostExecute
 * dismisses the dialog and then either calls back or shows a toast. The dialog is only created in
 * onPreExecute, so onPostExecute depends on that call order.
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

public class AttachFileTask extends AsyncTask<Void,Void,Object> {
    public Context context;
    public int billId;
    public String url;
    public AttachListener callback;
    public UserSession session;
    public DatabaseHelper dbHelper;
    public ProgressDialog progressDialog;
    public AttachFileTask(Context context, int billId, String url, AttachListener callback) {
        this.context = context;
        this.billId = billId;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        dbHelper = new DatabaseHelper(context);
        // Session row 1 holds the token that doInBackground sends.
        session = dbHelper.getDeveloper(1);
        String token = session.token;
        // ------------progress dialog Intialization-----------
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait while we attach file to bill");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    public Object doInBackground(Void... voids) {
        String response;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", session.token);
        params.put("billId", String.valueOf(billId));
        params.put("url", url);
        // The ApiClient reply is returned unchanged; onPostExecute treats a null and an empty
        // reply alike.
        response = new ApiClient().post(AppUtils.ATTACH_FILE_URL, params);
        return response;
    }

    @Override
    public void onPostExecute(Object obj) {
        super.onPostExecute((String) obj);
        // Dismissed before any branch, so the spinner closes on every outcome.
        progressDialog.dismiss();
        String response = (String) obj;
        // Null and "" both count as failure and show the same toast without calling the listener.
        if (response != null && !response.equals("")) {
            try {
                if (callback != null) {
                    callback.onAttached(response);
                }
            } catch (Exception e) {
                // An exception thrown inside the listener's onAttached is caught here and shown as
                // the same generic failure toast.
                Log.e("EXCEPTION RAISE", e.toString());
                Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("EXCEPTION RAISE", String.valueOf(response));
            Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
        }
    }


    public interface AttachListener{
        public void onAttached(String response);
    }
}
