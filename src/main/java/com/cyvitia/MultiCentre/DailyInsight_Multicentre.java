/*
 * Shows the multi-centre insight cards in a reorderable list, lets the user add a card for a lab
 * and pick the insight period, and links to the other multi-centre screens from a side drawer.
 * onCreate does all the setup in order. It loads the session and stored department names from
 * DatabaseHelper, and starts a department download when fewer than two names are stored. It then
 * reads the saved insights into the adapter and wires the add dialog, the period spinner and the
 * drawer. The adapter, the spinner listener and the touch helper all work on the same insights
 * list and adapter, and a ConnectivityReceiver stays registered until onDestroy.
 */
package com.cyvitia.MultiCentre;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.cyvitia.R;

import app.dashboard.clicks.BackFromInsightListener;
import app.dashboard.clicks.BlankFromInsightListener;
import app.dashboard.clicks.FilterDialogOpener;
import app.dashboard.clicks.InsightsAdapter;
import app.dashboard.clicks.OpenDashboardFromInsightListener;
import app.dashboard.clicks.OpenFinanceClickListener;
import app.dashboard.clicks.OpenInsightFromInsightListener;
import app.db.DatabaseHelper;
import app.ui.Department;
import app.ui.InsightItem;
import app.ui.LoginUser;
import app.ui.UserSession;
import app.ui.dashboard.ItemTouchHelperCallback;
import app.dashboard.ItemTouchCallback;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is passed to InsightsAdapter as both the context and the ItemTouchCallback, so the
 * adapter holds a reference to this screen itself.
 */
public class DailyInsight_Multicentre extends AppCompatActivity  implements ItemTouchCallback {

    public ItemTouchHelper itemTouchHelper;
    public RecyclerView recyclerView;
    public DrawerLayout drawerLayout;
    public LinearLayout navBarLayout,financeLayout,dashboardLayout,blankLayout,backToDashboardLayout,layoutToolbar,insightLayout;
    public ActionBarDrawerToggle drawerToggle;
    public UserSession userSession;
    public ImageView profileImage;
    public SharedPreferences prefs;
    /**
     * Starts empty and is replaced by the stored insights in onCreate; the adapter is built on
     * whichever list this holds at that moment.
     */
    public ArrayList<InsightItem> insights = new ArrayList<>();
    public int insightCount = 0;
    public InsightsAdapter adapter;
    public LinearLayout addCardLayout;
    /**
     * Read from preferences in onCreate, with 0 when the key has never been written.
     */
    public int financeManagerFlag;

    public Toolbar toolbar;
    public DatabaseHelper dbHelper;
    public Context context;
    public Spinner spinnerInsight;

    /**
     * Index 0 is a heading only. Indexes 1 to 5 map to stored period preferences 0 to 4 in the
     * spinner listener.
     */
    public String[] tabTitles = {"Daily Insights", "Today's insight", "Yesterday's insight","Last seven days insight", "This week's insight", "This month's insight"};

    public ConnectivityReceiver connectivityReceiver;

    public DailyInsight_Multicentre() {
        new org.joda.time.DateTime();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_insight__multicentre);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context=this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_900));
        }

        dbHelper = new DatabaseHelper(context);
        dbHelper.getDoctor();
        // The session must be loaded before the department task starts, because the task posts
        // userSession.token.
        userSession = dbHelper.getDeveloper(1);
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        // Read once here. A download started on the next line saves departments in the background
        // and does not change this array.
        labNames = dbHelper.getDepartmentNames();
        if (labNames.length < 2) {
            new LoadDeptListTask().execute();
        }

        insights = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerDailyInsight);
        // This query is used only to count rows. When the table is empty, insights stays the empty
        // list made above.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("Select * from multicenterInsights",null);
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            insights = dbHelper.getMulticenterInsights();
        }
        // Orders cards by insightPosition compared as doubles, so positions 2, 0.5 and 1 end up as
        // 0.5, 1, 2. An empty list sorts to itself.
        Collections.sort(insights, new Comparator<InsightItem>() {
            @Override
            public int compare(InsightItem insightItem1, InsightItem insightItem2) {
                return Double.valueOf(insightItem1.insightPosition).compareTo(Double.valueOf(insightItem2.insightPosition));
            }
        });

        adapter = new InsightsAdapter(context, this, insights);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // refresh the list
        adapter.notifyDataSetChanged();

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);

        // The callback wraps the same adapter, so touch gestures that the helper detects on this
        // list act on the adapter's items.
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        addCardLayout = (LinearLayout) findViewById(R.id.layoutAddCard);
        layoutToolbar = (LinearLayout) findViewById(R.id.layoutToolbar);
        spinnerInsight = (Spinner) findViewById(R.id.spinnerInsight);

        // For example, a display 1080 pixels wide gives a toolbar 972 pixels wide. The cast
        // assumes the toolbar's parent is a FrameLayout.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutToolbar.getLayoutParams();
        params.width = (int) (width * 0.9);
        layoutToolbar.setLayoutParams(params);

        addCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, so its rows always reflect the current
                // support list.
                final Dialog dialog = new Dialog(DailyInsight_Multicentre.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_labnames_insight_multicentre);
                LinearLayout layoutInflate = (LinearLayout) dialog.findViewById(R.id.layoutInflate);
                // Each LoginUser becomes one row. An empty list still opens the dialog, with no
                // rows in it.
                ArrayList<LoginUser> list =   dbHelper.getMulticenterSupportList();
                for (int i = 0; i < list.size(); i++) {
                    View inflatedView = DailyInsight_Multicentre.this.getLayoutInflater().inflate(R.layout.layout_lab_names_multicentre_insight, layoutInflate, false);
                    LinearLayout layoutMain = (LinearLayout) inflatedView.findViewById(R.id.layoutMain);
                    TextView textViewName = (TextView) inflatedView.findViewById(R.id.txtLabName);
                    TextView textViewAddress = (TextView) inflatedView.findViewById(R.id.txtLabAddress);
                    // The default flag, lab id and token are stored as text in the row's views so
                    // that the click listener can read them back.
                    TextView textViewDef = (TextView) inflatedView.findViewById(R.id.txtIsDefault);
                    TextView textlabId = (TextView) inflatedView.findViewById(R.id.txtLabId);
                    TextView tokenLabId = (TextView) inflatedView.findViewById(R.id.txtLabToken);
                    textViewName.setText(list.get(i).labName);
                    textViewAddress.setText(list.get(i).labArea);
                    textViewDef.setText(String.valueOf(list.get(i).isDefault));
                    textlabId.setText(String.valueOf(list.get(i).labId));
                    tokenLabId.setText(list.get(i).labToken);
                    // Every row gets its own FilterDialogOpener, which holds that row's text views
                    // and the shared dialog.
                    layoutMain.setOnClickListener(new FilterDialogOpener(DailyInsight_Multicentre.this, textViewDef, textlabId,textViewName, tokenLabId, dialog));

                    layoutInflate.addView(inflatedView);
                }
                dialog.show();

            }
        });
        ArrayAdapter spinnerAdapter = new ArrayAdapter(this, R.layout.dailyinsight_spinner_layout, tabTitles);
        spinnerInsight.setAdapter(spinnerAdapter);

        spinnerInsight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Shifts the position down by one before storing it. For example, "Last seven days
                // insight" at index 3 stores preference 2.
                switch (i) {
                    case 1:
                        dbHelper.setMulticenterInsightPreference(0);
                        break;
                    case 2:
                        dbHelper.setMulticenterInsightPreference(1);
                        break;
                    case 3:
                        dbHelper.setMulticenterInsightPreference(2);
                        break;
                    case 4:
                        dbHelper.setMulticenterInsightPreference(3);
                        break;
                    case 5:
                        dbHelper.setMulticenterInsightPreference(4);
                        break;
                    default:
                        // the first entry is only a heading
                        return;
                }
                // Emptying the cache before redrawing means rebound cards cannot reuse responses
                // cached under the old period. Position 0 returns before this point, so choosing
                // the heading changes nothing.
                adapter.responseCache.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Falls back to the heading entry, which the listener above ignores.
                spinnerInsight.setSelection(0);
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.mDrawerLayout);

        navBarLayout = (LinearLayout) findViewById(R.id.mNavigationBarLayout);
        View headinglayout = getLayoutInflater().inflate(R.layout.nav_bar_layout_multicentre, navBarLayout, false);
        navBarLayout.addView(headinglayout);
        // Ties the drawer to the toolbar's navigation button, using app_name for both
        // accessibility descriptions.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,toolbar, R.string.app_name,R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        profileImage = (ImageView) findViewById(R.id.imgUpdateProfile);
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        int isDoctor = prefs.getInt("isDoctor", 1);
        int isCollectionCenter = prefs.getInt("isCollectionCenter" , 3);
        financeManagerFlag = prefs.getInt("isFinanceManager" , 0);
        financeLayout = (LinearLayout) findViewById(R.id.financeMultiCentre);
        // Each drawer entry gets its own listener class, built with this activity.
        financeLayout.setOnClickListener(new OpenFinanceClickListener(this));
        dashboardLayout = (LinearLayout) findViewById(R.id.dashboradMultiCentre);
        dashboardLayout.setOnClickListener(new OpenDashboardFromInsightListener(this));

        backToDashboardLayout = (LinearLayout) findViewById(R.id.backToDashboard);
        backToDashboardLayout.setOnClickListener(new BackFromInsightListener(this));
        insightLayout = (LinearLayout) findViewById(R.id.layoutInsightMultiCentre);
        insightLayout.setOnClickListener(new OpenInsightFromInsightListener(this));

        blankLayout = (LinearLayout) findViewById(R.id.blank);
        blankLayout.setOnClickListener(new BlankFromInsightListener(this));
    }

    public String[] labNames;
    /** The lab id, name and token of the lab picked in the add dialog, read by the add listeners. */
    public String extraText1, extraText2, extraText3;
    /**
     * Each connectivity broadcast scans every network. The first CONNECTED one sets connected to
     * true and stops the scan. If no network is connected, or there is no ConnectivityManager, the
     * user sees a toast and the flag drops to false.
     */
    public class ConnectivityReceiver
            extends BroadcastReceiver {

        public boolean connected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] info = cm.getAllNetworkInfo();

                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!connected) {
                                connected = true;
                            }
                            return;
                        }
                    }
                }

            }
            // Reached only when no network was in the CONNECTED state.
            Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
            connected = false;
        }
    }

    /**
     * Downloads the department list for the session token and stores it through DatabaseHelper.
     * There is no onPostExecute, so nothing on screen changes when it finishes.
     */
    public class LoadDeptListTask extends AsyncTask<Void, Void, Void> {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.e("TAG" , "Dept Network call");
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                ApiClient http = new ApiClient();
                HashMap<String, String> postParameters = new HashMap<>();
                postParameters.put("token",userSession.token);
                String response = http.post(AppUtils.departmentListUrl, postParameters);
                Log.e("Dept list",response);
                // A null or empty reply leaves the stored departments as they were.
                if (response == null || response.equals("")) {
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    int responseCode = jsonObject.getInt("code");

                    // Only code 200 saves anything. Any other code, and any parse error caught
                    // below, leaves the database unchanged.
                    if (responseCode == 200 ) {
                        SharedPreferences.Editor editor = prefs.edit();
                        JSONArray departmentArray = jsonObject.getJSONArray("departmentList");

                        try {
                            // If lab_features is absent, optJSONObject gives null and toString
                            // throws. The inner catch absorbs that, so departments are still
                            // parsed.
                            editor.putString("labFeatures", jsonObject.optJSONObject("lab_features").toString());
                            editor.commit();

                        }catch (Exception e){

                        }


                        // Departments are saved only after every entry parses. A missing id, name,
                        // labId or departmentType throws before saveDepartments runs, and nothing
                        // is saved.
                        if (departmentArray.length() > 0) {
                            ArrayList<Department> deptList = new ArrayList<>();
                            for (int i = 0; i < departmentArray.length(); i++) {
                                Department dept = new Department();
                                JSONObject jsonDept = departmentArray.getJSONObject(i);
                                dept.id = jsonDept.getInt("id");
                                dept.name = jsonDept.getString("name");
                                dept.labId = jsonDept.getInt("labId");
                                dept.departmentType = jsonDept.getInt("departmentType");
                                deptList.add(dept);

                            }
                            dbHelper.saveDepartments(deptList);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer icon with the drawer's open or closed state once the activity's state
        // has been restored.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so that the toggle can update its icon after rotation or other configuration
        // changes.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        try {
            // The try block stops an unregister failure from skipping super.onDestroy().
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
