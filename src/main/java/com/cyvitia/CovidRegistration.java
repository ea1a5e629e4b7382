/*
 * Collects a patient's registration details and passes them as intent extras to
 * CovidQuestionnaire. Typing more than two characters of a mobile number starts a PatientListTask.
 * Its result comes back through onPatientsLoaded as an autocomplete adapter, and picking a
 * suggestion fills in the name, age and gender and remembers the patient id and designation.
 * Editing the mobile number or the name clears that remembered identity, so the questionnaire only
 * gets an id for an unedited pick. A dialog filled from a bundled JSON asset lets the user change
 * the country dial code.
 */
package com.cyvitia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.PatientInfo;
import app.ui.CountryCode;
import app.util.AppUtils;
import app.ui.CountrySearchWatcher;
import app.ui.CountrySelectListener;
import app.adapters.PatientAutoCompleteAdapter;
import app.adapters.CountryAdapter;
import app.billing2.PatientListTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CovidRegistration extends AppCompatActivity implements View.OnClickListener, PatientListTask.PatientListListener {
    /**
     * Null until the first fetch returns. Its presence decides whether a keystroke reuses the
     * current suggestions or starts a new fetch.
     */
    public PatientAutoCompleteAdapter searchAdapter;
    public Toolbar toolbar;
    public AutoCompleteTextView mobileNumber;
    public TextView countryCodeText, changeCountryCode;
    public EditText patientName, ageInput, areaInput, emailInput;
    public List<PatientInfo> suggestions = new ArrayList<>();
    public int selectedIndex = 0;
    public Button nextButton;
    public RadioGroup genderGroup, consentGroup;
    /**
     * An empty string means no existing patient was picked; it is passed on as-is in the patientId
     * extra.
     */
    public String patientId = "";
    /**
     * Null means no title came from a picked patient, so onClick derives Mr. or Ms. from the
     * chosen gender.
     */
    public String designation = null;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_covid_registration);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        this.nextButton = (Button) findViewById(R.id.covid_next);
        this.mobileNumber = (AutoCompleteTextView) findViewById(R.id.mobile_number);
        this.countryCodeText = (TextView) findViewById(R.id.txtCountryCode);
        this.changeCountryCode = (TextView) findViewById(R.id.txtChangeCountryCode);
        this.patientName = (EditText) findViewById(R.id.patient_name);
        this.genderGroup = (RadioGroup) findViewById(R.id.gender_group);
        this.ageInput = (EditText) findViewById(R.id.age);
        this.areaInput = (EditText) findViewById(R.id.area);
        this.emailInput = (EditText) findViewById(R.id.email_reg_covid);
        this.consentGroup = (RadioGroup) findViewById(R.id.consent_group);

        this.nextButton.setOnClickListener(this);
        this.changeCountryCode.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }


        this.mobileNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Any change to the number drops a previously picked patient's identity, so a
                // stale id is never sent with edited details.
                patientId = "";
                designation = null;

                // Trace: typing "987" with no adapter starts a task for "987". Once it returns,
                // typing "9876" only refreshes and shows the existing dropdown and does not fetch
                // again. Deleting back to "98" finds suggestions empty (reset on the last longer
                // keystroke), so the adapter is dropped and the next three-character text fetches
                // again.
                if (charSequence.length() > 2) {
                    suggestions = new ArrayList<>();
                    if (searchAdapter != null) {
                        searchAdapter.notifyDataSetChanged();
                        mobileNumber.showDropDown();
                    } else if (suggestions.size() == 0) {
                        // The activity is the task's callback, so results arrive in
                        // onPatientsLoaded and failures in onError.
                        PatientListTask task = new PatientListTask(CovidRegistration.this, charSequence.toString());
                        task.callback = CovidRegistration.this;
                        task.execute(new Void[0]);
                    }
                } else if (suggestions.size() == 0) {
                    suggestions = new ArrayList<>();
                    searchAdapter = null;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        this.patientName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Typing a different name means the form no longer describes the picked patient,
                // so its id and title are cleared just as for the number.
                patientId = "";
                designation = null;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        this.mobileNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Fills the form from the chosen suggestion. age must be non-null because it is
                // trimmed. sex must be non-null for the string switch. Any value other than
                // exactly "Male" or "Female" (case-sensitive) selects "other".
                final PatientInfo patientInfo = (PatientInfo) adapterView.getItemAtPosition(i);
                ageInput.setText(patientInfo.age.trim());
                // The name is set before patientId and designation are assigned because setText
                // fires the name watcher, which clears both. Reversing the order would wipe the
                // values just taken from the suggestion.
                patientName.setText(patientInfo.fullName);
                patientId = patientInfo.labPatientId;
                // A suggestion without a lab id is stored as an empty id, matching the no-pick
                // state.
                if (patientId == null) {
                    patientId = "";
                }
                designation = patientInfo.designation;
                switch (patientInfo.sex) {
                    case "Male":
                        genderGroup.check(R.id.male);
                        break;
                    case "Female":
                        genderGroup.check(R.id.female);
                        break;
                    default:
                        genderGroup.check(R.id.other);
                        break;
                }
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.covid_next: {
                boolean isValid = true;
                // The mobile number must be exactly 10 characters, counted without trimming, so a
                // leading or trailing space makes an otherwise valid number fail. The consent and
                // gender groups return -1 when nothing is checked.
                if (consentGroup.getCheckedRadioButtonId() == -1 || patientName.getText().toString().trim().isEmpty() ||
                        ageInput.getText().toString().trim().isEmpty() || genderGroup.getCheckedRadioButtonId() == -1 ||
                        TextUtils.isEmpty(mobileNumber.getText().toString().trim())
                        || mobileNumber.getText().toString().length() != 10) {
                    isValid = false;
                }

                if (!isValid) {
                    Toast.makeText(getApplicationContext(), "Please enter all details", Toast.LENGTH_LONG).show();
                    break;
                }

                if (!emailInput.getText().toString().trim().isEmpty()) {
                    String emailField = emailInput.getText().toString();
                    if (!(!TextUtils.isEmpty(emailField) && Patterns.EMAIL_ADDRESS.matcher(emailField).matches())) {
                        Toast.makeText(getApplicationContext(), "Please enter valid email address", Toast.LENGTH_LONG).show();
                        break;
                    }
                }

                // Integer.parseInt throws NumberFormatException if the trimmed text is not a whole
                // number. The range is inclusive, so 1 and 125 pass while 0 and 126 show the
                // toast.
                int age = Integer.parseInt(ageInput.getText().toString().trim());
                if (age < 1 || age > 125) {
                    Toast.makeText(getApplicationContext(), "Age should be between 1 & 125 Years", Toast.LENGTH_LONG).show();
                    break;
                }

                // Both lookups are safe from -1 because validation above already required a
                // checked button in each group.
                final RadioButton genderButton = findViewById(genderGroup.getCheckedRadioButtonId());
                final RadioButton consentButton = findViewById(consentGroup.getCheckedRadioButtonId());
                Intent questions = new Intent(CovidRegistration.this, CovidQuestionnaire.class);
                questions.putExtra("patientName", patientName.getText().toString());
                questions.putExtra("gender", genderButton.getText().toString());
                String title = designation;
                // A title from a picked patient wins. Otherwise a gender label equal to "Female"
                // in any case gives Ms., and every other label, including other, gives Mr.
                if (title == null) {
                    if (genderButton.getText().toString().equalsIgnoreCase("Female"))
                        title = "Ms.";
                    else
                        title = "Mr.";
                }
                questions.putExtra("designation", title);
                // Only the plus sign is removed, so "+44" is sent as "44".
                questions.putExtra("countryCode", countryCodeText.getText().toString().replace("+", ""));
                questions.putExtra("patientId", patientId);
                questions.putExtra("age", ageInput.getText().toString().trim());
                questions.putExtra("dob", "");
                questions.putExtra("mobile", mobileNumber.getText().toString());
                questions.putExtra("email", emailInput.getText().toString());
                questions.putExtra("patientType", "D");
                questions.putExtra("isDirect", 1);
                questions.putExtra("area", areaInput.getText().toString());
                questions.putExtra("consent_form", consentButton.getText().toString());
                startActivity(questions);
                break;
            }
            case R.id.txtChangeCountryCode: {
                final Dialog dialog = new Dialog(this);

                // The title bar is removed before setContentView, because window features must be
                // requested before content is added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.country_code_layout);

                final ArrayList<CountryCode> COUNTRY_CODE_LIST = new ArrayList<>();

                LinearLayout mainModalView = (LinearLayout) dialog.findViewById(R.id.mainModalView);
                ListView mListCountry = (ListView) dialog.findViewById(R.id.mListCountry);
                AutoCompleteTextView searchView = dialog.findViewById(R.id.searchView);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int deviceHeight = displayMetrics.heightPixels;
                int deviceWidth = displayMetrics.widthPixels;

                // The dialog's root layout is sized to the full display in pixels, so the country
                // list fills the screen.
                mainModalView.getLayoutParams().height = deviceHeight;
                mainModalView.getLayoutParams().width = deviceWidth;


                try {
                    BufferedReader reader = null;
                    // The asset is read line by line and the lines are joined without separators,
                    // which JSON parsing tolerates because line breaks are only whitespace there.
                    reader = new BufferedReader(new InputStreamReader(getAssets().open("CountryCodes.json")));
                    StringBuffer stringBuffer = new StringBuffer();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuffer.append(line);
                    }
                    try {
                        final JSONArray jArray = new JSONArray(stringBuffer.toString());

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            String counrtyCode = json_data.optString("dial_code");
                            String counrtyName = json_data.optString("name");
                            String counrtyShortName = json_data.optString("code");

                            CountryCode countryCode = new CountryCode();
                            countryCode.code = counrtyCode;
                            countryCode.name = counrtyName;

                            ArrayList<CountryCode> newArrayList = COUNTRY_CODE_LIST;
                            // Inserting at index i, which equals the list's current size, appends,
                            // so the list keeps the file's order.
                            newArrayList.add(i, countryCode);
                        }
                    } catch (JSONException e) {
                        // A parse failure keeps the entries read so far, and the adapter below is
                        // still built from that partial list.
                        e.printStackTrace();
                    }


                    // The adapter, the search watcher and the item-click listener share the same
                    // list instance, so filtering and selection see the same entries.
                    final CountryAdapter countryAdapter = new CountryAdapter(CovidRegistration.this, stringBuffer.toString(), COUNTRY_CODE_LIST);
                    mListCountry.setAdapter(countryAdapter);

                    searchView.addTextChangedListener(new CountrySearchWatcher(CovidRegistration.this, COUNTRY_CODE_LIST, mListCountry, dialog, countryAdapter));

                } catch (IOException e) {
                    // If the asset cannot be read, no adapter or search watcher is attached, but
                    // the click listener is still set and the dialog still shows.
                    e.printStackTrace();
                }

                mListCountry.setOnItemClickListener(new CountrySelectListener(CovidRegistration.this, COUNTRY_CODE_LIST, dialog));

                dialog.show();
                break;
            }
        }
    }

    @Override
    public void onPatientsLoaded(List<PatientInfo> data) {
        // The loaded data is copied into a new list, and a fresh adapter replaces any earlier one
        // on the mobile field.
        this.suggestions = new ArrayList<PatientInfo>(data);
        this.searchAdapter = new PatientAutoCompleteAdapter(this, this.suggestions);
        this.searchAdapter.setNotifyOnChange(true);
        this.mobileNumber.setAdapter(searchAdapter);
        this.searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String errrMessage) {
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Navigating up acts as back before the default up handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
