/*
 * Posts an accession number, the bill id and the session token to the accession-receive endpoint,
 * then tells an optional listener that the sample was received. The constructor shows the dialog
 * and onPreExecute fills the form parameters. doInBackground posts them, and onPostExecute closes
 * the dialog before calling back.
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

public class SampleReceiveTask extends AsyncTask<Void, Void, Object> {
    public Context context;
    public int billId;
    public String accessionNo;
    public HashMap<String, String> params = new HashMap<>();
    public SampleReceiveCallback callback;
    public ProgressDialog progressDialog;
    public DatabaseHelper dbHelper;
    public UserSession session;

    public interface SampleReceiveCallback{
        public void onSampleReceived(String message);
        /**
         * Has an empty default body, so implementers only have to write onSampleReceived.
         */
        public default void onError(String response) {}
    }

    public SampleReceiveTask(Context context, int billId, String accessionNo) {
        this.context = context;
        this.billId = billId;
        this.accessionNo = accessionNo;
        progressDialog = new ProgressDialog(context);
        if (progressDialog!=null){
            progressDialog.setMessage("Receiving Sample...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        try {

            dbHelper = new DatabaseHelper(context);
            session = dbHelper.getDeveloper(1);

            // String.valueOf turns a null accession number into the text "null" instead of
            // throwing.
            params.put("accession_no", String.valueOf(accessionNo));
            // The token goes under "authKey" here, where the other tasks use "token".
            params.put("authKey", String.valueOf(session.token));
            params.put("billId", String.valueOf(billId));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Object doInBackground(Void... voids) {
        ApiClient client = new ApiClient();
        String response = client.post(AppUtils.ACCESSION_RECEIVE_URL, params);
        return response;
    }

    @Override
    public void onPostExecute(Object object) {
        super.onPostExecute((String) object);
        String response = (String) object;

        // Dismisses only when the dialog is still showing.
        if (progressDialog!=null){
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }

        // The reply text is not inspected; onSampleReceived runs whenever callback is set, and
        // onError runs only if onSampleReceived itself throws.
        try {
            if (callback!=null)
                callback.onSampleReceived("Sample received");
        }
        catch (Exception e){
            e.printStackTrace();
            if (callback!=null) {
                callback.onError(response);
            }
        }

    }
}
