/*
 * Shows a searchable patient list and, for a chosen patient, that patient's lab reports grouped
 * under relative-date headers. Typing more than two characters starts PatientSearchTask, which
 * fetches matching patients over HTTPS and shows them in the RecyclerView through
 * PatientListAdapter. ReportLoadTask calls fetchReportJson and parseReports. These pass results
 * through the activity's reportJson, reports, reportBills and patientDetails fields. Its
 * onPostExecute then builds displayedReports with header rows for ReportListAdapter. Tapping a
 * report row opens SlidingReportView, online or from the local database, and a row's info icon
 * opens a details dialog.
 */
package com.cyvitia.DrawerOptionActivities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.R;
import com.cyvitia.SlidingReportView;

import app.ui.LabReportFetchTask;
import app.ui.BillInfo;
import app.ui.LabReport;
import app.ui.PatientInfo;
import app.ui.UserSession;
import app.db.DatabaseHelper;
import app.ui.handlers.HistoryLoadingListener;
import app.util.AppUtils;
import app.util.DashboardNavigation;
import app.util.DateFormatter;

import org.joda.time.Instant;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity 
{

    /**
     * Set to the activity itself in onCreate. ReportListAdapter's constructor and the details
     * dialog both read it, so neither may be created before onCreate has run.
     */
    public Context context;
    public EditText searchBox;
    public LinearLayout noRecordsLayout;
    public LinearLayout searchingLayout;
    /**
     * All reports parsed for the selected patient. parseReports clears and refills it, and
     * ReportLoadTask sorts it before building the display list.
     */
    public List<LabReport> reports;
    /**
     * Sorted reports interleaved with header copies whose rowType is 1. Item clicks index into
     * this list, so it must match the adapter's rows position for position.
     */
    public List<LabReport> displayedReports;
    public ListView reportList;
    public ReportListAdapter reportAdapter;
    /**
     * Raw body from the last fetchReportJson call. It is an empty string after any connection or
     * read failure.
     */
    public String reportJson;
    public ProgressBar progressBar;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public LinearLayout navLayout;
    public ActionBarDrawerToggle drawerToggle;
    public LinearLayout dataLayout;
    public RecyclerView patientRecycler;
    public LinearLayoutManager patientLayoutManager;
    public RecyclerView.Adapter patientAdapter;
    public TextView searchByNameView;
    public TextView searchByMobileView;
    public LinearLayout noRecordsPatientLayout;
    public LinearLayout patientListLayout;
    public boolean isTablet;
    public ImageView clearButton;
    public BillInfo billDetails;
    /**
     * Bill of each parsed report keyed by reportId, so the dialog shows the referral of the tapped
     * report. A repeated id keeps the bill parsed later.
     */
    public java.util.Map<Long, BillInfo> reportBills = new java.util.HashMap<Long, BillInfo>();
    /**
     * Overwritten for each parsed entry, so after parsing it holds the patient of the last entry.
     */
    public PatientInfo patientDetails;
    public List<PatientInfo> patients;
    public UserSession session;
    public DateFormatter dateFormatter;
    public DatabaseHelper dbHelper;
    /**
     * Outcome of ReportLoadTask: 0 shows no toast, 1 means offline with no reports, 2 means a
     * fetch or parse failure. onPostExecute picks its toast from this value.
     */
    public int loadStatus = 0;
    /**
     * Starts at 0 and becomes 0 after the name tab is tapped and 1 after the mobile tab.
     * PatientSearchTask sends type=1 for 0 and type=0 for 1.
     */
    public int searchType;
    /**
     * Screen width in pixels, read once in onCreate. The details dialog is sized from it.
     */
    public int screenWidth;
    public TextView dialogPatientName;
    public TextView dialogPatientAge;
    public TextView dialogReferringDoctor;
    public TextView dialogRegId;
    public TextView dialogReportDate;
    public TextView dialogReportId;
    public TextView dialogSampleDate;
    public TextView dialogSampleId;
    public TextView dialogCloseButton;

    /**
     * Runs on ReportLoadTask's background thread. It builds the reports URL from the token and the
     * id of the patient at position reportIndex in patients. It then reads the whole HTTPS
     * response and stores it in activity.reportJson for parseReports to read.
     */
    public static void fetchReportJson(HistoryActivity activity,String token,int reportIndex)
    {
        if (activity == null) {
            // Throwing null raises a NullPointerException at once.
            throw null;
        }
        try
        {
            // An out-of-range reportIndex throws here, and the outer catch logs it, leaving
            // reportJson as it was.
            String url = AppUtils.patientReportsUrl+ "?token="+token+"&id="+activity.patients.get(reportIndex).id;
            StringBuilder stringBuilder= new StringBuilder();
            String response;
            try
            {
                URL urlDirector = new URL(url);
                HttpsURLConnection connection = (HttpsURLConnection)urlDirector.openConnection();
                InputStreamReader streamReader = new InputStreamReader(connection.getInputStream());
                // Reads in 1024-char chunks until read returns -1. Each chunk appends only the i
                // characters actually read.
                char[] arrayOfChar = new char[1024];
                while (true)
                {
                    int i = streamReader.read(arrayOfChar);
                    if (i == -1) {
                        break;
                    }
                    stringBuilder.append(arrayOfChar, 0, i);
                }
                response = stringBuilder.toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any failure to connect or read yields an empty body, which parseReports treats
                // as no reports.
                response = "";
            }
            activity.reportJson = response;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Wires the drawer, status bar, orientation and views, then installs the search, tab and
     * report-click listeners. No data is loaded here; both lists stay empty until a search and a
     * patient selection run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        View dashboardLayout = getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(dashboardLayout);
        new DashboardNavigation(this).setupNavigation(drawerLayout);
        
        // Colouring the status bar needs API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
    
        this.context = this;
        dbHelper = new DatabaseHelper(this);
        session = new UserSession();
        // The stored session with key 1 replaces the fresh UserSession. Its token is sent with
        // every request in this activity.
        session = dbHelper.getDeveloper(1);
        dateFormatter = new DateFormatter();
        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);
        // Tablets are locked to landscape and every other device to portrait.
        if (isTablet == true) 
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        dataLayout = findViewById(R.id.dataLayout);
        noRecordsPatientLayout = findViewById(R.id.noRecords);
        patientListLayout = findViewById(R.id.recyclerPateintnumber);
        reportList = (ListView) findViewById(R.id.list2);
        // Uses the same view id as noRecordsPatientLayout, so both fields refer to one view.
        noRecordsLayout = findViewById(R.id.noRecords);
        searchingLayout = findViewById(R.id.searching);
        progressBar = findViewById(R.id.progressbar_loading);
        searchBox = findViewById(R.id.autoCompleteTextView);
        clearButton = findViewById(R.id.imgViewClear);
        // Clearing the text fires the watcher's empty-text branch, which also resets the patient
        // list.
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchBox.setText("");
            }
        });

        screenWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
        searchBox.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text empties the shared patients list and shows the data area instead of
                // the patient list. One or two characters change nothing.
                if (searchBox.getText().toString().length() == 0) {
                    patients.clear();
                    patientAdapter = new PatientListAdapter((ArrayList<PatientInfo>) patients);
                    patientAdapter.notifyDataSetChanged();
                    patientRecycler.setAdapter(patientAdapter);
                    dataLayout.setVisibility(View.VISIBLE);
                    noRecordsPatientLayout.setVisibility(View.GONE);
                    patientListLayout.setVisibility(View.GONE);
                } else if (s.length() > 2) {
                    patientListLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                    noRecordsPatientLayout.setVisibility(View.GONE);
                    if (s.toString().contains("")) {
                        String name = s.toString();
                        // Percent-encodes the query, because PatientSearchTask puts it directly
                        // into the URL path. For example, a space becomes %20.
                        name = android.net.Uri.encode(name);
                        PatientSearchTask employeeLoadTask = new PatientSearchTask(name);
                        employeeLoadTask.execute();

                    } else {
                        PatientSearchTask employeeLoadTask = new PatientSearchTask(s.toString());
                        employeeLoadTask.execute();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        searchingLayout.setVisibility(View.VISIBLE);

        searchByNameView = findViewById(R.id.tvSearchPatientName);
        searchByMobileView = findViewById(R.id.tvSearchMobNo);
        searchByNameView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing the box first resets the patient list through the text watcher, and
                // only then does the keyboard type change.
                searchBox.setText("");
                searchBox.setInputType(InputType.TYPE_CLASS_TEXT);
                searchByNameView.setTextColor(getResources().getColor(R.color.White));
                searchByMobileView.setTextColor(getResources().getColor(R.color.blue_900));
                searchBox.setHint("Enter Patient Name");
                searchType = 0;
            }
    
        });

        searchByMobileView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchBox.setText("");
                // Switches to a numeric keyboard and drops focus.
                searchBox.setInputType(InputType.TYPE_CLASS_NUMBER);
                searchByMobileView.setTextColor(getResources().getColor(R.color.White));
                searchByNameView.setTextColor(getResources().getColor(R.color.blue_900));
                searchBox.setHint("Enter Mobile Number");
                searchType = 1;
                searchBox.clearFocus();
            }
        });

        // These lists are created before the user can type, so the watcher and the item click
        // listener always find them non-null.
        reports = new ArrayList();
        displayedReports = new ArrayList();
        patients = new ArrayList<>();
        patientRecycler = findViewById(R.id.recyclePatientNo);
        patientLayoutManager = new LinearLayoutManager(context);
        patientLayoutManager.setOrientation(RecyclerView.VERTICAL);
        patientRecycler.setLayoutManager(patientLayoutManager);

        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // A fetch task starts for every tapped row, header rows included, before the
                    // row type is checked.
                    LabReportFetchTask main = new LabReportFetchTask(displayedReports.get(i).reportId, session.token);
                    main.execute();

                    // Header rows, with rowType 1, open nothing.
                    if (displayedReports.get(i).rowType == 1) {
                        
                    } else {
                        Intent intent = null;
                        // When offline, a report opens only if the local database already holds
                        // it. Otherwise a toast is shown and the method returns without starting
                        // anything.
                        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (dbHelper.hasReport(displayedReports.get(i).reportId)== true)
                            {
                            int[] reportIds = new int[1];
                            String[] patientName = new String[1];
                            // The long id passes through a string into an int. An id beyond int
                            // range throws NumberFormatException, which the outer catch logs, so
                            // no activity starts.
                            reportIds[0] = Integer.parseInt(String.valueOf(displayedReports.get(i).reportId));
                            // The one-element name array carries the test name. The patient's name
                            // travels separately under the Name extra.
                            patientName[0] = displayedReports.get(i).testName;
                            String Name = displayedReports.get(i).patientName;
                            intent = new Intent(view.getContext(), SlidingReportView.class);
                            intent.putExtra("Array_Report_ID", reportIds);
                            intent.putExtra("Array_Report_Name", patientName);
                            intent.putExtra("Name", Name);
                            intent.putExtra("designation", displayedReports.get(i).designation);
                            } else {
                                Toast.makeText(getApplicationContext(), "This Report is not available to view offline.", Toast.LENGTH_SHORT).show();
                                return;
                            }

                        } else {
                            // Online, the same single-report extras are built without checking the
                            // local database.
                            int[] reportIds = new int[1];
                            String[] patientName = new String[1];
                            reportIds[0] = Integer.parseInt(String.valueOf(displayedReports.get(i).reportId));
                            patientName[0] = displayedReports.get(i).testName;
                            String Name = displayedReports.get(i).patientName;
                            intent = new Intent(view.getContext(), SlidingReportView.class);
                            intent.putExtra("Array_Report_ID", reportIds);
                            intent.putExtra("Array_Report_Name", patientName);
                            intent.putExtra("Name", Name);
                            intent.putExtra("designation", displayedReports.get(i).designation);
                        }
                        // Reached only after one of the branches above has built the intent.
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer icon with the drawer's restored open or closed state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Caches a row's child views in the view tag. Separator rows set only reportName, while data
     * rows set all four fields.
     */
    public static class ReportRowHolder {
        public TextView patientName;
        public TextView reportName;
        public TextView completeStatus;
        public ImageView statusIcon;
    }

    /**
     * Loads and groups one patient's reports. id is the position of that patient in patients and
     * is passed on to fetchReportJson as reportIndex.
     */
    public class ReportLoadTask extends AsyncTask<Void, Void, Void> {
        public int id;

        public ReportLoadTask(int id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            // Resets loadStatus so that a previous run's failure toast is not shown again.
            progressBar.setVisibility(View.VISIBLE);
            patientListLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            loadStatus = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Offline, nothing is fetched and the current reports stay. loadStatus 1 is set
                // only when reports is null.
                if (AppUtils.isNetworkAvailable(getApplicationContext()) == false) {
                    if (reports == null) {
                        loadStatus = 1;
                        return null;
                    }
                } else {
                    HistoryActivity.fetchReportJson(HistoryActivity.this, session.token, id);
                    // After a failed fetch, reportJson is empty rather than null. parseReports
                    // then leaves reports empty, and onPostExecute shows the searching layout.
                    if (reportJson == null) {
                        loadStatus = 2;
                        return null;
                    }
                    parseReports(HistoryActivity.this);
                }
                Collections.sort(reports);
            } catch (Exception e) {
                // Any exception here, including a JSON error, is reported as a connection problem.
                loadStatus = 2;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Sorted again on the UI thread by LabReport's natural order. The header walk compares
            // each report only with the one before it, so this order decides where the headers
            // fall.
            Collections.sort(reports);
            List<LabReport> reports = HistoryActivity.this.reports;
            // Cleared before rebuilding so that rows from a previous patient do not remain.
            displayedReports.clear();
            try {
                // With no reports, the list is hidden and the searching layout is shown.
                // reportAdapter keeps its earlier value and is set on the list again below.
                if (reportJson == null || reports.size() == 0) {
                    reportList.setVisibility(View.INVISIBLE);
                    searchingLayout.setVisibility(View.VISIBLE);
                } else {
                    searchingLayout.setVisibility(View.GONE);
                    reportList.setVisibility(View.VISIBLE);
                    // The reference starts at the first report, so the first day comparison sees
                    // equal days.
                    org.joda.time.LocalDateTime referenceDate = new org.joda.time.LocalDateTime(reports.get(0).reportDate);
                    new org.ocpsoft.prettytime.PrettyTime().format(referenceDate.toDate(TimeZone.getTimeZone("IST")));
                    int n = 0;
                    boolean b = true;
                    boolean c = true;
                    int prevNumber = 0;
                    int currentDateNumber;
                    // Walks the sorted reports once and inserts header rows (rowType 1) into
                    // displayedReports. Category 1 gets a single header before its first report.
                    // Category 2 gets a header whenever the absolute day distance from now
                    // changes. Any other category gets one header on its first report, plus
                    // another whenever the calendar day differs from the previous report's.
                    while (n < reports.size()) {

                        org.joda.time.LocalDateTime currentDate = new org.joda.time.LocalDateTime(reports.get(n).reportDate);
                        new org.ocpsoft.prettytime.PrettyTime().format(currentDate.toDate(TimeZone.getTimeZone("IST")));
                        if (AppUtils.getDateCategory(currentDate) == 1) {
                            if (b) {
                                displayedReports.add(new LabReport(reports.get(n)));
                                displayedReports.get(displayedReports.size() - 1).rowType = 1;
                                b = false;
                            }
                        } else if (AppUtils.getDateCategory(currentDate) == 2) {
                            // This is the absolute difference of days of the year. For example,
                            // today on day 100 and reports on days 98, 98 and 97 give 2, 2 and 3,
                            // so headers go before the first and third reports. prevNumber starts
                            // at 0, so a first distance of 0 gets no header.
                            currentDateNumber = Math.abs(new org.joda.time.LocalDateTime().getDayOfYear() - currentDate.getDayOfYear());

                            if (currentDateNumber != prevNumber) {
                                displayedReports.add(new LabReport(reports.get(n)));
                                displayedReports.get(displayedReports.size() - 1).rowType = 1;
                            }
                            prevNumber = currentDateNumber;
                        } else {
                            if (c) {
                                displayedReports.add(new LabReport(reports.get(n)));
                                displayedReports.get(displayedReports.size() - 1).rowType = 1;
                                c = false;
                            }
                            if (!referenceDate.toLocalDate().equals(currentDate.toLocalDate())) {
                                displayedReports.add(new LabReport(reports.get(n)));
                                displayedReports.get(displayedReports.size() - 1).rowType = 1;
                            }
                        }
                        // Each report is added exactly once as a data row, after any header
                        // created for it.
                        displayedReports.add(new LabReport(reports.get(n)));
                        n++;
                        // Advancing the reference makes the day comparison above always look at
                        // the previous report. On the first pass the reference is the report
                        // itself, so only the header from flag c is added.
                        referenceDate = currentDate;
                    }
                    
                    // Copies displayedReports into a fresh adapter and records header positions.
                    // For example, header, report, report, header gives separatorPosition {0, 3}.
                    reportAdapter = new ReportListAdapter();
                    for (int i = 0; i < displayedReports.size(); i++) {
                        if (displayedReports.get(i).rowType == 1) {
                            reportAdapter.reports.add(displayedReports.get(i));
                            reportAdapter.separatorPosition.add(reportAdapter.reports.size() - 1);
                            reportAdapter.notifyDataSetChanged();
                        } else {
                            reportAdapter.reports.add(displayedReports.get(i));
                            reportAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logException(e);
                e.printStackTrace();
            }
            // Runs even after an exception, attaching whatever reportAdapter currently holds.
            reportList.setAdapter(reportAdapter);
            if (loadStatus == 1) {
                Toast.makeText(HistoryActivity.this, "You have no reports to view offline", Toast.LENGTH_SHORT).show();
            } else if (loadStatus == 2) {
                Toast.makeText(HistoryActivity.this, "Connection problem ", Toast.LENGTH_SHORT).show();
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clears reports, then fills it from the labReportList array of reportJson, one LabReport per
     * entry, while storing each entry's bill in reportBills and its patient in patientDetails. A
     * null or empty body leaves reports empty. A null or missing code shows a toast. An entry
     * missing a required key throws, and the catch keeps the reports added before that entry.
     */
    public static void parseReports(HistoryActivity mainActivity) {
        mainActivity.reports.clear();
        try {
            if (mainActivity.reportJson == null || mainActivity.reportJson.equals("")) {
                
            } else {
                JSONObject json = new JSONObject(mainActivity.reportJson);
                if (!json.isNull("code")) {
                    JSONArray reportList = json.getJSONArray("labReportList");
                    JSONObject reportObject;
                    JSONObject reportTypeObject;
                    JSONObject billObject;
                    JSONObject userDetails;
                    LabReport report;

                    for (int i = 0; i < reportList.length(); i++) {
                        report = new LabReport();
                        reportObject = reportList.getJSONObject(i);

                        // getJSONObject, getString, getLong and getInt throw for missing keys,
                        // while optString returns an empty string instead.
                        reportTypeObject = reportObject.getJSONObject("reportID");
                        report.testName = reportTypeObject.getString("testName");
                        report.reportId = reportObject.getLong("labReportId");
                        // Joda parses the ISO date-time text into an Instant, which the header
                        // grouping and the dialog use later.
                        report.reportDate = Instant.parse(reportObject.getString("reportDate"));
                        report.completedTests = reportObject.getInt("completedTests");
                        report.reportIndex = reportObject.optString("labReportIndex");
                        report.sampleId = reportObject.optString("autoSampleID");
                        report.age = reportObject.optString("age");
                        userDetails = reportObject.getJSONObject("userDetailsId");

                        mainActivity.patientDetails = new PatientInfo();
                        mainActivity.patientDetails.id = userDetails.getInt("id");
                        mainActivity.patientDetails.fullName = userDetails.optString("fullName");
                        mainActivity.patientDetails.age = userDetails.optString("age");
                        mainActivity.patientDetails.sex = userDetails.optString("sex");
                        mainActivity.patientDetails.labUserId = userDetails.getInt("labUserId");
                        mainActivity.patientDetails.patientType = userDetails.optString("patientType");
                        mainActivity.patientDetails.contact = userDetails.optString("contact");
                        mainActivity.patientDetails.labPatientId = userDetails.optString("labPatientId");
                        mainActivity.patientDetails.designation = userDetails.optString("designation");

                        report.patientName = userDetails.optString("fullName");
                        report.designation = userDetails.optString("designation");

                        mainActivity.billDetails = new BillInfo();
                        billObject = reportObject.getJSONObject("billId");
                        // Id and isComplete are not stored, but getInt throws if either is missing
                        // or not numeric, which ends parsing at this entry.
                        billObject.getInt("Id");
                        mainActivity.billDetails.advanceAmount
                                = billObject.getInt("billAdvance");
                        mainActivity.billDetails.totalAmount
                                = billObject.getInt("billTotalAmount");
                        mainActivity.billDetails.referral
                                = billObject.optString("billReferal");
                        billObject.getInt("isComplete");
                        // The bill is keyed by the report's id, so each report row can find its
                        // own bill in the dialog.
                        mainActivity.reportBills.put(report.reportId, mainActivity.billDetails);
                        mainActivity.reports.add(report);
                    }
                } else {
                    Toast.makeText(mainActivity.getApplicationContext(), "Something went wrong please try again",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders displayedReports as two kinds of row. Separators, whose positions are in
     * separatorPosition, show a relative date. Data rows show the patient, the test, a pending
     * label and an info icon.
     */
    public class ReportListAdapter extends BaseAdapter {
        public ArrayList<LabReport> reports = new ArrayList<LabReport>();
        public LayoutInflater inflator;
        public TreeSet<Integer> separatorPosition = new TreeSet<Integer>();

        public ReportListAdapter() {
            super();
            // Reads the activity's context field, which onCreate sets, to get the inflater.
            inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Returns the type of a given row. In this case we have two types: normal data types
         * and separators.
         * <p>
         * The positions of the separators are saved in {@link #separatorPosition},
         * so let's check if the selected position is a separator or not.
         */
        @Override
        public int getItemViewType(int position) {
            return separatorPosition.contains(position) ? 1 : 0;
        }

        /**
         * For this adapter we are using two types, so lets return 2.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return reports.size();
        }

        @Override
        public Object getItem(int position) {
            return reports.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false tells ListView that some rows may be disabled. isEnabled still
            // defers to BaseAdapter, which enables every row, so taps on headers still reach the
            // click listener.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final LabReport report = reports.get(i);

            // Recycled views arrive only for the same view type, so the holder in the tag always
            // matches the row kind.
            boolean separator = separatorPosition.contains(i);
            ReportRowHolder holder;
            if (view == null) {
                holder = new ReportRowHolder();
                if (separator) {
                    if (separator) {
                        view = inflator.inflate(R.layout.report_list_separator, viewGroup, false);
                        holder.reportName = (TextView) view.findViewById(R.id.tvSeparator);
                    }
                } else {
                    view = inflator.inflate(R.layout.list_layout, viewGroup, false);
                    holder.patientName = (TextView) view.findViewById(R.id.patientNameReportList);
                    holder.reportName = (TextView) view.findViewById(R.id.reportListReportName);
                    holder.completeStatus = (TextView) view.findViewById(R.id.isCompleteStatus);
                    holder.statusIcon = (ImageView) view.findViewById(R.id.imageView);
                }
                view.setTag(holder);
            } else {
                holder = (ReportRowHolder) view.getTag();
            }

            new org.joda.time.LocalDateTime(reports.get(i).reportDate);
            if (reports.get(i).rowType == 0) {
                holder.patientName.setText(report.patientName.trim());
                holder.reportName.setText(report.testName.trim());
                // Zero completed tests shows the status label. Any other count hides it.
                if (report.completedTests == 0) {
                    holder.completeStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.completeStatus.setVisibility(View.GONE);
                }
                // The listener is replaced on each bind, so a recycled row opens the dialog for
                // the report it now shows.
                holder.statusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.report_info_dialog);
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        // The dialog takes 95% of the screen width; for example, 1080 px gives
                        // 1026 px.
                        double width = screenWidth * 0.95;
                        lp.width = (int) (width);
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialog.getWindow().setAttributes(lp);
                        dialog.setTitle("Report Details");

                        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.layoutBarcode);
                        // Hides the barcode section of the shared dialog layout.
                        linearLayout.setVisibility(View.GONE);

                        dialogPatientName = (TextView) dialog.findViewById(R.id.tvPatientName);
                        // patientDetails holds the values from the last entry parsed, whichever
                        // row's icon was tapped; the referral comes from the report's own bill in
                        // reportBills.
                        dialogPatientName.setText(patientDetails.fullName );

                        dialogPatientAge = (TextView) dialog.findViewById(R.id.tvPAge);
                        // report.age is formatted when it is an integer string. Otherwise the raw
                        // value is shown.
                        try {
                            dialogPatientAge.setText(new StringBuilder().append(AppUtils.formatAge(Integer.parseInt(report.age))).append(" / ")
                                    .append(patientDetails.sex).toString());
                        } catch (NumberFormatException e) {
                            dialogPatientAge.setText(new StringBuilder().append(report.age).append(" / ")
                                    .append(patientDetails.sex).toString());
                        }

                        dialogReferringDoctor = (TextView) dialog.findViewById(R.id.tvReferringDoctor);
                        dialogReferringDoctor.setText ( reportBills.get(report.reportId).referral);

                        dialogRegId = (TextView) dialog.findViewById(R.id.tvRegId);
                        // The registration id shown is the labUserId of the last parsed patient.
                        dialogRegId.setText(new StringBuilder().append("").append(patientDetails.labUserId).toString());

                        dialogReportDate = (TextView) dialog.findViewById(R.id.tvReportDate);
                        // If the date conversion fails, the error is logged and the field keeps
                        // the layout's default text.
                        try
                        {
                            Date reportDate = new org.joda.time.LocalDateTime(report.reportDate).toDate();
                            dialogReportDate.setText(dateFormatter.formatDateShort(reportDate));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        dialogReportId = (TextView) dialog.findViewById(R.id.tvReportID);
                        dialogReportId.setText(new StringBuilder().append("").append(report.reportIndex).toString());

                        dialogSampleDate = (TextView) dialog.findViewById(R.id.tvSampleDate);
                        try
                        {
                            Date sampleDate = new org.joda.time.LocalDateTime(report.sampleDate).toDate();
                            dialogSampleDate.setText(dateFormatter.formatDateShort(sampleDate));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        dialogSampleId =(TextView) dialog.findViewById(R.id.tvSampleId);
                        dialogSampleId.setText(new StringBuilder().append("").append(report.sampleId).toString());

                        // The dialog cannot be cancelled with back or an outside tap, so only the
                        // close button dismisses it.
                        dialog.setCancelable(false);

                        dialogCloseButton = (TextView) dialog.findViewById(R.id.btnDiaClose);
                        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            } else {
                // A report after the start of today shows "Today", and one after the start of
                // yesterday shows "Yesterday". Otherwise the row shows the whole days between
                // reportDate and now, plus one. For example, a report 60 hours ago counts 2 whole
                // days and shows "3 days ago".
                org.joda.time.base.AbstractInstant today = new org.joda.time.DateTime().withTimeAtStartOfDay();
                org.joda.time.base.AbstractInstant yesterday_date = new org.joda.time.DateTime().withTimeAtStartOfDay().minusDays(1);
                // A negative compareTo means reportDate is later than that midnight.
                if (today.compareTo(reports.get(i).reportDate)<0)
                {
                    holder.reportName.setText("Today");
                }
                else if(yesterday_date.compareTo(reports.get(i).reportDate)<0)
                {
                    holder.reportName.setText("Yesterday");
                }
                else
                {  org.joda.time.DateTime date2=new org.joda.time.DateTime();
                    org.joda.time.Days diff= org.joda.time.Days.daysBetween(reports.get(i).reportDate,date2);
                    int days=diff.getDays();
                    days=days+1;
                    holder.reportName.setText(days+" days ago");
                }
            }
            return view;
        }
    }

    /**
     * Shows the search results. The list it holds is the activity's patients object, so clearing
     * patients also empties this adapter.
     */
    public class PatientListAdapter extends RecyclerView.Adapter<PatientListAdapter.PatientViewHolder> {

        public ArrayList<PatientInfo> patients;
        public HistoryActivity historyActivity = HistoryActivity.this;

        public PatientListAdapter(ArrayList<PatientInfo> emp) {
            this.patients = emp;
        }

        @Override
        public PatientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.registeredpatientname, parent, false);
            return new PatientViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PatientViewHolder holder, final int position) {
            // The guard skips binding when the list has been emptied.
            if (patients.size() != 0) {
                TextView textViewName = holder.nameView;
                // For example, fullName "A B", sex "M" and age "40" give "A B\t\tM  (40)".
                textViewName.setText(new StringBuilder().append(patients.get(position).fullName).append("\t\t")
                                .append(patients.get(position).sex).append("  (").append(patients.get(position).age ).append(")")
                                .toString());

                // HistoryLoadingListener receives this adapter and the row position when a card is
                // tapped.
                holder.cardLayout.setOnClickListener(new HistoryLoadingListener(this, position));
            }
        }

        @Override
        public int getItemCount() {
            return patients.size();
        }

        public class PatientViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public LinearLayout cardLayout;

            public PatientViewHolder(View v) {
                super(v);
                nameView = (TextView) v.findViewById(R.id.txtregisteredpatientname);
                cardLayout = (LinearLayout) v.findViewById(R.id.registeredPatient);
            }
        }
    }

    /**
     * Fetches patients matching the encoded query on a background thread into responseBody. Then,
     * on the UI thread, it parses them into patients and shows either the patient list or the
     * no-records layout.
     */
    public class PatientSearchTask extends AsyncTask<Void, Void, Void> {

        public String requestUrl;
        public String responseBody;

        public String employeeNameLater;

        public PatientSearchTask(String employeeLater) {
            this.employeeNameLater = employeeLater;
        }

        @Override
        protected Void doInBackground(Void... p) {
            // The query goes into the URL path before the token. A mobile search (searchType 1)
            // sends type=0, and a name search sends type=1.
            requestUrl= searchType == 1 ?AppUtils.patientSearchUrl+ employeeNameLater + "/?token=" + session.token.trim() + "&type=0" :
                      AppUtils.patientSearchUrl+ employeeNameLater + "/?token=" + session.token.trim() + "&type=1";
            HttpsURLConnection connection1 = null;
            StringBuilder stringBuilder = new StringBuilder();
            try {
                java.net.URL url = new URL(requestUrl);
                connection1 = (HttpsURLConnection) url.openConnection();
                InputStreamReader streamReader = new InputStreamReader(connection1.getInputStream());
                int n;
                char[] buffer = new char[1024];
                while ((n = streamReader.read(buffer)) != -1) {
                    stringBuilder.append(buffer, 0, n);
                }
                responseBody = stringBuilder.toString();
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Any failure leaves responseBody empty, which onPostExecute shows as no records.
            stringBuilder = new StringBuilder();
            responseBody = stringBuilder.toString();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            patients.clear();
            try {
                // Clearing both lists drops any report rows and earlier results before the new
                // ones are parsed.
                displayedReports.clear();
                patients.clear();
                // An empty body shows the no-records layout and hides the data and patient lists.
                if (responseBody == null || responseBody.equals("")) {
                    searchingLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                    patientListLayout.setVisibility(View.GONE);
                    noRecordsPatientLayout.setVisibility(View.VISIBLE);

                } else {
                    JSONObject jsonobj = new JSONObject(responseBody);
                    // A missing code throws, and the catch logs it, leaving every view as it was.
                    int code = jsonobj.getInt("code");
                    if (code == 200) {
                        JSONArray patientArray = jsonobj.getJSONArray("patientList");
                        // An empty patientList creates no new adapter and changes no visibility.
                        if (patientArray.length() > 0) {
                            JSONObject jsonObject;
                            for (int i = 0; i < patientArray.length(); i++) {
                                jsonObject = patientArray.getJSONObject(i);
                                PatientInfo paitent = new PatientInfo();
                                // optInt returns 0 and optString returns an empty string when a
                                // key is absent.
                                paitent.id = jsonObject.optInt("id");
                                paitent.fullName = jsonObject.optString("fullName");
                                paitent.sex = jsonObject.optString("sex");
                                paitent.age = jsonObject.optString("age");
                                patients.add(paitent);

                            }
                            // The new adapter wraps the same patients list, so its positions match
                            // the list that HistoryLoadingListener is given.
                            patientAdapter = new HistoryActivity.PatientListAdapter((ArrayList<PatientInfo>) patients);
                            patientRecycler.setAdapter(patientAdapter);
                        }
                    } else {
                        searchingLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                        patientListLayout.setVisibility(View.GONE);
                        noRecordsPatientLayout.setVisibility(View.VISIBLE);

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
