/*
 * Lists patients with lab reports for a chosen date range, one row per patient, and opens a
 * patient's reports in a tabbed pager. onCreate reads the role, filter and token from preferences
 * and the local database, wires the views and starts a PatientListTask. Its background step calls
 * fetchReports, and its UI step hands the body to parseDoctorReports or parseCenterReports
 * according to isDoctor. These fold reports into records in the shared patients list, and
 * prepareList copies, grades and sorts them for a new WaitingListAdapter. Settings, search and
 * date picks change the stored filter or the shown list, and the listener classes that receive
 * this activity can reach its public fields.
 */
package com.cyvitia.New_Tablet_Support;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import com.google.android.material.card.MaterialCardView;
import com.cyvitia.GlobalClass;
import com.cyvitia.NotificationHistory;
import com.cyvitia.R;
import com.cyvitia.slidingTabView.SlidingTabLayout;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.ui.ReportPagerAdapter;
import app.billing.CheckBoxSyncListener;
import app.billing.DashboardCustomClickListener;
import app.billing.DashboardDismissListener;
import app.billing.DashboardFilterClickListener;
import app.billing.LastTwoDaysClickListener;
import app.billing.LastWeekClickListener;
import app.billing.ReportItemClickListener;
import app.billing.SearchTextWatcher;
import app.billing.SubmitAllReportsListener;
import app.billing.ThisWeekClickListener;
import app.billing.TodayFilterClickListener;
import app.billing.YesterdayFilterClickListener;
import app.db.DatabaseHelper;
import app.dialogs.DatePickerFragment;
import app.ui.PatientRecord3;
import app.ui.ReportConfig;
import app.ui.SigningDoctor;
import app.ui.UserSession;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeHelper;
import app.util.NavMenuController;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener, so pulling down on the list calls onRefresh.
 * The role decides how a body is parsed: isDoctor 1 goes to parseDoctorReports, 0 goes to
 * parseCenterReports, and any other value parses nothing in PatientListTask.onPostExecute.
 */
public class New_Dashboard_Tab extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Starts at 1. The parse methods clear it the first time they attach an adapter with
     * setAdapter, and after that they use swapAdapter. Because it is cleared before the second
     * check, the very first load runs both calls.
     */
    public int firstLoad = 1;

    //SearchBar
    public AutoCompleteTextView searchBar;
    /**
     * True while the action bar shows the search field instead of the title. The search menu item
     * flips it, and the icon and the hidden menu item follow it.
     */
    public boolean searchActive = false;
    /**
     * Kept from onCreateOptionsMenu so the search toggle can hide and show the item at index 1. It
     * is null until the menu has been created.
     */
    public Menu menu;
    /**
     * Refreshed in onPrepareOptionsMenu each time the menu is prepared. The search toggle swaps
     * its icon between the search and close drawables.
     */
    public MenuItem searchMenuItem;
    /**
     * Replaced by prepareList with the sorted list it returns. The new adapter holds that same
     * list object, so edits made through the adapter show up here too.
     */
    public List<PatientRecord3> allPatients = new ArrayList<>();
    /**
     * Created and registered in onCreate and unregistered in onDestroy; its onReceive changes the
     * visibility of the layout fields below.
     */
    public ConnectivityReceiver connectivityReceiver;
    public LinearLayout noListLayout;
    /**
     * Read from a boolean resource, so it depends on the device configuration. The adapter fills
     * the report pager with the first patient's reports only when it is true.
     */
    public boolean isTablet;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set from shared preferences with default 1 in onCreate. showReportsPager reads the same key
     * with default 0 and overwrites this field, so a missing key gives a different role once the
     * pager has opened.
     */
    public int isDoctor; // 0 - Collection Center , 1 - Doctor
    public int isCollectionCenter;
    /**
     * patientNameText shows the title of the patient whose reports are in the pager. Tapping
     * refreshPrompt starts a new list load.
     */
    public TextView patientNameText, refreshPrompt;
    public SharedPreferences prefs;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Set by fromDateListener as year-month-day, with a one-based month and no zero padding.
     * fetchReports reads it only for a picked range or for filter code 9.
     */
    public String fromDate;
    /**
     * Set by toDateListener in the same form as fromDate. Picking this date is what starts the
     * date-range load.
     */
    public String toDate;
    public DateFormatter dateFormatter;
    public ViewPager viewPager;
    public SlidingTabLayout slidingTabs;
    public ProgressBar slidePagerProgress;
    public ProgressBar progressBar;
    public Context context;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public LinearLayout navLayout;
    public LinearLayout navLayoutDashboard;
    public LinearLayout dataLayout, emptyLayout, noInternetLayout;
    /**
     * Rebuilt from scratch after every parse. While a search is open, the new instance is kept
     * here but is not attached to the recycler view.
     */
    public WaitingListAdapter adapter;
    /**
     * Cleared and refilled by prepareList with the same record objects as the returned list, but
     * in merge order before sorting. Closing the search resets the adapter to this order.
     */
    public List<PatientRecord3> filteredPatients = new ArrayList<>();
    public int datePickMode;
    /**
     * 0 normally and 1 while the search field is open. The parse methods attach a freshly built
     * adapter only when it is 0.
     */
    public int searchState = 0;
    /**
     * Built again each time the settings item is chosen. toDateListener dismisses it after a range
     * has been picked, and that call throws if the dialog was never opened.
     */
    public Dialog settingsDialog;
    public int dateRangeType;
    /**
     * Overwritten from the database by fetchReports at the start of every request, so its starting
     * value matters only before the first load.
     */
    public int dateFilter = 1;
    /**
     * Lets onPreExecute show the progress bar for the first task only. Later tasks depend on
     * refreshList or on other callers to show it.
     */
    public int progressShown = 0;
    // page of the list to load from; a new filter starts again at 0
    public int currentPage;
    /*
     * DASHBOARD VARIABLES
     * */
    public List<PatientRecord3> patients;

    //Developer Token Class Instance
    public UserSession developer = new UserSession();
    /**
     * Holds the doctor's record from the database when isDoctor is 1, and its list mode and
     * submitAllowed steer parsing and the settings dialog. For collection centres it stays the
     * empty ReportConfig made in onCreate.
     */
    public ReportConfig userSession;
    /**
     * Holds the body taken from the last load. It is replaced only while the device is online, so
     * a parse that runs offline reads the previous body again.
     */
    public String responseBody;
    public String userName, userNameStr;

    /**
     * Written by the task's background thread and read by its onPostExecute on the UI thread.
     * AsyncTask makes the write visible before onPostExecute runs.
     */
    public String responseJson;
    /**
     * onRefresh starts a load only when this is 0. The date-pick constructor of PatientListTask
     * also resets it to 0.
     */
    public int loadState;
    /**
     * Date filter code read from the database in onCreate. The titles map 1 to today, 2 to
     * yesterday, 8 to last two days, 4 to last week, 3 to this week and 7 to last seven days, and
     * the settings dialog treats 9 as a custom range. If the read throws, the default 1 stays.
     */
    public int dashboardPref = 1;
    /**
     * Opened in onCreate. It supplies the filter code, the pending-only flag, the doctor record
     * and the doctor id.
     */
    public DatabaseHelper dbHelper;

    public New_Dashboard_Tab() {
        new GlobalClass();
    }

    /**
     * Returns, in input order, the records whose full name contains the query, with both sides
     * lowercased. For example, a query of "SMI" matches any name containing "smi". A record with a
     * null full name throws NullPointerException.
     */
    public static List<PatientRecord3> filterPatients(New_Dashboard_Tab dashboard, List<PatientRecord3> list, String query) {
        String lowerQuery = query.toLowerCase();
        List<PatientRecord3> filtered = new ArrayList<>();
        for (PatientRecord3 patient : list) {
            if (patient.fullName.toLowerCase().contains(lowerQuery)) {
                filtered.add(patient);
            }
        }
        return filtered;
    }

    /**
     * Turns the merged records into display rows. Each record is copied into a new PatientRecord3,
     * given a status code, added to filteredPatients and to the list that gets sorted, stored as
     * allPatients and returned. The copies share the reportIds, testNames and signingDoctors lists
     * with the originals, because only references are assigned. Status codes: 1 when all reports
     * are synced, 2 when all are signed or the row waits on this doctor, 4 when the signed or
     * synced count reaches the completed count but not the total, and 3 otherwise.
     */
    public List<PatientRecord3> prepareList(List<PatientRecord3> patientList) {

        // Cleared before it is refilled, so it holds only the rows of the latest call.
        filteredPatients.clear();

        // Collects the rows that are sorted, stored in allPatients and returned.
        List<PatientRecord3> tempPatients = new ArrayList<>();

        for (int i = 0; i < patientList.size(); i++) {

            // A new object per row, so the status set below does not change the merged records in
            // patients.
            PatientRecord3 temp = new PatientRecord3();
            temp.fullName = patientList.get(i).fullName;
            temp.designation = patientList.get(i).designation;
            temp.sex = patientList.get(i).sex;
            temp.age = patientList.get(i).age;
            temp.billComplete = patientList.get(i).billComplete;
            temp.completedCount = patientList.get(i).completedCount;
            temp.signedCount = patientList.get(i).signedCount;
            temp.syncedCount = patientList.get(i).syncedCount;
            temp.totalCount = patientList.get(i).totalCount;
            temp.partialFill = patientList.get(i).partialFill;
            temp.reportIds = patientList.get(i).reportIds;
            temp.testNames = patientList.get(i).testNames;
            temp.criticalValues = patientList.get(i).criticalValues;
            temp.pendingCount = patientList.get(i).pendingCount;
            temp.tatStatus = patientList.get(i).tatStatus;
            temp.signingDoctors = patientList.get(i).signingDoctors;
            temp.referralName = patientList.get(i).referralName;

            // For doctors the status also depends on who is assigned to sign; collection centres
            // use only the counts.
            if(isDoctor == 1) {

                // Parsed from the database for every record. A non-numeric id throws
                // NumberFormatException, which the outer catch of each parse method swallows, so
                // no new adapter is built.
                int id = Integer.parseInt(dbHelper.getDoctorId());

                // Worked example: total 3, completed 2, signed 2, synced 0 passes this test
                // because signed equals completed. Synced 0 is not 3 and signed 2 is not 3, so the
                // status is 4. With total 2, completed 2, signed 2 and synced 0, the status
                // becomes 2.
                if (temp.signedCount == temp.completedCount || temp.syncedCount == temp.completedCount) {
                    if (temp.syncedCount == temp.totalCount) {
                        temp.status = 1;
                    } else if (temp.signedCount == temp.totalCount) {
                        temp.status = 2;
                    } else {
                        temp.status = 4;
                    }
                } else {
                    if(temp.lockedCount > 0) {
                        temp.status = 3;
                    } else {
                        // Walks every signing-doctor entry. An entry naming this doctor in any of
                        // its four slots, with a non-zero id, raises the status to 2 unless it is
                        // already 3; an entry not naming this doctor sets 3. Once 3 is set, later
                        // matches cannot lower it. Example: entries [match, no match] give 2 and
                        // then 3, while [no match, match] give 3 and stay at 3. An empty list
                        // leaves the status as the record was created.
                        for (int j = 0; j < temp.signingDoctors.size(); j++) {
                            // Zero marks an empty slot, so each slot is tested for zero before it
                            // is compared with the doctor's id.
                            boolean b = (temp.signingDoctors.get(j).doctorId1 != 0 && temp.signingDoctors.get(j).doctorId1 == id ||
                                    (temp.signingDoctors.get(j).doctorId2 != 0 && temp.signingDoctors.get(j).doctorId2 == id) ||
                                    (temp.signingDoctors.get(j).doctorId3 != 0 && temp.signingDoctors.get(j).doctorId3 == id) ||
                                    (temp.signingDoctors.get(j).doctorId4 != 0 && temp.signingDoctors.get(j).doctorId4 == id));
                            if (b) {
                                if (temp.status < 3) {
                                    temp.status = 2;
                                }
                            } else {
                                temp.status = 3;
                            }
                        }
                    }
                }
            }else{

                // Collection centres use the same count rules. Anything whose signed or synced
                // count does not reach the completed count gets 3.
                if (temp.signedCount == temp.completedCount || temp.syncedCount == temp.completedCount) {
                    if (temp.syncedCount == temp.totalCount) {
                        temp.status = 1;
                    } else if (temp.signedCount == temp.totalCount) {
                        temp.status = 2;
                    } else {
                        temp.status = 4;
                    }
                } else {
                    temp.status = 3;
                }

            }

            // The same record object goes into both lists, so filteredPatients and the returned
            // list share rows, but only the returned list is sorted below.
            tempPatients.add(temp);

            filteredPatients.add(temp);
        }

        // Only collection centres get the empty message here, and only when layoutManager reports
        // no items.
        if (patientList.size() == 0 && isDoctor == 0) {
            //check if recycler view has data or not
            if (layoutManager.getItemCount() == 0) {
                TextView txtViewMsg = (TextView) findViewById(R.id.txtViewMsg);
                LinearLayout noListLayout = (LinearLayout) findViewById(R.id.org_NoList);
                txtViewMsg.setText("No Completed Reports to view!");
                noListLayout.setVisibility(View.VISIBLE);
            }
        }

        // Uses PatientRecord3's natural ordering, so the row order depends on its compareTo.
        Collections.sort(tempPatients);
        // Stops the pull-to-refresh spinner once the rows are ready.
        refreshLayout.setRefreshing(false);
        allPatients = tempPatients;

        return tempPatients;
    }

    /**
     * Shows date pickers preset to today. Mode 0 sets the from listener and first calls itself
     * with mode 1, so the to-date picker is committed before the from-date picker. Any other mode
     * shows only the to-date picker. The reload starts only when toDateListener fires.
     */
    public void showDatePicker(int mode) {
        DatePickerFragment datePicker = new DatePickerFragment();
        Calendar c = Calendar.getInstance();

        Bundle args = new Bundle();
        args.putInt("year", c.get(Calendar.YEAR));
        args.putInt("month", c.get(Calendar.MONTH));
        args.putInt("day", c.get(Calendar.DAY_OF_MONTH));
        datePicker.setArguments(args);

        if (mode == 0) {
            datePicker.onDateSetListener = fromDateListener;
            showDatePicker(1);
        } else {
            datePicker.onDateSetListener = toDateListener;
        }
        // Both pickers go through the support fragment manager under the same tag.
        datePicker.show(getSupportFragmentManager(), "Date Picker");

    }

    /**
     * Compares the minutes elapsed since the sample time with the target, returning 1 when within
     * the target and 2 when over it. Example: a sample taken 90 minutes ago with target 60 gives
     * 2, and with target 120 gives 1. toMinutes truncates, so 60.9 minutes counts as 60 and still
     * gives 1 for target 60. A sample time in the future gives a negative count and also 1.
     */
    public int getTatStatus(String test, long target) {

        long elapsedMinutes = 0;
        String date = test;

        // The trailing Z is matched as a literal character, so the formatter is set to UTC
        // explicitly. A new formatter is made per call; SimpleDateFormat instances
        // are not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date currentTime = new Date();
            Date testTime = simpleDateFormat.parse(date);
            long difference = currentTime.getTime() - testTime.getTime();
            elapsedMinutes = TimeUnit.MILLISECONDS.toMinutes(difference);
        } catch (ParseException e) {
            // Logs the error and carries on with elapsedMinutes at 0, so one bad date does not
            // stop the parse loops and gives 1 for any target of 0 or more.
            Log.e("TEST", "Exception", e);
        }

        if (elapsedMinutes <= target) {
            return 1; // TAT IS FINE
        } else if (elapsedMinutes > target) {
            return 2; // PATIENT CROSSED TAT
        }

        return 0;
    }

    /**
     * Fills the report pager on tablets. The tabs list the given test names, and the header shows
     * the title, prefixed with the referral name when there is one. A null reportName switches to
     * the empty layout and leaves the pager and header untouched. The patientName argument is the
     * formatted title built in onCreateViewHolder, not the bare name.
     */
    public void showReportsPager(int[] reportId, String[] reportName, String patientName, String referalName) {

        viewPager = (ViewPager) findViewById(R.id.slidepager);

        slidingTabs = (SlidingTabLayout) findViewById(R.id.slidetabs);

        slidePagerProgress = (ProgressBar) findViewById(R.id.progressbar_loading);

        // Rereads the role from preferences with default 0, replacing the field value set in
        // onCreate.
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        isDoctor = sharedPreferences.getInt("isDoctor", 0);

        if (reportName != null) {
            emptyLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }

        if (reportName != null) {

            // A new adapter is built on every call, so the earlier pages are replaced rather than
            // added to.
            viewPager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager(),reportId, context, reportName, false));
            slidingTabs.setViewPager(viewPager);
            viewPager.getAdapter().notifyDataSetChanged();

            // Keeps up to four pages on each side of the current one alive, so switching between
            // nearby tests does not rebuild their fragments.
            viewPager.setOffscreenPageLimit(4);

            slidingTabs.setBackgroundColor(getResources().getColor(R.color.button_blue));
            // The indicator colour is white for every tab position.
            slidingTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return getResources().getColor(android.R.color.white);
                }
            });

            // The literal text "null" is excluded too, because getString returns that text for a
            // JSON null.
            if (referalName != null && !referalName.equals("") && !referalName.equals("null")) {
                patientNameText.setText(referalName + " " + patientName);
            } else {
                patientNameText.setText(patientName);
            }
        }

    }

    /**
     * Builds the collection-centre list in three passes over the same labReportList. Pass one
     * takes reports that are pending, partly filled or unsigned; pass two takes signed reports not
     * yet synced; pass three takes synced reports. Within a pass, a report for a patient already
     * in patients is merged into that record. Otherwise a new record is created and added only
     * when the report fits the pass. A report can fit more than one pass, for example a synced
     * report that is partly filled.
     */
    public void parseCenterReports(String responseJSON) {

        // patients is shared with parseDoctorReports and is emptied again inside the try below.
        patients.clear();

        // Offline, the no-internet layout is shown and responseBody keeps its previous value, so
        // the rest of the method parses the last body again, or shows the empty layouts if there
        // was none.
        try {
            if (!AppUtils.isNetworkAvailable(context.getApplicationContext())) {
                noInternetLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                responseBody = responseJSON;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            patients.clear();

            // A null or empty body, as fetchReports gives after a failure, shows the empty layouts
            // instead.
            if (responseBody != null && !responseBody.equals("")) {

                JSONObject rootObj;
                rootObj = new JSONObject(responseBody);
                int results = rootObj.getInt("code");


                // Any code other than 200 in the body only shows a toast, and the current list
                // stays as it was.
                if (results == 200) {
                    JSONArray labReportList = rootObj.getJSONArray("labReportList");

                    // An empty report list hides the data pane and shows both empty layouts, and
                    // no adapter is built.
                    if (labReportList.length() == 0) {
                        //toggle don't have any patients image
                        noListLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        emptyLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);

                    } else {
                        noListLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        // Each entry carries nested userDetailsId, reportID and billId objects.
                        // getJSONObject throws if one of them is missing or null, and that ends
                        // the whole parse through the outer catch.
                        for (int i = 0; i < labReportList.length(); i++) {
                            JSONObject reportJsonObj = labReportList.getJSONObject(i);
                            JSONObject userDetails = reportJsonObj.getJSONObject("userDetailsId");
                            JSONObject reportJson = reportJsonObj.getJSONObject("reportID");
                            JSONObject billJson = reportJsonObj.getJSONObject("billId");

                            // Stays true only when no existing record has this patient id. A match
                            // clears it even when the report fails this pass's filter, so this
                            // pass never adds a second record for a known patient.
                            boolean y = true;
                            int fId = userDetails.getInt("id");

                            for (int j = 0; j <= patients.size() - 1; j++) {
                                if (!patients.isEmpty()) {
                                    if (patients.get(j).getId() == fId) {

                                        // Pass-one filter: not completed, partly filled, or not
                                        // signed. Each merge adds one pending or completed test
                                        // and one to the total, and leaves the signed and synced
                                        // counts unchanged.
                                        if (reportJsonObj.getInt("completedTests") == 0 || reportJsonObj.getInt("isPartialFill") == 1 || reportJsonObj.getInt("isSigned") == 0) {
                                            if (reportJsonObj.getInt("completedTests") == 0) {
                                                patients.get(j).addPending(1);
                                            } else {
                                                patients.get(j).addCompleted(1);
                                            }
                                            patients.get(j).addTotal(1);

                                            // Bill completeness moves only from 1 to the current
                                            // bill's value, so once a 0 is seen it stays. Example:
                                            // bills 1, 0, 1 leave 0.
                                            if (patients.get(j).getBillComplete() == 1) {
                                                patients.get(j).setBillComplete(billJson.getInt("isComplete"));
                                            }
                                            // The first non-zero critical value is kept, and later
                                            // reports cannot clear it.
                                            if (patients.get(j).getCriticalValues() == 0) {
                                                patients.get(j).setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                            }
                                            if (reportJson.getString("targetTat") != "null") {
                                                if (!reportJsonObj.getString("sampleDate").equals("null")) {
                                                    int tat = getTatStatus(reportJsonObj.getString("sampleDate"), reportJson.getLong("targetTat"));
                                                    // Keeps the worse TAT status across a patient's
                                                    // reports, so one report over target (2) marks the
                                                    // whole row.
                                                    if (patients.get(j).getTatStatus() < tat) {
                                                        patients.get(j).setTatStatus(tat);
                                                    }
                                                }
                                            }

                                            // reportIds and testNames grow together, so index i of
                                            // each describes the same report; the pager arrays
                                            // depend on that pairing.
                                            patients.get(j).reportIds.add(reportJsonObj.getInt("labReportId"));
                                            patients.get(j).testNames.add(reportJson.getString("testName"));

                                        }

                                        // Set for any record with this id, even when the report
                                        // fails the filter, so that report is simply skipped.
                                        y = false;
                                    }
                                }
                            }
                            // New patient. The counters start from this one report, the signed
                            // count comes from its isSigned flag, and designation uses optString,
                            // so a missing key gives an empty string instead of an exception.
                            if (y == true) {
                                PatientRecord3 temp = new PatientRecord3();
                                temp.setFullName(userDetails.getString("fullName"));
                                temp.setDesignation(userDetails.optString("designation"));
                                temp.setId(userDetails.getInt("id"));
                                temp.setSex(userDetails.getString("sex"));
                                temp.setAge(userDetails.getString("age"));
                                temp.setBillComplete(billJson.getInt("isComplete"));
                                // The synced count starts at this report's isSynced value.
                                temp.setSyncedCount(reportJsonObj.getInt("isSynced"));
                                temp.setPartialFill(reportJsonObj.getInt("isPartialFill"));

                                if (reportJsonObj.getInt("completedTests") == 0) {
                                    temp.setCompletedCount(0);
                                    temp.setPendingCount(1);
                                    temp.setTotalCount(1);
                                } else {
                                    temp.setCompletedCount(1);
                                    temp.setPendingCount(0);
                                    temp.setTotalCount(1);
                                }

                                if (reportJsonObj.getInt("isSigned") == 0) {
                                    temp.setSignedCount(0);
                                } else {
                                    temp.setSignedCount(1);
                                }


                                if (reportJsonObj.getInt("criticalValues") == 0) {
                                    temp.setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                } else {
                                    temp.setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                }
                                if (reportJson.getString("targetTat") != "null") {
                                    if (!reportJsonObj.getString("sampleDate").equals("null")) {
                                        int tat = getTatStatus(reportJsonObj.getString("sampleDate"), reportJson.getLong("targetTat"));
                                        temp.setTatStatus(tat);
                                    }
                                }
                                // The record is kept only if this report fits pass one. Otherwise
                                // a later pass can still create a record for the patient.
                                if(temp.getCompletedCount() == 0 || temp.getPartialFill() == 1 || temp.getSignedCount() == 0) {
                                    temp.reportIds.add(reportJsonObj.getInt("labReportId"));
                                    temp.testNames.add(reportJson.getString("testName"));
                                    patients.add(temp);
                                }
                            }
                        }
                        // Pass two takes signed reports that are not yet synced. A merge here also
                        // adds one to the signed count.
                        for (int i = 0; i < labReportList.length(); i++) {
                            JSONObject reportJsonObj = labReportList.getJSONObject(i);
                            JSONObject userDetails = reportJsonObj.getJSONObject("userDetailsId");
                            JSONObject reportJson = reportJsonObj.getJSONObject("reportID");
                            JSONObject billJson = reportJsonObj.getJSONObject("billId");

                            boolean y = true;
                            int fId = userDetails.getInt("id");

                            for (int j = 0; j <= patients.size() - 1; j++) {
                                if (!patients.isEmpty()) {
                                    if (patients.get(j).getId() == fId) {


                                        if (reportJsonObj.getInt("isSigned") == 1 && reportJsonObj.getInt("isSynced") == 0) {
                                            if (reportJsonObj.getInt("completedTests") == 0) {
                                                patients.get(j).addPending(1);
                                            } else {
                                                patients.get(j).addCompleted(1);
                                            }
                                            patients.get(j).addTotal(1);

                                            if (patients.get(j).getBillComplete() == 1) {
                                                patients.get(j).setBillComplete(billJson.getInt("isComplete"));
                                            }
                                            if (patients.get(j).getCriticalValues() == 0) {
                                                patients.get(j).setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                            }
                                            if (reportJson.getString("targetTat") != "null") {
                                                if (!reportJsonObj.getString("sampleDate").equals("null")) {
                                                    int tat = getTatStatus(reportJsonObj.getString("sampleDate"), reportJson.getLong("targetTat"));
                                                    if (patients.get(j).getTatStatus() < tat) {
                                                        patients.get(j).setTatStatus(tat);
                                                    }
                                                }
                                            }

                                            patients.get(j).addSigned(1);
                                            patients.get(j).reportIds.add(reportJsonObj.getInt("labReportId"));
                                            patients.get(j).testNames.add(reportJson.getString("testName"));

                                        }

                                        y = false;
                                    }
                                }
                            }

                            // Built the same way as in pass one, but kept only when its report is
                            // signed and not synced.
                            if (y == true) {
                                PatientRecord3 temp = new PatientRecord3();
                                temp.setFullName(userDetails.getString("fullName"));
                                temp.setDesignation(userDetails.optString("designation"));
                                temp.setId(userDetails.getInt("id"));
                                temp.setSex(userDetails.getString("sex"));
                                temp.setAge(userDetails.getString("age"));
                                temp.setBillComplete(billJson.getInt("isComplete"));
                                temp.setSyncedCount(reportJsonObj.getInt("isSynced"));
                                temp.setPartialFill(reportJsonObj.getInt("isPartialFill"));

                                if (reportJsonObj.getInt("completedTests") == 0) {
                                    temp.setCompletedCount(0);
                                    temp.setPendingCount(1);
                                } else {
                                    temp.setCompletedCount(1);
                                    temp.setPendingCount(0);

                                }
                                temp.setTotalCount(1);
                                if (reportJsonObj.getInt("isSigned") == 0) {
                                    temp.setSignedCount(0);
                                } else {
                                    temp.setSignedCount(1);
                                }


                                if (reportJsonObj.getInt("criticalValues") == 0) {
                                    temp.setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                } else {
                                    temp.setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                }
                                if (reportJson.getString("targetTat") != "null") {
                                    if (!reportJsonObj.getString("sampleDate").equals("null")) {
                                        int tat = getTatStatus(reportJsonObj.getString("sampleDate"), reportJson.getLong("targetTat"));
                                        temp.setTatStatus(tat);
                                    }
                                }

                                if(temp.getSignedCount() == 1 && temp.getSyncedCount() == 0) {
                                    temp.reportIds.add(reportJsonObj.getInt("labReportId"));
                                    temp.testNames.add(reportJson.getString("testName"));
                                    patients.add(temp);
                                }
                            }
                        }

                        // Pass three takes synced reports. Rows created here come last in
                        // patients, before prepareList sorts them.
                        for (int i = 0; i < labReportList.length(); i++) {
                            JSONObject reportJsonObj = labReportList.getJSONObject(i);
                            JSONObject userDetails = reportJsonObj.getJSONObject("userDetailsId");
                            JSONObject reportJson = reportJsonObj.getJSONObject("reportID");
                            JSONObject billJson = reportJsonObj.getJSONObject("billId");

                            boolean y = true;
                            int fId = userDetails.getInt("id");

                            for (int j = 0; j <= patients.size() - 1; j++) {
                                if (!patients.isEmpty()) {
                                    if (patients.get(j).getId() == fId) {


                                        if (reportJsonObj.getInt("isSynced") == 1) {
                                            if (reportJsonObj.getInt("completedTests") == 0) {
                                                patients.get(j).addPending(1);
                                            } else {
                                                patients.get(j).addCompleted(1);
                                            }
                                            patients.get(j).addTotal(1);

                                            if (patients.get(j).getBillComplete() == 1) {
                                                patients.get(j).setBillComplete(billJson.getInt("isComplete"));
                                            }
                                            if (patients.get(j).getCriticalValues() == 0) {
                                                patients.get(j).setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                            }
                                            if (reportJson.getString("targetTat") != "null") {
                                                if (!reportJsonObj.getString("sampleDate").equals("null")) {
                                                    int tat = getTatStatus(reportJsonObj.getString("sampleDate"), reportJson.getLong("targetTat"));
                                                    if (patients.get(j).getTatStatus() < tat) {
                                                        patients.get(j).setTatStatus(tat);
                                                    }
                                                }
                                            }
                                            // Merging a synced report counts it as both signed
                                            // and synced.
                                            patients.get(j).setSignedCount(patients.get(j).getSignedCount() + 1);
                                            patients.get(j).setSyncedCount(patients.get(j).getSyncedCount() + 1);

                                            patients.get(j).reportIds.add(reportJsonObj.getInt("labReportId"));
                                            patients.get(j).testNames.add(reportJson.getString("testName"));
                                        }

                                        y = false;
                                    }
                                }
                            }

                            if (y == true) {
                                PatientRecord3 temp = new PatientRecord3();
                                temp.setFullName(userDetails.getString("fullName"));
                                temp.setDesignation(userDetails.optString("designation"));
                                temp.setId(userDetails.getInt("id"));
                                temp.setSex(userDetails.getString("sex"));
                                temp.setAge(userDetails.getString("age"));
                                temp.setBillComplete(billJson.getInt("isComplete"));
                                temp.setSyncedCount(reportJsonObj.getInt("isSynced"));
                                temp.setPartialFill(reportJsonObj.getInt("isPartialFill"));

                                if (reportJsonObj.getInt("completedTests") == 0) {
                                    temp.setCompletedCount(0);
                                    temp.setPendingCount(1);
                                } else {
                                    temp.setCompletedCount(1);
                                    temp.setPendingCount(0);

                                }
                                temp.setTotalCount(1);
                                if (reportJsonObj.getInt("isSigned") == 0) {
                                    temp.setSignedCount(0);
                                } else {
                                    temp.setSignedCount(1);
                                }


                                if (reportJsonObj.getInt("criticalValues") == 0) {
                                    temp.setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                } else {
                                    temp.setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                }
                                if (reportJson.getString("targetTat") != "null") {
                                    if (!reportJsonObj.getString("sampleDate").equals("null")) {
                                        int tat = getTatStatus(reportJsonObj.getString("sampleDate"), reportJson.getLong("targetTat"));
                                        temp.setTatStatus(tat);
                                    }
                                }


                                // Kept only when this report is synced.
                                if(temp.getSyncedCount() == 1) {
                                    temp.reportIds.add(reportJsonObj.getInt("labReportId"));
                                    temp.testNames.add(reportJson.getString("testName"));
                                    patients.add(temp);
                                }
                            }
                        }

                        // Collection centres are shown with adapter mode 1. prepareList also
                        // refreshes filteredPatients and allPatients.
                        adapter = new WaitingListAdapter(prepareList(patients), context,1);

                        adapter.notifyDataSetChanged();

                        // With no rows left after filtering, the empty layouts replace the list.
                        // While a search is open (searchState 1), the new adapter is not attached,
                        // so the visible results stay until the search closes.
                        if (adapter.getItemCount() > 0) {
                            if (searchState == 0) {
                                if (firstLoad == 1) {
                                    recyclerView.setAdapter(adapter);
                                    firstLoad = 0;
                                }

                                if (firstLoad == 0) {
                                    recyclerView.swapAdapter(adapter, false);
                                }
                            }
                        } else {
                            //toggle no reports layout
                            noListLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            refreshLayout.setRefreshing(false);
                            emptyLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);

                        }
                    }

                } else {
                    // Shown for any non-200 code, whatever its value.
                    Toast.makeText(context, "Error Fetching Data, Please Try Again! !Code 500", Toast.LENGTH_SHORT).show();
                }
            } else {
                //toggle no reports layout
                noListLayout.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the list in one pass over labReportList. For doctors in list mode 1, only completed
     * reports are taken. In list mode 0, the waiting-list preference decides: 0 takes all reports,
     * and 1 takes completed, unsigned, fully filled ones. For other roles, only synced reports are
     * taken. Adapter mode then follows the list mode: list mode 0 gives adapter mode 1, list mode
     * 1 gives adapter mode 0, and any other list mode builds no adapter.
     */
    public void parseDoctorReports(String responseJSON) {

        patients.clear();


        try {
            // Online, the new body is taken and the no-internet layout is hidden. Offline, the
            // previous body is parsed again.
            if (!AppUtils.isNetworkAvailable(context.getApplicationContext())) {
                noInternetLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                responseBody = responseJSON;
                noInternetLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            patients.clear();

            // An empty or null body shows the empty layouts and returns early below.
            if (responseBody != null && !responseBody.equals("")) {

                // Waiting-list preference from the database. 1 matches the pending-reports
                // checkbox being ticked in the settings dialog, and 0 matches it unticked.
                int al = dbHelper.getWaitingListPref();

                try {
                    JSONObject rootObj;
                    rootObj = new JSONObject(responseBody);
                    int results = rootObj.getInt("code");

                    if (results == 200) {

                        JSONArray labReportList = rootObj.getJSONArray("labReportList");

                        // An empty list hides the recycler view for doctors. For collection
                        // centres, it shows the empty layouts only when layoutManager holds no
                        // items. Processing goes on either way, so an empty adapter is still built
                        // below.
                        if (labReportList.length() == 0) {
                            if (isDoctor == 1) {
                                recyclerView.setVisibility(View.INVISIBLE);
                            } else if (isDoctor == 0) {
                                //check if record view has data or not
                                if (layoutManager.getItemCount() == 0) {
                                    noListLayout.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    dataLayout.setVisibility(View.GONE);
                                }

                            }
                        } else {
                            noListLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < labReportList.length(); i++) {
                            JSONObject reportJsonObj = labReportList.getJSONObject(i);
                            JSONObject userDetails = reportJsonObj.getJSONObject("userDetailsId");
                            JSONObject reportJson = reportJsonObj.getJSONObject("reportID");
                            JSONObject billJson = reportJsonObj.getJSONObject("billId");

                            boolean y = true;

                            int fId = userDetails.getInt("id");

                            // Matching is by patient id, so one patient's reports are merged even
                            // when they are spread through the list.
                            for (int j = 0; j <= patients.size() - 1; j++) {
                                if (!patients.isEmpty()) {
                                    if (patients.get(j).getId() == fId) {

                                        // Report count before this report, so its signed and
                                        // synced flags are added below only when it is listed.
                                        int listedBefore = patients.get(j).reportIds.size();

                                        if(isDoctor == 1) {
                                            // List mode 1 merges only completed reports, and the
                                            // TAT status is not updated on this path.
                                            if (userSession.getListMode() == 1) {
                                                if (reportJsonObj.getInt("completedTests") == 1) {
                                                    if (reportJsonObj.getInt("completedTests") == 0) {
                                                        patients.get(j).addPending(1);
                                                    } else {
                                                        patients.get(j).addCompleted(1);
                                                    }

                                                    patients.get(j).addTotal(1);

                                                    if (patients.get(j).getBillComplete() == 1) {
                                                        patients.get(j).setBillComplete(billJson.getInt("isComplete"));
                                                    }
                                                    if (patients.get(j).getCriticalValues() == 0) {
                                                        patients.get(j).setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                                    }

                                                    patients.get(j).reportIds.add(reportJsonObj.getInt("labReportId"));
                                                    patients.get(j).testNames.add(reportJson.getString("testName"));
                                                }

                                            } else {
                                                // For known patients, each report's signing doctors
                                                // are appended here, before the waiting-list filter
                                                // below, so prepareList also sees the doctors of
                                                // reports that are not listed. A missing or
                                                // non-numeric slot throws inside the try, and only
                                                // that report's doctors are skipped.
                                                if(reportJsonObj.has("reportMetaId")) {
                                                    try {
                                                        JSONObject labReportMeta = reportJsonObj.getJSONObject("reportMetaId");

                                                        //Signing Doctor
                                                        SigningDoctor doctor = new SigningDoctor();
                                                        ArrayList<SigningDoctor> signingDoctors = new ArrayList<>();

                                                        // A JSON null reads back as the text "null", so that
                                                        // slot is left unset.
                                                        if (!labReportMeta.getString("signingDoctor").equals("null")) {
                                                            doctor.setDoctorId1(labReportMeta.getInt("signingDoctor"));
                                                        }
                                                        if (!labReportMeta.getString("signingDoctor2").equals("null")) {
                                                            doctor.setDoctorId2(labReportMeta.getInt("signingDoctor2"));
                                                        }
                                                        if (!labReportMeta.getString("signingDoctor3").equals("null")) {
                                                            doctor.setDoctorId3(labReportMeta.getInt("signingDoctor3"));
                                                        }
                                                        if (!labReportMeta.getString("signingDoctor4").equals("null")) {
                                                            doctor.setDoctorId4(labReportMeta.getInt("signingDoctor4"));
                                                        }

                                                        signingDoctors.add(doctor);

                                                        patients.get(j).getSigningDoctors().add(doctor);
                                                    } catch (Exception e) {
                                                    /* No Doctor ID*/
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // Preference 0 lists every report of the patient and
                                                // tracks TAT. Preference 1 lists only completed,
                                                // unsigned, fully filled reports, without a TAT
                                                // update. Any other value lists nothing.
                                                if(al == 0) {
                                                    if (reportJsonObj.getInt("completedTests") == 0) {
                                                        patients.get(j).addPending(1);
                                                    } else {
                                                        patients.get(j).addCompleted(1);
                                                    }

                                                    patients.get(j).addTotal(1);

                                                    if (patients.get(j).getBillComplete() == 1) {
                                                        patients.get(j).setBillComplete(billJson.getInt("isComplete"));
                                                    }
                                                    if (patients.get(j).getCriticalValues() == 0) {
                                                        patients.get(j).setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                                    }
                                                    if (reportJson.getString("targetTat") != "null") {
                                                        if (!reportJsonObj.getString("sampleDate").equals("null")) {
                                                            int tat = getTatStatus(reportJsonObj.getString("sampleDate"), reportJson.getLong("targetTat"));
                                                            if (patients.get(j).getTatStatus() < tat) {
                                                                patients.get(j).setTatStatus(tat);
                                                            }
                                                        }
                                                    }

                                                    patients.get(j).reportIds.add(reportJsonObj.getInt("labReportId"));
                                                    patients.get(j).testNames.add(reportJson.getString("testName"));
                                                }else if(al == 1 && reportJsonObj.getInt("isSigned") == 0 &&reportJsonObj.getInt("completedTests") == 1 && reportJsonObj.getInt("isPartialFill") == 0){
                                                    if (reportJsonObj.getInt("completedTests") == 0) {
                                                        patients.get(j).addPending(1);
                                                    } else {
                                                        patients.get(j).addCompleted(1);
                                                    }

                                                    patients.get(j).addTotal(1);

                                                    if (patients.get(j).getBillComplete() == 1) {
                                                        patients.get(j).setBillComplete(billJson.getInt("isComplete"));
                                                    }
                                                    if (patients.get(j).getCriticalValues() == 0) {
                                                        patients.get(j).setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                                    }

                                                    patients.get(j).reportIds.add(reportJsonObj.getInt("labReportId"));
                                                    patients.get(j).testNames.add(reportJson.getString("testName"));
                                                }
                                            }
                                        }else{
                                            // Roles other than doctor merge only synced reports.
                                            if(reportJsonObj.getInt("isSynced") == 1){
                                                if (reportJsonObj.getInt("completedTests") == 0) {
                                                    patients.get(j).addPending(1);
                                                } else {
                                                    patients.get(j).addCompleted(1);
                                                }

                                                patients.get(j).addTotal(1);

                                                if (patients.get(j).getBillComplete() == 1) {
                                                    patients.get(j).setBillComplete(billJson.getInt("isComplete"));
                                                }
                                                if (patients.get(j).getCriticalValues() == 0) {
                                                    patients.get(j).setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                                }
                                                if (reportJson.getString("targetTat") != "null") {
                                                    if (!reportJsonObj.getString("sampleDate").equals("null")) {
                                                        int tat = getTatStatus(reportJsonObj.getString("sampleDate"), reportJson.getLong("targetTat"));
                                                        if (patients.get(j).getTatStatus() < tat) {
                                                            patients.get(j).setTatStatus(tat);
                                                        }
                                                    }
                                                }

                                                patients.get(j).reportIds.add(reportJsonObj.getInt("labReportId"));
                                                patients.get(j).testNames.add(reportJson.getString("testName"));
                                            }
                                        }

                                        if (patients.get(j).reportIds.size() > listedBefore) {
                                            patients.get(j).setSignedCount(patients.get(j).getSignedCount() + reportJsonObj.getInt("isSigned"));
                                            patients.get(j).setSyncedCount(patients.get(j).getSyncedCount() + reportJsonObj.getInt("isSynced"));
                                        }

                                        y = false;
                                    }
                                }
                            }
                            // New patient. For doctors, the referral name is taken from the bill
                            // when present, and the record is listed by the same list-mode and
                            // preference rules as merges.
                            if (y == true) {
                                PatientRecord3 temp = new PatientRecord3();
                                if(isDoctor == 1) {
                                    temp.setFullName(userDetails.getString("fullName"));
                                    temp.setId(userDetails.getInt("id"));
                                    temp.setSex(userDetails.getString("sex"));
                                    temp.setDesignation(userDetails.optString("designation"));
                                    temp.setAge(userDetails.getString("age"));
                                    temp.setBillComplete(billJson.getInt("isComplete"));
                                    temp.setSyncedCount(reportJsonObj.getInt("isSynced"));
                                    temp.setPartialFill(reportJsonObj.getInt("isPartialFill"));

                                    // has checks that the key exists, but the value can still be
                                    // the text "null", which showReportsPager leaves out of the
                                    // header.
                                    if (billJson.has("billReferal")) {
                                        temp.setReferralName(billJson.getString("billReferal"));
                                    }
                                    if (reportJsonObj.getInt("completedTests") == 0) {
                                        temp.setCompletedCount(0);
                                        temp.setPendingCount(1);
                                        temp.setTotalCount(1);
                                    } else {
                                        temp.setCompletedCount(1);

                                        temp.setPendingCount(0);
                                        temp.setTotalCount(1);

                                    }

                                    if (reportJsonObj.getInt("isSigned") == 0) {
                                        temp.setSignedCount(0);
                                    } else {
                                        temp.setSignedCount(1);
                                    }


                                    if (reportJsonObj.getInt("criticalValues") == 0) {
                                        temp.setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                    } else {
                                        temp.setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                    }
                                    if (reportJson.getString("targetTat") != "null") {
                                        if (!reportJsonObj.getString("sampleDate").equals("null")) {
                                            int tat = getTatStatus(reportJsonObj.getString("sampleDate"), reportJson.getLong("targetTat"));
                                            temp.setTatStatus(tat);
                                        }
                                    }
                                    // In list mode 1 the record is added only when this first
                                    // report is completed. Otherwise a later completed report of
                                    // the same patient may create it.
                                    if (userSession.getListMode() == 1) {
                                        if (temp.getCompletedCount() == 1) {
                                            temp.reportIds.add(reportJsonObj.getInt("labReportId"));
                                            temp.testNames.add(reportJson.getString("testName"));
                                            patients.add(temp);
                                        }
                                    } else {
                                        // The report is recorded before deciding whether to list
                                        // the patient. An unlisted record is dropped, and a later
                                        // report of the same patient can create a new one.
                                        temp.reportIds.add(reportJsonObj.getInt("labReportId"));
                                        temp.testNames.add(reportJson.getString("testName"));
                                        if(al == 0) {
                                            patients.add(temp);
                                        }else if(al == 1){
                                            if(temp.getSignedCount() == 0 && temp.getCompletedCount() == 1 && temp.getPartialFill() == 0){
                                                patients.add(temp);
                                            }
                                        }
                                        // Signing doctors are attached after the add. patients
                                        // holds a reference to temp, so the listed record still
                                        // receives them.
                                        if (reportJsonObj.has("reportMetaId")) {
                                            try {
                                                JSONObject labReportMeta = reportJsonObj.getJSONObject("reportMetaId");

                                                //Signing Doctor
                                                SigningDoctor doctor = new SigningDoctor();
                                                ArrayList<SigningDoctor> signingDoctors = new ArrayList<>();

                                                if (!labReportMeta.getString("signingDoctor").equals("null")) {
                                                    doctor.setDoctorId1(labReportMeta.getInt("signingDoctor"));
                                                }
                                                if (!labReportMeta.getString("signingDoctor2").equals("null")) {
                                                    doctor.setDoctorId2(labReportMeta.getInt("signingDoctor2"));
                                                }
                                                if (!labReportMeta.getString("signingDoctor3").equals("null")) {
                                                    doctor.setDoctorId3(labReportMeta.getInt("signingDoctor3"));
                                                }
                                                if (!labReportMeta.getString("signingDoctor4").equals("null")) {
                                                    doctor.setDoctorId4(labReportMeta.getInt("signingDoctor4"));
                                                }

                                                signingDoctors.add(doctor);

                                                // Replaces the record's signing-doctor list with one
                                                // holding this report's doctor.
                                                temp.setSigningDoctors(signingDoctors);
                                            } catch (Exception e) {
                                                /* No Doctor ID*/
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }else{
                                    // For this role the record is listed only when its first
                                    // report is synced.
                                    temp.setId(userDetails.getInt("id"));
                                    temp.setFullName(userDetails.getString("fullName"));
                                    temp.setSex(userDetails.getString("sex"));
                                    temp.setDesignation(userDetails.optString("designation"));
                                    temp.setAge(userDetails.getString("age"));
                                    temp.setBillComplete(billJson.getInt("isComplete"));
                                    temp.setSyncedCount(reportJsonObj.getInt("isSynced"));
                                    temp.setPartialFill(reportJsonObj.getInt("isPartialFill"));

                                    if (reportJsonObj.getInt("completedTests") == 0) {
                                        temp.setCompletedCount(0);
                                        temp.setPendingCount(1);
                                        temp.setTotalCount(1);
                                    } else {
                                        temp.setCompletedCount(1);

                                        temp.setPendingCount(0);
                                        temp.setTotalCount(1);

                                    }

                                    if (reportJsonObj.getInt("isSigned") == 0) {
                                        temp.setSignedCount(0);
                                    } else {
                                        temp.setSignedCount(1);
                                    }


                                    if (reportJsonObj.getInt("criticalValues") == 0) {
                                        temp.setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                    } else {
                                        temp.setCriticalValues(reportJsonObj.getInt("criticalValues"));
                                    }
                                    if (reportJson.getString("targetTat") != "null") {
                                        if (!reportJsonObj.getString("sampleDate").equals("null")) {
                                            int tat = getTatStatus(reportJsonObj.getString("sampleDate"), reportJson.getLong("targetTat"));
                                            temp.setTatStatus(tat);
                                        }
                                    }
                                    if (reportJsonObj.getInt("isSynced") == 1) {
                                        temp.reportIds.add(reportJsonObj.getInt("labReportId"));
                                        temp.testNames.add(reportJson.getString("testName"));
                                        patients.add(temp);
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-200 code shows a toast and falls through to build an empty list
                        // below, since patients was cleared.
                        Toast.makeText(context, "Error Fetching Data, Please Try Again! !Code 500", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Only JSON errors land here. The list is hidden, and the method goes on to
                    // build an adapter from the records merged before the error.
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    e.printStackTrace();
                    refreshLayout.setRefreshing(false);
                }
            } else {
                //toggle no reports layout
                noListLayout.setVisibility(View.VISIBLE);
                this.refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
                // Returns so that no adapter is built for an empty body. The previous adapter
                // stays attached while the data pane is hidden.
                return;
            }

            // Reached after a parsed body, a non-200 code or a JSON error.
            progressBar.setVisibility(View.GONE);
            if(isDoctor == 1) {
                if (userSession.getListMode() == 0) {
                    // List mode 0 uses adapter mode 1.
                    adapter = new WaitingListAdapter(prepareList(patients), context,1);
                    adapter.notifyDataSetChanged();
                    // The same attach rules apply as in the collection-centre path: nothing is
                    // attached while a search is open, and the first load runs both setAdapter and
                    // swapAdapter.
                    if (adapter.getItemCount() > 0) {
                        if (searchState == 0) {
                            if (firstLoad == 1) {
                                recyclerView.setAdapter(adapter);
                                firstLoad = 0;
                            }
                            if (firstLoad == 0) {
                                recyclerView.swapAdapter(adapter, false);
                            }

                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noListLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                } else if (userSession.getListMode() == 1) {
                    // List mode 1 uses adapter mode 0, which shows the progress bar and counts on
                    // doctor type 1 cards.
                    adapter = new WaitingListAdapter(prepareList(patients), context,0);
                    adapter.notifyDataSetChanged();
                    if (adapter.getItemCount() > 0) {
                        if (searchState == 0) {
                            if (firstLoad == 1) {
                                adapter.notifyDataSetChanged();
                                recyclerView.setAdapter(adapter);
                                firstLoad = 0;
                            }
                            if (firstLoad == 0) {
                                adapter.notifyDataSetChanged();
                                recyclerView.swapAdapter(adapter, false);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noListLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                }
            }else{


                // Roles other than doctor are shown with adapter mode 1.
                adapter = new WaitingListAdapter(prepareList(patients), context,1);

                adapter.notifyDataSetChanged();


                if (adapter.getItemCount() > 0) {
                    if (searchState == 0) {
                        if (firstLoad == 1) {
                            adapter.notifyDataSetChanged();
                            recyclerView.setAdapter(adapter);
                            firstLoad = 0;
                        }
                        if (firstLoad == 0) {
                            adapter.notifyDataSetChanged();
                            recyclerView.swapAdapter(adapter, false);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    noListLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);

                }
            }
        } catch (Exception e) {
            // Any other exception, such as a failing doctor-id parse in prepareList, is logged and
            // the screen is left as it was.
            e.printStackTrace();

            Log.e("PatientModel Crash", "PatientModel");
        }
    }

    /**
     * Pull-to-refresh handler. It starts a load when loadState is 0 and sets the title for codes
     * 1, 2, 8 and 3; other codes keep the current title. The spinner stops straight away, and the
     * list's progress is left to the task.
     */
    @Override
    public void onRefresh() {
        if (loadState == 0) {
            new PatientListTask().execute();
            try {
                /* Update the toolbar title for the current date filter*/
                switch (dbHelper.getDashboardPref()) {
                    case 1:
                        getSupportActionBar().setTitle("Today");
                        break;
                    case 2:
                        getSupportActionBar().setTitle("Yesterday");
                        break;
                    case 8:
                        getSupportActionBar().setTitle("Last two days");
                        break;
                    case 3:
                        getSupportActionBar().setTitle("This week");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Sets up the screen in this order: connectivity receiver, toolbar and status bar, role and
     * filter from preferences and the database, drawer, progress bar, recycler view and state
     * layouts, then the first load if online. The layout fields must be assigned before any
     * PatientListTask finishes, because its parse methods use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new__dashboard__tab);
            /* INIT VARIABLES*/
        context = this;

            /* CHECK FOR INTERNET CONNECTIVITY*/
        connectivityReceiver = new ConnectivityReceiver();
        // CONNECTIVITY_ACTION is broadcast when the default network changes.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // onReceive runs on the main thread, so it cannot run before onCreate returns and has
        // assigned the layouts it touches.
        this.registerReceiver(connectivityReceiver, intentFilter);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

            /* WINDOW COLOR CHANGE IN LOLLIPOP */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Drawing system bar backgrounds and clearing the translucent status flag are both
            // needed for setStatusBarColor to take effect.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#BC9700"));
        }

            /* FETCH DOCTOR AND COLLECTION CENTER OPERATION PERMISSIONS*/
        prefs = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        // Default 1 treats a user with no stored role as a doctor.
        isDoctor = prefs.getInt("isDoctor", 1);
        isCollectionCenter = prefs.getInt("isCollectionCenter", 3);
        prefs.getInt("isFinanceManager", 0);
        prefs.getInt("defaultPref", 1);
        prefs.getInt("isNew", 0);
        prefs.getInt("isNewCentreFeed", 0);
        // userNameStr is attached to the settings analytics event; userName, read below, goes with
        // the search and notification events.
        userNameStr = prefs.getString("userName", "");
        prefs.getString("MacAdd", "");
        prefs.getInt("insightFlag", 0);

        // Used by fetchReports to widen dates to the start and end of day in UTC.
        dateFormatter = new DateFormatter();
        patientNameText = (TextView) findViewById(R.id.txtPatientName);

            /* LINK PROPERTIES WITH DEVICE */
        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);

            /* INIT REFRESH LAYOUT AND REFRESH COLOR SCHEME*/
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // This activity is the refresh listener, so a pull calls onRefresh.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);

            /* INIT DATABASE HELPER*/
        dbHelper = new DatabaseHelper(context);

            /*FIND LAST FILTER UPDATED PREFERENCES*/
        try {
            // Read inside a try, so a database error keeps the default filter 1.
            dashboardPref = dbHelper.getDashboardPref();
        } catch (Exception e) {
            e.printStackTrace();
        }

        developer = new UserSession();
        userSession = new ReportConfig();
        // Replaces the empty UserSession with stored record 1. Its token is sent with every
        // request.
        developer = dbHelper.getDeveloper(1);
        String token = developer.token;
        isDoctor = prefs.getInt("isDoctor", 1);
        if (isDoctor == 1) {
            // Only doctors load the doctor record, and list mode and submitAllowed are read from
            // it later.
            userSession = dbHelper.getDoctor();
            int submitAllowed = userSession.submitAllowed;
        } else {
            isCollectionCenter = prefs.getInt("isCollectionCenter", 3);
        }
        userName = prefs.getString("userName", "");
        /* SET TOOLBAR TITLE*/
        if (dashboardPref == 1) {
            // Code 9, the custom range, sets no title here.
            getSupportActionBar().setTitle("Today");
        } else if (dashboardPref == 2) {
            getSupportActionBar().setTitle("Yesterday");
        } else if (dashboardPref == 8) {
            getSupportActionBar().setTitle("Last Two Days");
        } else if (dashboardPref == 4) {
            getSupportActionBar().setTitle("Last Week");
        } else if (dashboardPref == 3) {
            getSupportActionBar().setTitle("This Week");
        } else if (dashboardPref == 7) {
            getSupportActionBar().setTitle("Last Seven Days");
        }
            /* INITIALIZE NAV DRAWER AND DRAWER LAYOUT */
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayoutDashboard = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        LayoutInflater inflater = getLayoutInflater();
        // The nav bar is inflated with attachToRoot false and then added, so it keeps the layout
        // params generated for its parent.
        View view = inflater.inflate(R.layout.nav_bar_layout, navLayoutDashboard, false);
        navLayoutDashboard.addView(view);
        navLayout = (LinearLayout) findViewById(R.id.navLayout);

        // The toggle needs syncState in onPostCreate and onConfigurationChanged forwarded to stay
        // in step with the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);

        drawerLayout.setDrawerListener(drawerToggle);

        new NavMenuController(this).setupNavigation(drawerLayout);

            /* SHOW AND INIT PROGRESS BAR*/
        progressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
        // SRC_IN tints the spinner drawable grey while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.button_pressed_grey), PorterDuff.Mode.SRC_IN);
        // Visible from the start. The first task hides it in onPostExecute, or the offline check
        // below hides it.
        progressBar.setVisibility(View.VISIBLE);

            /* INITIALIZE THE LAYOUT MANAGER FOR PATIENT RECORD RECYCLER*/
        recyclerView = (RecyclerView) findViewById(R.id.recyclerPatientList);

        // Item changes do not resize the recycler view itself, which lets it skip a full layout
        // pass.
        recyclerView.setHasFixedSize(true);

        // This manager is not attached to recyclerView. The parse methods and prepareList read its
        // item count for their empty checks, while the view gets its own manager below.
        layoutManager = new LinearLayoutManager(context);
        // 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // Created before the first task starts, because the parse methods clear it first thing.
        patients = new ArrayList<>();

        /* IF NO INTERNET CONNECTION SHOW APPROPRIATE MESSAGE AND HIDE PROGRESSBAR*/
        noInternetLayout = (LinearLayout) findViewById(R.id.noInternetConnection);

        noListLayout = (LinearLayout) findViewById(R.id.org_NoList);

        dataLayout = (LinearLayout) findViewById(R.id.layoutData);
        emptyLayout = (LinearLayout) findViewById(R.id.layoutNoData);

        // Offline at start, no load begins. The connectivity receiver hides the message when the
        // network returns but does not fetch, so the user must pull to refresh or tap the prompt.
        if (!AppUtils.isNetworkAvailable(context)) {
            noInternetLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            noInternetLayout.setVisibility(View.GONE);
            noListLayout.setVisibility(View.GONE);
            //fetch reports
            new PatientListTask().execute();
        }

        // Enables pull-to-refresh only while the list is scrolled to the top. Example: a first
        // child whose top is at 0 enables it; at -40 pixels after scrolling it is disabled, so a
        // downward drag scrolls the list instead.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Child 0 is the first visible row, and an empty list counts as being at the top.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });


        refreshPrompt = (TextView) findViewById(R.id.txtClicktoRefresh);

        // Tapping the prompt hides the empty message and starts a load. The progress bar is hidden
        // here and shown again only if no task has shown it before.
        refreshPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noListLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                new PatientListTask().execute();
            }
        });
    }

    /**
     * Handles three items. Settings opens the filter dialog, search toggles the search field in
     * the action bar, and notified reports opens NotificationHistory when online. Each logs an
     * Answers custom event named Dashboard, the last one only when online.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Answers analytics;
        CustomEvent event;
        switch (item.getItemId()) {
            case R.id.settings:
                // A new dialog is built on every selection and kept in settingsDialog, so the date
                // listener can dismiss it.
                settingsDialog = new Dialog(this);
                settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                settingsDialog.setContentView(R.layout.settings);
                LinearLayout ll_prefToday = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefToday);
                LinearLayout ll_prefYesterday = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefYesterday);
                LinearLayout ll_prefLast2days = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefLast2days);
                LinearLayout ll_prefLastWeek = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefLastWeek);
                LinearLayout ll_prefThisWeek = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefThisWeek);
                LinearLayout ll_prefLast7days = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefLast7days);
                LinearLayout ll_prefCustom = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefCustom);

                ImageView imgViewToday = (ImageView) settingsDialog.findViewById(R.id.imgViewToday);
                ImageView imgViewYesterday = (ImageView) settingsDialog.findViewById(R.id.imgViewYesterday);
                ImageView imgViewLast2days = (ImageView) settingsDialog.findViewById(R.id.imgViewLast2Days);
                ImageView imgViewLastWeek = (ImageView) settingsDialog.findViewById(R.id.imgViewLastWeek);
                ImageView imgViewLast7days = (ImageView) settingsDialog.findViewById(R.id.imgViewLast7Days);
                ImageView imgViewThisWeek = (ImageView) settingsDialog.findViewById(R.id.imgViewThisWeek);
                ImageView imgViewCustom = (ImageView) settingsDialog.findViewById(R.id.imgViewCustom);

                LinearLayout llSubmit = (LinearLayout) settingsDialog.findViewById(R.id.llSubmit);

                TextView tvClose = (TextView) settingsDialog.findViewById(R.id.tvClose);

                // The pending-only checkbox mirrors the waiting-list preference: 0 unticked, 1
                // ticked, and other values leave the layout's default.
                CheckBox chkPendingReports = (CheckBox) settingsDialog.findViewById(R.id.chkPendingReports);
                // Both values are read fresh from the database, so the dialog reflects any change
                // made since onCreate.
                int pref = dbHelper.getDashboardPref();
                int al = dbHelper.getWaitingListPref();

                if (al == 0) {
                    chkPendingReports.setChecked(false);
                } else if (al == 1) {
                    chkPendingReports.setChecked(true);
                }

                // Only doctors see the checkbox, which gets a CheckBoxSyncListener holding the
                // activity and the box. For other roles the row and the box are hidden.
                if (isDoctor == 1) {

                    chkPendingReports.setOnClickListener(new CheckBoxSyncListener(this, chkPendingReports));

                } else {
                    LinearLayout pendingReportsOnly = (LinearLayout) settingsDialog.findViewById(R.id.pendingReportsonly);

                    pendingReportsOnly.setVisibility(View.GONE);
                    chkPendingReports.setVisibility(View.GONE);
                }

            /* SET SELECTED SETTINGS DEPENDING UPON LAST PREFERENCE */
                if (pref == 1) {
                    // Each known filter code shows its own checkmark and hides the other six. An
                    // unknown code leaves the layout's default visibility.
                    imgViewToday.setVisibility(View.VISIBLE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    imgViewLast7days.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.GONE);
                } else if (pref == 2) {
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.VISIBLE);
                    imgViewLast2days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    imgViewLast7days.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.GONE);
                } else if (pref == 8) {
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2days.setVisibility(View.VISIBLE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    imgViewLast7days.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.GONE);
                } else if (pref == 4) {
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.VISIBLE);
                    imgViewCustom.setVisibility(View.GONE);
                    imgViewLast7days.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.GONE);
                } else if (pref == 3) {
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    imgViewLast7days.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.VISIBLE);
                } else if (pref == 7) {
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.GONE);
                    imgViewLast7days.setVisibility(View.VISIBLE);

                } else if (pref == 9) {
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewLast7days.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.VISIBLE);

                }

            /* CHANGE SHARED PREFERENCES ON SELECTION*/

                ll_prefToday.setOnClickListener(new TodayFilterClickListener(this, imgViewToday, imgViewYesterday,
                        imgViewLast2days, imgViewLastWeek, imgViewCustom, imgViewLast7days, imgViewThisWeek));

                // Each filter row's listener receives the activity and all seven checkmark images,
                // in the same order for every row.
                ll_prefYesterday.setOnClickListener(new YesterdayFilterClickListener(this, imgViewToday, imgViewYesterday,
                        imgViewLast2days, imgViewLastWeek, imgViewCustom, imgViewLast7days, imgViewThisWeek));

                ll_prefLast2days.setOnClickListener(new LastTwoDaysClickListener(this, imgViewToday, imgViewYesterday,
                        imgViewLast2days, imgViewLastWeek, imgViewCustom, imgViewLast7days, imgViewThisWeek));

                ll_prefLastWeek.setOnClickListener(new LastWeekClickListener(this, imgViewToday, imgViewYesterday,
                        imgViewLast2days, imgViewLastWeek, imgViewCustom, imgViewLast7days, imgViewThisWeek));

                ll_prefThisWeek.setOnClickListener(new ThisWeekClickListener(this, imgViewToday, imgViewYesterday,
                        imgViewLast2days, imgViewLastWeek, imgViewCustom, imgViewLast7days, imgViewThisWeek));

                ll_prefLast7days.setOnClickListener(new DashboardFilterClickListener(this, imgViewToday, imgViewYesterday,
                        imgViewLast2days, imgViewLastWeek, imgViewCustom, imgViewLast7days, imgViewThisWeek));

                ll_prefCustom.setOnClickListener(new DashboardCustomClickListener(this, imgViewToday, imgViewYesterday,
                        imgViewLast2days, imgViewLastWeek, imgViewCustom, imgViewLast7days, imgViewThisWeek));

                // Submit-all is offered only to doctors whose freshly read record has
                // submitAllowed 1. Otherwise its row is hidden.
                if (isDoctor == 1 && dbHelper.getDoctor().submitAllowed == 1) {
                    llSubmit.setEnabled(true);
                    Button tvSubmitAllReports = (Button) settingsDialog.findViewById(R.id.tvSubmit);
                    tvSubmitAllReports.setEnabled(true);
                    tvSubmitAllReports.setOnClickListener(new SubmitAllReportsListener(this));
                } else {
                    llSubmit.setVisibility(View.GONE);
                }

            /* FINALLY SHOW DIALOG AND SET CLOSE ON CLICK LISTENER*/
                tvClose.setOnClickListener(new DashboardDismissListener(this));

                settingsDialog.show();

                // Logs the user name under the Dashboard preferences attribute.
                analytics = Answers.getInstance();
                event = new CustomEvent("Dashboard");
                event.putCustomAttribute("Dashboard preferences", userNameStr);
                analytics.logCustom(event);

                break;
            case R.id.action_search:

                final ActionBar actionBar = getSupportActionBar();

                // Closing search: the title returns, the keyboard is hidden, the icon goes back to
                // search, item 1 is shown again, and the adapter is reset to filteredPatients.
                // When the adapter still holds the list from prepareList, updateItems edits that
                // same list object in allPatients, which takes filteredPatients' unsorted order.
                if (searchActive) {
                    searchState = 0;
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(true);

                    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));

                    // adapter is null until the first parse that builds one.
                    if (adapter != null) {
                        adapter.updateItems(filteredPatients);

                        adapter.notifyDataSetChanged();
                    }
                    if (isDoctor == 1) {
                        int submitAllowed = userSession.submitAllowed;
                    }
                    menu.getItem(1).setVisible(true);
                    searchActive = false;

                } else {
                    if (isDoctor == 1) {
                        int submitAllowed = userSession.submitAllowed;
                    }
                    // Opening search: item 1 is hidden, searchState 1 stops reloads from replacing
                    // the list, and a custom view with its own search field replaces the title.
                    menu.getItem(1).setVisible(false);
                    searchState = 1;
                    actionBar.setDisplayShowCustomEnabled(true);
                    actionBar.setCustomView(R.layout.searchbar);
                    actionBar.setDisplayShowTitleEnabled(false);

                    searchBar = (AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.auto_SearchBar);
                    // setWidth takes pixels, so the field is 900 pixels wide at any screen
                    // density.
                    searchBar.setWidth(900);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_IMPLICIT is only a request, and the system may not show the keyboard.
                    imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);

                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));

                    searchActive = true;
                    // Suggestions start after one typed character.
                    searchBar.setThreshold(1);
                    // The watcher goes on the field made for this opening. setCustomView inflated
                    // a new view, so earlier watchers stay on the discarded fields.
                    searchBar.addTextChangedListener(new SearchTextWatcher(this));

                }
                analytics = Answers.getInstance();
                event = new CustomEvent("Dashboard");
                event.putCustomAttribute("Waiting list search", userName);
                analytics.logCustom(event);

                break;
            case R.id.NotifiedReports:
                // Offline, only a toast is shown and no event is logged.
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, NotificationHistory.class);
                    analytics = Answers.getInstance();
                    event = new CustomEvent("Dashboard");
                    event.putCustomAttribute("Notification History", userName);
                    analytics.logCustom(event);
                    startActivity(intent);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);

    }

    /**
     * Inflates the menu and keeps it for the search toggle. Item index 2 is shown only for
     * doctors, and the index follows the order in the menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard_tab, menu);
        this.menu = menu;

        if (isDoctor == 0) {
            menu.getItem(2).setVisible(false);
        } else {
            menu.getItem(2).setVisible(true);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered, so the call is wrapped in a
        // try.
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer icon after restore, when the drawer's open state is known.
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is about to show, so the field tracks the item of the current
        // menu.
        searchMenuItem = (MenuItem) menu.findItem(R.id.action_search);

        return true;
    }

    /**
     * Starts a load and shows the progress bar, which stays until onPostExecute hides it.
     */
    public void refreshList() {
        new PatientListTask().execute();

        progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * Listens for connectivity broadcasts and switches the no-internet, empty and progress views.
     * It does not start a load.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        public boolean connected = false;

        /**
         * Returns true as soon as any network reports CONNECTED, setting connected; otherwise it
         * sets connected to false. A null service or a null network array counts as offline.
         */
        public boolean isConnected(Context ctx) {

            ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (conMgr != null) {
                NetworkInfo[] info = conMgr.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        // Returns at the first connected network, and the remaining networks are
                        // not checked.
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (connected == false) {
                                connected = true;

                            }
                            return true;
                        }
                    }
                }
            }
            connected = false;
            return false;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // isConnected recomputes on every call, so the state can change between the checks.
            isConnected(context);

            // Back online: the progress bar and the list are shown and the messages hidden, but no
            // request starts here.
            if (isConnected(context)) {
                noListLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else if (!isConnected(context)) {
                //internet connection missing
                noInternetLayout.setVisibility(View.VISIBLE);
                // Offline: only the no-internet layout and the progress bar change, and the list
                // stays as it was.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the report list: the background step downloads and the UI step parses and displays.
     * Each load needs a new instance, because an AsyncTask can be executed only once.
     */
    public class PatientListTask extends AsyncTask<Void, Void, Void> {

        public int mode = 0; //0 for when called from normal click, 1 for when called from date pick

        public PatientListTask() {
            super();
        }

        /**
         * Any int argument selects date-pick mode, because mode is set to 1 whatever value is
         * passed. The constructor also resets loadState to 0.
         */
        public PatientListTask(int mode) {
            super();
            this.mode = 1;
            loadState = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // fetchReports reads the database and activity fields from the background thread, and
            // the body is stored in responseJson.
            responseJson = fetchReports(New_Dashboard_Tab.this, mode == 1 ? 1 : 0);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only roles 1 and 0 have a parser. For any other value nothing is parsed and only the
            // progress bar is hidden.
            if (isDoctor == 1) {

                parseDoctorReports(responseJson);

            } else if (isDoctor == 0) {

                parseCenterReports(responseJson);
            }
            // Hidden after parsing even when the parser has already hidden it.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown only for the first task in this activity's life.
            if (progressShown == 0) {
                progressBar.setVisibility(View.VISIBLE);
                progressShown = 1;
            }

            Log.e("TAG", "PATIENT LIST NETWORK CALL");
        }
    }

    /**
     * Adapter for the patient rows. Its mode comes from the parse methods and affects only doctor
     * type 1 cards. The first onCreateViewHolder of each instance also opens the first patient's
     * reports in the pager on tablets.
     */
    public class WaitingListAdapter extends RecyclerView.Adapter {

        /**
         * The list passed in, used directly rather than copied; updateItems edits it in place.
         */
        public List<PatientRecord3> items;
        public Context context;

        public DatabaseHelper dbHelper;
        public int mode;


        /**
         * 0 until the first view holder of this adapter is created, and the pager is filled only
         * at that point.
         */
        public int bound = 0;


        // the screen the adapter lists for, which its item listeners call back
        public New_Dashboard_Tab dashboard = New_Dashboard_Tab.this;

        public WaitingListAdapter(List<PatientRecord3> items, Context context, int mode) {
            this.items = items;
            this.context = context;
            // Opens its own DatabaseHelper to read the doctor type while binding.
            dbHelper = new DatabaseHelper(context);
            this.mode = mode;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<PatientRecord3> newList) {
            updateItems(newList);
        }

        /**
         * Makes items match newList in three steps. It removes entries missing from newList,
         * working from the end so indexes stay valid, inserts missing entries at their new index,
         * and then moves entries to their final positions, again from the end. Membership uses
         * PatientRecord3's equals. Example: [A,B,C] to [C,A]. B goes, giving [A,C]; nothing is
         * inserted; A moves from 0 to 1, giving [C,A]. The final notifyDataSetChanged redraws
         * every row after the per-item events.
         */
        public void updateItems(List<PatientRecord3> newList) {
            //remove deleted items
            for (int i = items.size() - 1; i >= 0; i--) {
                if (!newList.contains(items.get(i))) {
                    PatientRecord3 removedData = items.remove(i);
                    notifyItemRangeRemoved(i, 1);
                }
            }
            //add inserted items
            int newSize = newList.size();
            for (int i = 0; i < newSize; i++) {
                PatientRecord3 insertedData = newList.get(i);
                if (!items.contains(insertedData)) {
                    items.add(i, insertedData);
                    notifyItemRangeInserted(i, 1);
                }
            }
            //move items
            for (int toPosition = newList.size() - 1; toPosition >= 0; toPosition--) {
                PatientRecord3 toMove = newList.get(toPosition);
                int fromPosition = items.indexOf(toMove);
                if (fromPosition >= 0 && fromPosition != toPosition) {
                    PatientRecord3 removedPatient = items.remove(fromPosition);
                    items.add(toPosition, removedPatient);
                    notifyItemMoved(fromPosition, toPosition);
                }
            }

            //after all the changes dispatch the events
            notifyDataSetChanged();

        }

        /**
         * Binds one card. The role is read again from preferences with default 0, and this local
         * value hides the isDoctor field. Doctor type 0 and collection centres get the full card;
         * doctor type 1 gets the name, age and TAT, plus the progress bar in mode 0. Any
         * exception, such as a null age, is logged and the card is left partly bound.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // onCreateViewHolder returns only WaitingListViewHolder, so the cast holds.
            WaitingListViewHolder mHolder = (WaitingListViewHolder) holder;

            try {
                final PatientRecord3 pr = items.get(position);

                SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
                int isDoctor = sharedPreferences.getInt("isDoctor", 0);
                sharedPreferences.getInt("isCollectionCenter", 3);

                Animation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setDuration(600);
                fadeIn.setFillAfter(true);

                Animation fadeOut = new AlphaAnimation(1, 0);
                fadeOut.setDuration(600);
                fadeOut.setFillAfter(true);

                if (isDoctor == 1) {
                    // Reads the doctor record from the database for every bound row.
                    int type = dbHelper.getDoctor().doctorType;
                    if (type == 0) {
                        mHolder.patientName.setText(pr.fullName);
                        // An age of "0" shows as "-", giving for example "Male - -", and the
                        // comparison ignores case.
                        mHolder.genderText.setText(pr.sex + " - " + (!pr.age.equalsIgnoreCase("0") ? pr.age : "-"));
                        if (pr.designation != null && !pr.designation.equals("")) {
                            mHolder.referralName.setText(pr.designation.trim());
                        } else {
                            mHolder.referralName.setVisibility(View.GONE);
                        }

                        // The bar's main progress is the signed count and its secondary progress
                        // is the completed count, out of the total. Example: total 4, completed 3,
                        // signed 1 fills the main bar to 1 and the secondary to 3, and the text
                        // reads "3 / 4".
                        mHolder.testProgress.setMax(pr.totalCount);
                        mHolder.testProgress.setProgress(pr.signedCount);
                        mHolder.testProgress.setSecondaryProgress(pr.completedCount);
                        mHolder.testCount.setText(pr.completedCount + " / " + pr.totalCount);

                        // A bill completeness of 0 shows the bill-pending flag.
                        if (pr.billComplete == 0) {
                            mHolder.billPendingFlag.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.billPendingFlag.setVisibility(View.GONE);
                        }

                        if (pr.criticalValues > 0) {
                            mHolder.criticalValuesText.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.criticalValuesText.setVisibility(View.GONE);
                        }

                        // TAT status 2 shows a red strip, 1 shows a second colour, and any other
                        // value hides the strip.
                        if (pr.tatStatus == 2) {
                            mHolder.tatLayout.setVisibility(View.VISIBLE);
                            mHolder.tatLayout.setBackgroundColor(Color.RED);
                        } else if (pr.tatStatus == 1) {
                            mHolder.tatLayout.setVisibility(View.VISIBLE);
                            mHolder.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                        } else {
                            mHolder.tatLayout.setVisibility(View.GONE);
                        }
                        // The complete flag needs a fully filled patient whose signed count equals
                        // its completed count.
                        if (pr.partialFill == 0 && (pr.signedCount == pr.completedCount)) {
                            mHolder.completeFlag.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.completeFlag.setVisibility(View.GONE);
                        }

                        // Once every report is synced, the card shows the synced image on a
                        // different background and hides the complete flag.
                        if (pr.syncedCount != pr.totalCount) {
                            mHolder.syncedImage.setVisibility(View.GONE);
                            mHolder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        } else {
                            mHolder.syncedImage.setVisibility(View.VISIBLE);
                            mHolder.cardLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            mHolder.completeFlag.setVisibility(View.GONE);
                        }

                    } else if (type == 1) {
                        mHolder.patientName.setText(pr.fullName);
                        mHolder.genderText.setText(pr.sex + " - " + (!pr.age.equalsIgnoreCase("0") ? pr.age : "-"));

                        // Mode 0 shows the counts and progress; any other mode hides both.
                        if (mode == 0) {
                            mHolder.testProgress.setMax(pr.totalCount);
                            mHolder.testProgress.setProgress(pr.signedCount);
                            mHolder.testProgress.setSecondaryProgress(pr.completedCount);
                            mHolder.testCount.setText(pr.completedCount + " / " + pr.totalCount);
                        } else {
                            mHolder.testProgress.setVisibility(View.GONE);
                            mHolder.testCount.setVisibility(View.GONE);
                        }
                        if (pr.tatStatus == 2) {
                            mHolder.tatLayout.setVisibility(View.VISIBLE);
                            mHolder.tatLayout.setBackgroundColor(Color.RED);
                        } else if (pr.tatStatus == 1) {
                            mHolder.tatLayout.setVisibility(View.VISIBLE);
                            mHolder.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                        } else {
                            mHolder.tatLayout.setVisibility(View.GONE);
                        }

                        // These are set to hidden for every type 1 card, so a holder recycled from
                        // a type 0 card does not carry them over.
                        mHolder.syncedImage.setVisibility(View.GONE);
                        mHolder.billPendingFlag.setVisibility(View.GONE);
                        mHolder.criticalValuesText.setVisibility(View.GONE);
                        mHolder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        mHolder.referralName.setVisibility(View.GONE);
                    }
                } else if (isDoctor == 0) {
                    //Collection Center
                    mHolder.patientName.setText(pr.fullName);
                    // Collection-centre card: the same fields as doctor type 0 except the referral
                    // line, and a fully synced row also hides the TAT strip.
                    mHolder.genderText.setText(pr.sex + " - " + (!pr.age.equalsIgnoreCase("0") ? pr.age : "-"));

                    mHolder.testProgress.setMax(pr.totalCount);
                    mHolder.testProgress.setProgress(pr.signedCount);
                    mHolder.testProgress.setSecondaryProgress(pr.completedCount);
                    mHolder.testCount.setText(pr.completedCount + " / " + pr.totalCount);

                    mHolder.referralName.setVisibility(View.GONE);

                    if (pr.billComplete == 0) {
                        mHolder.billPendingFlag.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.billPendingFlag.setVisibility(View.GONE);
                    }

                    if (pr.criticalValues > 0) {
                        mHolder.criticalValuesText.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.criticalValuesText.setVisibility(View.GONE);
                    }

                    if (pr.tatStatus == 2) {
                        mHolder.tatLayout.setVisibility(View.VISIBLE);
                        mHolder.tatLayout.setBackgroundColor(Color.RED);
                    } else if (pr.tatStatus == 1) {
                        mHolder.tatLayout.setVisibility(View.VISIBLE);
                        mHolder.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                    } else {
                        mHolder.tatLayout.setVisibility(View.GONE);
                    }

                    if (pr.partialFill == 0 && (pr.signedCount == pr.completedCount)) {
                        mHolder.completeFlag.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.completeFlag.setVisibility(View.GONE);
                    }

                    if (pr.syncedCount != pr.totalCount) {
                        mHolder.syncedImage.setVisibility(View.GONE);
                        mHolder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    } else {
                        mHolder.syncedImage.setVisibility(View.VISIBLE);
                        mHolder.cardLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        mHolder.completeFlag.setVisibility(View.GONE);
                        mHolder.tatLayout.setVisibility(View.GONE);
                    }
                }

                // The listener gets this adapter and the position at bind time. That position is
                // fixed until the row is bound again.
                mHolder.waitingCard.setOnClickListener(new ReportItemClickListener(this, position));

            } catch (Exception e) {
                Log.e("Waiting List Adapter", "WaitingList");
            }

        }

        /**
         * Inflates a card. The first call on this adapter also shows the first patient's reports:
         * it copies their ids and test names into arrays, builds a title such as "name (M - 35)",
         * and fills the pager on tablets. If there are no ids, a toast says there are no completed
         * reports. Errors, such as an empty list, are printed and the holder is still returned.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.waitinglistcardview, parent, false);
            WaitingListViewHolder holder = new WaitingListViewHolder(v);
            if (bound == 0) {
                try {
                    final int[] reportsList;
                    final String[] reportName;
                    final String patientName;


                    // The arrays are sized from the first record's lists, which are filled
                    // together so their indexes line up.
                    reportsList = new int[items.get(0).reportIds.size()];
                    reportName = new String[(items.get(0).testNames.size())];
                    patientName = items.get(0).fullName;

                    //Referal
                    String referalName = items.get(0).referralName;
                    // Age text: null or empty becomes "-", one or two characters stay as they are,
                    // and anything longer keeps its first two characters. Example: "35 Years"
                    // gives "35", and "7" stays "7".
                    String age = items.get(0).age != null && !items.get(0).age.equals("") ?
                            (items.get(0).age.length() != 2 && items.get(0).age.length() != 1) ? items.get(0).age.substring(0, 2) : items.get(0).age : "-";

                    // "Male" gives M, "Female" gives F, and anything else gives O. A null sex
                    // throws and is caught below.
                    String title = patientName + " (" + (items.get(0).sex.equals("Male") ? "M" : items.get(0).sex.equals("Female") ? "F" : "O") + " - " + age + ")";

                    for (int i = 0; i < items.get(0).reportIds.size(); i++) {
                        reportsList[i] = items.get(0).reportIds.get(i);
                        reportName[i] = items.get(0).testNames.get(i);
                    }

                    // No ids gives a toast on any device, while the pager opens only on tablets.
                    if (reportsList.length < 1) {
                        Toast.makeText(getApplicationContext(), "No Completed Reports to show!", Toast.LENGTH_SHORT).show();
                    } else if (isTablet) {
                        showReportsPager(reportsList, reportName, title, referalName);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Set after the first call whether or not it succeeded, so later calls only inflate.
            bound = 1;
            return holder;
        }

        public class WaitingListViewHolder extends RecyclerView.ViewHolder {

            public TextView patientName, testCount;
            public TextView completeFlag;
            public TextView billPendingFlag;
            public TextView criticalValuesText;
            public TextView referralName;
            public LinearLayout cardLayout;
            public LinearLayout tatLayout;
            public TextView genderText, indirectFlag;
            public ProgressBar testProgress;
            public ImageView syncedImage;
            public MaterialCardView waitingCard;

            /**
             * Looks up every card view once per holder, so binding does not search the view tree.
             */
            public WaitingListViewHolder(View itemView) {
                super(itemView);
                patientName = (TextView) itemView.findViewById(R.id.txtViewPatientName);
                referralName = (TextView) itemView.findViewById(R.id.txtReferralName);
                genderText = (TextView) itemView.findViewById(R.id.txtViewGender);
                billPendingFlag = (TextView) itemView.findViewById(R.id.txtViewBillPendingFlag);
                completeFlag = (TextView) itemView.findViewById(R.id.txtViewCompleteFlag);
                indirectFlag = (TextView) itemView.findViewById(R.id.txtViewIndirect);
                testProgress = (ProgressBar) itemView.findViewById(R.id.testProgress);
                testCount = (TextView) itemView.findViewById(R.id.txtViewCount);

                criticalValuesText = (TextView) itemView.findViewById(R.id.txtViewCriticalValues);
                cardLayout = (LinearLayout) itemView.findViewById(R.id.linearLayoutCardView);
                syncedImage = (ImageView) itemView.findViewById(R.id.imgViewAllSynced);
                waitingCard = (MaterialCardView) itemView.findViewById(R.id.waiting_list_card);
                tatLayout = (LinearLayout) itemView.findViewById(R.id.layoutTAT);
            }
        }


    }

    /**
     * Asks the server to submit all reports. It sends a GET to the submit URL with the token,
     * reads the body on the background thread and shows a toast on the UI thread.
     */
    public class SubmitReportsTask extends AsyncTask<Void, Void, Void> {

        /**
         * The response body, "" after a request error, or null if it was never set.
         */
        public String result;

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                // The token is the only query parameter.
                String submitUrl = AppUtils.SUBMIT_ALL_URL + "?token=" + developer.token;
                URL url;
                HttpsURLConnection urlConnection;
                StringBuilder builder = new StringBuilder();

                try {
                    url = new URL(submitUrl);

                    urlConnection = (HttpsURLConnection) url.openConnection();

                    // getInputStream sends the request and throws for error status codes, which
                    // the catch turns into an empty result.
                    InputStream in = urlConnection.getInputStream();
                    InputStreamReader isw = new InputStreamReader(in);
                    int data;
                    int BUFFER = (int) (1024);
                    char[] responseArray = new char[BUFFER];

                    // read may return fewer characters than the buffer holds, so only the count it
                    // returns is appended. Example: a 2500-character body could arrive as 1024,
                    // 1024 and 452.
                    while ((data = isw.read(responseArray)) != -1) {
                        builder.append(responseArray, 0, data);
                    }

                    result = builder.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                    // An empty result marks a failed request for onPostExecute.
                    result = "";
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error, Try Again", Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void onPostExecute(Void v) {

            try {

                String message;
                // Code 200 reports success and any other code an error. An empty result cannot be
                // parsed as JSON, so after a failed request the JSONException is printed and no
                // toast appears.
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        message = "All Reports Submitted Successfully!";
                    } else {
                        message = "Error, Try Again";
                    }

                } else {
                    message = "Something went wrong please try again";
                }

                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the background thread. It reads dateFilter from the database, builds the request for
     * the picked range (mode 1 or preference 9) or for the stored preference, and returns the body.
     * It returns "" when the request fails and null for a preference code without a range. Both reach
     * the parse methods as an empty body.
     */
    public static String fetchReports(New_Dashboard_Tab dashboardFragment, int mode) {

        final String BASE;
        final String BASE1;
        final String BASE2;
        final String BASE3;

        // All requests share this base, with the token and date range appended as query
        // parameters.
        BASE = AppUtils.LAB_REPORTS_URL + "?token=";

        String result;

        // Refreshes dateFilter from the database, so a filter saved from the settings dialog
        // applies to this request.
        dashboardFragment.dateFilter = dashboardFragment.dbHelper.getDashboardPref();

        try {

            // Mode 1 (a picked range) or code 9 uses fromDate and toDate, widened by DateFormatter
            // to the start and end of day in UTC.
            if (mode == 1 || dashboardFragment.dateFilter == 9) {
                String fDate = dashboardFragment.dateFormatter.startOfDayUtc(dashboardFragment.fromDate);
                String tDate = dashboardFragment.dateFormatter.endOfDayUtc(dashboardFragment.toDate);
                BASE1 = BASE + dashboardFragment.developer.token + "&fromDate=" + fDate + "&toDate=" + tDate;
                URL url;
                HttpsURLConnection urlConnection;
                StringBuilder builder = new StringBuilder();
                try {
                    url = new URL(BASE1);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    InputStream in = urlConnection.getInputStream();
                    InputStreamReader isw = new InputStreamReader(in);
                    int data;
                    int BUFFER = (int) (1024);
                    char[] responseArray = new char[BUFFER];
                    // Appends only the number of characters each read returns, so leftovers from
                    // earlier reads never reach the result.
                    while ((data = isw.read(responseArray)) != -1) {
                        builder.append(responseArray, 0, data);
                    }
                    result = builder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed request returns "", which the parse methods treat like an empty
                    // list.
                    result = "";
                }
            } else {
                // Preset codes 1, 2, 8, 4, 3 and 7 each ask DateRangeHelper for the range of the
                // same code, and only that range differs between the branches.
                if (dashboardFragment.dateFilter == 1) {
                    // getDateRange returns the from and to dates at indexes 0 and 1, which are
                    // widened here to whole days in UTC.
                    String[] daterange = DateRangeHelper.getDateRange(1);
                    String fDate = daterange[0];
                    String tDate = daterange[1];
                    fDate = dashboardFragment.dateFormatter.startOfDayUtc(fDate);
                    tDate = dashboardFragment.dateFormatter.endOfDayUtc(tDate);
                    BASE1 = BASE + dashboardFragment.developer.token + "&fromDate=" + fDate + "&toDate=" + tDate;
                    URL url;
                    HttpsURLConnection urlConnection;
                    StringBuilder builder = new StringBuilder();
                    try {
                        url = new URL(BASE1);
                        urlConnection = (HttpsURLConnection) url.openConnection();
                        InputStream in = urlConnection.getInputStream();
                        InputStreamReader isw = new InputStreamReader(in);
                        int data;
                        int BUFFER = (int) (1024);
                        char[] responseArray = new char[BUFFER];
                        while ((data = isw.read(responseArray)) != -1) {
                            builder.append(responseArray, 0, data);
                        }

                        result = builder.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "";
                    }
                } else if (dashboardFragment.dateFilter == 2) {

                    // Code 2, titled Yesterday in onCreate.
                    String[] daterange = DateRangeHelper.getDateRange(2);
                    String fDate = daterange[0];
                    String tDate = daterange[1];
                    fDate = dashboardFragment.dateFormatter.startOfDayUtc(fDate);
                    tDate = dashboardFragment.dateFormatter.endOfDayUtc(tDate);
                    BASE2 = BASE + dashboardFragment.developer.token + "&fromDate=" + fDate + "&toDate=" + tDate;
                    URL url;
                    HttpsURLConnection urlConnection;
                    StringBuilder builder = new StringBuilder();
                    try {
                        url = new URL(BASE2);
                        urlConnection = (HttpsURLConnection) url.openConnection();
                        InputStream in = urlConnection.getInputStream();
                        InputStreamReader isw = new InputStreamReader(in);
                        int data;
                        int BUFFER = (int) (1024);
                        char[] responseArray = new char[BUFFER];
                        while ((data = isw.read(responseArray)) != -1) {
                            builder.append(responseArray, 0, data);
                        }

                        result = builder.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "";
                    }
                } else if (dashboardFragment.dateFilter == 8) {

                // Code 8, titled Last Two Days in onCreate.
                String[] daterange = DateRangeHelper.getDateRange(8);
                String fDate = daterange[0];
                String tDate = daterange[1];
                fDate = dashboardFragment.dateFormatter.startOfDayUtc(fDate);
                tDate = dashboardFragment.dateFormatter.endOfDayUtc(tDate);
                BASE2 = BASE + dashboardFragment.developer.token + "&fromDate=" + fDate + "&toDate=" + tDate;
                URL url;
                HttpsURLConnection urlConnection;
                StringBuilder builder = new StringBuilder();
                try {
                    url = new URL(BASE2);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    InputStream in = urlConnection.getInputStream();
                    InputStreamReader isw = new InputStreamReader(in);
                    int data;
                    int BUFFER = (int) (1024);
                    char[] responseArray = new char[BUFFER];
                    while ((data = isw.read(responseArray)) != -1) {
                        builder.append(responseArray, 0, data);
                    }

                    result = builder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";
                }
            } else if (dashboardFragment.dateFilter == 4) {

                // Code 4, titled Last Week in onCreate.
                String[] daterange = DateRangeHelper.getDateRange(4);
                String fDate = daterange[0];
                String tDate = daterange[1];
                fDate = dashboardFragment.dateFormatter.startOfDayUtc(fDate);
                tDate = dashboardFragment.dateFormatter.endOfDayUtc(tDate);
                BASE2 = BASE + dashboardFragment.developer.token + "&fromDate=" + fDate + "&toDate=" + tDate;
                URL url;
                HttpsURLConnection urlConnection;
                StringBuilder builder = new StringBuilder();
                try {
                    url = new URL(BASE2);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    InputStream in = urlConnection.getInputStream();
                    InputStreamReader isw = new InputStreamReader(in);
                    int data;
                    int BUFFER = (int) (1024);
                    char[] responseArray = new char[BUFFER];
                    while ((data = isw.read(responseArray)) != -1) {
                        builder.append(responseArray, 0, data);
                    }

                    result = builder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";
                }

            } else if (dashboardFragment.dateFilter == 3) {
                // Code 3, titled This Week in onCreate.
                String[] daterange = DateRangeHelper.getDateRange(3);
                String fDate = daterange[0];
                String tDate = daterange[1];
                fDate = dashboardFragment.dateFormatter.startOfDayUtc(fDate);
                tDate = dashboardFragment.dateFormatter.endOfDayUtc(tDate);
                BASE3 = BASE + dashboardFragment.developer.token + "&fromDate=" + fDate + "&toDate=" + tDate;
                URL url;
                StringBuilder builder = new StringBuilder();
                HttpsURLConnection urlConnection;
                try {
                    url = new URL(BASE3);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    InputStream in = urlConnection.getInputStream();
                    InputStreamReader isw = new InputStreamReader(in);
                    int data;
                    int BUFFER = (int) (1024);
                    char[] responseArray = new char[BUFFER];
                    while ((data = isw.read(responseArray)) != -1) {
                        builder.append(responseArray, 0, data);
                    }

                    result = builder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";
                }
            } else if (dashboardFragment.dateFilter == 7) {
                    // Code 7, titled Last Seven Days in onCreate.
                    String[] daterange = DateRangeHelper.getDateRange(7);
                    String fDate = daterange[0];
                    String tDate = daterange[1];
                    fDate = dashboardFragment.dateFormatter.startOfDayUtc(fDate);
                    tDate = dashboardFragment.dateFormatter.endOfDayUtc(tDate);
                    BASE3 = BASE + dashboardFragment.developer.token + "&fromDate=" + fDate + "&toDate=" + tDate;
                    URL url;
                    StringBuilder builder = new StringBuilder();
                    HttpsURLConnection urlConnection;
                    try {
                        url = new URL(BASE3);
                        urlConnection = (HttpsURLConnection) url.openConnection();
                        InputStream in = urlConnection.getInputStream();
                        InputStreamReader isw = new InputStreamReader(in);
                        int data;
                        int BUFFER = (int) (1024);
                        char[] responseArray = new char[BUFFER];
                        while ((data = isw.read(responseArray)) != -1) {
                            builder.append(responseArray, 0, data);
                        }

                        result = builder.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "";
                    }
                } else {
                    // Any other code returns null without a request, and the parse methods treat
                    // null like an empty body.
                    return null;
                }
            }

            return result;

        } catch (Exception e) {
            // Errors outside the request blocks, such as a null token holder, end here and lead to
            // null.
            e.printStackTrace();
        }
        return null;
    }

    /* DATE PICK LISTENER*/
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        // Stores the picked start date. The picker's month is zero-based, hence the +1, and no
        // part is zero-padded. Example: month index 0 and day 7 give the year followed by "-1-7".
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            fromDate = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(day);
        }
    };

    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Stores the end date in the same form, closes the settings dialog and starts a
            // date-pick load. If the dialog was never opened, dismiss throws and the load is
            // skipped.
            toDate = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(day);
            try {
            /* Dismiss Settings Dialog*/
                settingsDialog.dismiss();

                datePickMode = 0;
                // The int constructor marks this as a picked-range load, so fetchReports uses
                // fromDate and toDate.
                new PatientListTask(1).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


} // END OF NEW DASHBOARD TAB FILE
