/*
 * Drives the online path after a patient registration post and falls back to local storage when a
 * step fails. A registration with code 200 chains three asynchronous steps: the survey is
 * submitted for the returned patient id, then the bill is created, then a toast shows and the
 * Covid19 screen replaces the questionnaire after 500 ms. A failure at the registration, survey or
 * bill stage stores the registration, answers and bill JSON as one encoded dump keyed by household
 * id, tagged 0, 1 or 2. Nothing is stored for a duplicate barcode or when that household already
 * has a dump.
 */
package app.ui;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.cyvitia.CovidQuestionnaire;
import com.cyvitia.covid19.Covid19;

import app.billing2.BillCreateTask;
import app.billing2.BillPostTask;
import app.billing2.SurveySubmitTask;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationCallback implements BillPostTask.BillPostListener {
    /**
     * Container shared by every failure path. Each path overwrites its registration, survey_dump
     * and billing keys before the container is encoded.
     */
    public final JSONObject surveyDump;
    /**
     * Registration payload. On success it gains the server's patientId, so any dump stored later
     * carries that id.
     */
    public final JSONObject registration;

    public final CovidQuestionnaire questionnaire;

    public RegistrationCallback(CovidQuestionnaire questionnaire, JSONObject registration, JSONObject surveyDump) {
        this.questionnaire = questionnaire;
        this.registration = registration;
        this.surveyDump = surveyDump;
    }

    @Override
    public void onSuccess(String message) {
        Log.d("REG RESP", message);
        if (message != null && message != "") {
            try {
                JSONObject response = new JSONObject(message);
                // A response without a code counts as success. Any other code only shows
                // "Registration Failed" and stores nothing locally.
                int statusCode = response.optInt("code", 200);
                if (statusCode == 200) {
                    // optInt yields 0 if patientId is absent. That is the same id the registration
                    // failure path uses when it builds the bill.
                    int patientId = response.optInt("patientId");

                    //Billing call data
                    CovidQuestionnaire.buildBillJson(questionnaire, questionnaire.extras, patientId, questionnaire.answers);
                    registration.put("patientId", patientId);
                    //post survey
                    SurveySubmitTask task = new SurveySubmitTask(
                            questionnaire.getApplicationContext(), patientId, questionnaire.answers, new SurveySubmitTask.SurveyCallback() {
                        @Override
                        public void onSuccess(String message) {
                            try {
                                // Runs only inside the survey's success callback, so in this flow
                                // a bill is created only after the server accepts the survey.
                                BillCreateTask task = new BillCreateTask(questionnaire, questionnaire.paymentJson, new BillCreateTask.BillCreateListener() {
                                    @Override
                                    public void onBillCreated(int billId) {
                                        Toast.makeText(questionnaire.getApplicationContext(), "Survey Complete", Toast.LENGTH_LONG).show();

                                        // The screen switch waits 500 ms after the toast is
                                        // queued. finish() follows startActivity, so the
                                        // questionnaire closes once Covid19 has been launched.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                questionnaire.startActivity(new Intent(questionnaire, Covid19.class));
                                                questionnaire.finish();
                                            }
                                        }, 500);

                                    }

                                    @Override
                                    public void onFailure(final String message) {
                                        Toast.makeText(questionnaire.getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                        // A duplicate barcode is not stored, which matches
                                        // BillPaymentCallback deleting a dump on that message. Any
                                        // other bill failure saves the dump tagged 2.
                                        if (!message.toLowerCase().equals("duplicate barcode found")) {
                                            try {
                                                surveyDump.put("registration", registration);
                                                surveyDump.put("survey_dump", questionnaire.answers);
                                                surveyDump.put("billing", questionnaire.paymentJson);

                                                // The household id check allows one stored dump per
                                                // household. A second failure for the same id only
                                                // shows "Survey already exists".
                                                if (questionnaire.databaseHelper.surveyDumpSampleExists(questionnaire.answers.optString("household_id"))) {
                                                    Toast.makeText(questionnaire.getApplicationContext(), "Survey already exists", Toast.LENGTH_LONG).show();
                                                } else {
                                                    questionnaire.databaseHelper.insertSurveyDump(AppUtils.encode(surveyDump.toString()), 2, questionnaire.answers.optString("household_id"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                task.execute();

                            } catch (Exception e) {

                            }


                        }

                        @Override
                        public void onFailure(final String message) {
                            Toast.makeText(questionnaire.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            // On survey failure the duplicate rule and household check are the
                            // same as on the bill path, but the dump is tagged 1 and no bill is
                            // attempted.
                            if (!message.toLowerCase().equals("duplicate barcode found")) {
                                try {
                                    surveyDump.put("registration", registration);
                                    surveyDump.put("survey_dump", questionnaire.answers);
                                    surveyDump.put("billing", questionnaire.paymentJson);

                                    if (questionnaire.databaseHelper.surveyDumpSampleExists(questionnaire.answers.optString("household_id"))) {
                                        Toast.makeText(questionnaire.getApplicationContext(), "Survey already exists", Toast.LENGTH_LONG).show();
                                    } else {
                                        questionnaire.databaseHelper.insertSurveyDump(AppUtils.encode(surveyDump.toString()), 1, questionnaire.answers.optString("household_id"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    task.execute();
                } else {
                    Toast.makeText(questionnaire.getApplicationContext(), "Registration Failed", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String message) {
        Log.d("Error", String.valueOf(message));
        // The update message must match exactly, while the duplicate check ignores case. Either
        // message only shows a toast and saves nothing.
        if (message != null && (message.equals("App is not updated, Please update to new version") || message.toLowerCase().equals("duplicate barcode found"))) {
            Toast.makeText(questionnaire.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        } else {
            // No patient id exists on this path, so the bill JSON is built with 0 and the dump is
            // tagged 0.
            CovidQuestionnaire.buildBillJson(questionnaire, questionnaire.extras, 0, questionnaire.answers);
            try {
                surveyDump.put("registration", registration);
                surveyDump.put("survey_dump", questionnaire.answers);
                surveyDump.put("billing", questionnaire.paymentJson);

                if (questionnaire.databaseHelper.surveyDumpSampleExists(questionnaire.answers.optString("household_id"))) {
                    Toast.makeText(questionnaire.getApplicationContext(), "Survey already exists", Toast.LENGTH_LONG).show();
                } else {
                    questionnaire.databaseHelper.insertSurveyDump(AppUtils.encode(surveyDump.toString()), 0, questionnaire.answers.optString("household_id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This toast shows after either outcome of the household check. It also appears when
            // the dump was skipped as already existing, and after a JSON error.
            Toast.makeText(questionnaire.getApplicationContext(), "Saving Survey Locally", Toast.LENGTH_LONG).show();
        }
    }
}
