/*
 * Shows a pending appointment for confirmation and then bills it. onCreate reads the reference id
 * and the session, then starts LoadAppointmentTask. That task posts to the appointment-details
 * endpoint and copies the JSON reply into one PatientRecord, which showPatient renders with one
 * inflated row per test. The confirm handler that showPatient installs branches on whether tests
 * came back. With tests, it serialises the record into billingJson and runs BillAppointmentTask,
 * which posts it and returns to Appointments on a 200 code; without tests, it hands the patient
 * details to the Billing screen. Both tasks share the session token, the progress bar and
 * billingJson, and showPatient runs only after the load has filled patientRecords.
 */
package com.cyvitia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.DrawerOptionActivities.Appointments;

import app.db.DatabaseHelper;
import app.ui.PatientRecord;
import app.ui.TestItem;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;
import org.joda.time.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmAppointmentActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView patientInfoView, contactView, emailView, appointmentDateView, advanceAmountView, discountAmountView, totalAmountView;
    public ProgressBar progressBar;
    public LinearLayout testListLayout, confirmLayout, testInfoLayout, emailLayout;

    public DatabaseHelper sessionHelper;
    /**
     * Single record that LoadAppointmentTask fills in place and then adds to patientRecords, so
     * patient and patientRecords.get(0) are the same instance and the Billing intent can read
     * patient directly.
     */
    public PatientRecord patient = new PatientRecord();
    public ArrayList<TestItem> testItems;
    public ArrayList<PatientRecord> patientRecords;
    public Bundle extras;
    public UserSession session;
    public int referenceId, patientId;
    public int appointmentId;
    /**
     * Index that showPatient and the confirm handler read; nothing changes it, so it stays 0, the
     * only element a successful load adds.
     */
    public int currentIndex =0;
    public String orgId, referralId;
    /**
     * Request body for BillAppointmentTask; the confirm handler replaces it on each click before
     * starting the task, and doInBackground reads it off the UI thread.
     */
    public JSONObject billingJson = new JSONObject();
    /**
     * 1 when the loaded appointment has at least one test, 0 otherwise; showPatient sets it and
     * the confirm handler reads it to choose between billing here and opening Billing.
     */
    public int hasTests = 0;
    public SharedPreferences preferences;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_appointment);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setStatusBarColor needs API 21; drawing system bar backgrounds must be enabled and
        // status translucency cleared for the colour to show.
        if(Build.VERSION.SDK_INT >= 21 ) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        extras = getIntent().getExtras();

        if(extras!=null)
        {
            // referenceId must be a numeric string extra, since a missing or non-numeric value
            // makes parseInt throw. LoadAppointmentTask sends it as appointmentId, whereas the int
            // appointmentId extra is only forwarded to Billing.
            referenceId = Integer.parseInt(extras.getString("referenceId"));
            // patientId and appointmentId stay 0 when their extras are absent; they are used only
            // on the no-tests path.
            if(extras.containsKey("patientId"))
            {
                patientId = extras.getInt("patientId");
            }
            if(extras.containsKey("appointmentId"))
            {
                appointmentId = extras.getInt("appointmentId");
            }
        }

        // orgId and referralId default to empty strings and are passed to Billing as orgId and
        // docId.
        preferences = getApplicationContext().getSharedPreferences(AppUtils.PREF_NAME, Context.MODE_PRIVATE);
        orgId = preferences.getString("orgId","");
        referralId = preferences.getString("referralId","");

        patientRecords = new ArrayList<>();
        sessionHelper = new DatabaseHelper(this);
        // Session row 1 supplies the token that both network tasks send, so it is loaded before
        // LoadAppointmentTask starts at the end of onCreate.
        session = sessionHelper.getDeveloper(1);
        sessionHelper.getDoctor();

        patientInfoView = (TextView)findViewById(R.id.txtPatientInfo);
        contactView = (TextView)findViewById(R.id.txtContact);
        emailView = (TextView)findViewById(R.id.txtEmail);
        appointmentDateView = (TextView)findViewById(R.id.txtAppDate);
        advanceAmountView =  (TextView)findViewById(R.id.txtAdvanceAmnt);
        discountAmountView =  (TextView)findViewById(R.id.txtDiscountAmnt);
        totalAmountView =  (TextView)findViewById(R.id.txtTotalAmnt);

        testListLayout = (LinearLayout)findViewById(R.id.layoutInflateTestList);
        confirmLayout = (LinearLayout)findViewById(R.id.layoutConfirmAppointment);
        testInfoLayout = (LinearLayout)findViewById(R.id.layoutTestInfo);
        emailLayout = (LinearLayout)findViewById(R.id.layoutEmail);

        progressBar = (ProgressBar)findViewById(R.id.progressConfirm);

        // Started last so that every view the task callbacks touch is already bound.
        new LoadAppointmentTask().execute();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class LoadAppointmentTask extends AsyncTask<Void,Void,Void>
    {
        /**
         * Raw reply body, written in doInBackground and read in onPostExecute; null or empty means
         * no usable reply.
         */
        public String appointmentResponse;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids)

        {
            // Only the token and the reference id are sent; for example, referenceId 42 goes out
            // as appointmentId "42".
            HashMap<String,String> params = new HashMap<>();
            params.put("token",session.token);
            params.put("appointmentId", String.valueOf(referenceId));

            appointmentResponse = new ApiClient().post(AppUtils.APPOINTMENT_DETAILS_URL, params );

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressBar.setVisibility(View.GONE);

            try {
               // A null or empty body shows the retry toast. Any JSON error below lands in the
               // catch, which leaves the progress bar hidden and shows no toast.
               if(appointmentResponse!=null && !appointmentResponse.equals(""))
               {
                   JSONObject jsonObject = new JSONObject(appointmentResponse);
                   // getInt throws when code is absent, which ends in the catch; any code other
                   // than 200 shows the retry toast.
                   if(jsonObject.getInt("code")==200)
                   {
                      JSONObject root = jsonObject.getJSONObject("data");

                      JSONObject userDetails = root.getJSONObject("userDetails");
                       JSONObject user = userDetails.getJSONObject("user");

                       // optString fields become "" when missing, but the getInt fields (id,
                       // isUpdated, newUser, loginSmsCount, isWaiting, tempPassword) throw and
                       // abort the whole load.
                       patient.patientType = userDetails.optString("patientType");
                       patient.countryCode = userDetails.optString("countryCode");
                       patient.id = userDetails.getInt("id");
                       patient.city = userDetails.optString("city");
                       patient.weight = userDetails.optString("weight");
                       patient.area = userDetails.optString("area");
                       patient.loginCount = userDetails.optString("loginCount");
                       patient.dateOfBirth = userDetails.optString("dateOfBirth");

                       // A JSON null reads back through optString as "null", so this guard leaves
                       // speciesId unset both for a missing key and for an explicit null.
                       if(userDetails.has("speciesId") && !userDetails.optString("speciesId").equals("null"))
                       {
                           patient.setSpeciesId(userDetails.getInt("speciesId"));
                       }

                       patient.isUpdated = userDetails.getInt("isUpdated");
                       patient.fullName = userDetails.optString("fullName");
                       patient.height = userDetails.optString("height");
                       patient.newUser = userDetails.getInt("newUser");
                       patient.loginSmsCount = userDetails.getInt("loginSmsCount");
                       patient.designation = userDetails.optString("designation");
                       patient.age = userDetails.optString("age");
                       patient.contact = userDetails.optString("contact");

                       // The match is case-sensitive: "Male" gives M, "Female" gives F, and
                       // anything else, such as "male" or "", gives Other; a missing sex key
                       // throws.
                       if(userDetails.getString("sex").equals("Male"))
                       {
                           patient.genderShort = "M";
                       }
                       else if(userDetails.getString("sex").equals("Female"))
                       {
                           patient.genderShort = "F";
                       }
                       else
                       {
                           patient.genderShort = "Other";
                       }

                       patient.sex = userDetails.optString("sex");
                       patient.isWaiting = userDetails.getInt("isWaiting");
                       patient.tempPassword = userDetails.getInt("tempPassword");
                       patient.petName = userDetails.optString("petName");
                       patient.profilePic = userDetails.optString("profilepic");
                       patient.markerDetails = userDetails.optString("markerDetails");

                       // Same null guard as speciesId; optInt returns 0 here for a value that is
                       // not a number.
                       if(userDetails.has("breedId") && !userDetails.optString("breedId").equals("null"))
                       {
                           patient.setBreedId(userDetails.optInt("breedId"));
                       }

                       patient.email = user.optString("email");
                       patient.username = user.optString("username");
                       patient.firstName = user.optString("first_name");
                       patient.lastName = user.optString("last_name");
                       patient.dateJoined = user.optString("date_joined");
                       patient.userId = user.getInt("id");

                       JSONArray testList = root.getJSONArray("testList");
                       // An empty testList leaves patient.testList as it was, and showPatient
                       // treats a null or empty list as no tests.
                       if(testList.length()>0)
                       {
                           final ArrayList<TestItem> arrayList = new ArrayList<>();
                           for(int i=0; i<testList.length();i++)
                           {
                               JSONObject object = testList.getJSONObject(i);

                               TestItem testItem = new TestItem();
                               testItem.isPackage = object.getInt("isPackage");
                               testItem.testAuth = object.optString("testAuth");
                               testItem.testName = object.optString("testName");

                               arrayList.add(testItem);
                           }

                           patient.testList = arrayList;
                       }

                       patient.comment = root.optString("comment");
                       patient.advance = root.optString("advance");
                       patient.billDate = root.optString("billDate");
                       // This appointmentId from the reply is the one that gets billed, not the
                       // appointmentId extra.
                       patient.appointmentId = root.getInt("appointmentId");
                       patient.ageInDays = root.optString("ageInDays");
                       patient.totalAmount = root.optString("totalAmount");
                       patient.discountAmount = root.optString("discountAmount");
                       patient.appointmentDate = root.getString("appointmentDate");

                       // Joda parses the timestamp, then two patterns split it for display, so a
                       // 14:05 time becomes "02:05 PM"; the raw string stays in appointmentDate
                       // for the billing request.
                       Date d = new DateTime(root.getString("appointmentDate")).toDate();
                       SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");
                       SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");

                       patient.appointmentDay = String.valueOf(dateFormat.format(d));
                       patient.appointmentTime = String.valueOf(timeFormat.format(d)).toUpperCase();

                       // Added once per successful load, which is the element currentIndex 0
                       // points at.
                       patientRecords.add(patient);

                       // showPatient is called only here, after every field of the record is set.
                       showPatient();

                   }
                   else
                   {
                       Toast.makeText(getApplicationContext(),"Something went wrong. Please try again",Toast.LENGTH_SHORT).show();
                   }
               }
               else
               {
                   Toast.makeText(getApplicationContext(),"Something went wrong. Please try again",Toast.LENGTH_SHORT).show();
               }


            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }



    public void showPatient()
    {
        // The header reads "designation fullName (genderShort-age)" and drops the designation when
        // it is null or empty; for example, fullName X, genderShort F and age 30 give "X (F-30)".
        if(patientRecords.get(currentIndex).designation!=null && !patientRecords.get(currentIndex).designation.equals(""))
        {
            patientInfoView.setText(patientRecords.get(currentIndex).designation + " "+patientRecords.get(currentIndex).fullName+" ("+patientRecords.get(currentIndex).genderShort+"-"+patientRecords.get(currentIndex).age+")");
        }
        else
        {
            patientInfoView.setText(patientRecords.get(currentIndex).fullName+" ("+patientRecords.get(currentIndex).genderShort+"-"+patientRecords.get(currentIndex).age+")");
        }

        contactView.setText(patientRecords.get(currentIndex).contact);

        // Without an email, the whole email row is hidden instead of showing a blank.
        if(patientRecords.get(currentIndex).email!=null && !patientRecords.get(currentIndex).email.equals(""))
        {
            emailView.setText(patientRecords.get(currentIndex).email);
        }
        else
        {
            emailLayout.setVisibility(View.GONE);
        }

        appointmentDateView.setText(patientRecords.get(currentIndex).appointmentDay+", "+patientRecords.get(currentIndex).appointmentTime);
        totalAmountView.setText(patientRecords.get(currentIndex).totalAmount);
        discountAmountView.setText(patientRecords.get(currentIndex).discountAmount);
        advanceAmountView.setText(patientRecords.get(currentIndex).advance);


        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each test gets its own inflated row appended to testListLayout; rows are appended and
        // never removed.
        testItems = patientRecords.get(currentIndex).testList;

        if(testItems!=null && testItems.size()>0) {
            for (int i = 0; i < testItems.size(); i++) {
                View testView =
                        inflater.inflate(R.layout.testlist_for_appouintment,
                                null);

                TextView testName = (TextView)testView.findViewById(R.id.txtTestName);
                testName.setText(testItems.get(i).testName);

                testListLayout.addView(testView);
            }
            // This flag decides the confirm path below, so it must be set before the listener can
            // fire.
            hasTests=1;
        }
        else
        {
            hasTests=0;
            testInfoLayout.setVisibility(View.GONE);
        }

        // The listener is attached here rather than in onCreate, so tapping confirm before the
        // load succeeds does nothing.
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasTests==1)
                {
                    try {
                        // Rebuilt from the current record on every click.
                        billingJson = new JSONObject();

                        // requestJson mirrors the userDetails object of the load reply, with the
                        // nested user object under "user".
                        JSONObject requestJson = new JSONObject();

                        JSONObject paramsJson = new JSONObject();
                        JSONArray jsonArray = new JSONArray();

                        // Each test is echoed back with the three fields that were loaded for it.
                        if (testItems != null && testItems.size() > 0) {
                            for (int i = 0; i < testItems.size(); i++) {
                                JSONObject o = new JSONObject();

                                o.put("isPackage", testItems.get(i).isPackage);
                                o.put("testAuth", testItems.get(i).testAuth);
                                o.put("testName", testItems.get(i).testName);

                                jsonArray.put(o);
                            }
                        }

                        paramsJson.put("id", patientRecords.get(currentIndex).userId);
                        paramsJson.put("first_name", patientRecords.get(currentIndex).firstName);
                        paramsJson.put("last_name", patientRecords.get(currentIndex).lastName);
                        paramsJson.put("email", patientRecords.get(currentIndex).email);
                        paramsJson.put("date_joined", patientRecords.get(currentIndex).dateJoined);
                        paramsJson.put("username", patientRecords.get(currentIndex).username);

                        requestJson.put("user", paramsJson);

                        requestJson.put("id", patientRecords.get(currentIndex).id);
                        requestJson.put("age", patientRecords.get(currentIndex).age);
                        requestJson.put("sex", patientRecords.get(currentIndex).sex);
                        requestJson.put("contact", patientRecords.get(currentIndex).contact);
                        requestJson.put("city", patientRecords.get(currentIndex).city);
                        requestJson.put("area", patientRecords.get(currentIndex).area);
                        requestJson.put("profilepic", patientRecords.get(currentIndex).profilePic);
                        requestJson.put("isWaiting", patientRecords.get(currentIndex).isWaiting);
                        requestJson.put("loginCount", patientRecords.get(currentIndex).loginCount);
                        requestJson.put("tempPassword", patientRecords.get(currentIndex).tempPassword);
                        requestJson.put("newUser", patientRecords.get(currentIndex).newUser);
                        requestJson.put("fullName", patientRecords.get(currentIndex).fullName);
                        requestJson.put("designation", patientRecords.get(currentIndex).designation);
                        requestJson.put("patientType", patientRecords.get(currentIndex).patientType);
                        requestJson.put("dateOfBirth", patientRecords.get(currentIndex).dateOfBirth);
                        requestJson.put("isUpdated", patientRecords.get(currentIndex).isUpdated);
                        requestJson.put("loginSmsCount", patientRecords.get(currentIndex).loginSmsCount);
                        requestJson.put("petName", patientRecords.get(currentIndex).petName);
                        requestJson.put("height", patientRecords.get(currentIndex).height);
                        requestJson.put("weight", patientRecords.get(currentIndex).weight);
                        requestJson.put("countryCode", patientRecords.get(currentIndex).countryCode);
                        // These three keys carry the literal string "null" instead of the loaded
                        // markerDetails, speciesId and breedId values.
                        requestJson.put("markerDetails", "null");
                        requestJson.put("speciesId", "null");
                        requestJson.put("breedId", "null");

                        billingJson.put("comment", patientRecords.get(currentIndex).comment);

                        billingJson.put("billDate", patientRecords.get(currentIndex).billDate);

                        billingJson.put("appointmentDate", patientRecords.get(currentIndex).appointmentDate);
                        billingJson.put("ageInDays", patientRecords.get(currentIndex).ageInDays);
                        billingJson.put("appointmentId", patientRecords.get(currentIndex).appointmentId);
                        billingJson.put("advance", patientRecords.get(currentIndex).advance);
                        billingJson.put("discountAmount", patientRecords.get(currentIndex).discountAmount);
                        billingJson.put("totalAmount", patientRecords.get(currentIndex).totalAmount);
                        // Nothing in this class assigns a coupon, so this sends whatever the
                        // record's getter returns.
                        billingJson.put("couponAuth", patientRecords.get(currentIndex).getCouponAuth());
                        billingJson.put("userDetails", requestJson);
                        billingJson.put("testList", jsonArray);

                        Log.e("JSON", String.valueOf(billingJson));

                        // Started only after billingJson is complete, because doInBackground
                        // serialises it.
                        new BillAppointmentTask().execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Without tests, billing continues in the Billing screen with the patient
                    // summary and ids; docName and orgName are sent empty.
                    Intent i = new Intent(ConfirmAppointmentActivity.this,Billing.class);
                    i.putExtra("patientId",patientId);
                    i.putExtra("PatientFullName",patient.fullName);
                    i.putExtra("token",session.token);
                    i.putExtra("docId",referralId);
                    i.putExtra("orgId",orgId);
                    i.putExtra("PatientAge",patient.age);
                    i.putExtra("PatientGender",patient.sex);
                    i.putExtra("appointmentId",appointmentId);
                    i.putExtra("docName","");
                    i.putExtra("orgName","");

                    // commit writes the flag synchronously before Billing starts, and finish
                    // removes this screen from the back stack.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("appointmentBillingFlag",1);
                    editor.commit();

                    startActivity(i);
                    finish();

                }
            }
        });
    }

    public class BillAppointmentTask extends AsyncTask<Void,Void,Void>
    {
        /**
         * Reply body from the billing endpoint; null or empty shows the retry toast.
         */
        public String response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {

            HashMap<String, String> params = new HashMap<>();

            params.put("token", session.token);
            // The whole billing object is sent as a single form value named data, in its string
            // form.
            params.put("data", String.valueOf(billingJson));

            response = new ApiClient().post( AppUtils.BILL_APPOINTMENT_URL, params);

            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Log.e("RESULT",String.valueOf(response));

            progressBar.setVisibility(View.GONE);

            if (response != null && !response.equals("")) {
                try {

                    JSONObject responseJson = new JSONObject(response);

                    // optInt yields 0 when code is missing, so only an explicit 200 counts as
                    // success. Success opens Appointments and closes this screen; any other code
                    // keeps it open so confirm can be tapped again.
                    if (responseJson.optInt("code") == 200) {
                        Toast.makeText(getApplicationContext(), "Patient billed successfully", Toast.LENGTH_SHORT).show();

                        Intent i = new Intent(ConfirmAppointmentActivity.this, Appointments.class);
                        startActivity(i);
                        finish();

                    } else {
                        Toast.makeText(getApplicationContext(), "Failed to bill patient", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                    // A reply that is not valid JSON ends here with the retry toast.
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
