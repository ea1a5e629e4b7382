/*
 * An activity that shows blood pressure and body composition readings and lets the user start a
 * test and save the results. onCreate takes userId from the launch extras, loads the stored
 * session with id 1 and binds every view, then passes the activity itself to StartTestListener and
 * UploadListListener. registerSubscribers puts the activity, each vital device and a
 * ScanVitalsCallback on the shared AppUtils.eventBus and records them so onDestroy can take them
 * off again. SaveVitalsTask posts a JSON array of readings with the session token and userId, and
 * a code of 200 leads to a confirmation dialog that moves on to RegisterForVitals.
 */
package com.cyvitia.Vital;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.R;

import app.device.DeviceModel;
import app.ui.UserSession;
import app.util.AppUtils;
import app.vital.ui.ScanVitalsCallback;
import app.vital.ui.StartTestListener;
import app.vital.ui.UploadListListener;
import app.db.DatabaseHelper;
import app.support.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowScanResult extends AppCompatActivity {

    public TextView systolicText;
    public TextView diastolicText;
    public TextView heartRateText;
    public TextView weightText;
    public TextView basalMetabolismText;
    public TextView bodyFatRatioText;
    public TextView bodyWaterRatioText;
    public TextView visceralFatLevelText;
    public TextView muscleMassRatioText;
    public TextView boneDensityText;
    public Button startTestButton, saveButton;
    public Toolbar toolbar;
    public int userId;
    public JSONArray vitalsArray;
    public DatabaseHelper dataHelper;
    public UserSession userData;
    public Bundle extras;
    public ProgressDialog progressDialog;
    public Map<String,String> params = new HashMap<>();
    /**
     * Holds each object that registerSubscribers put on the event bus, in registration order, so
     * onDestroy unregisters exactly those and nothing else.
     */
    private final List<Object> registeredSubscribers = new ArrayList<>();

    public LinearLayout bpLayout, weightLayout, startTestLayout, valuesLayout;

    /**
     * Registers the activity, then every DeviceModel from dataHelper.getVitalDevices(), then a new
     * ScanVitalsCallback bound to the activity. It reads activity.dataHelper, so it must only be
     * called after onCreate has set that field.
     */
    public static void registerSubscribers(ShowScanResult activity) {
        AppUtils.eventBus.register(activity);
        activity.registeredSubscribers.add(activity);
        for (DeviceModel model : activity.dataHelper.getVitalDevices()) {
            AppUtils.eventBus.register(model);
            activity.registeredSubscribers.add(model);
        }
        ScanVitalsCallback callback = new ScanVitalsCallback(activity);
        AppUtils.eventBus.register(callback);
        activity.registeredSubscribers.add(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_scan_result);

        dataHelper = new DatabaseHelper(this);

        extras = getIntent().getExtras();
        // With no extras, userId keeps its default of 0, and that 0 is what the save task sends.
        if (extras!=null){
            userId = extras.getInt("userId");
        }
        // The drawing flag must be added and the translucent flag cleared before setStatusBarColor
        // takes effect, and that call exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        startTestButton = (Button)findViewById(R.id.btnStartTest);
        saveButton = (Button)findViewById(R.id.btnSave);

        systolicText = (TextView)findViewById(R.id.systolic_text);
        diastolicText = (TextView)findViewById(R.id.diastolic_text);
        heartRateText = (TextView)findViewById(R.id.heart_rate_text);
        weightText = (TextView)findViewById(R.id.weight_text);
        basalMetabolismText = (TextView)findViewById(R.id.basal_metabolism_text);
        bodyFatRatioText = (TextView)findViewById(R.id.body_fat_ratio_text);
        bodyWaterRatioText = (TextView)findViewById(R.id.body_water_ratio_text);
        visceralFatLevelText = (TextView)findViewById(R.id.visceral_fat_level);
        muscleMassRatioText = (TextView)findViewById(R.id.muscle_mass_ratio_text);
        boneDensityText = (TextView)findViewById(R.id.bone_density_text);

        bpLayout = (LinearLayout)findViewById(R.id.layoutBPMain);
        weightLayout = (LinearLayout)findViewById(R.id.layoutWeightMain);
        startTestLayout = (LinearLayout)findViewById(R.id.layoutStartTest);
        valuesLayout = (LinearLayout)findViewById(R.id.layoutValues);

        dataHelper = new DatabaseHelper(this);
        userData = new UserSession();
        // Replaces the empty session with stored record 1, whose token SaveVitalsTask sends with
        // each upload.
        userData = dataHelper.getDeveloper(1);

        // Both listeners receive this activity, so they can reach its public views, layouts and
        // fields.
        startTestButton.setOnClickListener(new StartTestListener(this));
        saveButton.setOnClickListener(new UploadListListener(this));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering events to this
        // finished activity or its callbacks, and clearing the list means a second pass
        // unregisters nothing.
        for (Object subscriber : registeredSubscribers) {
            AppUtils.eventBus.unregister(subscriber);
        }
        registeredSubscribers.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like the back key, and the item is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call builds a new dialog and stores it in progressDialog, where SaveVitalsTask later
     * dismisses it. Because it is cancelable, the user can close it with back while the request
     * runs.
     */
    public void showProgress(String msg) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(msg);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    /**
     * The dialog cannot be cancelled, so tapping the close layout is the only way out, and it
     * opens RegisterForVitals with flagTest 0 and finishes this screen.
     */
    public void showSavedDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogcomfirmupdatepost);
        dialog.setCancelable(false);

        LinearLayout closeLayout = (LinearLayout) dialog.findViewById(R.id.layoutclosedialog);

        TextView dateText = (TextView) dialog.findViewById(R.id.txtdate);
        TextView postText = (TextView) dialog.findViewById(R.id.txtPost);

        dateText.setVisibility(View.GONE);
        postText.setText("Saved Successfully");

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Intent i = new Intent(ShowScanResult.this, RegisterForVitals.class);
                i.putExtra("flagTest", 0);
                startActivity(i);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * The task is an inner class so it can use userData, userId, progressDialog and
     * showSavedDialog. onPreExecute and onPostExecute run on the main thread, and the request runs
     * in doInBackground between them.
     */
    public class SaveVitalsTask extends AsyncTask<Void, Void, Void> {
        public JSONArray vitalsData;
        public String response;

        public SaveVitalsTask (JSONArray vitalsData){
            this.vitalsData = vitalsData;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress("Syncing data...");
        }

        @Override
        public Void doInBackground(Void... params) {

            Map<String,String> requestParams = new HashMap<>();
            requestParams.put("token",userData.token);
            // String.valueOf gives the array's JSON text, so a single reading travels as text such
            // as [{"11":"6.2"}].
            requestParams.put("vitalsDataList", String.valueOf(vitalsData));

            // The reply is kept in a field so onPostExecute can read it on the main thread.
            response = RequestBuilder.addIntParam(userId, requestParams, "userId")
                    .post(AppUtils.vitalsUrl, requestParams);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // A null or empty reply and any code other than 200 both show the same toast.
                // optInt returns 0 when "code" is missing or not numeric, so {"ok":true} counts as
                // a failure while {"code":200} opens the saved dialog.
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        showSavedDialog();
                    } else
                        Toast.makeText(ShowScanResult.this, "Failed to save values. Please try again", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(ShowScanResult.this, "Failed to save values. Please try again", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // A reply that is not valid JSON ends up here after the spinner is already gone,
                // so no toast is shown.
                e.printStackTrace();
            }
        }
    }
}
