/*
 * Runs the COVID-19 desk. On open, when a network is reported, it resends stored surveys, each
 * through a chain of tasks and callbacks that starts at the step that failed. An order search
 * starts from the typed number here or from the scanner dialog, whose result goes to a
 * SampleResultCallback holding this activity. ScannedOrderTask posts orderNumber with the
 * developer token, parses the tests and records billId. It then opens a dialog whose buttons
 * receive the samples, close it, or start ProcessOrder with the order's patient and tests.
 * orderNumber, billId and scannedDataDialog are shared public fields that the helper listeners
 * reach through the activity.
 */
package com.cyvitia.covid19;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyvitia.CovidRegistration;
import com.cyvitia.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.barcode.ui.BarcodeScannerDialog;
import app.billing2.BillCreateTask;
import app.billing2.BillPostTask;
import app.billing2.SurveySubmitTask;
import app.covid.BillCallback;
import app.covid.DismissDialogListener;
import app.covid.ReceiveSamplesListener;
import app.covid.RegistrationCallback;
import app.covid.SampleResultCallback;
import app.covid.SurveyStoreCallback;
import app.db.DatabaseHelper;
import app.ui.CovidTestRecord;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The COVID-19 flow's screen: starts a new survey (registration, questionnaire, bill), finds an
 * order by its scanned or typed barcode (ScannedOrderTask) to receive its samples or process its
 * tests, and resends the surveys stored on this device after a failed submission. The report
 * viewer comes back here after a signed COVID report.
 */
public class Covid19 extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    public EditText orderNumberInput;
    public DatabaseHelper dbHelper;
    /** The barcode of the order being looked up. */
    public String orderNumber;
    /** The bill of the order found last. */
    public String billId;
    /** The found order's dialog; null while none is open. */
    public Dialog scannedDataDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid19);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A custom status bar colour needs API 21 or later; the window must draw the system bar
        // background and must not use a translucent status bar for setStatusBarColor to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        // Kept in a field because resendStoredSurveys and ScannedOrderTask both use it, and the
        // resend callbacks receive it along with their row id.
        dbHelper = new DatabaseHelper(this);
        orderNumberInput = findViewById(R.id.covid_order_number);
        findViewById(R.id.covid_new_survey).setOnClickListener(this);
        findViewById(R.id.covid_scan_order).setOnClickListener(this);
        findViewById(R.id.covid_search_order).setOnClickListener(this);

        // Resending runs only when a network is reported; otherwise the stored dumps stay for a
        // later opening of this screen.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            resendStoredSurveys();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing instead of navigating to a parent makes Up behave exactly like Back.
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.covid_new_survey:
                startActivity(new Intent(this, CovidRegistration.class));
                break;
            case R.id.covid_scan_order:
                BarcodeScannerDialog scannerDialog = new BarcodeScannerDialog(this, R.style.ScannerDialog);
                scannerDialog.listener = new SampleResultCallback(this);
                break;
            case R.id.covid_search_order:
                // Trimmed before the empty check, so an input of only spaces counts as empty and
                // shows the toast.
                orderNumber = orderNumberInput.getText().toString().trim();
                if (orderNumber.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter order number", Toast.LENGTH_LONG).show();
                } else {
                    new ScannedOrderTask().execute();
                }
                break;
        }
    }

    /**
     * Each survey stored after a failed submission is sent again from the step that failed:
     * 0 registration, 1 survey, 2 bill. Its row goes once the chain ends (see the callbacks).
     */
    public void resendStoredSurveys() {
        JSONArray dumps = dbHelper.getSurveyDumpsJson();
        for (int i = 0; i < dumps.length(); i++) {
            JSONObject dump = dumps.optJSONObject(i);
            // The row id travels with each chain's callback, so only that dump's row is tied to
            // the outcome.
            int rowId = dump.optInt("Id");
            JSONObject stored;
            try {
                // The stored text must decode with AppUtils.decode into JSON; a row that fails to
                // decode or parse is skipped and left in the database.
                stored = new JSONObject(AppUtils.decode(dump.optString("survey_dump", "")));
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            JSONObject registration = stored.optJSONObject("registration");
            JSONObject billing = stored.optJSONObject("billing");
            JSONObject survey = stored.optJSONObject("survey_dump");
            int step = dump.optInt("failed_step");
            // All three chains carry billing: step 2 sends it directly, and steps 0 and 1 pass it
            // on to their callbacks. A dump without it is therefore skipped whatever its step.
            if (billing == null) {
                continue;
            }
            // Example: failed_step 1 submits the survey under the registration's patientId and
            // carries billing to its callback. A missing failed_step reads as 0, so that dump
            // restarts at registration. Any other step value, or a missing survey or registration
            // for steps 0 and 1, leaves the row untouched.
            if (step == 2) {
                new BillCreateTask(this, billing, new BillCallback(this, dbHelper, rowId)).execute();
            } else if (step == 1 && survey != null && registration != null) {
                // optInt gives 0 when the registration has no patientId.
                int patientId = registration.optInt("patientId");
                new SurveySubmitTask(this, patientId, survey, new SurveyStoreCallback(this, billing, patientId, dbHelper, rowId)).execute();
            } else if (step == 0 && survey != null && registration != null) {
                new BillPostTask(this, registration, new RegistrationCallback(this, survey, billing, dbHelper, rowId)).execute();
            }
        }
    }

    /**
     * Looks up the order whose sample barcode (or bill number) is orderNumber, and shows its
     * patient and samples with the actions on them.
     */
    public class ScannedOrderTask extends AsyncTask<Void, Void, String> {
        /**
         * The receive and close listeners built in onPostExecute are handed this task, and this
         * field is how they reach the activity.
         */
        public final Covid19 covid = Covid19.this;
        public final HashMap<String, String> params = new HashMap<>();

        @Override
        public void onPreExecute() {
            // Filled on the main thread before doInBackground, so the request uses the orderNumber
            // current when execute was called; the token comes from the developer row with id 1.
            params.put("token", dbHelper.getDeveloper(1).token);
            params.put("orderNumber", orderNumber);
        }

        @Override
        public String doInBackground(Void... voids) {
            // onPostExecute treats any reply that does not parse as a JSON object, including null,
            // as a failure and shows a toast.
            return new ApiClient().post(AppUtils.covidOrderUrl, params);
        }

        @Override
        public void onPostExecute(String response) {
            JSONObject order;
            try {
                order = new JSONObject(response);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                return;
            }
            // A missing code reads as 0 and is handled like any non-200 reply; the server's
            // message is shown when present, otherwise "Order not found".
            if (order.optInt("code") != 200) {
                Toast.makeText(getApplicationContext(), order.optString("message", "Order not found"), Toast.LENGTH_LONG).show();
                return;
            }
            // Gson maps each element of tests onto CovidTestRecord by field name; the full list
            // goes to ProcessOrder, while samples below keeps one entry per sample.
            final ArrayList<CovidTestRecord> tests = new Gson().fromJson(order.optJSONArray("tests").toString(),
                    new TypeToken<ArrayList<CovidTestRecord>>() {
                    }.getType());
            // Stored on the activity as well as passed to ProcessOrder, so code holding the
            // activity sees the bill of the order found last.
            billId = order.optString("billId");
            // One entry per sample (the tests of a sample share its auto sample id).
            ArrayList<CovidTestRecord> samples = new ArrayList<>();
            HashSet<String> sampleIds = new HashSet<>();
            StringBuilder lines = new StringBuilder();
            for (CovidTestRecord test : tests) {
                // HashSet.add returns false for an id already seen, so only the first test of each
                // autoSampleId is kept. Example: tests A and B on sample S1 and C on S2 give
                // samples [A, C], while all three get a line.
                if (sampleIds.add(test.autoSampleId)) samples.add(test);
                lines.append(String.format("%s - %s (%s)\n", test.testName, test.sampleType, test.accessionNo));
            }

            final Intent process = new Intent(getApplicationContext(), ProcessOrder.class);
            process.putExtra("orderNumber", orderNumber);
            process.putExtra("billId", billId);
            process.putExtra("patientName", order.optString("patientName"));
            process.putExtra("age", order.optString("age"));
            process.putExtra("gender", order.optString("gender"));
            // The list travels as a Serializable extra, which needs every CovidTestRecord in it to
            // be serializable.
            process.putExtra("data", tests);

            // Assigned to the shared field before show, so listeners that reach the activity can
            // dismiss it.
            scannedDataDialog = new Dialog(Covid19.this);
            scannedDataDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            scannedDataDialog.setContentView(R.layout.dialog_scanned_order);
            ((TextView) scannedDataDialog.findViewById(R.id.scanned_patient)).setText(String.format("%s, %s (%s)",
                    order.optString("patientName"), order.optString("gender"), order.optString("age")));
            ((TextView) scannedDataDialog.findViewById(R.id.scanned_tests)).setText(lines.toString().trim());
            ((Button) scannedDataDialog.findViewById(R.id.scanned_receive)).setOnClickListener(new ReceiveSamplesListener(this, samples));
            ((Button) scannedDataDialog.findViewById(R.id.scanned_close)).setOnClickListener(new DismissDialogListener(this));
            scannedDataDialog.findViewById(R.id.scanned_process).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed and cleared before ProcessOrder starts, keeping the field null
                    // whenever no dialog is open.
                    scannedDataDialog.dismiss();
                    scannedDataDialog = null;
                    startActivity(process);
                }
            });
            scannedDataDialog.show();
        }
    }
}
