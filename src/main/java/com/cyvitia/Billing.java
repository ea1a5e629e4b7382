/*
 * An activity that builds a lab bill for one patient: the user picks tests from an autocomplete
 * list, each with a quantity, then the bill is posted and the reply is passed to SaveBillActivity.
 * onCreate reads the patient, doctor and organization values from the launching intent, resolves
 * the lab id and loads that lab's test codes into the autocomplete adapter. Picking a suggestion
 * or pressing Done adds a row to the test container, or raises the count of a row with the same
 * name. The rows in that container are the only record of the selection. submitBill turns them
 * into the JSON billObject, and BillSubmitTask posts it off the UI thread and opens the next
 * screen when the reply has code 200 and a non-empty testList.
 */
package com.cyvitia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.support.RequestBuilder;
import app.db.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Keeps the values taken from the launching intent in fields so they can be forwarded unchanged to
 * SaveBillActivity after a successful submit.
 */
public class Billing extends AppCompatActivity
{
    public Bundle extras;
    public Context context;
    public AutoCompleteTextView testNameInput;
    public SharedPreferences preferences;
    public String userName;
    public String patientName, patientAge, patientGender;

    public LinearLayout testNameContainer, saveBillLayout;
    public DatabaseHelper     databaseHelper;
    /**
     * Both are overwritten by item clicks and by each row in submitBill, so they hold only the
     * last value processed.
     */
    public String selectedTestName = "", selectedTestId = "";
    public JSONArray          testList;
    /**
     * Created once per activity; each submitBill call puts the same keys into this object again,
     * replacing their earlier values.
     */
    public JSONObject billObject = new JSONObject();
    public int patientId;
    public String token;
    public String docId;
    public String docName;
    public String orgId;
    public String orgName;
    /**
     * Stays 0 unless the intent carries "appointmentId"; 0 is then treated as "no appointment"
     * when forwarding.
     */
    public int appointmentId = 0;

    /**
     * Selects which rows of billingTestList feed the autocomplete suggestions.
     */
    public int labId;
    public TextView         testNameLabel;
    /**
     * onCreate assigns the same LinearLayout to testContainer and testNameContainer, so both names
     * refer to one view whose child rows are the selected tests.
     */
    public ViewGroup        testContainer;
    public ProgressBar      progressBar;
    public boolean          isTablet;
    public Toolbar  toolbar;

    /**
     * Takes the activity only to null-check it and throws a NullPointerException when it is null;
     * returns true when RequestBuilder.getTextLength reports zero characters.
     */
    public static boolean isTextEmpty(Billing billing, EditText text)
    {
        if ( billing != null )
        {
            return RequestBuilder.getTextLength( text ) == 0;
        }
        else
        {
            throw null;
        }
    }

    @Override public void onBackPressed()
    {
        // Logs a custom analytics event named "Registration" with a "Step-2 " attribute holding
        // the stored user name, then closes the screen.
        Answers analytics = Answers.getInstance();
        CustomEvent analyticsEvent = new CustomEvent( "Registration" );
        analyticsEvent.putCustomAttribute( "Step-2 " , userName );
        analytics.logCustom( analyticsEvent );
        finish();
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        context = this;
        toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        getSupportActionBar().setHomeButtonEnabled( true );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        // setStatusBarColor exists only from API 21. The translucent-status flag must be cleared
        // and the system-bar drawing flag set for the colour to apply.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            Window window = getWindow();
            window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
            window.setStatusBarColor( getResources().getColor( R.color.blue_900 ) );
        }
        // Mode 0 is MODE_PRIVATE; userName falls back to an empty string when it was never stored.
        preferences = getApplicationContext().getSharedPreferences ( AppUtils.PREFS_NAME, 0 );
        userName = preferences.getString("userName", "");

        // getExtras returns null when the intent has no bundle, so this screen must be started
        // with extras. String keys that are missing come back null.
        extras = getIntent().getExtras();
        patientId = extras.getInt("patientId");
        patientName = extras.getString("PatientFullName");
        token = extras.getString("token");
        docId = extras.getString("docId");
        orgId = extras.getString("orgId");
        patientAge = extras.getString("PatientAge");
        patientGender = extras.getString("PatientGender");
        docName = extras.getString( "docName" );
        orgName = extras.getString( "orgName" );
        if ( extras.containsKey( "appointmentId" ) )
        {
            appointmentId = extras.getInt( "appointmentId" );
        }
        // The title combines three extras; for example, name "A", gender "F" and age "34" give "A
        // (F-34)".
        getSupportActionBar().setTitle( patientName + " (" + patientGender + "-" + patientAge + ")" );
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        // Tablets are locked to landscape and phones to portrait, based on the isTablet resource
        // flag.
        if (isTablet)
        {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        }
        else
        {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
        databaseHelper = new DatabaseHelper( context );
        testNameContainer = (LinearLayout) findViewById(R.id.mTestNameContainer);
        saveBillLayout = (LinearLayout) findViewById(R.id.layoutSaveBill);
        progressBar    = (ProgressBar) findViewById(R.id.progressBilling);
        testContainer        = testNameContainer;
        testNameInput        = (AutoCompleteTextView) findViewById(R.id.autoCompleteTestName);
        testNameLabel        = (TextView) findViewById(R.id.txtTestName);

        // With several labs, the lab id is looked up using the session token; otherwise it comes
        // from the stored organization info.
        if ( databaseHelper.hasMultipleLabs() )
        {
            labId = databaseHelper.getMulticenterLabId( token );
        }
        else
        {
            labId =  databaseHelper.getOrgInfo().labId;
        }


        // Changes the label colour while the input has focus and restores it when focus leaves.
        testNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange (View v,boolean hasFocus){
                if (hasFocus) {
                    // highlight the label
                    testNameLabel.setTextColor(Color.parseColor("#ffcc00"));

                } else {
                    // restore the label color
                    testNameLabel.setTextColor(Color.parseColor("#818181"));

                }
            }
        });
        databaseHelper.getBillingTestNames(labId);
        // Suggestions are test codes, not names; each code is turned into a display name with
        // getTestNameByCode only when a row is added.
        final Cursor cursor = databaseHelper.getReadableDatabase().rawQuery("SELECT testCode FROM billingTestList where testListLabId = '" + labId + "'",null);
        cursor.moveToFirst();
        // The array is sized to the row count and filled one row at a time by advancing the
        // cursor. With zero rows the adapter gets an empty array, and the cursor is closed in both
        // branches.
        String[] testListNames = new String[cursor.getCount()];
        if(cursor.getCount() > 0){
            for (int i = 0; i < cursor.getCount(); i++)
            {
                testListNames[i] = cursor.getString(cursor.getColumnIndex("testCode"));
                cursor.moveToNext();
            }
            cursor.close();
        }
        else {
            testListNames = new String[0];
            cursor.close();
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                testListNames);

        testNameInput.setAdapter(adapter);

        // On Done with text present, takes the adapter's current first entry and converts that
        // code to a name. It then raises the quantity of a matching row (e.g. "3" becomes "4") or
        // adds a new row with "1", and clears the input. On Done with empty text, it submits if
        // any rows exist and otherwise shows an error.
        testNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // A row is inflated with attachToRoot false on every editor action, but it is
                // added to the container only when the test is not already listed.
                LayoutInflater layoutInflater = getLayoutInflater();
                final View row = layoutInflater.inflate(R.layout.testlistnew, testNameContainer, false);
                if(i == EditorInfo.IME_ACTION_DONE) {
                    if(!isTextEmpty(Billing.this, testNameInput)){
                        if(adapter.getCount() != 0){
                            boolean hasSelected = false;
                            String object = databaseHelper.getTestNameByCode(adapter.getItem(0));
                            TextView testNameText = (TextView) row.findViewById(R.id.testListSelected);
                            TextView testQuantity = (TextView) row.findViewById(R.id.txtNoofTextCount);
                            // Matching is by display name, and every row whose name matches has
                            // its quantity raised.
                            for (int j = 0; j < testContainer.getChildCount(); j++) {
                                View testRow = testContainer.getChildAt(j);
                                TextView testName = (TextView) testRow.findViewById(R.id.testListSelected);
                                if(testName.getText().toString().equals(object)){
                                    TextView qty = (TextView) testRow.findViewById(R.id.txtNoofTextCount);
                                    int qtyInt = Integer.parseInt(qty.getText().toString());
                                    qtyInt++;
                                    qty.setText(String.valueOf(qtyInt));
                                    hasSelected = true;
                                }
                            }
                            if(!hasSelected){
                                testNameText.setText(object);
                                testQuantity.setText("1");
                                testNameContainer.addView(row);
                            }
                            testNameInput.setText("");
                        }
                    }
                    else {
                        // Pressing Done on a blank field with at least one row acts as submit.
                        if(testContainer.getChildCount() > 0){
                            if(isTextEmpty(Billing.this, testNameInput)){
                                submitBill();
                            }
                            else {
                                testNameInput.setError("Please enter test name");
                            }
                        }
                        else{
                            testNameInput.setError("Please enter test name");
                        }

                    }
                }
                // Removing the row from the container also drops it from the bill, because
                // submitBill reads only the container's children.
                final ImageView delete = (ImageView) row.findViewById(R.id.btnDeleteTest);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        testNameContainer.removeView(row);
                    }
                });
                // Returning true consumes every editor action, so the keyboard's default handling
                // does not run.
                return true;
            }
        });

        // Add the picked test to the list, or raise its quantity if already listed
        testNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                boolean hasSelected = false;
                // Compares the name of the clicked code with each listed row and raises the
                // quantity of any match, only when the dropdown list has rows.
                if(adapterView.getChildCount() > 0){
                    for (int j = 0; j < testContainer.getChildCount(); j++) {
                        View testRow = testContainer.getChildAt(j);
                        TextView testName = (TextView) testRow.findViewById(R.id.testListSelected);
                        String testNameString = testName.getText().toString();
                        Object object = adapterView.getItemAtPosition(i);
                        selectedTestName = databaseHelper.getTestNameByCode((String) object);
                        if(testNameString.equals(selectedTestName)){
                            TextView qty = (TextView) testRow.findViewById(R.id.txtNoofTextCount);
                            int qtyInt = Integer.parseInt(qty.getText().toString());
                            qtyInt++;
                            qty.setText(String.valueOf(qtyInt));
                            hasSelected = true;
                        }
                    }
                }
                Object object = adapterView.getItemAtPosition(i);
                LayoutInflater layoutInflater = getLayoutInflater();
                final View row = layoutInflater.inflate(R.layout.testlistnew, testNameContainer, false);
                TextView testNameText = (TextView) row.findViewById(R.id.testListSelected);
                TextView testQuantity = (TextView) row.findViewById(R.id.txtNoofTextCount);
                // A new row with quantity "1" is added only when no row matched and the clicked
                // item is a String. The input is cleared in either case.
                if(!hasSelected) {
                    if (object instanceof String) {
                        selectedTestName = databaseHelper.getTestNameByCode((String) object);
                        testNameText.setText(selectedTestName);
                        testQuantity.setText("1");
                        testNameContainer.addView(row);
                    }
            }
                testNameInput.setText("");
                final ImageView delete = (ImageView) row.findViewById(R.id.btnDeleteTest);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        testNameContainer.removeView(row);
                    }
                });
        }
    });

        // Tapping the save area submits the same way as pressing Done on an empty field.
        saveBillLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                submitBill();
            }
        });


    }

    /**
     * Rebuilds testList from scratch on each call from the rows' name and quantity text, and looks
     * up each test id by name. It then fills billObject and starts a new upload. With no rows it
     * sets an error on the input and sends nothing.
     */
    public void submitBill ()
    {
        testList = new JSONArray();
        if (testContainer.getChildCount() == 0)
        {
            testNameInput.setError("Please select atleast one test");
        }
        else
        {
            for (int j = 0; j < testContainer.getChildCount(); j++) {
                View testRow = testContainer.getChildAt(j);
                TextView testName = (TextView) testRow.findViewById(R.id.testListSelected);
                TextView testQty = (TextView) testRow.findViewById(R.id.txtNoofTextCount);
                selectedTestName = testName.getText().toString();
                // Row quantities are always set as digit text ("1" or an incremented count), which
                // Integer.parseInt reads back.
                int testQuantity = Integer.parseInt(testQty.getText().toString());
                selectedTestId = databaseHelper.getTestIdByName(selectedTestName);

                JSONObject testObject = new JSONObject();
                try
                {
                    // Each element has the shape {"testID": id, "testName": "X", "testQuantity":
                    // 2} for a row named X showing 2.
                    testObject.put("testID", selectedTestId);
                    testObject.put("testName", selectedTestName);
                    testObject.put("testQuantity", testQuantity);
                    testList.put(testObject);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
            try
            {
                billObject.put("patientName", patientName);
                billObject.put("patientId", patientId);
                billObject.put("organizationId", orgId);
                billObject.put("referralId", docId);
                billObject.put("token", token);
                billObject.put("testList", testList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new task is created for each submit because an AsyncTask instance can be executed
            // only once.
            new BillSubmitTask().execute();
        }
    }

    /**
     * Shows the progress bar on the UI thread, posts billObject in the background, then hides the
     * bar and handles the reply back on the UI thread.
     */
    public class BillSubmitTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            progressBar.setVisibility( View.VISIBLE );
        }

        /**
         * Remains null when the post throws, in which case onPostExecute only hides the progress
         * bar.
         */
        public String response;

        @Override
        public Void doInBackground(Void... params)
        {

            try
            {
                ApiClient request = new ApiClient();

                HashMap<String, String> dataRequest = new HashMap<String, String>();
                // The whole bill is sent as one form field, "billObject", holding the JSON text
                // from toString.
                dataRequest.put("billObject", String.valueOf(billObject));
                response = request.post(AppUtils.mobileBillingPriceListUrl, dataRequest);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void o)
        {
            super.onPostExecute(o);
            progressBar.setVisibility(View.GONE);

            try
            {
                // A null response shows no toast and starts no activity.
                if(response != null){
                    JSONObject obj = new JSONObject(response);
                    // getInt throws JSONException if "code" is missing or not numeric; the catch
                    // below only logs it.
                    int code = obj.getInt( "code" );
                    if ( code == 200 )
                    {
                        JSONArray billedTests = obj.getJSONArray("testList");
                        // Navigation happens only when the code is 200 and the returned testList
                        // is non-empty; otherwise a toast asks the user to retry.
                        if(billedTests.length() != 0)
                        {
                            Intent showPrintingPage = new Intent(Billing.this,SaveBillActivity.class);
                            // Forwards the same patient, doctor and organization extras, plus the
                            // raw server reply as "jsonResponse", with FLAG_ACTIVITY_CLEAR_TOP
                            // set.
                            showPrintingPage.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                            showPrintingPage.putExtra("patientId",patientId);
                            showPrintingPage.putExtra("PatientFullName",patientName);
                            showPrintingPage.putExtra("token", token);
                            showPrintingPage.putExtra("docId", docId);
                            showPrintingPage.putExtra("orgId", orgId);
                            showPrintingPage.putExtra("PatientAge",patientAge);
                            showPrintingPage.putExtra("PatientGender",patientGender);
                            showPrintingPage.putExtra("orgName",orgName);
                            showPrintingPage.putExtra("docName",docName);
                            showPrintingPage.putExtra("jsonResponse", response);
                            // The appointment id is forwarded only when it is non-zero, matching
                            // onCreate, which reads it only when present.
                            if ( appointmentId != 0 )
                            {
                                showPrintingPage.putExtra( "appointmentId" , appointmentId );
                            }
                            startActivity(showPrintingPage);
                        }
                        else
                        {
                            Toast.makeText(Billing.this, "Something went wrong! Please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(Billing.this, "Something went wrong! Please try again", Toast.LENGTH_LONG).show();
                    }

                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed so the analytics event is logged, and
        // returns true as handled. Other items go to the default handling.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
