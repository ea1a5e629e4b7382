/*
 * Collects one doctor's name, phone, email and registration number, validates them, and stores
 * them in shared preferences before opening SignUp_plan_activity. Tapping planLayout flags every
 * empty field. It then parses the phone with libphonenumber against the network country, or as an
 * Indian number when no country is reported, and checks the email with a regex. Only when both
 * pass do saveDoctorEntry and saveAndContinue run. The admin checkbox copies the lab admin's name,
 * contact and email from preferences into the fields. A "direct" extra of 1 makes back navigation
 * open SignUp_Other_details.
 */
package com.cyvitia.GetLivehealth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyvitia.R;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.NumberParseException;
import app.signup.ui.DoctorDetailsFocusListener;
import app.signup.ui.DoctorDetailsNameFocusListener;
import app.signup.ui.DoctorDetailsPhoneFocusListener;
import app.signup.ui.DoctorDetailsAddressFocusListener;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUp_Doctor_Details extends AppCompatActivity {

    public EditText doctorNameField, contactField, emailField, imaNumberField;
    public JSONObject doctorJson;
    public JSONArray doctorArray;
    /**
     * Set only after all four fields are non-empty, and then passed through the phone and email
     * checks.
     */
    public String doctorName, docContact, docEmail, docRegistrationNumber;
    public CheckBox adminCheckBox;
    public TextView doctorNameLabel, contactLabel, emailLabel, imaNumberLabel;
    public LinearLayout planLayout;
    /**
     * Read from preferences with "" as default, and copied into the fields by the admin checkbox.
     */
    public String contactNumber, labAdminName, labEmail;
    public boolean isTablet;
    public SharedPreferences prefs;
    /**
     * Reset to 1 on each tap of planLayout, and set to 0 by any empty field.
     */
    public int validationState;
    public int flagSequence;
    public Bundle extras;
    public Toolbar toolbar;
    /**
     * Stays 0 unless the launching intent carries "direct".
     */
    public int directFlag = 0;

    /**
     * With directFlag 1, back starts SignUp_Other_details with direct set to 1 and does not finish
     * this activity. The toolbar home button also comes through here.
     */
    @Override
    public void onBackPressed() {
        if(directFlag == 1){
            Intent i = new Intent(SignUp_Doctor_Details.this, SignUp_Other_details.class);
            i.putExtra("direct", 1);
            startActivity(i);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_step_two_new);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int color = getResources().getColor(R.color.blue_900);
            window.setStatusBarColor(color);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);
        if(isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        extras = getIntent().getExtras();
        if(extras != null){
            // Bundle.getInt returns 0 when the key is absent.
            directFlag = extras.getInt("direct");
        }

        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        // Same default and meaning as in the OTP screen, and used only by onResume here.
        flagSequence = prefs.getInt("flagSequence", 3);
        contactNumber = prefs.getString("contactNumber", "");
        labAdminName = prefs.getString("labAdminName", "");
        labEmail = prefs.getString("labEmail", "");

        doctorNameField = (EditText) findViewById(R.id.editTextDoctorName);
        contactField = (EditText) findViewById(R.id.editTextContactDoc);
        emailField = (EditText) findViewById(R.id.editTextEmailDoc);
        imaNumberField = (EditText) findViewById(R.id.editTextIMANumber);
        adminCheckBox = (CheckBox) findViewById(R.id.checkBoxAdmin);

        doctorNameLabel = (TextView) findViewById(R.id.txtDoctorName);
        contactLabel = (TextView) findViewById(R.id.txtContactDoc);
        emailLabel = (TextView) findViewById(R.id.txtEmailDoc);
        imaNumberLabel = (TextView) findViewById(R.id.txtIMANumber);
        planLayout = (LinearLayout) findViewById(R.id.layoutChoosePlan);

        doctorNameField.setOnFocusChangeListener(new DoctorDetailsFocusListener(this));
        contactField.setOnFocusChangeListener(new DoctorDetailsNameFocusListener(this));
        emailField.setOnFocusChangeListener(new DoctorDetailsPhoneFocusListener(this));
        imaNumberField.setOnFocusChangeListener(new DoctorDetailsAddressFocusListener(this));

        doctorJson = new JSONObject();
        doctorArray = new JSONArray();

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        planLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText invalidField;
                String invalidString;

                // The four checks are separate ifs, so one tap marks every empty field at once
                // rather than stopping at the first.
                validationState = 1;

                if(isFieldEmpty(doctorNameField)){
                    invalidString = "Enter Name";
                    invalidField = doctorNameField;
                    invalidField.setError(invalidString);
                    validationState = 0;
                }
                if(isFieldEmpty(contactField)){
                    invalidString = "Enter Phone Number";
                    invalidField = contactField;
                    invalidField.setError(invalidString);
                    validationState = 0;
                }
                if(isFieldEmpty(emailField)){
                    invalidString = "Enter Email";
                    invalidField = emailField;
                    invalidField.setError(invalidString);
                    validationState = 0;
                }
                if(isFieldEmpty(imaNumberField)){
                    invalidString = "Enter IMA Number";
                    invalidField = imaNumberField;
                    invalidField.setError(invalidString);
                    validationState = 0;
                }
                if(validationState == 1){

                    docContact = contactField.getText().toString().trim();
                    // The name is prefixed but not trimmed, so an input "X " becomes "Dr. X ".
                    doctorName = "Dr. " + doctorNameField.getText().toString(); //EditText Doctor Name
                    docEmail = emailField.getText().toString().trim();
                    docRegistrationNumber = imaNumberField.getText().toString().trim();

                    // getNetworkCountryIso gives a lower-case ISO code and is upper-cased here to
                    // form a libphonenumber region. It is empty when no network country is known.
                    TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    String countryCode = tm.getNetworkCountryIso();
                    countryCode = countryCode.toUpperCase();

                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

                    try {
                        PhoneNumber phoneNumber = new PhoneNumber();

                        // With no network country, only exactly ten digits are accepted. Any other
                        // input gets an error here, and the blank PhoneNumber is still passed to
                        // isValidNumber below.
                        if (countryCode.equals("")){

                            if(!docContact.matches("^\\d{10}$")) {
                                // Invalid number
                                contactField.setError("Enter valid number");
                            } else {
                                // The "IN" region makes a ten-digit number such as 9876543210
                                // parse as an Indian number.
                                phoneNumber = phoneUtil.parse(docContact, "IN");
                            }
                        } else {

                            // Input that cannot be parsed for the region throws
                            // NumberParseException. It is caught below with no field error set.
                            phoneNumber = phoneUtil.parse(docContact, countryCode);
                        }

                        if (phoneUtil.isValidNumber(phoneNumber)) {
                            // Valid number

                            if(docEmail.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")){

                                saveDoctorEntry();

                            } else {
                                // Invalid Email
                                emailField.setError("Enter valid Email");
                            }
                        } else {
                            // Invalid number
                            contactField.setError("Enter valid number");

                            // The email is still checked when the phone is invalid, so both errors
                            // can show from one tap.
                            if(docEmail.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")){
                                // Valid Email
                            } else {
                                // Invalid Email
                                emailField.setError("Enter valid Email");
                            }
                        }

                    } catch (NumberParseException e) {
                        // Error
                        e.printStackTrace();
                    }
                }
            }
        });

        // Runs on every click, whether checking or unchecking, and overwrites the first three
        // fields. Focus then moves to the registration field, the only one not filled.
        adminCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doctorNameField.setText(labAdminName);
                contactField.setText(contactNumber);
                emailField.setText(labEmail);
                imaNumberField.requestFocus();

            }
        });

        // Puts the cursor after any text already in the name field.
        int position = doctorNameField.getText().length();
        doctorNameField.setSelection(position);
    }

    /**
     * Whitespace-only text counts as empty.
     */
    public final boolean isFieldEmpty(EditText editText){
        return editText.getText().toString().trim().length() == 0;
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

    @Override
    public void onResume() {
        super.onResume();
        // A flagSequence of 1 plays the right-to-left slide once and then resets to 0 in memory
        // only. Every other value plays the left-to-right slide.
        if(flagSequence == 1){
            overridePendingTransition(R.anim.slidein_righttoleft, R.anim.slideout_righttoleft);
            flagSequence = 0;
        } else {
            overridePendingTransition( R.anim.slidein_lefttoright, R.anim.slideout_lefttoright);
        }
    }

    /**
     * doctorJson and doctorArray are created once in onCreate. Each save overwrites the same
     * object's keys, and the object is appended only on the first save, so the array holds one entry.
     */
    public void saveDoctorEntry(){
        try {

            doctorJson.put("docName", doctorName);
            doctorJson.put("docContact", docContact);
            doctorJson.put("docEmail", docEmail);
            doctorJson.put("docRegistrationNumber", docRegistrationNumber);

            if (doctorArray.length() == 0) {
                doctorArray.put(doctorJson);
            }

            // Reached only if all four puts succeed, because a JSONException skips straight to the
            // catch.
            saveAndContinue();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first editor blanks the five keys and commits. The second writes the new values and
     * commits, so the stored result is the new values. doctorDetails holds the array text, such as
     * [{"docName":"Dr. X",...}].
     */
    public void saveAndContinue(){

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("doctorDetails", "");
        editor.putString("docName", "");
        editor.putString("docContact", "");
        editor.putString("docEmail", "");
        editor.putString("docRegistrationNumber", "");
        editor.commit();

        SharedPreferences.Editor editData = prefs.edit();
        editData.putString("doctorDetails", String.valueOf(doctorArray));
        editData.putString("docName", doctorName);
        editData.putString("docContact", docContact);
        editData.putString("docEmail", docEmail);
        editData.putString("docRegistrationNumber", docRegistrationNumber);
        editData.commit();

        // This activity is not finished, so back from the plan screen returns here with the fields
        // intact.
        Intent i = new Intent(SignUp_Doctor_Details.this, SignUp_plan_activity.class);
        startActivity(i);

    }

}
