/*
 * Receives the result of submitting one stored survey, and on success creates a bill for the
 * patient. The survey is identified by its position in the database's survey dump. It is deleted
 * once the bill is created, or when either the survey or the bill step fails with the message
 * "duplicate barcode found", matched regardless of case. Any other failure is only logged, so the
 * entry stays in the dump.
 */
package app.ui;

import android.util.Log;

import app.billing2.BillCreateTask;
import app.billing2.SurveySubmitTask;
import app.db.DatabaseHelper;

import com.cyvitia.CovidQuestionnaire;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyBillingCallback implements SurveySubmitTask.SurveyCallback {
    public final DatabaseHelper listener;
    public final CovidQuestionnaire.ConnectivityReceiver host;
    public final JSONObject patientData;
    public final int patientId;
    public final int position;

    public SurveyBillingCallback(CovidQuestionnaire.ConnectivityReceiver host, JSONObject patientData, int patientId, DatabaseHelper listener, int position){
        this.host = host;
        this.patientData = patientData;
        this.patientId = patientId;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onFailure(String message) {
        Log.d("RESPONSE", "SURVEY STORE FAILED - " + message);
        // Lowercasing the message makes the match case-insensitive.
        if(message.toLowerCase().equals("duplicate barcode found"))
            this.listener.deleteSurveyDump(this.position);
    }

    @Override
    public void onSuccess(String surveyId) {

        // The patient id is added to the same JSON object that is sent for billing. If put throws,
        // the trace is printed and billing still goes ahead without the id.
        try{
            this.patientData.put("patientId", this.patientId);
        }catch (JSONException jsonException){
            jsonException.printStackTrace();
        }

        // The bill task is built from the receiver's questionnaire and the patient data. Its
        // listener deletes the dump entry at the captured position.
        BillCreateTask createTask = new BillCreateTask(this.host.questionnaire, this.patientData, new BillCreateTask.BillCreateListener() {
            @Override
            public void onBillCreated(int billId) {
                Log.d("RESPONSE", "BILL DONE TYPE 1 " + billId);
                listener.deleteSurveyDump(position);
                JSONObject data = SurveyBillingCallback.this.patientData;
                
            }

            @Override
            public void onFailure(String message) {

                Log.d("RESPONSE", "BILL FAILED TYPE 1 -> " + message);
                if(message.toLowerCase().equals("duplicate barcode found"))
                    listener.deleteSurveyDump(position);

            }
        });
        createTask.execute();

    }
}
