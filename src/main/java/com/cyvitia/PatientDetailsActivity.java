/*
 * Shows one patient's lab reports. onCreate fetches the report named by the launching intent,
 * parses its values, patient, bill, test and format data into fields, and fills the toolbar with
 * the patient's name, age, sex and contact. LoadReportsTask then fetches that patient's report
 * list off the main thread, using the patient id parsed in onCreate, so it has to start after that
 * parse. parseReportList fills reports, and onPostExecute sorts them, mixes dated separator rows
 * into dispReports and hands everything to ListAdapter. Tapping a report row opens
 * SlidingReportView for that one report and closes this screen, and a row's info icon opens a
 * dialog built from the row and the shared patient fields; the public fields reportJson,
 * reportListJson and loadStatus carry results from the background work to the UI.
 */
package com.cyvitia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.support.RequestBuilder;
import app.ui.LabReportFetchTask;
import app.db.DatabaseHelper;
import app.ui.BillInfo;
import app.ui.LabReport;
import app.ui.PatientInfo;
import app.ui.ReportFormat;
import app.ui.ReportTest;
import app.ui.ReportValue;
import app.ui.UserSession;
import app.util.AppUtils;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed single-report data and list state are public fields, and the static fetchReportList and
 * parseReportList write into them through the activity reference they receive. These fields are
 * how background work hands its results to the UI code.
 */
public class PatientDetailsActivity extends AppCompatActivity {
    /**
     * Rows actually shown: a copy of each report plus separator entries with separatorFlag 1, in
     * the same order the adapter receives them. Because of that shared order, a list position
     * indexes this list directly in the click handler.
     */
    public List<LabReport> dispReports;
    public ListView list3;
    public ListAdapter adapter;
    /**
     * Reports parsed from the list response; parseReportList clears and refills it, and it is
     * sorted before display.
     */
    public List<LabReport> reports;
    /**
     * Raw list response. It stays null until fetchReportList assigns it, and it becomes an empty
     * string when the request itself fails.
     */
    public String reportListJson;
    /**
     * Raw single-report response, written by the worker thread and read by onCreate only after
     * join returns.
     */
    public String reportJson;
    public ArrayList<ReportValue> reportValues;
    public TextView pt;
    public TextView patient_Name,age,referral_doctor,reg_id,report_date,report_ID,sample_ID,sample_date;
    public UserSession user;
    public BillInfo billinfo;
    public TextView close_dialog;
    public DatabaseHelper db;
    /**
     * Id taken from the launching intent's "report_id" extra; Bundle.getLong yields 0 when the key
     * is absent.
     */
    public Long labReportId;
    /**
     * Screen width in pixels, used to size the info dialog.
     */
    public int width;
    public LabReport labReport;
    public LinearLayout noRecords;
    public Bundle extras;
    public Context mcntx;
    public Toolbar toolbar;
    public ReportTest reportTest;
    public ReportValue reportValue;
    public ArrayList<ReportFormat> reportFormats;
    /**
     * Patient of the opened report. parseReportList replaces it once per list entry, so later
     * reads see the last entry's values.
     */
    public PatientInfo patient;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_patient_details);
        // Window.setStatusBarColor exists from API 21, hence the version guard around the status
        // bar styling.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the line above, so it is non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mcntx = this;
        width = getResources().getDisplayMetrics().widthPixels;


        // The session user and the stored labReport are read once, then the helper is closed.
        // user.token goes into each request this screen builds.
        db = new DatabaseHelper(mcntx);
        this.user = this.db.getDeveloper(1);
        labReport = db.getLabReport();
        db.closeDB();


        // The intent must carry extras: getExtras returns null otherwise, and the next line would
        // throw.
        extras = getIntent().getExtras();

        labReportId=extras.getLong("report_id");
        // The lists are created before any parsing or the background task touches them.
        reportValues = new ArrayList<ReportValue>();
        reportFormats = new ArrayList<ReportFormat>();
        reports = new ArrayList<LabReport>();
        dispReports = new ArrayList<LabReport>();



        // Looked up before LoadReportsTask starts, because its onPreExecute shows this bar.
        progressBar = (ProgressBar)findViewById(R.id.progresss);

        //fetch report
        String reportUrl = AppUtils.reportUrl+"?token="+user.token+"&labReportId="+labReportId;
        // Android refuses network access on the main thread, so the request runs on a worker
        // thread; onCreate waits for it, and the parse below reads its response.
        Thread reportFetch = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder sb = new StringBuilder();
                    String response;
                    try{
                        URL url = new URL(reportUrl);
                        //create the connection
                        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                        // getInputStream throws on an error HTTP status or a failed connection.
                        // That lands in the inner catch and leaves the response as an empty
                        // string.
                        InputStreamReader isw = new InputStreamReader(urlConnection.getInputStream());

                        // Reads in chunks of 1024 chars until read returns -1 at end of stream,
                        // appending only the chars actually read.
                        char[] buff = new char[1024];
                        int read;
                        while ((read = isw.read(buff)) != -1) {
                            sb.append(buff, 0, read);
                        }
                        response = sb.toString();

                    }catch(Exception r){
                        r.printStackTrace();
                        response = "";
                    }


                    // An empty string is non-null, so the parse below still runs; JSONObject
                    // throws on it, and the outer catch there absorbs the exception.
                    reportJson = response;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        reportFetch.start();
        try {
            // join makes the main thread wait, which guarantees reportJson is written before the
            // null check. An interrupt skips the wait, and reportJson may then still be null.
            reportFetch.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (reportJson != null) {
            try {

                // Any exception in this block abandons the rest of the parse, whether from a
                // missing key, a wrong type or a date Instant.parse rejects. Fields assigned
                // before the failure keep their values.
                JSONObject obj = new JSONObject(reportJson);
                // getInt requires the key, so a response without "code" throws here.
                int code = obj.getInt("code");

                if (code == 200) {
                    JSONArray reportValuesArr = obj.getJSONArray("reportValues");

                    for (int i = 0; i < reportValuesArr.length(); i++) {
                        JSONObject o = reportValuesArr.getJSONObject(i);
                        reportValue = new ReportValue();

                        // Values read and discarded still require their keys to exist with the
                        // right type. Removing such a line therefore loosens what the response
                        // must contain.
                        o.getInt("reportForId");
                        o.getInt("order");
                        reportValue.value = o.getString("value");
                        reportValue.index = o.getInt("index");
                        reportValue.highlight = o.getInt("highlight");

                        this.reportValues.add(reportValue);

                    }

                    //parsing labReportData
                    JSONObject patientObj = obj.getJSONObject("labReportData");

                    // patient has to be set here for LoadReportsTask, because fetchReportList
                    // reads patient.id to build the list URL.
                    patient = new PatientInfo();
                    JSONObject userDetailsObj = patientObj.getJSONObject("userDetailsId");
                    patient.id = userDetailsObj.getInt("id");
                    patient.fullName = userDetailsObj.getString("fullName");
                    patient.age = userDetailsObj.getString("age");
                    patient.sex = userDetailsObj.getString("sex");
                    patient.labUserId = userDetailsObj.getInt("labUserId");
                    patient.patientType = userDetailsObj.getString("patientType");
                    patient.contact = userDetailsObj.getString("contact");
                    patient.labPatientId = userDetailsObj.getString("labPatientId");

                    billinfo = new BillInfo();
                    JSONObject billObj = patientObj.getJSONObject("billId");
                    billObj.getInt("Id");
                    billinfo.advanceAmount = billObj.getInt("billAdvance");
                    billinfo.totalAmount = billObj.getInt("billTotalAmount");
                    billinfo.referral = billObj.getString("billReferal");
                    billObj.getInt("isComplete");

                    reportTest = new ReportTest();
                    JSONObject reportIdObj = patientObj.getJSONObject("reportID");
                    reportIdObj.getInt("testID");
                    reportTest.testName = reportIdObj.getString("testName");
                    reportIdObj.getInt("ageFlag");

                    // Replaces the labReport loaded from the database with the server copy. Its
                    // age is later parsed as an int for the toolbar subtitle.
                    labReport = new LabReport();
                    labReport.labReportId = patientObj.getLong("labReportId");
                    String reportId = labReportId + "";
                    labReport.reportFormatId = patientObj.getString("reportFormatId");
                    labReport.autoSampleId = patientObj.getString("autoSampleID");
                    labReport.manualSampleId = patientObj.getString("manualSampleID");
                    // Joda Instant.parse accepts an ISO-8601 string and throws
                    // IllegalArgumentException otherwise; the catch below takes that exception.
                    labReport.reportDate = org.joda.time.Instant.parse(patientObj.getString("reportDate"));
                    labReport.sampleDate = org.joda.time.Instant.parse(patientObj.getString("sampleDate"));
                    labReport.totalTests = patientObj.getString("totalTests");
                    labReport.completedTests = patientObj.getInt("completedTests");
                    labReport.isProfile = patientObj.getString("isProfile");
                    labReport.isSynced = patientObj.getInt("isSynced");
                    labReport.submissionId = patientObj.getString("submissionId");
                    labReport.labId = patientObj.getString("labId");
                    labReport.labReportIndex = patientObj.getString("labReportIndex");
                    labReport.isApproved = patientObj.getString("isApproved");
                    labReport.isSigned = patientObj.getInt("isSigned");
                    labReport.age = patientObj.getString("age");
                    labReport.labUserId = patientObj.getString("labUserId");
                    labReport.lastUpdated = patientObj.getString("lastUpdated");
                    patientObj.getString("reviewCounter");

                    //parsing reportFormat
                    JSONArray reportFormatArr = obj.getJSONArray("reportFormat");

                    // One ReportFormat is built per array element and appended in response order.
                    for (int i = 0; i < reportFormatArr.length(); i++) {
                        ReportFormat f = new ReportFormat();

                        JSONObject o = reportFormatArr.getJSONObject(i);
                        o.getInt("id");
                        // reportFormatforId may be JSON null; the check stops getInt throwing on
                        // it. Every other key read below must be present.
                        if(!o.isNull("reportFormatforId"))
                            o.getInt("reportFormatforId");

                        f.testName = o.getString("testName");
                        f.testUnit = o.getString("testUnit");
                        f.order = o.getInt("order");
                        f.fileInput = o.getInt("fileInput");
                        f.descriptionFlag = o.getInt("descriptionFlag");
                        f.defaultDescription = o.getString("defaultDescription");
                        o.getInt("smsFlag");
                        o.getInt("emailFlag");
                        f.styleFlag = o.getInt("styleFlag");
                        f.index = o.getInt("index");
                        f.lowerBoundMale = o.getString("lowerBoundMale");
                        f.upperBoundMale = o.getString("upperBoundMale");
                        f.lowerBoundFemale = o.getString("lowerBoundFemale");
                        f.upperBoundFemale = o.getString("upperBoundFemale");
                        f.otherMale = o.getString("otherMale");
                        f.otherFemale = o.getString("otherFemale");
                        f.otherFlag = o.getInt("otherFlag");
                        o.getInt("isImage");
                        f.isGraph = o.getInt("isGraph");
                        o.getString("graphId");
                        f.highlightFlag = o.getInt("highlightFlag");
                        o.getInt("underlineFlag");
                        f.optionalField = o.getInt("optionalField");
                        f.listField = o.getInt("listField");
                        o.getInt("ageRangeFlag");
                        o.getInt("isInterpretation");
                        f.isDisable = o.getInt("isDisable");
                        o.getString("lastUpdated");

                        reportFormats.add(f);

                    }


                } else {
                    // Only code 200 is accepted here, whereas parseReportList accepts any non-null
                    // code.
                    Toast.makeText(getApplicationContext(), "Something went Wrong please try again", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Started after the parse so patient.id is available. If the parse failed, patient is null
        // and fetchReportList's outer catch absorbs the resulting exception. reportListJson then
        // stays null, and the task ends with loadStatus 2.
        new LoadReportsTask().execute();

        // Wrapped so that a null patient or a non-numeric age leaves the header partly filled
        // instead of stopping onCreate.
        try
        {
            LinearLayout mainList = (LinearLayout)findViewById(R.id.patientDetails);


            getSupportActionBar().setTitle(patient.fullName);

            pt = (TextView) findViewById(R.id.page);
            // labReport.age must be an integer string. For example, "34" goes through
            // AppUtils.formatAge and is joined with the sex as "formatted / sex".
            pt.setText(AppUtils.formatAge(Integer.parseInt(labReport.age))+" / "+patient.sex);

            ((TextView) findViewById(R.id.pmobile)).setText(patient.contact);

        }catch (Exception e){}
        noRecords=(LinearLayout)findViewById(R.id.noRecords_pd);
        list3=(ListView)findViewById(R.id.list3);
        // Click positions index dispReports, which matches adapter order because the adapter was
        // filled from it entry by entry.
        list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // This task starts for every tapped row, separator rows included, because it runs
                // before the separator check.
                new LabReportFetchTask(dispReports.get(position).labReportId,user.token).execute();
                // Separator rows carry separatorFlag 1 and do nothing further when tapped.
                if (dispReports.get(position).separatorFlag != 1){
                    String patientName;
                    int[] reportId = new int[1];
                    String[] reportName = new String[1];
                    Intent intent;

                    // Online, any report can be opened. Offline, only reports already stored in
                    // the local database can; otherwise a toast is shown and nothing opens.
                    if (AppUtils.isOnline(getApplicationContext())) {

                        // The long id passes through its string form into an int, so an id beyond
                        // the int range makes parseInt throw NumberFormatException.
                        reportId[0] = Integer.parseInt(String.valueOf(dispReports.get(position).labReportId));
                        reportName[0] = dispReports.get(position).testName;
                        patientName = dispReports.get(position).patientName;

                        intent = new Intent(view.getContext(), SlidingReportView.class);

                        // SlidingReportView receives one-element arrays holding this single
                        // report's id and test name.
                        intent.putExtra("Array_Report_ID", reportId);
                        intent.putExtra("Array_Report_Name", reportName);

                    } else {


                        if (db.labReportExists(dispReports.get(position).labReportId)) {
                            reportId[0] = Integer.parseInt(String.valueOf(dispReports.get(position).labReportId));
                            reportName[0] = dispReports.get(position).testName;
                            patientName = dispReports.get(position).patientName;

                            intent = new Intent(view.getContext(), SlidingReportView.class);

                            intent.putExtra("Array_Report_ID", reportId);
                            intent.putExtra("Array_Report_Name", reportName);
                        } else {
                            Toast.makeText(getApplicationContext(), "This Report is not available to view offline.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }

                    intent.putExtra("Name", patientName);
                    startActivity(intent);
                    // finish removes this screen from the back stack, so leaving the report view
                    // does not return here.
                    finish();
                }




            }
        });







    }


    /**
     * Shown by onPreExecute and hidden at the end of onPostExecute.
     */
    public ProgressBar progressBar;
    /**
     * Outcome of the background load. 0 shows no toast, 1 shows the offline no-reports toast and 2
     * shows the connection toast.
     */
    public int loadStatus = 0;




    /**
     * Loads the patient's report list. doInBackground does the network request and parsing on a
     * worker thread, and onPostExecute builds the rows on the UI thread.
     */
    public class LoadReportsTask extends AsyncTask<Void, Void, Void> {


        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);



        }

        @Override
        public Void doInBackground(Void... arg0) {


            try {
                // Offline with a null reports list sets status 1. onCreate always assigns reports
                // a list, so other offline runs fall through to the sort with the list's current
                // contents and no list response.
                if (!AppUtils.isOnline(getApplicationContext())) {
                    if ( reports == null ) {
                        loadStatus = 1;
                        return null;
                    }
                }

                else {
                    // fetchReportList blocks this worker thread for the whole request.
                    fetchReportList(PatientDetailsActivity.this, user.token);
                    // Null means fetchReportList failed before assigning any response. An
                    // empty-string response passes this check; parseReportList's JSONObject then
                    // throws JSONException, which it catches itself, leaving reports empty.
                    if ( reportListJson==null ) {
                        loadStatus = 2;
                        return null;
                    }
                    parseReportList(PatientDetailsActivity.this);
                }

                // Collections.sort uses LabReport's own ordering, and the grouping in
                // onPostExecute walks the reports in that order.
                Collections.sort(reports);

            }
            catch(Exception e) {
                // Other failures end here as status 2, for example a date rejected by
                // Instant.parse that escapes parseReportList's JSONException catch. Reports added
                // before the failure stay in the list.
                loadStatus=2;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            // Sorted again on the UI thread. listItems and filteredArr below are the same list
            // object as reports, not copies.
            Collections.sort(reports);
            List<LabReport> listItems = reports;


            // Cleared so a rebuild does not append to rows from an earlier run.
            dispReports.clear();
            try{
                // The no-records view replaces the list when there is no list response (offline or
                // a failed fetch) or the list is empty.
                if ( reportListJson == null || listItems.size() == 0 ) {
                    list3.setVisibility(View.INVISIBLE);
                    noRecords.setVisibility(View.VISIBLE);
                }
                else {
                    noRecords.setVisibility(View.GONE);
                    list3.setVisibility(View.VISIBLE);
                    // The first report seeds the previous-date value, so it cannot trigger the day
                    // separator in the last branch against itself.
                    org.joda.time.LocalDateTime reportListDate = new org.joda.time.LocalDateTime(listItems.get(0).reportDate);
                    org.ocpsoft.prettytime.PrettyTime dateF = new org.ocpsoft.prettytime.PrettyTime();
                    dateF.format(reportListDate.toDate(TimeZone.getTimeZone("IST")));

                    // These two flags make category 1 and the final else branch each add their
                    // leading separator only once per build.
                    boolean foundYesterday = true;
                    boolean foundPastWeek = true;
                    List<LabReport> filteredArr = listItems;
                    // Day difference of the previous category-2 report. Because it starts at 0,
                    // the first category-2 report gets a separator whenever its difference is
                    // non-zero.
                    int maxInterval = 0;


                    // Insert separator rows ahead of the reports that start a new date group
                    for (int i = 0; i < filteredArr.size(); i++) {


                        org.joda.time.LocalDateTime dateJJ = new org.joda.time.LocalDateTime(filteredArr.get(i).reportDate);
                        org.ocpsoft.prettytime.PrettyTime dateL = new org.ocpsoft.prettytime.PrettyTime();
                        dateL.format(dateJJ.toDate(TimeZone.getTimeZone("IST")));
                        org.joda.time.LocalDateTime currDate = dateJJ;


                        // AppUtils.classifyDate places each report date in category 1, category 2
                        // or some other value. Each category has its own rule for inserting
                        // separators before the report row.
                        if (AppUtils.classifyDate(currDate) == 1) {
                            if (foundYesterday) {
                                // Adds the reports entry itself rather than a new LabReport, so
                                // separatorFlag is set on the object held in reports.
                                dispReports.add(listItems.get(i));
                                dispReports.get(dispReports.size() - 1).separatorFlag = 1;
                                foundYesterday = false;
                            }
                        } else if (AppUtils.classifyDate(currDate) == 2) {
                            org.joda.time.LocalDateTime toDate = new org.joda.time.LocalDateTime();
                            org.joda.time.LocalDateTime fromDate = currDate;

                            // Interval is the absolute difference in day of year between now and
                            // the report. For example, reports 3, 3 and 5 days back give 3, 3, 5,
                            // so separators go before the first and the third only.
                            int interval = Math.abs(toDate.getDayOfYear() - fromDate.getDayOfYear());

                            if (interval != maxInterval) {
                                LabReport item = new LabReport(filteredArr.get(i));
                                dispReports.add(item);
                                dispReports.get(dispReports.size() - 1).separatorFlag = 1;
                            }
                            maxInterval = interval;

                        } else {
                            // The first report in this branch gets a leading separator, and every
                            // report in this branch gets one more whenever its calendar day
                            // differs from the previous report's.
                            if (foundPastWeek) {
                                LabReport item = new LabReport(filteredArr.get(i));
                                dispReports.add(item);
                                dispReports.get(dispReports.size() - 1).separatorFlag = 1;
                                foundPastWeek = false;
                            }
                            // A further separator is added whenever the calendar day differs between
                            // this report and the previous one.
                            if (!reportListDate.toLocalDate().equals(currDate.toLocalDate())) {
                                LabReport item = new LabReport(filteredArr.get(i));
                                dispReports.add(item);
                                dispReports.get(dispReports.size() - 1).separatorFlag = 1;
                            }
                        }


                        // Every report, whatever its category, is added once as a new LabReport
                        // after any separators for it.
                        LabReport item = new LabReport(filteredArr.get(i));
                        dispReports.add(item);

                        // Tracks the previous report for the day comparison above.
                        reportListDate = currDate;

                    }
                    // A fresh adapter for each build. Entries are added in dispReports order, and
                    // each separator entry also records its position in sectionHeader.
                    adapter = new ListAdapter();

                    for (int x = 0; x < dispReports.size(); x++) {
                        if (dispReports.get(x).separatorFlag == 1){
                            LabReport lab_report =  dispReports.get(x);
                            adapter.addSeparatorItem(lab_report);
                        }else {
                            LabReport lab_report =  dispReports.get(x);
                            adapter.addItem(lab_report);
                        }

                    }


                }



            }
            catch(Exception e){
                // Logs any exception from the build; the adapter set below is whatever the field
                // holds at that point.
                AppUtils.logError(e);
                e.printStackTrace();
            }
            // The no-records branch builds no adapter, so the field's previous value is set: null
            // on the first load.
            list3.setAdapter(adapter);

            // Chooses the toast from the status left by doInBackground; status 0 shows none.
            if(loadStatus==1 ) {
                Toast.makeText(PatientDetailsActivity.this, "You have no reports to view offline", Toast.LENGTH_SHORT).show();
            }
            else if(loadStatus==2 ) {
                Toast.makeText(PatientDetailsActivity.this, "Connection problem ", Toast.LENGTH_SHORT).show();
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the list request synchronously on the calling thread, so it belongs on a worker thread.
     * The URL reads activity.user.token and activity.patient.id, so both must be set first.
     */
    public static void fetchReportList(PatientDetailsActivity activity, String token) {


        try {
            String listUrl = AppUtils.reportListUrl+"?token="+activity.user.token+"&id="+activity.patient.id;

            StringBuilder sb = new StringBuilder();
            String response;
            try{
                URL url = new URL(listUrl);
                //create the connection
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                // As with the single-report fetch, an error status or a failed connection makes
                // getInputStream throw, and the response becomes an empty string.
                InputStreamReader isw = new InputStreamReader(urlConnection.getInputStream());

                char[] buff = new char[1024];
                int read;
                while ((read = isw.read(buff)) != -1) {
                    sb.append(buff, 0, read);
                }
                response = sb.toString();

            }catch(Exception r){
                r.printStackTrace();
                response = "";
            }



            // Assigned only if the URL could be built. An exception while building it leaves
            // reportListJson unchanged.
            activity.reportListJson = response;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds reports from the entries of reportListJson and, along the way, sets
     * activity.patient and activity.billinfo from those entries.
     */
    public static void parseReportList(PatientDetailsActivity activity) {

        // Cleared first so repeated loads do not duplicate entries. After a parse failure the list
        // holds only the entries added before it.
        activity.reports.clear();

        try {
            JSONObject obj = new JSONObject(activity.reportListJson);

            // Any non-null "code" is accepted without checking its value; a missing or null code
            // shows the toast.
            if ( !obj.isNull("code") ) {
                JSONArray labReportListArr = obj.getJSONArray("labReportList");

                for (int i = 0 ; i < labReportListArr.length() ; i++ ) {
                    LabReport item = new LabReport();
                    JSONObject o = labReportListArr.getJSONObject(i);
                    JSONObject reportIdObj = o.getJSONObject("reportID");
                    item.testName = reportIdObj.getString("testName");
                    // Only the fields used by the list rows and the info dialog are copied onto
                    // each item.
                    item.labReportId = o.getLong("labReportId");
                    item.reportDate = org.joda.time.Instant.parse(o.getString("reportDate"));
                    item.sampleDate = org.joda.time.Instant.parse(o.getString("sampleDate"));
                    item.completedTests = o.getInt("completedTests");
                    item.labReportIndex = o.getString("labReportIndex");
                    item.autoSampleId = o.getString("autoSampleID");
                    item.age = o.getString("age");

                    //parsing patient info
                    JSONObject userDetailsObj = o.getJSONObject("userDetailsId");
                    // This is replaced on every entry, so after the loop patient and billinfo hold
                    // the last entry's data. Every entry is this patient's, so the info dialog
                    // reads sex and registration id from these fields; the referral is kept on each
                    // report, as it comes from that report's bill.
                    activity.patient = new PatientInfo();
                    activity.patient.id = userDetailsObj.getInt("id");
                    activity.patient.fullName = userDetailsObj.getString("fullName");
                    activity.patient.age = userDetailsObj.getString("age");
                    activity.patient.sex = userDetailsObj.getString("sex");
                    activity.patient.labUserId = userDetailsObj.getInt("labUserId");
                    activity.patient.patientType = userDetailsObj.getString("patientType");
                    activity.patient.contact = userDetailsObj.getString("contact");
                    activity.patient.labPatientId = userDetailsObj.getString("labPatientId");

                    // The per-item patientName is what the report row and the dialog display.
                    item.patientName = userDetailsObj.getString("fullName");

                    //parsing bill Info
                    activity.billinfo = new BillInfo();
                    JSONObject billObj = o.getJSONObject("billId");
                    billObj.getInt("Id");
                    activity.billinfo.advanceAmount = billObj.getInt("billAdvance");
                    activity.billinfo.totalAmount = billObj.getInt("billTotalAmount");
                    activity.billinfo.referral = billObj.getString("billReferal");
                    // The referral is copied onto each report, so the dialog shows the bill of
                    // that particular report.
                    item.referral = activity.billinfo.referral;
                    billObj.getInt("isComplete");

                    activity.reports.add(item);
                }

            }
            else {
                Toast.makeText(activity.getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // Only JSONException is caught here. An IllegalArgumentException from Instant.parse
            // propagates to doInBackground.
            e.printStackTrace();
        }

    }


    /**
     * Feeds list3 with two kinds of row, report rows and separator rows, told apart by the
     * positions recorded in sectionHeader.
     */
    public class ListAdapter extends BaseAdapter {
        public ArrayList<LabReport> items = new ArrayList<>();
        /**
         * Positions of separator entries in items; the TreeSet keeps each position only once.
         */
        public TreeSet<Integer> sectionHeader = new TreeSet();
        public LayoutInflater mInflater;

        public ListAdapter() {

            // mcntx is set in onCreate, so the adapter can only be created after that.
            mInflater = (LayoutInflater) mcntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions.
            return position;
        }

        public void addItem(final LabReport item) {
            items.add(item);
            notifyDataSetChanged();
        }

        /**
         * Records the new entry's index, items.size() minus one. For example, the third entry
         * added is recorded as position 2.
         */
        public void addSeparatorItem(final LabReport item) {
            items.add(item);
            sectionHeader.add(items.size() - 1);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 for separator positions and 0 for reports, matching the count of 2 below.
            // ListView then recycles a row only into a position of the same kind.
            return sectionHeader.contains(position) ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false tells ListView that some rows may be disabled, so it consults
            // isEnabled per position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        /**
         * Inflates or reuses a row of the right kind, then fills it. Report rows get the name,
         * test, completion marker and info dialog; separator rows get a relative-day title.
         */
        @Override
        public View getView(final int position, View row1, ViewGroup parent) {
            final ViewHolder viewHolderObject;
            // sectionHeader decides the layout here, while separatorFlag below decides the
            // content. Both come from the same flag in onPostExecute and must stay in agreement,
            // because a report filled into a separator layout would find nameView1 null.
            boolean isSeparator = sectionHeader.contains(position);
            final LabReport item = items.get( position );


            if ( row1==null ) {
                viewHolderObject = new ViewHolder();

                if (isSeparator) {
                    if (isSeparator){

                        row1 = mInflater.inflate(R.layout.report_list_separator, parent, false);
                        viewHolderObject.reportName = (TextView) row1.findViewById(R.id.tvSeparator);

                    }
                } else {
                    row1 = mInflater.inflate(R.layout.list_layout, parent, false);
                    viewHolderObject.nameView1 = (TextView) row1.findViewById(R.id.patientNameReportList);
                    viewHolderObject.reportName = (TextView) row1.findViewById(R.id.reportListReportName);
                    viewHolderObject.isComplete = (TextView) row1.findViewById(R.id.isCompleteStatus);
                    viewHolderObject.info = (ImageView) row1.findViewById(R.id.imageView);
                }

                // The ViewHolder is cached on the row so a recycled row skips the findViewById
                // calls.
                row1.setTag(viewHolderObject);
            } else {
                viewHolderObject = (ViewHolder) row1.getTag();
            }
            new org.joda.time.LocalDateTime(item.reportDate);

            if ( item.separatorFlag == 0 ) {
                viewHolderObject.nameView1.setText(item.patientName.trim());

                viewHolderObject.reportName.setText(item.testName.trim());

                // The completion marker shows only when completedTests is 0.
                if (item.completedTests==0) {
                    viewHolderObject.isComplete.setVisibility(TextView.VISIBLE);
                }
                else {
                    viewHolderObject.isComplete.setVisibility(TextView.GONE);
                }
                // A new listener is set on every bind, so it always refers to the item now at this
                // position.
                viewHolderObject.info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(PatientDetailsActivity.this);
                        WindowManager.LayoutParams layoutParams = RequestBuilder.setUpDialog(dialog, Window.FEATURE_NO_TITLE,R.layout.report_info_dialog);

                        RequestBuilder.copyWindowAttributes(dialog, layoutParams);

                        // The dialog is 95% of the screen width; a 1080-pixel screen gives 1026.
                        layoutParams.width = (int) (width * 0.95);
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialog.getWindow().setAttributes(layoutParams);

                        dialog.setTitle("Report Details");

                        patient_Name = (TextView) dialog.findViewById(R.id.tvPatientName);
                        patient_Name.setText(item.patientName);

                        age = (TextView) dialog.findViewById(R.id.tvPAge);
                        // If item.age is not an integer, the raw age string is shown instead of
                        // the formatted one. The sex comes from the activity's shared patient
                        // field.
                        try {
                            RequestBuilder.appendAndSetText(new StringBuilder().append(AppUtils.formatAge(Integer.parseInt(item.age))).append(" / "), patient.sex,age);
                        } catch (NumberFormatException e) {
                            RequestBuilder.appendAndSetText(new StringBuilder().append(item.age).append(" / "), patient.sex,age);
                        }

                        referral_doctor = (TextView) dialog.findViewById(R.id.tvReferringDoctor);
                        referral_doctor.setText(item.referral);

                        reg_id = (TextView) dialog.findViewById(R.id.tvRegId);
                        // The registration id is the shared patient's labUserId, not a per-report
                        // value.
                        reg_id.setText(RequestBuilder.newBuilder("").append(patient.labUserId).toString());

                        report_date = (TextView) dialog.findViewById(R.id.tvReportDate);
                        // The pattern gives a two-digit day, short month name, four-digit year and
                        // 12-hour time with an AM/PM marker.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                        org.joda.time.LocalDateTime dateT = null;
                        try {
                            dateT = new org.joda.time.LocalDateTime(item.reportDate);
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }

                        report_date.setText(sdf.format(dateT.toDate(TimeZone.getTimeZone("IST"))).toString());

                        report_ID = (TextView) dialog.findViewById(R.id.tvReportID);
                        RequestBuilder.appendAndSetText(RequestBuilder.newBuilder(""),item.labReportIndex,report_ID);

                        sample_date = (TextView) dialog.findViewById(R.id.tvSampleDate);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                        org.joda.time.LocalDateTime sampDate = null;
                        try{
                            sampDate = new org.joda.time.LocalDateTime(item.sampleDate);

                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        sample_date.setText(sdf1.format(sampDate.toDate(TimeZone.getTimeZone("IST"))).toString());

                        sample_ID = (TextView) dialog.findViewById(R.id.tvSampleId);
                        sample_ID.setText(RequestBuilder.newBuilder("").append(item.autoSampleId).toString());


                        // Cancelable, so the back key also dismisses the dialog.
                        dialog.setCancelable(true);

                        dialog.show();
                        // The close button is looked up after show and dismisses this dialog
                        // instance.
                        close_dialog = (TextView) dialog.findViewById(R.id.btnDiaClose);
                        close_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
            else{
                // Separator title: a date after the start of today reads Today. A date at or
                // before the start of yesterday shows the full days until now plus one. Anything
                // in between reads Yesterday.
                org.joda.time.base.AbstractInstant today= new org.joda.time.DateTime().withTimeAtStartOfDay();
                org.joda.time.base.AbstractInstant yesterday = new org.joda.time.DateTime().withTimeAtStartOfDay().minusDays(1);
                if(today.compareTo(item.reportDate)<0)
                    viewHolderObject.reportName.setText("Today");
                else if(yesterday.compareTo(item.reportDate)>=0){
                    org.joda.time.DateTime to = new org.joda.time.DateTime();
                    // For example, a report three days back at noon, viewed at 10:00, is 2 full
                    // days old by daysBetween and is shown as "3 days ago".
                    long days = org.joda.time.Days.daysBetween(item.reportDate, to).getDays();
                    viewHolderObject.reportName.setText((days+1)+ " days ago");
                }
                else
                    viewHolderObject.reportName.setText("Yesterday");
            }

            return row1;
        }


    }

    /**
     * Holds the looked-up views of one row. Separator rows fill only reportName, leaving the other
     * fields null.
     */
    public static class ViewHolder {
        public TextView nameView1;
        public ImageView info;
        // Holds the report name on report rows and the separator title on separator rows
        public TextView reportName;

        public TextView isComplete;

    }





}
