/*
 * Shows a list of home collection appointments for the signed-in collector, grouped by day and
 * fetched from the server for a chosen date range. onCreate reads the session token and collector
 * id, sets up the drawer and list, then calls loadList, which starts a FetchListTask. That task
 * posts the range to the server, parses the reply into items and hands them to displayList, which
 * sorts them by start time and puts a header before each new day for HcAdapter. The range is kept
 * in the activity's fromDate and toDate strings. The options-menu dialog changes it through
 * applyDateFilter, and the two date pickers change it directly, and each path ends in another
 * loadList call.
 */
package com.cyvitia.HomeCollection;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;
import com.cyvitia.R;

import app.homecollection.CardClickListener;
import app.homecollection.CloseDialogListener;
import app.homecollection.ContactClickListener;
import app.homecollection.CustomFilterListener;
import app.homecollection.Last2DaysFilterListener;
import app.homecollection.LastWeekFilterListener;
import app.homecollection.ThisWeekFilterListener;
import app.homecollection.TodayFilterListener;
import app.homecollection.YesterdayFilterListener;

import app.db.DatabaseHelper;
import app.ui.HomeCollection;
import app.ui.UserSession;
import app.util.ApiClient;
import app.dialogs.DatePickerFragment;
import app.util.AppUtils;
import app.util.DashboardNavigation;
import app.util.DateFormatter;
import app.util.DateRangeHelper;

import org.joda.time.DateTimeComparator;
import org.joda.time.Instant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompletedHCList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Parsed rows from the last response. FetchListTask clears and refills this list, and
     * displayList builds a separate list from it for the adapter.
     */
    public ArrayList<HomeCollection> items;
    public HcAdapter adapter;
    public LinearLayoutManager layoutManager;
    public SwipeRefreshLayout swipeRefresh;
    public Toolbar toolbar;
    /**
     * With refreshMode 0 the task shows the centered progress bar; a swipe sets it to 1, where the
     * swipe spinner is already showing. initialized turns to 1 after the first loadList so the
     * default range is computed only once.
     */
    public int refreshMode = 0, initialized = 0;
    public ProgressBar progressBar;
    public Context context;
    public int labUserId;
    public Dialog prefDialog;
    /**
     * The selected range code, read by the menu dialog and by applyDateFilter. Codes 1, 2, 3, 4
     * and 8 map to DateRangeHelper ranges, 9 marks a range picked with the date pickers, and 0,
     * the starting value, marks none.
     */
    public int dateFilter;
    /**
     * Plain date strings, either yyyy-MM-dd from the default range or the unpadded year-month-day
     * form from the pickers. FetchListTask turns them into start and end of day strings before
     * each request.
     */
    public String fromDate, toDate;
    public RecyclerView recyclerView;
    public UserSession userInfo;
    public String token;
    public LinearLayout mainLayout, noListLayout;
    public DateFormatter dateHelper;
    public String currency;
    public SharedPreferences prefs;
    public DrawerLayout drawerLayout;
    public LinearLayout navLayout, navDashboardLayout;
    public ActionBarDrawerToggle drawerToggle;
    public boolean isTablet;
    public DatabaseHelper sessionHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_collected_list);

        // Set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        context = this;

        // The session row with id 1 supplies the token that every list request sends, so it is
        // read here before any load starts.
        sessionHelper = new DatabaseHelper(this);
        userInfo = sessionHelper.getDeveloper(1);
        token = userInfo.token;

        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        dateHelper = new DateFormatter();

        // Tablets are locked to landscape and phones to portrait, so the activity is never rotated
        // between the two.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        prefs = this.getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        // A missing labUserId falls back to 0, which is still sent as collectingPersonId. A
        // missing currency falls back to the symbol given here, which is used only in the due
        // amount text.
        labUserId = prefs.getInt("labUserId", 0);
        currency = prefs.getString("currency", "\u20b9");

        progressBar = findViewById(R.id.progressBar);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // Drawer code
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navDashboardLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);

// Inflate the navigation drawer layout and add it to the drawer container
        LayoutInflater inflater2 = getLayoutInflater();
        // The nav bar is inflated against its container to get layout params, but it is not
        // attached; the next line adds it by hand.
        View navBar = inflater2.inflate(R.layout.nav_bar_layout, navDashboardLayout, false);
        navDashboardLayout.addView(navBar);
        navLayout = (LinearLayout) findViewById(R.id.navLayout);


        // The toggle links the toolbar's drawer icon to the drawer; onPostCreate and
        // onConfigurationChanged keep its state in step.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);

// Setup navigation
        DashboardNavigation navigation = new DashboardNavigation(this);
        navigation.setupNavigation(drawerLayout);
        // Drawer code - end


        items = new ArrayList<>();

        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        noListLayout = (LinearLayout) findViewById(R.id.noListLayout);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        recyclerView = (RecyclerView) findViewById(R.id.sampleCollectedRecyclerView);

        // A swipe calls onRefresh, which reloads the same range without the centered progress bar.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The first load runs with the progress bar, and loadList fills in the default range
        // because initialized is still 0.
        refreshMode = 0;
        loadList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_date_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the pref item opens the range dialog, and every item, this one included, still goes
        // on to the superclass handler.
        if (id == R.id.pref) {
            prefDialog = new Dialog(CompletedHCList.this);
            prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            prefDialog.setContentView(R.layout.dialog_appointment_pref);

            LinearLayout prefToday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefToday);
            LinearLayout prefYesterday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout prefLast2Days = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout prefLastWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout prefCustom = (LinearLayout) prefDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout prefThisWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefThisWeek);

            ImageView imgViewToday = (ImageView) prefDialog.findViewById(R.id.imgViewToday);
            ImageView imgViewYesterday = (ImageView) prefDialog.findViewById(R.id.imgViewYesterday);
            ImageView imgViewLast2Days = (ImageView) prefDialog.findViewById(R.id.imgViewLast2Days);
            ImageView imgViewLastWeek = (ImageView) prefDialog.findViewById(R.id.imgViewLastWeek);
            ImageView imgViewCustom = (ImageView) prefDialog.findViewById(R.id.imgViewCustom);
            ImageView imgViewThisWeek = (ImageView) prefDialog.findViewById(R.id.imgViewThisWeek);

            TextView close = (TextView) prefDialog.findViewById(R.id.tvClose);

            // Marks the current range in the dialog. Cases 1, 2, 4 and 8 set the first five
            // markers, while 3 and 9 also set the this-week marker. For 0 or any other value, each
            // marker keeps the visibility its layout gives it.
            switch (dateFilter) {
                case 1:
                    imgViewToday.setVisibility(View.VISIBLE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    break;
                case 2:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.VISIBLE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    break;
                case 3:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.VISIBLE);
                    imgViewCustom.setVisibility(View.GONE);
                    break;
                case 8:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.VISIBLE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    break;
                case 9:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.VISIBLE);
                    break;
            }

            // Each row gets a listener built with the activity and the marker views, so a choice
            // made there can reach both the markers and the activity's range. The this-week
            // listener gets a different set of four markers.
            prefToday.setOnClickListener(
                    new TodayFilterListener(
                            this,
                            imgViewToday,
                            imgViewYesterday,
                            imgViewLast2Days,
                            imgViewLastWeek,
                            imgViewCustom));

            prefYesterday.setOnClickListener(
                    new YesterdayFilterListener(
                            this,
                            imgViewToday,
                            imgViewYesterday,
                            imgViewLast2Days,
                            imgViewLastWeek,
                            imgViewCustom));

            prefLast2Days.setOnClickListener(
                    new Last2DaysFilterListener(
                            this,
                            imgViewToday,
                            imgViewYesterday,
                            imgViewLast2Days,
                            imgViewLastWeek,
                            imgViewCustom));

            prefLastWeek.setOnClickListener(
                    new LastWeekFilterListener(
                            this,
                            imgViewToday,
                            imgViewYesterday,
                            imgViewLast2Days,
                            imgViewLastWeek,
                            imgViewCustom));

            prefThisWeek.setOnClickListener(
                    new ThisWeekFilterListener(
                            this,
                            imgViewToday,
                            imgViewYesterday,
                            imgViewThisWeek,
                            imgViewLastWeek));

            prefCustom.setOnClickListener(
                    new CustomFilterListener(
                            this,
                            imgViewToday,
                            imgViewYesterday,
                            imgViewLast2Days,
                            imgViewLastWeek,
                            imgViewCustom));

            close.setOnClickListener(new CloseDialogListener(this));

            // The dialog is held in the prefDialog field, so code given the activity, such as the
            // close listener, can reach the open dialog.
            prefDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRefresh() {
        // Set before loadList so that the task created there skips the centered progress bar.
        refreshMode = 1;
        loadList();
    }

    /**
     * Mode 0 opens both pickers and mode 1 only the end-date picker. Both start on today's date
     * from the device calendar.
     */
    public void showDatePicker(int mode) {
        DatePickerFragment datePicker = new DatePickerFragment();

        Calendar cal = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putInt("month", cal.get(Calendar.MONTH));
        args.putInt("day", cal.get(Calendar.DAY_OF_MONTH));
        datePicker.setArguments(args);

        if (mode == 0) {
            // The start picker only stores fromDate; loading waits for the end picker.
            datePicker.onDateSetListener = fromDateListener;
            // open the end date picker first so the start date picker ends up on top
            showDatePicker(1);
        } else {
            datePicker.onDateSetListener = toDateListener;
        }

        datePicker.show(getSupportFragmentManager(), "Date Picker");
    }


    public DatePickerDialog.OnDateSetListener fromDateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker gives a zero-based month, hence the +1. Values are not
                    // zero-padded, so month index 2 and day 5 give year-3-5, and that string goes
                    // to dateHelper.startOfDayIso unchanged.
                    fromDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                }
            };

    public DatePickerDialog.OnDateSetListener toDateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Setting the end date switches the filter to 9 and reloads. If the start
                    // picker is still open at that moment, the load uses whatever fromDate is
                    // already stored.
                    toDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    dateFilter = 9;
                    loadList();
                }
            };

    public void loadList() {
        // The default range is set on the first call only: from today through today plus 7 via
        // Calendar.add, which rolls across month and year ends. Later calls keep whatever range
        // the filters or pickers have set.
        if (initialized == 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            fromDate = sdf.format(c.getTime());
            c.add(Calendar.DATE, 7);  // number of days to add
            toDate = sdf.format(c.getTime());
            initialized = 1;
        }

        // An AsyncTask can run only once, so each load needs a new task instance.
        FetchListTask task = new FetchListTask();
        task.execute();
    }

    /**
     * Maps a preset code to a two-string range from DateRangeHelper, with index 0 as the start and
     * index 1 as the end. Code 9, 0 or any other value returns without loading, so the current
     * range and list stay as they are.
     */
    public void applyDateFilter() {
        String fromDateValues[];
        switch (dateFilter) {
            case 1:
                fromDateValues = DateRangeHelper.getDateRange(1);
                break;

            case 2:
                fromDateValues = DateRangeHelper.getDateRange(2);
                break;

            case 3:
                fromDateValues = DateRangeHelper.getDateRange(3);
                break;

            case 4:
                fromDateValues = DateRangeHelper.getDateRange(4);
                break;

            case 8:
                fromDateValues = DateRangeHelper.getDateRange(8);
                break;

            default:
                return;
        }

        fromDate = fromDateValues[0];
        toDate = fromDateValues[1];
        loadList();
    }

    /**
     * Needs a non-empty list, because items.get(0) seeds the first header; FetchListTask calls
     * this only after adding at least one row. The list is sorted in place by startTime, so a null
     * startTime would throw.
     */
    public void displayList(ArrayList<HomeCollection> items) {

        Collections.sort(items, new Comparator<HomeCollection>() {
            @Override
            public int compare(HomeCollection o1, HomeCollection o2) {
                return o1.startTime.compareTo(o2.startTime);
            }
        });

        ArrayList<HomeCollection> list = new ArrayList<>();
        HomeCollection item_header = new HomeCollection();
        item_header.viewType = 1;
        item_header.dateText = items.get(0).dateText;
        list.add(item_header);
        list.add(items.get(0));

        // Compares only the calendar day in Joda's default zone, so two times on the same local
        // day share a header. For example, sorted rows at 09:00 and 15:00 on one day and 10:00 the
        // next give header, row, row, header, row: five entries.
        DateTimeComparator comparator = DateTimeComparator.getDateOnlyInstance();
        Instant pivotKey = new Instant(items.get(0).startTime);

        for (int i = 1; i < items.size(); i++) {
            //Compare the pivot key with the next date
            int compare = comparator.compare(pivotKey, new Instant(items.get(i).startTime));

            // if they are different, add a new header
            if (compare != 0) {
                item_header = new HomeCollection();
                item_header.viewType = 1;
                item_header.dateText = items.get(i).dateText;
                list.add(item_header);
                // The pivot moves to the first row of each new day, and later rows are compared
                // against it.
                pivotKey = new Instant(items.get(i).startTime);
            }

            list.add(items.get(i));
        }

        // Each load builds a new adapter that replaces the old one, so the RecyclerView redraws
        // from position 0.
        adapter = new HcAdapter(context, list);
        recyclerView.setAdapter(adapter);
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
     * Renders two kinds of row from one flat list: entries with viewType 1 are day headers and all
     * others are appointment cards.
     */
    public class HcAdapter extends RecyclerView.Adapter {
        public ArrayList<HomeCollection> items;
        // position last passed to getItemViewType
        public int viewType;

        /**
         * The context argument is not stored. Currency is read from the enclosing activity when
         * binding.
         */
        public HcAdapter(Context context, ArrayList<HomeCollection> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder1 = null;
            View v1;
            // The viewType argument is not used. The row kind is read from the entry at the
            // position last passed to getItemViewType, so this relies on RecyclerView calling
            // getItemViewType for a position before creating its holder.
            if (items.get(this.viewType).viewType == 1) {
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header, parent, false);
                viewHolder1 = new HeaderViewHolder(v1);
            } else {
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_unassignedhc, parent, false);
                viewHolder1 = new CardViewHolder(v1);
            }
            return viewHolder1;
        }

        @Override
        public int getItemViewType(int position) {
            this.viewType = position;
            // Returns the entry's own viewType, which is 1 for headers. Parsed rows never set
            // viewType, so they keep the field's default.
            return items.get(position).viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseViewHolder baseHolder = (BaseViewHolder) holder;
            if (items.get(position).viewType == 1) {
                ((HeaderViewHolder)baseHolder).headerText.setText(items.get(position).dateText);
            } else {
                CardViewHolder viewHolder = (CardViewHolder) baseHolder;

                // The shared card layout carries reschedule, assign and option controls, and this
                // list hides them again on every bind because holders are reused.
                viewHolder.reschedule.setVisibility(View.GONE);
                viewHolder.assign.setVisibility(View.INVISIBLE);
                viewHolder.optionsLayout.setVisibility(View.INVISIBLE);

                // Designation and name are joined with a space; optString gives an empty string
                // for a missing key, so a missing designation leaves a leading space.
                viewHolder.fullName.setText(items.get(position).designation + " " + items.get(position).name);
                viewHolder.date.setText(items.get(position).dateText);
                viewHolder.time.setText(items.get(position).startTimeText + " - " + items.get(position).endTimeText);

                // The address row is shown only for a non-empty address and hidden otherwise, so a
                // reused holder does not keep an older row's address.
                if (items.get(position).address != null && items.get(position).address.length() > 0) {
                    viewHolder.addressLayout.setVisibility(View.VISIBLE);
                    viewHolder.address.setText(items.get(position).address);
                } else {
                    viewHolder.addressLayout.setVisibility(View.GONE);
                }

                // Only 1 counts as paid. Any other value shows the due amount, so a billTotalAmount of
                // "450" reads "Due - ", then the currency, then 450.
                if (items.get(position).isPaid == 1) {
                    viewHolder.paidStatus.setText(R.string.paid);
                    viewHolder.paidStatus.setBackgroundResource(R.drawable.greencolorroundedbutton);
                } else {
                    viewHolder.paidStatus.setText("Due - " + currency + " " + items.get(position).billTotalAmount);
                    viewHolder.paidStatus.setBackgroundResource(R.drawable.orangecolorroundedbutton);
                }

                // Listeners get the adapter and the bound position, which indexes this adapter's
                // list, headers included.
                viewHolder.card.setOnClickListener(new CardClickListener(HcAdapter.this, position));
                viewHolder.contactIcon.setOnClickListener(new ContactClickListener(HcAdapter.this, position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class CardViewHolder extends BaseViewHolder {
            public MaterialCardView card;
            public TextView date, time, fullName, contact, reschedule;
            public TextView assign, paidStatus, address;
            public ImageView contactIcon;
            public LinearLayout optionsLayout, addressLayout;

            public CardViewHolder(View view) {
                super(view);
                this.fullName = (TextView) view.findViewById(R.id.txtFullName);
                this.contact = (TextView) view.findViewById(R.id.txtContact);
                this.time = (TextView) view.findViewById(R.id.txtTime);
                this.date = (TextView) view.findViewById(R.id.txtDate);
                this.address = (TextView) view.findViewById(R.id.txtAddress);
                this.paidStatus = (TextView) view.findViewById(R.id.txtPaidStatus);
                this.reschedule = (TextView) view.findViewById(R.id.txtReschedule);
                this.assign = (TextView) view.findViewById(R.id.txtAssign);
                this.optionsLayout = (LinearLayout) view.findViewById(R.id.layoutOptions);
                this.contactIcon = (ImageView) view.findViewById(R.id.layoutContact);
                this.addressLayout = (LinearLayout) view.findViewById(R.id.layoutAddress);
                this.card = (MaterialCardView) view.findViewById(R.id.cardUnassignedHC);
            }
        }

        public class HeaderViewHolder extends BaseViewHolder {
            public TextView headerText;

            public HeaderViewHolder(View view) {
                super(view);
                this.headerText = (TextView) view.findViewById(R.id.txtHeader);
            }
        }

        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Runs one list request. onPreExecute and onPostExecute run on the main thread and touch
     * views, while only doInBackground runs off it.
     */
    public class FetchListTask extends AsyncTask<Void, Void, Void> {
        public String response;
        /**
         * Hold the range converted once in onPreExecute, so the background request sends ISO start
         * and end of day strings and is not affected if the activity's fields change during the
         * request.
         */
        public String fromDate, toDate;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (refreshMode == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
            fromDate = dateHelper.startOfDayIso(CompletedHCList.this.fromDate);
            toDate = dateHelper.endOfDayIso(CompletedHCList.this.toDate);
            // Clearing here leaves the adapter untouched, because displayList gave the adapter a
            // separate list.
            items.clear();
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> dataMap;

            dataMap = new HashMap<>();

            // These four values form the request body. The token and collector id come from
            // onCreate, and the dates come from onPreExecute.
            dataMap.put("token", token);
            dataMap.put("startDate", fromDate);
            dataMap.put("endDate", toDate);
            dataMap.put("collectingPersonId", String.valueOf(labUserId));

            // The raw reply is kept as a string, and parsing waits for onPostExecute on the main
            // thread.
            response = new ApiClient().post(AppUtils.HC_LIST_PATH, dataMap);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Both progress indicators stop first, whatever the outcome.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);

            try {
                // A null or empty reply changes nothing else, so the previous list and layouts
                // stay as they were.
                if (response == null || response.equals("")) {
                } else {
                    JSONObject jResponse = new JSONObject(response);
                    // optInt yields 0 when code is missing, which goes to the failure branch. A
                    // missing hcList array makes getJSONArray throw, and the catch below handles
                    // it.
                    if (jResponse.optInt("code") == 200) {
                        JSONArray jList = jResponse.getJSONArray("hcList");
                        if (jList != null && jList.length() > 0) {
                            mainLayout.setVisibility(View.VISIBLE);
                            noListLayout.setVisibility(View.GONE);
                            HomeCollection item;
                            items.clear();
                            for (int i = 0; i < jList.length(); i++) {
                                JSONObject jItem = jList.getJSONObject(i);
                                item = new HomeCollection();
                                item.id = jItem.optInt("id");
                                item.name = jItem.optString("name");
                                item.mobile = jItem.optString("mobile");
                                // These reads discard their results and leave item unchanged.
                                jItem.optString("email");
                                jItem.optString("sex");
                                item.designation = jItem.optString("designation");
                                jItem.optString("patientAge");
                                item.address = jItem.optString("address");
                                jItem.optString("countryCode");
                                jItem.optString("comments");
                                jItem.optString("rejectedComments");
                                // When the billId object is absent, optJSONObject returns null and
                                // the entry is kept with an empty bill total.
                                JSONObject billObj = jItem.optJSONObject("billId");
                                item.billTotalAmount = billObj != null ? billObj.optString("billTotalAmount") : "";
                                item.latLong = jItem.optString("latlong");
                                jItem.optInt("confirmationFlag");
                                item.isPaid = jItem.optInt("isPaid");
                                jItem.optString("city");

                                // The Z in the pattern is a quoted literal and not parsed as a
                                // zone, so the zone is pinned to UTC here. A timestamp with
                                // fractional seconds or a numeric offset fails to parse.
                                SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                f2.setTimeZone(TimeZone.getTimeZone("UTC"));

                                // A parse failure throws out of the loop to the catch, so one bad
                                // row drops the whole response and shows the empty layout.
                                Date st = f2.parse(jItem.optString("startTime"));
                                Date end = f2.parse(jItem.optString("endTime"));
                                item.startTime = f2.parse(jItem.optString("startTime"));

                                item.startTimeText = dateHelper.formatTime(st);
                                item.endTimeText = dateHelper.formatTime(end);
                                // dateText comes from the start time, and it also labels the day
                                // header that displayList builds.
                                item.dateText = dateHelper.formatDayMonth(st);

                                items.add(item);
                            }
                            // Only reached with at least one row, which meets displayList's
                            // non-empty requirement.
                            displayList(items);

                        } else {
                            mainLayout.setVisibility(View.GONE);
                            noListLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(context, "Failed to load list.", Toast.LENGTH_SHORT).show();
                        mainLayout.setVisibility(View.GONE);
                        noListLayout.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
                // Any exception from parsing ends here: a toast is shown, the list area is hidden
                // and the refresh spinner is stopped again.
                e.printStackTrace();
                Toast.makeText(context, "Failed to load list.", Toast.LENGTH_SHORT).show();
                mainLayout.setVisibility(View.GONE);
                noListLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        }
    }
}
