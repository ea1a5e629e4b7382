/*
 * Collects the sign-up's other details on one screen and passes them to the next step. onCreate
 * gives each input a listener from app.signup.ui built with this Activity, and the public fields
 * hold the state that the checks and saveAndContinue read. Proceed runs every check. Only when all
 * of them pass does saveAndContinue write the values to preferences and start
 * SignUp_Doctor_Details. flagSequence, read from preferences at creation, picks the slide
 * direction in onResume.
 */
package com.cyvitia.GetLivehealth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyvitia.R;

import app.signup.ui.EndTimePickerListener;
import app.signup.ui.FirstOptionClickListener;
import app.signup.ui.FourthOptionClickListener;
import app.signup.ui.OtherDetailsEmailFocusListener;
import app.signup.ui.OtherDetailsFocusListener;
import app.signup.ui.OtherSpinnerListener;
import app.signup.ui.RemoveRowListener;
import app.signup.ui.SecondOptionClickListener;
import app.signup.ui.StartTimePickerListener;
import app.signup.ui.ThirdOptionClickListener;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up step after the OTP: the admin's name and email, the kind of centre, home collection,
 * tests a day and the opening hours (all day, or one row per time range picked). The values go to
 * preferences for the later steps, and SignUp_Doctor_Details opens.
 */
public class SignUp_Other_details extends AppCompatActivity {

    public Toolbar toolbar;
    public boolean isTablet;
    public SharedPreferences prefs;
    public int flagSequence;
    public EditText inputField, emailField;
    public TextView spinnerLabel, emailLabel;
    public Spinner optionSpinner;
    /**
     * Holds the spinner index read by saveAndContinue. It is 0, the first item, until it is set.
     */
    public int spinnerPosition;
    public RadioButton firstGroupFirstRadio, firstGroupSecondRadio, secondGroupFirstRadio, secondGroupSecondRadio;
    public TextView firstGroupError, secondGroupError;
    /**
     * -1 until a radio of the group is picked.
     */
    public int firstGroupChoice = -1, secondGroupChoice = -1;
    public CheckBox allDayCheckBox;
    /**
     * The start and end buttons hold the picked time as "HH:mm:00" ("Start Time" and "End Time"
     * until picked); the display buttons show it as "hh:mm AM".
     */
    public TextView startTimeButton, endTimeButton, startTimeDisplayButton, endTimeDisplayButton;
    public int startHour, endHour;
    public LinearLayout timingsLayout, proceedButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_other_details);

        // Colouring the status bar needs API 21; older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Up is handled in onOptionsItemSelected as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // R.bool.isTablet is a resource, so the orientation lock follows the resource qualifiers
        // of the device's configuration.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        // Defaults to 3 when unset; only the value 1 changes the transition in onResume.
        flagSequence = prefs.getInt("flagSequence", 3);

        inputField = (EditText) findViewById(R.id.editTextAdminName);
        emailField = (EditText) findViewById(R.id.editTextAdminEmail);
        emailLabel = (TextView) findViewById(R.id.txtAdminEmail);
        spinnerLabel = (TextView) findViewById(R.id.txtTestsPerDay);
        optionSpinner = (Spinner) findViewById(R.id.spinnerTestsPerDay);
        firstGroupFirstRadio = (RadioButton) findViewById(R.id.radioLaboratory);
        firstGroupSecondRadio = (RadioButton) findViewById(R.id.radioCollectionCentre);
        secondGroupFirstRadio = (RadioButton) findViewById(R.id.radioHomeCollectionNo);
        secondGroupSecondRadio = (RadioButton) findViewById(R.id.radioHomeCollectionYes);
        firstGroupError = (TextView) findViewById(R.id.txtErrorCentreType);
        secondGroupError = (TextView) findViewById(R.id.txtErrorHomeCollection);
        allDayCheckBox = (CheckBox) findViewById(R.id.checkBoxAllDay);
        startTimeButton = (TextView) findViewById(R.id.txtStartTime);
        endTimeButton = (TextView) findViewById(R.id.txtEndTime);
        startTimeDisplayButton = (TextView) findViewById(R.id.btnStartTime);
        endTimeDisplayButton = (TextView) findViewById(R.id.btnEndTime);
        timingsLayout = (LinearLayout) findViewById(R.id.layoutTimings);
        proceedButton = (LinearLayout) findViewById(R.id.btnProceedOther);

        emailField.setOnFocusChangeListener(new OtherDetailsEmailFocusListener(this));
        optionSpinner.setOnFocusChangeListener(new OtherDetailsFocusListener(this));
        // The spinner lists the signup_tests_per_day string array; the chosen item's text, not its
        // index, is saved.
        optionSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.signup_tests_per_day)));
        optionSpinner.setOnItemSelectedListener(new OtherSpinnerListener(this));

        // The first radio group becomes centreType and the second becomes homeCollection in
        // saveAndContinue.
        firstGroupFirstRadio.setOnClickListener(new FirstOptionClickListener(this));
        firstGroupSecondRadio.setOnClickListener(new SecondOptionClickListener(this));
        // Each radio gets the listener that ticks it: the third ticks Yes (1), the fourth No (0).
        secondGroupSecondRadio.setOnClickListener(new ThirdOptionClickListener(this));
        secondGroupFirstRadio.setOnClickListener(new FourthOptionClickListener(this));

        startTimeDisplayButton.setOnClickListener(new StartTimePickerListener(this));
        endTimeDisplayButton.setOnClickListener(new EndTimePickerListener(this));

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every check runs, so all the errors show together.
                int validationState = 1;
                if (inputField.getText().toString().trim().length() == 0) {
                    inputField.setError("Enter Name");
                    validationState = 0;
                }
                // The pattern is the same as in InputValidator.isValidEmail, applied to the
                // trimmed text, so leading or trailing spaces are allowed.
                if (!emailField.getText().toString().trim().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    emailField.setError("Enter valid Email");
                    validationState = 0;
                }
                // -1 means neither radio was tapped. The error text is only shown here; this
                // method never hides it again.
                if (firstGroupChoice == -1) {
                    firstGroupError.setVisibility(View.VISIBLE);
                    validationState = 0;
                }
                if (secondGroupChoice == -1) {
                    secondGroupError.setVisibility(View.VISIBLE);
                    validationState = 0;
                }
                // Opening hours need either the all-day box or at least one added range. With all
                // day checked, any added rows are still saved.
                if (!allDayCheckBox.isChecked() && timingsLayout.getChildCount() == 0) {
                    Toast.makeText(getApplicationContext(), "Please select start time and end time.", Toast.LENGTH_SHORT).show();
                    validationState = 0;
                }
                if (validationState == 1) {
                    saveAndContinue();
                }
            }
        });
    }

    /**
     * Checks toCheck and unchecks toUncheck, so the two radios of a group act as one choice.
     */
    public void toggleRadioPair(RadioButton toUncheck, RadioButton toCheck) {
        // Unchecking first and then checking leaves toCheck checked even if both arguments are the
        // same radio.
        toUncheck.setChecked(false);
        toCheck.setChecked(true);
    }

    /**
     * Adds the picked range as a row of the opening hours, with a remove button, and clears the
     * start and end for the next range. The row's tag holds the range as "HH:mm:00-HH:mm:00".
     */
    public void onTimeRangeSelected() {
        // The row is inflated with timingsLayout as parent for its layout params but is not
        // attached, because addView attaches it below.
        View row = LayoutInflater.from(this).inflate(R.layout.list_item_signup_timing, timingsLayout, false);
        ((TextView) row.findViewById(R.id.txtTiming)).setText(startTimeDisplayButton.getText() + " - " + endTimeDisplayButton.getText());
        // For example, start "09:00:00" and end "17:30:00" give the tag "09:00:00-17:30:00", while
        // the row text shows the display buttons' values.
        row.setTag(startTimeButton.getText() + "-" + endTimeButton.getText());
        row.findViewById(R.id.btnRemoveTiming).setOnClickListener(new RemoveRowListener(this, timingsLayout, row));
        timingsLayout.addView(row);

        // Resetting all four texts to their placeholders readies the buttons for another range;
        // the row keeps its own copy of the range in the tag.
        startTimeButton.setText("Start Time");
        endTimeButton.setText("End Time");
        startTimeDisplayButton.setText("Start Time");
        endTimeDisplayButton.setText("End Time");
    }

    /**
     * Stores the admin's name and email (the doctor step offers them for the admin) and the rest
     * as "otherDetails" JSON, then opens the doctor step.
     */
    public void saveAndContinue() {
        try {
            JSONObject otherDetails = new JSONObject();
            // The values are trimmed again here, matching what was validated.
            otherDetails.put("labAdminName", inputField.getText().toString().trim());
            otherDetails.put("labEmail", emailField.getText().toString().trim());
            // Both group choices are stored as numbers; the validation before this call rules out
            // -1.
            otherDetails.put("centreType", firstGroupChoice);
            otherDetails.put("homeCollection", secondGroupChoice);
            otherDetails.put("testsPerDay", optionSpinner.getItemAtPosition(spinnerPosition).toString());
            // allDay is stored as 1 or 0, not as a boolean.
            otherDetails.put("allDay", allDayCheckBox.isChecked() ? 1 : 0);
            JSONArray timings = new JSONArray();
            for (int i = 0; i < timingsLayout.getChildCount(); i++) {
                // Only the tags are saved, in the order the rows sit in timingsLayout; the shown
                // text is not saved.
                timings.put(String.valueOf(timingsLayout.getChildAt(i).getTag()));
            }
            otherDetails.put("timings", timings);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("labAdminName", inputField.getText().toString().trim());
            editor.putString("labEmail", emailField.getText().toString().trim());
            editor.putString("otherDetails", otherDetails.toString());
            // Stores 1 in preferences, while this Activity's own field keeps its current value.
            editor.putInt("flagSequence", 1);
            // commit writes synchronously, so the values are stored before SignUp_Doctor_Details
            // starts.
            editor.commit();

            // This Activity is not finished, so back returns here with the fields as entered.
            startActivity(new Intent(SignUp_Other_details.this, SignUp_Doctor_Details.class));
        } catch (JSONException e) {
            // A JSONException skips both the save and the navigation; only the stack trace is
            // logged.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A value of 1 plays the right-to-left slide once and is then reset to 0 in memory, so
        // later resumes use the left-to-right slide.
        if (flagSequence == 1) {
            overridePendingTransition(R.anim.slidein_righttoleft, R.anim.slideout_righttoleft);
            flagSequence = 0;
        } else {
            overridePendingTransition(R.anim.slidein_lefttoright, R.anim.slideout_lefttoright);
        }
    }
}
