/*
 * Runs the new-patient registration form: it reads the session, lab and preference flags, fills
 * the title spinner and the referral and organization suggestion lists from the local database,
 * and gets area suggestions from a remote places autocomplete service as the user types. Listener
 * objects built with this fragment write the form values into its public fields. savePatient
 * copies those fields into requestData and starts PatientSaveTask. That task resolves the
 * organization and referral ids on the UI thread, posts the request, and on a 200 code stores the
 * patient in the patient preferences before calling the host activity through
 * PatientSavedListener. Two further tasks create a referral or an organization on the server,
 * cache it locally, and reload the matching suggestion list.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.db.DatabaseHelper;
import app.ui.PlacePrediction;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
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

import com.cyvitia.R;

@SuppressLint("ValidFragment")
public class PatientRegistrationFragment extends Fragment {
    public View rootView;
    public SharedPreferences appPrefs, patientPrefs;
    public DatabaseHelper dbHelper;
    public UserSession userSession;
    public AutoCompleteTextView areaField, referralField, organizationField;
    public TextView mobileLabel, nameLabel, emailLabel, ageLabel, areaLabel;
    public TextView nameErrorLabel, emailErrorLabel, ageErrorLabel, areaErrorLabel;
    public TextView referralErrorLabel, orgErrorLabel, mobileErrorLabel;
    public TextView addReferralLabel, addOrgLabel, addMoreLabel;
    public Context context;
    /**
     * collectionCenterFlag falls back to 3 when it was never stored, so neither the 0 branches nor
     * the 1 branch below apply. 0 enables the organization list and lookup by name, and 1 takes
     * the organization from the local org info.
     */
    public int collectionCenterFlag, orgFlag;
    public LinearLayout referralLayout, organizationLayout, billingLayout;
    public String selectedDocName, selectedOrgName, defaultReferral;
    /**
     * ageYears is recomputed only when a date of birth is picked, and it is then written into
     * ageField.
     */
    public int ageYears = 0;
    /**
     * dobIso starts as an empty string, so a save made without picking a date sends "" as the dob.
     */
    public String dobText, dobIso = "";
    public String orgIdPref, referralIdPref;
    public int labId;
    public Date dobDate;

    public Button dobButton, addReferralButton, addOrganizationButton;

    public ProgressBar progressBar;
    /**
     * The order of these entries is the index contract for selectTitle, which selects positions 0
     * to 6 for the known titles and 7 for anything else.
     */
    public static final String[] TITLES = new String[] { "Mr.", "Mrs.", "Ms.", "Master", "Miss", "Smt.", "Dr.", "Baby or Just Born (B/O)"};

    public RadioButton maleRadio, femaleRadio, otherRadio;
    public RadioButton directRadio, indirectRadio, opdRadio, ipdRadio, radioMainLab, radioBaby, radioHealthCamp;
    // The patient-type listeners read these three radios under these names.
    public RadioButton mainLabRadio, babyRadio, healthCampRadio;
    // The add-referral dialog binds its name field here.
    public EditText mobileField;

    /**
     * patientArea and patientCity start as "", so the request carries empty strings rather than
     * nulls when no area suggestion was chosen.
     */
    public String patientName, patientArea = "", patientCity = "", defaultRegistrationNumber = "", referralName, orgNameInput, referralContact, referralEmail, referralAddress, orgContact, orgEmail, patientEmail, patientAge, designation, patientType, gender, patientMobile;
    public EditText nameField, emailField, ageField, orgNameField, orgContactField, orgEmailField, referralNameField, referralContactField, referralEmailField, referralAddressField, patientNumberField;
    public Spinner titleSpinner;
    public List<PlacePrediction> predictions;
    /**
     * patientTypeFlag 0 makes savePatient add the mobile number and patient type to the request.
     * Any other value leaves those keys out.
     */
    public int patientId, patientTypeFlag = 0;
    public interface PatientSavedListener {
        public void onPatientSaved();
    }
    public PatientSavedListener saveListener;
    /**
     * A single JSONObject lives as long as the fragment. Every save overwrites its keys with put,
     * but a key written by an earlier save stays if a later save skips it.
     */
    public JSONObject requestData = new JSONObject();

    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {

            // monthOfYear is zero-based, so 1 is added. For example, day 5 of the third month of
            // year Y gives dobText "Y-3-5" and shows "5-3-Y" on the button.
            dobText =  year+ "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            String s = dayOfMonth + "-"
                    + (monthOfYear + 1) + "-" + year;
            dobButton.setText(s);
            try {
                SimpleDateFormat formatter2 = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // The pattern accepts the unpadded month and day. The date is parsed as local
                // midnight in the device's default time zone.
                dobDate = formatter2.parse(dobText + " 00:00:00");
                Date today = new Date();
                ageYears = yearsBetween(dobDate, today);
                ageField.setText(ageYears + "");
                TimeZone tz = TimeZone.getTimeZone("UTC");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
                df.setTimeZone(tz);
                // Local midnight is re-expressed in UTC. In a zone five and a half hours ahead of
                // UTC, the picked day becomes 18:30 on the previous day with a Z suffix.
                dobIso = df.format(dobDate);
                // The age field is locked once a birth date is picked, so the age always comes
                // from the date.
                ageField.setEnabled(false);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Counts whole years from d1 to d2: the calendar-year difference, reduced by one when d1's
     * month and day have not yet been reached in d2's year.
     */
    public static int yearsBetween(Date d1, Date d2){
        Calendar daysBetween = Calendar.getInstance(Locale.getDefault());
        daysBetween.setTime(d1);
        Calendar now = Calendar.getInstance(Locale.getDefault());
        now.setTime(d2);
        int superNow = now.get(Calendar.YEAR);
        int supersuperNow = daysBetween.get(Calendar.YEAR);
        int yearDiff = superNow - supersuperNow;
        // Example: born on day 5 of month 3, with today on day 4 of month 3 thirty-four years
        // later. The months are equal and 5 > 4, so the result is 34 - 1 = 33. On day 5 itself the
        // result stays 34.
        if(daysBetween.get(Calendar.MONTH) > now.get(Calendar.MONTH) ||
                daysBetween.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                        daysBetween.get(Calendar.DATE) > now.get(Calendar.DATE)){
            yearDiff--;
        }
        return yearDiff;
    }

    public PatientRegistrationFragment() {
        new JSONObject();
        new JSONObject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_new_patient, container, false);
        context = getActivity();
        dbHelper = new DatabaseHelper(context);
        userSession = new UserSession();
        // The session is the local database row with id 1. Its token is sent with every server
        // request made here.
        userSession = dbHelper.getDeveloper(1);
        appPrefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.USER_PREFS, Context.MODE_PRIVATE);
        patientPrefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.PATIENT_PREFS, Context.MODE_PRIVATE);
        collectionCenterFlag = appPrefs.getInt("isCollectionCenter", 3);
        defaultRegistrationNumber = appPrefs.getString("DefaultRegistrationNumber", "");
        orgIdPref = appPrefs.getString("orgId", "");
        referralIdPref = appPrefs.getString("referralId", "");
        appPrefs.getString("labName", "");
        appPrefs.getInt("isFinanceManager", 0);
        orgFlag = appPrefs.getInt("orgFlag", 0);
        appPrefs.getString("userName", "");
        // With several labs, the lab is the one linked to the session token. Otherwise it is the
        // lab of the single stored organization. Both suggestion lists are filtered by this id.
        labId = (dbHelper.hasMultipleLabs())? dbHelper.getMulticenterLabId(userSession.token) : dbHelper.getOrgInfo().labId;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        new ArrayList<String>();
        predictions = new ArrayList<PlacePrediction>();
        patientNumberField = (EditText) rootView.findViewById(R.id.editTextPatientNumber);
        nameField = (EditText) rootView.findViewById(R.id.editTextPatientName);
        emailField = (EditText) rootView.findViewById(R.id.editTextPatientEmail);
        ageField = (EditText) rootView.findViewById(R.id.editTextPatientAge);
        areaField = (AutoCompleteTextView) rootView.findViewById(R.id.editTextPatientArea);
        // Suggestions start from the first typed character. Each filter pass makes one remote
        // request through fetchAreaSuggestions.
        areaField.setThreshold(1);
        referralField = (AutoCompleteTextView) rootView.findViewById(R.id.editTextAddReferral);
        organizationField = (AutoCompleteTextView) rootView.findViewById(R.id.editTextAddOrganization);
        mobileLabel = (TextView) rootView.findViewById(R.id.txtMobileNumber);
        nameLabel = (TextView) rootView.findViewById(R.id.txtName);
        emailLabel = (TextView) rootView.findViewById(R.id.txtEmail);
        ageLabel = (TextView) rootView.findViewById(R.id.txtAge);
        areaLabel = (TextView) rootView.findViewById(R.id.txtArea);
        addReferralLabel = (TextView) rootView.findViewById(R.id.txtAddReferral);
        addOrgLabel = (TextView) rootView.findViewById(R.id.txtAddOrganization);
        addMoreLabel = (TextView) rootView.findViewById(R.id.txtAddMore);
        billingLayout = (LinearLayout) rootView.findViewById(R.id.billingLayout);
        referralLayout = (LinearLayout) rootView.findViewById(R.id.layoutAddReferral);
        organizationLayout = (LinearLayout) rootView.findViewById(R.id.layoutAddOrg);
        dobButton = (Button) rootView.findViewById(R.id.btnPatientDOB);
        addReferralButton = (Button) rootView.findViewById(R.id.btnAddReferralName);
        addOrganizationButton = (Button) rootView.findViewById(R.id.btnAddOrganizationName);
        maleRadio = (RadioButton) rootView.findViewById(R.id.radioMale);
        femaleRadio = (RadioButton) rootView.findViewById(R.id.radioFemale);
        otherRadio = (RadioButton) rootView.findViewById(R.id.radioOther);
        titleSpinner = (Spinner) rootView.findViewById(R.id.patientGenderSpinner);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressRegistration);
        // MULTIPLY with opaque white keeps the drawable's own colours while applying the filter.
        progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.MULTIPLY);
        areaField.setAdapter(new AreaSuggestionAdapter(getActivity(),
                R.layout.autocomplete_list_item));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),R.layout.spinnerlayout, TITLES);
        arrayAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        titleSpinner.setAdapter(arrayAdapter);
        titleSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

        // The organization row is shown only for a main centre (flag 0) with the organization
        // feature on (orgFlag 1). Organizations are still loaded for flag 0 even when the row
        // stays hidden.
        if(collectionCenterFlag == 0 && orgFlag == 1) {
            organizationLayout.setVisibility(View.VISIBLE);
        } else {
            organizationLayout.setVisibility(View.GONE);
        }
        maleRadio.setOnClickListener(new SpinnerResetClickListener(this));
        femaleRadio.setOnClickListener(new SpinnerSelectListener(this));
        otherRadio.setOnClickListener(new SpinnerClickListener(this));
        loadReferrals();
        if (collectionCenterFlag == 0) loadOrganizations();
        nameField.setOnFocusChangeListener(new LabelFocusColorListener5(this));
        patientNumberField.setOnFocusChangeListener(new LabelFocusColorListener6(this));
        ageField.setOnFocusChangeListener(new LabelFocusColorListener7(this));
        areaField.setOnFocusChangeListener(new ReportFocusColorListener(this));
        organizationField.setOnFocusChangeListener(new ReportEditFocusListener(this));
        referralField.setOnFocusChangeListener(new NameFocusColorListener(this));
        emailField.setOnFocusChangeListener(new NameFocusFormatListener(this));
        emailField.setOnEditorActionListener(new EditorActionListener(this));
        dobButton.setOnClickListener(new DatePickerClickListener(this));
        addReferralButton = (Button) rootView.findViewById(R.id.btnAddReferralName);
        addOrganizationButton = (Button) rootView.findViewById(R.id.btnAddOrganizationName);
        addReferralButton.setOnClickListener(new AddReferralDialogClickListener(this));
        addOrganizationButton.setOnClickListener(new AddOrganizationDialogClickListener(this));

        directRadio = (RadioButton) rootView.findViewById(R.id.radioDirect);
        indirectRadio = (RadioButton) rootView.findViewById(R.id.radioIndirect);
        opdRadio = (RadioButton) rootView.findViewById(R.id.radioOPD);
        ipdRadio = (RadioButton) rootView.findViewById(R.id.radioIPD);
        radioMainLab = (RadioButton) rootView.findViewById(R.id.radioMainLab);
        radioBaby = (RadioButton) rootView.findViewById(R.id.radioBaby);
        radioHealthCamp = (RadioButton) rootView.findViewById(R.id.radioHealthCamp);
        // The same three buttons are exposed under a second set of names, which the patient-type
        // listeners use.
        mainLabRadio = radioMainLab; babyRadio = radioBaby; healthCampRadio = radioHealthCamp;
        directRadio.setOnClickListener(new ClearRadioButtonsListener(this));
        indirectRadio.setOnClickListener(new SortOrderClickListener2(this));
        opdRadio.setOnClickListener(new SortOrderClickListener4(this));
        ipdRadio.setOnClickListener(new SortOrderClickListener6(this));
        radioMainLab.setOnClickListener(new SortOrderClickListener1(this));
        radioBaby.setOnClickListener(new SortOrderClickListener3(this));
        radioHealthCamp.setOnClickListener(new SortOrderClickListener5(this));

        // The whole billing layout acts as the submit control. The listener built here is what
        // eventually leads to savePatient.
        billingLayout.setOnClickListener(new SubmitClickListener(this));
        LinearLayout secondaryToolbarLayout = (LinearLayout) getActivity().findViewById(R.id.layoutSecondaryToolbar);
        TextView patientNameTextView = (TextView) getActivity().findViewById(R.id.txtPatientName);
        // These views belong to the host activity, so the activity layout must contain both ids or
        // these calls fail on null.
        secondaryToolbarLayout.setVisibility(View.GONE);
        patientNameTextView.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Replaces the organization adapter with a fresh snapshot from the database.
     * OrganizationCreateTask calls this again after caching a new organization.
     */
    public void loadOrganizations() {
        String[] organizations = dbHelper.getOrgNames(labId);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnerlayout, organizations);
        adapter.setDropDownViewResource(R.layout.spinnerlayout);
        organizationField.setAdapter(adapter);
    }

    public void loadReferrals() {
        String[] referrals = dbHelper.getReferralDocNamesByLab(labId);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnerlayout, referrals);
        adapter.setDropDownViewResource(R.layout.spinnerlayout);
        referralField.setAdapter(adapter);
        // defaultReferral is the first referral name for the lab. PatientSaveTask falls back to it
        // when the field is empty and no referral id is stored. An empty list leaves the previous
        // value, or null, in place.
        if (referrals.length > 0) {
            defaultReferral = adapter.getItem(0);
        }
    }

    public static boolean isEditTextEmpty(PatientRegistrationFragment fragment, EditText et){
        return fragment.isTextEmpty(et);
    }

    /** isTextEmpty under the name the add-referral dialog's Save calls. */
    public final boolean isEmpty(EditText et) {
        return isTextEmpty(et);
    }

    public final boolean isTextEmpty(EditText et) {
        // Whitespace-only input counts as empty because the text is trimmed before its length is
        // checked.
        return et.getText().toString().trim().length() == 0;
    }

    /**
     * Unchecks the two other buttons explicitly and checks the chosen one, so exactly one of the
     * three stays checked however the buttons are grouped in the layout.
     */
    public RadioButton selectOneOfThree(RadioButton btnNotSelected1, RadioButton btnNotSelected2, RadioButton btnSelected) {
        btnNotSelected1.setChecked(false);
        btnNotSelected2.setChecked(false);
        btnSelected.setChecked(true);
        return btnSelected;
    }

    public RadioButton selectOneOfSeven(RadioButton btnNotSelected1, RadioButton btnNotSelected2,
                                        RadioButton btnNotSelected3, RadioButton btnNotSelected4,
                                        RadioButton btnNotSelected5, RadioButton btnNotSelected6,
                                        RadioButton btnSelected) {
        btnNotSelected1.setChecked(false);
        btnNotSelected2.setChecked(false);
        btnNotSelected3.setChecked(false);
        btnNotSelected4.setChecked(false);
        btnNotSelected5.setChecked(false);
        btnNotSelected6.setChecked(false);
        btnSelected.setChecked(true);
        return btnSelected;
    }

    /**
     * The request body is built on the UI thread in onPreExecute from the referral fields, posted
     * in doInBackground, and the reply is applied in onPostExecute. Those fields must be filled
     * before execute is called.
     */
    public class ReferralCreateTask extends AsyncTask<Void, Void, Void> {
        public String responseBody;
        public JSONObject requestBody;
        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("referralData", requestBody + "");
                responseBody = new ApiClient().post(AppUtils.REFERRAL_CREATE_URL, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                requestBody = new JSONObject();
                requestBody.put("referralName", referralName);
                requestBody.put("token", userSession.token);
                requestBody.put("referralContact", referralContact);
                requestBody.put("referralEmail", referralEmail);
                requestBody.put("referralAddress", referralAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // A failed post leaves responseBody null, so parsing throws here and the exception
                // is only printed. Nothing is inserted and the field is left unchanged.
                JSONObject jsonObject = new JSONObject(responseBody);
                int docId = jsonObject.getInt("docId");
                String docName = jsonObject.getString("docFullName");
                // The new referral is cached under the organization id from preferences. If that
                // value is empty or not numeric, parseInt throws and the field is not updated.
                dbHelper.insertReferral(docId, docName,
                        Integer.parseInt(orgIdPref), labId);
                referralField.setText(docName);
                // Reloading rebuilds the adapter and can change defaultReferral to the new first
                // entry.
                loadReferrals();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like ReferralCreateTask but for an organization. The cached row is keyed by the
     * returned orgId and the current labId.
     */
    public class OrganizationCreateTask extends AsyncTask<Void, Void, Void> {
        public String responseBody;
        public JSONObject requestBody;
        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("organizationData", requestBody + "");
                responseBody = new ApiClient().post(AppUtils.ORGANIZATION_CREATE_URL, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                requestBody = new JSONObject();
                requestBody.put("orgFullName", orgNameInput);
                requestBody.put("token", userSession.token);
                requestBody.put("orgContact", orgContact);
                requestBody.put("orgEmail", orgEmail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                int orgId = jsonObject.getInt("orgId");
                String orgName = jsonObject.getString("orgFullName");
                dbHelper.insertOrganization(orgId, orgName, labId);
                organizationField.setText(orgName);
                loadOrganizations();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * orgId and docId are resolved in onPreExecute but are not added to requestData. They are only
     * written to the patient preferences after a successful save.
     */
    public class PatientSaveTask extends AsyncTask<Void, Void, Void> {
        public String orgId = "", docId = "", response;

        @Override
        public Void doInBackground(Void... arg0) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("token", userSession.token);
                params.put("data", String.valueOf(requestData));
                // The app version code is sent as a decimal string together with the token and the
                // serialized request.
                params.put("version", String.format("%d", AppUtils.getVersionCode(getContext())));
                response = new ApiClient().post(AppUtils.PATIENT_SAVE_URL, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // With an empty organization field, a collection centre (flag 1) uses the locally
            // stored organization and every other flag uses the orgId preference. A typed
            // organization is looked up only when the flag is 0. Otherwise orgId stays "".
            if(isTextEmpty(organizationField)) {
                if (collectionCenterFlag == 1) {
                    orgId = String.valueOf(dbHelper.getOrgInfo().orgId);
                } else {
                    orgId = orgIdPref;
                }
            } else {
                if(collectionCenterFlag == 0){
                    selectedOrgName = organizationField.getText().toString();
                    orgId = dbHelper.getOrgId(selectedOrgName);
                }
            }
            // A typed referral is looked up by name. With an empty field, a stored referral id
            // wins over the id of the first listed referral.
            if (isTextEmpty(referralField)) {
                if (!referralIdPref.equals("")) {
                    docId = referralIdPref;
                } else {
                    docId = dbHelper.getReferralDocId(defaultReferral);
                }
            } else {
                selectedDocName = referralField.getText().toString();
                docId = dbHelper.getReferralDocId(selectedDocName);
            }
        }
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            try {
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 counts as success. Any other code shows the 500 message, and a
                    // missing response shows the generic message.
                    if (jsonObject.getInt("code") == 200) {
                        patientId = jsonObject.getInt("patientId");
                        SharedPreferences.Editor ed = patientPrefs.edit();
                        ed.putInt("patientId", patientId);
                        ed.putString("PatientFullName", patientName);
                        ed.putString("token", userSession.token);
                        ed.putString("docId", docId);
                        ed.putString("orgId", orgId);
                        ed.putString("PatientAge", patientAge);
                        ed.putString("PatientGender", gender);
                        ed.putString("PatientContact", patientMobile);
                        ed.putString("Email", patientEmail);
                        ed.putString("PatientArea", patientArea);
                        ed.putString("PatientTitle", designation);
                        // FlagLoadBilling set to 1, together with the stored patient details, is
                        // what the billing step can read after the listener fires.
                        ed.putInt("FlagLoadBilling", 1);
                        // The name keys are written only when a name was taken from a field, so an
                        // earlier docName or orgName may remain in the preferences.
                        if (selectedDocName != null) ed.putString("docName", selectedDocName);
                        if (selectedOrgName != null) ed.putString("orgName", selectedOrgName);
                        // commit writes synchronously, so every value is stored before the host
                        // activity is notified.
                        ed.commit();
                        saveListener.onPatientSaved();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                "500 , Something went wrong, Please try again.",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Something went wrong, Please try again.",
                            Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Builds the registration request from the collected patient details and sends it
    public static void savePatient(PatientRegistrationFragment fragment) {
        // Clears any error shown on the patient number field before the request is built. All
        // values come from fields the form listeners set earlier.
        fragment.patientNumberField.setError(null);
        try {
            if(fragment.patientTypeFlag == 0) {
                fragment.requestData.put("mobile", fragment.patientMobile);
                fragment.requestData.put("patientType", fragment.patientType);
            }
            fragment.requestData.put("email", fragment.patientEmail);
            fragment.requestData.put("designation", fragment.designation);
            fragment.requestData.put("fullName", fragment.patientName);
            fragment.requestData.put("age", fragment.patientAge);
            fragment.requestData.put("gender", fragment.gender);
            fragment.requestData.put("area", fragment.patientArea);
            fragment.requestData.put("city", fragment.patientCity);
            // patientId is always sent as an empty string here. The id assigned by the server is
            // read from the response in PatientSaveTask.
            fragment.requestData.put("patientId", "");
            fragment.requestData.put("dob", fragment.dobIso);
            fragment.new PatientSaveTask().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** selectTitle under the name the name formatter calls. */
    public void applyNameTitle(String titleSelected) {
        // Simply forwards to selectTitle.
        selectTitle(titleSelected);
    }

    // Selects the spinner entry for a title, accepting variants with or without the dot and in lower case
    public void selectTitle(String titleSelected) {
        // Matching is exact, so a value such as "MR" falls through to index 7. Master and Miss are
        // accepted only without a dot, in capitalised or lower-case form.
        if (titleSelected.equals("Mr.") || titleSelected.equals("Mr") || titleSelected.equals("mr.")
                || titleSelected.equals("mr")) {
            titleSpinner.setSelection(0);
        } else if (titleSelected.equals("Mrs.") || titleSelected.equals("Mrs") || titleSelected.equals("mrs.")
                || titleSelected.equals("mrs")) {
            titleSpinner.setSelection(1);
        } else if (titleSelected.equals("Ms.")  || titleSelected.equals("Ms") || titleSelected.equals("ms.")
                || titleSelected.equals("ms")) {
            titleSpinner.setSelection(2);
        } else if (titleSelected.equals("master") || titleSelected.equals("Master")){
            titleSpinner.setSelection(3);
        } else if (titleSelected.equals("miss") || titleSelected.equals("Miss")) {
            titleSpinner.setSelection(4);
        } else if (titleSelected.equals("Smt.") || titleSelected.equals("Smt") || titleSelected.equals("smt.")
                || titleSelected.equals("smt")) {
            titleSpinner.setSelection(5);
        } else if (titleSelected.equals("Dr.") || titleSelected.equals("Dr") || titleSelected.equals("dr.")
                || titleSelected.equals("dr")) {
            titleSpinner.setSelection(6);
        } else {
            titleSpinner.setSelection(7);
        }
    }

    // Queries the places autocomplete service for areas in India matching the typed text
    public static ArrayList fetchAreaSuggestions(PatientRegistrationFragment fragment, String searchTerm) {
        // Runs on the filter's worker thread, because performFiltering calls it. The blocking
        // connection therefore never runs on the UI thread.
        String content = null;
        String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_GOOGLE_MAPS_API_KEY&components=country:in&input=";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                URL apiUrl = new URL(url + URLEncoder.encode(searchTerm, "UTF-8"));
                HttpsURLConnection conn = (HttpsURLConnection) apiUrl
                        .openConnection();
                InputStreamReader in = new InputStreamReader(
                        conn.getInputStream());
                char[] buff = new char[1024];
                int read;
                // The response is read in 1024-character chunks until end of stream and joined
                // into one string.
                while ((read = in.read(buff)) != -1) {
                    stringBuilder.append(buff, 0, read);
                }
                content = stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // On a connection or read failure content becomes "". Parsing "" then throws
                // below, so the caller gets an empty list.
                content = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // predictions is cleared before every parse, so it only ever holds the latest results.
            // The returned list is built from it in the same order.
            fragment.predictions.clear();
            if (content != null) {
                JSONObject jsonResult = new JSONObject(content);
                String status = jsonResult.getString("status");
                JSONArray jsonArray;
                // Extract the Place descriptions from the results
                if (status.equals("OK")) {
                    jsonArray = jsonResult.getJSONArray("predictions");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        PlacePrediction placePrediction = new PlacePrediction();
                        placePrediction.description = jsonObject.getString("description");
                        JSONArray termsArray = jsonObject.getJSONArray("terms");
                        JSONObject mainTextObject = termsArray.getJSONObject(0);
                        placePrediction.area = mainTextObject.getString("value");
                        // The area is always the first term. The city is the second-to-last term
                        // and is set only when there are more than two terms. For terms A, B, C
                        // the city is B, while with two terms the city is left unset.
                        if(termsArray.length()>2) {
                            JSONObject secondaryTextObject = termsArray.getJSONObject(termsArray.length()-2);
                            placePrediction.city = secondaryTextObject.getString("value");
                        }
                        fragment.predictions.add(placePrediction);
                    }
                    // The item click listener reads fragment.predictions. A clicked row's position
                    // therefore matches the index of its prediction in that list.
                    fragment.areaField.setOnItemClickListener(new FeedItemClickListener(fragment));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Descriptions are copied in the same order as predictions. An empty or non-OK reply gives
        // an empty list.
        ArrayList resultList = new ArrayList(fragment.predictions.size());
        for (int i = 0; i < fragment.predictions.size(); i++) {
            resultList.add(fragment.predictions.get(i).description);
        }
        return resultList;
    }

    /**
     * Holds no local data. Every filter pass fetches a new list from the places service, and
     * publishResults replaces suggestionList with it.
     */
    public class AreaSuggestionAdapter extends ArrayAdapter implements Filterable {
        public ArrayList<String> suggestionList;
        public AreaSuggestionAdapter(Context context, int textViewResourceId) {super(context, textViewResourceId); }
        @Override
        public int getCount() {
            return suggestionList.size();
        }
        @Override
        public String getItem(int position) {
            return suggestionList.get(position);
        }
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // A null constraint returns empty results with count 0, which invalidates the
                    // dropdown below.
                    if (constraint != null) {
                        ArrayList<String> fetched = fetchAreaSuggestions(PatientRegistrationFragment.this, constraint.toString());
                        // Assign the data to the FilterResults
                        filterResults.values = fetched;
                        filterResults.count = fetched.size();
                    }
                    return filterResults;
                }
                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // results.values is always set when the constraint is not null, so a pass that
                    // finds nothing still replaces the list with an empty one. The old list is
                    // kept only when the constraint was null.
                    if (results != null && results.values != null) {
                        suggestionList = (ArrayList<String>) results.values;
                    }
                    // With results, observers refresh the dropdown. With none, invalidation makes
                    // it drop its contents.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    }
                    else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement PatientSavedListener. A host that does not
            // implement it fails at attach time instead of when PatientSaveTask calls the
            // listener.
            saveListener = (PatientSavedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnListItemSelectedListener");
        }
    }
}
