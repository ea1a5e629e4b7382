/*
 * Fragment that lists pending lab reports grouped per patient. onCreateView binds the views and,
 * when a network is available, calls loadReports. loadReports parses the JSON string held in
 * GlobalClass.label into PatientRecord3 entries in allReports. copyReports then builds the
 * filtered, TAT-sorted list behind a new WaitingListAdapter. Swipe refresh and the
 * click-to-refresh text both rerun loadReports. The toolbar search action toggles searchMode,
 * which stops loadReports from replacing the shown adapter; closing the search puts
 * unfilteredReports back into reportAdapter.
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

public class PendingReportsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public View rootView;
    public RecyclerView reportRecyclerView;
    public LinearLayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar progressBar;
    public WaitingListAdapter reportAdapter;
    public Context context;
    /**
     * Stays null until onCreateView creates it, so loadReports must not run before that.
     */
    public List<PatientRecord3> allReports = null;
    /**
     * Replaced by copyReports with the same list that backs the newest adapter.
     */
    public List<PatientRecord3> filteredReports = new ArrayList<PatientRecord3>();
    /**
     * Cleared and refilled by copyReports on every load. Closing the search restores this list.
     */
    public List<PatientRecord3> unfilteredReports = new ArrayList<PatientRecord3>();
    public MenuItem searchMenuItem;
    public AutoCompleteTextView TVsearch;
    public TextView txtclickTorefresh;
    /**
     * 1 makes the next successful load call setAdapter; 0 means only swapAdapter is used.
     */
    public int refreshOnLoad = 1;
    /**
     * 1 while the search bar is open. During that time loadReports still builds an adapter but
     * does not attach it.
     */
    public int searchMode = 0;
    public boolean isSearchOpened = false;
    public DatabaseHelper databasesettingfetch;
    public int dateFilterType;
    /**
     * Hold the last scroll deltas passed to onScrolled.
     */
    public int scrollX = 0, scrollY = 0;
    public LinearLayout emptyStateLayout;
    public LinearLayout noInternetLayout;
    /**
     * JSON text copied from GlobalClass.label. It is refreshed only when a network is available;
     * otherwise the previous value is parsed again.
     */
    public String getreportDetail;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the reports that need no sample redraw and sorts them by TAT status.
     */

    public final List<PatientRecord3> copyReports(List<PatientRecord3> reports)
    {
        // Cleared here so that repeated loads do not pile up copies of earlier records.
        unfilteredReports.clear();
        List<PatientRecord3> result = new ArrayList<PatientRecord3>();
        for(int i=0;i<reports.size();i++)
        {
            // The list fields are assigned by reference, so each copy shares its reportIds and
            // testNames lists with the source record.
            PatientRecord3 newReport = new PatientRecord3();
            newReport.fullName = reports.get(i).fullName;
            newReport.sex = reports.get(i).sex;
            newReport.age = reports.get(i).age;
            newReport.billComplete = reports.get(i).billComplete;
            newReport.completedCount = reports.get(i).completedCount;
            newReport.signedCount = reports.get(i).signedCount;
            newReport.syncedCount = reports.get(i).syncedCount;
            newReport.totalCount = reports.get(i).totalCount;
            newReport.pendingCount = reports.get(i).pendingCount;
            newReport.reportIds = reports.get(i).reportIds;
            newReport.testNames = reports.get(i).testNames;
            newReport.criticalValues = reports.get(i).criticalValues;
            newReport.partialFill = reports.get(i).partialFill;
            newReport.tatStatus = reports.get(i).tatStatus;
            newReport.designation = reports.get(i).designation;
            newReport.sampleRedrawFlag = reports.get(i).sampleRedrawFlag;

            // Records with sampleRedrawFlag above 0 are left out of both the returned list and
            // unfilteredReports.
            if(newReport.sampleRedrawFlag<=0) {
                result.add(newReport);
                unfilteredReports.add(newReport);
            }
        }
        // The message appears only when the source list is empty and the layout manager has no
        // items yet. A non-empty source whose records are all dropped does not set it here.
        if(reports.size()==0&&layoutManager.getItemCount()==0)
        {
            TextView txtViewMsg = (TextView) rootView.findViewById(R.id.txtViewMsg);
            LinearLayout outerLayout = (LinearLayout)rootView.findViewById(R.id.org_NoList);
            txtViewMsg.setText("No Pending Reports to view!");
            outerLayout.setVisibility(View.VISIBLE);
        }

        // The natural-order sort runs first, then the tatStatus sort. Collections.sort is stable,
        // so records with equal tatStatus keep their natural order. For example, two status-2
        // records stay in natural order, ahead of every status-1 record.
        Collections.sort(result);
        refreshLayout.setRefreshing(false);
        Collections.sort(result, new ReportDateComparator(this));
        Collections.sort(unfilteredReports, new ReportDateComparator(this));

        // The returned list is also kept in filteredReports, so both references point at the same
        // list.
        this.filteredReports = result;

        return result;
    }

    /**
     * This will be called when an item in the Toolbar is selected
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            // Closing the search: the title comes back, the keyboard is hidden for both the search
            // field and the fragment view, and the full list is shown again.
            if (isSearchOpened) {
                searchMode = 0;
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(TVsearch.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                if(reportAdapter!=null)
                {
                    reportAdapter.updateItems(unfilteredReports);
                    reportAdapter.notifyDataSetChanged();
                    // Reattaches reportAdapter only when the RecyclerView currently holds a
                    // different adapter.
                    if (reportRecyclerView.getAdapter() != reportAdapter) {
                        reportRecyclerView.swapAdapter(reportAdapter, false);
                    }
                }
                isSearchOpened = false;
            } else {
                searchMode = 1;
                actionBar.setDisplayShowCustomEnabled(true);
                // setCustomView inflates the search bar afresh each time, so TVsearch is looked up
                // again from the new view.
                actionBar.setCustomView(R.layout.searchbar);

                actionBar.setDisplayShowTitleEnabled(false);
                TVsearch = (AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.auto_SearchBar);
                // The width is given in pixels.
                TVsearch.setWidth(900);

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(TVsearch, InputMethodManager.SHOW_IMPLICIT);
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                isSearchOpened = true;
                // With a threshold of 1, suggestions start after a single typed character.
                TVsearch.setThreshold(1);
                try {
                    // A new watcher is added to the newly inflated field each time the search
                    // opens.
                    TVsearch.addTextChangedListener(new ItemFilterTextWatcher(this));
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Returning false leaves the menu event unconsumed, so normal processing continues.
        return false;
    }



    /**
     * The ValidFragment lint check is suppressed for this argument constructor. moduleName is
     * ignored and the constructor does nothing.
     */
    @SuppressLint("ValidFragment")
    public PendingReportsFragment(int moduleName)
    {

    }

    public PendingReportsFragment()
    {
        super();
    }


    /**
     * Returns the reports whose patient name contains the query, ignoring case.
     */

    public static List filterReports(PendingReportsFragment fragment, List<PatientRecord3> reports, String query) {
        // The query is lowercased once and each fullName is lowercased for comparison. An empty
        // query matches every record because contains("") is true. For example, "an" matches
        // "Anita". Each record's fullName must be non-null.
        query = query.toLowerCase();

        final List<PatientRecord3> filteredReportList = new ArrayList<PatientRecord3>();
        for(PatientRecord3 report : reports){
            final String text = report.fullName.toLowerCase();
            if(text.contains(query)){
                filteredReportList.add(report);
            }
        }
        return filteredReportList;
    }


    /**
     * Returns 1 while the time since the sample date is within the target TAT (in minutes),
     * 2 once it is exceeded.
     */

    public int compareTatStatus(String date1,long TAT) {
        // If parsing fails, diff_min stays 0, so an unparseable date yields 1 whenever TAT is 0 or
        // more.
        long diff_min=0;
        try {
            // The trailing Z is matched as a literal character, so the format's time zone is set
            // to UTC explicitly.
            SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // Without this, the parsed time would be read in the device's default zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currentTime = new Date();
            Date date2 = dateFormat.parse(date1);
            // Example: a sample taken 90 minutes ago gives diff_min 90, so the result is 2 with
            // TAT 60 and 1 with TAT 120.
            long diff = currentTime.getTime()- date2.getTime();
            // toMinutes truncates, so 60 minutes 59 seconds counts as 60 and is still within a TAT
            // of 60.
            diff_min = TimeUnit.MILLISECONDS.toMinutes(diff);
        } catch (ParseException e) {
            Log.e("TEST","Exception", e);
        }
        if ((diff_min) <= TAT) {
            return 1;
        }
        else if ((diff_min) > TAT) {
            return 2;
        }
        return 0;
    }


    /**
     * loadReports Method : Checks whether the user is connected to the internet and shows
     * the no internet view if not, then builds the pending report list from the stored report data
     */

    public void loadReports() {
        allReports.clear();
        try {
            // The network check only decides whether getreportDetail is refreshed. The parsing
            // below runs either way.
            if (!AppUtils.isNetworkAvailable(context.getApplicationContext())) {
                noInternetLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {

                noInternetLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                getreportDetail = (((GlobalClass) getActivity().getApplicationContext()).label);


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

            allReports.clear();
            // A null or empty payload shows the empty state instead of parsing.
            if (getreportDetail != null && !getreportDetail.equals("")) {
                JSONObject getpresetRangeAppointmentData = new JSONObject(getreportDetail);
                int code = getpresetRangeAppointmentData.getInt("code");
                // Only code 200 is parsed; any other code shows the error toast.
                if (code == 200) {

                    JSONArray labReportListAfterLoad = getpresetRangeAppointmentData.getJSONArray("labReportList");
                    if (labReportListAfterLoad.length() != 0) {
                        for (int k = 0; k < labReportListAfterLoad.length(); k++) {
                            // Stays true until an existing record with the same user id is found,
                            // in which case no new record is made for this entry.
                            boolean flag = true;
                            JSONObject jsonObject = labReportListAfterLoad.getJSONObject(k);
                            JSONObject userDetailsId = jsonObject.getJSONObject("userDetailsId");
                            //To get reportID json object
                            JSONObject patientTestData = jsonObject.getJSONObject("reportID");
                            //To get billNo json object
                            JSONObject billNo = jsonObject.getJSONObject("billId");
                            int UserID = userDetailsId.getInt("id");
                            // Each entry scans the whole of allReports, so the work grows with
                            // entries times records.
                            for (int i = 0; i <= allReports.size() - 1; i++) {
                                if (!allReports.isEmpty()) {
                                    if (allReports.get(i).id == UserID) {
                                        // Only unsynced entries with no redraw, completed tests and
                                        // no signature are merged. Any other entry for a known user
                                        // just stops a second record from being created.
                                        if (jsonObject.getInt("sampleRedrawFlag") == 0 && jsonObject.getInt("completedTests") == 1 && jsonObject.getInt("isSigned") == 0 && jsonObject.getInt("isSynced") == 0) {
                                            if (jsonObject.getInt("completedTests") == 1) {
                                                allReports.get(i).addCompleted(1);
                                                allReports.get(i).addTotal(1);
                                            }

                                            // Once a merged entry's bill is incomplete,
                                            // billComplete stays 0. For example, the bill values
                                            // 1, 1, 0, 1 end at 0.
                                            if (allReports.get(i).billComplete == 1) {
                                                allReports.get(i).billComplete = billNo.getInt("isComplete");
                                            }

                                            // The first nonzero criticalValues is kept and later
                                            // values are ignored.
                                            if (allReports.get(i).criticalValues == 0) {
                                                allReports.get(i).criticalValues = jsonObject.getInt("criticalValues");
                                            }

                                            // TAT is evaluated only when a sample date is present.
                                            // The status only ever rises, so one exceeded test (2)
                                            // marks the whole patient as 2.
                                            if (patientTestData.getString("targetTat") != "null" && !jsonObject.getString("sampleDate").equals("null")) {
                                                int status = compareTatStatus(jsonObject.getString("sampleDate"), patientTestData.getLong("targetTat"));
                                                if (allReports.get(i).tatStatus < status) {
                                                    allReports.get(i).tatStatus = status;
                                                }
                                            }

                                            // Ids and test names are appended together, so the
                                            // same index in both lists refers to one report.
                                            allReports.get(i).reportIds.add(jsonObject.getInt("labReportId"));
                                            allReports.get(i).testNames.add(patientTestData.getString("testName"));
                                        }
                                        flag = false;
                                    }
                                }
                            }
                            if (flag == true) {
                                PatientRecord3 newPatient = new PatientRecord3();
                                newPatient.fullName = userDetailsId.getString("fullName");
                                newPatient.designation = userDetailsId.optString("designation");
                                newPatient.id = userDetailsId.getInt("id");
                                newPatient.sex = userDetailsId.getString("sex");
                                newPatient.age = userDetailsId.getString("age");
                                newPatient.billComplete = billNo.getInt("isComplete");
                                newPatient.syncedCount = jsonObject.getInt("isSynced");
                                newPatient.partialFill = jsonObject.getInt("isPartialFill");

                                newPatient.completedCount = jsonObject.getInt("completedTests");
                                newPatient.sampleCollected = jsonObject.getInt("sampleCollected");
                                newPatient.sampleRedrawFlag = jsonObject.getInt("sampleRedrawFlag");
                                // The counts are set to 1 only for a completed test. Otherwise
                                // they keep whatever PatientRecord3 starts with.
                                if (jsonObject.getInt("completedTests") == 1) {
                                    newPatient.completedCount = 1;
                                    newPatient.pendingCount = 0;
                                    newPatient.totalCount = 1;
                                }
                                if (jsonObject.getInt("isSigned") == 0) {
                                    newPatient.signedCount = 0;
                                } else {
                                    newPatient.signedCount = 1;
                                }

                                jsonObject.getInt("criticalValues");
                                newPatient.criticalValues = jsonObject.getInt("criticalValues");
                                if (patientTestData.getString("targetTat") != "null" && !jsonObject.getString("sampleDate").equals("null")) {
                                    int status = compareTatStatus(jsonObject.getString("sampleDate"), patientTestData.getLong("targetTat"));
                                    newPatient.tatStatus = status;
                                }
                                // Only a completed, unsigned, unsynced first entry without a
                                // redraw creates a record. Otherwise the user stays absent, and a
                                // later matching entry can still create one.
                                if (newPatient.completedCount == 1 && newPatient.signedCount == 0 && newPatient.syncedCount == 0 && newPatient.sampleRedrawFlag <= 0) {
                                    newPatient.reportIds.add(jsonObject.getInt("labReportId"));
                                    newPatient.testNames.add(patientTestData.getString("testName"));
                                    allReports.add(newPatient);
                                }
                            }
                        }

                        // copyReports drops redraw records and sorts before the adapter sees the
                        // list.
                        reportAdapter = new WaitingListAdapter(copyReports(allReports), context,1);

                        if (reportAdapter.getItemCount() > 0) {
                            // While the search is open, the new adapter is built but not shown.
                            if (searchMode == 0) {
                                // After setAdapter sets refreshOnLoad to 0, the next condition
                                // also holds, so swapAdapter runs on the same pass.
                                if (refreshOnLoad == 1) {
                                    reportRecyclerView.setAdapter(reportAdapter);
                                    refreshOnLoad = 0;
                                }
                                if (refreshOnLoad == 0) {
                                    reportRecyclerView.swapAdapter(reportAdapter, false);
                                }
                            }
                        } else {
                            // An adapter with no rows, for example when every record was dropped
                            // in copyReports, shows the empty state.
                            emptyStateLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    else {
                        emptyStateLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                }

                else {
                    Toast.makeText(context, "Error Fetching Data, Please Try Again! !Code 500", Toast.LENGTH_SHORT).show();
                }
            }

            else{
                // Reached when there is no payload to parse.
                emptyStateLayout.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_pending, container, false);
        // The application context is kept for toasts, network checks and the adapter.
        context = getActivity().getApplicationContext();
        databasesettingfetch = new DatabaseHelper(context);
        databasesettingfetch.getDeveloper(1);
        // Created here, which makes onCreateView the earliest point at which loadReports can run.
        allReports = new ArrayList<PatientRecord3>();
        reportRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerPatientList);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);
        emptyStateLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
        noInternetLayout = (LinearLayout) rootView.findViewById(R.id.noInternetConnection);
        txtclickTorefresh = (TextView) rootView.findViewById(R.id.txtClicktoRefresh);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reportRecyclerView.setLayoutManager(layoutManager);

        refreshLayout.setOnRefreshListener(this);


        SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtils.PREFS_NAME, 0);
        sharedPreferences.getInt("isDoctor", 2);
        sharedPreferences.getInt("isCollectionCenter", 3);
        // Show the selected dashboard date range as the action bar title
        dateFilterType = databasesettingfetch.getDashboardPref();
        if (dateFilterType == 1){
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Today");
        } else if (dateFilterType == 2){
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Yesterday");
        }
        else if (dateFilterType == 8){
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Two Days");
        }
        else if (dateFilterType == 4){
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Week");
        } else if (dateFilterType == 3){
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("This Week");
        }
        else if (dateFilterType == 7) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Seven Days");

        }


        // Swipe refresh is enabled only while the first attached child's top is at or below the
        // list's top edge. A pull in the middle of the list therefore scrolls instead of
        // refreshing.
        reportRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollX = dx;
                scrollY = dy;
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        // Configure the refreshing colors

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);


        // When offline, the no-internet view is shown and no load runs on creation.
        if (!AppUtils.isNetworkAvailable(context)) {
            noInternetLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            refreshOnLoad = 1;
            progressBar.setVisibility(View.VISIBLE);
            loadReports();
        }

        // Reruns loadReports without changing refreshOnLoad.
        txtclickTorefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyStateLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadReports();
            }
        });

        return rootView;
    }


    /**
     * Keeps a reference to the search menu item
     */

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // onOptionsItemSelected changes this item's icon, so it must be captured here first.
        searchMenuItem = menu.findItem(R.id.action_search);
    }

    /**
     * To create menu items
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pending, menu);
        // The menu's second item is hidden.
        menu.getItem(1).setVisible(false);
    }

    /**
     * Swipe refresh listener
     */

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // The network check and reload run 3000 ms after the pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_LONG).show();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                } else {
                    LinearLayout emptyState = (LinearLayout) rootView.findViewById(R.id.org_NoList);
                    emptyState.setVisibility(View.GONE);
                    loadReports();
                    // Set after loadReports has returned, so it is the next load, not this one,
                    // that calls setAdapter again.
                    refreshOnLoad = 1;
                }
            }
        }, 3000);
    }
}
