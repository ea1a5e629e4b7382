/*
 * Runs a survey screen that collects household, area, health-worker and symptom answers for the
 * tests the user checks, then sends them on as a patient registration. On start it loads form
 * sections and the test list from the network, or from JSON cached in shared preferences when
 * offline, and starts network location updates once permission is present. The next button stays
 * disabled until at least one test is checked; pressing it merges intent extras, widget values and
 * location into the section adapter's symptom JSON, validates the result, and asks for
 * confirmation, with the Yes button handled by CovidQuestionnaireConfirmListener. The static
 * helpers submitPendingSurvey and buildBillJson read and write this activity's public fields, so
 * onCreate must have run before they are called. A nested connectivity receiver reads surveys
 * stored in the database and resends each one from its recorded failed step when a network
 * connection appears.
 */
package com.cyvitia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.adapters.SectionAdapter;
import app.adapters.TestSectionAdapter;
import app.barcode.ui.BarcodeScanner;
import app.barcode.ui.BarcodeScannerDialog;
import app.barcode.ui.ImagePreviewDialog;
import app.billing2.BillCreateTask;
import app.billing2.BillPostTask;
import app.billing2.QuestionnaireFetchTask;
import app.billing2.SurveySubmitTask;
import app.billing2.TestListTask;
import app.db.DatabaseHelper;
import app.ui.FieldType;
import app.ui.FieldModel;
import app.ui.FormSection;
import app.ui.LabInfo;
import app.ui.ReportConfig;
import app.ui.SampleModel;
import app.ui.BatchUploadTask;
import app.ui.BillPaymentCallback;
import app.ui.CovidAnswerListener;
import app.ui.CovidFilePickedListener;
import app.ui.CovidQuestionnaireConfirmListener;
import app.ui.LookupResultCallback;
import app.ui.LookupUpdateCallback;
import app.ui.RegistrationCallback;
import app.ui.RegistrationRetryCallback;
import app.ui.SurveyBillingCallback;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CovidQuestionnaire extends AppCompatActivity implements View.OnClickListener, QuestionnaireFetchTask.QuestionnaireListener, TestSectionAdapter.TestSectionListener, AdapterView.OnItemSelectedListener {
    public RecyclerView sectionsList;
    public SectionAdapter adapter;

    /**
     * Symptom field models passed to SectionAdapter together with sections.
     */
    public ArrayList<FieldModel> symptoms = new ArrayList<>();
    /**
     * Form sections shown in sectionsList and walked field by field when the next button validates
     * answers; replaced by the network result or by the COVID_SECTIONS cache.
     */
    public ArrayList<FormSection> sections = new ArrayList<>();
    public Button nextButton;
    public SharedPreferences prefs;
    public Bundle extras;
    /**
     * Starts empty and is replaced by the adapter's symptomsJson on each next click; the
     * validation below runs only when it has at least one key.
     */
    public JSONObject answers = new JSONObject();

    public Gson gson;

    public RecyclerView testsList;
    /**
     * Tests currently listed in testsList, also cached as JSON under the testModel preference by
     * showTests.
     */
    public ArrayList<SampleModel> tests = new ArrayList<>();
    public LinearLayout baseLayout;
    public TestSectionAdapter testsAdapter;

    public Button attachFileButton;
    public ImageView attachedImage;

    /**
     * Result code and data from the image-pick request (request code 12), kept for building the
     * preview bitmap.
     */
    public int resultCode = 0;
    public Intent scanIntent;

    public DatabaseHelper dbHelper;
    public DatabaseHelper databaseHelper;

    public NestedScrollView scrollView;

    public Button householdButton;
    public Button scanHouseholdButton;
    public EditText householdId;
    public EditText blockName;

    public LinearLayout sectionA;

    public RadioGroup wardGroup;
    public RadioGroup slumGroup;

    public LinearLayout hcwLayout;
    public EditText hcwWard;

    public EditText campName;
    public SharedPreferences.Editor prefsEditor;

    public Toolbar toolbar;
    public ProgressBar progressBar;
    public LinearLayout sectionsBase;
    public Button retry;
    public ReportConfig doctor;
    public LabInfo labUser;

    public String pendingTag = null;
    /**
     * Defaults to "0" and is overwritten by buildBillJson only when the organisation lookup
     * succeeds.
     */
    public String orgId = "0";
    /**
     * Read from the isDoctor preference with default 1; 1 selects the doctor record, any other
     * value the organisation record, and the same choice picks lab_user_name on submit.
     */
    public int doctorFlag;

    public LocationManager locationManager;
    public LocationListener locationListener;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public Double latitude;
    public Double longitude;
    public Double altitude = 0.0;
    public float accuracy = 0;
    /**
     * Persisted under completed_survey and increased once per submitPendingSurvey call.
     */
    public int completed_surveys = 0;

    /**
     * Kept in step with the test checkboxes by onSampleChecked; the first entry's sampleId is sent
     * as household_id and each entry becomes a bill line in buildBillJson.
     */
    public ArrayList<SampleModel> selectedTests = new ArrayList<>();

    public ConnectivityReceiver connectivityReceiver;

    public String profession = null;
    public Spinner professionSpinner;
    /**
     * Index 0 is a placeholder; the submit code sends it as an empty profession and the
     * health-worker check treats it as no choice.
     */
    public String[] professionArray = {"Select Profession", "DR", "CHV", "LT", "ANM", "MPW", "Programme staff TB Malaria", "Assistant", "Health officer admin", "Pharmacist", "Dresser"};
    /**
     * Rebuilt from scratch on each buildBillJson call and also returned by it.
     */
    public JSONObject paymentJson;


    /**
     * Sets up views, preferences, the connectivity receiver and the signed-in user record, then
     * starts loading data; the slum-group listener is attached after loadData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_questionnaire);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Mode 0 is MODE_PRIVATE; this store holds completed_survey, isDoctor, testModel and
        // COVID_SECTIONS.
        prefs = getApplicationContext().getSharedPreferences(AppUtils.INSTALL_PREFS, 0);
        prefsEditor = prefs.edit();
        gson = new Gson();

        connectivityReceiver = new ConnectivityReceiver();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering can deliver the current
        // network state at once and start the resend pass right away; onDestroy unregisters it.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Restores the running survey count so increments in submitPendingSurvey continue across
        // launches.
        completed_surveys = prefs.getInt("completed_survey", 0);


        householdId = (EditText) findViewById(R.id.household_id);
        blockName = (EditText) findViewById(R.id.block);
        householdButton = (Button) findViewById(R.id.generate_housegold_id);
        scanHouseholdButton = (Button) findViewById(R.id.scan_household_id);

        sectionA = (LinearLayout) findViewById(R.id.section_a_layout);
        sectionsList = (RecyclerView) findViewById(R.id.sections_details);
        nextButton = (Button) findViewById(R.id.q_next);

        testsList = (RecyclerView) findViewById(R.id.tests_list);

        baseLayout = (LinearLayout) findViewById(R.id.covid_survay_base);


        attachFileButton = (Button) findViewById(R.id.attach_file);
        attachedImage = (ImageView) findViewById(R.id.attached_image);

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        wardGroup = (RadioGroup) findViewById(R.id.ward);
        slumGroup = (RadioGroup) findViewById(R.id.slum_group);

        campName = (EditText) findViewById(R.id.camp_name);

        progressBar = (ProgressBar) findViewById(R.id.section_progress);
        sectionsBase = (LinearLayout) findViewById(R.id.sections_layout);
        retry = (Button) findViewById(R.id.retry);

        hcwLayout = (LinearLayout) findViewById(R.id.hcw_info);
        hcwWard = (EditText) findViewById(R.id.hcw_ward);

        // Spinner entries come straight from professionArray, so a selected position maps one to
        // one onto that array in onItemSelected.
        professionSpinner = (Spinner) findViewById(R.id.profession_spinner);
        ArrayAdapter<String> professionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, professionArray);
        professionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        professionSpinner.setAdapter(professionAdapter);
        professionSpinner.setOnItemSelectedListener(this);


        // Both helper fields point to this one instance; the static helpers below use dbHelper.
        dbHelper = new DatabaseHelper(getApplicationContext());
        databaseHelper = dbHelper;

        // Only one of doctor and labUser is loaded here, so the other stays null for the life of
        // the activity.
        doctorFlag = prefs.getInt("isDoctor", 1);
        if (doctorFlag == 1) {
            doctor = dbHelper.getDoctor();
        } else {
            labUser = dbHelper.getOrgInfo();
        }


        // Hides the next button while the content area grows and shows it again when it shrinks
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Holds the negated content height from the previous layout pass; it starts at 0, so
            // the first measured height always counts as growth.
            public int previousOffset = 0;

            @Override
            public void onGlobalLayout() {
                // Reads the height of the window's content view on every global layout pass.
                int totalHeight = getWindow().findViewById(android.R.id.content).getHeight();

                int newOffset = 0 - totalHeight;

                // Acts only when the height changed. Example: going from 1800 to 1000 px gives
                // -1800 < -1000, so the button is hidden; going from 1000 back to 1800, or the
                // first pass from 0 to -1800, shows it again.
                if (previousOffset != newOffset) {
                    if (previousOffset < newOffset) {
                        nextButton.setVisibility(View.GONE);

                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                    }

                    previousOffset = newOffset;
                }
            }
        };


        // Registered on the base layout so it fires for any layout change in the tree, including
        // the soft keyboard opening or closing.
        baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        sectionsList.setHasFixedSize(false);
        nextButton.setOnClickListener(this);
        retry.setOnClickListener(this);
        householdButton.setOnClickListener(this);
        scanHouseholdButton.setOnClickListener(this);
        attachFileButton.setOnClickListener(this);

        // Starts disabled and dark; onSampleChecked enables it once selectedTests is non-empty.
        nextButton.setEnabled(false);
        nextButton.setBackgroundColor(getResources().getColor(R.color.black1));

        // Status bar colouring needs API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        // Starts either the offline cache path or the network fetches; both show progress first.
        loadData();

        // Choosing the health-worker option reveals the profession and ward fields that the submit
        // validation then requires.
        slumGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.hcw) {
                    hcwLayout.setVisibility(View.VISIBLE);
                } else {
                    hcwLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Routes the toolbar's up arrow through the normal back handling.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    /**
     * Hides the progress and retry views and shows the sections; the adapter is built only on the
     * first call with the lists held at that moment, and later calls only refresh it.
     */
    public final void showSections() {
        progressBar.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        sectionsBase.setVisibility(View.VISIBLE);

        if (adapter == null) {
            adapter = new SectionAdapter(this, sections, symptoms);
            sectionsList.setAdapter(adapter);
            // Orientation 1 is LinearLayoutManager.VERTICAL.
            sectionsList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the test list, binds a fresh adapter and caches the list for the offline path of
     * loadData.
     */
    public final void showTests(ArrayList<SampleModel> tests) {
        this.tests = tests;

        testsAdapter = new TestSectionAdapter(this, tests);
        testsList.setAdapter(testsAdapter);
        testsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The listener is set after construction, so checkbox and row callbacks reach
        // onSampleChecked and onSampleClick.
        testsAdapter.listener = this;

        // commit writes synchronously, so the cache is on disk before this method returns.
        String testsJson = gson.toJson(tests);
        prefsEditor.putString("testModel", testsJson);
        prefsEditor.commit();
    }


    /**
     * Loads tests and sections. Offline it reads the testModel and COVID_SECTIONS caches; online
     * it fetches sections, starts location updates and fetches tests, each reporting back through
     * a callback.
     */
    public final void loadData() {
        retry.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            // Missing cache yields "[]", which parses to an empty list and leaves the test list
            // untouched.
            ArrayList<SampleModel> tests = gson.fromJson(prefs.getString("testModel", "[]"), new TypeToken<ArrayList<SampleModel>>() {
            }.getType());

            if (tests != null && tests.size() > 0) {
                showTests(tests);
            }

            // Cached by onSectionsLoaded on an earlier successful fetch.
            String sectionsDump = prefs.getString("COVID_SECTIONS", "[]");
            Log.d("DUMP SECTION ELSE", sectionsDump);

            ArrayList<FormSection> sections = gson.fromJson(sectionsDump, new TypeToken<ArrayList<FormSection>>() {
            }.getType());

            if (sections != null && sections.size() > 0) {
                CovidQuestionnaire.this.sections = sections;
            }

            // Runs even when no cached sections exist, so the section area shows whatever list is
            // already held, possibly empty.
            showSections();
        } else {
            // Reports through onSectionsLoaded on success or onError on failure.
            QuestionnaireFetchTask fetchTask = new QuestionnaireFetchTask(getApplicationContext());
            fetchTask.callback = this;
            fetchTask.execute();

            // Removes the previous listener before replacing it, so repeated retries do not stack
            // location listeners.
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            locationListener = new BatchUploadTask(CovidQuestionnaire.this);

            // Requests both location permissions with request code 1 when neither is granted;
            // onRequestPermissionsResult starts the updates once fine location is granted.
            if (ContextCompat.checkSelfPermission(CovidQuestionnaire.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(CovidQuestionnaire.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(CovidQuestionnaire.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            } else {
                // Minimum time 0 and distance 0 ask for every update the network provider
                // produces.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                        locationListener);
            }

            // The callback ignores the response string and reads the list back from the testModel
            // preference, so it shows whatever is cached there when it runs.
            TestListTask testListTask = new TestListTask(getApplicationContext(), new TestListTask.TestListCallback() {
                @Override
                public void onTestsLoaded(String response) {
                    Log.d("TESTS SECTION", prefs.getString("testModel", "[]"));
                    ArrayList<SampleModel> tests = gson.fromJson(prefs.getString("testModel", "[]"), new TypeToken<ArrayList<SampleModel>>() {
                    }.getType());
                    // The test fetch and the section fetch both hide the progress bar, so
                    // whichever finishes first removes it.
                    progressBar.setVisibility(View.GONE);

                    // An empty or unreadable cache leaves the retry button as the only way
                    // forward.
                    if (tests != null && tests.size() > 0) {
                        showTests(tests);
                        sectionsBase.setVisibility(View.VISIBLE);
                        retry.setVisibility(View.GONE);
                    } else {
                        retry.setVisibility(View.VISIBLE);
                    }
                }
            });
            testListTask.execute();
        }
    }


    /**
     * Dispatches the screen's buttons: scanning a household code, validating and confirming the
     * survey, attaching a file, and retrying the load.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The scanned code is handled by LookupResultCallback, which is given this activity.
            case R.id.scan_household_id:
                BarcodeScannerDialog scannerDialog = new BarcodeScannerDialog(CovidQuestionnaire.this, R.style.ScannerDialog);
                scannerDialog.listener = new LookupResultCallback(this);
                break;


            // Builds the answer JSON from the adapter and widgets, then validates it inside the
            // labelled block below; only a full pass sets canSubmit.
            case R.id.q_next:
                boolean canSubmit = false;
                extras = getIntent().getExtras();

                // With no adapter yet, nothing is gathered and answers keeps its previous value.
                if (adapter != null) {
                    try {
                        // If either group has no selection, the id is -1, the lookup returns null,
                        // and the call on it below throws; the outer catch then leaves answers as
                        // it was, which on a first attempt is empty, so the final toast appears.
                        RadioButton slumRb = (RadioButton) findViewById(slumGroup.getCheckedRadioButtonId());
                        RadioButton wardRb = (RadioButton) findViewById(wardGroup.getCheckedRadioButtonId());

                        // Fields are added to the adapter's own object, so answers ends up as the
                        // same object the adapter fills.
                        JSONObject symptomsJson = adapter.symptomsJson;
                        symptomsJson.put("gender", extras.getString("gender"));
                        symptomsJson.put("age", extras.getString("age"));
                        symptomsJson.put("camp", campName.getText().toString());
                        symptomsJson.put("area", slumRb.getText().toString());
                        symptomsJson.put("ward", wardRb.getText().toString());
                        // The button is enabled only while selectedTests has entries, so index 0
                        // exists when this click runs.
                        symptomsJson.put("household_id", selectedTests.get(0).sampleId);
                        symptomsJson.put("lattitude", latitude);
                        symptomsJson.put("longitude", longitude);
                        symptomsJson.put("altitude", altitude);
                        symptomsJson.put("accuracy", accuracy);
                        symptomsJson.put("is_health_worker", slumGroup.getCheckedRadioButtonId() == R.id.hcw ? "Yes" : "No");
                        // The placeholder entry and no selection are both sent as an empty string.
                        symptomsJson.put("profession", (profession != null && !profession.equals("Select Profession")) ? profession : "");
                        symptomsJson.put("ward_of_residence", hcwWard.getText().toString());
                        symptomsJson.put("timestamp", AppUtils.getTimestamp());
                        symptomsJson.put("is_consent_form_available", extras.getString("consent_form"));
                        symptomsJson.put("mobile", extras.getString("mobile"));

                        // The doctor or labUser record may be null if the database had none; any
                        // exception falls back to an empty name.
                        String labName = "";
                        try {
                            labName = doctorFlag == 1 ? doctor.username : labUser.labUserName;
                        } catch (Exception e) {
                            labName = "";
                            e.printStackTrace();
                        }

                        symptomsJson.put("lab_user_name", labName);
                        answers = symptomsJson;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }


                } else {
                    Toast.makeText(getApplicationContext(), "Please fill all Sections", Toast.LENGTH_LONG).show();
                }

                // Any break out of the labelled block skips canSubmit = true, so the survey is
                // rejected and the toast below shows.
                if (answers.length() > 0) {
                    out:
                    {
                        // Health workers must choose a real profession and give a ward that is not
                        // blank, not only spaces, and not just "-".
                        if (slumGroup.getCheckedRadioButtonId() != -1 && slumGroup.getCheckedRadioButtonId() == R.id.hcw) {
                            if (profession == null || profession.equals("Select Profession") || TextUtils.isEmpty(hcwWard.getText().toString().replace(" ", "")) || hcwWard.getText().toString().equals("-")) {
                                break out;
                            }
                        }

                        // Ward and area must both be selected and the camp name must be non-blank;
                        // otherwise canSubmit stays false without a specific message.
                        if (-1 != wardGroup.getCheckedRadioButtonId() && -1 != slumGroup.getCheckedRadioButtonId() && !campName.getText().toString().trim().isEmpty()) {

                            // Every checked test must carry a non-blank sample id.
                            for (SampleModel test : selectedTests) {
                                if (test.sampleId == null || test.sampleId.trim().equals("")) {
                                    break out;
                                }

                            }

                            // Checks every field of every section against the gathered answers:
                            // conditional fields, plain required fields, and multi fields stored
                            // under the symptoms key.
                            for (FormSection section : sections) {
                                for (FieldType field : section.sectionFields) {
                                    if (!field.isMulti) {
                                        // A field with callbackKey and callbackResponse is
                                        // required only when the answer for the field named by
                                        // callbackKey equals one of the listed responses. Example:
                                        // callbackKey "fever" with ["Yes"]; if fever is "Yes",
                                        // this field must be non-blank; if fever is "No", the
                                        // field is skipped.
                                        if (field.callbackKey != null && field.callbackResponse != null) {
                                            for (FieldType extraField : section.sectionFields) {
                                                if (field.callbackKey.equals(extraField.key)) {
                                                    JSONArray responses = field.callbackResponse;

                                                    for (int j = 0; j < responses.length(); j++) {

                                                        try {
                                                            // String.equals against the raw array element, so
                                                            // only string entries in callbackResponse can ever
                                                            // match.
                                                            if (answers.has(extraField.key) && answers.getString(extraField.key).equals(responses.get(j))) {
                                                                if (!answers.has(field.key) || answers.optString(field.key, "").trim().isEmpty()) {
                                                                    break out;
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }
                                            }
                                            // Conditional fields never fall through to the plain
                                            // required check below.
                                            continue;
                                        }

                                        // Any other single-value field must be present and
                                        // non-blank after trimming.
                                        if (!answers.has(field.key) || answers.optString(field.key, "").trim().isEmpty()) {
                                            break out;
                                        }
                                    } else {
                                        try {
                                            // Multi fields need a symptoms object; each entry in
                                            // it that is itself an object must contain this
                                            // field's key.
                                            JSONObject multiFields = answers.optJSONObject("symptoms");


                                            if (multiFields == null) {
                                                break out;
                                            }

                                            Iterator<String> iterator = multiFields.keys();
                                            while (iterator.hasNext()) {
                                                String key = iterator.next();
                                                // Non-object entries are not checked.
                                                if (multiFields.get(key) instanceof JSONObject) {
                                                    JSONObject o = new JSONObject(multiFields.get(key).toString());

                                                    JSONObject item = new JSONObject(multiFields.get(key).toString());

                                                    // The toast names the symptom entry key that lacks
                                                    // this field.
                                                    if (!item.has(field.key)) {
                                                        Toast.makeText(getApplicationContext(), String.format("Missing data for %s", key), Toast.LENGTH_LONG).show();
                                                        break out;
                                                    }
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }
                            }

                            // Reached only after every section, field and selected test passed the
                            // checks above.
                            canSubmit = true;
                        }
                    }
                }

                // Submission continues only through the Yes button's
                // CovidQuestionnaireConfirmListener; No just closes the dialog.
                if (canSubmit) {
                    AlertDialog.Builder alertBuilder =
                            new AlertDialog.Builder(this);
                    alertBuilder.setTitle("Confirmation");
                    alertBuilder.setMessage("Do you want to submit survey?");
                    alertBuilder.setPositiveButton("Yes", new CovidQuestionnaireConfirmListener(this));
                    alertBuilder.setNegativeButton("No", null);
                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please complete all sections", Toast.LENGTH_LONG).show();
                }

                break;

            // Needs camera and both storage permissions; once they are granted it opens the image
            // picker with request code 12, which onActivityResult handles.
            case R.id.attach_file: {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(BarcodeScanner.getPickImageIntent(getApplicationContext()), 12);
                } else {
                    // Request code 10 is not handled in onRequestPermissionsResult, which returns
                    // for anything other than 1, so the user taps again after granting.
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                }

                break;
            }

            case R.id.retry:
                loadData();
                break;

            default:
                break;
        }
    }

    /**
     * Handles the image-pick result: builds a bitmap and shows it in a preview dialog whose close
     * and upload actions go to the two listener classes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            this.resultCode = resultCode;

            // A cancelled pick with no data shows nothing, though the result code is still stored.
            if (data != null) {
                scanIntent = data;

                Bitmap bitmap = BarcodeScanner.getBitmapFromResult(getApplicationContext(), this.resultCode, scanIntent);

                ImagePreviewDialog previewDialog = new ImagePreviewDialog(CovidQuestionnaire.this, R.style.ScannerDialog);
                previewDialog.setBitmap(bitmap);
                String fileName = String.format("%s.jpg", "");
                previewDialog.closeListener = new CovidAnswerListener(CovidQuestionnaire.this);
                previewDialog.uploadCallback = new CovidFilePickedListener(CovidQuestionnaire.this, previewDialog);
                previewDialog.show();
            }
        }
    }

    /**
     * Network success path: stores the sections, caches them as JSON for the offline path and
     * onError, then shows them.
     */
    @Override
    public void onSectionsLoaded(ArrayList<FormSection> sections) {
        this.sections = sections;
        String dump = gson.toJson(sections);

        progressBar.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        sectionsBase.setVisibility(View.VISIBLE);

        prefsEditor.putString("COVID_SECTIONS", dump);
        prefsEditor.commit();

        showSections();
    }

    /**
     * Opens a scanner whose result is handled by LookupUpdateCallback, which receives the row
     * position so the scan can be tied to that test.
     */
    @Override
    public void onSampleClick(SampleModel sample, int position) {
        BarcodeScannerDialog scannerDialog = new BarcodeScannerDialog(CovidQuestionnaire.this, R.style.ScannerDialog);
        scannerDialog.listener = new LookupUpdateCallback(this, position);
    }

    /**
     * Keeps selectedTests in step with the checkboxes and enables the next button only while at
     * least one test is selected.
     */
    @Override
    public void onSampleChecked(SampleModel selectedSample, boolean isChecked) {
        if (!isChecked) {
            int index = -1;
            for (int i = 0; i < selectedTests.size(); i++) {
                SampleModel sample = selectedTests.get(i);
                // Entries are matched by sampleName, and only the first match is removed.
                if (sample.sampleName.equals(selectedSample.sampleName)) {
                    index = i;
                    break;
                }
            }

            selectedTests.remove(index);
        } else {
            selectedTests.add(selectedSample);
        }

        if (selectedTests.size() > 0) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundColor(getResources().getColor(R.color.primary_dark));
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundColor(getResources().getColor(R.color.black1));
        }
    }

    /**
     * Network failure path: falls back to the cached sections, or shows retry when the cache is
     * missing or empty.
     */
    @Override
    public void onError(String message) {
        String sectionsDump = prefs.getString("COVID_SECTIONS", "[]");

        Log.d("DUMP SECTION", sectionsDump);

        progressBar.setVisibility(View.GONE);

        ArrayList<FormSection> sections = gson.fromJson(sectionsDump, new TypeToken<ArrayList<FormSection>>() {
        }.getType());

        if (sections != null && sections.size() > 0) {
            CovidQuestionnaire.this.sections = sections;
            sectionsBase.setVisibility(View.VISIBLE);
            retry.setVisibility(View.GONE);
            showSections();
        } else {
            retry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts the survey, records one summary row per selected test, and posts the patient
     * registration built from the intent extras; RegistrationCallback receives that object and an
     * empty response object for the following steps.
     */
    public static void submitPendingSurvey(final CovidQuestionnaire activity) {

        activity.extras = activity.getIntent().getExtras();

        final JSONObject responseObject = new JSONObject();

        // The count is increased and committed before any network call, so it also counts
        // submissions whose upload later fails.
        activity.completed_surveys++;

        activity.prefs.edit().putInt("completed_survey", activity.completed_surveys).commit();

        // Each selected test gets one covidSurveySummary row. order_id is always null, so
        // String.valueOf stores the text "null"; an empty sample id is stored as "-", and a null
        // one as "null".
        for(SampleModel sample : activity.selectedTests) {
            String order_id = null, sample_id = sample.sampleId;
            if(sample_id != null && sample_id.isEmpty()) {
                sample_id = "-";
            } else {
                sample_id = sample.sampleId;
            }

            activity.dbHelper.getWritableDatabase().execSQL("Insert into covidSurveySummary(order_id, sample_id) values (?, ?)",
                    new Object[]{String.valueOf(order_id), String.valueOf(sample_id)});
        }

        JSONObject registrationObject = new JSONObject();

        try {
            registrationObject.put("fullName", activity.extras.getString("patientName"));
            registrationObject.put("patientId", activity.extras.getString("patientId"));
            registrationObject.put("gender", activity.extras.getString("gender"));
            registrationObject.put("countryCode", activity.extras.getString("countryCode"));
            registrationObject.put("designation", activity.extras.getString("designation"));
            registrationObject.put("age", activity.extras.getString("age"));
            registrationObject.put("dob", activity.extras.getString("dob"));
            registrationObject.put("patientType", activity.extras.getString("patientType"));
            // city and area are both filled from the same area extra.
            registrationObject.put("city", activity.extras.getString("area"));
            registrationObject.put("area", activity.extras.getString("area"));
            registrationObject.put("mobile", activity.extras.getString("mobile"));

            // A missing email is sent as an empty string.
            String patientEmail = activity.extras.getString("email") != null ? activity.extras.getString("email") : "";
            registrationObject.put("email", patientEmail);
            // getInt returns 0 when the isDirect extra is absent.
            registrationObject.put("isDirect", activity.extras.getInt("isDirect"));
            BillPostTask billPostTask = new BillPostTask(activity, registrationObject, new RegistrationCallback(activity, registrationObject, responseObject));
            billPostTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the credit bill payload for a registered patient: fixed zero amounts, the
     * organisation id, ward and area from patientInfo, and one line per selected test with a
     * running total.
     */
    public static JSONObject buildBillJson(CovidQuestionnaire activity, Bundle extras, int patientId, JSONObject patientInfo) {
        // A failed organisation lookup is ignored, leaving orgId at its previous value, "0" on
        // first use.
        try {
            activity.orgId = String.valueOf(activity.dbHelper.getOrgInfo().orgId);
        } catch (Exception e) {

        }

        try {
            activity.paymentJson = new JSONObject();
            JSONArray tests = new JSONArray();
            float amount = 0;

            activity.paymentJson.put("fullName", extras.getString("patientName"));
            activity.paymentJson.put("patientId", patientId);
            activity.paymentJson.put("advanceAmount", "0");
            activity.paymentJson.put("additionalAmnt", "0");
            activity.paymentJson.put("concessionAmnt", "0");
            activity.paymentJson.put("paymentMode", "CREDIT");
            activity.paymentJson.put("organizationId", activity.orgId);

            // With a null patientInfo, orgName and referral are left out.
            if(patientInfo != null) {
                activity.paymentJson.put("orgName", patientInfo.optString("ward", null));
                activity.paymentJson.put("referral", patientInfo.optString("area", null));
            }

            activity.paymentJson.put("referralId", "");
            String email = extras.getString("email");
            // A missing or empty email is replaced by "Health Post" in the comment field.
            if (email == null || TextUtils.isEmpty(extras.getString("email")))
                email = "Health Post";

            activity.paymentJson.put("comment", email);
            JSONObject testJson;

            for (SampleModel sampleModel : activity.selectedTests) {
                testJson = new JSONObject();

                try {
                    // Amounts are summed as floats: "500" and "250.5" give a billTotal of 750.5. A
                    // non-numeric amount throws NumberFormatException, which the inner catch does
                    // not take, so the outer catch ends the build and the result lacks billTotal
                    // and testList.
                    amount += Float.parseFloat(sampleModel.amount);

                    testJson.put("testID", sampleModel.testId);
                    testJson.put("testName", sampleModel.sampleName);
                    testJson.put("testQuantity", 1);
                    testJson.put("testAmount", sampleModel.amount);

                    if (sampleModel.sampleId != null && sampleModel.sampleId.trim() != "")
                        testJson.put("sample_id", sampleModel.sampleId);

                    tests.put(testJson);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            activity.paymentJson.put("billTotal", amount);

            activity.paymentJson.put("testList", tests);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // Returns the same object stored on the activity, possibly partly filled if an exception
        // stopped the build.
        return activity.paymentJson;
    }

    /**
     * Undoes onCreate's receiver registration and stops location updates so neither outlives the
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * The position indexes professionArray directly, since the spinner was built from that array.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        profession = professionArray[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        profession = null;
    }

    /**
     * Resends surveys stored in the database when a network becomes connected, resuming each from
     * the step recorded as failed.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        public final CovidQuestionnaire questionnaire = CovidQuestionnaire.this;
        /**
         * Ensures the resend pass runs once per change from no connection to connected; it is
         * reset only when no network reports CONNECTED.
         */
        public boolean isConnected = false;
        public JSONArray pendingSurveys;
        private Handler mHandler = new Handler();

        /**
         * Scans all networks; the first one in CONNECTED state ends the method, and only when none
         * is connected does it warn and clear isConnected.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] netInfoArr = connectivityManager.getAllNetworkInfo();
                if (netInfoArr != null) {
                    for (int i = 0; i < netInfoArr.length; i++) {
                        if (netInfoArr[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!isConnected) {
                                isConnected = true;

                                final DatabaseHelper dbHelper = new DatabaseHelper(context);

                                // Each stored row holds Id, failed_step and an encoded
                                // survey_dump; the dump decodes to an object with registration,
                                // billing and survey_dump parts.
                                pendingSurveys = dbHelper.getSurveyDumpsJson();

                                Handler handler = new Handler();

                                // Resend each stored survey starting from the step at which it failed
                                for(int j = 0; j < pendingSurveys.length(); j++) {
                                    try {
                                        JSONObject dump = pendingSurveys.getJSONObject(j);

                                        // optInt gives 0 when failed_step is missing, so such rows
                                        // restart from registration.
                                        final int step = dump.optInt("failed_step");
                                        int rowId = dump.optInt("Id");

                                        String dataDump = dump.optString("survey_dump", "{}");
                                        JSONObject object = new JSONObject(AppUtils.decode(dataDump));

                                        Log.d("DATA DUMP", dump.toString());


                                        // Step 2 resends only the bill; step 1 resubmits the
                                        // survey under the stored patient id and then bills; step
                                        // 0 registers again, and RegistrationRetryCallback
                                        // receives the survey and billing data for the later
                                        // steps. Each callback receives the helper and the row Id.
                                        if(step == 2) {
                                            JSONObject billingObject = object.optJSONObject("billing");
                                            if (billingObject != null) {
                                                BillCreateTask billCreateTask = new BillCreateTask(CovidQuestionnaire.this, billingObject, new BillPaymentCallback(this, dbHelper, rowId));
                                                billCreateTask.execute();
                                            }
                                        } else if(step == 1) {
                                            JSONObject registration = object.optJSONObject("registration");
                                            JSONObject billingObject = object.optJSONObject("billing");
                                            JSONObject surveyObject = object.optJSONObject("survey_dump");

                                            if(surveyObject != null && billingObject != null) {
                                                // A missing patientId gives 0.
                                                int patientId = registration.optInt("patientId");

                                                SurveySubmitTask surveySubmitTask = new SurveySubmitTask(getApplicationContext(), patientId, surveyObject, new SurveyBillingCallback(this, billingObject, patientId, dbHelper, rowId));
                                                surveySubmitTask.execute();
                                            }
                                        } else if(step == 0) {
                                            JSONObject registration = object.optJSONObject("registration");
                                            final JSONObject billingObject = object.optJSONObject("billing");
                                            final JSONObject surveyObject = object.optJSONObject("survey_dump");

                                            Log.d("SURVEY", surveyObject.toString());

                                            // Registration is resent only when both registration
                                            // and billing parts are present.
                                            if(registration != null && billingObject != null) {
                                                BillPostTask billPostTask = new BillPostTask(CovidQuestionnaire.this, registration, new RegistrationRetryCallback(this, surveyObject, billingObject, dbHelper, rowId));
                                                billPostTask.execute();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            return;
                        }
                    }
                }
            }
            // Reached only when no network is connected; clearing the flag lets the next
            // connection run the resend pass again.
            Toast.makeText(context, "You are not connected to Internet!", Toast.LENGTH_SHORT).show();
            isConnected = false;
        }
    }

    /**
     * Finishes the location request made in loadData; MissingPermission is suppressed because the
     * grant is checked from the results rather than with checkSelfPermission.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 1, the location request, is handled here.
        if (requestCode != 1) {
            return;
        }
        // Only the first result, for fine location, is checked; if it is granted, network updates
        // start with the listener created in loadData.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                    locationListener);
        }
    }
}
