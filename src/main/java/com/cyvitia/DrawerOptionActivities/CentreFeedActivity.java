/*
 * Shows a paged feed of centre updates in a RecyclerView on a navigation-drawer screen, and lets
 * permitted users open a screen to post a new one. onCreate reads the stored session, privileges
 * and preferences to pick the auth token and decide whether the add button works, then starts
 * FetchUpdatesTask for the first page when a network is available. Each task posts the current
 * offset and page size, parses the JSON reply into CentreUpdate items appended to the shared
 * updates list, and calls showUpdates, which rebuilds the adapter and advances offset by one page.
 * The scroll listener starts the next fetch near the bottom, using isInitialScroll as an in-flight
 * guard and endOfList to stop after the server returns an empty page. When launched with a
 * userType extra, StatusRequestTask posts relationId and userType to a status endpoint and only
 * logs the reply.
 */
package com.cyvitia.DrawerOptionActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyvitia.AddCentreFeedActivity;
import com.cyvitia.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.adapters.UpdateCentreAdapter;
import app.db.DatabaseHelper;
import app.ui.CentreUpdate;
import app.ui.ReportConfig;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DashboardNavigation;
import app.util.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all paging state in public fields that the scroll listener, FetchUpdatesTask and the
 * static showUpdates read and write on the main thread; doInBackground only reads authToken,
 * offset and pageSize.
 */
public class CentreFeedActivity extends AppCompatActivity {

    public Context context;
    public DatabaseHelper dataManager;
    public SharedPreferences prefs;
    public DateFormatter dateFormatter;
    /**
     * offset is the server lower bound and grows by pageSize (7) after every displayed page, so
     * the pages requested start at 0, 7, 14 and so on. endOfList becomes 1 once an empty page
     * arrives and then blocks further scroll loads. maxScrollPosition keeps the largest item count
     * seen by the scroll listener.
     */
    public int offset = 0, pageSize = 7, endOfList = 0, scrollLoadFlag, firstVisibleItem,
            maxScrollPosition = 0, centerFeedFlag, isAdmin, isDoctor = 1;
    public int visibleItemCount, lastVisibleItem, roleFlag;

    public List<CentreUpdate> updates;
    /**
     * isInitialScroll works as a "load pending" guard: while true the scroll listener starts no
     * fetch, and it is cleared only when the item count grows or a failed load leaves items on
     * screen.
     */
    public boolean isTablet, isInitialScroll = true;
    public String bundleToken, authToken, userName;
    /**
     * loadThreshold is how many rows ahead of the end a new page is requested.
     */
    public int loadThreshold = 10, userType, relationId;
    public Bundle getBundle;
    public ProgressBar progressBar;
    public UserSession userSession;
    public ReportConfig userPrivileges;
    public UpdateCentreAdapter adapter;

    public Toolbar toolbar;
    public ActionBarDrawerToggle drawerToggle;
    public FloatingActionButton newUpdateFab;
    public LinearLayoutManager layoutManager;
    public LinearLayout navLayout, noUpdatesLayout, tutorialLayout;
    public DrawerLayout drawerLayout;
    public ImageView updateImageView;
    public RecyclerView recyclerView;
    public TextView noUpdatesText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_update);
        context = this;

        // Bind layout views
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Centre Updates");

        dataManager = new DatabaseHelper(this);
        userPrivileges = new ReportConfig();
        userSession = new UserSession();
        // The stored session supplies the fallback token, and the stored privileges decide
        // doctors' posting rights through centreFeedFlag.
        userSession = dataManager.getDeveloper(1);
        userPrivileges = dataManager.getDoctor();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Colour the status bar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREF_NAME, Context.MODE_PRIVATE);
        // The defaults matter here: a missing isDoctor counts as a doctor, while the default of 3
        // for centerFeedFlag and isAdmin counts as "not 1", so such users get no posting rights.
        isDoctor = prefs.getInt("isDoctor", 1);
        String labName = prefs.getString("labName", "");
        int isFinanceManager = prefs.getInt("isFinanceManager", 0);
        int isCollectionCenter = prefs.getInt("isCollectionCenter", 3);
        centerFeedFlag = prefs.getInt("centerFeedFlag", 3);
        isAdmin = prefs.getInt("isAdmin", 3);
        userName = prefs.getString("userName", "");
        int isAppointmentManager = prefs.getInt("userAppointmentFlag", 0);


        getBundle = getIntent().getExtras();
        dateFormatter = new DateFormatter();

        // A token passed in the extras wins; an extras bundle without "token", or no extras at
        // all, falls back to the session token.
        if (getBundle != null) {
            bundleToken = getBundle.getString("token");
            authToken = bundleToken == null ? userSession.token : bundleToken;
            if (getBundle.containsKey("userType")) {
                userType = getBundle.getInt("userType");
                relationId = getBundle.getInt("relationId");
                // Runs only when the extras carry userType; a missing relationId then reads as 0.
                new StatusRequestTask().execute();
            }
        } else {
            authToken = userSession.token;
        }

        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        // Orientation is locked by device class, tablets to landscape and phones to portrait.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        // Bind layout views
        drawerLayout = findViewById(R.id.drawer_layout);
        navLayout = findViewById(R.id.navLayoutdashboard);
        // The toggle is also fed configuration changes and synced in onPostCreate so the toolbar
        // icon matches the drawer state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);

        // Inflated with attachToRoot false and then added by hand, so the nav view is added to
        // navLayout exactly once.
        View inflatedView = getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(inflatedView);

        DashboardNavigation navigationDrawer = new DashboardNavigation(this);
        navigationDrawer.setupNavigation(drawerLayout);

        updates = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerCentreUpdateList);
        recyclerView.setHasFixedSize(true);
        progressBar = findViewById(R.id.progressLoadingUpdates);
        updateImageView = (ImageView) findViewById(R.id.imgViewCentreUpdate);
        noUpdatesText = (TextView) findViewById(R.id.txtNoUpdates);
        noUpdatesLayout = (LinearLayout) findViewById(R.id.layoutNoUpdates);
        tutorialLayout = (LinearLayout) findViewById(R.id.layoutTutorial);
        noUpdatesLayout.setVisibility(View.GONE);
        tutorialLayout.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        newUpdateFab = findViewById(R.id.fabNewUpdate);

        // Doctors get posting rights from the stored privileges, everyone else from the
        // centerFeedFlag preference. An admin with centerFeedFlag 1 and a non-admin with
        // centerFeedFlag 1 get the same listener. When no branch enables it, the button is hidden.
        if(isDoctor == 1){

            roleFlag = userPrivileges.centreFeedFlag;
            if (roleFlag == 1) {
                newUpdateFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The drawer is closed and this activity finished, so returning from the
                        // add screen does not land on this stale list.
                        drawerLayout.closeDrawer(navLayout, true);
                        Intent intent = new Intent(getApplicationContext(), AddCentreFeedActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                newUpdateFab.setVisibility(View.GONE);
            }
        }
        else if(isAdmin == 1 && centerFeedFlag == 1){
            newUpdateFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(navLayout, true);
                    Intent intent = new Intent(getApplicationContext(), AddCentreFeedActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
        else if(centerFeedFlag == 1){
            newUpdateFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(navLayout, true);
                    Intent intent = new Intent(getApplicationContext(), AddCentreFeedActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
        else {
            newUpdateFab.setVisibility(View.GONE);
        }


        // Without a network no fetch is started, so the list stays empty and only the
        // no-connection text shows; nothing retries later.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

            ((TextView) findViewById(R.id.txtViewNoInternetConnection)).setVisibility(View.GONE);

            new FetchUpdatesTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), "You are not connected to the Internet. Please try again.", Toast.LENGTH_SHORT).show();
            TextView internet = (TextView) findViewById(R.id.txtViewNoInternetConnection);
            internet.setText("No Internet Connection");
            internet.setVisibility(View.VISIBLE);
        }

        // Detect RecyclerView scrolling
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {

                // Number of child views currently laid out
                visibleItemCount = recyclerView.getChildCount();
                // Despite the names, firstVisibleItem holds the total item count and
                // lastVisibleItem the position of the first visible row.
                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Clear the loading flag once the count has grown past the last recorded value
                if (isInitialScroll)
                    if (firstVisibleItem > maxScrollPosition) {
                        isInitialScroll = false;
                        maxScrollPosition = firstVisibleItem;
                    }

                // Checks if the scroll is almost at bottom and that more items are available to load
                if (!isInitialScroll) {
                    // Example: 14 items loaded, 5 rows laid out and the first visible position 0
                    // gives 14 - 5 = 9 <= 0 + 10, so the next page loads. After the first page of
                    // 7 items this test passes almost at once, because fewer than 10 rows remain
                    // below the top.
                    if ((firstVisibleItem - visibleItemCount) <= (lastVisibleItem + loadThreshold) && endOfList == 0) {
                        // Set as true to prevent duplicate loading
                        // Actions to be performed on reaching the bottom
                        new FetchUpdatesTask().execute();
                        // Setting isInitialScroll back to true blocks further fetches until the
                        // item count passes maxScrollPosition again.
                        scrollLoadFlag = 1;
                        isInitialScroll = true;
                    }
                }
            }
        });

        // Record an analytics event
        Answers analytics = Answers.getInstance();
        CustomEvent projectsEvent = new CustomEvent("Centre Feed");
        projectsEvent.putCustomAttribute("View Feed", userName);
        analytics.logCustom(projectsEvent);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }


    /**
     * Static and takes the activity so the task's onPostExecute can call it with
     * CentreFeedActivity.this. Both branches build a fresh adapter over the same updates list.
     * Offset 0 installs it with setAdapter, later pages use swapAdapter with false so the rows
     * already on screen are kept. Offset then grows by pageSize no matter how many entries the
     * page held or how many were kept.
     */
    public static void showUpdates(CentreFeedActivity activity) {

        if (activity.offset == 0) {

            activity.adapter = new UpdateCentreAdapter(
                    activity.updates,
                    activity.context,
                    activity.authToken,
                    activity.isAdmin,
                    activity.isDoctor,
                    activity.centerFeedFlag
            );
            activity.recyclerView.setAdapter(activity.adapter);
        }
        // Later pages swap in a new adapter over the grown list
        else if (activity.offset > 0) {

            activity.adapter = new UpdateCentreAdapter(
                    activity.updates,
                    activity.context,
                    activity.authToken,
                    activity.isAdmin,
                    activity.isDoctor,
                    activity.centerFeedFlag
            );
            activity.recyclerView.swapAdapter(activity.adapter, false);
        }

        activity.adapter.notifyDataSetChanged();
        activity.offset += activity.pageSize;
    }

    /**
     * One instance is started per page, from onCreate, from the scroll listener, or from its own
     * onPostExecute when a page added nothing.
     */
    public class FetchUpdatesTask extends AsyncTask<Void, Void, Void> {

        public String responseJson;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner appears only for the first page; later pages load silently below the
            // existing rows.
            if (offset == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Create instance of Http Client
                ApiClient client = new ApiClient();

                // Populate data to be sent to the server
                HashMap<String, String> parameters = new HashMap<>();
                // The server pages by lowerBoundValue (the offset) and items (the page size), so
                // the offset must not change between sending the request and showUpdates advancing
                // it.
                parameters.put("token", authToken);
                parameters.put("lowerBoundValue", offset + "");
                parameters.put("items", pageSize + "");

                // Post data to server and fetch the json response
                responseJson = client.sendRequest(AppUtils.CENTRE_UPDATES_URL, parameters);

            } catch (Exception e) {
                // Any request failure leaves responseJson null, which onPostExecute handles like
                // an empty feed.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The spinner is hidden for every outcome, including pages that never showed it.
            progressBar.setVisibility(View.GONE);
            // Parse the response json
            JSONObject jsonObject;
            try {
                // If the request threw or returned nothing while updates are shown, the next
                // scroll may ask again. With none shown, it is treated like an empty feed. The
                // tutorial appears only to users allowed to post: doctors with the stored
                // centreFeedFlag, others with the preference centerFeedFlag.
                if (responseJson == null) {
                    if (layoutManager.getItemCount() > 0) {
                        isInitialScroll = false;
                        return;
                    }
                    noUpdatesLayout.setVisibility(View.VISIBLE);
                    if(isDoctor == 1){
                        if (userPrivileges.centreFeedFlag == 1){
                            tutorialLayout.setVisibility(View.VISIBLE);
                        }
                        else{
                            tutorialLayout.setVisibility(View.GONE);
                        }
                    }
                    else if(centerFeedFlag == 1){
                        tutorialLayout.setVisibility(View.VISIBLE);
                    }
                    else{
                        tutorialLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                // Codes other than 200 and 500 change nothing on screen and leave isInitialScroll
                // as it was.
                jsonObject = new JSONObject(responseJson);
                switch (jsonObject.getInt("code")) {
                    case 200:
                        JSONArray centerUpdateList = jsonObject.getJSONArray("centerUpdateList");
                        // An empty page ends paging: endOfList 1 stops the scroll listener, and
                        // the empty-state views appear only when nothing has been shown yet.
                        if (centerUpdateList.length() == 0) {
                            if (layoutManager.getItemCount() == 0) {
                                noUpdatesLayout.setVisibility(View.VISIBLE);
                                if(isDoctor == 1){
                                    if (userPrivileges.centreFeedFlag == 1){
                                        tutorialLayout.setVisibility(View.VISIBLE);
                                    }
                                    else{
                                        tutorialLayout.setVisibility(View.GONE);
                                    }
                                }
                                else if(centerFeedFlag == 1){
                                    tutorialLayout.setVisibility(View.VISIBLE);
                                }
                                else{
                                    tutorialLayout.setVisibility(View.GONE);
                                }
                            } else {
                                noUpdatesLayout.setVisibility(View.GONE);
                                tutorialLayout.setVisibility(View.GONE);
                            }
                            endOfList = 1;
                            return;
                        } else {
                            noUpdatesLayout.setVisibility(View.GONE);
                            tutorialLayout.setVisibility(View.GONE);
                        }
                        // Entries flagged isDisable are dropped below, so comparing the list size
                        // afterwards tells whether this page added anything.
                        int sizeBefore = updates.size();
                        for (int i = 0; i < centerUpdateList.length(); i++) {
                            CentreUpdate results = new CentreUpdate();
                            JSONObject reportJson = centerUpdateList.getJSONObject(i);

                            // labId is a nested object holding the lab's own labId, labArea and
                            // labName.
                            JSONObject labJson = reportJson.getJSONObject("labId");
                            String userId = labJson.getString("labId");
                            String labArea = labJson.getString("labArea");
                            results.labName = labJson.getString("labName");
                            results.title = reportJson.getString("title");
                            results.description = reportJson.getString("description");
                            // category and id arrive as JSON strings and are converted here.
                            results.category = Integer.parseInt(reportJson.getString("category"));
                            results.id = Integer.parseInt(reportJson.getString("id"));


                            // The trailing Z is a quoted literal, so the text is read as a time in
                            // the IST zone rather than as UTC.
                            final SimpleDateFormat dateformatFrom = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            dateformatFrom.setTimeZone(TimeZone.getTimeZone("IST"));
                            Date date = null;
                            org.ocpsoft.prettytime.PrettyTime formatter = new org.ocpsoft.prettytime.PrettyTime();
                            // A parse failure is only printed; date stays null and is still passed
                            // to both formatters.
                            try {
                                date = dateformatFrom.parse(reportJson.getString("updateDate"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            results.date = dateFormatter.formatDayMonthYearShort(date);
                            // PrettyTime turns the date into relative wording such as "3 days
                            // ago", while date holds the short day-month-year form.
                            results.time = formatter.format(date);
                            // The strings "null" and "-" both mean no image, which leaves imageUrl
                            // unset.
                            if (!reportJson.getString("imagePath").equals("null") && !reportJson.getString("imagePath").equals("-")) {
                                results.imageUrl = reportJson.getString("imagePath");
                            }
                            if (reportJson.getInt("isDisable") != 1)
                                updates.add(results);

                        }

                        // showUpdates runs even when every entry was disabled, so the offset still
                        // moves past this page.
                        showUpdates(CentreFeedActivity.this);
                        // If every entry on this page was disabled, the next page is fetched at
                        // once. Example: 7 disabled entries at offset 0 lead to a request at
                        // offset 7, and this repeats until a page adds something or an empty page
                        // sets endOfList.
                        if (updates.size() == sizeBefore) {
                            new FetchUpdatesTask().execute();
                        }
                        break;

                    case 500:
                        // With items already shown, a server error only clears the guard so a
                        // later scroll retries the same offset, which was not advanced.
                        if (layoutManager.getItemCount() > 0) {
                            isInitialScroll = false;
                            break;
                        }
                        noUpdatesLayout.setVisibility(View.VISIBLE);
                        if(isDoctor == 1){
                            if (userPrivileges.centreFeedFlag == 1){
                                tutorialLayout.setVisibility(View.VISIBLE);
                            }
                            else{
                                tutorialLayout.setVisibility(View.GONE);
                            }
                        }
                        else if(centerFeedFlag == 1){
                            tutorialLayout.setVisibility(View.VISIBLE);
                        }
                        else{
                            tutorialLayout.setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Has no onPostExecute, so the status reply is only logged and never changes the screen.
     */
    public class StatusRequestTask extends AsyncTask<Void, Void, Void> {

        public String  statusResponse;

        @Override
        public Void doInBackground(Void... params) {

            // Prepare parameters
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("relationId", String.valueOf(relationId));
            parameters.put("userType", String.valueOf(userType));

            // sendRequest is called with no try/catch here, unlike in FetchUpdatesTask.
            statusResponse = new ApiClient().sendRequest(AppUtils.USER_STATUS_URL, parameters);
            Log.e("Status Response", String.valueOf(statusResponse));
            return null;
        }

    }
}
