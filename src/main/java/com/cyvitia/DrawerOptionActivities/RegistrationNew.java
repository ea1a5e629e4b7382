/*
 * Runs the patient registration screen. The lab user types a mobile number: from the third
 * character a PatientSearchTask queries the server and fills the recycler list. The alternate
 * mobile field runs a 200 ms debounced lookup whose pick copies a patient into the form. The area
 * field gets suggestions from Google Places autocomplete through ReferralAutoCompleteAdapter and
 * searchPlaces. registerPatient gathers the form values into patientData, and PatientSaveTask
 * posts it and on success opens Billing. The sync menu item chains BillingSyncTask, then
 * ReferralSyncTask, then, when collectionCenterFlag is 0, OrgSyncTask, which share progressDialog
 * and lastUpdatedTime. Form state lives in public fields that the handler objects built with this
 * activity in onCreate read and write.
 */
package com.cyvitia.DrawerOptionActivities;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.Billing;
import com.cyvitia.R;
import com.cyvitia.dashboard;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.adapters.PatientSearchAdapter;
import app.billing2.AlternateFetchTask;
import app.db.DatabaseHelper;
import app.ui.handlers.DropdownItemClickListener;
import app.ui.handlers.DropdownSelectListener;
import app.ui.handlers.DatePickerClickListener;
import app.ui.handlers.FlagDisableClickListener;
import app.ui.handlers.ShowTabOneClickListener;
import app.ui.handlers.ShowNextFieldClickListener;
import app.ui.handlers.ShowTabTwoClickListener;
import app.ui.handlers.FlagEnableClickListener;
import app.ui.handlers.ResetSpinnerClickListener;
import app.ui.handlers.SpinnerSyncSelectListener;
import app.ui.handlers.SelectSecondOptionClickListener;
import app.ui.handlers.RadioSpinnerSelectListener;
import app.ui.handlers.RegistrationResetListener;
import app.ui.handlers.RegistrationHidePanelListener;
import app.ui.handlers.RegistrationSubmitListener2;
import app.ui.handlers.RegistrationAddIdProofListener;
import app.ui.handlers.RegistrationNameFocusListener;
import app.ui.handlers.RegistrationSearchWatcher;
import app.ui.handlers.RegistrationMobileFocusListener;
import app.ui.handlers.RegistrationPatientSelectListener;
import app.ui.handlers.RegistrationAgeFocusListener;
import app.ui.handlers.RegistrationAreaFocusHighlighter;
import app.ui.handlers.RegistrationOrgFocusHighlighter;
import app.ui.handlers.RegistrationReferralFocusHighlighter;
import app.ui.handlers.RegistrationNameFocusFormatter;
import app.ui.handlers.ReferralDialogOpener;
import app.ui.handlers.OrganizationDialogOpener;
import app.ui.BillingTest;
import app.ui.CountryCode;
import app.ui.PatientInfo;
import app.ui.UserSession;
import app.ui.PlacePrediction;
import app.ui.PatientRecord4;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DashboardNavigation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state is held in public fields because the listener and task objects wired up in
 * onCreate are given this activity instance and work on it directly, so renaming or re-typing a
 * field affects those classes too.
 */
public class RegistrationNew extends AppCompatActivity {
    /**
     * Read from shared preferences in onCreate, falling back to an empty string when the key is
     * absent.
     */
    public String defaultRegNumber = "";

    /**
     * Filled only by dateSetListener with the birth date as a UTC ISO-8601 string; it stays empty
     * when no date is picked and is sent as the dob value of the patient payload.
     */
    public String dobIso = "";
    /**
     * Created on the thread that builds the activity, so runnables posted to it run on the UI
     * thread and may touch views.
     */
    public Handler handler = new Handler();
    /**
     * Holds the last delayed alternate-mobile lookup so the next keystroke can cancel it before it
     * fires; only the final keystroke within a 200 ms pause starts a fetch.
     */
    public Runnable pendingSearch;

    // storage for fetched place suggestions
    public List<PlacePrediction> placeSuggestions;
    /**
     * Local database used for the session, lab id, referral and organisation lookups and for the
     * rows written by the sync and save tasks.
     */
    public DatabaseHelper db;
    /**
     * Replaced in onCreate by the stored developer record with id 1; its token goes into every
     * server request made here.
     */
    public UserSession session;
    /**
     * The referral* and org* fields are not found in onCreate; ReferralSaveTask and OrgSaveTask
     * read them in onPreExecute, so they must be bound to views before either task runs.
     */
    public EditText patientNumberField, patientNameField, emailField, ageField, referralContactField, referralNameField, orgNameField, orgContactField, orgEmailField;
    /**
     * Null until the mobile field is first edited; it is replaced by a new PatientListAdapter over
     * the same patientList whenever the list is refilled or cleared.
     */
    public RecyclerView.Adapter patientListAdapter;
    public ProgressBar progressBar, uploadProgress;
    public RecyclerView patientRecycler;
    public LinearLayoutManager layoutManager;
    public Button registerButton, orgPickButton, referralPickButton;
    public LinearLayout recyclerPatientNumberLayout, formLayout, otherDetailsLayout, infoLayout, addDetailLayout, hideDetailLayout, patientTypeLayout, referralLayout, orgLayout, registerButtonLayout, idLayout, billingLayout;
    /**
     * patientArea2 and city2 start empty so the area and city keys of the payload hold empty
     * strings when no place suggestion was used; orgId and referralId come from preferences and
     * serve as fallbacks in PatientSaveTask.
     */
    public String patientType, fullName, age, gender, email, mobile, designation, alternateMobileNo, dobText, userName, defaultCountryCode, patientArea2 = "", city2 = "", orgId, referralId, orgIdText;
    public RadioButton maleRadio, femaleRadio, otherRadio;
    public Spinner genderSpinner, patientTypeSpinner;
    public AutoCompleteTextView areaField, alternateMobileField, organizationField, referralField;
    public LinearLayout navLayout;
    public LinearLayout uploadLayout;
    public ImageView arrowOpenImage, arrowHideImage, profileStatusImage;
    /**
     * Reused for every save, so keys not written on a given call keep their values from the
     * previous call; with saveStep not 0 the mobile and patientType keys carry over.
     */
    public JSONObject patientData = new JSONObject();
    /**
     * Filled in ReferralSaveTask.onPreExecute and sent as a single JSON string field.
     */
    public JSONObject referralSaveData = new JSONObject();
    public JSONObject orgSaveData = new JSONObject();
    /**
     * Sync request bodies; each sync call overwrites both of their keys before posting.
     */
    public JSONObject referralSyncRequest = new JSONObject();
    public JSONObject orgSyncRequest = new JSONObject();
    public List<PatientInfo> patientList;
    /**
     * Used as the organisation id 0 when a new referral is stored locally while orgId is empty.
     */
    public String docName, orgNameSelected, defaultDocId = "0";
    public ProgressDialog progressDialog;
    public boolean isTablet;
    public boolean statusFlag = false;
    public SharedPreferences prefs;
    /**
     * mode 1 means the registration form is showing and Back only returns to the search view;
     * existingFlag and labUserId tell the server whether the form holds an already known patient
     * and are reset to 0 whenever the alternate number is edited or Back is pressed.
     */
    public int mode = 0, existingFlag = 0, patientId, orgFlag, labUserId = 0;
    /**
     * Read from preferences with 3 as default. The value 0 enables the organisation field,
     * org-name lookup on save and the organisation sync; 1 makes an empty organisation field fall
     * back to the lab's own org id; any other value does neither.
     */
    public int collectionCenterFlag;

    /**
     * When 0, registerPatient also writes mobile and patientType into patientData; otherwise those
     * keys keep whatever they held.
     */
    public int saveStep = 0;

    /**
     * Whole years computed from the picked date of birth; dob keeps the parsed local-midnight Date
     * it came from.
     */
    public int patientAge = 0;
    public Date dob;
    public LinearLayout idProofLayout;
    public ViewGroup idProofContainer;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public Toolbar toolbar;
    public BillingTest billingTestSet;
    /**
     * Written by ReferralSyncTask.onPreExecute and read by OrgSyncTask, which is only started
     * after the referral sync ends, so the organisation request reuses the referral sync's
     * timestamp.
     */
    public String lastUpdatedTime;

    public String referralName, orgName;

    public Context context;
    public TextView mobileLabel, nameLabel, emailLabel, ageLabel, areaLabel, referralLabel, orgLabel, addMoreLabel, changeCodeLabel, altCountryCodeLabel, countryCodeLabel;
    public TextView altChangeCodeLabel;
    // Labels of the add-referral and add-organisation dialogs, bound when a dialog opens.
    public TextView unusedLabel2, unusedLabel3, unusedLabel4, unusedButtonText, orgAddressText, dobLabel, focusHintLabel;
    // True while the country code picker was opened for the alternate mobile number.
    public boolean forAltCountryCode;
    // The patient search block, under the names the form listeners hide it by.
    public LinearLayout tabSwitchLayout, searchLayout;
    public TextView referralNameLabel, referralContactLabel, referralEmailLabel, referralAddressLabel, orgNameLabel, orgContactLabel, orgEmailLabel;
    /**
     * The index of each title is the value selectTitle passes to genderSpinner, with index 7 as
     * the fallback for any unrecognised title; patientTypeOptions feeds patientTypeSpinner.
     */
    public static final String[] titleOptions = new String[]{"Mr.", "Mrs.", "Ms.", "Master", "Miss", "Smt.", "Dr.", "Baby or Just Born (B/O)"},
            patientTypeOptions = new String[]{"Direct (D)", "Indirect (I)", "OPD (OP)", "IPD (IP)", "RB", "Main Lab (ML)", "Baby or Just Born (B/O)"};

    /**
     * Lab id that scopes every referral and organisation query and is stored with each synced or
     * newly saved row; set once in onCreate from the multi-lab lookup by token or from the single
     * organisation record.
     */
    public int currentOrgId;

    /**
     * defaultReferral is the first name offered by the referral adapter and is used to find a
     * doctor id when the referral field is left empty and no referralId is stored; the *Text
     * strings are snapshots taken by the save tasks.
     */
    public String defaultReferral, orgFullNameText, orgContactText, orgEmailText, referralNameText, referralContactText, referralEmailText, referralAddressText;
    public EditText referralEmailField, referralAddressField;

    //DATE PICKER
    public Button dobPickButton;
    /**
     * Called by the DatePickerDialog with a zero-based month, which is why each month use adds 1.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(16)
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // No zero padding, so the third of March gives "Y-3-3"; the yyyy-MM-dd parse below
            // still accepts single-digit month and day.
            dobText = year + "-" + (month + 1) + "-" + day;
            dobPickButton.setText(day + "-" + (month + 1) + "-" + year);
            try {
                // Parses in the device's default time zone at midnight, so dob is local midnight
                // of the chosen day.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dob = format.parse(dobText + " 00:00:00");
                Date d = new Date();
                Calendar birthDay = Calendar.getInstance(Locale.getDefault());
                birthDay.setTime(dob);
                Calendar now = Calendar.getInstance(Locale.getDefault());
                now.setTime(d);
                // Example: born in month 8 day 15 exactly 24 calendar years back, with today in
                // month 5 day 10, gives years 24; the birth month is later than the current month,
                // so patientAge becomes 23.
                int years = now.get(Calendar.YEAR) - birthDay.get(Calendar.YEAR);
                // one year less while the birthday has not yet come this year
                patientAge = (birthDay.get(Calendar.MONTH) > now.get(Calendar.MONTH))
                        || (birthDay.get(Calendar.MONTH) == now.get(Calendar.MONTH) && birthDay.get(Calendar.DAY_OF_MONTH) > now
                        .get(Calendar.DAY_OF_MONTH)) ? years - 1 : years;
                ageField.setText(patientAge + "");
                // Writes the same instant in UTC, so on a device at UTC+5:30 local midnight
                // becomes 18:30:00Z of the previous day in dobIso.
                final TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
                SimpleDateFormat outputFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                outputFormatter.setTimeZone(utcTimeZone);
                dobIso = outputFormatter.format(dob);
                // Once a date is picked the age box is locked, so the age shown always matches the
                // chosen birth date.
                ageField.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };



    /**
     * Called from the area adapter's Filter, whose performFiltering runs on a worker thread, so
     * the blocking HTTPS read here stays off the UI thread. It empties and refills the activity's
     * placeSuggestions and returns the descriptions in the same order, so dropdown position i
     * matches placeSuggestions entry i.
     */
    public static ArrayList searchPlaces(RegistrationNew registrationNew, String keyword) {

        String apikey = "YOUR_GOOGLE_PLACES_API_KEY";
        String input;
        try {
            // UTF-8 encoding turns spaces and punctuation in the typed text into a form that can
            // sit in the query string.
            input = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            input = keyword;
        }
        // Google Places autocomplete request restricted to India by the components filter.
        String api = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=" + apikey + "&components=country:in&input=" + input;

        // line stays empty when the connection or read fails, so the JSON parse below throws, is
        // caught, and an empty suggestion list is returned.
        String line = "";
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            try {
                URL url = new URL(api);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(conn.getInputStream());

                // Load the results into a StringBuilder
                int read;
                // Reads the whole response body in chunks of up to 1024 characters.
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    sb.append(buff, 0, read);
                }
                line = sb.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Cleared before parsing so a failed or non-OK response leaves no suggestions from an
            // earlier query.
            registrationNew.placeSuggestions.clear();


            if (line != null) {
                JSONObject predictions = new JSONObject(line);
                String jsonString = predictions.getString("status");
                // Any other status, such as one for zero results, leaves placeSuggestions empty.
                if (jsonString.equals("OK")) {

                    JSONArray array = predictions.getJSONArray("predictions");
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject place = array.getJSONObject(i);

                        PlacePrediction prediction = new PlacePrediction();
                        prediction.description = place.getString("description");
                        JSONArray termsArray = place.getJSONArray("terms");
                        // The first term is taken as the area and the second-to-last as the city;
                        // terms A, B, C, D give area A and city C, while with two or fewer terms
                        // city is not set.
                        prediction.area = termsArray.getJSONObject(0).getString("value");
                        if (termsArray.length() > 2)
                            prediction.city = termsArray.getJSONObject(termsArray.length() - 2).getString("value");

                        registrationNew.placeSuggestions.add(prediction);

                    }
                    // A new DropdownSelectListener is attached after every successful parse.
                    registrationNew.areaField.setOnItemClickListener(new DropdownSelectListener(registrationNew));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Converts the parsed predictions to their description strings, which are what the
        // dropdown displays.
        int size = registrationNew.placeSuggestions.size();
        ArrayList suggestions = new ArrayList(size);
        for (int i = 0; i < size; ++i) {
            suggestions.add(registrationNew.placeSuggestions.get(i).description);
        }
        return suggestions;

    }

    //Country code adapter
    public class CountryCodeAdapter extends BaseAdapter {

        public Context context;
        public ArrayList<CountryCode> countryCodes;

        public CountryCodeAdapter(Context context, String jsonString,
                                  ArrayList<CountryCode> countryCodes) {
            super();
            this.context = context;
            this.countryCodes = countryCodes;

        }

        @Override
        public int getCount() {
            return countryCodes.size();
        }

        @Override
        public Object getItem(int arg0) {
            // getItem yields null and getItemId 0, so code reacting to a row must index
            // countryCodes by position, as the click listener built with the same list can.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates only when no recycled row is supplied, reusing the passed view otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_country, null);
            }
            CountryCode countryCode = countryCodes.get(position);

            // initiate the view
            TextView txtCountry, txtCountryCode;
            txtCountry = (TextView) convertView.findViewById(R.id.txtCountryName);
            txtCountryCode = (TextView) convertView.findViewById(R.id.txtCountryCode);

            // set the value to view
            txtCountry.setText(countryCode.name);
            txtCountryCode.setText(countryCode.code);

            return convertView;

        }
    }

    /**
     * Builds a full-screen, untitled dialog listing every entry of the CountryCodes.json asset,
     * with a search box and click handling. The list, adapter and search watcher all share one
     * countryCodes list.
     */
    public static void showCountryCodeDialog(RegistrationNew context) {
        final Dialog dialog = new Dialog(context.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.country_code_layout);
        ArrayList<CountryCode> countryCodes = new ArrayList<CountryCode>();

        // Lines are appended without separators, which is harmless for JSON whose values lie on
        // single lines.
        StringBuffer sb = new StringBuffer();
        String line;

        final LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.mainModalView);
        ListView mListCountry = (ListView) dialog.findViewById(R.id.mListCountry);
        final AutoCompleteTextView countrySearch = (AutoCompleteTextView) dialog.findViewById(R.id.searchView);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;

        // Sets the dialog's root layout to the full display size in pixels.
        layout.getLayoutParams().height = height;
        layout.getLayoutParams().width = width;

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("CountryCodes.json")));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            Log.d("COUNTRY JSON", sb.toString());
            try {
                // A JSON error keeps the entries parsed so far, and the adapter is still built
                // over them.
                JSONArray countryList = new JSONArray(sb.toString());
                for (int i = 0; i < countryList.length(); i++) {
                    JSONObject obj = countryList.getJSONObject(i);
                    String countryCode = obj.optString("dial_code");
                    String countryName = obj.optString("name");
                    String iso = obj.optString("code");

                    CountryCode country = new CountryCode();
                    country.code = countryCode;
                    country.name = countryName;
                    // Inserting at i is the same as appending, since i always equals the current
                    // list size.
                    countryCodes.add(i, country);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // CountryCodeAdapter is an inner class, so it is created through the activity
            // instance.
            RegistrationNew.CountryCodeAdapter cca = context.new CountryCodeAdapter(context, sb.toString(), countryCodes);
            mListCountry.setAdapter(cca);

            countrySearch.addTextChangedListener(new RegistrationSearchWatcher(context, countryCodes, mListCountry, dialog, cca));

        } catch (IOException e) {
            e.printStackTrace();
        }

        mListCountry.setOnItemClickListener(new DropdownItemClickListener(context, countryCodes, dialog));
        dialog.show();
    }

    /**
     * Also reached from the toolbar home button. Both branches first forget any picked patient;
     * mode 1 returns from the form to the search view, and otherwise the activity opens the
     * dashboard and finishes.
     */
    @Override
    public void onBackPressed() {

        existingFlag = 0; labUserId = 0;
        fullName = "";
        // The chained assignment sets all four fields to null.
        age = gender = email = mobile = null;
        alternateMobileField.setText(null);
        patientNameField.setText(null);

        if (mode == 1) {
            // Restores the same visibility set that onCreate uses for the initial search view.
            formLayout.setVisibility(View.GONE);
            addDetailLayout.setVisibility(View.GONE);
            patientTypeLayout.setVisibility(View.GONE);
            billingLayout.setVisibility(View.GONE);
            hideDetailLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            otherDetailsLayout.setVisibility(View.GONE);
            registerButton.setVisibility(View.VISIBLE);
            recyclerPatientNumberLayout.setVisibility(View.VISIBLE);
            registerButtonLayout.setVisibility(View.VISIBLE);
            mode = 0;
        }
        else {
            // Starts the dashboard explicitly before finishing, so leaving this screen always
            // lands there.
            Intent i = new Intent(this, dashboard.class);

            startActivity(i);
            finish();
        }
    }

    /**
     * Order matters: db and session must exist before currentOrgId is read, every view must be
     * found before listeners and adapters are attached, and referral options are loaded before the
     * stored referral name is put into the field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.registrationlayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Colouring the status bar needs API 21 or later, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        context = this;
        db = new DatabaseHelper(context);
        session = new UserSession();
        // The UserSession created just above is immediately replaced by the database record.
        session = db.getDeveloper(1);
        int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        // Layout resources decide whether this is a tablet; tablets are locked to landscape,
        // phones to portrait.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
        int isDoctor = prefs.getInt("isDoctor", 1);
        collectionCenterFlag = prefs.getInt("isCollectionCenter", 3);
        defaultRegNumber = prefs.getString("DefaultRegistrationNumber", "");
        orgId = prefs.getString("orgId", "");
        referralId = prefs.getString("referralId", "");
        String labName = prefs.getString("labName", "");
        int isFinanceManager = prefs.getInt("isFinanceManager", 0);
        userName = prefs.getString("userName", "");
        int isAdmin = prefs.getInt("isAdmin", 3);
        int userAppointmentFlag = prefs.getInt("userAppointmentFlag", 0);
        orgFlag = prefs.getInt("orgFlag", 0);
        // The default 91 is shown as "+91" on both country code labels further down.
        defaultCountryCode = prefs.getString("countryCode", "91");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // With several labs the active one is found by the session token, otherwise the lab id of
        // the single stored organisation is used.
        this.currentOrgId = db.hasMultipleLabs() ? db.getMulticenterLabId(session.token) : (db.getOrgInfo()).labId;

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        // The toggle's state is synced in onPostCreate and updated on configuration changes.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
        View navHeader = inflater.inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(navHeader);
        DashboardNavigation navigation = new DashboardNavigation(this);
        navigation.setupNavigation(drawerLayout);

        // Both lists must exist before any search or filter runs, because the search tasks and
        // searchPlaces clear and fill them in place.
        patientList = new ArrayList<PatientInfo>();
        placeSuggestions = new ArrayList<>();

        patientRecycler = (RecyclerView) findViewById(R.id.recyclePatientNo);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        patientRecycler.setLayoutManager(layoutManager);
        patientNumberField = (EditText) findViewById(R.id.editTextPatientNumber);
        patientNameField = (EditText) findViewById(R.id.editTextPatientName);
        emailField = (EditText) findViewById(R.id.editTextPatientEmail);
        alternateMobileField = (AutoCompleteTextView) findViewById(R.id.alternateMobileNumberATV);
        ageField = (EditText) findViewById(R.id.editTextPatientAge);
        areaField = (AutoCompleteTextView) findViewById(R.id.editTextPatientArea);
        // Suggestions are requested from the first typed character onward.
        areaField.setThreshold(1);

        referralField = (AutoCompleteTextView) findViewById(R.id.editTextAddReferral);
        organizationField = (AutoCompleteTextView) findViewById(R.id.editTextAddOrganization);

        mobileLabel = (TextView) findViewById(R.id.txtMobileNumber);
        nameLabel = (TextView) findViewById(R.id.txtName);
        emailLabel = (TextView) findViewById(R.id.txtEmail);
        ageLabel = (TextView) findViewById(R.id.txtAge);
        areaLabel = (TextView) findViewById(R.id.txtArea);
        referralLabel = (TextView) findViewById(R.id.txtAddReferral);
        orgLabel = (TextView) findViewById(R.id.txtAddOrganization);
        addMoreLabel = (TextView) findViewById(R.id.txtAddMore);

        changeCodeLabel = (TextView) findViewById(R.id.txtChangeCountryCode);
        countryCodeLabel = (TextView) findViewById(R.id.txtCountryCode);
        altCountryCodeLabel = (TextView) findViewById(R.id.txtCountryCode_alternate);
        altChangeCodeLabel = (TextView) findViewById(R.id.alternateChangeCountryCode);

        formLayout = (LinearLayout) findViewById(R.id.layoutRegistrationForm);
        billingLayout = (LinearLayout) findViewById(R.id.billingLayout);
        recyclerPatientNumberLayout = (LinearLayout) findViewById(R.id.recyclerPateintnumber);
        tabSwitchLayout = searchLayout = recyclerPatientNumberLayout;
        registerButton = (Button) findViewById(R.id.registerNewPatientLayout);
        otherDetailsLayout =  (LinearLayout) findViewById(R.id.layoutAddOtherDetails);
        addDetailLayout =  (LinearLayout) findViewById(R.id.btnAdddetail);
        hideDetailLayout = (LinearLayout) findViewById(R.id.btnHideDetail);
        patientTypeLayout = (LinearLayout) findViewById(R.id.layoutPatientType);
        infoLayout = (LinearLayout) findViewById(R.id.layoutInfo);
        referralLayout = (LinearLayout) findViewById(R.id.layoutAddReferral);
        orgLayout = (LinearLayout) findViewById(R.id.layoutAddOrg);
        registerButtonLayout = (LinearLayout) findViewById(R.id.layoutbtnreg);
        idLayout = (LinearLayout) findViewById(R.id.layoutAddID);
        uploadLayout = (LinearLayout) findViewById(R.id.layoutUploadProfile);
        idProofLayout = (LinearLayout) findViewById(R.id.layoutInflateIdproof);
        // Alias of idProofLayout under a ViewGroup type.
        idProofContainer = idProofLayout;

        dobPickButton = (Button) findViewById(R.id.btnPatientDOB);
        referralPickButton = (Button) findViewById(R.id.btnAddReferralName);
        orgPickButton = (Button) findViewById(R.id.btnAddOrganizationName);
        arrowOpenImage = (ImageView) findViewById(R.id.imgArrow);
        arrowHideImage = (ImageView) findViewById(R.id.imgArrowHide);
        profileStatusImage = (ImageView) findViewById(R.id.imgStatusProfile);

        progressBar = (ProgressBar) findViewById(R.id.progressRegistration);
        uploadProgress = (ProgressBar) findViewById(R.id.progressUploadProfile);

        // Start in search mode: the form, detail toggles, billing button and patient type are
        // hidden, and only the search list and register button show.
        formLayout.setVisibility(View.GONE);
        otherDetailsLayout.setVisibility(View.GONE);
        addDetailLayout.setVisibility(View.GONE);
        hideDetailLayout.setVisibility(View.GONE);
        registerButton.setVisibility(View.VISIBLE);
        billingLayout.setVisibility(View.GONE);
        recyclerPatientNumberLayout.setVisibility(View.VISIBLE);
        registerButtonLayout.setVisibility(View.VISIBLE);
        patientTypeLayout.setVisibility(View.GONE);

        maleRadio = (RadioButton) findViewById(R.id.radioMale);
        femaleRadio = (RadioButton) findViewById(R.id.radioFemale);
        otherRadio = (RadioButton) findViewById(R.id.radioOther);
        patientTypeSpinner = (Spinner) findViewById(R.id.spinnerPatientType);
        genderSpinner = (Spinner) findViewById(R.id.patientGenderSpinner);
        // Each handler receives this activity and works through its public fields.
        referralPickButton.setOnClickListener(new ReferralDialogOpener(this) );
        orgPickButton.setOnClickListener(new OrganizationDialogOpener(this) );

        dobPickButton.setOnClickListener(new DatePickerClickListener(this));
        registerButton.setOnClickListener(new ShowTabOneClickListener(this));
        addDetailLayout.setOnClickListener(new ShowNextFieldClickListener(this));
        hideDetailLayout.setOnClickListener(new ShowTabTwoClickListener(this));
        maleRadio.setOnClickListener(new ResetSpinnerClickListener(this));
        femaleRadio.setOnClickListener(new SelectSecondOptionClickListener(this));
        otherRadio.setOnClickListener(new RegistrationResetListener(this));

        // The billing button is the submit action of the form.
        billingLayout.setOnClickListener(new RegistrationSubmitListener2(this));

        patientNameField.setOnFocusChangeListener(new RegistrationNameFocusListener(this));
        patientNumberField.setOnFocusChangeListener(new RegistrationMobileFocusListener(this));
        ageField.setOnFocusChangeListener(new RegistrationAgeFocusListener(this));
        areaField.setOnFocusChangeListener(new RegistrationAreaFocusHighlighter(this));
        organizationField.setOnFocusChangeListener(new RegistrationOrgFocusHighlighter(this));
        referralField.setOnFocusChangeListener(new RegistrationReferralFocusHighlighter(this));
        emailField.setOnFocusChangeListener(new RegistrationNameFocusFormatter(this));
        // The area field uses ReferralAutoCompleteAdapter, whose filter calls searchPlaces, so its
        // dropdown shows place descriptions.
        areaField.setAdapter(new ReferralAutoCompleteAdapter(this, R.layout.autocomplete_list_item));
        changeCodeLabel.setOnClickListener(new FlagDisableClickListener(this));

        altChangeCodeLabel.setOnClickListener(new FlagEnableClickListener(this));

        // The same spinnerlayout row is used for both the closed spinner and its dropdown.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, patientTypeOptions);

        dataAdapter.setDropDownViewResource(R.layout.spinnerlayout);

// attaching data adapter to spinner
        patientTypeSpinner.setAdapter(dataAdapter);
        patientTypeSpinner.setOnItemSelectedListener(new SpinnerSyncSelectListener(this));

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, titleOptions);
        dataAdapter2.setDropDownViewResource(R.layout.spinnerlayout);
        genderSpinner.setAdapter(dataAdapter2);
        genderSpinner.setOnItemSelectedListener(new RadioSpinnerSelectListener(this));
        // 0 loads every referral doctor of the current lab.
        loadReferralOptions(0);
        // The organisation field is filled and shown only when not a collection centre (flag 0)
        // and organisations are enabled (orgFlag 1).
        if (collectionCenterFlag == 0 && orgFlag == 1) {
            loadOrgOptions();
            orgLayout.setVisibility(View.VISIBLE);
        }

        uploadLayout.setOnClickListener(new RegistrationHidePanelListener(this));
        idLayout.setOnClickListener(new RegistrationAddIdProofListener(this));
        countryCodeLabel.setText("+" + defaultCountryCode);
        altCountryCodeLabel.setText("+" + defaultCountryCode);

        // Debounced search on the alternate mobile number that lets the user pick a known patient.
        alternateMobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Any edit means the form no longer matches a picked patient until a new pick sets
                // existingFlag again.
                existingFlag = 0;
                labUserId = 0;

                //user is typing: reset already started timer (if existing)
                if (pendingSearch != null) {
                    handler.removeCallbacks(pendingSearch);
                }

                pendingSearch = new Runnable() {
                    @Override
                    public void run() {

                        // Empty text starts no request, so the previous dropdown adapter stays in
                        // place.
                        if (s.length() > 0) {
                            AlternateFetchTask fetchTask = new AlternateFetchTask(RegistrationNew.this, s.toString());
                            fetchTask.execute();

                            fetchTask.callback = new AlternateFetchTask.AlternateFetchListener() {
                                @Override
                                public void onAlternatesLoaded(ArrayList<PatientRecord4> result) {


                                    ArrayList<PatientRecord4> records = new ArrayList<>();

                                    // Records without a mobile number are dropped before being
                                    // offered.
                                    for (PatientRecord4 record : result) {
                                        if (!TextUtils.isEmpty(record.getPatientMobile())) {
                                            records.add(record);

                                        }
                                    }

                                    PatientSearchAdapter adapter = new PatientSearchAdapter(RegistrationNew.this, R.layout.auto_complete_patient, records);
                                    alternateMobileField.setAdapter(adapter);

                                    adapter.setNotifyOnChange(true);
                                    alternateMobileField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                            PatientRecord4 record = (PatientRecord4) adapterView.getItemAtPosition(i);
                                            // The picked patient fills the form as a row of the mobile search does.
                                            fullName = record.patientName;
                                            age = record.patientAge;
                                            gender = record.patientGender;
                                            mobile = record.patientMobile;
                                            patientId = record.patientId;
                                            existingFlag = 1;
                                            patientNameField.setText(fullName);
                                            ageField.setText(age);
                                            patientNumberField.setText(mobile);
                                            // "Male" selects title 0 (Mr.), "Female" selects 1
                                            // (Mrs.), and anything else selects 7.
                                            genderSpinner.setSelection(gender.equals("Male") ? 0 : gender.equals("Female") ? 1 : 7);
                                        }
                                    });
                                }
                            };




                        }
                    }
                };

                // 200 ms pause before the lookup fires.
                handler.postDelayed(pendingSearch, 200);

            }
        });

        // Mobile number search: clearing the field empties the result list, and from the third
        // character each change starts a new PatientSearchTask with the full text.
        patientNumberField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (isFieldEmpty(patientNumberField)) {
                    patientList.clear();
                    // The list is cleared first, so the new adapter starts empty and the recycler
                    // shows no rows.
                    patientListAdapter = new PatientListAdapter((ArrayList<PatientInfo>) patientList);
                    patientListAdapter.notifyDataSetChanged();
                    patientRecycler.setAdapter(patientListAdapter);
                } else {
                    // The info block is hidden as soon as the field holds any text.
                    infoLayout.setVisibility(View.GONE);
                    if (s.length() > 2) {
                        PatientSearchTask patientSearchTask = new PatientSearchTask(s.toString());
                        patientSearchTask.execute();
                    }
                }
            }

        });

        // Prefills the referral and organisation fields from the ids saved in preferences; a
        // lookup failure is only logged and leaves the fields empty.
        try {
            referralName = db.getReferralDocName(referralId);
            orgName = db.getOrgName(orgId);
            referralField.setText(referralName);
            organizationField.setText(orgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps a typed title to its titleOptions index and selects it in genderSpinner. Only the exact
     * spellings listed match, for example "mrs" gives 1 and "Dr" gives 6, while "MRS" or "Prof."
     * fall to 7.
     */
    public void selectTitle(String text) {
        int title = 0;
        if (text.equals("Mr.") || text.equals("Mr") || text.equals("mr.") || text.equals("mr")) {
            title = 0;
        }
        else if (text.equals("Mrs.") || text.equals("Mrs") || text.equals("mrs.") || text.equals("mrs")) {
            title = 1;
        }
        else if (text.equals("Ms.") || text.equals("Ms") || text.equals("ms.") || text.equals("ms")) {
            title = 2;
        }
        else if (text.equals("master") || text.equals("Master")) {
            title = 3;
        }
        else if (text.equals("miss") || text.equals("Miss")) {
            title = 4;
        }
        else if (text.equals("Smt.") || text.equals("Smt") || text.equals("smt.") || text.equals("smt")) {
            title = 5;
        }
        else if (text.equals("Dr.") || text.equals("Dr") || text.equals("dr.") || text.equals("dr")) {
            title = 6;
        }
        else {
            title = 7;

        }
        genderSpinner.setSelection(title);
    }

    /**
     * org 0 lists all referral doctors of the lab; any other value lists those tied to that
     * organisation and falls back to the whole lab list when none are found.
     */
    public void loadReferralOptions(int org) {
        String[] docNames;
        if (org == 0) {
            docNames = db.getReferralDocNamesByLab(this.currentOrgId);
        }
        else {
            docNames = db.getReferralDocNames(org, this.currentOrgId);
            if (docNames.length == 0) {
                docNames = db.getReferralDocNamesByLab(this.currentOrgId);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, docNames);
        adapter.setDropDownViewResource(R.layout.spinnerlayout);
        referralField.setAdapter(adapter);
        // With an empty list, defaultReferral keeps its earlier value.
        if (docNames.length > 0) {
            defaultReferral = adapter.getItem(0);
        }
    }
    /**
     * Logs a "Registration" Answers event carrying the user name when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Answers answers = Answers.getInstance();
        CustomEvent event = new CustomEvent("Registration");
        event.putCustomAttribute("Step-1 ", userName);
        answers.logCustom(event);
    }

    /** registerPatient under the name the submit listener calls. */
    public static void savePatient(RegistrationNew registrationNew) {
        registerPatient(registrationNew);
    }

    /** selectTitle under the name the name formatter calls. */
    public void applySalutation(String text) {
        selectTitle(text);
    }

    // Collects the form values into the patient payload and starts the save task.
    public static void registerPatient(RegistrationNew registrationNew) {
        // Clears any error left on the mobile field before a new save.
        registrationNew.patientNumberField.setError(null);
        try {
            if (registrationNew.saveStep == 0) {
                registrationNew.patientData.put("mobile", registrationNew.mobile);
                registrationNew.patientData.put("patientType", registrationNew.patientType);
            }
            // The main label is used when a mobile number is set; when mobile is null, empty or
            // "-", the alternate label is used, so with no main number and an alternate label of
            // "+44" the payload gets "44".
            String code = registrationNew.countryCodeLabel.getText().toString().replace("+", "");
            String countryCode = registrationNew.mobile == null || registrationNew.mobile.equals("") || registrationNew.mobile.equals("-")
                    ? registrationNew.altCountryCodeLabel.getText().toString().replace("+", "") : code;
            registrationNew.patientData.put("email", registrationNew.email);
            registrationNew.patientData.put("designation", registrationNew.designation);
            registrationNew.patientData.put("fullName", registrationNew.fullName);
            registrationNew.patientData.put("age", registrationNew.age);
            registrationNew.patientData.put("gender", registrationNew.gender);
            registrationNew.patientData.put("area", registrationNew.patientArea2);
            registrationNew.patientData.put("city", registrationNew.city2);
            // patientId is always sent empty; an existing patient is indicated by existing and
            // labUserId instead.
            registrationNew.patientData.put("patientId", "");
            registrationNew.patientData.put("dob", registrationNew.dobIso);
            registrationNew.patientData.put("countryCode", countryCode);
            registrationNew.patientData.put("existing", registrationNew.existingFlag);
            registrationNew.patientData.put("labUserId", registrationNew.labUserId);
            registrationNew.patientData.put("alternateMobile", registrationNew.alternateMobileField.getText().toString());
            // Organisation and referral ids are not part of patientData; PatientSaveTask resolves
            // them in onPreExecute and passes them only to Billing.
            registrationNew.new PatientSaveTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Draws the drawer icon in the state restored with the activity.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_registration_sync, menu);
        return true;
    }

    //Action Bar Operations
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home acts like the Back key; sync starts the chained sync that keeps the progress dialog
        // up until its last task ends.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.sync:
                new BillingSyncTask().execute();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    //Patient save

    public class PatientSaveTask extends AsyncTask<Void, String, Void> {

        public String response;
        /**
         * This orgId hides the activity field of the same name, which is reached as
         * RegistrationNew.this.orgId; it stays "0" when the org field has text but
         * collectionCenterFlag is not 0.
         */
        public String orgId = "0";
        public String docId = "";

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

            // Empty org field: collection centres use the lab organisation id from the database,
            // others the id saved in preferences.
            if (isFieldEmpty(organizationField)) {
                orgId = collectionCenterFlag == 1 ? String.valueOf(db.getOrgInfo().orgId) : RegistrationNew.this.orgId;
            }
            else if (collectionCenterFlag == 0) {
                orgNameSelected = organizationField.getText().toString();
                orgId = db.getOrgId(orgNameSelected);
            }

            // Empty referral field uses the stored referralId when set, otherwise the id of
            // defaultReferral; a typed name is resolved to an id through the database.
            if (isFieldEmpty(referralField)) {
                if (!RegistrationNew.this.referralId.equals(""))
                    docId = RegistrationNew.this.referralId;
                else
                    docId = db.getReferralDocId(defaultReferral);
            }
            else {
                docName = referralField.getText().toString();
                docId = db.getReferralDocId(docName);
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            try {
                // patientData is sent as one JSON string along with the token and the app version
                // code.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", session.token);
                params.put("data", String.valueOf(patientData));
                params.put("version", String.format("%d", AppUtils.getVersionCode(getApplicationContext())));

                ApiClient httpsPostRequestTask = new ApiClient();
                // On any exception response stays null, which onPostExecute reports as a failure
                // toast.
                response = httpsPostRequestTask.post(AppUtils.REGISTER_PATIENT_URL, params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void o) {
            super.onPostExecute(o);
            progressBar.setVisibility(View.GONE);
            try {

                if (response != null && !response.equals("")) {
                    JSONObject result = new JSONObject(response);
                    if (result.getInt("code") == 200) {
                        // The server's patient id is kept on the activity before being passed on.
                        patientId = result.getInt("patientId");
                        Intent i = new Intent(RegistrationNew.this, Billing.class);
                        i.putExtra("patientId", patientId);
                        i.putExtra("PatientFullName", fullName);
                        i.putExtra("token", session.token);
                        i.putExtra("docId", docId);
                        i.putExtra("orgId", orgId);
                        i.putExtra("PatientAge", age);
                        i.putExtra("PatientGender", gender);
                        i.putExtra("alternateMobile", alternateMobileField.getText().toString());
                        if (docName != null)
                            i.putExtra("docName", docName);
                        if (orgNameSelected != null)
                            i.putExtra("orgName", orgNameSelected);
                        // commit writes synchronously, so the flag is stored before Billing is
                        // started.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("appointmentBillingFlag", 0);
                        editor.commit();
                        // This activity is not finished, so Back from Billing returns to the form.
                        startActivity(i);
                    }
                    else {
                        // Missing response and non-200 code show the same toast; a malformed
                        // response is only logged.
                        Toast.makeText(getApplicationContext(), "Something went wrong,Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), "Something went wrong,Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Holds a reference to patientList itself, so clearing that list empties the adapter's data
     * too.
     */
    public class PatientListAdapter extends RecyclerView.Adapter {

        public ArrayList<PatientInfo> patients;
        public RegistrationNew activity = RegistrationNew.this;

        public PatientListAdapter(ArrayList<PatientInfo> patients) {

            this.patients = patients;
        }

        @Override
        public int getItemCount() {
            return patients.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.registeredpatientname, parent, false);
            return new PatientViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final PatientViewHolder patientViewHolder = (PatientViewHolder) holder;
            // Each row passes this adapter and its position to the select listener.
            if (patients.size() != 0) {
                patientViewHolder.nameText.setText(patients.get(position).fullName);

                patientViewHolder.itemLayout.setOnClickListener(new RegistrationPatientSelectListener(this, position));
            }

        }

        public class PatientViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText;
            public LinearLayout itemLayout;

            public PatientViewHolder(View itemView) {
                super(itemView);

                nameText = (TextView) itemView.findViewById(R.id.txtregisteredpatientname);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.registeredPatient);
            }
        }


    }

    /**
     * Searches patients by the typed mobile text with type=0; the text goes into the URL path as
     * typed.
     */
    public class PatientSearchTask extends AsyncTask<Void, String, Void> {

        public String query, response;

        public PatientSearchTask(String query) {
            this.query = query;
        }

        @Override
        public Void doInBackground(Void... params) { //patient search api

            String api = AppUtils.PATIENT_SEARCH_URL + query + "/?token=" + session.token.trim() + "&type=0";
            try {
                StringBuilder sb = new StringBuilder();
                try {
                    URL url = new URL(api);
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    InputStreamReader in = new InputStreamReader(conn.getInputStream());

                    // Load the results into a StringBuilder
                    int read;
                    char[] buff = new char[1024];
                    while ((read = in.read(buff)) != -1) {
                        sb.append(buff, 0, read);
                    }
                    // A failed request sets response to an empty string, which onPostExecute
                    // treats as no results.
                    this.response = sb.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.response = "";
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void o) {
            super.onPostExecute(o);
            // Stale rows are cleared and the current adapter notified before parsing, so a failed
            // search still empties the list.
            patientList.clear();
            if (patientListAdapter != null) {
                patientListAdapter.notifyDataSetChanged();
            }
            try {
                if (response != null && !response.equals("")) {
                    JSONObject result = new JSONObject(response);
                    if (result.getInt("code") == 200) {
                        JSONArray patientListResult = result.getJSONArray("patientList");
                        if (patientListResult.length() > 0) {
                            // The recycler is shown again when results arrive after an empty
                            // search made it invisible.
                            patientRecycler.setVisibility(View.VISIBLE);
                            for (int i = 0; i < patientListResult.length(); i++) {
                                JSONObject patient = patientListResult.getJSONObject(i);
                                PatientInfo patientInfo = new PatientInfo();
                                patientInfo.id = patient.getInt("id");
                                patientInfo.fullName = patient.getString("fullName");
                                patientInfo.sex = patient.getString("sex");
                                patientInfo.age = patient.getString("age");
                                if (patient.getString("contact") != "")
                                    patientInfo.contact = patient.getString("contact");
                                if (patient.optString("designation") != "")
                                    patientInfo.designation = patient.optString("designation");
                                patientList.add(patientInfo);
                                // A new adapter is set after each row; every one wraps the same
                                // list, so the last one shows all rows.
                                patientListAdapter = new PatientListAdapter((ArrayList<PatientInfo>) patientList);
                                patientRecycler.setAdapter(patientListAdapter);
                            }
                        } else {
                            patientList.clear();
                            // A non-200 code only leaves the list empty; just an empty result
                            // makes the recycler invisible.
                            patientRecycler.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only for zero characters; a field with just spaces counts as filled.
     */
    public final boolean isFieldEmpty(EditText fieldText) {
        return fieldText.getText().toString().length() == 0;
    }

    /**
     * Unchecks the first two buttons, checks the third, and returns it.
     */
    public RadioButton selectOnly(RadioButton radioButton1, RadioButton radioButton2, RadioButton radioButton3) {
        radioButton1.setChecked(false);
        radioButton2.setChecked(false);
        radioButton3.setChecked(true);
        return radioButton3;
    }

    /**
     * Offers the lab's organisation names; picking one reloads the referral list for that
     * organisation's id, and a failed lookup or non-numeric id is only logged and leaves the
     * referral list as it was.
     */
    public void loadOrgOptions() {
        String[] orgNames = db.getOrgNames(this.currentOrgId);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, orgNames);
        adapter.setDropDownViewResource(R.layout.spinnerlayout);
        organizationField.setAdapter(adapter);
        organizationField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String orgName = null;
                try {
                    orgName = adapter.getItem(position);
                    String orgId = db.getOrgId(orgName);
                    loadReferralOptions(Integer.parseInt(orgId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //ReferralSaveTask
    public class ReferralSaveTask extends AsyncTask<Void, String, Void> {

        /**
         * Creates a referral doctor on the server from the dialog fields and stores it locally.
         * The fields are read in onPreExecute on the UI thread because doInBackground must not
         * touch views.
         */
        public String response;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            referralNameText = referralNameField.getText().toString();
            referralContactText = referralContactField.getText().toString();
            referralEmailText = referralEmailField.getText().toString();
            referralAddressText = referralAddressField.getText().toString();

            try {
                referralSaveData.put("referralName", referralNameText);
                referralSaveData.put("token", session.token);
                referralSaveData.put("referralContact", referralContactText);
                referralSaveData.put("referralEmail", referralEmailText);
                referralSaveData.put("referralAddress", referralAddressText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            try {
                HashMap<String, String> params = new HashMap<String, String>();
                // The whole referral object, token included, is sent as a single JSON string.
                params.put("referralData", "" + referralSaveData + "");


                ApiClient httpsPostRequestTask = new ApiClient();
                response = httpsPostRequestTask.post(AppUtils.ADD_REFERRAL_URL, params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void o) {
            super.onPostExecute(o);
            try {
                // Any failure, including a null response or a non-numeric orgId, is caught and
                // logged, and the field is not updated.
                JSONObject result = new JSONObject(response);
                int id = result.getInt("docId");
                String referralName = result.getString("docFullName");
                // The new referral is linked to the organisation in preferences, or to 0 when none
                // is saved.
                if (orgId != null && !orgId.equals(""))
                    db.insertReferral(id, referralName, Integer.parseInt(orgId), currentOrgId);
                else
                    db.insertReferral(id, referralName, Integer.parseInt(defaultDocId), currentOrgId);

                referralField.setText(referralName);
                // Reloads every referral of the lab so the new name appears in the suggestions.
                loadReferralOptions(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Its data comes only from suggestions, which publishResults replaces on each query, not
     * from the ArrayAdapter's own storage.
     */
    public class ReferralAutoCompleteAdapter extends ArrayAdapter implements Filterable {

        public ArrayList<String> suggestions;

        public ReferralAutoCompleteAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return suggestions.size();
        }

        @Override
        public Object getItem(int position) {
            return suggestions.get(position);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                // Runs on the Filter's worker thread, so calling searchPlaces here keeps the
                // network request off the UI thread; a null constraint returns empty results with
                // count 0.
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        ArrayList<String> found = searchPlaces(RegistrationNew.this, constraint.toString());
                        filterResults.values = found;
                        filterResults.count = found.size();
                    }
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // On the UI thread the new list replaces suggestions; a zero count invalidates
                    // the dropdown so it closes instead of showing stale rows.
                    if (results != null && results.values != null) {
                        suggestions = (ArrayList<String>) results.values;
                    }
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
    }
    /**
     * First step of the sync chain: downloads the billing test list and adds or updates each test
     * locally, then always starts ReferralSyncTask, even when this step failed.
     */
    public class BillingSyncTask extends AsyncTask<Void, String, Void> {

        public String response;
        public JSONArray billingTests;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Non-cancellable so the user waits for the whole chain; ReferralSyncTask or
            // OrgSyncTask dismisses it.
            progressDialog = new ProgressDialog(RegistrationNew.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Syncing Data..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();

        }

        @Override
        public Void doInBackground(Void... voids) {

            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", session.token);

                ApiClient httpsPostRequestTask = new ApiClient();
                response = httpsPostRequestTask.post(AppUtils.BILLING_TEST_LIST_URL, params);

                if (response != null && !response.equals("")) {

                    JSONObject result = new JSONObject(response);
                    if (result.getInt("code") == 200) {

                        billingTests = result.getJSONArray("billingTestList");
                        if (billingTests.length() > 0 ) {

                            billingTestSet = new BillingTest();
                            // Current time in GMT moved forward 5 h 30 min and formatted with the
                            // GMT zone, so 10:00 UTC is written as 15:30:00 GMT; yyy still prints
                            // the full year.
                            Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            calender.add(Calendar.HOUR_OF_DAY, 5);
                            calender.add(Calendar.MINUTE, 30);
                            Date mTime = calender.getTime();
                            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss z");
                            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                            billingTestSet.lastUpdatedTime = String.valueOf(dateFormat.format(mTime));

                            // One BillingTest object is reused: its fields are overwritten for
                            // each test before the insert or update, keyed on testID and tagged
                            // with the current lab.
                            for (int i = 0; i < billingTests.length(); i++) {
                                JSONObject testObject = billingTests.getJSONObject(i);
                                billingTestSet.testId = testObject.getString("testID");
                                billingTestSet.testName  = testObject.getString("testName");
                                billingTestSet.testAmount  = testObject.getString("testAmount");
                                billingTestSet.isProfile = testObject.getString("isProfile");
                                billingTestSet.testCode = testObject.getString("testCode");
                                billingTestSet.testCategory = testObject.getString("testCategory");
                                billingTestSet.shortText = testObject.optString("shortText");
                                billingTestSet.testListLabId = currentOrgId;

                                if (db.billingTestExists(testObject.getString("testID"))) {
                                    db.updateBillingTest(billingTestSet);
                                }
                                else {
                                    db.insertBillingTest(billingTestSet);
                                }
                            }

                        }


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void o) {
            super.onPostExecute(o);
            new ReferralSyncTask().execute();
        }
    }
    /**
     * Last step of the sync chain when collectionCenterFlag is 0. It sends the token and the
     * timestamp computed by ReferralSyncTask, adds or renames each returned organisation locally,
     * and dismisses the shared progress dialog.
     */
    public class OrgSyncTask extends AsyncTask<Void, String, Void> {

        public String response;
        public JSONArray orgList;

        @Override
        public Void doInBackground(Void... voids) {

            try {

                orgSyncRequest.put("token", session.token);
                orgSyncRequest.put("lastUpdatedTime", lastUpdatedTime);
                HashMap<String, String> params = new HashMap<>();
                params.put("tokenObj", "" + orgSyncRequest + "");
                ApiClient httpsPostRequestTask = new ApiClient();
                response = httpsPostRequestTask.post(AppUtils.ORG_LIST_URL, params);

                // Only a null response is skipped here; an empty one fails in the JSON parse and
                // is caught.
                if (response != null) {

                    JSONObject result = new JSONObject(response);
                    if (result.getInt("code") == 200) {
                        orgList = result.getJSONArray("orgList");
                        if (orgList != null && orgList.length() > 0) {
                            for (int i = 0 ; i < orgList.length() ; i++) {
                                JSONObject orgObj = orgList.getJSONObject(i);
                                int orgId = orgObj.getInt("orgId");
                                String orgnName = orgObj.getString("orgFullName");

                                if (db.organizationExists(orgId)) {
                                    db.updateOrganizationName(orgId, orgnName);
                                } else {
                                    db.insertOrganization(orgId, orgnName, currentOrgId);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void o) {
            super.onPostExecute(o);
            // Runs even when the request failed, so the dialog always closes.
            progressDialog.dismiss();
        }

    }
    /**
     * Middle step of the sync chain: requests referrals changed since the stored last-update time
     * and adds or renames each one locally.
     */
    public class ReferralSyncTask extends AsyncTask<Void, String, Void> {

        public String response;
        public JSONArray referralList;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Read on the UI thread and parsed with the same pattern and GMT zone BillingSyncTask
            // uses for lastUpdatedTime; if parsing fails, date stays at the current time.
            String lastUpdated = db.getLastUpdatedTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy HH:mm:ss z");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = new Date();
            try {
                date = sdf.parse(lastUpdated);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // This formatter uses the UTC zone. The trailing Z is literal text.
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Stored in the activity field so OrgSyncTask, which runs afterwards, sends the same
            // value.
            lastUpdatedTime = String.valueOf(sdf.format(date));

        }

        @Override
        public Void doInBackground(Void... voids) {

            try {

                referralSyncRequest.put("token", session.token);
                referralSyncRequest.put("lastUpdatedTime", lastUpdatedTime);
                HashMap<String, String> params = new HashMap<>();
                params.put("tokenObj", "" + referralSyncRequest + "");
                ApiClient httpsPostRequestTask = new ApiClient();
                response = httpsPostRequestTask.post(AppUtils.REFERRAL_LIST_URL, params);

                if (response != null && !response.equals("")) {

                    JSONObject result = new JSONObject(response);
                    if (result.getInt("code") == 200) {
                        referralList = result.getJSONArray("referralList");

                        // An empty list returns early, but onPostExecute still runs and continues
                        // the chain.
                        if (referralList.length() == 0) {
                            return null;
                        }
                        for (int i = 0; i < referralList.length(); i++) {

                            JSONObject referralObj = referralList.getJSONObject(i);
                            int id = referralObj.getInt("docId");
                            String docName = referralObj.getString("docFullName");
                            // optInt stores referrals without an orgId under organisation 0.
                            int orgId = referralObj.optInt("orgId");

                            if (db.referralDocExists(id)) {
                                db.updateReferralDocName(id, docName);
                            } else {
                                db.insertReferral(id, docName, orgId, currentOrgId);
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void o) {
            super.onPostExecute(o);
            // Only non-collection centres go on to the organisation sync; otherwise the chain ends
            // here and the dialog is dismissed.
            if (collectionCenterFlag == 0) {
                new OrgSyncTask().execute();
            }
            else {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Creates an organisation on the server from the dialog fields, stores it under the current
     * lab, puts its name in the organisation field and reloads the organisation suggestions; any
     * failure, including a null response, is only logged.
     */
    public class OrgSaveTask extends AsyncTask<Void, String, Void> {

        public String response;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            orgFullNameText = orgNameField.getText().toString();
            orgContactText = orgContactField.getText().toString();
            orgEmailText = orgEmailField.getText().toString();

            try {
                orgSaveData.put("orgFullName", orgFullNameText);
                orgSaveData.put("token", session.token);
                orgSaveData.put("orgContact", orgContactText);
                orgSaveData.put("orgEmail", orgEmailText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            try {
                HashMap<String, String> params = new HashMap<String, String>();
                // Like the referral save, the token travels inside the JSON string rather than as
                // its own parameter.
                params.put("organizationData", "" + orgSaveData + "");

                ApiClient httpsPostRequestTask = new ApiClient();
                response = httpsPostRequestTask.post(AppUtils.ADD_ORGANIZATION_URL, params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void o) {
            super.onPostExecute(o);
            try {
                JSONObject result = new JSONObject(response);
                int id = result.getInt("orgId");
                String orgName = result.getString("orgFullName");
                db.insertOrganization(id, orgName, currentOrgId);
                organizationField.setText(orgName);
                loadOrgOptions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
