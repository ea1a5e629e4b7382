/*
 * Runs the first sign-up step: the user enters a centre name, the centre address and an admin
 * contact number with a country dial code, while an intro pager auto-slides above the form. The
 * address can be typed, with suggestions fetched from the Places Autocomplete web service through
 * PlaceSuggestionAdapter and fetchPlacePredictions. It can also be picked on a map, handled in
 * onActivityResult and, when the picked place has no address, in ReverseGeocodeTask. These paths
 * share the activity fields cityName, localityName, coordinates and addressParts, which the
 * proceed handler checks and DemoRequestTask sends. A successful reply stores the demo id in
 * shared preferences and opens Otp_Verification; helper listeners from app.signup.ui and
 * app.core.signup are handed the activity itself.
 */
package com.cyvitia.GetLivehealth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.db.DatabaseHelper;
import app.ui.CountryCode;
import app.ui.PlacePrediction;
import app.core.signup.AdminContactFocusListener;
import app.core.signup.CentreAddressFocusListener;
import app.core.signup.CentreNameFocusListener;
import app.signup.ui.CityConfirmListener;
import app.signup.ui.CityFilterWatcher;
import app.signup.ui.CityItemClickListener;
import app.signup.ui.CityPickListener;
import app.signup.ui.CountryAdapter;
import app.signup.ui.DialogCancelListener;
import app.signup.ui.IntroFragment;
import app.signup.ui.LocationSettingsListener;
import app.util.ApiClient;
import app.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.cyvitia.R;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUp_Key_Details extends AppCompatActivity{
    /**
     * Set to this activity in onCreate and used for dialogs, the Geocoder and the intro pager
     * adapter.
     */
    public Context context;
    public EditText centreNameField, adminContactField;
    public AutoCompleteTextView centreAddressField;

    public TextView countryCodeView, locationLabel, locationErrorView, changeCountryCodeLabel;
    public TextView centreNameLabel, centreAddressLabel, adminContactLabel;
    public SharedPreferences prefs;
    /**
     * Recomputed on each proceed click: 1 when all three fields have text, 0 as soon as any of
     * them is empty.
     */
    public int formState;
    /**
     * Read from the preferences key "value" with 3 as default; onResume treats 1 as the cue to
     * play the left-to-right slide transition.
     */
    public int introStatus;
    public LinearLayout proceedButton;
    public ProgressBar progressBar;
    /**
     * cityName and localityName are filled from the map result, reverse geocoding or the proceed
     * handler and are sent with the demo request; dialCode holds the country code digits without
     * the plus sign.
     */
    public String localityName,cityName, dialCode;
    public boolean isTablet;
    public Toolbar toolbar;
    /**
     * Ties the place picker launched by startActivityForResult to the branch in onActivityResult
     * that reads its result.
     */
    public int requestCode = 2;
    public ImageButton showMapButton;
    public LinearLayout showMapLayout, locationLayout;
    /**
     * Text of the form "latitude,longitude", set from a picked place or by GeocodeAddressTask;
     * DemoRequestTask sends an empty string while it is null.
     */
    public String coordinates;
    /**
     * Comma-separated parts of a reverse-geocoded address; the map click handlers clear it before
     * each pick so parts from an earlier pick do not pile up.
     */
    public ArrayList<String> addressParts;
    public String phoneNumber;
    public ImageView indicator1, indicator2, indicator3;
    public ViewPager introPager;
    public Timer autoSlideTimer;
    public IntroPagerAdapter introAdapter;
    /**
     * Index of the page last selected in the intro pager, updated by onPageSelected and read by
     * AutoSlideTask.
     */
    public int currentPage;
    /**
     * Predictions parsed by the last autocomplete request, each with description, area and city;
     * replaced on the UI thread by fetchPlacePredictions.
     */
    public List<PlacePrediction> placePredictions;

    public SignUp_Key_Details() {
        // Created at construction so the timer already exists when onCreate schedules the slide
        // task and when onDestroy cancels it.
        autoSlideTimer = new Timer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_step_one_new);
        // setStatusBarColor exists from API 21 on; the system-bar flag must be set and the
        // translucent flag cleared for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        DatabaseHelper database = new DatabaseHelper(this);
        context = this;
        // Mode 0 is MODE_PRIVATE, so the same preference file is read again in onResume and
        // written by DemoRequestTask.
        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        introStatus = prefs.getInt("value", 3);

        // Keeps the soft keyboard closed when the screen opens, even though the form has text
        // fields.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        // Tablets are fixed to landscape and phones to portrait, so the layout never has to handle
        // a rotation.
        if(isTablet){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        centreNameField = (EditText) findViewById(R.id.editTextCentreName);
        centreAddressField = (AutoCompleteTextView) findViewById(R.id.editTextCentreAddress);

        adminContactField = (EditText) findViewById(R.id.editTextAdminContact);
        centreNameLabel = (TextView) findViewById(R.id.txtCentreName);
        centreAddressLabel = (TextView) findViewById(R.id.txtCentreAddress);
        adminContactLabel = (TextView) findViewById(R.id.txtAdminContact);
        countryCodeView = (TextView) findViewById(R.id.txtCountryCode);
        locationLabel = (TextView) findViewById(R.id.txtLablocation);
        locationErrorView = (TextView) findViewById(R.id.txtErrorLocation);
        changeCountryCodeLabel = (TextView) findViewById(R.id.txtChangeCountryCode);
        locationLayout = (LinearLayout) findViewById(R.id.layoutLocation);
        introPager = (ViewPager) findViewById(R.id.viewPager);
        proceedButton = (LinearLayout) findViewById(R.id.btnProceed);
        progressBar = (ProgressBar) findViewById(R.id.progressAddress);
        indicator1 = (ImageView) findViewById(R.id.imgIndicator1);
        indicator2 = (ImageView) findViewById(R.id.imgIndicator2);
        indicator3 = (ImageView) findViewById(R.id.imgIndicator3);
        introAdapter = new IntroPagerAdapter(getSupportFragmentManager(), context);
        introPager.setAdapter(introAdapter);
        introPager.setOffscreenPageLimit(0);
        // The first slide runs at once and then every 2000 ms on the timer's own thread, which is
        // why AutoSlideTask posts its page change to the UI thread.
        autoSlideTimer.scheduleAtFixedRate(new AutoSlideTask(), 0, 2000);
        changeCountryCodeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountryCodePicker();
            }
        });
        introPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Logs every touch on the pager, then cancels the timer.
                Log.e("MOTION EVENT",String.valueOf(motionEvent));
                // A cancelled java.util.Timer cannot schedule again, so the first touch stops
                // auto-sliding for the rest of the activity's life.
                autoSlideTimer.cancel();

                // Returning false leaves the event to the pager, so the user's swipe still turns
                // the page.
                return false;
            }
        });
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Marks the selected page's dot with ic_circle2 and the other two with ic_circle;
                // the default branch covers page 2 and any higher index.
                currentPage = i;
                switch (i) {
                    case 0:
                        indicator1.setImageResource(R.drawable.ic_circle2);
                        indicator2.setImageResource(R.drawable.ic_circle);

                        indicator3.setImageResource(R.drawable.ic_circle);
                        break;
                    case 1:
                        indicator2.setImageResource(R.drawable.ic_circle2);
                        indicator1.setImageResource(R.drawable.ic_circle);

                        indicator3.setImageResource(R.drawable.ic_circle);
                        break;
                    default:
                        indicator3.setImageResource(R.drawable.ic_circle2);
                        indicator1.setImageResource(R.drawable.ic_circle);

                        indicator2.setImageResource(R.drawable.ic_circle);
                }

            }
        };
        // Register the listener in the pager's page change listener list
        introPager.addOnPageChangeListener(pageChangeListener);
        introPager.getCurrentItem();

        // The focus listeners are given the activity itself rather than only the field they watch.
        centreNameField.setOnFocusChangeListener(new CentreNameFocusListener(this));
        adminContactField.setOnFocusChangeListener(new AdminContactFocusListener(this));


        centreAddressField.setOnFocusChangeListener(new CentreAddressFocusListener(this));
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A threshold of 1 starts filtering, and thus an autocomplete request, from the first
        // typed character.
        centreAddressField.setThreshold(1);

        centreAddressField.setAdapter(new PlaceSuggestionAdapter(this,R.layout.autocomplete_list_item));

        JSONObject addressJSON = new JSONObject();

        placePredictions = new ArrayList<>();
        final LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts at 1 and is dropped to 0 by each empty field, so all three errors appear
                // together instead of stopping at the first one.
                formState = 1;
                if (isEmptyField(centreNameField)) {
                    centreNameField.setError("Enter Centre Name");
                    formState = 0;
                }
                if (isEmptyField(centreAddressField)) {
                    centreAddressField.setError("Enter Centre Address");
                    formState = 0;
                }
                if (isEmptyField(adminContactField)) {
                    adminContactField.setError("Enter Admin Contact");
                    formState = 0;
                }
                if (formState == 1) {
                    // From here on the form is complete; the phone number is kept in the field
                    // phoneNumber because DemoRequestTask reads it later.
                    phoneNumber = adminContactField.getText().toString();
                    String centreName = centreNameField.getText().toString();
                    String centreAddress = centreAddressField.getText().toString();
                    // Strips the plus sign from the shown code, e.g. "+91" becomes "91", so it can
                    // be parsed as an integer below.
                    dialCode = countryCodeView.getText().toString().replace("+","");
                    int phoneLength = phoneNumber.length();

                    // Lengths from 6 to 15 characters are accepted; a 5-digit entry only gets the
                    // field error and nothing is sent.
                    if(phoneLength < 6 || phoneLength > 15) {
                        adminContactField.setError("Enter valid number");
                    }else {
                        TelephonyManager tMgr =(TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                        // libphonenumber maps a country calling code to its region code, e.g. 91
                        // gives "IN" and 1 gives "US".
                        String countryCodeValue = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(dialCode));
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        String countryISO = "IN";

                      try{

                          // With no locality known yet, it is taken as the text before the first
                          // comma of the typed address, e.g. "Shop 4, MG Road, Pune" gives "Shop
                          // 4".
                          if(localityName == null || localityName.equals(""))
                              localityName= centreAddressField.getText().toString().split("\\,")[0];

                          Phonenumber.PhoneNumber phonenumber = new Phonenumber.PhoneNumber();
                            if(countryCodeValue.equals("")){
                                if(!phoneNumber.matches("^\\d$")){

                                    adminContactField.setError("Enter valid number");
                                }else{
                                    phonenumber = phoneUtil.parse(phoneNumber, countryISO);
                                }
                            }else{
                              phonenumber = phoneUtil.parse(phoneNumber, countryCodeValue);
                            }


                        // Checks the parsed number against the numbering plan of its region, not
                        // just its length.
                        boolean isValid = phoneUtil.isValidNumber(phonenumber);

                        if(isValid){
                            // Without a city, a dialog asks for one and this click sends nothing;
                            // CityConfirmListener receives the activity, the dialog's text field
                            // and the dialog.
                            if(cityName == null || cityName.equals("")){
                                final Dialog dialogCity = new Dialog(context);
                                dialogCity.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogCity.setContentView(R.layout.dialogcity_sign_up);
                                dialogCity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                final EditText editTextdialogCity = (EditText) dialogCity.findViewById(R.id.editTextdialogCity);
                                Button btnDoneCity = (Button) dialogCity.findViewById(R.id.btnDoneCity);
                                btnDoneCity.setOnClickListener(new CityConfirmListener(SignUp_Key_Details.this, editTextdialogCity, dialogCity));
                                dialogCity.show();
                            }
                            else if((!AppUtils.isNetworkAvailable(getApplicationContext()))){
                                Toast.makeText(getApplicationContext(),"You are offline",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // All checks passed; the request runs off the UI thread and opens
                                // the next step on success.
                                new DemoRequestTask(centreName, centreAddress).execute();
                            }
                        }
                        else{
                            adminContactField.setError("Enter valid number");
                        }
                      }catch (Exception e){
                        e.printStackTrace();
                    }


                    }

                }

            }
        });
        // Created once here and reused; the map click handlers clear it and ReverseGeocodeTask
        // appends to it.
        addressParts = new ArrayList<String>();

        showMapLayout = (LinearLayout) findViewById(R.id.layoutShowMap);

        showMapButton = (ImageButton) findViewById(R.id.btnShowMap);
        // The map button and the map layout run the same steps: clear earlier address parts, ask
        // to enable GPS when it is off, otherwise open the place picker.
        showMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressParts.clear();
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    promptEnableGps();
                } else {
                    try {
                        Intent intent =
                                new PlacePicker.IntentBuilder().build(SignUp_Key_Details.this);
                        startActivityForResult(intent, requestCode);

                    } catch (GooglePlayServicesRepairableException e) {
                        Log.e("GooglePlayServicesRepairableException", "Enter");
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Log.e("GooglePlayServicesNotAvailableException", "Enter");
                    }
                }
            }
        });
        showMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressParts.clear();
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    promptEnableGps();
                } else {
                    try {
                        Intent intent =
                                new PlacePicker.IntentBuilder().build(SignUp_Key_Details.this);
                        startActivityForResult(intent, requestCode);

                    } catch (GooglePlayServicesRepairableException e) {
                        Log.e("GooglePlayServicesRepairableException", "Enter");
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Log.e("GooglePlayServicesNotAvailableException", "Enter");
                    }
                }
            }
        });
        // Shows "+91" as the starting dial code, which the proceed handler later strips to "91".
        setCountryCode("+91");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks the user to turn on GPS before the map can be opened; the dialog cannot be dismissed
     * without choosing a button.
     */
    public void promptEnableGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Message, cancelable flag and both buttons are set on the builder
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?");
        builder.setCancelable(false);
        // Both button listeners are given the activity; what each does is up to those listener
        // classes.
        LocationSettingsListener positiveListener = new LocationSettingsListener(this);
        builder.setPositiveButton("Yes", positiveListener);
        DialogCancelListener negativeListener = new DialogCancelListener(this);
        builder.setNegativeButton("No", negativeListener);
        builder.create().show();
    }

    /**
     * Shows a full-screen dialog listing countries from the asset file CountryCodes.json, with a
     * search field and a click handler that receive the list, the dialog and the adapter.
     */
    public void showCountryCodePicker() {
        final Dialog countryDialog = new Dialog(context);
        countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countryDialog.setContentView(R.layout.country_code_layout);


        ArrayList<CountryCode> countryCodeList = new ArrayList<>();
        LinearLayout mainModalView = (LinearLayout) countryDialog.findViewById(R.id.mainModalView);
        final ListView mListView = (ListView) countryDialog.findViewById(R.id.mListCountry);
        final  AutoCompleteTextView searchView = (AutoCompleteTextView) countryDialog.findViewById(R.id.searchView);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;


        // Sizes the dialog's root view to the whole display in pixels.
        mainModalView.getLayoutParams().height = (int) (height);
        mainModalView.getLayoutParams().width = (int) (width);

        try {

            // Reads the asset line by line and joins the lines without separators, which keeps the
            // JSON valid because line breaks are only whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("CountryCodes.json")));
            final StringBuffer buf = new StringBuffer();
            JSONArray countryCodes = null;

            String dial_code, name, code;

            String line;

            while ((line = reader.readLine()) != null) {

                buf.append(line);

            }

            try {

                countryCodes = new JSONArray(buf.toString());

                for (int i = 0; i < countryCodes.length(); i++) {

                    JSONObject jsonObject = countryCodes.getJSONObject(i);

                    // optString returns an empty string for a missing key, so an entry without a
                    // dial code still becomes a list item.
                    dial_code = jsonObject.optString("dial_code");

                    name = jsonObject.optString("name");

                    code = jsonObject.optString("code");

                    CountryCode countryCode = new CountryCode();

                    countryCode.code = dial_code;
                    countryCode.name = name;

                    // Inserting at index i is the same as appending, because the list size equals
                    // i on every pass.
                    countryCodeList.add(i, countryCode);

                }


            } catch (JSONException jsonException) {

                jsonException.printStackTrace();

            }
            // The adapter receives both the raw JSON text and the parsed list.
            CountryAdapter countryAdapter = new CountryAdapter(SignUp_Key_Details.this, buf.toString(), countryCodeList);
            mListView.setAdapter(countryAdapter);
            // Typing in the search field is handled by CityFilterWatcher, which is given the full
            // list, the list view, the dialog and the adapter.
            searchView.addTextChangedListener(new CityFilterWatcher(SignUp_Key_Details.this,countryCodeList,mListView,countryDialog,countryAdapter));


        } catch (IOException e) {
            e.printStackTrace();
        }
        // A tap on a country is handled by CityPickListener with the same list and dialog.
        mListView.setOnItemClickListener(new CityPickListener(SignUp_Key_Details.this,countryCodeList,countryDialog));

        countryDialog.show();

    }

    /**
     * Shows the given code, e.g. "+91", in the country code view; the proceed handler reads the
     * dial code back from this text.
     */
    public void setCountryCode(String s) {

        TelephonyManager tMgr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);


        String CountryID = tMgr.getNetworkCountryIso().toUpperCase();
        PhoneNumberUtil.getInstance();
        try {

                if(CountryID.equals("")){
                    countryCodeView.setText(s);
                }else{
                    countryCodeView.setText(s);
                }



        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Only a zero length counts as empty, so a field holding just spaces passes this check.
     */
    public final boolean isEmptyField(EditText field) {
        int phoneNumberLength = field.getText().toString().length();
        return (phoneNumberLength == 0);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful place picker result is read here; any other request or a cancelled
        // pick goes to the superclass.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            try {
                // Read the place returned by the place picker
                Preconditions.checkNotNull(data, "intent must not be null");
                Preconditions.checkNotNull(this, "context must not be null");
                // The picked place is read from the "selected_place" extra through
                // PlaceEntity.CREATOR.
                Place place = SafeParcelableSerializer.deserializeFromIntentExtra(data, "selected_place", PlaceEntity.CREATOR);
                String address = place.getAddress().toString();

                if (address != null && !address.equals("")) {

                    centreAddressField.setText(address);
                    String[] addressString = address.split("\\,");
                    // The city is the third part from the end and the locality the fourth. For
                    // example, "Shop 4, MG Road, Bengaluru, Karnataka 560001, India" gives "
                    // Bengaluru" and " MG Road", with the leading space kept. With fewer parts the
                    // missing names keep their values, and the coordinates below are still set.
                    if (addressString.length >= 3) {
                        cityName = addressString[addressString.length - 3]; // City Name
                    }
                    if (addressString.length >= 4) {
                        localityName = addressString[addressString.length - 4]; // Locality Name
                    }
                } else {

                    // When the place has no address, the address field and the names are filled
                    // later, once ReverseGeocodeTask gets its reply.
                    ReverseGeocodeTask reverseGeocodeTask = new ReverseGeocodeTask(String.valueOf(place.getLatLng().latitude), String.valueOf(place.getLatLng().longitude));
                    reverseGeocodeTask.execute();
                }
                // Set in both branches, so the map location is shown even before any reverse
                // geocoding finishes.
                coordinates = String.valueOf(place.getLatLng().latitude) + "," + String.valueOf(place.getLatLng().longitude);
                locationLabel.setText(coordinates);
                locationLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Turns a typed address into coordinates with the platform Geocoder, then shows them under the
     * form.
     */
    public class GeocodeAddressTask extends AsyncTask<Void, Void, Void> {

        public String address;

        public GeocodeAddressTask(String address) {
            this.address = address;
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Geocoder lookups block, which is why this runs in doInBackground.
                Geocoder geocoder = new Geocoder(context);
                List<Address> addressList =
                        geocoder.getFromLocationName(address, 1);
                if (addressList.size() > 0) {
                    double lat = addressList.get(0).getLatitude();
                    double lng = addressList.get(0).getLongitude();
                    // Written on the background thread and read in onPostExecute, which AsyncTask
                    // runs on the UI thread after this method returns.
                    coordinates = String.valueOf(lat) + "," + String.valueOf(lng);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The label shows coordinates as they stand, but the location layout is only shown
            // when they are non-empty.
            locationLabel.setText(coordinates);
            if (coordinates != null && !coordinates.equals("")) {
                locationLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Looks up the location of the city or suggestion picked: the address's coordinates, as
     * GeocodeAddressTask finds them.
     */
    public class LocationLookupTask extends GeocodeAddressTask {
        public LocationLookupTask(String address) {
            super(address);
        }
    }

    /**
     * The same check as isEmptyField, for the dialog listeners that hold the screen.
     */
    public static boolean isEmptyField(SignUp_Key_Details details, EditText field) {
        // Lets the dialog listeners reach the instance check through a static call that takes the
        // activity.
        return details.isEmptyField(field);
    }

    /**
     * Sends the key details as a demo request. The server answers the request's id and sends an
     * OTP to the admin contact; the id goes on to Otp_Verification, the contact to the later steps.
     */
    public class DemoRequestTask extends AsyncTask<Void, Void, Void> {
        public String centreName, centreAddress;
        /**
         * Raw reply body, left null when the post throws.
         */
        public String response;

        public DemoRequestTask(String centreName, String centreAddress) {
            this.centreName = centreName;
            this.centreAddress = centreAddress;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress bar stays visible until onPostExecute hides it, whatever the outcome.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("centreName", centreName);
                params.put("centreAddress", centreAddress);
                params.put("contact", phoneNumber);
                params.put("countryCode", dialCode);
                // cityName is non-null by now, since the proceed handler opens the city dialog
                // instead of this task when it is empty.
                params.put("city", cityName);
                params.put("locality", localityName);
                // Coordinates are optional: a form without a map pick or geocode sends an empty
                // string.
                params.put("coordinates", coordinates == null ? "" : coordinates);
                response = new ApiClient().post(AppUtils.demoRequestUrl, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            try {
                // A null reply becomes "", which JSONObject rejects, so a failed post ends in the
                // "Please try again." toast.
                JSONObject jsonObject = new JSONObject(response == null ? "" : response);
                // A missing "code" or "demoId" also throws JSONException and gives the same retry
                // toast.
                if (jsonObject.getInt("code") == 200) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("contactNumber", phoneNumber);
                    editor.putInt("demoId", jsonObject.getInt("demoId"));
                    // Saves the contact, the demo id and flagSequence 1 before moving on; commit
                    // writes synchronously, so the values are stored before Otp_Verification
                    // starts.
                    editor.putInt("flagSequence", 1);
                    editor.commit();
                    Intent i = new Intent(SignUp_Key_Details.this, Otp_Verification.class);
                    i.putExtra("demoId", jsonObject.getInt("demoId"));
                    startActivity(i);
                } else {
                    // Any other code shows the server's "message", or an empty toast when the
                    // reply has none.
                    Toast.makeText(getApplicationContext(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Looks up a formatted address for the picked coordinates through the Geocoding web service,
     * then fills the address field, addressParts, localityName and cityName.
     */
    public class ReverseGeocodeTask extends AsyncTask<Void, Void, Void> {
        public String requestUrl;
        public String response;

        public ReverseGeocodeTask(String lat, String lng) {
            // Builds the query from the latitude and longitude text, e.g. "12.9,77.6".
            this.requestUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" +
                    lat + "," + lng;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                // Starts empty so a failed connection leaves response as "", which onPostExecute
                // skips.
                String result = "";
                try {
                    StringBuilder sb = new StringBuilder();
                    URL url = new URL(requestUrl);
                    HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                    InputStreamReader inputReader = new InputStreamReader(con.getInputStream());
                    int read;
                    char[] buff = new char[1024];
                    // Reads the reply in chunks of up to 1024 chars until end of stream.
                    while ((read = inputReader.read(buff)) != -1) {
                        sb.append(buff, 0, read);
                    }
                    result = sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                response = result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                progressBar.setVisibility(View.GONE);
                // An empty reply only hides the progress bar, leaving the address field as it was.
                if (response != null && !response.equals("")) {
                    JSONObject resultObj = new JSONObject(response);

                    JSONArray resultsArray = resultObj.getJSONArray("results");
                    if (resultsArray.length() > 0) {
                        // Only the first result's formatted_address is used.
                        String address = resultsArray.getJSONObject(0).getString("formatted_address");
                        centreAddressField.setText(address);
                        if (address != null && !address.equals("")) {
                            String[] addressString = address.split("\\,");
                            for (int i = 0; i < addressString.length; i++) {
                                addressParts.add(addressString[i]);
                            }


                        }
                        // The locality is the first part and the city the third from the end, e.g.
                        // "A, B, C, D" gives "A" and " B"; with fewer than three parts the get
                        // throws, is caught, and the city keeps its old value.
                        localityName = addressParts.get(0);
                        cityName = addressParts.get(addressParts.size() - 3);
                    } else {
                        // A reply with no results tells the user to try again.
                        Toast.makeText(getApplicationContext(), "Address not found. Please try again", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the preference on every resume, so a change made on another screen is seen when
        // the user comes back.
        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        introStatus = prefs.getInt("value", 3);
        if(introStatus == 1)
        {
            overridePendingTransition(R.anim.slidein_lefttoright, R.anim.slideout_lefttoright);
        }
    }
    @Override
    public void onDestroy() {
        // Cancels the timer so no slide task keeps posting page changes after the activity is
        // gone.
        autoSlideTimer.cancel();
        super.onDestroy();
    }
    /**
     * Slides the intro pager automatically; the change is posted to the UI thread because the
     * timer runs on its own thread.
     */
    public class AutoSlideTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentPage == 3 ) {
                        introPager.setCurrentItem(0);
                    } else {
                        introPager.setCurrentItem(currentPage++);
                    }


                }

            });
        }
    }
    /**
     * Supplies the three intro pages; FragmentStatePagerAdapter builds each fragment through
     * getItem when the page is needed.
     */
    public class IntroPagerAdapter extends FragmentStatePagerAdapter {
        public Context context;

        public IntroPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {

            // Pages 0 and 1 get their own images, and any other position gets the third image.
            return position == 0 ? new IntroFragment(context, R.drawable.signupintro1) :
                    position == 1 ? new IntroFragment(context, R.drawable.signupintro2) :
                            new IntroFragment(context, R.drawable.signupintro3);
        }
    }
    /**
     * Holds its own suggestion list in place of ArrayAdapter's storage; getCount and getItem read
     * only that list, which the filter replaces.
     */
    public class PlaceSuggestionAdapter extends ArrayAdapter implements Filterable {

        public ArrayList<String> suggestions;

        public PlaceSuggestionAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);

            suggestions = new ArrayList<String>();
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
            // A new filter is built on each call; AutoCompleteTextView calls it as the user types.
            Filter placeFilter = new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        // Only text shorter than 10 characters is sent; at 10 or more the results
                        // stay empty and the old suggestions stay in the list.
                        if (constraint.length() < 10) {
                            ArrayList<String> fetched = fetchPlacePredictions(constraint.toString());
                            filterResults.values = fetched;
                            filterResults.count = fetched.size();
                        }

                    }
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {

                    // Null values keep the previous list, so an empty result does not clear it.
                    if (results != null && results.values != null) {
                        suggestions = (ArrayList<String>) results.values;
                    }
                    if (results != null && results.count > 0) {
                        // With results the list is refreshed; otherwise the adapter is marked
                        // invalid.
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }

                }

            };
            return placeFilter;
        }
    }
    /**
     * Fetches autocomplete predictions for the typed text, keeps them in placePredictions and
     * returns their descriptions for the dropdown.
     */
    public ArrayList<String> fetchPlacePredictions(String address) {

        // The typed text is URL-encoded, e.g. "MG Road" becomes "MG%20Road"; the components
        // parameter limits results to one country.
        String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?" +
                "key=YOUR_API_KEY&components=country:in&input=" +
                Uri.encode(address);
        String result = "";
        try {
            StringBuilder sb = new StringBuilder();

            try {
                URL urlObj = new URL(url);
                HttpsURLConnection con = (HttpsURLConnection) urlObj.openConnection();
                InputStreamReader inputReader = new InputStreamReader(con.getInputStream());
                int read;
                char[] buff = new char[1024];
                while ((read = inputReader.read(buff)) != -1) {
                    sb.append(buff, 0, read);
                }
                result = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        final List<PlacePrediction> predictions = new ArrayList<PlacePrediction>();
        try {
            // A fresh list is filled while parsing. A failed request, bad JSON or a non-OK
            // status therefore leaves it empty.
            if (result != null && !result.equals("")) {
                JSONObject resultObj = new JSONObject(result);
                String status = resultObj.getString("status");
                // Any status other than "OK" skips parsing, leaving no suggestions.
                if (status.equals("OK")) {
                    JSONArray predictionsArray = resultObj.getJSONArray("predictions");
                    for (int i = 0; i < predictionsArray.length(); i++) {
                        JSONObject prediction = predictionsArray.getJSONObject(i);
                        PlacePrediction placePrediction = new PlacePrediction();
                        placePrediction.description = prediction.getString("description");

                        JSONArray termsArray = prediction.getJSONArray("terms");
                        // The area is the first term of the prediction.
                        placePrediction.area = termsArray.getJSONObject(0).getString("value");

                        // The city is taken only when there are more than three terms, from the
                        // third from the end: five terms give index 2.
                        if (termsArray.length()>3) {
                            placePrediction.city = termsArray.getJSONObject(termsArray.length()-3).getString("value");
                        }
                        predictions.add(placePrediction);
                    }
                    // The click listener is registered again on each successful parse and is given
                    // the activity.
                    centreAddressField.setOnItemClickListener(new CityItemClickListener(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Descriptions keep the order of the predictions, so a dropdown position also indexes
        // placePredictions.
        ArrayList<String> suggestions = new ArrayList<String>(predictions.size());
        for (int i = 0; i < predictions.size(); i++) {
            suggestions.add(predictions.get(i).description);
        }
        // placePredictions is replaced on the UI thread, where the click listener runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                placePredictions = predictions;
            }
        });

        return suggestions;
    }
}
