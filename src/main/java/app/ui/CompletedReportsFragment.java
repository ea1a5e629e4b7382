/*
 * Shows patients with completed lab reports. The list is built from a JSON string held in the
 * application object's label field, not from a request made here. loadReports parses that string
 * and merges every report of one patient into a single PatientRecord3 with running counts. It then
 * hands the list to sortReports, which copies the records, groups them by sync status and feeds a
 * WaitingListAdapter. The first view creation, pull-to-refresh and the tap-to-refresh text all
 * call loadReports. The search menu swaps the action bar title for a text field whose watcher
 * filters the rows, and public fields such as firstLoad and searchMode carry state between these
 * paths.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.GlobalClass;
import com.cyvitia.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.adapters.WaitingListAdapter;
import app.db.DatabaseHelper;
import app.ui.PatientRecord3;
import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CompletedReportsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    public LinearLayoutManager layoutManager;
    public android.content.Context context;
    public RecyclerView patientList;
    /**
     * Per-patient records merged by loadReports; cleared at the start of every load.
     */
    public List<PatientRecord3> reports;

    public SwipeRefreshLayout swipeRefresh;

    public ProgressBar progressBar;
    /**
     * Last string read from the application object. It is not cleared, so a load without network
     * parses the previous string again, and it stays null until a load runs with network.
     */
    public String jsonResponse;
    public LinearLayout noListLayout;
    public LinearLayout noInternetLayout;
    public TextView refreshText;
    public View rootView;
    public int scrollDx;
    public int scrollDy;
    public DatabaseHelper preferences;
    public WaitingListAdapter adapter;
    public MenuItem searchItem;
    /**
     * 1 while the search bar is open; loadReports then builds a new adapter but does not attach
     * it, so the filtered rows stay on screen.
     */
    public int searchMode = 0;
    public AutoCompleteTextView auto_completeTextView;
    /**
     * Points at the list returned by the last successful sortReports.
     */
    public List<PatientRecord3> filteredReports = new ArrayList<>();
    /**
     * Dashboard preference code that picks the action bar title: 1 Today, 2 Yesterday, 3 This
     * Week, 4 Last Week, 7 Last Seven Days, 8 Last Two Days; any other code keeps the current
     * title.
     */
    public int dateRangeType;

    /**
     * Status of the row last placed while sortReports splits the sorted copies.
     */
    public int reportGroup;
    /**
     * Copies made by sortReports in PatientRecord3's natural order; put back into the adapter when
     * search closes.
     */
    public ArrayList<PatientRecord3> allReports = new ArrayList<>();
    /**
     * 1 means the next load attaches the adapter with setAdapter, 0 means it uses swapAdapter.
     */
    public int firstLoad = 1;
    public boolean searchVisible = false;
    public String userName;

    /**
     * Keeps the records whose fullName contains the query, lower-casing both sides, so "AN"
     * matches a name containing "an" or "An"; an empty query keeps every record. The fragment
     * argument is not read, and elements that are not PatientRecord3 make the loop's cast throw.
     */
    public static List filterByName(CompletedReportsFragment fragment, List list, String query) {
        String lowerQuery = query.toLowerCase();
        ArrayList filtered = new ArrayList<>();
        for (PatientRecord3 record : (List<PatientRecord3>) list) {
            if (record.fullName.toLowerCase().contains(lowerQuery)) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    public CompletedReportsFragment() {

        // Required empty public constructor
    }

    /**
     * Accepts a date range and type but stores none of them, so this behaves like the empty
     * constructor.
     */
    @SuppressLint("ValidFragment")
    public CompletedReportsFragment(Date sdate, Date edate, int type) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Needed so the host calls this fragment's onCreateOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_completed, container, false);


        // The application context serves the database helper, the network checks and the toasts
        // for the rest of the fragment.
        context = this.getActivity().getApplicationContext();
        preferences = new DatabaseHelper(context);

        preferences.getDeveloper(1);
        reports = new ArrayList<PatientRecord3>();

        patientList = (RecyclerView) rootView.findViewById(R.id.recyclerPatientList);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);
        noListLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
        noInternetLayout = (LinearLayout) rootView.findViewById(R.id.noInternetConnection);
        filteredReports = new ArrayList<PatientRecord3>();
        allReports = new ArrayList<>();
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        patientList.setLayoutManager(layoutManager);
        swipeRefresh.setOnRefreshListener(this);
        SharedPreferences prefs = context.getSharedPreferences(
                AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        prefs.getInt("isDoctor", 2);
        prefs.getInt("isCollectionCenter", 3);
        userName = prefs.getString("userName", "");


        dateRangeType = preferences.getDashboardPref();
        // Every title branch casts the host to AppCompatActivity and expects it to have a support
        // action bar.
        if (dateRangeType == 1) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Today");
        } else if (dateRangeType == 2) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Yesterday");
        } else if (dateRangeType == 8) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Two Days");
        } else if (dateRangeType == 4) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Week");
        } else if (dateRangeType == 3) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("This Week");
        } else if (dateRangeType == 7) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Seven Days");
        }

        patientList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollDx = dx;
                scrollDy = dy;
                // pos stays 0 when the list has no children, so refresh stays enabled on an empty
                // list; a first child whose top is -40 px disables it until the list is scrolled
                // back up.
                int pos = 0;
                if (recyclerView != null ) {
                    if (recyclerView.getChildCount() != 0) {
                        pos = recyclerView.getChildAt(0).getTop();
                    }
                }

                // pull-to-refresh only while the list is scrolled to the top
                swipeRefresh.setEnabled(pos >= 0);
            }
        });

        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);

        // Without network only the no-internet layout shows and nothing is parsed. With network,
        // firstLoad is set to 1 so that the first successful load attaches the adapter with
        // setAdapter.
        if (!AppUtils.isNetworkAvailable(context)) {

            noInternetLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        } else {

            firstLoad = 1;
            progressBar.setVisibility(View.GONE);
            noListLayout.setVisibility(View.GONE);
            loadReports();
        }
        refreshText = (TextView) rootView.findViewById(R.id.txtClicktoRefresh);

        // Tapping the refresh text hides the empty-list layout and reloads from the same
        // application string.
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                noListLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadReports();
            }
        });



        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        searchItem = menu.findItem(R.id.action_search);
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_pending, menu);
        // Hides the second item (index 1) of menu_pending; the search item itself is found by id
        // in onPrepareOptionsMenu.
        MenuItem item = menu.getItem(1);
        item.setVisible(false);
    }

    /**
     * Rebuilds reports from the stored JSON. It needs code 200 and reads a labReportList whose
     * entries hold userDetailsId, reportID and billId objects. An entry for a patient id already
     * in the list is merged into that record; otherwise a new record is made. Any JSON or view
     * error falls into the final catch, which shows the "No Completed Reports" message.
     */
    public void loadReports() {
        reports.clear();
        try {
            if (!AppUtils.isNetworkAvailable(context.getApplicationContext())) {
                noInternetLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                // Nothing is fetched here; the list changes only when other code updates
                // GlobalClass.label.
                jsonResponse = ((GlobalClass) getActivity().getApplicationContext()).label;
                noInternetLayout.setVisibility(View.GONE);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }


        try {
            reports.clear();
            // A null or empty string shows the empty-list layout instead of parsing.
            if (jsonResponse != null && !jsonResponse.equals("")) {
                JSONObject reportObject = new JSONObject(jsonResponse);

                //Reading JSON Array
                if (reportObject.getInt("code") == 200) {

                    JSONArray pendingArray = reportObject.getJSONArray("labReportList");

                    if (pendingArray.length() == 0) {

                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        noListLayout.setVisibility(View.VISIBLE);

                    } else {
                        for (int i = 0; i < pendingArray.length(); i++) {


                            // Starts as 1 and drops to 0 once any existing record has the same
                            // patient id.
                            int isNewPatient = 0;
                            JSONObject report = pendingArray.getJSONObject(i);
                            JSONObject personJson = report.getJSONObject("userDetailsId");
                            JSONObject reportJson = report.getJSONObject("reportID");
                            JSONObject billJson = report.getJSONObject("billId");
                            int person_id = 0;
                            person_id = personJson.getInt("id");
                            isNewPatient = 1;

                            int listindex;

                            // merge further reports of a patient already in the list
                            for (listindex = 0; listindex <= reports.size() - 1; listindex++) {

                                if (!reports.isEmpty()) {
                                    if (reports.get(listindex).id == person_id) {
                                        // A signed but unsynced report, or any synced one, is
                                        // merged; a report that is neither adds nothing, yet the
                                        // patient still counts as found below.
                                        if(report.getInt("isSigned") == 1 && report.getInt("isSynced") == 0){
                                            if(report.getInt("completedTests") == 0){
                                                reports.get(listindex).addPending(1);

                                            }else {
                                                reports.get(listindex).addCompleted(1);

                                            }
                                            reports.get(listindex).addTotal(1);
                                            // billComplete stays 1 only while every merged bill is
                                            // complete; once a bill sets it to 0 it can never
                                            // return to 1.
                                            if (reports.get(listindex).billComplete == 1) {
                                                reports.get(listindex).billComplete = billJson.getInt("isComplete");
                                            }

                                            // Keeps the first nonzero criticalValues seen; later
                                            // values for the same patient are ignored.
                                            if (reports.get(listindex).criticalValues == 0) {

                                                reports.get(listindex).criticalValues = report.getInt("criticalValues");

                                            }

                                            // getString gives the text "null" for a JSON null, so
                                            // TAT is computed only when both values exist.
                                            // tatStatus keeps the largest result, so one late
                                            // report (2) outranks on-time ones (1).
                                            if (!reportJson.getString("targetTat").equals("null") && !report.getString("sampleDate").equals("null")) {
                                                int a = getTatStatus(report.getString("sampleDate"), reportJson.getLong("targetTat"));
                                                if (reports.get(listindex).tatStatus < a) {
                                                    reports.get(listindex).tatStatus = a;
                                                }
                                            }
                                            reports.get(listindex).addSigned(1);
                                            reports.get(listindex).addSynced(0);

                                            reports.get(listindex).reportIds.add(new Integer(report.getInt("labReportId")));
                                            reports.get(listindex).testNames.add(reportJson.getString("testName"));
                                        }else if(report.getInt("isSynced") == 1){
                                            if(report.getInt("completedTests") == 0){
                                                reports.get(listindex).addPending(1);

                                            }else {
                                                reports.get(listindex).addCompleted(1);

                                            }
                                            reports.get(listindex).addTotal(1);
                                            if (reports.get(listindex).billComplete == 1) {
                                                reports.get(listindex).billComplete = billJson.getInt("isComplete");
                                            }

                                            if (reports.get(listindex).criticalValues == 0) {

                                                reports.get(listindex).criticalValues = report.getInt("criticalValues");

                                            }

                                            if (!reportJson.getString("targetTat").equals("null") && !report.getString("sampleDate").equals("null")) {
                                                int a = getTatStatus(report.getString("sampleDate"), reportJson.getLong("targetTat"));
                                                if (reports.get(listindex).tatStatus < a) {
                                                    reports.get(listindex).tatStatus = a;
                                                }
                                            }
                                            reports.get(listindex).addSigned(1);
                                            reports.get(listindex).addSynced(1);

                                            reports.get(listindex).reportIds.add(new Integer(report.getInt("labReportId")));
                                            reports.get(listindex).testNames.add(reportJson.getString("testName"));
                                        }
                                        // Set for any matching id, including a report skipped
                                        // above, so that report never creates a second record for
                                        // the patient.
                                        isNewPatient = 0;
                                    }
                                }
                            }


                            if (isNewPatient == 1) {

                                PatientRecord3 new_Appointment = new PatientRecord3();
                                new_Appointment.fullName = (personJson.getString("fullName"));
                                new_Appointment.id = personJson.getInt("id");
                                new_Appointment.sex = (personJson.getString("sex"));
                                new_Appointment.designation = (personJson.optString("designation"));
                                new_Appointment.age = (personJson.getString("age"));
                                new_Appointment.billComplete = billJson.getInt("isComplete");
                                // Counts start from this first report's own 0 or 1 flags and grow
                                // through the add calls on later merges.
                                new_Appointment.syncedCount = report.getInt("isSynced");
                                new_Appointment.partialFill = report.getInt("isPartialFill");

                                if (report.getInt("completedTests") == 0) {
                                    new_Appointment.completedCount = 0;
                                    new_Appointment.pendingCount = 1;
                                } else {
                                    new_Appointment.completedCount = 1;
                                    new_Appointment.pendingCount = 0;
                                }

                                new_Appointment.totalCount = 1;

                                if (report.getInt("isSigned") == 0) {

                                    new_Appointment.signedCount = 0;

                                } else {
                                    new_Appointment.signedCount = 1;
                                }

                                if (report.getInt("criticalValues") == 0) {
                                    new_Appointment.criticalValues = 0;
                                } else {
                                    new_Appointment.criticalValues = report.getInt("criticalValues");
                                }

                                // Without both TAT inputs the record keeps its default tatStatus.
                                if (!reportJson.getString("targetTat").equals("null") && !report.getString("sampleDate").equals("null")) {

                                    new_Appointment.tatStatus = (getTatStatus(report.getString("sampleDate"), reportJson.getLong("targetTat")));

                                }

                                // A first report that is neither signed nor synced is dropped. The
                                // patient's next report then starts a record again, because no
                                // record with that id exists yet.
                                if (new_Appointment.signedCount == 1 || new_Appointment.syncedCount == 1) {

                                    new_Appointment.reportIds.add(new Integer(report.getInt("labReportId")));
                                    new_Appointment.testNames.add(reportJson.getString("testName"));

                                    reports.add(new_Appointment);
                                }

                            }
                        }

                        if (reports.size() > 0) {
                            // The adapter receives the sorted copies from sortReports, not the
                            // reports list itself.
                            adapter = new WaitingListAdapter(sortReports(reports), context, 1);
                            if (searchMode == 0) {
                                // On the first load setAdapter runs and firstLoad becomes 0, so
                                // the next check also passes and swapAdapter is called straight
                                // after with the same adapter.
                                if (firstLoad == 1) {
                                    patientList.setAdapter(this.adapter);
                                    firstLoad = 0;
                                }
                                if (firstLoad == 0) {
                                    patientList.swapAdapter(adapter, false);
                                }
                            }
                        } else {
                            noListLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                        }
                    }


                } else {
                    // A code other than 200 only shows a toast; the refresh indicator and layouts
                    // are left as they were.
                    Toast.makeText(context, "Error Fetching Data, Please Try Again! !Code 500", Toast.LENGTH_SHORT).show();
                }

            } else {
                noListLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            // Looks the message views up again from rootView and shows the empty-list text for any
            // parse or view failure.
            TextView txtViewMsg = (TextView) rootView.findViewById(R.id.txtViewMsg);
            LinearLayout noListLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
            txtViewMsg.setText("No Completed Reports to view!");
            noListLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }


    }


    /**
     * Copies each record field by field. The reportIds and testNames lists are shared with the
     * originals, not copied. Status is 1 when every report is synced and 3 otherwise, so
     * syncedCount 2 of totalCount 3 gives status 3. The result lists status-3 records first,
     * ordered by DescendingPriceComparator, followed by status-1 records in natural order.
     * allReports is refilled with the same copies.
     */
    public final List<PatientRecord3> sortReports(List<PatientRecord3> reports) {
        List<PatientRecord3> sortedReports = new ArrayList<PatientRecord3>();

        try {
            allReports.clear();

            ArrayList<PatientRecord3> temp_s_reports = new ArrayList<>();
            ArrayList<PatientRecord3> groupThreeReports = new ArrayList<>();
            ArrayList<PatientRecord3> otherGroupReports = new ArrayList<>();
            for (int i = 0; i < reports.size(); i++) {
                PatientRecord3 person = new PatientRecord3();
                person.fullName = reports.get(i).fullName;
                person.sex = reports.get(i).sex;
                person.age = reports.get(i).age;
                person.billComplete = reports.get(i).billComplete;
                person.completedCount = reports.get(i).completedCount;
                person.signedCount = reports.get(i).signedCount;
                person.syncedCount = reports.get(i).syncedCount;
                person.totalCount = reports.get(i).totalCount;
                person.pendingCount = reports.get(i).pendingCount;
                person.reportIds = reports.get(i).reportIds;
                person.testNames = reports.get(i).testNames;
                person.criticalValues = reports.get(i).criticalValues;
                person.partialFill = reports.get(i).partialFill;
                person.tatStatus = reports.get(i).tatStatus;
                person.designation = reports.get(i).designation;
                if (person.syncedCount == person.totalCount) {
                    person.status = 1;
                } else {
                    person.status = 3;
                }
                temp_s_reports.add(person);
                allReports.add(person);

            }
            // With empty input the message is shown; get(0) below then throws, the catch absorbs
            // it, and an empty list is returned.
            if (reports.size() == 0 && layoutManager.getItemCount() == 0) {
                TextView txtViewMsg = (TextView) rootView.findViewById(R.id.txtViewMsg);
                LinearLayout noListLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
                txtViewMsg.setText("No Completed Reports to view!");
                noListLayout.setVisibility(View.VISIBLE);
            }

            // Orders by PatientRecord3's natural ordering; the status split below keeps that order
            // inside each group.
            Collections.sort(temp_s_reports);
            Collections.sort(allReports);
            // The refresh indicator is stopped here, before the split, so it stops even if the
            // split fails.
            swipeRefresh.setRefreshing(false);
            reportGroup = temp_s_reports.get(0).status;
            // Each row lands in the list for its own status; tracking reportGroup does not
            // change the result.
            for (int i = 0; i < temp_s_reports.size(); i++) {
                if (reportGroup == temp_s_reports.get(i).status) {
                    if (reportGroup == 3) {

                        groupThreeReports.add(temp_s_reports.get(i));
                        continue;

                    } else {

                        otherGroupReports.add(temp_s_reports.get(i));
                        continue;

                    }
                } else {
                    reportGroup = temp_s_reports.get(i).status;
                    if (reportGroup == 3) {

                        groupThreeReports.add(temp_s_reports.get(i));
                        continue;

                    } else {

                        otherGroupReports.add(temp_s_reports.get(i));

                    }
                }

            }


            // Only status-3 records are re-sorted; status-1 records keep the natural order from
            // above.
            Collections.sort(groupThreeReports, new DescendingPriceComparator(this));


            if (groupThreeReports.size() > 0) {
                for (int i = 0; i < groupThreeReports.size(); i++) {
                    sortedReports.add(groupThreeReports.get(i));
                }
            }


            if (otherGroupReports.size() > 0) {
                for (int i = 0; i < otherGroupReports.size(); i++) {
                    sortedReports.add(otherGroupReports.get(i));
                }
            }

            filteredReports = sortedReports;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sortedReports;
    }

    /**
     * Shows the indicator and, after 3000 ms on the calling thread's looper, reloads or reports
     * that there is no network. Because firstLoad is set to 1 only after loadReports returns, the
     * reload itself uses swapAdapter and the following load calls setAdapter.
     */
    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        //Refresh your stuff here
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isNetworkAvailable(context)){
                    Toast.makeText(context,"You are not connected to Internet",Toast.LENGTH_LONG).show();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }else {
                    LinearLayout noListLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
                    noListLayout.setVisibility(View.GONE);
                    loadReports();

                    firstLoad = 1;
                }
            }
        }, 3000);
    }


    /**
     * The search item toggles the action bar between its title and a search field. False is
     * returned for every item, so other handlers can still process it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            // Closing search restores the full sorted list to the adapter and hides the keyboard
            // for both the search field and the fragment view.
            if (searchVisible) {
                searchMode = 0;
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                InputMethodManager inputMgr =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(auto_completeTextView.getWindowToken(), 0);
                inputMgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                searchItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));


                // adapter is still null if no load has produced any records.
                if(adapter!=null){
                    adapter.setReports(allReports);
                    patientList.swapAdapter(adapter, false);
                    adapter.notifyDataSetChanged();
                }

                searchVisible = false;
            } else {
                // Opening search inflates the searchbar layout as the custom view, fixes its width
                // at 900 px and starts suggestions after one character.
                searchMode = 1;
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(R.layout.searchbar);
                actionBar.setDisplayShowTitleEnabled(false);

                auto_completeTextView = (AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.auto_SearchBar);
                auto_completeTextView.setWidth(900);

                InputMethodManager inputMgr =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(auto_completeTextView, InputMethodManager.SHOW_IMPLICIT);

                searchItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                searchVisible = true;
                auto_completeTextView.setThreshold(1);

                // setCustomView(int) inflates a new view on each opening, so every watcher added
                // here is attached to a fresh text field.
                auto_completeTextView.addTextChangedListener(new SearchTextWatcher(this));
            }

            // The analytics event is logged on both opening and closing the search.
            Answers analytics = Answers.getInstance();
            CustomEvent event = new CustomEvent("Dashboard");
            event.putCustomAttribute("Waiting list search", userName);
            analytics.logCustom(event);

        }


        return false;
    }

    /**
     * Returns 1 when the whole minutes since sampledate (read as UTC) are at most TargetTat and 2
     * when they are more. For example, a sample taken 90 minutes ago with TargetTat 60 gives 2,
     * and 59.9 minutes truncates to 59. A parse failure leaves diff at 0, which gives 1 for any
     * TargetTat of 0 or more.
     */
    public int getTatStatus(String sampledate, long TargetTat) {
        long diff = 0;
        try {

            // The 'Z' is matched as a literal, and the time is read as UTC.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date d1 = new Date();
            Date d2 = format.parse(sampledate);
            //in milliseconds

            diff = d1.getTime() - d2.getTime();
            diff = TimeUnit.MILLISECONDS.toMinutes(diff);

        } catch (ParseException e) {
            Log.e("TEST", "Exception", e);
        }

        if (diff <= TargetTat) {
            return 1;
        } else if (diff > TargetTat) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
