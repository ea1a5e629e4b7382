/*
 * Displays a paged list of notifications fetched over HTTPS for the token passed in the intent
 * extras, or for the stored session when there are no extras. onCreate sets up the list and starts
 * the first NotificationFetchTask, and the scroll listener starts later ones near the bottom of
 * the list. Each task stores the raw reply in responseBody, parses it into NotificationItem
 * objects appended to the shared notifications list, and calls showNotifications.
 * showNotifications advances lowerBoundValue by pageSize for the next request. The scroll
 * listener, the task and the Refresh menu item coordinate through isLoading, previousTotal and
 * endReached.
 */
package com.cyvitia;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapters.NotificationAdapter;
import app.db.DatabaseHelper;
import app.ui.NotificationItem;
import app.ui.UserSession;
import app.util.AppUtils;

import org.joda.time.Instant;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationHistory extends AppCompatActivity {

    public Bundle extras;
    public boolean isTablet;
    public String token;
    public Context context;
    public ProgressBar progressBar;
    public DatabaseHelper databaseHelper;
    public UserSession userSession;
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    public List<NotificationItem> notifications;
    public LinearLayoutManager layoutManager;
    public NotificationAdapter notificationAdapter;
    public String responseBody;

    //Pagination
    public int lowerBoundValue = 0;
    public int pageSize = 10;
    public int previousTotal = 0;
    /**
     * Starts true so no scroll callback fetches before the first page has arrived and raised the
     * item count above previousTotal.
     */
    public boolean isLoading = true;
    /**
     * Rows from the end at which the next page is requested; it is larger than pageSize, so nearly
     * any scroll after a load satisfies the distance test.
     */
    public int visibleThreshold = 15;
    /**
     * endReached becomes 1 after an empty page and stops all scroll-triggered fetches until
     * Refresh sets it back to 0.
     */
    public int firstVisibleItem, visibleItemCount, totalItemCount, endReached = 0, pageRequests;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_history);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(Integer.MIN_VALUE);// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_900));
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        progressBar.setVisibility(View.VISIBLE);
        context = this;
        databaseHelper = new DatabaseHelper(context);
        userSession = new UserSession();
        userSession = databaseHelper.getDeveloper(1);
        extras = getIntent().getExtras();
        // Extras win even if they lack "token", in which case token is null and is sent as "null"
        // in the query string.
        token = extras != null ? extras.getString("token") : userSession.token;
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        if (isTablet) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        databaseHelper.getDoctor();
        notifications = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerNotificationList);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, 1, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        NotificationFetchTask notificationFetchTask = new NotificationFetchTask();
        notificationFetchTask.execute();

        // This is the only trigger for loading pages after the first; the list must be scrolled
        // for the next page to be requested.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Once the item count has grown past the count recorded at the last request, the
                // pending load counts as done and becomes the new baseline.
                if (isLoading && (totalItemCount > previousTotal)) {
                    isLoading = false;
                    previousTotal = totalItemCount;
                }
                // Example: totalItemCount 10, visibleItemCount 6, firstVisibleItem 0 gives 10 - 6
                // = 4 <= 0 + 15, so a fetch starts.
                if (!isLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && endReached==0) {
                    Log.i("...", "end called");
                    NotificationFetchTask notificationFetchTask = new NotificationFetchTask();
                    notificationFetchTask.execute();
                    pageRequests = 1;
                    previousTotal = totalItemCount;
                    // Blocks further fetches until the item count grows past previousTotal in
                    // a later callback or the fetch completes.
                    isLoading = true;
                }
            }
        });
    }

    //Method to Get All Notifications
    public static String fetchNotifications(NotificationHistory instance) {
        String API_URL = "";

        try {
            // Example: second page with lowerBoundValue 10 and pageSize 10 adds
            // lowerBoundValues=10&items=10.
            API_URL += AppUtils.doctorActivityListUrl+"?token=" + instance.token+"&lowerBoundValues="+instance.lowerBoundValue+"&items="+instance.pageSize;
            StringBuilder jsonResults = new StringBuilder();
            try {
                URL url = new URL(API_URL);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(conn.getInputStream());
                int read;
                char[] buff = new char[1024];
                // Reads in 1024-char chunks until end of stream, appending only the count actually
                // read.
                while ((read = in.read(buff)) != -1) {
                    jsonResults.append(buff, 0, read);
                }
                return jsonResults.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return "";
    }

    public class NotificationFetchTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            try {
                if (AppUtils.isOnline(getApplicationContext())) {
                    // responseBody is an activity field, so the task started last overwrites
                    // whatever an earlier task left there.
                    responseBody = fetchNotifications(NotificationHistory.this);
                } else {
                    // Toasts must be shown from the main thread
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show());
                    responseBody = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Clears the flag even on failure, so a later scroll can retry unless endReached was
            // set.
            isLoading = false;
            try {
                // null means offline and "" means the request failed; both end in the same toast.
                if (responseBody == null || responseBody.equals("")) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "There was an error fetching the data. Please check your " +
                            "Internet Connection and try again!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray notificationArray = jsonObject.getJSONArray("docActivityListNew");
                            // An empty page with no rows shown means no data at all; otherwise it
                            // marks the end of the history.
                            if (notificationArray.length() == 0) {
                                if(layoutManager.getItemCount()==0){
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), "There is no data to view", Toast.LENGTH_LONG).show();
                                }
                                else {
                                    Toast.makeText(getApplicationContext(), "You have reached the End", Toast.LENGTH_LONG).show();
                                }
                                //Pagination Code
                                endReached = 1;
                                //End Pagination Code
                            } else {
                                for (int i = 0; i < notificationArray.length(); i++) {
                                    JSONObject jObj = notificationArray.getJSONObject(i);

                                    NotificationItem notificationItem = new NotificationItem();

                                    // getJSONObject, getString, getLong and getInt throw on
                                    // missing keys, which lands in the catch below; items already
                                    // added in this loop stay in notifications but are not shown
                                    // until the next successful fetch.
                                    JSONObject labReportJsonObject = jObj.getJSONObject("labReportId");
                                    JSONObject labReportIdJSONObject = labReportJsonObject.getJSONObject("reportID");
                                    notificationItem.reportName = labReportIdJSONObject.getString("testName");

                                    JSONObject UserDetails = labReportJsonObject.getJSONObject("userDetailsId");
                                    notificationItem.name = UserDetails.getString("fullName");
                                    // optString yields "" instead of throwing when designation is
                                    // absent.
                                    notificationItem.designation = UserDetails.optString("designation");


                                    notificationItem.reportId = labReportJsonObject.getLong("labReportId");
                                    notificationItem.readStatus = jObj.getInt("isRead");
                                    notificationItem.detail = jObj.getString("message");
                                    new Instant();
                                    // Instant.parse expects an ISO-8601 timestamp; PrettyTime then
                                    // turns it into relative text such as "3 hours ago".
                                    org.joda.time.base.AbstractInstant date = Instant.parse(jObj.getString("notificationDate"));

                                    org.ocpsoft.prettytime.PrettyTime df = new org.ocpsoft.prettytime.PrettyTime();
                                    String formattedValue = df.format(date.toDate());
                                    notificationItem.date = formattedValue;

                                    notifications.add(notificationItem);
                                }
                                showNotifications();
                            }

                        } else {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Error while fetching data. Please contact Example Labs Support", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error while fetching data. Please contact Example Labs Support", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                progressBar.setVisibility(View.GONE);
                Log.e("Notification Crash", "NotificationHistory");
                ex.printStackTrace();
            }
        }
    }

    //Display Notifications
    public void showNotifications() {
        notificationAdapter = new NotificationAdapter(notifications, context);
        notificationAdapter.notifyDataSetChanged();
        // The first page installs the adapter; later pages use swapAdapter with false, so existing
        // views are not removed and recycled.
        if (lowerBoundValue == 0) {
            recyclerView.setAdapter(notificationAdapter);
            progressBar.setVisibility(View.GONE);
        } else if (lowerBoundValue > 0) {
            recyclerView.swapAdapter(notificationAdapter,false);
            progressBar.setVisibility(View.GONE);
        }
        // Advances by pageSize whatever the page size actually returned was; example: after the
        // first page the offset goes 0 -> 10.
        lowerBoundValue += pageSize;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.Refresh:
                // Restores every pagination field to its onCreate value so the next fetch requests
                // page one and showNotifications takes the setAdapter branch again.
                lowerBoundValue = 0;
                pageSize = 10;
                endReached = 0;
                previousTotal = 0;
                isLoading = true;
                notifications.clear();
                // Empties the visible rows right away; notificationAdapter is null if no page has
                // been shown yet.
                if (notificationAdapter != null)
                    notificationAdapter.notifyDataSetChanged();
                new NotificationFetchTask().execute();
                // break falls through to the super call below and returns its result.
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
