/*
 * Runs the report dashboard screen: onCreate wires the toolbar, drawer and tab views, registers
 * connectivity and Bluetooth-state receivers, starts the Bluetooth connection service and reads
 * the session, role flags and printer address from the local database and shared preferences.
 * LoadReportsTask fetches reports over HTTPS for a date range taken from the stored dashboard
 * preference or from two date pickers, and stores the text in reportsResponse and on the
 * application object. Its first completed run builds the ViewPager adapter. A Timer started in
 * onResume runs DashboardRefreshTask every 30 seconds until onStop cancels it.
 */
package com.cyvitia;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.cyvitia.EventBus.BlutoothStateChangeEvent;
import com.cyvitia.Services.BluetoothConnService;
import com.cyvitia.slidingTabView.SlidingTabLayout;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.ui.DashboardRefreshTask;
import app.ui.DashboardFilterClickListener;
import app.ui.DashboardSubmitReportsClickListener;
import app.ui.DashboardDismissClickListener;
import app.ui.DashboardResultReceiver;
import app.ui.DashboardTabColorProvider;
import app.ui.CheckBoxToggleListener;
import app.ui.DashboardViewSwitchListener;
import app.ui.DashboardYesterdayListener;
import app.ui.DashboardResetListener;
import app.ui.DashboardPanelClickListener;
import app.ui.DashboardThisWeekListener;
import app.ui.DashboardLast7DaysListener;
import app.ui.UserSession;
import app.ui.ReportConfig;
import app.dialogs.DatePickerFragment;
import app.db.DatabaseHelper;
import app.util.DateFormatter;
import app.util.DashboardNavigation;
import app.util.DateRangeHelper;
import app.util.AppUtils;
import app.adapters.ReportPagerAdapter;
import app.bluetooth.printer.BluetoothPrinter;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in public fields because the app.ui listener classes are constructed with this
 * activity and work on it. These fields are touched on the main thread, on the AsyncTask worker
 * thread in LoadReportsTask.doInBackground, and by DashboardRefreshTask on the Timer's own thread.
 */
public class dashboard extends AppCompatActivity {

    /**
     * Local database helper that supplies the session row, the doctor login, the lab tables and
     * the stored dashboard preference that LoadReportsTask turns into a date range. It is created
     * in onCreate, so it is null before that.
     */
    public DatabaseHelper sessionHelper;

    public Context context;
    /**
     * Session token copied from userSession in onCreate; the request URLs themselves read
     * userSession.token directly.
     */
    public String userId;
    /**
     * Printer helper built in onCreate with messageHandler; the second Bluetooth block of onCreate
     * calls isAvailable and isEnabled on it.
     */
    public BluetoothPrinter bluetoothHelper = null;
    /**
     * Opened in onCreate on AppUtils.PREFS_NAME in private mode (0); holds the role flags, user
     * name, printer address and the JSON strings parsed there.
     */
    public SharedPreferences prefs;

    /**
     * userType 1 takes the doctor branches that use loginInfo and 0 takes the lab branches;
     * collectionCenterFlag gates loadReports and the tab spacing, and doctorFlag is copied from
     * loginInfo.
     */
    public int userType, collectionCenterFlag, doctorFlag;
    // 0 = page has not loaded yet, 1 = page has loaded already
    public int loadState;
    // offset of the report list to load from; a new filter starts again at 0
    public int loadOffset;

    public ListView listView;
    /**
     * Shown by LoadReportsTask.onPreExecute only while loadState is 0 and hidden again by every
     * onPostExecute.
     */
    public ProgressBar progressBar;
    /**
     * Turns day strings into the bounds sent as fromDate and toDate: startOfDayUtc for the first
     * day and endOfDayUtc for the last.
     */
    public DateFormatter dateFormatter;

    //labels to be displayed on dashboard
    public LinearLayout noAccessLayout, noRecordsLayout;
    /**
     * Read from the isTablet boolean resource in onCreate and used there to lock landscape on
     * tablets and portrait elsewhere.
     */
    public boolean isTablet = false;

    /**
     * Saved printer address from the MacAdd preference; an empty value skips both Bluetooth blocks
     * in onCreate.
     */
    public String macAddress;
    /**
     * Intent for BluetoothConnService; started on every onCreate and stopped when the launching
     * intent carries stopService 1.
     */
    public Intent serviceIntent;

    //global class constructor initializing
    public GlobalClass appState = new GlobalClass();
    /**
     * adapterReady is 0 until the first LoadReportsTask.onPostExecute builds the pager adapter and
     * sets it to 1; after that, later loads leave the adapter as it is. reportType holds the
     * dashboard preference read at the start of each background load.
     */
    public int adapterReady = 0 , reportType;
    /**
     * Set to 1 by a custom-range fetch; onStop then stores preference 0, as its comment explains.
     * No code in this class sets it back to 0.
     */
    public int reportsFetched = 0;
    public int dateFilterMode;
    /**
     * Passed to the custom-range ReportPagerAdapter that mode 1 of onPostExecute builds.
     */
    public Date fromDateValue = null, toDateValue = null;
    /**
     * Rebuilt each time the settings menu item is chosen. The to-date listener dismisses it before
     * loading, so the picker flow expects this dialog to have been opened first.
     */
    public Dialog settingsDialog;
    // response of the last reports request
    public String reportsResponse;

    /**
     * The field default is replaced in onCreate by database row 1 from getDeveloper; its token
     * goes into every report and submit request.
     */
    public UserSession userSession = new UserSession();
    /**
     * Doctor login read in onCreate only for userType 1, so it stays null for other users; its
     * submitAllowed, doctorFlag and accessLevel are read only when it is present.
     */
    public ReportConfig loginInfo;
    // layout elements
    public DrawerLayout drawerLayout;
    /**
     * Links the drawer to the toolbar; onPostCreate and onConfigurationChanged forward to it so
     * the toolbar icon follows the drawer state.
     */
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Bound to viewPager only after the adapter is set in onPostExecute, because it builds its
     * tabs from that adapter.
     */
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * reportsAdapter is built for normal loads (mode 0) and customAdapter for a custom range (mode
     * 1); only the first completed load installs one of them.
     */
    public ReportPagerAdapter reportsAdapter;
    public ReportPagerAdapter customAdapter;
    public String userName ;
    public Toolbar toolbar ;
    public LinearLayout navLayout;
    public LinearLayout navLayoutDashboard;
    public MaterialCardView insightCard;
    public ImageView closeInsightImage;

    public LinearLayout cancelCardLayout;
    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy, so they stay active
     * for the whole life of the activity, not only while it is visible.
     */
    public ConnectivityReceiver connectivityReceiver;
    public BlutoothStateChangeEvent bluetoothStateReceiver;
    /**
     * Parsed from the userDetails preference in onCreate. If that value is missing or not JSON,
     * this empty object stays, and loadReports then treats isLab as 1.
     */
    public JSONObject userDetails = new JSONObject();
    /**
     * Created in the constructor; showDatePicker hands fromDateListener to one picker and
     * toDateListener to the other.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener, toDateListener;
    /**
     * Day strings written by the date listeners in year-month-day form, with no zero padding; the
     * custom branch of doInBackground turns them into query bounds.
     */
    public String fromDate, toDate;

    /**
     * Created in each onResume and cancelled in onStop. A cancelled Timer cannot be scheduled
     * again, so every resume needs a new one.
     */
    public Timer refreshTimer ;
    /**
     * Set to 1 by the to-date listener so the next background load uses fromDate and toDate.
     * doInBackground resets it to 0 after that one fetch, so later refreshes go back to the stored
     * preference.
     */
    public  int customRange ;

    // Make toast on bluetooth printer connection
    public final Handler messageHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, so
        // these toasts run on that thread. what 1 with arg1 3 shows the connected toast, what 5
        // the lost-connection toast and what 6 the failure toast; any other combination is
        // ignored. Both BluetoothPrinter objects made in onCreate are given this handler.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 3:
                            Toast.makeText(getApplicationContext(), "Printer connected successfully ", Toast.LENGTH_SHORT).show();

                            break;
                    }
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "Device connection was lost", Toast.LENGTH_SHORT).show();
                    break;

                case 6:
                    Toast.makeText(getApplicationContext(), "Unable to connect device", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * The two date listeners are created when the activity object is built, so they already exist
     * when showDatePicker hands them to a picker.
     */
    public dashboard() {
        fromDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            @TargetApi(16)
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence month + 1: month 0 and day 5 give a
                // string ending in -1-5. Picking a start date only stores it; nothing loads until
                // the end date is picked.
                fromDate = year + "-" + (month + 1) + "-" + dayOfMonth;
            }
        };
        // picking the end date loads the reports of the custom range
        toDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            @TargetApi(16)
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Same year-month-day form as fromDate. The flags are set before the task starts
                // because onPreExecute reads loadState and doInBackground reads customRange:
                // loadState 0 shows the progress bar and customRange 1 selects the custom branch.
                // If settingsDialog is null, dismiss throws and the catch skips the load.
                toDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                try {
                    settingsDialog.dismiss();
                    customRange = 1;
                    dateFilterMode = 0;
                    loadState = 0;
                    // The int constructor puts the task in mode 1, so onPostExecute builds the
                    // custom adapter if no adapter exists yet.
                    new LoadReportsTask(1).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Later steps read earlier results: prefs must be read before the role checks, sessionHelper
     * must exist before userSession and loginInfo are read, and the views must be found before the
     * loads that use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Created before the printer checks at the end of onCreate, which call isAvailable and
        // isEnabled on it.
        bluetoothHelper = new BluetoothPrinter(messageHandler);

        connectivityReceiver = new ConnectivityReceiver();
        bluetoothStateReceiver = new BlutoothStateChangeEvent();
        // CONNECTIVITY_ACTION is a sticky broadcast, so ConnectivityReceiver.onReceive runs soon
        // after registration and an offline device sees the toast straight away.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Replaces the field default with the application object, so the label set by
        // LoadReportsTask is visible to other code that reaches the application context. The cast
        // throws ClassCastException unless the application class is GlobalClass.
        appState = (GlobalClass) getApplicationContext();
        // get width of default display
        @SuppressWarnings("deprecation")
        int width = getWindowManager().getDefaultDisplay().getWidth();
        dateFormatter = new DateFormatter();

        // find elements in layout
        tabLayout = findViewById(R.id.slidetab);
        viewPager = findViewById(R.id.slidepagerd);

        serviceIntent = new Intent(getApplicationContext(), BluetoothConnService.class);
        // The connection service is started on every creation of this activity, whether or not a
        // printer address is saved.
        startService(serviceIntent);

        // Colouring the status bar needs API 21; older devices keep the colour from the theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }


        Bundle b = getIntent().getExtras();

        if(b != null){
            // A launching intent with stopService 1 stops the service and closes the activity.
            // finish() does not end onCreate, so the rest of the setup below still runs before the
            // activity goes away.
            if(b.getInt("stopService") == 1){
                stopService(serviceIntent);
                finish();
            }
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        navLayoutDashboard = findViewById(R.id.navLayoutdashboard);
        //Inflate the bar_layout when the activity_dashboard inflate
        final View mView = getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayoutDashboard, false);
        // Inflated with attachToRoot false and then added by hand, so the nav bar view is attached
        // to navLayoutDashboard once.
        navLayoutDashboard.addView(mView);

        navLayout = findViewById(R.id.navLayout);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        DashboardNavigation dashNav = new DashboardNavigation(this);

        dashNav.setupNavigation(drawerLayout);

        context= dashboard.this;
        sessionHelper = new DatabaseHelper(this);

        // Session row with id 1 from the local database; its token identifies the user in the
        // requests below.
        userSession = sessionHelper.getDeveloper(1);
        userId = userSession.token;

        // loading indicator in activity
        progressBar =  findViewById(R.id.progressbar_loading);
        // saved preferences to switch between doctor and collection center roles
        prefs = getApplicationContext().getSharedPreferences(
                AppUtils.PREFS_NAME, 0);
        // The defaults are 1 for isDoctor and 3 for isCollectionCenter, so a device with no stored
        // flags takes the doctor path and passes the collection-center check in loadReports.
        userType = prefs.getInt("isDoctor", 1);
        collectionCenterFlag = prefs.getInt("isCollectionCenter", 3);
        prefs.getInt("isFinanceManager", 0);
        int defaultPreference = prefs.getInt("defaultPref",1);
        prefs.getInt("isNew",0);
        prefs.getInt("isNewCentreFeed",0);
        userName = prefs.getString("userName", "");
        //for the bluetooth
        macAddress = prefs.getString("MacAdd", "");

        prefs.getInt("insightFlag", 0);

      int isLabFeatureAvailable = prefs.getInt("loadLabData", 1);

        prefs.getInt("isAdmin", 3);
        prefs.getInt("userAppointmentFlag", 0);

        JSONObject labFeatureJsonObj = new JSONObject();
        try {
            // A missing or malformed value makes the JSONObject constructor throw. The catch then
            // keeps the empty objects built above, and labFeatures is not parsed at all when
            // userDetails fails.
            userDetails = new JSONObject(prefs.getString("userDetails", ""));
            labFeatureJsonObj = new JSONObject(prefs.getString("labFeatures", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        insightCard = findViewById(R.id.cardInsight);
        closeInsightImage = findViewById(R.id.imgCloseInsight);
        cancelCardLayout = findViewById(R.id.layoutCancleCard);
        noAccessLayout = findViewById(R.id.no_access_layout);

        // reset the report type when the saved preference is the custom range
        if (sessionHelper.getDashboardPref() == 4) {
            // A stored preference of 4 clears reportType here; doInBackground reads the preference
            // again at the start of every load.
            reportType = 0;
        }

        // insight card stays hidden
        insightCard.setVisibility(View.GONE);
        // get multi center labs for a org
        if (userType == 0) {
            // Lab users (userType 0) read the multi-centre lab id for this token when the database
            // holds several labs, and the organisation table otherwise.
            if (sessionHelper.hasMultipleLabs()) {
                    sessionHelper.getMulticenterLabId(userId);
            }else {
                sessionHelper.getOrgTable();
            }
        }
        // get login info from local DB for doctor logins
        if (userType == 1) {
            // Doctor users read their login row. When doctorFlag is 1, the stored preference
            // becomes 3, so the next load uses DateRangeHelper code 3 and the settings dialog
            // ticks the this-week row.
            loginInfo = sessionHelper.getDoctor();
            if (loginInfo != null) {
                int doctorSubmitFlag = loginInfo.submitAllowed;
                doctorFlag = loginInfo.doctorFlag;
                if (doctorFlag == 1) {
                    sessionHelper.setDashboardPref(3);

                }
                int accessLevel = loginInfo.accessLevel;
            }
        }

        // instantiating and initializing bluetooth connection once
        if (userType == 0) {
            // Runs only when a printer address is saved and the static
            // AppUtils.bluetoothInitialized is still 0. It is set to 1 after the attempt even when
            // an exception was caught, so this setup happens at most once per process, not once
            // per activity.
            if (macAddress != null && !macAddress.equals("") && AppUtils.bluetoothInitialized == 0) {
                try {
                    AppUtils.printerService = new BluetoothPrinter(messageHandler);
                    Log.e("TAG", "Checkpoint dashboard");
                    if (!AppUtils.printerService.isAvailable()) {
                        Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Intent intent = new Intent(dashboard.this, BluetoothConnService.class);
                            // The started intent carries a DashboardResultReceiver built on a new
                            // Handler for this thread and holding the same intent.
                            intent.putExtra("handler", new DashboardResultReceiver(this, new Handler(), intent));
                            startService(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppUtils.bluetoothInitialized = 1;
            }
        }

        int deviceWidth = getApplication().getResources().getDisplayMetrics().widthPixels;

        listView = findViewById(R.id.list);
        noRecordsLayout = findViewById(R.id.noRecords);
        // Both booleans come from resource qualifiers, so they follow the configuration the system
        // chose for this device.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        // landscape on tablet devices, portrait otherwise
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // ask to turn bluetooth on when a printer address is saved
        if (userType == 0) {
            // Lab users with a saved printer are asked to turn Bluetooth on. Request code 2 is
            // matched in onActivityResult, which shows a toast only on RESULT_OK.
            if (macAddress != null && !macAddress.equals("")) {
                try {
                    if (!bluetoothHelper.isAvailable()) {
                        Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();

                    } else {
                        if (!bluetoothHelper.isEnabled()) {
                            Intent turnBTon = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(turnBTon, 2);

                        }

                    }
                } catch (Exception e) {
                    Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2", e.getMessage());
                }
            }

        }

    }

    /**
     * Both pickers open on today's date. Called with 0, the method first calls itself with 1,
     * which shows the to-date picker, and then shows the from-date picker. That one is committed
     * second and lies on top, so the start date is picked first. Any other state shows only the
     * to-date picker.
     */
    public void showDatePicker(int state) {
        DatePickerFragment newFragment = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        Bundle calendarBundle = new Bundle();
        calendarBundle.putInt("year", calendar.get(Calendar.YEAR));
        calendarBundle.putInt("month", calendar.get(Calendar.MONTH));
        calendarBundle.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));

        newFragment.setArguments(calendarBundle);
        if (state == 0) {
            newFragment.onDateSetListener = fromDateListener;
            showDatePicker(1);
        } else
            newFragment.onDateSetListener = toDateListener;

        newFragment.show(getSupportFragmentManager(),"Date Picker");
    }

    /**
     * Only request code 2, the Bluetooth enable request from onCreate, is handled; a refusal gives
     * no message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // any activity results should be handled here
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Bluetooth open successfully", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Forwarding to the toggle is needed so its icon follows the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        drawerToggle.onConfigurationChanged(config);
    }

    /**
     * Only the settings item is handled. Each tap builds a fresh dialog, ticks the row for the
     * stored preference, wires one listener per period row and logs an analytics event. Every item
     * still goes on to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case R.id.settings:
                // custom dialog
                settingsDialog = new Dialog(dashboard.this);
                settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                settingsDialog.setContentView(R.layout.settings);

                // Initialization of dialog elements

                LinearLayout todayReportsLayout = settingsDialog.findViewById(R.id.ll_prefToday),
                        customLayout = settingsDialog.findViewById(R.id.ll_prefCustom),
                        yesterdayReportsLayout = settingsDialog.findViewById(R.id.ll_prefYesterday),
                        thisWeekReportsLayout = settingsDialog.findViewById(R.id.ll_prefThisWeek),
                        last2DaysReportsLayout = settingsDialog.findViewById(R.id.ll_prefLast2days),
                        lastWeekReportsLayout = settingsDialog.findViewById(R.id.ll_prefLastWeek),
                        last7DaysReportsLayout = settingsDialog.findViewById(R.id.ll_prefLast7days),
                        settingsDialogLayout = settingsDialog.findViewById(R.id.layoutPref);
                ImageView imgViewToday = settingsDialog.findViewById(R.id.imgViewToday),
                        imgViewYesterday = settingsDialog.findViewById(R.id.imgViewYesterday),
                        imgViewLast2Days = settingsDialog.findViewById(R.id.imgViewLast2Days),
                        imgViewLastWeek = settingsDialog.findViewById(R.id.imgViewLastWeek),
                        imgViewlast7Days = settingsDialog.findViewById(R.id.imgViewLast7Days),
                        imgViewThisWeek = settingsDialog.findViewById(R.id.imgViewThisWeek),
                        imgViewCustom = settingsDialog.findViewById(R.id.imgViewCustom);
                LinearLayout layoutSubmitReports = settingsDialog.findViewById(R.id.llSubmit);

                TextView closeImg = settingsDialog.findViewById(R.id.tvClose);

                CheckBox reportsCheckBox = settingsDialog.findViewById(R.id.chkPendingReports);
                int defaultPreference = sessionHelper.getDashboardPref();
                int flag = sessionHelper.getWaitingListPref();
                // A waiting-list preference of 1 checks the pending-reports box and 0 clears it;
                // any other value leaves the layout's default.
                if (flag == 1) {
                    reportsCheckBox.setChecked(true);
                } else if (flag == 0) {
                    reportsCheckBox.setChecked(false);
                }

                // Only doctors see and can toggle the pending-reports option; for other users both
                // the row and the box are hidden.
                if (userType == 1) {
                    reportsCheckBox.setOnClickListener(new CheckBoxToggleListener(this, reportsCheckBox));
                } else {
                    LinearLayout layoutPendingReports = settingsDialog.findViewById(R.id.pendingReportsonly);
                    layoutPendingReports.setVisibility(View.GONE);
                    reportsCheckBox.setVisibility(View.GONE);
                }

                // Shows only the tick image that matches the stored preference: 1 today, 2
                // yesterday, 3 this week, 4 last week, 7 last 7 days, 8 last 2 days, 9 custom. Any
                // other value, such as the 0 written by onStop after a custom fetch, leaves every
                // image as the layout defines it.
                switch (defaultPreference) {
                    case 1:
                        imgViewToday.setVisibility(View.VISIBLE);
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.GONE);
                        imgViewlast7Days.setVisibility(View.GONE);
                        break;

                    case 2:
                        imgViewToday.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.VISIBLE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.GONE);
                        imgViewlast7Days.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);
                        break;

                    case 3:
                        imgViewToday.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.GONE);
                        imgViewlast7Days.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.VISIBLE);
                        break;

                    case 4:
                        imgViewToday.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.VISIBLE);
                        imgViewCustom.setVisibility(View.GONE);
                        imgViewlast7Days.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);
                        break;

                    case 7:
                        imgViewToday.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);
                        imgViewlast7Days.setVisibility(View.VISIBLE);
                        break;

                    case 8:
                        imgViewToday.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.VISIBLE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.GONE);
                        imgViewlast7Days.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);

                        break;
                    case 9:
                        imgViewToday.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.VISIBLE);
                        imgViewlast7Days.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);

                        break;

                }


                // Each period row gets a new listener every time the dialog opens. Every listener
                // receives this activity and the same seven tick images in the same order, so that
                // order must match each listener's constructor.
                todayReportsLayout.setOnClickListener(new DashboardViewSwitchListener(this,imgViewToday, imgViewYesterday,
                        imgViewLast2Days, imgViewLastWeek,
                        imgViewCustom, imgViewlast7Days,imgViewThisWeek));

                yesterdayReportsLayout.setOnClickListener(new DashboardYesterdayListener(this,imgViewToday, imgViewYesterday,
                        imgViewLast2Days, imgViewLastWeek,
                        imgViewCustom, imgViewlast7Days,imgViewThisWeek));

                last2DaysReportsLayout.setOnClickListener(new DashboardResetListener(this,imgViewToday, imgViewYesterday,
                        imgViewLast2Days, imgViewLastWeek,
                        imgViewCustom, imgViewlast7Days,imgViewThisWeek));

                lastWeekReportsLayout.setOnClickListener(new  DashboardPanelClickListener(this,imgViewToday, imgViewYesterday,
                        imgViewLast2Days, imgViewLastWeek,
                        imgViewCustom, imgViewlast7Days,imgViewThisWeek));

                thisWeekReportsLayout.setOnClickListener(new DashboardThisWeekListener(this,imgViewToday, imgViewYesterday,
                        imgViewLast2Days, imgViewLastWeek,
                        imgViewCustom, imgViewlast7Days,imgViewThisWeek));

                last7DaysReportsLayout.setOnClickListener(new DashboardLast7DaysListener(this,imgViewToday, imgViewYesterday,
                        imgViewLast2Days, imgViewLastWeek,
                        imgViewCustom, imgViewlast7Days,imgViewThisWeek));

                customLayout.setOnClickListener(new DashboardFilterClickListener(this,imgViewToday, imgViewYesterday,
                        imgViewLast2Days, imgViewLastWeek,
                        imgViewCustom, imgViewlast7Days,imgViewThisWeek));

                // The submit row is offered only to doctors whose login row has submitAllowed 1;
                // all other users never see it.
                if (userType == 1) {
                    if(sessionHelper.getDoctor() != null && sessionHelper.getDoctor().submitAllowed==1) {
                        layoutSubmitReports.setEnabled(true);
                        Button submitReportsTextView = settingsDialog.findViewById(R.id.tvSubmit);
                        submitReportsTextView.setEnabled(true);
                        submitReportsTextView.setOnClickListener(new DashboardSubmitReportsClickListener(this));
                    }else {
                        layoutSubmitReports.setVisibility(View.GONE);
                    }
                } else {
                    layoutSubmitReports.setVisibility(View.GONE);
                }

                closeImg.setOnClickListener(new DashboardDismissClickListener(this));

                settingsDialog.show();
                // An analytics event named Dashboard is logged each time the dialog opens, with
                // the user name as an attribute.
                Answers analytics = Answers.getInstance();
                CustomEvent event = new CustomEvent("Dashboard");
                event.putCustomAttribute("Dashboard preferences", userName);
                analytics.logCustom(event);



            break;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onStop() {
        // Cancelling stops the Timer thread, so no refresh runs while the activity is stopped;
        // onResume makes a new Timer.
        super.onStop();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        Log.e("TAG", "NETWORK CALL TERMINATED");

        // After a custom-range fetch that no period row has replaced since, the stored preference
        // becomes 0. No preset branch in LoadReportsTask matches 0, so a later load without
        // customRange gets a null response.
        if (reportsFetched == 1) {
            sessionHelper.setDashboardPref(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshTimer = new Timer();
        // The first run is immediate (delay 0), then every 30000 ms, which is 30 seconds.
        // Fixed-rate timing measures from the scheduled start, so runs that start late are caught
        // up. The task runs on the Timer's own thread, not on the main thread.
        refreshTimer.scheduleAtFixedRate(new DashboardRefreshTask(this),0, 30000L);

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restore so the toggle icon matches whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onDestroy() {
        // Both receivers are unregistered in one try block; if the first call throws, the catch
        // skips the second.
        try {
            unregisterReceiver(connectivityReceiver);
            unregisterReceiver(bluetoothStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        final MenuItem refreshItem = menu.getItem(0);
        ImageView im = (ImageView) refreshItem.getActionView();
        return true;
    }

    // shows the no access layout for users without lab or collection center access, otherwise loads the reports
    public void loadReports() {
        // isLab defaults to 1 when userDetails lacks it, so access is refused only when isLab is
        // set to something other than 1 and collectionCenterFlag is 0 or below. Example: isLab 0
        // with the default flag 3 still loads; isLab 0 with flag 0 shows the no-access layout and
        // starts no task. The task made here has mode 0, the normal adapter path.
        if (userDetails.optInt("isLab", 1) != 1 && collectionCenterFlag <= 0) {
            noAccessLayout.setVisibility(View.VISIBLE);
        } else {
            new LoadReportsTask().execute();
        }
    }

    // listener to check internet status
    public class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * Keeps the last known state between broadcasts; it starts as false.
         */
        public boolean isConnected = false;

        /**
         * Runs on the main thread. It scans every network the system lists and returns at the
         * first CONNECTED one with no toast. Only when none is connected, or the service or the
         * list is missing, does it show the toast and set isConnected to false, and it does so
         * again on each such broadcast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo[] netInfoList = cm.getAllNetworkInfo();

                if (netInfoList != null) {
                    for (int i = 0; i < netInfoList.length; i++) {
                        if (netInfoList[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!isConnected) {
                                isConnected = true;
                            }
                            return;
                        }
                    }
                }
            }
            Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
            isConnected = false;
        }
    }

    /**
     * One run fetches one report list: onPreExecute may show the bar on the main thread,
     * doInBackground picks the date range and reads the whole response on a worker thread, and
     * onPostExecute builds the pager the first time. An AsyncTask object can run only once, so
     * each load needs a new task.
     */
    public class LoadReportsTask extends AsyncTask<Void, Integer, Void> {
        /**
         * 0 for normal loads and 1 for custom-range loads; onPostExecute uses it to pick the
         * adapter and, for 1, to set the Custom subtitle and store preference 4.
         */
        public int mode = 0;

        public LoadReportsTask() {

        }

        /**
         * Any argument gives mode 1.
         */
        public LoadReportsTask(int mode) {
            this.mode = 1;
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();
            // Only the first load, or one started after the to-date listener reset loadState,
            // shows the bar; timer refreshes after that stay silent.
            if (loadState == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // The preference is read again on each run, so a change made in the settings dialog
            // applies to the next load, including the next timer tick.
            reportType = sessionHelper.getDashboardPref();
            String response = "";
            // A custom range is fetched once: customRange is cleared afterwards whether or not the
            // request worked, and reportsFetched 1 tells onStop to store preference 0.
            if (customRange == 1) {

                try {
                    // fromDate and toDate must already hold year-month-day strings from the
                    // pickers; custom dates do not go through DateRangeHelper.
                    String formattedFromDate = dateFormatter.startOfDayUtc(fromDate);
                    String formattedToDate = dateFormatter.endOfDayUtc(toDate);

                    String urlString = AppUtils.REPORTS_URL + "?token="
                            + userSession.token + "&fromDate=" + formattedFromDate
                            + "&toDate=" + formattedToDate;

                    // pass url to below http request method
                    StringBuilder stringBuilder = new StringBuilder();

                    try {
                        // The body is read in chunks of up to 1024 characters until read returns
                        // -1, then joined. getInputStream throws for HTTP error status codes,
                        // which ends up in the catch below.
                        URL url = new URL(urlString);
                        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                        InputStreamReader streamReader = new InputStreamReader(httpsURLConnection.getInputStream());
                        char[] inputBuffer = new char[1024];
                        int charRead;

                        while ((charRead = streamReader.read(inputBuffer)) != -1) {
                            stringBuilder.append(inputBuffer, 0, charRead);
                        }
                        response = stringBuilder.toString();

                    }
                    catch (Exception e) {
                        // A network or read failure leaves response as the empty string it started
                        // with, while a failure in date formatting, caught by the outer block,
                        // sets it to null.
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    response = null;
                }
                customRange=0;
                reportsFetched = 1;

            } else {
                    // The preset branches differ only in the code passed to
                    // DateRangeHelper.getDateRange. Element 0 is the start day and element 1 the end
                    // day, passed through startOfDayUtc and endOfDayUtc before joining the query.
                    // The same failure rule applies: "" on a network error, null on a formatting
                    // error.
                    if ((reportType == 1)) {
                        try {
                            String[] queryDateRange = DateRangeHelper.getDateRange(1);
                            String formattedFromDate = dateFormatter.startOfDayUtc(queryDateRange[0]);
                            String formattedToDate = dateFormatter.endOfDayUtc(queryDateRange[1]);

                            String urlString = AppUtils.REPORTS_URL + "?token="
                                    + userSession.token + "&fromDate=" + formattedFromDate
                                    + "&toDate=" + formattedToDate;

                            // pass url to below http request method
                            StringBuilder stringBuilder = new StringBuilder();

                            try {
                                URL url = new URL(urlString);
                                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                                InputStreamReader streamReader = new InputStreamReader(httpsURLConnection.getInputStream());
                                char[] inputBuffer = new char[1024];
                                int charRead;

                                while ((charRead = streamReader.read(inputBuffer)) != -1) {
                                    stringBuilder.append(inputBuffer, 0, charRead);
                                }
                                response = stringBuilder.toString();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            response = null;
                        }
                    }
                    else if ((reportType == 2)) {
                        try {
                            String[] queryDateRange = DateRangeHelper.getDateRange(2);
                            String formattedFromDate = dateFormatter.startOfDayUtc(queryDateRange[0]);
                            String formattedToDate = dateFormatter.endOfDayUtc(queryDateRange[1]);

                            String urlString = AppUtils.REPORTS_URL + "?token="
                                    + userSession.token + "&fromDate=" + formattedFromDate
                                    + "&toDate=" + formattedToDate;

                            // pass url to below http request method
                            StringBuilder stringBuilder = new StringBuilder();

                            try {
                                URL url = new URL(urlString);
                                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                                InputStreamReader streamReader = new InputStreamReader(httpsURLConnection.getInputStream());
                                char[] inputBuffer = new char[1024];
                                int charRead;

                                while ((charRead = streamReader.read(inputBuffer)) != -1) {
                                    stringBuilder.append(inputBuffer, 0, charRead);
                                }
                                response = stringBuilder.toString();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            response = null;
                        }
                    }

                    else if (reportType == 8) {
                        try {
                            String[] queryDateRange = DateRangeHelper.getDateRange(8);
                            String formattedFromDate = dateFormatter.startOfDayUtc(queryDateRange[0]);
                            String formattedToDate = dateFormatter.endOfDayUtc(queryDateRange[1]);

                            String urlString = AppUtils.REPORTS_URL + "?token="
                                    + userSession.token + "&fromDate=" + formattedFromDate
                                    + "&toDate=" + formattedToDate;

                            // pass url to below http request method
                            StringBuilder stringBuilder = new StringBuilder();

                            try {
                                URL url = new URL(urlString);
                                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                                InputStreamReader streamReader = new InputStreamReader(httpsURLConnection.getInputStream());
                                char[] inputBuffer = new char[1024];
                                int charRead;

                                while ((charRead = streamReader.read(inputBuffer)) != -1) {
                                    stringBuilder.append(inputBuffer, 0, charRead);
                                }
                                response = stringBuilder.toString();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            response = null;
                        }
                    }
               else if (reportType == 4) {
                        try {
                            // Preference 4, which onPostExecute also stores after a custom load,
                            // is fetched with DateRangeHelper code 4, not with the custom dates.
                            String[] queryDateRange = DateRangeHelper.getDateRange(4);
                            String formattedFromDate = dateFormatter.startOfDayUtc(queryDateRange[0]);
                            String formattedToDate = dateFormatter.endOfDayUtc(queryDateRange[1]);
                            String urlString = AppUtils.REPORTS_URL + "?token="
                                    + userSession.token + "&fromDate=" + formattedFromDate
                                    + "&toDate=" + formattedToDate;

                            // pass url to below http request method
                            StringBuilder stringBuilder = new StringBuilder();

                            try {
                                URL url = new URL(urlString);
                                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                                InputStreamReader streamReader = new InputStreamReader(httpsURLConnection.getInputStream());
                                char[] inputBuffer = new char[1024];
                                int charRead;

                                while ((charRead = streamReader.read(inputBuffer)) != -1) {
                                    stringBuilder.append(inputBuffer, 0, charRead);
                                }
                                response = stringBuilder.toString();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            response = null;
                        }
                    }
                    else if (reportType == 3) {
                        try {
                            // Preference 3 is the one onCreate stores for doctors with doctorFlag
                            // 1.
                            String[] queryDateRange = DateRangeHelper.getDateRange(3);
                            String formattedFromDate = dateFormatter.startOfDayUtc(queryDateRange[0]);
                            String formattedToDate = dateFormatter.endOfDayUtc(queryDateRange[1]);

                            String urlString = AppUtils.REPORTS_URL + "?token="
                                    + userSession.token + "&fromDate=" + formattedFromDate
                                    + "&toDate=" + formattedToDate;

                            // pass url to below http request method
                            StringBuilder stringBuilder = new StringBuilder();

                            try {
                                URL url = new URL(urlString);
                                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                                InputStreamReader streamReader = new InputStreamReader(httpsURLConnection.getInputStream());
                                char[] inputBuffer = new char[1024];
                                int charRead;

                                while ((charRead = streamReader.read(inputBuffer)) != -1) {
                                    stringBuilder.append(inputBuffer, 0, charRead);
                                }
                                response = stringBuilder.toString();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            response = null;
                        }
                    }
                    else if (reportType == 7) {
                        try {
                            String[] queryDateRange = DateRangeHelper.getDateRange(7);
                            String formattedFromDate = dateFormatter.startOfDayUtc(queryDateRange[0]);
                            String formattedToDate = dateFormatter.endOfDayUtc(queryDateRange[1]);

                            String urlString = AppUtils.REPORTS_URL + "?token="
                                    + userSession.token + "&fromDate=" + formattedFromDate
                                    + "&toDate=" + formattedToDate;

                            // pass url to below http request method
                            StringBuilder stringBuilder = new StringBuilder();

                            try {
                                URL url = new URL(urlString);
                                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                                InputStreamReader streamReader = new InputStreamReader(httpsURLConnection.getInputStream());
                                char[] inputBuffer = new char[1024];
                                int charRead;

                                while ((charRead = streamReader.read(inputBuffer)) != -1) {
                                    stringBuilder.append(inputBuffer, 0, charRead);
                                }
                                response = stringBuilder.toString();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            response = null;
                        }
                    }
                    else {
                        // no date range for this preference
                        response = null;
                    }
            }



            // Publishes the result of this load both on the activity and on the application
            // object. The value is the response text, an empty string after a network error, or
            // null after a formatting error or an unmatched preference such as 0 or 9.
            reportsResponse = response;
            appState.label = reportsResponse;
            return null;

        }

        /**
         * Runs on the main thread after doInBackground finishes, so the view work below is allowed
         * here.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            // Only the first completed load builds and attaches an adapter; later loads, custom
            // ones included, only update the stored response and loadState.
            if (adapterReady == 0) {
                try {
                    // Mode 0 builds reportsAdapter from loginInfo for doctors or from userType and
                    // collectionCenterFlag for lab users; any other userType leaves it unset.
                    if (mode == 0) {
                        // Create the adapter that will return a fragment for each section of the activity
                        if (userType == 1) {
                            reportsAdapter = new ReportPagerAdapter(
                                    getSupportFragmentManager(), loginInfo);
                        } else if (userType == 0) {
                            reportsAdapter = new ReportPagerAdapter(
                                    getSupportFragmentManager(), userType, collectionCenterFlag);
                        }


                    } else {
                        // Mode 1 builds customAdapter with fromDateValue, toDateValue and the
                        // value 1, using loginInfo for doctors and the role flags for everyone
                        // else.
                        if (userType == 1) {
                            customAdapter = new ReportPagerAdapter(getSupportFragmentManager(),
                                    fromDateValue, toDateValue,
                                    1, loginInfo);
                        } else {
                            customAdapter = new ReportPagerAdapter(getSupportFragmentManager(),
                                    fromDateValue, toDateValue,
                                    1, userType, collectionCenterFlag);
                        }
                    }
                    // Setup the ViewPager with the sections adapter.
                    viewPager = findViewById(R.id.slidepagerd);
                    // The adapter has to be set on viewPager before tabLayout.setViewPager, which
                    // builds the tabs from it.
                    viewPager.setAdapter((mode == 0) ? reportsAdapter : customAdapter);
                    // A collectionCenterFlag of 0 lets tabs take their own widths; any other value
                    // spreads them evenly.
                    if (collectionCenterFlag == 0) {
                        tabLayout.setDistributeEvenly(false);
                    } else {
                        tabLayout.setDistributeEvenly(true);
                    }
                    // binding the above viewpager with slidingTabLayout
                    tabLayout.setViewPager(viewPager);
                    viewPager.getAdapter().notifyDataSetChanged();
                    // Keeps two pages on each side of the current one alive, instead of the
                    // default of one.
                    viewPager.setOffscreenPageLimit(2);
                    tabLayout.setBackgroundColor(getResources().getColor(R.color.button_blue));
                    tabLayout.setCustomTabColorizer(new DashboardTabColorProvider(dashboard.this));
                    // A custom load marks the toolbar subtitle and stores preference 4. onCreate
                    // later turns that into reportType 0, and doInBackground fetches it with
                    // DateRangeHelper code 4.
                    if (mode == 1) {
                        getSupportActionBar().setSubtitle("Custom");
                        sessionHelper.setDashboardPref(4);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Set even when building the adapter threw, so no later load tries again.
                adapterReady = 1;
            }
            // From here on onPreExecute keeps the progress bar hidden.
            loadState = 1;
        }
    }

    /**
     * Sends one GET with the session token to AppUtils.SERVER_URL and reports the code field of
     * the JSON reply in a toast. The response field is filled on the worker thread and read in
     * onPostExecute on the main thread.
     */
    public class SubmitReportsTask extends AsyncTask<Void, Void, Void> {
        public String response;

        @Override
        public Void doInBackground(Void... voids) {
            try {
                String urlString =  AppUtils.SERVER_URL + "?token="
                        + userSession.token ;

                // pass url to below http request method
                StringBuilder stringBuilder = new StringBuilder();

                try {
                    URL url = new URL(urlString);
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                    InputStreamReader streamReader = new InputStreamReader(httpsURLConnection.getInputStream());
                    char[] inputBuffer = new char[1024];
                    int charRead;

                    while ((charRead = streamReader.read(inputBuffer)) != -1) {
                        stringBuilder.append(inputBuffer, 0, charRead);
                    }
                    response = stringBuilder.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed request or read sets response to the empty string.
                    response = "";
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error, Try Again", Toast.LENGTH_SHORT).show();
            }

            return null;

        }

        @Override
        @TargetApi(16)
        public void onPostExecute(Void result) {
            try {
                // response is null only if the outer try failed before any assignment. An empty
                // response makes the JSONObject constructor throw, and the catch below then skips
                // every toast. Code 200 gives the success toast and any other code the error
                // toast; a reply without a code field also throws and is caught.
                if(response!=null) {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    if(code == 200) {
                        Toast.makeText(getApplicationContext(), "All Reports Submitted Successfully!", Toast.LENGTH_SHORT).show();

                    }else {
                        Toast.makeText(getApplicationContext(), "Error, Try Again", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
