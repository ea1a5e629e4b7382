/*
 * Sends a bill, given as a JSONObject, to the create-bill endpoint and reports either the new bill
 * id or a failure message. The constructor shows the progress dialog at once. onPreExecute puts
 * the session token into the caller's JSON object and serialises it into the single "billObject"
 * form parameter. doInBackground posts it, and onPostExecute closes the dialog and reads "code"
 * and "billId" from the reply.
 */
package app.billing2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.db.DatabaseHelper;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BillCreateTask extends AsyncTask<Void, Void, Object> {
    public Context context;
    public JSONObject billObject;
    public BillCreateListener callback;
    public UserSession session;
    public DatabaseHelper dbHelper;
    public HashMap<String, String> params = new HashMap<>();
    public ProgressDialog progressDialog;

    public BillCreateTask(Context context, JSONObject object, BillCreateListener callback) {
        this.context = context;
        billObject = object;
        this.callback = callback;
        // Created and shown in the constructor, so the task must be constructed on the UI thread.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            dbHelper = new DatabaseHelper(context);
            session = dbHelper.getDeveloper(1);
            // Writes "token" into the caller's own object, so that JSONObject carries the token
            // after execute.
            billObject.put("token", session.token);
            // The whole object, token included, travels as one string value.
            params.put("billObject", String.valueOf(billObject));
        }
        catch (Exception e){
            // If the session lookup or the put throws, params stays empty and the post goes out
            // without billObject.
            e.printStackTrace();
        }
    }

    @Override
    public Object doInBackground(Void... voids) {
        Log.d("Bill D", params.toString());
        ApiClient client = new ApiClient();
        String response = client.post(AppUtils.CREATE_BILL_URL, params);
        return response;
    }

    @Override
    public void onPostExecute(Object object) {
        super.onPostExecute((String) object);

        if (progressDialog!=null){
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }

        String response = (String) object;
        if (response != null && response != "") {
            try {
                JSONObject object1 = new JSONObject(response);

                // Only code 200 counts as success, and optInt gives 0 when a key is missing:
                // {"code":200,"billId":57} calls onBillCreated(57), while {"error":"x"} calls
                // onFailure.
                if (object1.optInt("code")==200){
                    if (callback!=null)
                        callback.onBillCreated(object1.optInt("billId"));
                }
                else{

                    if (callback!=null)
                        callback.onFailure("Something went wrong");
                }

            }
            catch (JSONException e){
                // Reply text that is not a JSON object is reported as the same generic failure.
                e.printStackTrace();
                if (callback!=null) {
                    callback.onFailure("Something went wrong");
                }
            }
        }
        else {
            if (callback!=null) {
                callback.onFailure("Something went wrong");
            }
        }

        Log.d("BILL", String.valueOf(response));
    }


    public interface BillCreateListener{
        public void onBillCreated(int billId);
        public void onFailure(String msg);
    }
}
