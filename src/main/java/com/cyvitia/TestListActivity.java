/*
 * Shows the billing tests stored locally for the current lab in a sorted list, and lets the user
 * pull to refresh them from the server or search them from the action bar. onCreate reads the
 * session token and lab id through DatabaseHelper and calls loadTests, which builds TestItem2 rows
 * from the database and installs a new TestNameAdapter. A pull-to-refresh waits three seconds and
 * checks connectivity. If online, it runs FetchTestsTask, which posts the token, writes each
 * returned test into the database on a worker thread and then posts TestListReloadRunnable to the
 * UI thread. The search action swaps the toolbar title for an AutoCompleteTextView driven by
 * TestListSearchWatcher, and filterTests offers a case-insensitive name filter over a test list.
 */
package com.cyvitia;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import app.ui.TestListReloadRunnable;
import app.ui.TestListSearchWatcher;
import app.adapters.TestNameAdapter;
import app.db.DatabaseHelper;
import app.ui.BillingTest;
import app.ui.TestItem2;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own refresh listener, so swipe gestures on refreshLayout arrive in
 * onRefresh.
 */
public class TestListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Created in onCreate; every database read here and the background task's writes go through
     * this one helper, so nothing may use it before onCreate has run.
     */
    public DatabaseHelper dbHelper ;

    /**
     * Runs one server refresh of the billing test list: onPreExecute and onPostExecute run on the
     * UI thread and doInBackground on a worker thread.
     */
    public class FetchTestsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Shadows the activity's labId inside the task, so the rows written here are tagged with
         * the lab resolved in onPreExecute.
         */
        public int labId;
        public TestListActivity activity = TestListActivity.this;

        public FetchTestsTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Same choice as in onCreate: with several labs the multicenter lab id for the session
            // token is used, otherwise the organisation's single lab id, resolved on the UI thread
            // before the background work starts.
            labId = dbHelper.hasMultipleLabs() ? dbHelper.getMulticenterLabId(token) : dbHelper.getOrgInfo().labId;
        }

        /**
         * Writes happen only when a response arrives, its code is 200 and billingTestList is
         * non-empty; a null body does nothing and any other code shows a retry toast. It always
         * returns null, and its results travel through the database and shared fields.
         */
        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> listData = new HashMap<>();
                listData.put("token",token);
                ApiClient apiClient = new ApiClient();
                responseBody = apiClient.post(AppUtils.BILLING_TEST_LIST_URL,listData);
                if(responseBody!=null){
                    JSONObject jsonObject = new JSONObject(responseBody);
                    if(jsonObject.getInt("code")==200) {
                        testsJson = jsonObject.getJSONArray("billingTestList");
                        if (testsJson.length()>0) {
                            testRecord = new BillingTest();
                            // The timestamp is computed once, so every row written in this batch
                            // carries the same lastUpdatedTime.
                            String updated = dateFormat.formatIsoUtc(new Date());
                            testRecord.lastUpdatedTime = updated;
                            JSONObject element;
                            // A single BillingTest held in the activity's testRecord field is
                            // refilled for each element and handed to the helper on each pass.
                            // getString throws on a missing key and ends the loop in the catch,
                            // while shortText uses optString and falls back to an empty string.
                            for (int x=0; x < testsJson.length(); x++) {
                                element = testsJson.getJSONObject(x);
                                testRecord.testId = element.getString("testID");
                                testRecord.testName = element.getString("testName");
                                testRecord.testAmount = element.getString("testAmount");
                                testRecord.isProfile = element.getString("isProfile");
                                testRecord.testCode = element.getString("testCode");
                                testRecord.testCategory = element.getString("testCategory");
                                testRecord.shortText = element.optString("shortText");
                                testRecord.testListLabId = labId;

                                // Upsert keyed by testID: a test already stored is updated rather
                                // than inserted again.
                                if(dbHelper.billingTestExists(element.getString("testID")))dbHelper.updateBillingTest(testRecord);
                                else dbHelper.insertBillingTest(testRecord);
                            }
                            // Posted only after the whole array has been written and only when at
                            // least one test came back, so an empty list leaves the current rows
                            // on screen.
                            runOnUiThread(new TestListReloadRunnable(this));

                        }
                    } else {
                        // Toasts must be shown on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Please try again later.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }catch (Exception e){
                // Parsing or network failures are only logged; rows written before the failure
                // stay in the database and onPostExecute still runs.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after every outcome of doInBackground, including the error
            // paths, so the spinner is stopped whatever happened.
            refreshLayout.setRefreshing(false);
        }

        /**
         * Set on the worker thread in doInBackground and left holding the last response after the
         * task ends.
         */
        public JSONArray testsJson;
        public String responseBody;

    }

    public UserSession user = new UserSession();
    public Toolbar toolbar; // Declaring the Toolbar Object
    public Context context;

    public RecyclerView recyclerView;

    public LinearLayoutManager layoutManager;
    public List<TestItem2> testItems;
    /**
     * Lab whose tests loadTests shows; resolved once in onCreate and not changed by a refresh.
     */
    public int labId;
    /**
     * Scratch record that FetchTestsTask overwrites for every downloaded test.
     */
    public BillingTest testRecord;
    public int pageOffset;

    public String token;
    public boolean isTablet;
    public DateFormatter dateFormat;

    public String[] testNames;
    public String[] testIds;

    public MenuItem searchMenuItem;
    public Menu optionsMenu;
    public LinearLayout noInternetLayout;

    public AutoCompleteTextView searchText;
    public boolean searchOpen = false;

    public TestNameAdapter testAdapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Receive the latest horizontal and vertical scroll deltas passed to onScrolled, not
     * accumulated offsets.
     */
    public int scrollX;
    public int scrollY;

    /**
     * sortedTests is the ordered list bound to testAdapter, while allTests holds the same
     * TestItem2 objects in database order; loadTests replaces the first and clears and refills the
     * second.
     */
    public List<TestItem2> sortedTests = new ArrayList<>();
    public List<TestItem2> allTests = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Test List");

        // Status bar colour exists only from Lollipop on, and it takes effect only with system bar
        // backgrounds drawn and the translucent status flag cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        isTablet= getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);

        // Orientation is locked from the isTablet resource: landscape on tablets, portrait
        // otherwise.
        if(isTablet)setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      else  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = this;

        dbHelper = new DatabaseHelper(context);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);
        // The session comes from the database helper; its token is both the request credential for
        // FetchTestsTask and the key for the multicenter lab lookup.
        user = dbHelper.getDeveloper(1);
        token = user.token;

        testItems = new ArrayList<>();

        dateFormat = new DateFormatter();

        labId = dbHelper.hasMultipleLabs() ? dbHelper.getMulticenterLabId(user.token) : dbHelper.getOrgInfo().labId;

        recyclerView = (RecyclerView) findViewById(R.id.recyclerTestList);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // loadTests needs dbHelper, labId, testItems, refreshLayout and recyclerView, so it must
        // stay after all of them are set up above.
        loadTests();

        noInternetLayout = (LinearLayout) findViewById(R.id.noInternetConnection);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView localRecyclerView, int newState, int totalScrollDistance) {
                scrollX = newState;
                scrollY = totalScrollDistance;
                // pull-to-refresh is only enabled while the first row is at the top
                boolean enabled =false;
                // With no children the position counts as 0, so an empty list can still be
                // refreshed; otherwise it is the top edge of the topmost laid-out row, for example
                // -12 once that row is scrolled 12 pixels up, which disables refresh.
                int topRowVerticalPosition = (localRecyclerView == null || localRecyclerView.getChildCount() == 0) ? 0 : localRecyclerView.getChildAt(0).getTop();
                enabled = topRowVerticalPosition >= 0;
                refreshLayout.setEnabled(enabled);
            }
        });
    }

    /**
     * Home acts as back; the search item toggles between the title and a search field in the
     * action bar, with searchOpen recording which one is showing. Both cases then fall through to
     * the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();

                break;
            case R.id.action_search:
                ActionBar actionBar = getSupportActionBar();
                // Closing hides the custom view and keyboard, restores the search icon and asks
                // the adapter to redraw its current list.
                if (searchOpen) {
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));

                    if (testAdapter != null){
                        testAdapter.notifyDataSetChanged();
                    }



                    searchOpen = false;

                } else {

                    // Relies on optionsMenu and searchMenuItem, stored by onCreateOptionsMenu and
                    // onPrepareOptionsMenu, so the menu must exist before this item can be chosen.
                    optionsMenu.getItem(0).setVisible(true);
                    actionBar.setDisplayShowCustomEnabled(true);
                    // Inflates a fresh search bar each time search opens, so searchText points to
                    // a new view that needs its own watcher below.
                    actionBar.setCustomView(R.layout.searchbar); // Show the search bar layout
                    actionBar.setDisplayShowTitleEnabled(false);
                    searchText = (AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.auto_SearchBar);
                    // The width is in pixels, so the field keeps the same pixel width on every
                    // screen density.
                    searchText.setWidth(900);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);

                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));

                    searchOpen = true;

                    // Suggestions appear after one typed character.
                    searchText.setThreshold(1);

                    // A watcher is attached to each new search field every time search opens.
                    searchText.addTextChangedListener(new TestListSearchWatcher(this));




                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

   /**
    * Returns a new list of the tests whose names contain the query, ignoring case, in input order;
    * an empty query matches every test, and a null query or name throws. For example, "LIP" keeps
    * "Lipid Profile" and drops "Glucose".
    */
   public static List<TestItem2> filterTests(TestListActivity filter, final List<TestItem2> tests, String query) {
        query = query.toLowerCase();

        final List<TestItem2> filteredModeList = new ArrayList<>();
        for (TestItem2 test : tests) {
            final String text = test.testName.toLowerCase();
            if (text.contains(query)) {
                filteredModeList.add(test);
            }
        }
        return filteredModeList;
    }
    /**
     * Rebuilds the display lists from the database for labId and installs a new adapter over the
     * sorted list; from onCreate this runs on the UI thread.
     */
    public void loadTests() {

        testNames = dbHelper.getBillingTestNames(labId);

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Reads the test ids for the same lab as testNames; they are paired with the names purely
        // by position.
        Cursor cursor = db.rawQuery("SELECT test_ID FROM billingTestList where testListLabId = '" + labId + "'", null);

        cursor.moveToFirst();
        testIds = new String[cursor.getCount()];

        // With no rows the array is already empty; the else branch just replaces it with another
        // empty one.
        if (cursor.getCount() > 0) {

            for (int i = 0; i < cursor.getCount(); i++) {
                String test_ID = cursor.getString(cursor
                        .getColumnIndex("test_ID"));

                testIds[i] = test_ID;
                cursor.moveToNext();
            }
        } else {
            testIds = new String[0];
        }

        // Index pairing needs both queries to return the same rows in the same order; fewer ids
        // than names throws ArrayIndexOutOfBoundsException. testItems is appended to here without
        // being cleared first.
        for (int i = 0; i < testNames.length; i++) {
            TestItem2 test = new TestItem2();
            test.testName = testNames[i];
            test.testId = testIds[i];
            testItems.add(test);
        }

        String[] testIds2 = this.testIds;
        // Cleared first so that allTests holds exactly the current rows, in database order.
        allTests.clear();

        String[] testNames2 = this.testNames;
        List<TestItem2> sortedTestsloc = new ArrayList<>();
        for(int x=0; x<testNames2.length; x++){
            TestItem2 test = new TestItem2();
            test.testId = testIds2[x];
            test.testName = testNames2[x];
            sortedTestsloc.add(test);
            allTests.add(test);
        }

        // Sorts by TestItem2's natural ordering; allTests shares these objects but keeps the
        // unsorted order.
        Collections.sort(sortedTestsloc);
        refreshLayout.setRefreshing(false);
        sortedTests = sortedTestsloc;
        // A new adapter replaces the old one on every load, so testAdapter always refers to the
        // list now bound.
        testAdapter = new TestNameAdapter(sortedTests);
        recyclerView.setAdapter(testAdapter);

    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Fetching data from server
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The no-argument Handler posts to the UI thread's looper here, so the toast and
                // view changes run on it; the spinner stays on for the whole delay either way.
                if (!AppUtils.isOnline(context)) {
                    Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                } else {
                    // this code will be executed after 3 seconds
                    noInternetLayout.setVisibility(View.GONE);
                    // Offline refreshes end above; only an online refresh starts a fresh
                    // FetchTestsTask, whose onPostExecute turns the spinner off.
                    FetchTestsTask getList = new FetchTestsTask();
                    getList.execute();
                    pageOffset=0;
                }
            }
        }, 3000);
    }
    /**
     * Stores the menu so the search branch can show item 0 later; returning true displays it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu=menu;
        getMenuInflater().inflate(R.menu.test_list_menu, menu);
        return true;
    }
    /**
     * Caches the search item so its icon can be switched between the search and close drawables.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        return true;
    }
}
