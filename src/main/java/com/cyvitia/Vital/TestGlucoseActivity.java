/*
 * Runs a blood glucose test through a GlucoseReader and saves the result. onCreate reuses
 * AppUtils.cachedGlucoseReader when one exists and attaches glucoseListener, which stores each
 * reading and sends every status code to the main thread. There, statusUpdater turns the code into
 * a message or a wake/reconnect dialog. Status 8 shows the stored reading and reveals the save
 * button. Saving sends the value under key "11" through SaveGlucoseTask with the session token and
 * userId, and a code of 200 leads to a dialog that returns to RegisterForVitals with flagTest 1.
 */
package com.cyvitia.Vital;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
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

import app.device.sdk.GlucoseCallback;
import app.device.sdk.GlucoseReader;
import app.ui.UserSession;
import app.util.AppUtils;
import app.db.DatabaseHelper;
import app.support.RequestBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestGlucoseActivity extends AppCompatActivity implements View.OnClickListener {

    public Button saveButton;
    public Toolbar toolbar;
    public int userId;
    public DatabaseHelper dataHelper;
    public UserSession userData;
    public Bundle extras;
    public ProgressDialog progressDialog;
    public GlucoseReader glucoseReader;
    public TextView infoText;
    /**
     * The last status code from the reader. It is written only on the main thread, just before
     * statusUpdater reads it.
     */
    public int status;
    /**
     * glucoseValue, serialNumber and testTime are filled by onGlucoseReceived. Status 8 formats
     * all three, so testTime must have arrived before that status or the format call fails.
     */
    public float glucoseValue;
    public String serialNumber;
    public Calendar testTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_glucose);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Start Test");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        extras = getIntent().getExtras();
        if (extras != null)
            userId = extras.getInt("userId");

        dataHelper = new DatabaseHelper(this);
        userData = new UserSession();
        // Stored session record 1 supplies the token that SaveGlucoseTask sends.
        userData = dataHelper.getDeveloper(1);

        DisplayMetrics outMetrics = new DisplayMetrics();
        saveButton = (Button) findViewById(R.id.btnSaveVitals);
        // A reader cached in AppUtils is reused, otherwise a new one is built for this activity.
        // In both cases its callbacks are then pointed at glucoseListener.
        glucoseReader = AppUtils.cachedGlucoseReader != null ? AppUtils.cachedGlucoseReader : new GlucoseReader(this);
        infoText = (TextView) findViewById(R.id.info);
        glucoseReader.setListener(glucoseListener);
        // The save button stays hidden until statusUpdater sees status 8.
        saveButton.setVisibility(View.GONE);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONArray array = new JSONArray();
                    JSONObject object = new JSONObject();
                    // The payload is one object keyed "11" whose value is the reading as text: a
                    // glucoseValue of 6.2f gives [{"11":"6.2"}].
                    object.put(String.valueOf(11), String.valueOf(glucoseValue));
                    array.put(object);

                    // A fresh task is made on each click because an AsyncTask instance can run
                    // only once.
                    new SaveGlucoseTask(array).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like back, and the item is still passed to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * As a field initializer, this is created with the activity, before onCreate hands it to
     * setListener.
     */
    public GlucoseCallback glucoseListener = new GlucoseCallback() {
        @Override
        public void onGlucoseReceived(float glucoseValue, Calendar testTime, String serialNumber) {
            // The values are only stored here. They are shown later, when status 8 reaches
            // statusUpdater.
            TestGlucoseActivity.this.glucoseValue = glucoseValue;
            TestGlucoseActivity.this.testTime = testTime;
            TestGlucoseActivity.this.serialNumber = serialNumber;
        }

        @Override
        public void onStatusChanged(int status, int batteryLevel) {
            // Each status is stored on the main thread just before statusUpdater runs, so quick
            // changes are each shown in turn.
            final int newStatus = status;
            // The Handler built inside run() is tied to the main looper, so even when
            // runOnUiThread runs at once, the status update waits for a later pass of the message
            // loop.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TestGlucoseActivity.this.status = newStatus;
                            statusUpdater.run();
                        }
                    });
                }
            });
        }
    };

    // Shows the message or dialog that matches the reader's current status code
    public Runnable statusUpdater = new Runnable() {
        @Override
        public void run() {
            // Codes outside 0 to 17 match no case and leave the screen as it is.
            switch (status) {
                case 0:
                    infoText.setText("Please insert glucometer.");
                    break;
                case 1:
                    infoText.setText("Communicating....");
                    break;
                case 2:
                    infoText.setText("Recognizing Device...");
                    break;
                case 3:
                    infoText.setText("Please insert test strip to perform test.");
                    break;
                case 4:
                    infoText.setText("Test strip inserted. Put the blood sample on test strip.");
                    break;
                case 5:
                    infoText.setText("Old test paper inserted. Please remove this and insert new test strip.");
                    break;
                case 6:
                    infoText.setText("Test paper removed. Please insert new test strip to perform test.");
                    break;
                case 7:
                    infoText.setText("Test is running. Please wait for completion.");
                    break;
                case 8:
                    saveButton.setVisibility(View.VISIBLE);
                    // The timestamp uses Locale.US, but the glucose value goes through
                    // String.format with the default locale, so 6.2f can show as "6.2mmol" or
                    // "6,2mmol".
                    String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(testTime.getTime());
                    infoText.setText(String.format("%1$s\nGlucose:%2$s\nSN:%3$s", timestamp, String.format("%.1f", glucoseValue) + "mmol", serialNumber));
                    break;
                case 9:
                    // Status 9 opens the wake variant of the dialog, and each repeat of the status
                    // opens another dialog.
                    showWakeDialog(2);
                    break;
                case 10:
                    infoText.setText("Device low power. Please connect charger.");
                    break;
                case 11:
                    infoText.setText("Error. Please try again.");
                    break;
                case 12:
                    infoText.setText("Error Temperature Low");
                    break;
                case 13:
                    infoText.setText("Error temperature High");
                    break;
                case 14:
                    infoText.setText("Error Play Audio");
                    break;
                case 15:
                    infoText.setText("Error in connecting. Please try again.");
                    break;
                case 16:
                // Statuses 16 and 17 both open the reconnect variant.
                case 17:
                    showWakeDialog(1);
                    break;
            }
        }
    };

    /**
     * The parameter hides the status field. Only 1 and 2 set texts, and any other value leaves the
     * layout's own text. The button dismisses the dialog, resets the reader, disconnects its
     * device and then attaches glucoseListener again, so later callbacks still reach this
     * activity.
     */
    public void showWakeDialog(int status) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wake_glucometer);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        Button btnReconnect = (Button) dialog.findViewById(R.id.btnReconnect);
        TextView messageText = (TextView) dialog.findViewById(R.id.txtMessage);
        messageText.setVisibility(View.VISIBLE);
        if (status == 1) {
            messageText.setText("Device disconnected. Click to reconnect.");
            btnReconnect.setText("Reconnect device");
        } else if (status == 2) {
            messageText.setText("Device Sleep, Click to wake.");
            btnReconnect.setText("Wake Device");
        }
        btnReconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                TestGlucoseActivity.this.glucoseReader.reset();
                TestGlucoseActivity.this.glucoseReader.device.disconnect();
                TestGlucoseActivity.this.glucoseReader.setListener(TestGlucoseActivity.this.glucoseListener);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Opens RegisterForVitals with flagTest 1. FLAG_ACTIVITY_CLEAR_TOP brings an existing
        // instance forward and finishes the activities above it.
        if (v.getId() == R.id.btnRegisterPatient) {
            Intent i = new Intent(this, RegisterForVitals.class);
            i.putExtra("flagTest", 1);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    /**
     * The dialog cannot be cancelled. Its close area leads to RegisterForVitals with flagTest 1
     * and clears the activities above it, then finishes this screen.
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
                Intent i = new Intent(TestGlucoseActivity.this, RegisterForVitals.class);
                i.putExtra("flagTest", 1);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * This works like a save task: a spinner on the main thread, a post in the background, then a
     * result check on the main thread. Here a null or empty reply only dismisses the spinner, with
     * no message.
     */
    public class SaveGlucoseTask extends AsyncTask<Void, Void, Void> {
        public JSONArray vitalsData;
        public String response;

        public SaveGlucoseTask (JSONArray vitalsData){
            this.vitalsData = vitalsData;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner is built here rather than in a helper and stored in progressDialog so
            // onPostExecute can dismiss it.
            progressDialog = new ProgressDialog(TestGlucoseActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Syncing data...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {

            Map<String,String> requestParams = new HashMap<>();
            // The request carries the session token, the array's JSON text and, through
            // RequestBuilder.addIntParam, userId under "userId".
            requestParams.put("token",userData.token);
            requestParams.put("vitalsDataList", String.valueOf(vitalsData));

            response = RequestBuilder.addIntParam(userId, requestParams, "userId")
                    .post(AppUtils.vitalsUrl, requestParams);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when "code" is missing or not numeric, so only a reply such
                    // as {"code":200} counts as saved.
                    if (jsonObject.optInt("code") == 200) {
                        showSavedDialog();
                    } else
                        Toast.makeText(TestGlucoseActivity.this, "Failed to save values. Please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Invalid JSON is only logged, after the spinner has already been dismissed.
                e.printStackTrace();
            }
        }
    }
}
