/*
 * Lets the user enter a four-digit one-time code and checks it against a server. The code comes
 * either from four single-character fields or from a string passed to fillOtp. It is sent with the
 * demoId from the launching intent on a background task. The confirm handler checks the fields,
 * joins them into otpKey and starts OtpVerifyTask, while the text watchers move focus forward as
 * digits are typed and back as they are erased. A response whose "code" is 200 leads to
 * startSignUpSteps, which stores flagSequence 1 in shared preferences and opens
 * SignUp_Other_details. The static instance field holds the most recently created activity.
 */
package com.cyvitia.GetLivehealth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyvitia.R;

import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class Otp_Verification extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * Static, so every instance shares these four references, and each onCreate rebinds them to
     * the newest layout's fields.
     */
    public static EditText otpDigit1, otpDigit2, otpDigit3, otpDigit4;
    public Button confirmButton;
    /**
     * otpKey is written either by the confirm handler or by fillOtp, and is read by OtpVerifyTask
     * on its background thread.
     */
    public String contactNumber, otpKey;
    public boolean isTablet;
    /**
     * Read from preferences with a default of 3. onResume treats only the value 1 as the forward
     * transition.
     */
    public int flagSequence;
    public Bundle extras;
    /**
     * Stays 0 when the intent has no extras, and is then sent to the server as "0".
     */
    public int demoId;
    public TextView contactLabel;
    public ProgressDialog progressDialog;
    public SharedPreferences prefs;
    public static Otp_Verification instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_verification);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int color = getResources().getColor(R.color.blue_900);
            window.setStatusBarColor(color);
        }

        // Published before the digit fields are bound further down in this method.
        instance = this;

        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);
        // Tablets are locked to landscape and phones to portrait, using the isTablet resource
        // flag.
        if(isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        extras = getIntent().getExtras();
        if(extras != null){
            // Bundle.getInt returns 0 when the "demoId" key is absent.
            demoId = extras.getInt("demoId");
        }

        Log.e("DemoId", String.valueOf(demoId));

        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        flagSequence = prefs.getInt("flagSequence", 3);
        contactNumber = prefs.getString("contactNumber", "");

        otpDigit1 = (EditText) findViewById(R.id.editText1);
        otpDigit2 = (EditText) findViewById(R.id.editText2);
        otpDigit3 = (EditText) findViewById(R.id.editText3);
        otpDigit4 = (EditText) findViewById(R.id.editText4);
        contactLabel = (TextView) findViewById(R.id.txtContact);

        // Shows an empty number when no "contactNumber" was stored.
        contactLabel.setText("OTP sent on : "+contactNumber);

        confirmButton = (Button) findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String otpInvalidString = "Please enter OTP";
                String otpErrorString = "Please enter valid OTP";
                EditText invalidField;
                // When all four fields are empty, only the last field shows "Please enter OTP".
                if(isFieldEmpty(otpDigit1) && isFieldEmpty(otpDigit2) && isFieldEmpty(otpDigit3)
                        && isFieldEmpty(otpDigit4)){
                    invalidField = otpDigit4;
                    invalidField.setError(otpInvalidString);
                } else {
                    // Otherwise only the first empty field, in order 1 to 4, gets an error. For
                    // example, if digits 1 and 2 are filled and 3 is empty, only field 3 is
                    // flagged and no request is sent.
                    if(isFieldEmpty(otpDigit1)){
                        invalidField = otpDigit1;
                        invalidField.setError(otpErrorString);
                    } else if(isFieldEmpty(otpDigit2)) {
                        invalidField = otpDigit2;
                        invalidField.setError(otpErrorString);
                    } else if(isFieldEmpty(otpDigit3)) {
                        invalidField = otpDigit3;
                        invalidField.setError(otpErrorString);
                    } else if(isFieldEmpty(otpDigit4)) {
                        invalidField = otpDigit4;
                        invalidField.setError(otpErrorString);
                    } else {
                        // Emptiness is tested on trimmed text, but the untrimmed text of each
                        // field is joined here.
                        otpKey = otpDigit1.getText().toString() + otpDigit2.getText().toString()
                                + otpDigit3.getText().toString() + otpDigit4.getText().toString();
                        // Each valid click starts a new task. The non-cancelable progress dialog
                        // shown in onPreExecute covers the screen while the request runs.
                        new OtpVerifyTask().execute();
                    }
                }
            }
        });

        addOtpWatcher(otpDigit1);
        addOtpWatcher(otpDigit2);
        addOtpWatcher(otpDigit3);
        addOtpWatcher(otpDigit4);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whitespace-only text counts as empty.
     */
    public boolean isFieldEmpty(EditText editText){
        return editText.getText().toString().trim().length() == 0;
    }

    /**
     * The watcher never reads editText. It decides what to do by which of the four digit fields
     * currently has focus, so the same logic serves all four fields.
     */
    public void addOtpWatcher(final EditText editText){

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditText nextField;
                // before 1 with count 0 means one character was removed and none added, which is a
                // backspace. Focus moves back only when the focused field is now empty. For
                // example, erasing the digit in field 3 moves focus to field 2, while an empty
                // field 1 keeps focus.
                if(before == 1 && count == 0){
                    // Erase
                    if(otpDigit1.hasFocus()){
                        if(otpDigit1.getText().toString().isEmpty()){
                            nextField = otpDigit1;
                        } else {
                            return;
                        }
                    } else if(otpDigit2.hasFocus()){
                        if(otpDigit2.getText().toString().isEmpty()){
                            nextField = otpDigit1;
                        } else {
                            return;
                        }
                    } else if(otpDigit3.hasFocus()){
                        if(otpDigit3.getText().toString().isEmpty()){
                            nextField = otpDigit2;
                        } else {
                            return;
                        }
                    } else if(otpDigit4.hasFocus()){
                        if(otpDigit4.getText().toString().isEmpty()){
                            nextField = otpDigit3;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    // Any other change moves focus forward when the changed text is non-empty. For
                    // example, typing 7 in field 2 focuses field 3, and field 4 keeps focus
                    // because it is the last.
                    if(otpDigit1.hasFocus()){
                        if(s.toString().isEmpty()){
                            nextField = otpDigit1;
                        } else {
                            nextField = otpDigit2;
                        }
                    } else if(otpDigit2.hasFocus()){
                        if(s.toString().isEmpty()){
                            nextField = otpDigit2;
                        } else {
                            nextField = otpDigit3;
                        }
                    } else if(otpDigit3.hasFocus()){
                        if(s.toString().isEmpty()){
                            nextField = otpDigit3;
                        } else {
                            nextField = otpDigit4;
                        }
                    } else if(otpDigit4.hasFocus()){
                        nextField = otpDigit4;
                    } else {
                        return;
                    }
                }
                nextField.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Stores otp as the key, puts its first four characters into the four fields and starts
     * verification. A null or empty otp only sets otpKey. A shorter string throws from charAt,
     * which is caught, so the fields already set keep their characters and no request is sent. A
     * longer string shows four characters, but the whole string is sent as the key.
     */
    public void fillOtp(String otp){

        otpKey = otp;

        try {

            if(otp != null){
                if(!otp.equals("")){
                    otpDigit1.setText(String.valueOf(otp.charAt(0)));
                    otpDigit2.setText(String.valueOf(otp.charAt(1)));
                    otpDigit3.setText(String.valueOf(otp.charAt(2)));
                    otpDigit4.setText(String.valueOf(otp.charAt(3)));

                    new OtpVerifyTask().execute();
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground posts id and key, and
     * onPostExecute dismisses the dialog and reads the result.
     */
    public class OtpVerifyTask extends AsyncTask<Void, Void, Void> {

        public String response;

        @Override
        public Void doInBackground(Void... voids) {

            try {

                ApiClient apiClient = new ApiClient();

                HashMap<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(demoId));
                params.put("key", otpKey);

                // If sendRequest throws, the exception is caught and response stays null, which
                // onPostExecute reports with the retry toast.
                response = apiClient.sendRequest(AppUtils.VERIFY_OTP_URL, params);

            } catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(Otp_Verification.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Verifying OTP. Please Wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();

        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {

                // Dismissed before parsing, so a body that is not JSON or has no "code" key throws
                // only after the dialog is gone.
                progressDialog.dismiss();

                // A missing or empty body and any code other than 200 show the same "Please try
                // again." toast.
                if(response != null && !response.equals("")){
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if(code == 200){
                        // OTP verified
                        startSignUpSteps();
                    } else {
                        // Error
                        Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * commit writes synchronously, so the stored flagSequence of 1 is on disk before the next
     * activity starts. This activity's own in-memory flagSequence is left unchanged.
     */
    public void startSignUpSteps(){

        Intent i = new Intent(Otp_Verification.this, SignUp_Other_details.class);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("value", 1);
        editor.putInt("flagSequence", 1);
        editor.commit();

        startActivity(i);
    }

    /**
     * A flagSequence of 1 plays the right-to-left slide once and then resets the field to 0, so
     * later resumes slide left-to-right. The stored preference is not changed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(flagSequence == 1){
            overridePendingTransition(R.anim.slidein_righttoleft, R.anim.slideout_righttoleft);
            flagSequence = 0;
        } else {
            overridePendingTransition( R.anim.slidein_lefttoright, R.anim.slideout_lefttoright);
        }
    }
}
