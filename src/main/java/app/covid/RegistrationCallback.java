/*
 * Resends a stored registration in three chained steps: a registration post, then the survey, then
 * bill creation. onSuccess reads patientId from the registration reply and submits the survey
 * under that id. When the survey succeeds, it copies patientId into the registration JSON and
 * creates the bill. The local record recordId is deleted only when the bill is created, or when
 * any stage fails with "duplicate barcode found". Each failure also shows its message in a toast.
 */
package app.covid;

import android.util.Log;
import android.widget.Toast;

import app.billing2.BillCreateTask;
import app.billing2.BillPostTask;
import app.billing2.SurveySubmitTask;
import app.db.DatabaseHelper;

import com.cyvitia.covid19.Covid19;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationCallback implements BillPostTask.BillPostListener {

    private final DatabaseHelper sessionStore;
    private final JSONObject survey;
    private final JSONObject registration;
    private final Covid19 covid;
    private final int recordId;

    public RegistrationCallback(Covid19 covid, JSONObject survey, JSONObject registration, DatabaseHelper sessionStore, int recordId) {
        this.covid = covid;
        this.survey = survey;
        this.registration = registration;
        this.sessionStore = sessionStore;
        this.recordId = recordId;
    }

    @Override
    public void onSuccess(String res) {
        try {
            JSONObject response = new JSONObject(res);
            // optInt returns 0 when patientId is missing, so the survey would then be sent with
            // user_details_id "0".
            final int patientId = response.optInt("patientId");
            Log.d("REG RESP RETRY", res);
            new SurveySubmitTask(covid, patientId, survey, new SurveySubmitTask.SurveyCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // Must happen before BillCreateTask is built, because the registration
                        // object is sent as the bill data. If put fails, the bill is still created
                        // without patientId.
                        registration.put("patientId", patientId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new BillCreateTask(covid, registration, new BillCreateTask.BillCreateListener() {
                        @Override
                        public void onBillCreated(int billId) {
                            Log.d("RESPONSE", "BILL DONE TYPE 1 " + billId);
                            sessionStore.deleteSurveyDump(recordId);
                            JSONObject sentData = registration;
                        }

                        @Override
                        public void onFailure(String msg) {
                            Toast.makeText(covid.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            Log.d("RESPONSE", "BILL FAILED TYPE 1 -> " + msg);
                            // Matched ignoring case; other bill failures keep the record so it can
                            // be sent again.
                            if (msg.toLowerCase().equals("duplicate barcode found")) {
                                sessionStore.deleteSurveyDump(recordId);
                            }
                        }
                    }).execute();
                }

                @Override
                public void onFailure(String response) {
                    Toast.makeText(covid.getApplicationContext(), response, Toast.LENGTH_LONG).show();
                    Log.d("RESPONSE", "SURVEY STORE FAILED -> " + response);
                    if (response.toLowerCase().equals("duplicate barcode found")) {
                        sessionStore.deleteSurveyDump(recordId);
                    }
                }
            }).execute();
        } catch (JSONException e) {
            // A registration reply that is not JSON stops the chain here: no survey is sent and
            // the record is kept.
            e.printStackTrace();
            Log.d("RESPONSE", "EXCEPTION  -> " + e.getMessage());
        }
    }

    @Override
    public void onFailure(String msg) {
        Toast.makeText(covid.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        Log.d("RESPONSE", "REG STORE FAILED -> " + msg);
        if (msg.toLowerCase().equals("duplicate barcode found")) {
            sessionStore.deleteSurveyDump(recordId);
        }
    }
}
