/*
 * Posts a bill JSON, together with the session token and the app version code, to the bill-post
 * endpoint and passes the raw reply to a listener. The constructor shows the dialog and
 * onPreExecute fills the three form parameters. doInBackground posts them, and onPostExecute
 * dismisses the dialog. Success is decided only by whether the reply parses as a JSON object.
 */
package app.billing2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.db.DatabaseHelper;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BillPostTask extends AsyncTask<Void, Void, Object> {
    public Context context;
    public JSONObject billObject;
    public HashMap<String, String> params = new HashMap<>();
    public BillPostListener callback;
    public UserSession session;
    public DatabaseHelper dbHelper;
    public ProgressDialog progressDialog;

    public BillPostTask(Context context, JSONObject billObject, BillPostListener callback) {
        this.context = context;
        this.billObject = billObject;
        this.callback = callback;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        dbHelper = new DatabaseHelper(context);
        session = dbHelper.getDeveloper(1);

        try {
            params.put("token", session.token);
            // The version code is formatted as a plain decimal, e.g. 42 becomes "42".
            params.put("version", String.format("%d", AppUtils.getVersionCode(context)));
            // The bill is sent as its JSON text under "data".
            params.put("data", String.valueOf(billObject));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Object doInBackground(Void... voids) {
        ApiClient client = new ApiClient();
        String response = client.post(AppUtils.BILL_POST_URL, params);
        return response;
    }

    @Override
    public void onPostExecute(Object object) {
        super.onPostExecute((String) object);
        String response = (String) object;

        progressDialog.dismiss();
        try {
            // Parsed only as a check: any reply that forms a JSON object counts as success
            // whatever it contains, and null, empty or non-JSON text goes to onFailure.
            JSONObject object1 = new JSONObject(response);
            if (callback!=null){
                callback.onSuccess(response);
            }

        }
        catch (Exception e){
            if (callback!=null){
                // onFailure receives the raw reply, which may be null.
                callback.onFailure(response);
            }
        }

    }


    public interface BillPostListener{
        public void onSuccess(String response);
        public void onFailure(String response);
    }
}
