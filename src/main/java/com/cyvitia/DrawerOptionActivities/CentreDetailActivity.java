/*
 * Shows and edits one centre's profile on a screen with a navigation drawer. onCreate binds the
 * views and listener objects. When a network is available, LoadCentreTask then posts the session
 * token to the centre-details endpoint and fills the inputs and speciality rows from the returned
 * "lab" object. The edit menu item unlocks the inputs, and UpdateCentreTask posts a caller-built
 * parameter map to the same endpoint and locks them again on success. Address typing is served by
 * PlacesAdapter through fetchPlacePredictions, while onActivityResult and the two geocoding tasks
 * convert between an address and the "latitude,longitude" text held in location.
 */
package com.cyvitia.DrawerOptionActivities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;

import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.cyvitia.R;

import app.ui.handlers.CentreDetailAreaFocusHighlighter;
import app.ui.handlers.CentreDetailCityFocusHighlighter;
import app.ui.handlers.CentreOrgFocusListener;
import app.ui.handlers.CentreDetailsFocusListener;
import app.ui.handlers.CentreDetailsUpdateListener;
import app.ui.handlers.CentreEmailFocusListener;
import app.ui.handlers.CentreDetailFunctioningFocusHighlighter;
import app.ui.handlers.CentreTimeFocusListener;
import app.ui.handlers.CentrePhoneFocusListener;
import app.ui.handlers.CentrePlacePickerListener;
import app.ui.handlers.CentreResourcesListener;
import app.ui.handlers.CentreTimingsListener;
import app.ui.handlers.CentreNameFocusListener;
import app.ui.handlers.RemoveViewClickListener;
import app.ui.handlers.ResultItemClickListener;
import app.ui.handlers.SpecialityAddListener;
import app.db.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DashboardNavigation;
import app.ui.PlacePrediction;
import app.ui.UserSession;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The public fields are read and written by the inner tasks and by the listener objects that
 * onCreate builds with this activity, so they hold the screen's shared state.
 */
public class CentreDetailActivity extends AppCompatActivity {
    public Button resourcesButton,  timingButton;
    public ActionBarDrawerToggle drawerToggle;
    public DatabaseHelper databaseHelper;
    public AutoCompleteTextView addressInput,  addSpecialityInput;
    public EditText areaInput, cityInput,functioningInput,  websiteInput, contactInput,  secContactInput, emailInput,  firstResponseInput,otherDetailsInput;
    public TextView locationView, labNameView,  reportSharingView;
    public TextView addressLabel,
            areaLabel,
            cityLabel,
            functioningLabel,
            websiteLabel, contactLabel,
            secContactLabel,
            emailLabel,
            addSpecialityLabel ,specialityLabel,otherDetailsLabel;
    /** Coloured by CentreRateFocusListener; this screen has no rate field, so none is set. */
    public TextView rateLabel;
    public UserSession userSession;
    public DrawerLayout drawerLayout;
    public LinearLayout navLayout,specialityListLayout, addSpecialityLayout, newSpecialityLayout,specialityLayout, updateDetailsLayout, labLocationLayout;
    public SharedPreferences preferences;
    public String userName;
    public boolean isTablet;
    public Button showMapButton;
    /**
     * Holds "latitude,longitude" text shown in locationView; it is set from the server reply, from
     * a picked place, or by GeocodeTask.
     */
    public String location;
    /**
     * Holds the comma-separated speciality names from the last server reply; each element becomes
     * one row.
     */
    public String specialityList;
    /**
     * Filled by fetchPlacePredictions in the same order as the descriptions given to the address
     * dropdown, so a list position maps to the same PlacePrediction.
     */
    public List<PlacePrediction> predictions;
    public Context context;
    public ViewGroup newSpecialityTarget;
    /**
     * Sent to the server as updateFlag and used to pick the progress message; 1 selects the
     * updating text and any other value the fetching text.
     */
    public int updateMode = 0;
    public ProgressDialog progressDialog;
    public String addressSnapshot;
    /**
     * Stored from the server reply; no view in this class displays timingsFrom or timingsTo.
     */
    public String timingsFrom;
    public String timingsTo;

    /**
     * Request code that onActivityResult compares against to recognise the place picker's result.
     */
    public int placePickerRequest = 2;
    /**
     * Kept from onCreateOptionsMenu so the edit item at index 0 can be hidden while editing and
     * shown again after an update.
     */
    public Menu menu;
    public Toolbar toolbar;

    // Queries the Places autocomplete service and returns the descriptions of the predictions found.
    public static ArrayList fetchPlacePredictions(CentreDetailActivity activity,String str) {
        // The input is URL-encoded as UTF-8 and appended to this fixed query, which limits results
        // to the country code in. If connecting or reading fails, stringBuffer is left as "". That
        // text then fails JSON parsing below, the error is caught, and the method returns an empty
        // list.
        String format = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_GOOGLE_API_KEY&components=country:in&input=";
        String stringBuffer = null;
        try {
            StringBuilder sb2 = new StringBuilder();
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(format);
                sb.append(URLEncoder.encode(str, "UTF-8"));
                URL url = new URL(sb.toString());
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                InputStreamReader inputStreamReader = new InputStreamReader(httpsURLConnection.getInputStream());
                // Reads the body in 1024-char chunks until read returns -1, appending only the
                // chars actually read on each pass.
                char[] cArr = new char[1024];
                while (true) {
                    int read = inputStreamReader.read(cArr);
                    if (read == -1) {
                        break;
                    }
                    sb2.append(cArr, 0, read);
                }
                stringBuffer = sb2.toString();
            } catch (Exception e) {
                e.printStackTrace();
                stringBuffer = "";
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            // Clearing first means a failed parse or a non-OK status leaves predictions empty
            // instead of holding results from an earlier query.
            activity.predictions.clear();
            if (stringBuffer != null) {
                JSONObject jSONObject = new JSONObject(stringBuffer);
                if (jSONObject.getString("status").equals("OK")) {
                    JSONArray jSONArray = jSONObject.getJSONArray("predictions");
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                        PlacePrediction placePrediction = new PlacePrediction();
                        // For terms ["A","B","C","D"], area becomes "A" and city becomes "C"
                        // (index length-2); with two or fewer terms, city is not assigned here.
                        placePrediction.description = jSONObject2.getString("description");
                        JSONArray jSONArray2 = jSONObject2.getJSONArray("terms");
                        placePrediction.area = jSONArray2.getJSONObject(0).getString("value");
                        if (jSONArray2.length() > 2) {
                            placePrediction.city = jSONArray2.getJSONObject(jSONArray2.length() - 2).getString("value");
                        }
                        activity.predictions.add(placePrediction);
                    }
                    // Registered again after each OK response; ResultItemClickListener receives
                    // the activity, whose predictions list has just been refilled.
                    activity.addressInput.setOnItemClickListener(new ResultItemClickListener(activity));
                } else {
                    // Any status other than OK shows this toast, and the method returns an empty
                    // list.
                    Toast.makeText(activity.context, "Address not found.", 0).show();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Copies only the description strings, index for index, so position i in the adapter
        // refers to predictions.get(i).
        ArrayList arrayList = new ArrayList(activity.predictions.size());
        for (int i2 = 0; i2 < activity.predictions.size(); i2++) {
            arrayList.add(activity.predictions.get(i2).description);
        }
        return arrayList;
    }


    /**
     * Dropdown adapter for addressInput. It keeps its own descriptions list instead of using
     * ArrayAdapter's storage, and getCount and getItem read only that list, which publishResults
     * replaces.
     */
    public class PlacesAdapter extends ArrayAdapter implements Filterable {
        public ArrayList<String> descriptions;

        /**
         * i is the item layout resource and is passed straight to ArrayAdapter.
         */
        public PlacesAdapter(Context context, int i) {
            super(context, i);
        }

        @Override
        public int getCount() {
            return this.descriptions.size();
        }

        @Override
        public Object getItem(int i) {
            return this.descriptions.get(i);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults filterResults = new FilterResults();
                    if (charSequence != null && charSequence.length() < 8) {
                        ArrayList fetchPlacePredictions = CentreDetailActivity.fetchPlacePredictions(CentreDetailActivity.this,charSequence.toString());
                        filterResults.values = fetchPlacePredictions;
                        filterResults.count = fetchPlacePredictions.size();
                    }
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // A result with null values, such as one for long text, keeps the previous
                    // descriptions. Only a positive count reports a change; a count of 0
                    // invalidates the data instead.
                    if (filterResults != null && filterResults.values != null) {
                        PlacesAdapter.this.descriptions = (ArrayList<String>) filterResults.values;
                    }
                    if (filterResults != null && filterResults.count > 0) {
                        PlacesAdapter.this.notifyDataSetChanged();
                    } else {
                        PlacesAdapter.this.notifyDataSetInvalidated();
                    }
                }
            };
        }
    }

    /**
     * Fetches the centre's current details once onCreate finds a network. onPreExecute locks the
     * form and shows the dialog, doInBackground posts the request, and onPostExecute fills the
     * views on the UI thread.
     */
    public class LoadCentreTask extends AsyncTask {
        public String response;
        public CentreDetailActivity activity = CentreDetailActivity.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Locking before the dialog appears keeps the inputs read-only both while loading and
            // after the data arrives.
            CentreDetailActivity.this.disableEditing();
            CentreDetailActivity.this.showProgress();
        }

        @Override
        public Object doInBackground(Object[] p1) {
            HashMap<String, String> hashMap = new HashMap<>();
            // userSession must already be loaded by onCreate; updateFlag carries updateMode as
            // text, for example "0".
            hashMap.put("token", CentreDetailActivity.this.userSession.token);
            hashMap.put("updateFlag", "" + CentreDetailActivity.this.updateMode);
            // A null or empty response is treated as a failure in onPostExecute.
            this.response = new ApiClient().post(AppUtils.CENTRE_DETAILS_URL, hashMap);
            return null;
        }

        @Override
        public void onPostExecute(Object object) {
            super.onPostExecute((Void) object);
            // Dismissed before any parsing, so every failure path still removes the non-cancelable
            // dialog.
            CentreDetailActivity.this.progressDialog.dismiss();
            try {
                String str = "Something went wrong. Please try again";
                if (this.response == null || this.response.equals("")) {
                    Toast.makeText(CentreDetailActivity.this.getApplicationContext(), str, 0).show();
                    return;
                }
                JSONObject jSONObject = new JSONObject(this.response);
                // Only code 200 fills the form; any other code falls through to the toast below. A
                // missing "lab" object throws, and the exception is caught and only printed.
                if (jSONObject.getInt("code") == 200) {
                    JSONObject optJSONObject = jSONObject.optJSONObject("lab");
                    // optString gives an empty string for an absent key, so a missing field blanks
                    // its input instead of failing.
                    labNameView.setText(optJSONObject.optString("labName"));
                    timingsFrom = optJSONObject.optString("labTimingsFrom");

                    timingsTo = optJSONObject.optString("labTimingsTo");

                    emailInput.setText(optJSONObject.optString("labEmail"));

                    addressInput.setText(optJSONObject.optString("labAddress"));

                    areaInput.setText(optJSONObject.optString("labArea"));

                    cityInput.setText(optJSONObject.optString("labCity"));

                    functioningInput.setText(optJSONObject.optString("labType"));

                    websiteInput.setText(optJSONObject.optString("labWebsite"));

                    specialityList = optJSONObject.optString("labSpeciality");

                    location = optJSONObject.optString("location");

                    // The location row is hidden when the server sends no location text.
                    if (location == null || location.equals("")) {
                        labLocationLayout.setVisibility(View.GONE);
                    } else {
                        labLocationLayout.setVisibility(View.VISIBLE);
                    }

                    locationView.setText(location);

                    // Skips the field when its value reads as the text "null", so a JSON null
                    // never appears in the input.
                    if(optJSONObject.optString("otherDetails") != null && !optJSONObject.optString("otherDetails").equals("null")){
                        otherDetailsInput.setText(optJSONObject.optString("otherDetails"));
                    }

                    // "Cardiology,Radiology" yields two elements, and each gets a read-only row
                    // and an editable row below.
                    String[] split = specialityList.split("\\,");
                    // "111,222" fills the primary and secondary contact, and "111" alone goes into
                    // the primary. With three parts, the third is not shown.
                    String[] split2 = optJSONObject.optString("labContact").split("\\,");
                    if (split2.length > 1) {
                        contactInput.setText(split2[0]);
                        secContactInput.setText(split2[1]);
                    } else {
                        contactInput.setText(optJSONObject.optString("labContact"));
                    }
                    LayoutInflater layoutInflater = (LayoutInflater) CentreDetailActivity.this.getSystemService("layout_inflater");
                    if (!(split == null || split.length <= 0)) {
                        for (int i = 0; i < split.length; i++) {
                            // Each speciality gets two views: a row in specialityListLayout for
                            // viewing, and a removable row in newSpecialityLayout for editing.
                            // These are the two layouts that disableEditing and the edit item
                            // toggle between. Rows are appended without clearing either layout
                            // first.
                            View inflate = layoutInflater.inflate(R.layout.layout_centre_speciality, null);
                            ((TextView) inflate.findViewById(R.id
                                    .txtSpecialityName)).setText(split[i]);
                            specialityListLayout.addView(inflate);
                            View inflate2 = CentreDetailActivity.this.getLayoutInflater().inflate(R.layout.speciality_for_centre_details, newSpecialityLayout, false);
                            ((TextView) inflate2.findViewById(R.id.txtSpecialityList)).setText(split[i]);
                            newSpecialityLayout.addView(inflate2);
                            ((ImageView) inflate2.findViewById(R.id.btnRemoveSpcl)).setOnClickListener(new RemoveViewClickListener(this, inflate2));


                        }
                        return;
                    }
                    return;
                }
                Toast.makeText(CentreDetailActivity.this.getApplicationContext(), "Something went wrong. Please try again", 0).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a parameter map built by the caller to the centre-details endpoint and, on success,
     * redraws the form from the server's reply.
     */
    public class UpdateCentreTask extends AsyncTask {
        public String response;
        public HashMap params;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog text follows updateMode, so it reads as updating only when that is 1.
            showProgress();
        }

        public UpdateCentreTask(HashMap params) {
            this.params = params;
        }

        @Override
        public Object doInBackground(Object[] p1) {
            this.response = new ApiClient().post(AppUtils.CENTRE_DETAILS_URL, this.params);
            return null;
        }

        @Override
        public void onPostExecute(Object object) {
            super.onPostExecute((Void) object);
            progressDialog.dismiss();
            // The edit item hidden by onOptionsItemSelected is shown again whether or not the
            // update succeeded.
            menu.getItem(0).setVisible(true);
            try {
                Context applicationContext = CentreDetailActivity.this.getApplicationContext();
                String str = "Something went wrong. Please try again";
                if (response != null && !response.equals("")) {
                    JSONObject jSONObject = new JSONObject(response);
                    // On code 200 the form is locked again and refreshed from "lab". getString
                    // throws on any missing key, and the exception is caught, so fields after that
                    // key keep their old text.
                    if (jSONObject.getInt("code") == 200) {
                        Toast.makeText(context, "Details updated successfully", Toast.LENGTH_SHORT).show();
                        disableEditing();
                        JSONObject jSONObject2 = jSONObject.getJSONObject("lab");
                        labNameView.setText(jSONObject2.getString("labName"));
                        // Follows the same contact rule as LoadCentreTask: the first two
                        // comma-separated parts go to the primary and secondary inputs.
                        String[] split = jSONObject2.getString("labContact").split("\\,");
                        if (split.length > 1) {
                            contactInput.setText(split[0]);
                            secContactInput.setText(split[1]);
                        } else {
                            contactInput.setText(jSONObject2.getString("labContact"));
                        }
                        timingsFrom = jSONObject2.optString("labTimingsFrom");

                        timingsTo = jSONObject2.optString("labTimingsTo");
                        emailInput.setText(jSONObject2.getString("labEmail"));
                        addressInput.setText(jSONObject2.getString("labAddress"));
                        areaInput.setText(jSONObject2.getString("labArea"));
                        cityInput.setText(jSONObject2.getString("labCity"));
                        functioningInput.setText(jSONObject2.getString("labType"));
                        websiteInput.setText(jSONObject2.getString("labWebsite"));
                        specialityList = jSONObject2.getString("labSpeciality");
                        String[] split2 = specialityList.split("\\,");

                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
                        // Only the read-only list is cleared and rebuilt; the editable rows in
                        // newSpecialityLayout stay as they are.
                        specialityListLayout.removeAllViews();
                        if (!(split2 == null || split2.length <= 0)) {
                            for (int i2 = 0; i2 < split2.length; i2++) {
                                View inflate = layoutInflater.inflate(R.layout.layout_centre_speciality, null);
                                ((TextView) inflate.findViewById(R.id
                                        .txtSpecialityName)).setText(split2[i2]);
                                specialityListLayout.addView(inflate);
                            }
                        }
                        return;
                    }
                }
                // Reached for a null or empty reply and for any code other than 200.
                Toast.makeText(applicationContext, str, 0).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns free-text address into a "latitude,longitude" string using the platform Geocoder with
     * at most one match, stores it in location, and shows it in locationView.
     */
    public class GeocodeTask extends AsyncTask {
        public String address;

        public GeocodeTask(String str) {
            this.address = str;
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            try {
                List<Address> fromLocationName = new Geocoder(context).getFromLocationName(this.address, 1);
                // With no match, location keeps its earlier value; Geocoder errors are caught and
                // printed.
                if (fromLocationName.size() > 0) {
                    double latitude = fromLocationName.get(0).getLatitude();
                    double longitude = fromLocationName.get(0).getLongitude();
                    StringBuilder sb = new StringBuilder();
                    sb.append(String.valueOf(latitude));
                    sb.append(",");
                    sb.append(String.valueOf(longitude));
                    // A match at 12.97 and 77.64 stores "12.97,77.64".
                    location = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            super.onPostExecute((Void) obj);
            locationView.setText(location);
            // The location row is made visible only when addressSnapshot is non-null and location
            // is non-empty.
            if (addressSnapshot != null && !location.equals("")) {
                labLocationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reverse lookup used when a picked place has no address text. It fetches geocoding results
     * for a latitude and longitude and writes the first formatted address into addressInput.
     */
    public class ReverseGeocodeTask extends AsyncTask {


        public String response;
        public String url;

        /**
         * str is the latitude and str2 the longitude, both as text; "12.97" and "77.64" give a
         * query ending in latlng=12.97,77.64.
         */
        public ReverseGeocodeTask(String str, String str2) {
            StringBuilder sb = new StringBuilder();
            sb.append("https://maps.googleapis.com/maps/api/geocode/json?latlng=");
            sb.append(str);
            sb.append(",");
            sb.append(str2);
            this.url = sb.toString();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            // Reads the body in 1024-char chunks; any failure sets response to "", which
            // onPostExecute ignores.
            String stringBuffer;
            try {
                String str = this.url;
                StringBuilder sb = new StringBuilder();
                try {
                    URL url = new URL(str);
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                    InputStreamReader inputStreamReader = new InputStreamReader(httpsURLConnection.getInputStream());
                    char[] cArr = new char[1024];
                    while (true) {
                        int read = inputStreamReader.read(cArr);
                        if (read == -1) {
                            break;
                        }
                        sb.append(cArr, 0, read);
                    }
                    stringBuffer = sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    stringBuffer = "";
                }
                this.response = stringBuffer;
            } catch (Exception e22) {
                e22.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            super.onPostExecute((Void) obj);
            try {
                // A null or empty response does nothing, and an empty results array shows a toast.
                // Otherwise only the first result's formatted_address is used, and only when it is
                // non-empty.
                if (this.response != null && !this.response.equals("")) {
                    JSONArray jSONArray = new JSONObject(this.response).getJSONArray("results");
                    if (jSONArray.length() > 0) {
                        String string = jSONArray.getJSONObject(0).getString("formatted_address");
                        if (string != null && !string.equals("")) {
                            addressInput.setText(string);
                        }
                    } else {
                        Toast.makeText(CentreDetailActivity.this.getApplicationContext(), "Address not found. Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onCreate(Bundle bundle) {
        // Order matters here: views are looked up after setContentView, userSession is read before
        // LoadCentreTask uses its token, and the request is started last, once every view the task
        // fills is bound.
        super.onCreate(bundle);
        setContentView(R.layout.activity_centre_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        databaseHelper = new DatabaseHelper(this);
        // The session comes from the local database through getDeveloper(1) and supplies the token
        // that LoadCentreTask sends.
        UserSession developer = this.databaseHelper.getDeveloper(1);
        this.userSession = developer;
        this.databaseHelper.getDoctor();
        // Stored so the inner tasks and fetchPlacePredictions can show toasts and build a Geocoder
        // with this activity.
        this.context = this;
        // Status-bar colouring uses window calls from API level 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        this.preferences = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        this.userName = this.preferences.getString("userName", "");
        this.isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);
        // Tablets and phones each get a fixed requested orientation, chosen from the isTablet
        // resource.
        if (this.isTablet) {
            setRequestedOrientation(0);
        } else {
            setRequestedOrientation(1);
        }
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        // Built after setSupportActionBar so the toggle drives the toolbar's drawer indicator; it
        // is synced in onPostCreate.
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.app_name, R.string.app_name);
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        this.navLayout.addView(getLayoutInflater().inflate(R.layout.nav_bar_layout, this.navLayout, false));
        new DashboardNavigation(this).setupNavigation(this.drawerLayout);
        // Created before the address adapter is attached, so fetchPlacePredictions always has a
        // list to clear.
        this.predictions = new ArrayList<>();
        this.labNameView = (TextView) findViewById(R.id.txtlabName);
        this.reportSharingView = (TextView) findViewById(R.id.txtReportSharing);
        this.locationView = (TextView) findViewById(R.id.txtLocation);
        this.addressLabel = (TextView) findViewById(R.id.txtLabAddress);
        this.areaLabel = (TextView) findViewById(R.id.txtLabArea);
        this.cityLabel = (TextView) findViewById(R.id.txtLabCity);
        this.functioningLabel = (TextView) findViewById(R.id.txtFunctioning);
        this.websiteLabel = (TextView) findViewById(R.id.txtWebsite);
        this.contactLabel = (TextView) findViewById(R.id.txtContact);
        this.secContactLabel = (TextView) findViewById(R.id.txtSecContact);
        this.emailLabel = (TextView) findViewById(R.id.txtEmail);
        this.specialityLabel = (TextView) findViewById(R.id.txtSpeciality);
        this.addSpecialityLabel = (TextView) findViewById(R.id.txtAddSpeciality);
        this.otherDetailsLabel = (TextView) findViewById(R.id.txtOtherDetails);
        this.addressInput = (AutoCompleteTextView) findViewById(R.id.etLabAddress);
        // A threshold of 1 lets filtering start from the first typed character; with the
        // PlacesAdapter limit, queries go out for 1 to 7 characters.
        this.addressInput.setThreshold(1);
        this.addressInput.setAdapter(new PlacesAdapter(this, R.layout.autocomplete_list_item));
        this.areaInput = (EditText) findViewById(R.id.etLabArea);
        this.cityInput = (EditText) findViewById(R.id.etLabCity);
        this.functioningInput = (EditText) findViewById(R.id.etLabFunctioning);
        this.websiteInput = (EditText) findViewById(R.id.etWebsite);
        this.contactInput = (EditText) findViewById(R.id.etContact);
        this.secContactInput = (EditText) findViewById(R.id.etSecContact);
        this.emailInput = (EditText) findViewById(R.id.etEmail);
        this.otherDetailsInput = (EditText) findViewById(R.id.etOtherDetails);
        this.firstResponseInput = (EditText) findViewById(R.id.etFirstResponse);
        this.firstResponseInput.requestFocus();
        this.resourcesButton = (Button) findViewById(R.id.btnCentreResources);
        this.timingButton = (Button) findViewById(R.id.btnCentreTiming);
        this.addSpecialityInput = (AutoCompleteTextView) findViewById(R.id.etAddSpeciality);
        this.specialityListLayout = (LinearLayout) findViewById(R.id.layoutSpecialityInflate);
        this.addSpecialityLayout = (LinearLayout) findViewById(R.id.addSpecialityLayout);
        this.newSpecialityLayout = (LinearLayout) findViewById(R.id.layoutInflateNewSpeciality);
        this.labLocationLayout = (LinearLayout) findViewById(R.id.layoutLabLocation);
        this.updateDetailsLayout = (LinearLayout) findViewById(R.id.layoutUpdateDetails);
        this.specialityLayout= (LinearLayout)findViewById(R.id.Speciality);
        // newSpecialityTarget refers to the same layout as newSpecialityLayout.
        this.newSpecialityTarget = this.newSpecialityLayout;
        // Loads every specialityName from the local centrespecialitylist table, in cursor order,
        // into the suggestion array for addSpecialityInput. An empty table gives an empty array,
        // so no suggestions appear.
        Cursor rawQuery = this.databaseHelper.getReadableDatabase().rawQuery("Select specialityName from centrespecialitylist", null);
        rawQuery.moveToFirst();
        String[] strArr = new String[rawQuery.getCount()];
        if (rawQuery.getCount() > 0) {
            for (int i = 0; i < rawQuery.getCount(); i++) {
                strArr[i] = rawQuery.getString(rawQuery.getColumnIndex("specialityName"));
                rawQuery.moveToNext();
            }
        } else {
            strArr = new String[0];
        }
        this.addSpecialityInput.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, strArr));
        // Choosing a suggestion is handled by SpecialityAddListener, which receives the activity.
        this.addSpecialityInput.setOnItemClickListener(new SpecialityAddListener(this));
        // updateDetailsLayout acts as the save control and is visible only in edit mode.
        this.updateDetailsLayout.setOnClickListener(new CentreDetailsUpdateListener(this));
        this.resourcesButton.setOnClickListener(new CentreResourcesListener(this));
        this.showMapButton = (Button) findViewById(R.id.btnShowMap);
        this.showMapButton.setOnClickListener(new CentrePlacePickerListener(this));
        this.timingButton.setOnClickListener(new CentreTimingsListener(this));
        // Each input gets its own focus listener object built with the activity;
        // addSpecialityInput reuses the CentreEmailFocusListener class.
        this.addressInput.setOnFocusChangeListener(new CentreDetailsFocusListener(this));
        this.areaInput.setOnFocusChangeListener(new CentreDetailAreaFocusHighlighter(this));
        this.cityInput.setOnFocusChangeListener(new CentreDetailCityFocusHighlighter(this));
        this.functioningInput.setOnFocusChangeListener(new CentreDetailFunctioningFocusHighlighter(this));
        this.contactInput.setOnFocusChangeListener(new CentreOrgFocusListener(this));
        this.emailInput.setOnFocusChangeListener(new CentreEmailFocusListener(this));
        this.websiteInput.setOnFocusChangeListener(new CentreNameFocusListener(this));
        this.secContactInput.setOnFocusChangeListener(new CentrePhoneFocusListener(this));
        this.addSpecialityInput.setOnFocusChangeListener(new CentreEmailFocusListener(this));
        this.otherDetailsInput.setOnFocusChangeListener(new CentreTimeFocusListener(this));
        getWindow().setSoftInputMode(2);
        // Without a network the details are never requested, so the inputs keep what the layout
        // defines.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            new LoadCentreTask().execute(new Void[0]);
        } else {
            Toast.makeText(getApplicationContext(), "You are not connected to the Internet. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the screen in read-only mode, the inverse of the edit branch in onOptionsItemSelected.
     * It disables the inputs and map button, hides the add-speciality and save areas, and shows
     * the speciality list.
     */
    public void disableEditing() {
        this.contactInput.setEnabled(false);
        this.emailInput.setEnabled(false);
        this.addressInput.setEnabled(false);
        this.areaInput.setEnabled(false);
        this.cityInput.setEnabled(false);
        this.functioningInput.setEnabled(false);
        this.websiteInput.setEnabled(false);
        this.otherDetailsInput.setEnabled(false);
        this.secContactInput.setEnabled(false);
        this.addSpecialityLayout.setVisibility(View.GONE);
        this.specialityLayout.setVisibility(View.VISIBLE);
        this.updateDetailsLayout.setVisibility(View.GONE);
        this.showMapButton.setEnabled(false);
    }

    /**
     * Creates a new dialog on every call and overwrites progressDialog, so each task's dismiss
     * closes the most recent one. The dialog cannot be cancelled by the user, so the task must
     * dismiss it.
     */
    public void showProgress() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        String str = "Fetching details. Please wait.";
        if (this.updateMode == 1) {
            this.progressDialog.setMessage("Updating centre details.");
        } else {
            this.progressDialog.setMessage(str);
        }
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setProgress(0);
        this.progressDialog.show();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // Brings the drawer indicator in line with the drawer's restored open or closed state
        // after onCreate.
        this.drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Forwarded so the toggle can adjust to the new configuration.
        this.drawerToggle.onConfigurationChanged(configuration);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_centre_details, menu);
        ImageView actionView = (ImageView) menu.getItem(0).getActionView();
        // Saved for the tasks and the edit handler, which show and hide item 0.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Enables the inputs that disableEditing turns off, moves focus to the address, and shows
        // the save and add-speciality areas. It also hides the read-only speciality list and the
        // edit item until an update finishes.
        if (menuItem.getItemId() == R.id.edit) {
            this.contactInput.setEnabled(true);
            this.emailInput.setEnabled(true);
            this.addressInput.setEnabled(true);
            this.areaInput.setEnabled(true);
            this.cityInput.setEnabled(true);
            this.functioningInput.setEnabled(true);
            this.websiteInput.setEnabled(true);
            this.otherDetailsInput.setEnabled(true);
            this.secContactInput.setEnabled(true);
            this.addressInput.requestFocus();
            this.updateDetailsLayout.setVisibility(View.VISIBLE);
            this.addSpecialityLayout.setVisibility(View.VISIBLE);
            this.specialityLayout.setVisibility(View.GONE);
            this.showMapButton.setEnabled(true);
            this.menu.getItem(0).setVisible(false);
        }
        // The base call still runs for every item, including edit.
        return super.onOptionsItemSelected(menuItem);
    }

    public final boolean isFieldEmpty(EditText editText) {
        // Whitespace-only text counts as empty: "  " trims to "" with length 0.
        return editText.getText().toString().trim().length() == 0 ? true : false;
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // Handles only a RESULT_OK (-1) reply to placePickerRequest; any other request or result
        // goes to the superclass.
        if (i == this.placePickerRequest && i2 == -1) {
            try {
                Preconditions.checkNotNull(intent, "intent must not be null");
                Preconditions.checkNotNull(this, "context must not be null");
                // Reads the chosen Place from the "selected_place" extra of the returned intent.
                Place place = SafeParcelableSerializer.deserializeFromIntentExtra(intent, "selected_place", PlaceEntity.CREATOR);
                String charSequence = place.getAddress().toString();
                String str2 = "";
                if (charSequence == null || charSequence.equals(str2)) {
                    // An empty address starts ReverseGeocodeTask, which fills addressInput later;
                    // area and city are left unchanged in that case.
                    new ReverseGeocodeTask(String.valueOf(place.getLatLng().latitude), String.valueOf(place.getLatLng().longitude)).execute(new Void[0]);
                } else {
                    this.addressInput.setText(charSequence);
                    // The city needs at least three comma-separated parts and the area four.
                    // "12 MG Rd, Indiranagar,
                    // Bengaluru, Karnataka, India" splits into five, so the city is index 2 ("
                    // Bengaluru") and the area is index 1 (" Indiranagar"), with their leading
                    // spaces kept. With fewer parts the missing fields keep their text, and the
                    // location lines below still run.
                    String[] split = charSequence.split("\\,");
                    if (split.length >= 3) {
                        this.cityInput.setText(split[split.length - 3]);
                    }
                    if (split.length >= 4) {
                        this.areaInput.setText(split[split.length - 4]);
                    }
                }
                // Runs after both branches, so location and its row are updated from the
                // coordinates even when the address arrives later from the reverse lookup.
                StringBuilder sb = new StringBuilder();
                sb.append(place.getLatLng().latitude);
                sb.append(",");
                sb.append(place.getLatLng().longitude);
                str2 = sb.toString();
                this.location = str2;
                this.locationView.setText(str2);
                this.labLocationLayout.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                // A failure while reading the place is printed, and any fields set before it keep
                // their new text.
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(i, i2, intent);
        }
    }

}
