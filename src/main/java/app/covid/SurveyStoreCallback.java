/*
 * Finishes a stored survey entry once its survey has been accepted. onSuccess adds patientId to
 * the survey JSON and sends that same object to BillCreateTask. The local record recordId is
 * deleted when the bill is created, or when either the survey or the bill fails with "duplicate
 * barcode found". Failures are only logged and no toast is shown.
 */
package app.covid;

import android.util.Log;

import app.billing2.BillCreateTask;
import app.billing2.SurveySubmitTask;
import app.db.DatabaseHelper;

import com.cyvitia.covid19.Covid19;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyStoreCallback implements SurveySubmitTask.SurveyCallback {

    private final Covid19 covid;
    private final JSONObject survey;
    private final int patientId;
    private final DatabaseHelper sessionStore;
    private final int recordId;

    public SurveyStoreCallback(Covid19 covid, JSONObject survey, int patientId, DatabaseHelper sessionStore, int recordId) {
        this.covid = covid;
        this.survey = survey;
        this.patientId = patientId;
        this.sessionStore = sessionStore;
        this.recordId = recordId;
    }

    @Override
    public void onSuccess(String response) {
        try {
            // The survey object itself is changed, so the bill request includes patientId. If put
            // fails, the bill is still created without it.
            survey.put("patientId", patientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new BillCreateTask(covid, survey, new BillCreateTask.BillCreateListener() {
            @Override
            public void onBillCreated(int billId) {
                Log.d("RESPONSE", "BILL DONE TYPE 1 " + billId);
                sessionStore.deleteSurveyDump(recordId);
            }

            @Override
            public void onFailure(String msg) {
                Log.d("RESPONSE", "BILL FAILED TYPE 1 -> " + msg);
                // Ignores case; any other bill failure keeps the record.
                if (msg.toLowerCase().equals("duplicate barcode found")) {
                    sessionStore.deleteSurveyDump(recordId);
                }
            }
        }).execute();

    }

    @Override
    public void onFailure(String response) {
        Log.d("RESPONSE", "SURVEY STORE FAILED - " + response);
        // A survey rejected as a duplicate barcode is deleted as well; other survey failures keep
        // it and no bill is created.
        if (response.toLowerCase().equals("duplicate barcode found")) {
            sessionStore.deleteSurveyDump(recordId);
        }
    }
}
