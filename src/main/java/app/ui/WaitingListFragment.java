/*
 * Shows lab tests as a list with one row per test, built from a JSON response string kept on the
 * application object rather than fetched here. loadTestReports parses that string and groups
 * collected samples by testID into TestSummary totals. It then hands them to buildSortedList,
 * which derives each row's status, sorts the rows and fills allItems for the search view. A reload
 * starts when the view is created online, when the refresh prompt is tapped, after pull-to-refresh
 * with a 3-second delay, and whenever the connectivity receiver finds a connected network. The
 * options menu toggles an action-bar search box and opens notification history; searchMode stops
 * reloads from attaching a new adapter while a search is open.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import app.ui.adapters.TestNameAdapter;
import app.db.DatabaseHelper;
import app.ui.ReportConfig;
import app.ui.model.TestSummary;
import app.ui.UserSession;
import app.util.AppUtils;

import com.cyvitia.GlobalClass;
import com.cyvitia.NotificationHistory;
import com.cyvitia.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has to be created inside a parent fragment that implements SelectionListener, because onCreate
 * casts getParentFragment() to it.
 */
public class WaitingListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    // Fields
    public int doctorFlag;
    /**
     * Read from shared preferences in onCreateView, defaulting to empty, and sent only as an
     * analytics attribute.
     */
    public String userName;

    public DatabaseHelper database;

    /**
     * Per-test groups rebuilt by each loadTestReports call. The list is cleared first, so groups
     * never carry over between loads.
     */
    public List<TestSummary> testItems;
    /**
     * Replaced by a new TestNameAdapter on each load that reaches a code-200 response with rows.
     * The search toggle reattaches it when the search closes.
     */
    public TestNameAdapter adapter;
    public Context context;

    /**
     * Loaded only when the isDoctor preference is 1. Otherwise it keeps its earlier value, which
     * is null on first creation.
     */
    public ReportConfig doctorProfile;
    public UserSession session;

    // Widget
    public SwipeRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;

    public LinearLayout emptyView,noInternetView;

    public RecyclerView recyclerView;

    public MenuItem searchItem;
    public Menu optionsMenu;
    public AutoCompleteTextView searchBar;

    public ProgressBar loadingBar;

    public TextView refreshPrompt;

    //scrollView Position
    public int scrollDx ;
    public int scrollDy;


    //Variables for Listener
    public SelectionListener selectionListener;

    // Variable for response
    public String responseJson;
    /**
     * Starts at 1 until the first setAdapter call. loadTestReports and onRefresh both set it to 0,
     * and after that loads only call swapAdapter.
     */
    public int needsAdapterSetup=1;

    /**
     * Holds the last sorted list from buildSortedList. allItems holds the same objects in grouping
     * order, and the search toggle restores the list from allItems.
     */
    public List<TestSummary> sortedItems =new ArrayList<>();
    //Logic for Search
    public List<TestSummary>  allItems=new ArrayList<>();
    /**
     * 1 while the action-bar search is open and 0 otherwise. loadTestReports attaches its new
     * adapter only when this is 0.
     */
    public int searchMode=0;
    public boolean searchActive=false;

    /**
     * Registered in onCreateView and unregistered in onDestroy. As an inner class it reads and
     * changes this fragment's views directly.
     */
    public ConnectivityReceiver connectivityReceiver;

    public WaitingListFragment(){}

    @SuppressLint("ValidFragment")
    public WaitingListFragment(Date fromDate , Date toDate) {

    }

    /**
     * Case-insensitive substring match on testName that returns matches in their input order;
     * newText must be non-null. An empty query matches every item, because every string contains
     * "". Example: the query "Sug" keeps "Blood sugar", since both sides are lowercased.
     */
    public static List filterByName(WaitingListFragment appointmentsFragment, List<TestSummary> testItems, String newText){
        newText = newText.toLowerCase();
        List newList = new ArrayList();
        for (TestSummary modal : testItems) {
            String text = modal.testName.toLowerCase();
            if(text.contains(newText)){
                newList.add(modal);
            }
        }
        return  newList;
    }

    //SELECTION CALLBACK INTERFACE
    public interface SelectionListener {
        /**
         * Implemented by the parent fragment. onAttachFragment stores it and loadTestReports hands
         * it to each new adapter.
         */
        public void onSelectionSet(int[] selectedIndex, String[] array, String displayName);
    }

    @Override
    public void onAttachFragment(Fragment  activity) {
        // Called by onCreate with the parent fragment. A parent that does not implement
        // SelectionListener makes onCreate fail with the ClassCastException below. A null parent
        // casts without error and leaves selectionListener null.
        try {
            selectionListener = (SelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString()
                            + " must implement OnPlayerSelectionSetListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext() ;
        onAttachFragment(getParentFragment());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_menu_testname, menu);
        // Kept so the search toggle can switch menu items 1 and 2. Those indexes depend on the
        // item order in fragment_menu_testname.
        optionsMenu=menu;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Read again on each prepare, so the search toggle changes the icon of the current menu's
        // item.
        searchItem = menu.findItem(R.id.action_search);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false for every item, so the method reports no item as handled even after acting
        // on it.
        boolean consumed = false;
        Answers analytics;
        CustomEvent event;

        int id = item.getItemId();

        switch (id) {

            case R.id.action_search:
                try {
                    ActionBar  actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                    // Closing the search restores the title, hides the keyboard, puts the search
                    // icon back and shows the full list again from allItems.
                    if (searchActive == true) {
                        searchMode = 0;
                        actionBar.setDisplayShowCustomEnabled(false);
                        actionBar.setDisplayShowTitleEnabled(true);
                        InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                        // Hiding with both window tokens covers the case where focus has left the
                        // search bar.
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                        searchItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                        if(adapter!=null)
                        {
                            // The adapter from the latest load is reattached only when the list
                            // holds a different one. While searching, loads store their adapter
                            // without attaching it.
                            if(recyclerView.getAdapter()!=adapter)
                            {
                                recyclerView.swapAdapter(adapter,false);
                            }
                            adapter.updateList(allItems);
                            adapter.notifyDataSetChanged();
                        }
                        optionsMenu.getItem(1).setVisible(true);
                        optionsMenu.getItem(2).setVisible(false);
                        searchActive = false;
                    }
                    else {
                        // Opening the search hides menu item 1 and shows item 2, the reverse of
                        // closing.
                        optionsMenu.getItem(1).setVisible(false);
                        optionsMenu.getItem(2).setVisible(true);
                        actionBar.setDisplayShowCustomEnabled(true);
                        // setCustomView(int) inflates the searchbar layout anew on each opening.
                        // Each search bar therefore gets exactly one watcher, from the
                        // addTextChangedListener below.
                        actionBar.setCustomView(R.layout.searchbar);
                        actionBar.setDisplayShowTitleEnabled(false);

                        searchBar = (AutoCompleteTextView)actionBar.getCustomView().findViewById(R.id.auto_SearchBar);
                        // The width is in pixels, fixed at 900 whatever the screen size.
                        searchBar.setWidth(900);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                        searchItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                        searchActive = true;
                        searchMode = 1;

                        // Suggestions start after one typed character.
                        searchBar.setThreshold(1);

                        searchBar.addTextChangedListener(new WaitingListSearchWatcher(this));
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Logged on each press of the search item, whether it opens or closes the search.
                analytics= Answers.getInstance();
                event=new CustomEvent("Dashboard");
                event.putCustomAttribute("Waiting list search",userName);
                analytics.logCustom(event);
                break;

            case R.id.NotifiedReports:
                // Offline, only a toast is shown and no event is logged. Online,
                // NotificationHistory opens and an event is logged with the same attribute name as
                // the search.
                if(!AppUtils.isNetworkAvailable(context))
                {
                    Toast.makeText(context,"You are offline",Toast.LENGTH_SHORT).show();
                }
                else {
                    startActivity(new Intent(context, NotificationHistory.class));
                    analytics= Answers.getInstance();
                    event=new CustomEvent("Dashboard");
                    event.putCustomAttribute("Waiting list search",userName);
                    analytics.logCustom(event);
                }
                break;


        }

        return consumed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call the menu callbacks above are never invoked for this fragment.
        setHasOptionsMenu(true);

        View v = inflater.inflate(R.layout.fragment_dashboard_test_name, container, false);
        context = getActivity().getApplicationContext();

        // A new receiver is registered on the application context each time the view is created,
        // after any earlier one is unregistered. The last one is unregistered in onDestroy().
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
        }
        connectivityReceiver = new ConnectivityReceiver();
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        database = new DatabaseHelper(context);

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);
        session = new UserSession();
        // getDeveloper(1) replaces the UserSession made just above. Its token is read at once, so
        // that call has to return a row.
        session = database.getDeveloper(1);
        String token = session.token;

        SharedPreferences pref = context.getSharedPreferences(AppUtils.PREFS_NAME, 0);
        // isDoctor defaults to 1, so a missing preference is treated as a doctor and the doctor
        // profile is loaded.
        doctorFlag = pref.getInt("isDoctor", 1);

        if(doctorFlag == 1) {
            doctorProfile = database.getDoctor();
            int profileId = doctorProfile != null ? doctorProfile.id : 0;
        }

        userName = pref.getString("userName","");

        loadingBar = (ProgressBar) v.findViewById(R.id.progressbar_loading);
        // Tints the spinner grey. SRC_IN keeps the drawable's shape and replaces its colour.
        loadingBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.button_pressed_grey), android.graphics.PorterDuff.Mode.SRC_IN);
        loadingBar.setVisibility(View.VISIBLE);


        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerPatientList);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        testItems = new ArrayList<TestSummary>();

        emptyView=(LinearLayout)v.findViewById(R.id.org_NoList) ;
        noInternetView=(LinearLayout)v.findViewById(R.id.noInternetConnection);


        // Offline at creation, no load is tried here. A later prompt tap, online refresh or
        // connectivity change starts one.
        if(!AppUtils.isNetworkAvailable(context))
        {
            Toast.makeText(context,"You are offline",Toast.LENGTH_SHORT).show();
            //setting UI visibility
            noInternetView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        }
        else
        {
            //setting UI visibility
            loadingBar.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            loadTestReports();
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only the latest scroll delta is kept, not a running position.
                scrollDx=dx;
                scrollDy=dy;

                // Pull-to-refresh only while the list is scrolled to the top
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // The first child's getTop() is negative once it has scrolled partly above the
                // list. For example -40 disables refresh, while 0 or an empty list enables it.
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        refreshPrompt = (TextView)v.findViewById(R.id.txtClicktoRefresh);

        refreshPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty view and spinner are hidden before reloading. A missing response makes
                // loadTestReports show the empty view again.
                emptyView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                loadTestReports();
            }
        });

        return v;
    }

    @Override
    public void onRefresh() {
        // The spinner is shown at once and the network check runs 3000 ms later. new Handler()
        // binds to the thread that calls onRefresh, which is the main thread.
        refreshLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!AppUtils.isNetworkAvailable(context))
                {
                    Toast.makeText(context,"You are offline",Toast.LENGTH_SHORT).show();
                    //Setting Visibility
                    noInternetView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
                else {
                    loadTestReports();
                    // Set after the load, so it only affects later loads. From then on they swap
                    // adapters instead of calling setAdapter.
                    needsAdapterSetup=0;
                }
            }
        }, 3000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the last receiver registered in onCreateView. Without this it would go on
        // calling loadTestReports against this fragment's views after destruction.
        context.unregisterReceiver(connectivityReceiver);
    }

    public class ConnectivityReceiver extends BroadcastReceiver
    {
        public boolean isConnected = false;

        /**
         * Returns true at the first network in CONNECTED state and records that in isConnected.
         * With no ConnectivityManager or no connected network, it records and returns false.
         */
        public boolean checkConnectivity(Context context)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {

                NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
                if (netInfoArray != null)
                    for (int i = 0; i < netInfoArray.length; i++) {
                        if (netInfoArray[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!isConnected) {
                                isConnected = true;
                            }
                            return true;
                        }
                    }
            }
            isConnected = false;
            return false;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each checkConnectivity call reads the network state again. The second call decides
            // whether to reload. When it reports no connection, a third call also has to report
            // none before the offline view is shown.
            checkConnectivity(context);

            if(checkConnectivity(context)) {
                // Connected: the list is made visible again, which undoes the hiding done after a
                // JSON parse failure, and the reports are reloaded.
                emptyView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                noInternetView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadTestReports();
            }
            else if(!checkConnectivity(context))
            {
                noInternetView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    // Compares the minutes elapsed since the sample date with the target TAT
    public int computeTatStatus(String sampleDate,long targetTat){
        // difference and minutes start at 0, so a sampleDate that fails to parse counts as 0
        // minutes elapsed.
        long difference=0;
        int status;
        long minutes=difference;
        try {

            // 'Z' is a quoted literal, so the time zone is set to UTC explicitly.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));


            Date d1 = new Date();
            long date1=d1.getTime();
            // Elapsed time is now minus the sample time. toMinutes truncates, so 119 minutes 59
            // seconds becomes 119, and a future sample date gives a negative value.
            Date d2 = format.parse(sampleDate);
            long date2=d2.getTime();
            difference=date1-date2;

            minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
        } catch (Exception e)  {
            Log.e("TEST", "Exception",e);
        }
        // Example: a sample taken 150 minutes ago with targetTat 120 gives 2 (delayed), and with
        // targetTat 180 it gives 1. The two tests cover every value, so the method returns only 1
        // or 2.
        if(minutes<=targetTat)
        {
            // Within TAT
            status=1;
        }
        else if(minutes>targetTat)
        {
            //Delayed
            status=2;
        }
        else {
            status=0;
        }

        return status;
    }

    /**
     * Rebuilds the groups from scratch, then either shows the empty view or builds a new adapter.
     * JSON errors show the empty view and hide the list.
     */
    public void loadTestReports()
    {
        testItems.clear();

        try {
            // Offline, the no-internet view is shown, but parsing still goes on with the
            // responseJson kept from an earlier call.
            if (!AppUtils.isNetworkAvailable(context.getApplicationContext())) {


                //Visibility for No internet connection
                noInternetView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);

            } else {
                loadingBar.setVisibility(View.GONE);

                // When getActivity() returns null, the previous responseJson is kept as well.
                if(getActivity()!=null) {

                    // No request is made here. The string is whatever the application object's
                    // label field holds at this moment.
                    responseJson = ((GlobalClass) getActivity().getApplicationContext()).label;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Mode 0 lists every report of a test; mode 1 keeps only reports that are unsigned,
        // completed and not partially filled. Counts are added up in both modes. Any other value
        // keeps counts for existing groups but adds no ids and creates no groups.
        int prefMode=database.getWaitingListPref();
        // A null or empty response shows the empty view and stops the refresh spinner without
        // parsing.
        if(responseJson==null || responseJson.equals(""))
        {
            emptyView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }
        else {

            try {

                JSONObject json_object = new JSONObject(responseJson);

                noInternetView.setVisibility(View.GONE);

                // Any code other than 200 shows the empty view. A missing code or labReportList
                // throws and lands in the catch below.
                if (json_object.getInt("code") == 200) {
                    JSONArray jsonArray = json_object.getJSONArray("labReportList");
                    if (jsonArray.length() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                    } else {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // These three nested objects are required in every row. If one is
                            // missing, the whole load ends in the catch, leaving testItems partly
                            // built and the old adapter in place.
                            JSONObject patientObject = jsonObject.getJSONObject("userDetailsId");
                            JSONObject testObject = jsonObject.getJSONObject("reportID");
                            JSONObject billObject = jsonObject.getJSONObject("billId");


                            // Rows whose sample is not collected are skipped and counted nowhere.
                            if(jsonObject.getInt("sampleCollected")==1) {


                                int currentTest =testObject.getInt("testID");

                                // 1 means no existing group for this testID was found; the scan
                                // below clears it on a match.
                                int flag = 1;

                                // Linear scan of the groups. At most one matches, because a group
                                // is created only when the scan finds none for its testID.
                                for (int j = 0; j <= testItems.size() - 1; j++) {
                                    if(testItems.isEmpty())
                                    {
                                        continue;
                                    }
                                    if (testItems.get(j).testId == currentTest) {
                                        // completedTests 0 counts as pending and any other value
                                        // as completed. totalCount grows by one either way, so
                                        // pending plus completed always equals total.
                                        if (jsonObject.getInt("completedTests") == 0) {
                                            testItems.get(j).pendingCount++;
                                            testItems.get(j).totalCount++;
                                        } else {
                                            testItems.get(j).completedCount++;
                                            testItems.get(j).totalCount++;
                                        }

                                        // Once a group's isComplete is not 1 it never changes
                                        // again, so one bill with 0 marks the whole group.
                                        // Example: values 1, 0, 1 across three rows leave 0.
                                        // criticalValue likewise keeps the first nonzero value
                                        // seen.
                                        if(testItems.get(j).isComplete==1)
                                            testItems.get(j).isComplete=billObject.getInt("isComplete");

                                        //Critical Value
                                        if(testItems.get(j).criticalValue==0)
                                            testItems.get(j).criticalValue=jsonObject.getInt("criticalValues");

                                        //Tat Check
                                        if (testObject.getString("targetTat") != "null" && !jsonObject.getString("sampleDate").equals("null")) {

                                            // The group keeps the worst TAT status of its rows: 2
                                            // (delayed) replaces 1, never the reverse.
                                            int result = computeTatStatus(jsonObject.getString("sampleDate"), testObject.getLong("targetTat"));
                                            if(testItems.get(j).tatStatus<result)
                                            {
                                                testItems.get(j).tatStatus=result;
                                            }
                                        }


                                        // The signed and synced counts add the raw isSigned and
                                        // isSynced values of each row.
                                        testItems.get(j).signedCount += jsonObject.getInt("isSigned");
                                        testItems.get(j).syncedCount += jsonObject.getInt("isSynced");

                                        // In mode 1 a row adds its id and patient name only when
                                        // it is unsigned, completed and not partially filled. The
                                        // counts above are updated either way.
                                        if(prefMode==0)
                                        {
                                            testItems.get(j).labReportIds.add(jsonObject.getInt("labReportId"));
                                            testItems.get(j).patientNames.add(patientObject.getString("fullName"));
                                        }
                                        else if(prefMode==1)
                                        {
                                            if(jsonObject.getInt("isSigned")==0&&jsonObject.getInt("completedTests")==1&&jsonObject.getInt("isPartialFill")==0)
                                            {
                                                testItems.get(j).labReportIds.add(jsonObject.getInt("labReportId"));
                                                testItems.get(j).patientNames.add(patientObject.getString("fullName"));
                                            }
                                        }

                                        flag = 0;
                                    }
                                }

                                // Starts a new group from this row. Unlike matched rows,
                                // signedCount is set to 0 or 1, while syncedCount takes isSynced
                                // as it is. isPartialFill comes from this first row only.
                                if (flag == 1) {
                                    TestSummary modal=new TestSummary();
                                    modal.testId=testObject.getInt("testID");
                                    modal.testName=testObject.getString("testName");

                                    modal.syncedCount=jsonObject.getInt("isSynced");

                                    modal.isComplete=billObject.getInt("isComplete");
                                    modal.isPartialFill=jsonObject.getInt("isPartialFill");
                                    if (jsonObject.getInt("completedTests") == 0) {
                                        modal.completedCount=0;
                                        modal.pendingCount=1;
                                    } else {
                                        modal.completedCount=1;
                                        modal.pendingCount=0;
                                    }
                                    modal.totalCount=1;

                                    if (jsonObject.getInt("isSigned") == 0)
                                        modal.signedCount=0;
                                    else
                                        modal.signedCount=1;


                                    //Critical Value
                                    jsonObject.getInt("criticalValues");

                                    modal.criticalValue=jsonObject.getInt("criticalValues");



                                    //Tat Check
                                    if (testObject.getString("targetTat") != "null" && !jsonObject.getString("sampleDate").equals("null")) {

                                        modal.tatStatus= computeTatStatus(jsonObject.getString("sampleDate"), testObject.getLong("targetTat"));

                                    }

                                    // The first id and name are added before the mode filter,
                                    // which then decides whether the whole group is kept.
                                    modal.labReportIds.add(jsonObject.getInt("labReportId"));
                                    modal.patientNames.add(patientObject.getString("fullName"));

                                    if(prefMode==0)
                                    {
                                        testItems.add(modal);
                                    }
                                    else if(prefMode==1)
                                    {
                                        // In mode 1 a group is kept only if its first collected
                                        // row qualifies. Example: when a test's first row is
                                        // signed, no group is stored, so the next row for that
                                        // test starts a new candidate group.
                                        if(modal.signedCount==0&&modal.completedCount==1&&modal.isPartialFill==0)
                                            testItems.add(modal);
                                    }
                                }
                            }
                        }


                        // The adapter shows the copies made by buildSortedList, not testItems
                        // itself.
                        adapter = new TestNameAdapter(buildSortedList(testItems),context,selectionListener);
                        if(adapter.getItemCount()>0)
                        {
                            // While a search is open the new adapter is only stored; closing the
                            // search attaches it.
                            if(searchMode==0)
                            {
                                if(needsAdapterSetup==1)
                                {
                                    recyclerView.setAdapter(adapter);
                                    needsAdapterSetup=0;
                                }
                                if(needsAdapterSetup==0)
                                {
                                    recyclerView.swapAdapter(adapter,false);
                                }
                            }
                        }
                        else
                        {
                            // No groups remain after filtering, so the empty view is shown.
                            // buildSortedList has already stopped the refresh spinner.
                            loadingBar.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    }
                } else {

                    emptyView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }

            } catch (JSONException ex) {

                // The list is hidden here. In this fragment only the connectivity receiver makes
                // it visible again.
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                ex.printStackTrace();
                refreshLayout.setRefreshing(false);
                loadingBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Makes a TestSummary copy of each group, gives it a status, sorts the copies by TestSummary's
     * natural order and stops the refresh spinner. labReportIds and patientNames are shared with
     * the source groups, not copied.
     */
    private List<TestSummary> buildSortedList(List<TestSummary> tests){
        // allItems is refilled with the same copies but left in grouping order, since only
        // sortedList is sorted.
        allItems.clear();
        List<TestSummary> sortedList=new ArrayList<>();

        for(int i=0;i<tests.size();i++)
        {
            TestSummary modal=new TestSummary();
            modal.testName=tests.get(i).testName;
            modal.isComplete=tests.get(i).isComplete;
            modal.completedCount=tests.get(i).completedCount;
            modal.signedCount=tests.get(i).signedCount;
            modal.totalCount=tests.get(i).totalCount;
            modal.pendingCount=tests.get(i).pendingCount;
            modal.labReportIds=tests.get(i).labReportIds;
            modal.syncedCount=tests.get(i).syncedCount;
            modal.patientNames=tests.get(i).patientNames;
            modal.criticalValue=tests.get(i).criticalValue;
            modal.isPartialFill=tests.get(i).isPartialFill;
            modal.tatStatus=tests.get(i).tatStatus;

            // Status is 3 when the signed and synced counts both differ from completed, 1 when
            // every report is synced, and otherwise 2. Example: total 4, completed 3, signed 2,
            // synced 1 gives 3. Total 4, completed 3, signed 3, synced 1 gives 2. Total 4,
            // completed 4, signed 2, synced 4 gives 1.
            if(modal.signedCount!=modal.completedCount&&modal.syncedCount!=modal.completedCount)
            {
                modal.status=3;
            }
            else if(modal.syncedCount==modal.totalCount)
            {
                modal.status=1;
            }
            else
            {
                modal.status=2;
            }
            sortedList.add(modal);
            allItems.add(modal);
        }
        Collections.sort(sortedList);
        refreshLayout.setRefreshing(false);
        sortedItems =sortedList;
        return sortedList;
    }
}
