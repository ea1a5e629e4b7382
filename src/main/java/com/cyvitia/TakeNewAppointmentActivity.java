/*
 * Collects a patient's details on one form, checks them, and posts them as a new appointment.
 * onCreate binds the views into public fields and attaches listener objects from app.ui, each
 * built with this activity. dateSetListener derives the date of birth and age from the picked
 * date. bookAppointment copies the patient fields into bookingData and starts BookAppointmentTask,
 * which posts them with the session token and, on code 200, opens Appointments and finishes. The
 * area field autocompletes through PlaceSuggestionAdapter: its filter calls fetchPlaceSuggestions
 * on a worker thread, which stores full PlacePrediction objects in placeSuggestions and hands back
 * only their descriptions for display.
 */
package com.cyvitia;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.DrawerOptionActivities.Appointments;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import app.db.DatabaseHelper;
import app.ui.AppointmentItemClickListener;
import app.ui.AppointmentNameFocusListener;
import app.ui.AppointmentSpinnerListener;
import app.ui.DatePickerClickListener;
import app.ui.FirstTabClickListener;
import app.ui.NewAppointmentDateListener;
import app.ui.SaveAppointmentListener;
import app.ui.SecondTabClickListener;
import app.ui.SpinnerSelectionListener;
import app.ui.TakeAppointmentFocusListenerB;
import app.ui.TakeAppointmentFocusListenerE;
import app.ui.TakeAppointmentFocusListenerF;
import app.ui.TakeAppointmentFocusListenerF2;
import app.ui.ThirdTabClickListener;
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
import org.json.JSONObject;
import app.support.RequestBuilder;

/**
    Inflates the new appointment screen view
 *
    This class has two inner classes
 *
    TakeNewAppointmentActivity$PlaceSuggestionAdapter
    Adapter for the place suggestions
 *
    TakeNewAppointmentActivity$BookAppointmentTask
    Calls appointment api
    @see app.ui.SaveAppointmentListener Click listener of the billing layout

    @see AppUtils#NEW_APPOINTMENT_URL This is the api for new appointment
 */
public class TakeNewAppointmentActivity extends AppCompatActivity {

    /**
     * Patient title Array
     *
     */
    public static final String salutations[] = {
            "Mr.",
            "Mrs.",
            "Ms.",
            "Master",
            "Miss",
            "Smt.",
            "Dr.",
            "Baby or Just Born (B/O)"
    };

    /**
     * Patient types Array
     *
     */
    public static final String patientTypes[] = {
            "Direct (D)",
            "Indirect (I)",
            "OPD (OP)",
            "IPD (IP)",
            "RB",
            "Main Lab (ML)",
            "Baby or Just Born (B/O)"
    };
    /**
     * Input  field {@link android.widget.TextView} that accepts patient name
     *
     */
    public EditText nameInput;
    /** The same name field, under the name the save listener reads. */
    public EditText patientNameInput;
    /**
     * Input field {@link android.widget.TextView} that accepts patient number
     *
     */
    public EditText patientNumberInput;
    /**
     * Input field {@link android.widget.TextView} that accepts patient email id
     *
     */
    public EditText emailInput;
    /**
     * Input field {@link android.widget.TextView} that accepts patient age
     *
     */
    public EditText ageInput;
    /**
     * {@link android.widget.Button} to display patient date of birth
     *
     */
    public Button dobButton;
    /**
     * {@link android.widget.Button} to display appointment date
     *
     */
    public Button appointmentDateButton;
    /**
     * Input field {@link android.widget.TextView} that accepts the patient area
     *
     */
    public AutoCompleteTextView patientAreaInput;
    /**
     * Holds the place predictions of the last autocomplete request
     *
     */
    public List<PlacePrediction> placeSuggestions;
    /**
     * Progress indicator shown while the appointment is booked
     *
     */
    public ProgressBar progressBar;
    /**
     * Layout of the registration form
     *
     */
    public LinearLayout registrationForm;
    /**
     * Billing layout
     *
     */
    public LinearLayout billingLayout;
    /**
     * {@link android.widget.RadioButton} to display Male option
     *
     */
    public RadioButton maleRadio;
    /**
     * {@link android.widget.RadioButton} to display Female option
     *
     */
    public RadioButton femaleRadio;
    /**
     * {@link android.widget.RadioButton} to display Other option
     *
     */
    public RadioButton otherRadio;
    /**
     * {@link android.widget.Spinner} to display the List of patient titles
     *
     * @see #salutations
     */
    public Spinner genderSpinner;
    /**
     * {@link android.widget.Spinner} to display list of patient types
     *
     * @see #patientTypes
     */
    public Spinner patientTypeSpinner;
    /**
     * App session of the user
     *
     */
    public UserSession session;
    /**
     * Read from preferences under "DefaultRegistrationNumber" in onCreate, defaulting to "".
     * validateContact overwrites it with the typed mobile number when the email check fails.
     */
    public String defaultRegistrationNumber;
    /**
     * Patient age in years
     *
     */
    public int patientAgeYears;
    /**
     * Screen width in px
     *
     */
    public int screenWidth;
    /**
     * Patient age string
     *
     */
    public String ageText;
    /**
     * Patient date of birth string
     *
     */
    public String dob = "";
    /**
     * Patient email string
     *
     */
    public String email;
    /**
     * Patient full name string
     *
     */
    public String fullName;
    /**
     * Patient type string
     *
     */
    public String patientType;
    /**
     * Patient designation string
     *
     */
    public String designation;
    /**
     * Patient gender string
     *
     */
    public String gender;
    /**
     * Patient area string
     *
     */
    public String area = "";
    /**
     * Patient city string
     *
     */
    public String city = "";
    /**
     * Request data object used for booking an appointment
     *
     */
    public JSONObject bookingData = new JSONObject();
    /**
     * Built in onCreate and used there to load the session with getDeveloper(1).
     */
    public DatabaseHelper dbHelper;
    public SharedPreferences preferences;
    /**
     * Set by dateSetListener as year-month-day without zero padding, so 7 March 2001 gives
     * "2001-3-7".
     */
    public String dateText;
    /**
     * Midnight, in the device time zone, of the picked birth date, parsed from dateText.
     */
    public Date dobDate;
    /**
     * Patient mobile number string
     *
     */
    public String mobileNumber;
    /**
     * Read and reset by bookAppointment. When it is 0 there, that method writes mobile and
     * patientType into bookingData itself.
     */
    public int patientTypeIndex;
    /**
     * Sent as its own "appointmentDate" form parameter in doInBackground, not inside bookingData.
     */
    public String appointmentDate;
    public TextView mobileLabel;
    public TextView nameLabel;
    public TextView emailLabel;
    public TextView ageLabel;
    public TextView areaLabel;
    public TextView referralLabel;
    public TextView organizationLabel;
    public TextView addMoreLabel;
    public TextView dateErrorLabel;
    public Toolbar toolbar;
    /**
     * Listener object for  patient {@link #dob}
     *
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Targets API 16 for the lint check only; the method body calls nothing limited to that
        // level.
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, hence the +1. For 7 March 2001 the callback gets
            // month 2, so dateText is "2001-3-7" and the button shows "7-3-2001".
            dateText = year + "-" + (month + 1) + "-" + day;
            String dobString = day + "-" + (month + 1) + "-" + year;
            dobButton.setText(dobString);
            try {
                // The numeric fields of SimpleDateFormat accept fewer digits than the pattern
                // letters, so the unpadded "2001-3-7 00:00:00" still parses. The result is
                // midnight in the default time zone.
                dobDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateText+" 00:00:00");
                Date fromDate = new Date();
                // age in years
                patientAgeYears = yearsBetween(dobDate, fromDate);
                ageInput.setText(""+patientAgeYears);
                // Midnight local time is shown in UTC. In a +05:30 zone, 7 March 2001 becomes
                // "2001-03-06T18:30:00Z", one calendar day earlier.
                TimeZone tz = TimeZone.getTimeZone("UTC");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                simpleDateFormat.setTimeZone(tz);
                dob = simpleDateFormat.format(dobDate);
                // Age is derived from the date of birth, so it is locked once a date is picked.
                ageInput.setEnabled(false);
            }
            catch(ParseException e){
                e.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_new_appointment);
        // Colour the status bar on Lollipop and above
        if (Build.VERSION.SDK_INT>20) {
            Window window = this.getWindow();
            // draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_900));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbHelper = new DatabaseHelper(this);
        String fs1 = AppUtils.PREFS_NAME;
        preferences = getApplicationContext().getSharedPreferences(fs1, Context.MODE_PRIVATE);
        // The session's token is the credential that BookAppointmentTask sends with every booking.
        session = dbHelper.getDeveloper(1);
        int isDoctor = preferences.getInt("isDoctor", 1);
        int isCollectonCenter = preferences.getInt("isCollectionCenter", 3);
        // This is the only preference value read here that is kept in a field. The other values
        // are read into local variables only.
        defaultRegistrationNumber = preferences.getString("DefaultRegistrationNumber", "");
        String orgIdnew = preferences.getString("orgId", "");
        String referralId = preferences.getString("referralId", "");
        String laboratoryName = preferences.getString("labName", "");
        int isFinanceManager = preferences.getInt("isFinanceManager", 0);
        String userName = preferences.getString("userName", "");
        int isBillingScreen = preferences.getInt("isAdmin", 3);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        patientNumberInput = findViewById(R.id.editTextPatientNumber);
        // Both fields point at the same EditText, so text or an error set through either one shows
        // on the same view.
        nameInput = patientNameInput = findViewById(R.id.editTextPatientName);
        emailInput = findViewById(R.id.editTextPatientEmail);
        ageInput = findViewById(R.id.editTextPatientAge);
        patientAreaInput = findViewById(R.id.editTextPatientArea);
        // A threshold of 1 makes the adapter's filter, and so a network request, run from the
        // first typed character.
        patientAreaInput.setThreshold(1);
        mobileLabel = findViewById(R.id.txtMobileNumber);
        nameLabel = findViewById(R.id.txtName);
        emailLabel = findViewById(R.id.txtEmail);
        ageLabel = findViewById(R.id.txtAge);
        areaLabel = findViewById(R.id.txtArea);
        referralLabel=findViewById(R.id.txtAddReferral);
        organizationLabel=findViewById(R.id.txtAddOrganization);
        addMoreLabel=findViewById(R.id.txtAddMore);
        dateErrorLabel=findViewById(R.id.txtDateError);
        registrationForm = findViewById(R.id.layoutRegistrationForm);
        billingLayout = findViewById(R.id.billingLayout);
        dobButton = findViewById(R.id.btnPatientDOB);
        appointmentDateButton = findViewById(R.id.btnAppointmentDate);
        progressBar = findViewById(R.id.progressRegistration);
        registrationForm.setVisibility(View.VISIBLE);
        billingLayout.setVisibility(View.VISIBLE);
        maleRadio = (RadioButton) findViewById(R.id.radioMale);
        femaleRadio = (RadioButton) findViewById(R.id.radioFemale);
        otherRadio = (RadioButton) findViewById(R.id.radioOther);

        patientTypeSpinner = findViewById(R.id.spinnerPatientType);
        genderSpinner = findViewById(R.id.patientGenderSpinner);
        nameInput.setOnFocusChangeListener(new TakeAppointmentFocusListenerF(this));
        patientNumberInput.setOnFocusChangeListener(new TakeAppointmentFocusListenerB(this));
        ageInput.setOnFocusChangeListener(new TakeAppointmentFocusListenerE(this));
        patientAreaInput.setOnFocusChangeListener(new TakeAppointmentFocusListenerF2(this));
        emailInput.setOnFocusChangeListener(new AppointmentNameFocusListener(this));
        dobButton.setOnClickListener(new DatePickerClickListener(this));
        maleRadio.setOnClickListener(new FirstTabClickListener(this));
        femaleRadio.setOnClickListener(new SecondTabClickListener(this));
        otherRadio.setOnClickListener(new ThirdTabClickListener(this));
        // The save flow starts from a tap anywhere on the billing layout.
        billingLayout.setOnClickListener(new SaveAppointmentListener(this));
        // Suggestions come from PlaceSuggestionAdapter's own filter, not from an item list passed
        // to the adapter.
        patientAreaInput.setAdapter(new PlaceSuggestionAdapter(this,R.layout.autocomplete_list_item));
        // This adapter lists patientTypes and feeds patientTypeSpinner. genderSpinner gets
        // salutations below.
        ArrayAdapter genderAdapter = new ArrayAdapter(this.getApplicationContext(),  R.layout.spinnerlayout, patientTypes);
        genderAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        patientTypeSpinner.setAdapter(genderAdapter);
        patientTypeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        ArrayAdapter arrayAdapter = new ArrayAdapter(this.getApplicationContext(),R.layout.spinnerlayout,salutations);
        arrayAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        genderSpinner.setAdapter(arrayAdapter);
        genderSpinner.setOnItemSelectedListener(new AppointmentSpinnerListener(this));
        appointmentDateButton.setOnClickListener(new NewAppointmentDateListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's up arrow is handled here; it acts like the back button.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            onBackPressed();
            return true;
        }
    }

    /**
     * bookingData is one field reused across calls, so keys put in an earlier call stay unless
     * overwritten. Mobile and patientType are written here when patientTypeIndex is 0; 1 means
     * the indirect registration has just written them. It goes back to 0 here, so a later booking
     * sends the typed number. org.json removes a key when put() gets a null value, so an unset
     * email, designation or gender drops that key from the request.
     */
    public static void bookAppointment(TakeNewAppointmentActivity takeNewAppointmentActivity) {
        // Clears any earlier "Enter valid number" error before the request goes out.
        takeNewAppointmentActivity.patientNumberInput.setError(null);
        try {
            if (takeNewAppointmentActivity.patientTypeIndex == 0) {
                takeNewAppointmentActivity.bookingData.put("mobile", takeNewAppointmentActivity.mobileNumber);
                takeNewAppointmentActivity.bookingData.put("patientType", takeNewAppointmentActivity.patientType);
            }
            takeNewAppointmentActivity.patientTypeIndex = 0;
            takeNewAppointmentActivity.bookingData.put("email", takeNewAppointmentActivity.email);
            takeNewAppointmentActivity.bookingData.put("designation", takeNewAppointmentActivity.designation);
            takeNewAppointmentActivity.bookingData.put("fullName", takeNewAppointmentActivity.fullName);
            takeNewAppointmentActivity.bookingData.put("age", takeNewAppointmentActivity.ageText);
            takeNewAppointmentActivity.bookingData.put("gender", takeNewAppointmentActivity.gender);
            takeNewAppointmentActivity.bookingData.put("area", takeNewAppointmentActivity.area);
            takeNewAppointmentActivity.bookingData.put("city", takeNewAppointmentActivity.city);
            // Always sent empty, whatever patient was entered before.
            takeNewAppointmentActivity.bookingData.put("patientId", "");
            takeNewAppointmentActivity.bookingData.put("dob",takeNewAppointmentActivity.dob);
            // The task's constructor ignores its argument, so null is passed. The POST runs on the
            // AsyncTask worker thread.
            takeNewAppointmentActivity.new BookAppointmentTask(null).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unchecks the first two buttons and checks the third. Argument order alone decides which
     * option stays selected, and the selected button is returned.
     */
    public RadioButton selectRadio(RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3) {
        radioButton.setChecked(false);
        radioButton2.setChecked(false);
        radioButton3.setChecked(true);
        return radioButton3;
    }

    /**
     * True when the field's text length, as RequestBuilder measures it, is zero.
     */
    public final boolean isBlank(EditText editText) {
        return RequestBuilder.getTextLength(editText) == 0;
    }

    /**
     * Returns true only when the number is valid for the network country and the email, if any,
     * matches the pattern. Failures put an error on the matching field.
     */
    public boolean validateContact(String mobileNumber, EditText numberInput, Dialog dialog) {
        // The network country ISO code comes in lowercase and is uppercased to give the region
        // code libphonenumber expects, so "in" becomes "IN". It is empty when the device has no
        // network country.
        String iSOCountryCode = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase();
        boolean valid = false;
        PhoneNumberUtil instance = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumber = null;
        try{
            phoneNumber = new Phonenumber.PhoneNumber();
            // With no network country, only exactly ten digits are parsed, and they are parsed as
            // an Indian number. Any other input keeps the empty PhoneNumber made above, which
            // isValidNumber rejects.
            if (iSOCountryCode.equals("")){
                if (mobileNumber.matches("^\\d{10}$"))
                    phoneNumber = instance.parse(mobileNumber, "IN");
                else
                    numberInput.setError("Enter valid number");
            }else
                phoneNumber = instance.parse(mobileNumber, iSOCountryCode);
        } catch (NumberParseException e) {
            // A parse failure also leaves the empty PhoneNumber in place, so the validity check
            // below fails with "Enter valid number".
            e.printStackTrace();
        }
        if (!instance.isValidNumber(phoneNumber)) {
            numberInput.setError("Enter valid number");
            valid = false;
        } else if (!isBlank(emailInput) && !email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            emailInput.setError("Enter a valid Email");
            valid = false;
            // Closes the dialog passed in and remembers the typed number as the default
            // registration number.
            dialog.dismiss();
            defaultRegistrationNumber = mobileNumber;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Moves genderSpinner to the matching index of salutations, Mr. at 0 through Dr. at 6. Each
     * title is matched with or without the period, in lower case or capitalised. Any other text,
     * including "MR" or an empty string, selects index 7.
     */
    public void selectTitle(String title) {
        int p;
        Spinner spinner;
        if (!title.equals("Mr.") && !title.equals("Mr") && !title.equals("mr.") && !title.equals("mr")) {

            if (!title.equals("Mrs.") && !title.equals("Mrs") && !title.equals("mrs.") && !title.equals("mrs")) {

                if (!title.equals("Ms.") && !title.equals("Ms") && !title.equals("ms.") && !title.equals("ms")) {

                    if (!title.equals("master") && !title.equals("Master")) {

                        if (!title.equals("miss") && !title.equals("Miss")) {

                            if (!title.equals("Smt.") && !title.equals("Smt") && !title.equals("smt.") && !title.equals("smt")) {

                                if (!title.equals("Dr.") && !title.equals("Dr") && !title.equals("dr.") && !title.equals("dr")) {

                                    spinner = genderSpinner;
                                    p = 7;
                                } else {
                                    spinner = genderSpinner;
                                    p = 6;
                                }
                            } else {
                                spinner = genderSpinner;
                                p = 5;
                            }
                        } else {
                            spinner = genderSpinner;
                            p = 4;
                        }
                    } else {
                        spinner = genderSpinner;
                        p = 3;
                    }
                } else {
                    spinner = genderSpinner;
                    p = 2;
                }
            } else {
                spinner = genderSpinner;
                p = 1;
            }
        } else {
            spinner = genderSpinner;
            p = 0;
        }
        // Each branch above sets the same spinner, so only the index differs.
        spinner.setSelection(p);
    }

    @SuppressLint("StaticFieldLeak")
    public class BookAppointmentTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null until the post returns, and stays null if the post throws.
         */
        public String response;

        public BookAppointmentTask(SpinnerSelectionListener spinnerSelectionListener) {
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap hashMap = new HashMap();
                // The body has three form fields: the session token, bookingData as compact JSON
                // text, and appointmentDate.
                hashMap.put("token", session.token);
                hashMap.put("data", bookingData+"");
                hashMap.put("appointmentDate",appointmentDate);
                response = new ApiClient().post(AppUtils.NEW_APPOINTMENT_URL, hashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the spinner shows for the whole
            // request.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            try {
                // A null or empty response only hides the progress bar, with no toast. Anything
                // else is parsed, and an unparsable body is caught below.
                if (response != null) {
                    if (!response.equals("")) {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt returns 0 when "code" is missing, so such a reply counts as a
                        // failure.
                        if (jsonObject.optInt("code") == 200) {
                            Toast.makeText(getApplicationContext(), "Appointment booked successfully", Toast.LENGTH_SHORT).show();
                            // Opens the appointment list and finishes this screen, so pressing
                            // back does not return to the filled form.
                            Intent intent = new Intent(TakeNewAppointmentActivity.this, Appointments.class);
                            startActivity(intent);
                            TakeNewAppointmentActivity.this.finish();
                            return;
                        } else {
                            Toast.makeText(getApplicationContext(), "Failed to booked appointment. Please try again.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Count and items come from suggestions, which only publishResults assigns. The
     * ArrayAdapter's own list is never filled.
     */
    public class PlaceSuggestionAdapter extends ArrayAdapter implements Filterable {
        /**
         * Null until publishResults first gets non-null values. getCount and getItem read this
         * list only.
         */
        public ArrayList<String> suggestions;

        public PlaceSuggestionAdapter(Context context, int i) {
            super(context, i);
        }

        @Override
        public int getCount() {
            return suggestions.size();
        }

        @Override
        public Object getItem(int i) {
            return suggestions.get(i);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults filterResults = new FilterResults();
                    if (charSequence != null) {
                        ArrayList<String> found = fetchPlaceSuggestions(TakeNewAppointmentActivity.this, charSequence.toString());
                        filterResults.values = found;
                        filterResults.count = found.size();
                    }
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    if (filterResults != null && filterResults.values != null) {
                        // A result with no values keeps the previous list, so the old suggestions
                        // stay in the adapter.
                        suggestions = (ArrayList<String>) filterResults.values;
                    }
                    // A count of 0 invalidates the data, which closes the dropdown. Otherwise the
                    // dropdown is redrawn from suggestions.
                    if (filterResults == null || filterResults.count <= 0) {
                        notifyDataSetInvalidated();
                    } else {
                        notifyDataSetChanged();
                    }
                }
            };
        }

    }

    /**
     * Takes the difference in calendar years, then subtracts one if d2's month and day come before
     * d1's. For 2001-03-07 to 2024-03-06, 23 becomes 22. Someone born on 29 February gets no extra
     * year on 28 February of a non-leap year. The result is negative when d1 is after d2.
     */
    public static int yearsBetween(Date d1, Date d2) {
        Calendar cal1 = Calendar.getInstance(Locale.getDefault());
        cal1.setTime(d1);
        Calendar cal2 = Calendar.getInstance(Locale.getDefault());
        cal2.setTime(d2);
        int y = cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR);
        if(cal1.get(Calendar.MONTH) > cal2.get(Calendar.MONTH) || (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.DATE) > cal2.get(Calendar.DATE))) {
            y--;
        }
        return y;
    }
    /**
     * A static wrapper around isBlank, for callers that hold the activity.
     */
    public static boolean isFieldEmpty(TakeNewAppointmentActivity takeNewAppointment, EditText editText) {
        return takeNewAppointment.isBlank(editText);
    }
    /**
     * Blocks on the network. It is called from performFiltering, so it runs on the filter's worker
     * thread.
     */
    public static ArrayList<String> fetchPlaceSuggestions(TakeNewAppointmentActivity takeNewAppointment, String str) {
        URL url;
        String response = "";
        // components=country:in limits the predictions to India.
        String baseUrl = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_API_KEY&components=country:in&input=";
        try {
            // The input is URL-encoded, so "MG Road" is sent as "MG+Road".
            url = new URL(RequestBuilder.concat(baseUrl, URLEncoder.encode(str, "UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // Reads the whole body in 1024-char chunks with the default charset. If the connection
            // or read throws, response stays "".
            HttpsURLConnection cons = (HttpsURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(cons.getInputStream());
            char[] buff = new char[1024];
            while (true) {
                int read = in.read(buff);
                if (read != -1) {
                    stringBuilder.append(buff, 0, read);
                } else {
                    response = stringBuilder.toString();
                    break;
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            }catch (Exception e2) {
                e2.printStackTrace();

            }
        }
        try {
            // A fresh list is assigned before any parsing, so earlier predictions are cleared even
            // when this request fails. An empty response makes the JSON parse throw; that is
            // caught, and an empty list is returned.
            takeNewAppointment.placeSuggestions = new ArrayList();
            if(response!=null) {
                JSONObject jsonObject = new JSONObject(response);
                // Any status other than "OK", such as "ZERO_RESULTS", leaves the list empty.
                if(jsonObject.getString("status").equals("OK")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("predictions");
                    for(int i=0; i<jsonArray.length();i++) {
                        JSONObject prediction = jsonArray.getJSONObject(i);
                        PlacePrediction placePrediction = new PlacePrediction();
                        placePrediction.description = prediction.getString("description");
                        JSONArray terms = prediction.getJSONArray("terms");
                        // Area is the first term. City is the second-to-last term, taken only when
                        // there are more than two terms. For [Andheri West, Mumbai, Maharashtra],
                        // area is Andheri West and city is Mumbai; with two terms, city is not
                        // set.
                        placePrediction.area = terms.getJSONObject(0).getString("value");
                        if(terms.length()>2){
                            placePrediction.city = terms.getJSONObject(terms.length() - 2).getString("value");
                        }
                        takeNewAppointment.placeSuggestions.add(placePrediction);
                    }
                    // The item click listener is attached again on every OK response and receives
                    // the activity that holds placeSuggestions.
                    takeNewAppointment.patientAreaInput.setOnItemClickListener(new AppointmentItemClickListener(takeNewAppointment));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Copies only the descriptions, in the same order, so dropdown position i lines up with
        // placeSuggestions.get(i).
        ArrayList localPlaceModel = new ArrayList(takeNewAppointment.placeSuggestions.size());
        for(int i=0; i<takeNewAppointment.placeSuggestions.size();i++){
            localPlaceModel.add(takeNewAppointment.placeSuggestions.get(i).description);
        }
        return localPlaceModel;
    }
}
