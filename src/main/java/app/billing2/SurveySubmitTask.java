/*
 * Posts a survey, serialized as JSON text, for one user to AppUtils.urlSurveySubmit and reports
 * the outcome to a callback. onPreExecute builds the form from the stored session token, the user
 * id and the survey. doInBackground sends it. onPostExecute decides success from the reply text.
 * No progress dialog is shown.
 */
package app.billing2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.db.DatabaseHelper;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SurveySubmitTask extends AsyncTask<Void, String, String> {

    private Context context;
    private DatabaseHelper sessionStore;
    private UserSession session;

    private int userDetailsId;
    private JSONObject survey;

    private SurveyCallback listener;

    /**
     * Filled in onPreExecute and read in doInBackground, so the form has to be complete before the
     * task reaches the background thread.
     */
    private HashMap<String, String> params = new HashMap<>();

    public SurveySubmitTask(Context context, int userDetailsId, JSONObject survey, SurveyCallback listener) {
        this.context = context;
        this.userDetailsId = userDetailsId;
        this.survey = survey;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        sessionStore = new DatabaseHelper(context);
        session = sessionStore.getDeveloper(1);

        // If an exception occurs partway, for example a null survey, the fields put so far remain
        // and the request is still sent without the rest.
        try {
            params.put("token", session.token);
            params.put("user_details_id", "" + userDetailsId);
            params.put("survey_json", survey.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        ApiClient apiClient = new ApiClient();
        return apiClient.post(AppUtils.urlSurveySubmit, params);
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        Log.d("Survey Response", " - " + response);

        // Success means the reply contains "successfully" in any case, for example "Survey saved
        // Successfully"; a null or other reply goes to onFailure, and nothing is called when there
        // is no listener.
        if (response != null && response.toLowerCase().contains("successfully") && listener != null) {
            listener.onSuccess(response);
        } else if (listener != null) {
            listener.onFailure(response);
        }
    }

    public interface SurveyCallback {

        void onSuccess(String response);

        void onFailure(String response);

    }

}
