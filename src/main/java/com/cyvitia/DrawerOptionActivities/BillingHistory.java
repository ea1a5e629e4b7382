/*
 * Shows a list of bills fetched from a server for a chosen period, with a filter dialog, a text
 * search and swipe-to-refresh. onCreate reads the saved period code from the local preferences
 * table into filterType, sets up the list, both refresh layouts and the navigation drawer, and,
 * when online, starts BillFetchTask with a progress dialog. The task calls fetchBillResponse off
 * the main thread, which turns filterType, or the picked fromDate and toDate when customRangeMode
 * is 1, into a UTC start and end and posts them with the session token. onPostExecute parses the
 * JSON into BillItem objects, attaches their test rows, reverses the order and passes the list to
 * displayBills. The fields are public because the filter, dismiss and search handler classes
 * receive this activity; closing the search puts allBills back into the adapter.
 */
package com.cyvitia.DrawerOptionActivities;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.cyvitia.R;

import app.adapters.BillingHistoryAdapter;
import app.db.DatabaseHelper;
import app.ui.BillItem;
import app.ui.BillTest;
import app.ui.UserSession;
import app.dialogs.DatePickerFragment;
import app.ui.handlers.BillingDismissListener;
import app.ui.handlers.BillingLastTwoDaysFilterListener;
import app.ui.handlers.BillingLastWeekFilterListener;
import app.ui.handlers.BillingSearchWatcher;
import app.ui.handlers.BillingThisWeekFilterListener;
import app.ui.handlers.BillingTodayFilterListener;
import app.ui.handlers.BillingYesterdayFilterListener;
import app.ui.handlers.CustomFilterListener;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DashboardNavigation;
import app.util.DateFormatter;
import app.util.DateRangeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingHistory extends AppCompatActivity {

    public boolean isTablet;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SwipeRefreshLayout swipeRefreshLayout2;
    public Context context;
    public LinearLayoutManager billLayoutManager;
    public RecyclerView billRecyclerView;
    public LinearLayout recyclerLayout, noListLayout;
    public ArrayList<BillItem> billList;
    public JSONArray billsArray, billsInfoArray;
    public ProgressDialog progressDialog;
    public BillingHistoryAdapter billAdapter;
    public SharedPreferences preferences;
    public DateFormatter dateFormatter;
    public String currencySymbol;
    /**
     * Receives the start date of a custom range and only stores it; no fetch starts here, because
     * the fetch waits for toDateListener. The month is incremented and nothing is zero-padded, so
     * the first month and fifth day give a string ending in "-1-5", which is the form handed to
     * dateFormatter.startOfDayUtc.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // month is zero-based
            monthOfYear++;
            fromDate = year + "-" + monthOfYear + "-" + dayOfMonth;
        }
    };
    /**
     * filterType picks the period: fetchBillResponse handles 1, 2, 8, 3 and 4 by passing the same
     * number to DateRangeHelper.getDateRange, and the filter dialog shows 9 as the custom range.
     * customRangeMode set to 1 makes the next fetch use fromDate and toDate instead.
     */
    public int filterType = 1, customRangeMode = 0;
    /**
     * Receives the end date of a custom range; picking it is what closes the filter dialog and
     * starts the fetch.
     */
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // month is zero-based
            monthOfYear++;
            String toDateChosen = year + "-" + monthOfYear + "-" + dayOfMonth;
            toDate = toDateChosen;
            try {
                // The dismiss comes first inside the try, so if filterDialog is null the exception
                // is caught here and none of the following steps run.
                filterDialog.dismiss();
                // fetchBillResponse resets customRangeMode to 0 after one use, so only this fetch
                // reads fromDate and toDate; filterType 9 keeps the custom row checked the next
                // time the dialog opens.
                customRangeMode = 1;
                customRangeFlag = 0;
                filterType = 9;
                // showProgress runs after execute, but onPostExecute is posted to the main thread
                // and cannot run before this handler returns, so progressDialog is assigned before
                // the task tries to dismiss it.
                new BillFetchTask(1).execute();
                showProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Unpadded year-month-day strings set by the two date listeners and widened to whole UTC days
     * in fetchBillResponse.
     */
    public String fromDate, toDate;
    public int customRangeFlag;
    /**
     * Chooses which branch the search menu item takes: false opens the search bar, true closes it
     * and restores the full list.
     */
    public boolean searchActive = false;
    public Toolbar toolbar;
    public AutoCompleteTextView searchBar;
    public MenuItem searchMenuItem;
    public Menu optionsMenu;
    /**
     * allBills holds the copies made by the last displayBills call and is what the adapter gets
     * back when the search closes; displayList points at the list the current adapter was built
     * with.
     */
    public List<BillItem> displayList = new ArrayList<BillItem>(), allBills = new ArrayList<BillItem>();
    /*
     *  navigationDrawer widgets
     */
    public Dialog filterDialog;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public LinearLayout navLayout;
    public UserSession session;
    public DatabaseHelper dbHelper;

    /**
     * Static and called from BillFetchTask.doInBackground, so it runs off the main thread while
     * reading the activity's fields. It returns the raw response body, or null when the period is
     * unknown or any step throws; exceptions are printed, not passed on.
     */
    public static String fetchBillResponse(BillingHistory billingHistory) {
        String json = null;
        // The custom range wins over filterType. customRangeMode is reset after the try, so it
        // goes back to 0 even when the request fails.
        if (billingHistory.customRangeMode == 1) {
            String fromDate, toDate;
            try {
                fromDate = billingHistory.dateFormatter.startOfDayUtc(billingHistory.fromDate);
                toDate = billingHistory.dateFormatter.endOfDayUtc(billingHistory.toDate);
                HashMap<String, String> params = new HashMap();
                params.put("token", billingHistory.session.token);
                params.put("fromDate", fromDate);
                params.put("toDate", toDate);
                json = new ApiClient().post(AppUtils.BILL_LIST_URL, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            billingHistory.customRangeMode = 0;
            return json;
        }
        String fromDate, toDate;
        HashMap<String, String> params;
        // Every case below follows the same steps: get a two-element array from DateRangeHelper
        // with the same code, use element 0 as the start and element 1 as the end, widen them to
        // start and end of day in UTC, and post token, fromDate and toDate to BILL_LIST_URL.
        switch (billingHistory.filterType) {
            case 1:
                try {
                    // For code 1 the array gives start and end dates; startOfDayUtc and
                    // endOfDayUtc turn them into the boundaries the server filters on.
                    String[] dates = DateRangeHelper.getDateRange(1);
                    String startDate = dates[0];
                    String endDate = dates[1];
                    fromDate = billingHistory.dateFormatter.startOfDayUtc(startDate);
                    toDate = billingHistory.dateFormatter.endOfDayUtc(endDate);
                    params = new HashMap();
                    params.put("token", billingHistory.session.token);
                    params.put("fromDate", fromDate);
                    params.put("toDate", toDate);
                    json = new ApiClient().post(AppUtils.BILL_LIST_URL, params);
                    return json;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // json is still null here unless the post itself returned before a later step
                    // threw.
                    return json;
                }
            case 2:
                try {
                    String[] dates = DateRangeHelper.getDateRange(2);
                    String startDate = dates[0];
                    String endDate = dates[1];
                    fromDate = billingHistory.dateFormatter.startOfDayUtc(startDate);
                    toDate = billingHistory.dateFormatter.endOfDayUtc(endDate);
                    params = new HashMap();
                    params.put("token", billingHistory.session.token);
                    params.put("fromDate", fromDate);
                    params.put("toDate", toDate);
                    json = new ApiClient().post(AppUtils.BILL_LIST_URL, params);
                    return json;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return json;
                }
            case 8:
                try {
                    String[] dates = DateRangeHelper.getDateRange(8);
                    String last2DaysStartDate = dates[0];
                    String last2DaysEndDate = dates[1];
                    fromDate = billingHistory.dateFormatter.startOfDayUtc(last2DaysStartDate);
                    toDate = billingHistory.dateFormatter.endOfDayUtc(last2DaysEndDate);
                    params = new HashMap();
                    params.put("token", billingHistory.session.token);
                    params.put("fromDate", fromDate);
                    params.put("toDate", toDate);
                    json = new ApiClient().post(AppUtils.BILL_LIST_URL, params);
                    return json;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return json;
                }
            case 3:
                try {
                    String[] dates = DateRangeHelper.getDateRange(3);
                    String thisWeekStartDate = dates[0];
                    String thisWeekEndDate = dates[1];
                    fromDate = billingHistory.dateFormatter.startOfDayUtc(thisWeekStartDate);
                    toDate = billingHistory.dateFormatter.endOfDayUtc(thisWeekEndDate);
                    params = new HashMap();
                    params.put("token", billingHistory.session.token);
                    params.put("fromDate", fromDate);
                    params.put("toDate", toDate);
                    json = new ApiClient().post(AppUtils.BILL_LIST_URL, params);
                    return json;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return json;
                }
            case 4:
                try {
                    String[] dates = DateRangeHelper.getDateRange(4);
                    String lastWeekStartDate = dates[0];
                    String lastWeekEndDate = dates[1];
                    fromDate = billingHistory.dateFormatter.startOfDayUtc(lastWeekStartDate);
                    toDate = billingHistory.dateFormatter.endOfDayUtc(lastWeekEndDate);
                    params = new HashMap();
                    params.put("token", billingHistory.session.token);
                    params.put("fromDate", fromDate);
                    params.put("toDate", toDate);
                    json = new ApiClient().post(AppUtils.BILL_LIST_URL, params);
                    return json;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return json;
                }
            // Any code without a case, such as 0 when no preference row exists or 9 after a custom
            // range, returns null without a request.
            default:
                return json;
        }
    }

    /**
     * Called with 0 for a custom range: it attaches fromDateListener and then calls itself with 1,
     * which attaches toDateListener and shows the end-date picker first. The start-date picker is
     * shown after it, so it sits on top and the start date is chosen before the end date.
     */
    public void showDatePicker(int id) {
        Bundle args;
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        // Both pickers open on today's date; the month goes in zero-based as Calendar returns it,
        // matching the increment in the listeners.
        args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        if (id == 0) {
            date.onDateSetListener = fromDateListener;
            showDatePicker(1);
        } else date.onDateSetListener = toDateListener;
        date.show(getSupportFragmentManager(), "Date Picker");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_history);
        // Stays 0 if the preferences table has no BILLING_PREF row, and with 0 fetchBillResponse
        // makes no request.
        int filterInt = 0;
        context = BillingHistory.this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Colored status bar
            Window window = getWindow();
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        session = new UserSession();
        dbHelper = new DatabaseHelper(BillingHistory.this);
        // The session object built on the line above is replaced by the stored one; its token is
        // sent with every bill request.
        session = dbHelper.getDeveloper(1);

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The name is a fixed literal, so the query reads exactly one known preference row.
        String selectQuery = "Select * from preferences where preferenceName = '" + "BILLING_PREF" + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            try {
                // With no matching row moveToFirst returns false and getInt throws; the catch
                // keeps filterInt at 0.
                cursor.moveToFirst();
                filterInt = cursor.getInt(cursor.getColumnIndex("preferenceValue"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        filterType = filterInt;
        preferences = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        // Falls back to the rupee sign when no currency is saved; the symbol is passed to every
        // adapter built in displayBills.
        currencySymbol = preferences.getString("currency", "₹");
        dateFormatter = new DateFormatter();

        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        // Tablets are locked to landscape and phones to portrait, read from the isTablet boolean
        // resource.
        if (isTablet)
            ((AppCompatActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            ((AppCompatActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        billRecyclerView = (RecyclerView) findViewById(R.id.recyclerBillHistory);
        billLayoutManager = new LinearLayoutManager(context);
        billLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        billRecyclerView.setLayoutManager(billLayoutManager);
        billRecyclerView.setHasFixedSize(true);

        noListLayout = (LinearLayout) findViewById(R.id.layoutNolist);
        recyclerLayout = (LinearLayout) findViewById(R.id.layoutRecycler);


        // Two refresh containers get the same listener and colours; onPostExecute stops the
        // spinner on both, so a pull on either one ends when the fetch completes.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout2 = (SwipeRefreshLayout) findViewById(R.id.swipe_container2);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh items
                reloadBills();

            }
        });

        swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh items
                reloadBills();

            }
        });

        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);

        swipeRefreshLayout2.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);


        billRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Uses the top edge of the first attached child: after scrolling 40 pixels it is
                // -40 and pulling to refresh is disabled; an empty list gives 0 and keeps it
                // enabled.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ?
                        0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                swipeRefreshLayout2.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        /**
         * Drawer navigation bar layout initialisation
         */

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);

        // The toggle links the toolbar's navigation button to the drawer and uses app_name for
        // both the open and close descriptions.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);

        LayoutInflater vi = (LayoutInflater) getLayoutInflater();
        // Inflated with navLayout as parent but not attached, so it gets that parent's layout
        // params before addView attaches it.
        View vii = vi.inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(vii);

        //drawer navigation bar logic
        DashboardNavigation dashboardNavigation = new DashboardNavigation(BillingHistory.this);
        dashboardNavigation.setupNavigation(drawerLayout);

        // When offline only a toast is shown; no fetch starts, and a later pull to refresh is the
        // way to load bills.
        if (!AppUtils.isOnline(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {

            new BillFetchTask().execute();
            showProgress();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the search branch can reach the first menu item with getItem(0).
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_billing_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.settings:
                // A new dialog is built on each tap and stored in filterDialog, so toDateListener
                // dismisses the one currently open.
                int id = R.layout.dialog_billing_history_pref;
                filterDialog = new Dialog(this);
                filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                filterDialog.setContentView(id);

                LinearLayout todayLayout, yesterdayLayout, last2DaysLayout, lastWeekLayout, thisWeekLayout, customLayout;
                ImageView todayView, yesterdayView, last2DaysView, lastWeekView, thisWeekView, customView;
                TextView closeTextView;

                todayLayout = (LinearLayout) filterDialog.findViewById(R.id.ll_prefToday);
                yesterdayLayout = (LinearLayout) filterDialog.findViewById(R.id.ll_prefYesterday);
                last2DaysLayout = (LinearLayout) filterDialog.findViewById(R.id.ll_prefLast2days);
                lastWeekLayout = (LinearLayout) filterDialog.findViewById(R.id.ll_prefLastWeek);
                thisWeekLayout = (LinearLayout) filterDialog.findViewById(R.id.ll_prefThisWeek);
                customLayout = (LinearLayout) filterDialog.findViewById(R.id.ll_prefCustom);

                todayView = (ImageView) filterDialog.findViewById(R.id.imgViewToday);
                yesterdayView = (ImageView) filterDialog.findViewById(R.id.imgViewYesterday);
                last2DaysView = (ImageView) filterDialog.findViewById(R.id.imgViewLast2Days);
                lastWeekView = (ImageView) filterDialog.findViewById(R.id.imgViewLastWeek);
                thisWeekView = (ImageView) filterDialog.findViewById(R.id.imgViewThisWeek);
                customView = (ImageView) filterDialog.findViewById(R.id.imgViewCustom);

                closeTextView = (TextView) filterDialog.findViewById(R.id.tvClose);

                // Only the check icon matching the current filterType is made visible; codes with
                // no case leave the icons as the layout defines them.
                switch (filterType) {
                    case 1:
                        //today
                        todayView.setVisibility(View.VISIBLE);
                        yesterdayView.setVisibility(View.GONE);
                        last2DaysView.setVisibility(View.GONE);
                        lastWeekView.setVisibility(View.GONE);
                        customView.setVisibility(View.GONE);
                        thisWeekView.setVisibility(View.GONE);
                        break;
                    case 2:
                        //yesterday
                        todayView.setVisibility(View.GONE);
                        yesterdayView.setVisibility(View.VISIBLE);
                        last2DaysView.setVisibility(View.GONE);
                        lastWeekView.setVisibility(View.GONE);
                        customView.setVisibility(View.GONE);
                        thisWeekView.setVisibility(View.GONE);
                        break;
                    case 8:
                        //Last 2 Days
                        todayView.setVisibility(View.GONE);
                        yesterdayView.setVisibility(View.GONE);
                        last2DaysView.setVisibility(View.VISIBLE);
                        lastWeekView.setVisibility(View.GONE);
                        customView.setVisibility(View.GONE);
                        thisWeekView.setVisibility(View.GONE);
                        break;
                    case 3:
                        //this week
                        todayView.setVisibility(View.GONE);
                        yesterdayView.setVisibility(View.GONE);
                        last2DaysView.setVisibility(View.GONE);
                        lastWeekView.setVisibility(View.GONE);
                        customView.setVisibility(View.GONE);
                        thisWeekView.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        //last week
                        todayView.setVisibility(View.GONE);
                        yesterdayView.setVisibility(View.GONE);
                        last2DaysView.setVisibility(View.GONE);
                        lastWeekView.setVisibility(View.VISIBLE);
                        customView.setVisibility(View.GONE);
                        thisWeekView.setVisibility(View.GONE);
                        break;
                    case 9:
                        //custom range
                        todayView.setVisibility(View.GONE);
                        yesterdayView.setVisibility(View.GONE);
                        last2DaysView.setVisibility(View.GONE);
                        lastWeekView.setVisibility(View.GONE);
                        customView.setVisibility(View.VISIBLE);
                        thisWeekView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                // Each row listener receives the activity, the five other check icons, and its own
                // icon as the last argument.
                todayLayout.setOnClickListener(new BillingTodayFilterListener(BillingHistory.this, yesterdayView, last2DaysView, lastWeekView, customView, thisWeekView, todayView));
                yesterdayLayout.setOnClickListener(new BillingYesterdayFilterListener(BillingHistory.this, todayView, last2DaysView, lastWeekView, customView, thisWeekView, yesterdayView));
                last2DaysLayout.setOnClickListener(new BillingLastTwoDaysFilterListener(BillingHistory.this, todayView, yesterdayView, lastWeekView, customView, thisWeekView, last2DaysView));
                thisWeekLayout.setOnClickListener(new BillingThisWeekFilterListener(BillingHistory.this, todayView, yesterdayView, last2DaysView, customView, lastWeekView, thisWeekView));
                lastWeekLayout.setOnClickListener(new BillingLastWeekFilterListener(BillingHistory.this, todayView, yesterdayView, last2DaysView, customView, thisWeekView, lastWeekView));
                customLayout.setOnClickListener(new CustomFilterListener(BillingHistory.this, todayView, yesterdayView, last2DaysView, lastWeekView, thisWeekView, customView));

                // The close text gets a dismiss handler that also receives the activity.
                closeTextView.setOnClickListener(new BillingDismissListener(BillingHistory.this));
                filterDialog.show();
                break;
            case R.id.action_search:
                ActionBar actionBar = getSupportActionBar();
                // Closing the search hides the custom bar and keyboard, switches the icon back,
                // and gives the adapter the full allBills list again.
                if (searchActive) {
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(true);
                    InputMethodManager mgr = (InputMethodManager) getSystemService(
                            Service.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                    if (billAdapter != null) {
                        billAdapter.updateList(allBills);
                        billAdapter.notifyDataSetChanged();
                    }
                    searchActive = false;
                } else {
                    // Relies on item 0 of menu_billing_history; it is made visible when the search
                    // opens.
                    optionsMenu.getItem(0).setVisible(true);
                    actionBar.setDisplayShowCustomEnabled(true);
                    // Opening inflates a fresh searchbar view, so each open gets a new
                    // AutoCompleteTextView and a new BillingSearchWatcher.
                    actionBar.setCustomView(R.layout.searchbar);
                    actionBar.setDisplayShowTitleEnabled(false);
                    View v = actionBar.getCustomView();
                    searchBar = (AutoCompleteTextView) v.findViewById(R.id.auto_SearchBar);
                    // Fixed width in pixels, not density-independent units.
                    searchBar.setWidth(900);
                    InputMethodManager mgr = (InputMethodManager) getSystemService(
                            Service.INPUT_METHOD_SERVICE);

                    mgr.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                    searchActive = true;
                    // A threshold of 1 means suggestions can appear after a single typed
                    // character.
                    searchBar.setThreshold(1);
                    searchBar.addTextChangedListener(new BillingSearchWatcher(BillingHistory.this));
                }
                break;
            // No break follows, but it is the last case, so control goes straight to the super
            // call.
            case android.R.id.home:
                onBackPressed();
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Refreshed each time the menu is prepared, before it can be tapped, so the search branch
        // can change this item's icon.
        searchMenuItem = menu.findItem(R.id.action_search);
        return true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Run after restore so the toolbar icon matches whether the drawer is open or closed.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Shows billList: it switches between the empty layout and the list, then copies each BillItem
     * field by field into a new object added to both the adapter's list and allBills. Both lists
     * hold the same copies, and the copies share each original's tests list. billList must be
     * non-null; onPostExecute assigns it before calling here.
     */
    public void displayBills() {

        LinearLayout targetLayout;
        // An empty result shows noListLayout; the copy loop below then runs zero times and the
        // adapter is built on an empty list.
        if (billList.size() == 0) {
            recyclerLayout.setVisibility(View.GONE);
            targetLayout = noListLayout;
        } else {
            noListLayout.setVisibility(View.GONE);
            targetLayout = recyclerLayout;
        }
        targetLayout.setVisibility(View.VISIBLE);

        List<BillItem> billsList = billList;
        // Cleared before refilling so allBills matches only the latest fetch and a closed search
        // restores that fetch.
        allBills.clear();
        ArrayList<BillItem> b = new ArrayList<>();
        for (int i = 0; i < billsList.size(); i++) {
            BillItem bList = new BillItem();

            bList.userId = billsList.get(i).userId;
            bList.fullName = billsList.get(i).fullName;
            bList.age = billsList.get(i).age;
            bList.sex = billsList.get(i).sex;
            bList.billId = billsList.get(i).billId;
            bList.labBillId = billsList.get(i).labBillId;
            bList.paymentType = billsList.get(i).paymentType;
            bList.referral = billsList.get(i).referral;
            bList.totalAmount = billsList.get(i).totalAmount;
            bList.paidAmount = billsList.get(i).paidAmount;
            bList.balance = billsList.get(i).balance;
            bList.concession = billsList.get(i).concession;
            bList.time = billsList.get(i).time;
            bList.date = billsList.get(i).date;
            bList.tests = billsList.get(i).tests;
            bList.additionalAmount = billsList.get(i).additionalAmount;
            bList.dateTime = billsList.get(i).dateTime;
            b.add(bList);
            allBills.add(bList);
        }
        displayList = b;
        // A new adapter is created on each display instead of updating the old one; the search
        // watcher and search close work on whichever adapter is current.
        billAdapter = new BillingHistoryAdapter(b, context, currencySymbol);
        billRecyclerView.setAdapter(billAdapter);
        billAdapter.notifyDataSetChanged();
    }

    /**
     * Used by both refresh layouts; it starts a fetch without showProgress, since the pull spinner
     * shows progress and onPostExecute stops it.
     */
    public void reloadBills() {
        try {
            new BillFetchTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The screen's analytics: the filter listeners log each choice of period. */
    public Analytics getAnalytics() {
        return new Analytics();
    }

    /** Logs a choice made on this screen as a "Billing History" event. */
    public static class Analytics {
        public void logEvent(String choice) {
            Answers.getInstance().logCustom(new CustomEvent("Billing History").putCustomAttribute("Filter", choice));
        }
    }

    /**
     * A new non-cancelable dialog is made on each call and stored in progressDialog, which
     * onPostExecute dismisses when the fetch ends.
     */
    public void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching details");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    /**
     * Case-insensitive substring match on the full name, the referral and the decimal digits of
     * labBillId. A search for "12" keeps a bill with labBillId 3124 because "3124" contains "12".
     * An empty search string matches every bill. fullName and referral come from optString while
     * parsing, which gives "" for a missing key.
     */
    public static List filterBills(BillingHistory b, List<BillItem> billsList, String searchString) {
        searchString = searchString.toLowerCase();
        List<BillItem> billItems = new ArrayList<BillItem>();
        for (BillItem bill : billsList) {
            String name = bill.fullName.toLowerCase();
            String referral = bill.referral.toLowerCase();
            String labBillId = String.valueOf(bill.labBillId);
            if (name.contains(searchString) || referral.contains(searchString) || labBillId.contains(searchString)) {
                billItems.add(bill);
            }
        }
        return billItems;
    }

    /**
     * Runs fetchBillResponse in doInBackground and updates the views in onPostExecute on the main
     * thread; responseBody passes the result from one to the other.
     */
    public class BillFetchTask extends AsyncTask<Void, Void, Void> {
        public String responseBody;

        public BillFetchTask() {
        }

        public BillFetchTask(int fetchType) {
        }

        @Override
        public Void doInBackground(Void[] params) {
            try {
                responseBody = BillingHistory.fetchBillResponse(BillingHistory.this);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Stops both refresh spinners and replaces billList before parsing, so a failed
                // parse never leaves bills from a previous fetch in billList.
                progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout2.setRefreshing(false);
                billList = new ArrayList<>();
                /**
                 *  Bill List Logic
                 */
                Log.d("DATA", responseBody);
                // A null or empty body shows the empty layout. A body whose code is not 200
                // changes no view, so what was on screen stays.
                if (responseBody != null && !responseBody.equals("")) {
                    JSONObject jsonObj = new JSONObject(responseBody);

                    if (jsonObj.getInt("code") == 200) {

                        // Both arrays are required: getJSONArray throws when either is missing,
                        // and the outer catch then shows the empty layout.
                        billsArray = jsonObj.getJSONArray("bills");
                        billsInfoArray = jsonObj.getJSONArray("billsInfo");
                        int i;

                        for (i = 0; i < billsArray.length(); i++) {
                            JSONObject billObj = billsArray.getJSONObject(i);

                            // userDetailsId is required for each bill; if one bill lacks it the
                            // whole parse stops in the outer catch and no bill from this response
                            // is shown.
                            JSONObject objUserDetails = billObj.getJSONObject("userDetailsId");
                            BillItem currentBillItem = new BillItem();
                            // The opt getters give 0 or "" for missing keys, so a bill missing
                            // these keys is still added with empty values.
                            currentBillItem.userId = objUserDetails.optInt("id");
                            currentBillItem.fullName = objUserDetails.optString("fullName");
                            currentBillItem.age = objUserDetails.optString("age");
                            currentBillItem.sex = objUserDetails.optString("sex");
                            // The bill id key starts with a capital letter; it is the value
                            // matched against billForId below.
                            currentBillItem.billId = billObj.optInt("Id");
                            currentBillItem.labBillId = billObj.optInt("labBillId");
                            currentBillItem.paymentType = billObj.optString("billPaymentType");
                            currentBillItem.referral = billObj.optString("billReferal");
                            currentBillItem.totalAmount = billObj.optString("billTotalAmount");
                            currentBillItem.paidAmount = billObj.optString("billAdvance");
                            currentBillItem.concession = billObj.optString("billConcession");
                            currentBillItem.additionalAmount = billObj.optString("billAdditionalAmount");
                            try {
                                Date billCreationTime;
                                // billTime is read as UTC with a literal trailing Z. If parsing
                                // fails, date, time and dateTime stay unset but the bill is still
                                // added to the list.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                billCreationTime = dateFormat.parse(billObj.optString("billTime"));
                                currentBillItem.date = dateFormatter.formatDayMonthYear(billCreationTime);
                                currentBillItem.time = dateFormatter.formatTime(billCreationTime);
                                currentBillItem.dateTime = dateFormatter.formatDayMonthShortTime(billCreationTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Bill Info Logic
                            for (int j = 0; j < billsInfoArray.length(); j++) {
                                JSONObject objBillOthers = billsInfoArray.getJSONObject(j);
                                if (currentBillItem.billId == objBillOthers.optInt("billForId")){
                                    BillTest currentBillTest = new BillTest();

                                    objBillOthers.optInt("billForId");
                                    currentBillTest.testName = objBillOthers.optString("testname");
                                    // Amount and discount are read as integers and quantity as
                                    // text, as BillTest stores them.
                                    currentBillTest.testAmount = objBillOthers.optInt("testAmount");
                                    currentBillTest.discount = objBillOthers.optInt("testConsc");
                                    currentBillTest.testQuantity = objBillOthers.optString("testQuantity");
                                    currentBillItem.tests.add(currentBillTest);
                                }
                            }

                            billList.add(currentBillItem);
                        }
                        
                        // Reverses the server's order, so the last bill in the response is shown
                        // first.
                        Collections.reverse(billList);
                        displayBills();

                    }

                } else {
                    recyclerLayout.setVisibility(View.GONE);
                    noListLayout.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                // Any failure while dismissing or parsing falls back to the empty layout and
                // dismisses the progress dialog.
                e.printStackTrace();
                recyclerLayout.setVisibility(View.GONE);
                noListLayout.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        }
    }
}
