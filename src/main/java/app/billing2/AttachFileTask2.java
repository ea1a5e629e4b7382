/*
 * Sends the scanned barcode id for one sample to the server on a background thread and hands the
 * raw reply to a callback. onPreExecute reads the stored session and shows a spinner.
 * doInBackground posts the token, sampleId and manualSampleId to AppUtils.updateSampleIdUrl.
 * onPostExecute closes the spinner and either calls the callback or logs and shows a toast. The
 * session is only set in onPreExecute, so the task must be started with execute() for
 * doInBackground to have a token.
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

/**
 * Asks the server to give the sample sampleId the id manualSampleId (a scanned barcode), with a
 * blocking spinner while the request runs.
 */
public class AttachFileTask2 extends AsyncTask<Void, Void, String> {


    /**
     * Created and shown in onPreExecute and dismissed in onPostExecute, so it stays up for the
     * whole request.
     */
    private ProgressDialog progressDialog;

    private DatabaseHelper sessionStore;
    /**
     * Filled in onPreExecute on the UI thread; doInBackground reads its token afterwards.
     */
    private UserSession session;
    private Context context;

    private int sampleId;
    private String manualSampleId;

    private AttachFileCallback listener;

    public AttachFileTask2(Context context, int sampleId, String manualSampleId, AttachFileCallback listener) {
        this.context = context;
        this.sampleId = sampleId;
        this.manualSampleId = manualSampleId;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        sessionStore = new DatabaseHelper(context);
        // Always loads the session stored under id 1.
        session = sessionStore.getDeveloper(1);

        String token = session.token;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait while we attach file to bill");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {

        HashMap<String, String> formData = new HashMap<String, String>();

        formData.put("token", session.token);
        // String concatenation turns the int into form text, for example 42 becomes "42".
        formData.put("sampleId", "" + sampleId);

        formData.put("manualSampleId", manualSampleId);

        return new ApiClient().post(AppUtils.updateSampleIdUrl, formData);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        progressDialog.dismiss();

        String msg;

        // Any non-empty reply counts as success, so an error body from the server is still passed
        // to onSuccess unparsed.
        if (result != null && !result.equals("")) {
            try {
                if (listener != null) listener.onSuccess(result);
                return;
            } catch (Exception e) {
                // An exception thrown inside the listener lands here and gets the same log and
                // toast as an empty reply.
                msg = e.toString();
            }
        } else {
            // String.valueOf turns a null reply into "null", so Log.e always receives a message.
            msg = String.valueOf(result);
        }

        Log.e("EXCEPTION RAISE", msg);
        Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();

    }

    public interface AttachFileCallback {
        public void onSuccess(String response);
    }

}
