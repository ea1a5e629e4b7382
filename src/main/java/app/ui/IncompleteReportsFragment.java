/*
 * Shows patients whose lab reports are still incomplete, built from a JSON response that the
 * application object holds in its label field. loadReports parses that response and merges entries
 * for the same patient id into one PatientRecord3. It keeps only records that still have open
 * work, and passes the result through sortReports to a WaitingListAdapter. sortReports also fills
 * copyReports, the full list restored when the search bar toggled from the options menu closes.
 * Swipe-to-refresh and the refresh text both end in loadReports, the swipe only after a
 * three-second delay and a fresh network check.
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

import app.util.AppUtils;
import app.adapters.WaitingListAdapter;
import app.db.DatabaseHelper;
import app.ui.PatientRecord3;

import java.text.DateFormat;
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

public class IncompleteReportsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public Context context;
    public LinearLayoutManager linearLayoutManager;
    public RecyclerView recyclerView;
    /**
     * Working list rebuilt on every loadReports call; entries are matched against it by patient id
     * while merging.
     */
    public ArrayList<PatientRecord3> reports;
    public TextView refreshTextView;
    public ProgressBar progressBar;
    /**
     * Last response text read from the application object; it is kept between loads, so an offline
     * reload reprocesses it.
     */
    public String responseJson;
    public LinearLayout noListLayout, noInternetLayout;
    /**
     * Last scroll deltas reported by the scroll listener.
     */
    public int scrollDx, scrollDy;
    public SwipeRefreshLayout swipeRefresh;
    public WaitingListAdapter rva;
    public DatabaseHelper dbHelper ;
    public View rootView;
    public String userName;
    public AutoCompleteTextView searchBar;
    /**
     * 0 while the plain list is shown, 1 while the search bar is open; loadReports replaces the
     * shown adapter only in mode 0.
     */
    public int searchMode = 0;
    public MenuItem searchMenu;
    public ArrayList<PatientRecord3> arraySorted = new ArrayList<PatientRecord3>();
    /**
     * Unfiltered, sorted list from the last sortReports call, shown again when search is closed.
     */
    public ArrayList<PatientRecord3> copyReports = new ArrayList<PatientRecord3>();
    /**
     * A value of 1 makes the next successful load call setAdapter before swapAdapter; loadReports
     * sets it back to 0.
     */
    public int firstload = 1;
    public boolean searchOpen = false;
    /**
     * Dashboard preference read at view creation; it only picks the action bar title.
     */
    public int dateFilterType ;

    /**
     * Case-insensitive substring match on fullName, returning a new list in input order; the
     * fragment parameter is not used. An empty query keeps every record, and query "ra" keeps both
     * "Ravi Kumar" and "Kiran". Every element must be a PatientRecord3 with a non-null fullName,
     * or the cast or the lower-casing throws.
     */
    public static List filterByName(IncompleteReportsFragment IncompleteReportsFragment,
                             List reports, String query) {
        query = query.toLowerCase();
        List filteredReports = new ArrayList();
        for (PatientRecord3 report : (List<PatientRecord3>) reports) {
            if (report.fullName.toLowerCase().contains(query)) {
                filteredReports.add(report);
            }
        }
        return filteredReports;
    }

    public IncompleteReportsFragment() {
    }

    /**
     * The int argument is ignored, so this behaves like the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public IncompleteReportsFragment(int i) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_incomplete, container, false);

        // The application context is kept and used for toasts, the database helper and the network
        // checks.
        context = getActivity().getApplicationContext();
        dbHelper = new DatabaseHelper(context);
        dbHelper.getDeveloper(1);
        reports = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerPatientList);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);
        noListLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
        noInternetLayout = (LinearLayout) rootView.findViewById(R.id.noInternetConnection);
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        swipeRefresh.setOnRefreshListener(this);
        SharedPreferences pref;
        // Mode 0 is private mode; userName is only used as an analytics attribute when search is
        // toggled.
        pref = context.getSharedPreferences(AppUtils.PREF_NAME, 0);
        int isDoctor = pref.getInt("isDoctor", 2);
        int isAdmin = pref.getInt("isCollectionCenter", 3);
        userName = pref.getString("userName", "");
        // Values other than 1, 2, 3, 4, 7 and 8 leave the action bar title as it was.
        dateFilterType = dbHelper.getDashboardPref() ;
        if (dateFilterType == 1) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Today");
        } else if (dateFilterType == 2) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Yesterday");
        } else if (dateFilterType == 8){
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Two Days");
        }else if (dateFilterType == 4) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Week");
        } else if (dateFilterType == 3) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("This Week");
        }else if(dateFilterType == 7){
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Last Seven Days");
        }


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                View firstView = null;
                int top = 0;
                int mScrollOffset = 0;
                scrollDx = dx;
                scrollDy = dy;

                // Pull-to-refresh is only allowed while the list is scrolled to the top
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    top = 0;
                } else {
                    // mScrollOffset is always 0, so this reads the first attached child; once that
                    // child is pushed above the list's top edge its top is negative and refresh is
                    // disabled. An empty list gives top 0 and keeps refresh enabled.
                    firstView = recyclerView.getChildAt(mScrollOffset);
                    top = firstView.getTop();
                }
                swipeRefresh.setEnabled(top >= 0);


            }
        });

        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_blue_light);
        boolean isNetworkConnected = AppUtils.isOnline(context);
        if (!isNetworkConnected) {
            noInternetLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            // firstload 1 makes loadReports call setAdapter, since no adapter is attached yet.
            firstload=1;
            progressBar.setVisibility(View.GONE);
            noListLayout.setVisibility(View.GONE);
            loadReports();
        }


        refreshTextView = (TextView) rootView.findViewById(R.id.txtClicktoRefresh);
        // Tapping the refresh text reloads at once, without the three-second delay of swipe
        // refresh; loadReports makes its own network check.
        refreshTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noListLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadReports();
            }
        });
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Stores the search item so onOptionsItemSelected can swap its icon; that handler relies
        // on this having run first.
        searchMenu = menu.findItem(R.id.action_search);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pending, menu);
        // Hides the menu's second item, chosen by position rather than by id.
        MenuItem item1 = menu.getItem(1);
        item1.setVisible(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each selection toggles search: closing restores the title and the full copyReports list,
        // opening puts a search bar into the action bar.
        if (item.getItemId() == R.id.action_search) {
            try {


                final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (searchOpen) {
                    actionBar.setDisplayShowCustomEnabled(false);
                    searchMode = 0;
                    actionBar.setDisplayShowTitleEnabled(true);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    searchMenu.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                    // rva is null until loadReports has built an adapter, and then there is
                    // nothing to restore.
                    if(rva!=null) {
                        rva.updateItems(copyReports);
                        recyclerView.swapAdapter(rva, false);
                        rva.notifyDataSetChanged();
                    }
                    searchOpen = false;
                } else {
                    searchMode = 1;
                    actionBar.setDisplayShowCustomEnabled(true);
                    // Each opening inflates a new search bar and attaches a new SearchWatcher to
                    // it; earlier watchers belong to the replaced view.
                    actionBar.setCustomView(R.layout.searchbar);
                    actionBar.setDisplayShowTitleEnabled(false);
                    searchBar = (AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.auto_SearchBar);
                    // The width is given in pixels, not density-independent units.
                    searchBar.setWidth(900);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                    searchMenu.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                    searchOpen = true;

                    // Suggestions may start after one typed character.
                    searchBar.setThreshold(1);
                    try{

                        searchBar.addTextChangedListener(new SearchWatcher(this));

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The analytics event is logged on every toggle of the search item, both opening and
            // closing.
            Answers analytics = Answers.getInstance();
            CustomEvent event = new CustomEvent("Dashboard");
            event.putCustomAttribute("Waiting list search", userName);
            analytics.logCustom(event);
        }
        // Returning false lets the menu event continue to other handlers, even for the search
        // item.
        return false;
    }

    @Override
    public void onRefresh() {

        // The spinner stays visible through the delay; it is stopped by the offline branch below
        // or inside loadReports.
        swipeRefresh.setRefreshing(true);
        starttimer();

    }

    public void starttimer(){

        // The handler is bound to the calling thread's looper, the main thread when called from
        // onRefresh, so views can be touched in run.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                boolean isNetworkConnected = AppUtils.isOnline(context);
                if (!isNetworkConnected) {
                    Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_LONG).show();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);

                } else {

                    LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
                    linearLayout.setVisibility(View.GONE);
                    loadReports();
                    // Set after loadReports, so it applies to the following load, which will call
                    // setAdapter again before swapAdapter.
                    firstload=1;


                }


            }
        }, 3000);
    }

    // Returns 1 while the sample is within its target turnaround time (in minutes), 2 once it is exceeded
    public int getTatStatus(String sampleTime, long targetTime){


        long difference;
        try {
            // The trailing 'Z' is matched as a literal character and the format reads the time
            // as UTC.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date startDate;
            Date endDate;

            startDate = new Date();
            endDate = df.parse(sampleTime);

            // Time elapsed since the sample: now minus the parsed time, so a future sample time
            // gives a negative value and counts as within target.
            difference = startDate.getTime() - endDate.getTime();


            // toMinutes truncates, so 119,999 ms gives 1 minute. Example: a sample taken 90
            // minutes ago with targetTime 60 gives 90 > 60, so the result is 2.
            difference = TimeUnit.MILLISECONDS.toMinutes(difference) ;
        }
        catch (ParseException e) {
            Log.e("TEST", "Exception", e);
            // An unparseable sample time counts as 0 minutes, which returns 1 for any non-negative
            // target.
            difference = 0;
        }

        if(difference<=targetTime){
            return 1;
        }else if(difference>targetTime){
            return 2;
        }
        return 0;
    }



    public void loadReports() {
        // The list is cleared first, so each call rebuilds it from the whole response.
        reports.clear();
        try {
            boolean isNetworkConnected = AppUtils.isOnline(context.getApplicationContext());
            // When offline, responseJson keeps its previous value and the rest of the method runs
            // on it.
            if (!isNetworkConnected) {
                noInternetLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                noInternetLayout.setVisibility(View.GONE);
                // Nothing is fetched here; the response is whatever text the application object
                // currently holds in label.
                responseJson = ((GlobalClass)getActivity().getApplicationContext()).label;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reports.clear();
            // A null or empty response shows the empty-list layout and stops both progress
            // indicators.
            if((responseJson == null) || responseJson.equals("")) {
                noListLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }else {
                JSONObject jsonObject = new JSONObject(responseJson);
                // Any code other than 200 only shows a toast, and the shown adapter is left
                // unchanged.
                int code = jsonObject.getInt("code");
                if(code==200){
                    JSONArray jsonArray = jsonObject.getJSONArray("labReportList");
                    if(jsonArray.length()==0){
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        noListLayout.setVisibility(View.VISIBLE);
                    }else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject labReport = jsonArray.getJSONObject(i);
                            // Each entry must carry userDetailsId, reportID and billId objects; a
                            // missing one throws and sends control to the catch below.
                            JSONObject patient = labReport.getJSONObject("userDetailsId");
                            JSONObject report = labReport.getJSONObject("reportID");
                            JSONObject bill = labReport.getJSONObject("billId");
                            int patientId = patient.getInt("id") ;
                            // Stays 1 unless an existing record with this patient id absorbs the
                            // entry, in which case no new record is made.
                            int success = 1;
                            // Merge the report into an already listed patient with the same id
                            for (int j = 0; j <= reports.size() - 1; j++) {
                                if (!reports.isEmpty()) {
                                    if (reports.get(j).id == patientId) {
                                        // Merging happens only for entries with sampleRedrawFlag
                                        // 0. Any other value leaves success at 1, so the entry
                                        // becomes a separate record, which sortReports drops if
                                        // its flag is positive.
                                        if (labReport.getInt("sampleRedrawFlag") == 0) {
                                            // The entry counts as absorbed (success 0) even when
                                            // neither condition holds; its data is then simply not
                                            // added.
                                            if (labReport.getInt("completedTests") == 0 || labReport.getInt("isPartialFill") == 1) {
                                                if (labReport.getInt("completedTests") == 0) {
                                                    reports.get(j).addTotal(1);
                                                    reports.get(j).addPending(1);
                                                }
                                                // Once any entry's bill reads 0 the record keeps it,
                                                // so bills 1, 0, 1 end as 0. criticalValues below
                                                // likewise keeps its first non-zero value.
                                                if (reports.get(j).billComplete == 1)
                                                    reports.get(j).billComplete = bill.getInt("isComplete");

                                                if (reports.get(j).criticalValues == 0)
                                                    reports.get(j).criticalValues = labReport.getInt("criticalValues");

                                                // A target or sample date that reads as the text
                                                // "null" skips the TAT check, leaving tatStatus as
                                                // it is.
                                                if(!report.getString("targetTat").equals("null")&&!labReport.getString("sampleDate").equals("null")) {

                                                    int tatStatus = getTatStatus(labReport.getString("sampleDate"), report.getLong("targetTat"));
                                                    // The record keeps its worst status: 1 then 2 gives
                                                    // 2, and a later 1 does not lower it.
                                                    if(reports.get(j).tatStatus < tatStatus)
                                                        reports.get(j).tatStatus = tatStatus;
                                                }

                                                reports.get(j).reportIds.add(labReport.getInt("labReportId"));
                                                reports.get(j).testNames.add(report.getString("testName"));
                                            }
                                            success = 0;

                                        }
                                    }
                                }

                            }
                            if (success == 1) {
                                PatientRecord3 patientRecord3 = new PatientRecord3();
                                patientRecord3.fullName = patient.getString("fullName");
                                patientRecord3.id = patient.getInt("id");
                                patientRecord3.sex = patient.getString("sex");
                                patientRecord3.designation = patient.optString("designation");
                                patientRecord3.age = patient.getString("age");
                                patientRecord3.billComplete = bill.getInt("isComplete");
                                patientRecord3.syncedCount = labReport.getInt("isSynced");
                                patientRecord3.partialFill = labReport.getInt("isPartialFill");
                                patientRecord3.sampleCollected = labReport.getInt("sampleCollected");
                                patientRecord3.completedCount = labReport.getInt("completedTests");
                                patientRecord3.sampleRedrawFlag = labReport.getInt("sampleRedrawFlag");
                                // Only a zero completedTests sets the three counters here; other
                                // values leave totalCount and pendingCount as the new record had
                                // them.
                                if (labReport.getInt("completedTests") == 0) {
                                    patientRecord3.completedCount = 0;
                                    patientRecord3.pendingCount = 1;
                                    patientRecord3.totalCount = 1;
                                }
                                // Any non-zero isSigned counts as one signed report.
                                if (labReport.getInt("isSigned") == 0) {
                                    patientRecord3.signedCount = 0;
                                } else {
                                    patientRecord3.signedCount = 1;
                                }

                                labReport.getInt("criticalValues");
                                patientRecord3.criticalValues = labReport.getInt("criticalValues");

                                if(!report.getString("targetTat").equals("null")&&!labReport.getString("sampleDate").equals("null")) {
                                    patientRecord3.tatStatus = getTatStatus(labReport.getString("sampleDate"), report.getLong("targetTat"));
                                }
                                // A new record is kept only if its sample is uncollected, nothing
                                // is completed and signed, or it is partly filled. For example,
                                // sampleCollected 1, completedTests 2, isSigned 1 and
                                // isPartialFill 0 drop it, and a later entry for that patient then
                                // starts a fresh record.
                                if ((patientRecord3.sampleCollected == 0) || (patientRecord3.completedCount==0&&patientRecord3.signedCount==0) || patientRecord3.partialFill == 1) {
                                    patientRecord3.reportIds.add(labReport.getInt("labReportId"));
                                    patientRecord3.testNames.add(report.getString("testName"));


                                    reports.add(patientRecord3);
                                }
                            }
                        }
                        // The adapter always gets the sorted copy, and rva is replaced even in
                        // search mode, so closing search later shows this load's copyReports.
                        rva = new WaitingListAdapter(sortReports(reports), context, 1);
                        if (rva.getItemCount() > 0) {
                            // While search is open the visible adapter is left alone, so the
                            // filtered view is not overwritten.
                            if (searchMode == 0) {
                                if (firstload == 1) {
                                    recyclerView.setAdapter(rva);
                                    firstload = 0;
                                }
                                // On first load both calls run, because firstload is set to 0 just
                                // before this check.
                                if (firstload == 0)
                                    recyclerView.swapAdapter(rva, false);
                            }
                        } else {
                            // Reached when every entry was dropped by the keep rule or by
                            // sortReports, for example when all had a positive sampleRedrawFlag.
                            noListLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }else{
                    Toast.makeText(context, "Error Fetching Data, Please Try Again! !Code 500", Toast.LENGTH_SHORT).show();

                }
            }
        } catch (Exception e) {
            // Any failure while parsing, including a missing key, shows the empty-list layout with
            // a fixed message and stops both progress indicators.
            TextView textView = (TextView) rootView.findViewById(R.id.txtViewMsg);
            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
            textView.setText("No Incomplete Reports to view!");
            linearLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Builds fresh copies of the records, keeping only those whose sampleRedrawFlag is 0 or less.
     * It fills copyReports with the same copies and orders both lists by tatStatus, highest first.
     */
    public final ArrayList<PatientRecord3> sortReports(ArrayList<PatientRecord3> arrayList){

        copyReports.clear();

        ArrayList<PatientRecord3> reports = new ArrayList<PatientRecord3>();
        for(int i=0;i<arrayList.size();i++){
            PatientRecord3 patientRecord3 = new PatientRecord3();
            patientRecord3.fullName = arrayList.get(i).fullName;
            patientRecord3.sex = arrayList.get(i).sex;
            patientRecord3.age = arrayList.get(i).age;
            patientRecord3.billComplete = arrayList.get(i).billComplete ;
            patientRecord3.completedCount = arrayList.get(i).completedCount;
            patientRecord3.signedCount = arrayList.get(i).signedCount;
            patientRecord3.syncedCount = arrayList.get(i).syncedCount;
            patientRecord3.totalCount = arrayList.get(i).totalCount;
            patientRecord3.pendingCount = arrayList.get(i).pendingCount;
            // The lists are assigned, not copied, so a copy and its source share the same id and
            // test-name lists.
            patientRecord3.reportIds = arrayList.get(i).reportIds;
            patientRecord3.testNames = arrayList.get(i).testNames;
            patientRecord3.criticalValues = arrayList.get(i).criticalValues;
            patientRecord3.partialFill = arrayList.get(i).partialFill;
            patientRecord3.sampleCollected = arrayList.get(i).sampleCollected;
            patientRecord3.designation = arrayList.get(i).designation;
            patientRecord3.tatStatus = arrayList.get(i).tatStatus;
            // status is derived here: 2 for an uncollected sample, 3 otherwise.
            patientRecord3.status = patientRecord3.sampleCollected==0 ? 2 : 3 ;
            patientRecord3.sampleRedrawFlag = arrayList.get(i).sampleRedrawFlag;
            if(patientRecord3.sampleRedrawFlag<=0) {
                reports.add(patientRecord3);
                copyReports.add(patientRecord3);
            }

        }

        // The message shows only when the input is empty and the layout manager currently has no
        // items.
        if(arrayList.size()==0&&linearLayoutManager.getItemCount()==0){

            TextView textView = (TextView) rootView.findViewById(R.id.txtViewMsg);
            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.org_NoList);
            textView.setText("No Incomplete Reports to view!");
            linearLayout.setVisibility(View.VISIBLE);

        }

        // The first pass uses PatientRecord3's own ordering. Collections.sort is stable, so that
        // order survives among equal tatStatus values in the second pass; statuses 1, 2, 1 end as
        // 2, 1, 1.
        Collections.sort(reports);
        Collections.sort(copyReports);
        // A successful load stops the refresh spinner here.
        swipeRefresh.setRefreshing(false);
        Collections.sort(reports,new TatComparator(this));
        Collections.sort(copyReports,new TatComparator(this));
        // arraySorted and the returned list are the same object.
        arraySorted = reports;

        return reports;
    }

}
