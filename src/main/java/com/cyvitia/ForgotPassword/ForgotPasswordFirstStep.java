/*
 * Runs a two-step password reset on one screen. Send OTP posts the user name through PasswordTask
 * with otpStep true. A 200 reply locks the name field, hides the send button and shows the reset
 * fields. Set Password checks the OTP and the two password entries locally, then posts the user
 * name, OTP and new password with otpStep false. A 200 reply to that step finishes the Activity.
 * Both requests use the pd field for their progress dialog.
 */
package com.cyvitia.ForgotPassword;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.R;

import org.json.JSONObject;

import java.util.HashMap;

import app.support.RequestBuilder;
import app.util.ApiClient;
import app.util.AppUtils;

/**
 * Forgot password, opened from the login screen: the user name (or registered number) gets an OTP
 * from the server, then the OTP and a new password set the new password.
 */
public class ForgotPasswordFirstStep extends AppCompatActivity {
    public EditText userNameField, otpField, newPasswordField, confirmPasswordField;
    public LinearLayout resetLayout;
    public Button sendOtpButton, setPasswordButton;
    public ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        userNameField = (EditText) findViewById(R.id.etForgotUsername);
        otpField = (EditText) findViewById(R.id.etOtp);
        newPasswordField = (EditText) findViewById(R.id.etNewPassword);
        confirmPasswordField = (EditText) findViewById(R.id.etConfirmPassword);
        resetLayout = (LinearLayout) findViewById(R.id.layoutResetPassword);
        sendOtpButton = (Button) findViewById(R.id.btnSendOtp);
        setPasswordButton = (Button) findViewById(R.id.btnSetPassword);
        // The reset fields stay hidden until the server confirms that an OTP was sent.
        resetLayout.setVisibility(View.GONE);

        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RequestBuilder.getTextLength(userNameField) == 0) {
                    userNameField.setError("Enter username or phone number");
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("username", RequestBuilder.getTextValue(userNameField));
                    new PasswordTask(AppUtils.forgotPasswordSendOtpUrl, params, true).execute();
                }
            }
        });
        setPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password is not trimmed, so spaces count and must match the confirm field
                // exactly.
                String password = newPasswordField.getText().toString();
                if (RequestBuilder.getTextLength(otpField) == 0) {
                    otpField.setError("Enter OTP");
                } else if (password.isEmpty()) {
                    newPasswordField.setError("Enter Password");
                } else if (!password.equals(confirmPasswordField.getText().toString())) {
                    confirmPasswordField.setError("Passwords do not match");
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    // The user name is read from the field again. That field was disabled after
                    // the OTP step, so it still holds the name the OTP was sent to.
                    params.put("username", RequestBuilder.getTextValue(userNameField));
                    params.put("otp", RequestBuilder.getTextValue(otpField));
                    params.put("newPassword", password);
                    new PasswordTask(AppUtils.setNewPasswordUrl, params, false).execute();
                }
            }
        });
    }

    /** Posts one step; the OTP step opens the reset fields, the reset step returns to login. */
    public class PasswordTask extends AsyncTask<Void, Void, String> {
        public final String url;
        public final HashMap<String, String> params;
        /**
         * Is true for the send-OTP request and false for the set-password request, and decides
         * what a 200 reply does.
         */
        public final boolean otpStep;

        public PasswordTask(String url, HashMap<String, String> params, boolean otpStep) {
            this.url = url;
            this.params = params;
            this.otpStep = otpStep;
        }

        @Override
        public void onPreExecute() {
            // The dialog cannot be cancelled, which keeps the user from sending a second request
            // while one is running; it is stored in the Activity's pd field.
            pd = new ProgressDialog(ForgotPasswordFirstStep.this);
            pd.setCancelable(false);
            pd.setMessage("Please wait");
            pd.show();
        }

        @Override
        public String doInBackground(Void... voids) {
            // Runs off the main thread. A null result is handled below as no connection.
            return new ApiClient().post(url, params);
        }

        @Override
        public void onPostExecute(String response) {
            pd.dismiss();
            // Connectivity is checked after the request. A null response or no network shows the
            // same toast and leaves the screen as it was.
            if (!AppUtils.isNetworkAvailable(getApplicationContext()) || response == null) {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                // optInt gives 0 when code is missing, so a reply without a code is treated as a
                // failure and shows its message, which is empty if absent.
                if (json.optInt("code") != 200) {
                    Toast.makeText(getApplicationContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                } else if (otpStep) {
                    userNameField.setEnabled(false);
                    sendOtpButton.setVisibility(View.GONE);
                    resetLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "OTP sent", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Password changed, please login", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {
                // A body that is not JSON is only logged, and the user sees no message.
                e.printStackTrace();
            }
        }
    }
}
