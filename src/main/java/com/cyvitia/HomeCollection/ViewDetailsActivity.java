/*
 * Shows the details of one home sample collection: patient, contact, date and time window,
 * address, test list, amount and payment status. onCreate reads the collection id from the intent
 * extras and starts one of two AsyncTasks: CollectionDetailsTask when a requestFlag extra is
 * present, otherwise BillDetailsTask. Each task posts the id and the stored token, parses its
 * endpoint's JSON into the activity's shared fields and the tests list, and then calls
 * populateViews, which copies those fields into the views. The two endpoints nest their data
 * differently, so each task has its own parsing, but both end in the same rendering step.
 */
package com.cyvitia.HomeCollection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.R;

import app.ui.BillTest;
import app.ui.UserSession;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.db.DatabaseHelper;
import app.support.RequestBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields are shared state: onCreate and the tasks' onPostExecute write them on the UI thread,
 * and populateViews reads them right after a task has filled them.
 */
public class ViewDetailsActivity extends AppCompatActivity {


    public Toolbar toolbar;

    public Context context;

    public UserSession user;

    public String token;

    public DatabaseHelper db;

    /**
     * Stays 0 unless the intent carries a requestFlag extra; populateViews hides the bill
     * reference only when it equals 1.
     */
    public int requestFlag = 0;

    public TextView fullNameView, contactView, dateView, timeView, addressView;

    public TextView billIdView, billStatusView, totalAmountView, commentView, collectingPersonView;

    public ProgressDialog progressDialog;

    /**
     * Filled by whichever task runs and not cleared anywhere here, so a populateViews call renders
     * every entry added so far.
     */
    public ArrayList<BillTest> tests;

    public DateFormatter dateFormatter;

    public Bundle extras;

    /**
     * An isPaid of 1 marks the bill as paid in populateViews, and any other value shows a due
     * label. BillDetailsTask copies it from the response, while CollectionDetailsTask derives it
     * from the total and advance.
     */
    public int homeCollectionId, isPaid;

    public LinearLayout loadDataLayout, testListLayout, collectingPersonLayout;

    public ScrollView mainLayout;

    public String email, fullName, gender, age, designation, mobile, comments;

    public String totalAmount, startTime, endTime, address, date, currency, billId;

    /**
     * Defaults to "0" so that on the CollectionDetailsTask path, which never sets it, an unpaid
     * bill shows plain DUE with no remaining amount.
     */
    public String advance = "0";

    public SharedPreferences prefs;

    /**
     * The collecting-person row is made visible only when this is 1 and a name was found.
     */
    public int ongoingTab = 0;

    /**
     * Only BillDetailsTask sets this, from the record's collectingPersonId object.
     */
    public String collectingPersonName;

    public LinearLayout commentLayout, contactLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_details);

        // SETTING STATUSBAR COLOUR
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        // INITIALIZING DATABASE HELPER CLASS
        db = new DatabaseHelper(this);

        // GETTING DEVELOPER FROM DATABASE

        user = db.getDeveloper(1);

        // GETTING THE AUTORIZATION TOKEN
        token = user.token;

        // INITIALIZING DATE FORMATTER
        dateFormatter = new DateFormatter();

        // CONTEXT OF THE ACTIVITY
        context = this;

        // SETTING TOOLBAR
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Together with setDisplayHomeAsUpEnabled this shows the up arrow, whose android.R.id.home
        // click onOptionsItemSelected turns into a back press.
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // ARRAYLIST OF ALL THE LIST OF TESTS
        tests = new ArrayList<>();

        fullNameView = (TextView) findViewById(R.id.txtFullName);
        contactView = (TextView) findViewById(R.id.txtContact);
        dateView = (TextView) findViewById(R.id.txtDate);
        timeView = (TextView) findViewById(R.id.txtTime);
        addressView = (TextView) findViewById(R.id.txtAddress);
        billIdView = (TextView) findViewById(R.id.txtBillId);
        billStatusView = (TextView) findViewById(R.id.txtBillStatus);
        totalAmountView = (TextView) findViewById(R.id.txtTotalAmount);
        commentView = (TextView) findViewById(R.id.txtComment);
        collectingPersonView = (TextView) findViewById(R.id.txtCollectingPerson);

        commentLayout = (LinearLayout) findViewById(R.id.layoutComment);
        contactLayout = (LinearLayout) findViewById(R.id.layoutContact);
        testListLayout = (LinearLayout) findViewById(R.id.layoutInflateHCTestList);
        mainLayout = (ScrollView) findViewById(R.id.mainLayout);
        loadDataLayout = (LinearLayout) findViewById(R.id.loadDataLayout);
        collectingPersonLayout = (LinearLayout) findViewById(R.id.layoutCollectingPerson);

        // Without extras no task starts, so no data is requested and the screen keeps its initial
        // layout.
        extras = getIntent().getExtras();

        // IF EXTRAS HAVE REQUEST FLAG
        // THEN USER REQUESTED HOME COLLECTION
        if (extras != null) {
            // getInt returns 0 when the key is missing; either task sends this value as the
            // homeCollectionId parameter.
            homeCollectionId = extras.getInt("homeCollectionId");
            // The presence of the key, not its value, picks the endpoint: with requestFlag the
            // collection details URL, otherwise the bill details URL.
            if (extras.containsKey("requestFlag")) {
                requestFlag = extras.getInt("requestFlag");
                new CollectionDetailsTask().execute();
            } else
                new BillDetailsTask().execute();

            // ongoingTab and currency are read after the task starts but are still in place for
            // rendering, because AsyncTask runs onPostExecute on this UI thread, which cannot
            // happen before onCreate returns.
            if (extras.containsKey("ongoingTab")) {
                ongoingTab = extras.getInt("ongoingTab");
            }
        }

        prefs = getApplicationContext().getSharedPreferences(
                AppUtils.SHARED_PREFS_NAME, 0);
        // Falls back to a fixed currency symbol when the preference is absent; the symbol prefixes
        // every amount shown.
        currency = prefs.getString("currency", "\u20b9");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // GO BACK
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // FUNCTION FOR POPULATING VIEWS
    public void populateViews() {

        // optString yields "" for a missing gender, which leaves the initial empty. For example,
        // "Mr", "A B", "Male", "30" becomes "Mr A B ( M-30 )".
        String genderInitial = (gender == null || gender.isEmpty()) ? "" : gender.substring(0, 1);
        fullNameView.setText(designation + " " + fullName + " ( " + genderInitial + "-" + age + " )");

        contactView.setText(mobile);
        addressView.setText(address);

        if (isPaid == 1) {
            billStatusView.setText(R.string.paid);
            billStatusView.setBackgroundResource(R.drawable.greencolorroundedbutton);
        } else {
            // The remaining due is totalAmount minus advance as floats, e.g. "500" and "200" give
            // "DUE - <currency> 300.0". A value parseFloat cannot read throws, and the calling
            // task's catch then shows loadDataLayout instead.
            if (!advance.equals("0"))
                billStatusView.setText("DUE - " + currency + " " + String.valueOf(Float.parseFloat(totalAmount) - Float.parseFloat(advance)));
            else
                billStatusView.setText("DUE");
            billStatusView.setBackgroundResource(R.drawable.orangecolorroundedbutton);
        }
        dateView.setText(date);
        // Both times were formatted by dateFormatter in the task before this call.
        timeView.setText(startTime + " - " + endTime);

        billIdView.setText("Bill Reference Id : " + billId);

        // DON'T DISPLAY BILL FROM USER REQUESTED COLLECTION
        if (requestFlag == 1)
            billIdView.setVisibility(View.GONE);

        totalAmountView.setText(currency + " " + totalAmount);

        // IF PATIENT HAS NO COMMENTS THEN HIDE COMMENTS TEXT
        if (comments != null && !comments.equals("")) {
            commentLayout.setVisibility(View.VISIBLE);
            commentView.setText(comments);
        } else
            commentLayout.setVisibility(View.GONE);


        // The row is not hidden in any branch here, so without both conditions it keeps the
        // visibility the layout gives it.
        if (ongoingTab == 1 && collectingPersonName != null) {
            collectingPersonLayout.setVisibility(View.VISIBLE);
            collectingPersonView.setText(collectingPersonName);
        }


        TextView testAmnt, testName;

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < tests.size(); i++) {

            // Inflated with testListLayout as parent for its layout params but not attached, then
            // added explicitly so each row is appended once.
            View view = inflater.inflate(R.layout.layout_hc_test_list, testListLayout, false);

            testAmnt = (TextView) view.findViewById(R.id.txtTestAmnt);
            testName = (TextView) view.findViewById(R.id.txtTestName);

            // testAmount is an int, so amounts render without decimals, e.g. 350 becomes
            // "<currency> 350".
            testAmnt.setText(currency + " " + String.valueOf(tests.get(i).testAmount));
            testName.setText(String.valueOf(tests.get(i).testName));

            testListLayout.addView(view);
        }
    }

    // FUNCTION TO GET USER REQUESTED HOME COLLECTION DETAILS FROM SERVER
    public class CollectionDetailsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground finishes.
         */
        public String response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            // The collection id is passed to addIntParam with the params map and key, and the body
            // text returned by the post is kept in response for onPostExecute.
            response = RequestBuilder.addIntParam(homeCollectionId, params, "homeCollectionId").
                    post(AppUtils.HC_DETAILS_URL, params);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Dismissed before any parsing so the spinner goes away even when parsing throws.
                progressDialog.dismiss();
                // A null or empty body only closes the dialog here; the views keep their current
                // visibility and no toast appears.
                if (response != null && !response.equals("")) {

                    loadDataLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);

                    // CHECK FOR ERROR FROM SERVER
                    JSONObject bodyObject = new JSONObject(response).optJSONObject("data");
                    // The code is read inside data first and at the top level when data is absent;
                    // any value other than 200 shows the failure toast.
                    int code;
                    if (bodyObject != null)
                        code = bodyObject.optInt("code");
                    else code = (new JSONObject(response)).optInt("code");
                    if (code == 200) {

                        JSONObject innerObject = bodyObject.optJSONObject("data");
                        JSONObject object = innerObject.optJSONObject("data");
                        JSONObject userDataObject = innerObject.optJSONObject("userData");

                        // GETTING TESTS
                        JSONArray testArray = object.optJSONArray("testList");
                        if (testArray.length() > 0) {
                            for (int i = 0; i < testArray.length(); i++) {
                                JSONObject jsonObject = testArray.getJSONObject(i);

                                BillTest test = new BillTest();
                                test.testName = jsonObject.optString("testName");
                                // optInt yields 0 for a missing or non-numeric amount, and that 0
                                // is what the row shows.
                                test.testAmount = jsonObject.optInt("testAmount");
                                tests.add(test);
                            }
                        }
                        fullName = userDataObject.optString("fullName");
                        mobile = userDataObject.optString("mobile");
                        email = userDataObject.optString("email");

                        gender = userDataObject.optString("gender");
                        designation = userDataObject.optString("designation");
                        age = userDataObject.optString("age");
                        address = userDataObject.optString("address");
                        comments = object.optString("comments");


                        // CHANGING DATE AND TIME FORMATS
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        df.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date startDate = df.parse(object.optString("startTime"));
                        Date endDate = df.parse(object.optString("endTime"));

                        startTime = dateFormatter.formatTime(startDate);
                        endTime = dateFormatter.formatTime(endDate);
                        // The displayed date comes from the start time only.
                        date = dateFormatter.formatDayMonth(startDate);
                        totalAmount = object.optString("totalAmount");

                        try {
                            // Paid only when the total is positive and the advance equals it: 500
                            // and 500 give 1, 500 and 200 give 0, and a missing total reads as 0
                            // and gives 0.
                            if (object.optInt("totalAmount") > 0 && object.optInt("totalAmount") == object.optInt("advance")) {
                                isPaid = 1;
                            } else
                                isPaid = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        populateViews();
                    } else
                        Toast.makeText(getApplicationContext(), "Failed to fetch data. Please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any JSON, parse or rendering exception hides the details and shows
                // loadDataLayout again.
                mainLayout.setVisibility(View.GONE);
                loadDataLayout.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call builds a new dialog and replaces the field, so onPostExecute dismisses the dialog
     * shown last; setCancelable lets the user close it with back.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Fetching details...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    // FUNCTION TO GET BILL DETAILS FROM SERVER
    public class BillDetailsTask extends AsyncTask<Void, Void, Void> {
        public String response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            response = RequestBuilder.addIntParam(homeCollectionId, params, "homeCollectionId").
                    post(AppUtils.BILL_DETAILS_URL, params);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                progressDialog.dismiss();
                if (response != null && !response.equals("")) {

                    loadDataLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);

                    // CHECK FOR ERROR FROM SERVER
                    JSONObject bodyObject = new JSONObject(response);
                    if (bodyObject.optInt("code") == 200) {
                        // getJSONArray throws when testData or data is missing, sending control to
                        // the catch. Test names here use the lower-case key testname, unlike the
                        // other endpoint.
                        JSONArray testArray = bodyObject.getJSONArray("testData");
                        JSONObject object = bodyObject.getJSONArray("data").getJSONObject(0);

                        JSONObject billIdObject = object.optJSONObject("billId");
                        JSONObject collectingPersonObject = object.optJSONObject("collectingPersonId");

                        // When collectingPersonId is absent the name stays null and populateViews
                        // does not show the row.
                        if (collectingPersonObject != null)
                            collectingPersonName = collectingPersonObject.optString("name");

                        // GETTING TESTS
                        if (testArray.length() > 0) {
                            for (int i = 0; i < testArray.length(); i++) {
                                JSONObject jsonObject = testArray.getJSONObject(i);

                                BillTest test = new BillTest();
                                test.testName = jsonObject.optString("testname");
                                test.testQuantity = jsonObject.optString("testQuantity");
                                test.testAmount = jsonObject.optInt("testAmount");
                                tests.add(test);
                            }
                        }
                        fullName = object.optString("name");
                        mobile = object.optString("mobile");
                        email = object.optString("email");

                        gender = object.optString("sex");
                        designation = object.optString("designation");
                        age = object.optString("patientAge");
                        address = object.optString("address");
                        comments = object.optString("comments");
                        // Taken as given; populateViews treats only 1 as paid.
                        isPaid = object.optInt("isPaid");

                        // CHANGING DATE AND TIME FORMATS
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        df.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date startDate = df.parse(object.optString("startTime"));
                        Date endDate = df.parse(object.optString("endTime"));

                        startTime = dateFormatter.formatTime(startDate);
                        endTime = dateFormatter.formatTime(endDate);
                        date = dateFormatter.formatDayMonth(startDate);

                        // billId must be an object here; billTotalAmount and billAdvance feed the
                        // due calculation in populateViews.
                        billId = billIdObject.optString("labBillId");

                        totalAmount = billIdObject.optString("billTotalAmount");

                        advance = billIdObject.optString("billAdvance");

                        populateViews();
                    } else {
                        Toast.makeText(getApplicationContext(), "Failed to fetch data. Please try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Unlike CollectionDetailsTask, an empty body here also switches back to
                    // loadDataLayout and shows the failure toast.
                    mainLayout.setVisibility(View.GONE);
                    loadDataLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Failed to fetch data. Please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                mainLayout.setVisibility(View.GONE);
                loadDataLayout.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }
    }

}
