/*
 * Lets a signed-in user send free-text feedback to the server, or open the app's store page.
 * onCreate loads the stored session and doctor from DatabaseHelper and wires up two buttons. When
 * the device is online and the field is not empty, the submit button copies the text into
 * feedbackText and starts SubmitFeedbackTask. The task posts token, subject and message to
 * AppUtils.feedbackUrl off the main thread and leaves the raw reply in serverResponse.
 * onPostExecute then reads its "code" into responseCode to pick a toast, so these fields are the
 * only channel between click, background step and result.
 */
package com.cyvitia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;

import app.db.DatabaseHelper;
import app.ui.ReportConfig;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity
{
    public Context appContext;
    public EditText feedbackInput;
    /**
     * Set on the UI thread just before the task starts and read by doInBackground, so the posted
     * message is the text as it stood at click time.
     */
    public String feedbackText;
    public ProgressBar progressBar;
    public UserSession userCredentials;
    public ReportConfig doctorProfile;
    public DatabaseHelper sessionHelper;
    /**
     * Raw reply of the post; it stays null when anything in doInBackground throws, and
     * onPostExecute treats null as failure.
     */
    public String serverResponse;
    /**
     * Holds the parsed "code" of the reply. 0 is the reset value, which matches neither the 200
     * nor the 500 branch, so no result toast appears for it.
     */
    public int responseCode;
    public TextView rateButton;
    public LinearLayout submitButton;
    public boolean isTablet;
    public Toolbar toolbar;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.serverResponse = null;
        this.responseCode = 0;
        setContentView(R.layout.activity_feedback);
        /*FIND TOOLBAR FROM XML*/
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        /*SET TOOLBAR AS ACTIONBAR*/
        setSupportActionBar(toolbar);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        appContext = getApplicationContext();

        /*SHOW ACTIONBAR BACK BUTTON*/
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0.0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.sessionHelper = new DatabaseHelper(this);
        this.userCredentials = new UserSession();
        // This session supplies the token sent with each post. doctorProfile, when a doctor is
        // signed in, supplies the name used in the subject line.
        this.userCredentials = this.sessionHelper.getDeveloper(1);
        this.doctorProfile = this.sessionHelper.getDoctor();
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar_feedback);
        this.feedbackInput = (EditText) findViewById(R.id.editTextLivehealthFeedback);
        this.rateButton = (TextView) findViewById(R.id.buttonRateOnPlaystore);
        // Tries the store app's market URI for this package first. If no installed app can handle
        // it, startActivity throws ActivityNotFoundException and the same page opens over https
        // instead.
        this.rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String packageName = FeedbackActivity.this.getApplication().getPackageName();
                try {
                    FeedbackActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException unused) {
                    FeedbackActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

        // This only warns when the screen opens; each submit click checks connectivity again
        // before doing anything.
        if (!AppUtils.isOnline(appContext)) {
            Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT)
                    .show();
        }
        this.submitButton = (LinearLayout) findViewById(R.id.buttonSubmitLivehealthFeedback);
        this.submitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (AppUtils.isOnline(appContext)) {
                    FeedbackActivity.this.feedbackText = FeedbackActivity.this.feedbackInput.getText().toString();
                    try {
                        // Only an exactly empty field is rejected; text made only of spaces is
                        // still sent.
                        if (FeedbackActivity.this.feedbackText.equals("")) {
                            Toast.makeText(FeedbackActivity.this.getApplicationContext(),
                                    "Enter Feedback", Toast.LENGTH_SHORT).show();
                        } else {
                            // Each click that passes these checks starts a new task instance,
                            // since an AsyncTask can run only once.
                            new SubmitFeedbackTask().execute(new Void[0]);
                        }
                    }
                    catch (Exception unused) {
                        Toast.makeText(FeedbackActivity.this.getApplicationContext(), "Server Unreachable or Check Your internet Connection...", 0).show();
                    }
                } else {
                    Toast.makeText(FeedbackActivity.this.getApplicationContext(),
                            "You are offline", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Read here for onOptionsItemSelected, which picks the tablet or phone dashboard from it.
        isTablet=this.getResources().getBoolean(R.bool.isTablet);

        boolean isPortrait=this.getResources().getBoolean(R.bool.isPortrait);
    }
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // For the item with this id, this screen is replaced by the dashboard that matches the
        // device type; any other item falls through to the default handling.
        if (menuItem.getItemId() == 16908332) {
            Intent intent;
            if (isTablet)
                intent = new Intent(this, New_Dashboard_Tab.class);
            else
                intent = new Intent(this, dashboard.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public class SubmitFeedbackTask extends AsyncTask<Void, Void, Void> {
        /**
         * Clears the reply fields so a result left by an earlier submit cannot be mistaken for
         * this one's.
         */
        public void onPreExecute() {
            FeedbackActivity.this.progressBar.setVisibility(View.VISIBLE);
            FeedbackActivity.this.serverResponse = null;
            FeedbackActivity.this.responseCode = 0;
        }

        public void onPostExecute(Void voidR) {
            FeedbackActivity.this.progressBar.setVisibility(View.GONE);
            try {
                // Example: a reply of {"code":200} sets responseCode to 200. A reply without
                // "code" throws JSONException, which is caught, so responseCode stays 0 and no
                // toast shows. A null reply shows the generic error toast.
                if (FeedbackActivity.this.serverResponse == null) {
                    Toast.makeText(FeedbackActivity.this.getApplicationContext(), "Something went wrong. Please try after sometime", Toast.LENGTH_SHORT).show();
                } else {
                    FeedbackActivity.this.responseCode = new JSONObject(FeedbackActivity.this.serverResponse).getInt("code");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (FeedbackActivity.this.responseCode == 200) {
                Toast.makeText(FeedbackActivity.this.getApplicationContext(), "Feedback Submitted Successfully", Toast.LENGTH_SHORT).show();
                // The field is cleared only on success, so after a failure the user can resend the
                // same text.
                FeedbackActivity.this.feedbackInput.setText("");
            } else if (FeedbackActivity.this.responseCode == 500) {
                Toast.makeText(FeedbackActivity.this.getApplicationContext(), "Something is wrong. Please try again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override  // android.os.AsyncTask
        public Void doInBackground(Void... voidArr) {
            // Runs on a background thread. Any exception here, including one from a null session
            // or null lab info, is caught and printed, which leaves serverResponse null for
            // onPostExecute.
            try {
                HashMap hashMap = new HashMap();
                // The request map carries token, subject and message; with a signed-in doctor
                // named N, the subject reads "Feedback from N".
                hashMap.put("token", FeedbackActivity.this.userCredentials.token);
                // A lab user has no doctor row: the subject names the user the lab login stored.
                hashMap.put("subject", "Feedback from " + (FeedbackActivity.this.doctorProfile != null
                        ? FeedbackActivity.this.doctorProfile.name : FeedbackActivity.this.sessionHelper.getOrgInfo().labUserName));
                hashMap.put("message", FeedbackActivity.this.feedbackText);
                // AppUtils.feedbackUrl is a static field that IntroductionActivity.setBaseUrl may
                // rewrite, so the post goes to whichever base was set last.
                FeedbackActivity.this.serverResponse = new ApiClient().post(AppUtils.feedbackUrl, hashMap);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }
    }
}
