/*
 * Sends a queued registration through three server steps in order. Once the patient post succeeds,
 * the returned patientId is used to submit the survey. Once that succeeds, the survey JSON, now
 * carrying patientId, is used to create a bill. Each step starts only from the success callback of
 * the step before it. The stored dump row named by queueId is deleted when the bill is created, or
 * at any step whose error text is "duplicate barcode found" in any letter case. Each failure is
 * shown as a long toast and logged, and any other failure keeps the row.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.billing2.BillCreateTask;
import app.billing2.BillPostTask;
import app.billing2.SurveySubmitTask;
import app.db.DatabaseHelper;

import com.cyvitia.CovidQuestionnaire;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationRetryCallback implements BillPostTask.BillPostListener
{
    public final CovidQuestionnaire.ConnectivityReceiver owner;

    public final JSONObject patientJson;
    public final JSONObject surveyJson;
    public final DatabaseHelper database;
    /**
     * Row id of the stored survey dump. It is the only value passed to deleteSurveyDump in each
     * branch.
     */
    public final int queueId;

    public RegistrationRetryCallback(CovidQuestionnaire.ConnectivityReceiver c, JSONObject b, JSONObject s, DatabaseHelper d, int id)
    {
        owner = c;
        patientJson = b;
        surveyJson = s;
        database = d;
        queueId = id;
    }

    @Override
    public void onFailure(String error)
    {
        Context c=owner.questionnaire.getApplicationContext();
        Toast.makeText(c, error, Toast.LENGTH_LONG).show();
        Log.d("RESPONSE", "REG STORE FAILED -> " + error);
        // The error is lowercased before the comparison, so "Duplicate Barcode Found" also deletes
        // the row. Any other text keeps it.
        if(error.toLowerCase().equals("duplicate barcode found"))
            database.deleteSurveyDump(queueId);
    }

    @Override
    public void onSuccess(String response)
    {
        try
        {
            // optInt yields 0 when patientId is absent or not numeric. That 0 is still passed on
            // to the survey step and, later, the bill step.
            int finalId = new JSONObject(response).optInt("patientId");
            Log.d("REG RESP RETRY", response);
            SurveySubmitTask.SurveyCallback c = new SurveySubmitTask.SurveyCallback()
            {
                @Override
                public void onFailure(String response)
                {
                    Context c=owner.questionnaire.getApplicationContext();
                    Toast.makeText(c, response, Toast.LENGTH_LONG).show();
                    Log.d("RESPONSE", "SURVEY STORE FAILED -> " + response);
                    if(response.toLowerCase().equals("duplicate barcode found"))
                        database.deleteSurveyDump(queueId);
                }

                @Override
                public void onSuccess(String response)
                {
                    try
                    {
                        // patientId is written into surveyJson only here, after the survey step,
                        // so BillCreateTask receives surveyJson with patientId set.
                        surveyJson.put("patientId", finalId);
                    }
                    catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                    new BillCreateTask(owner.questionnaire, surveyJson, new BillCreateTask.BillCreateListener()
                    {
                        @Override
                        public void onBillCreated(int billId)
                        {
                            Log.d("RESPONSE", "BILL DONE TYPE 1 " + billId);
                            database.deleteSurveyDump(queueId);
                            JSONObject billResult = surveyJson;
                        }

                        @Override
                        public void onFailure(String error)
                        {
                            Context c=owner.questionnaire.getApplicationContext();
                            Toast.makeText(c, error, Toast.LENGTH_LONG).show();
                            Log.d("RESPONSE", "BILL FAILED TYPE 1 -> " + error);
                            if(error.toLowerCase().equals("duplicate barcode found"))
                                database.deleteSurveyDump(queueId);
                        }
                    }).execute();
                }
            };
            new SurveySubmitTask(owner.questionnaire, finalId, patientJson, c).execute();
        }
        catch (JSONException ex)
        {
            // Only a response that is not valid JSON reaches this catch. The survey and bill steps
            // are then skipped and the dump row is kept.
            ex.printStackTrace();
            Log.d("RESPONSE", "EXCEPTION  -> " + ex.getMessage());
        }
    }
}
