/*
 * Loads home collection appointments for a date range from the server, groups them by day and
 * shows them as cards, each with a "Self Assign" action. fetchList sets a default range of today
 * plus seven days on first use. LoadListTask then posts the token and day-bounded ISO dates,
 * parses "hcList" into HomeCollection items, and hands them to showList, which sorts them by start
 * time and inserts day header rows before building UnassignedAdapter. The menu dialog of presets
 * (applied by applyDatePreset) and the two date pickers change fromDate and toDate, and then the
 * list is fetched again. AssignCollectorTask sends the stored lab user id as collecting person and
 * reloads the list when the server answers with code 200.
 */
package com.cyvitia.HomeCollection;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import app.core.homecollection.CardClickListener;
import app.core.homecollection.ContactClickListener;
import app.core.homecollection.PrefCloseClickListener;
import app.core.homecollection.PrefCustomClickListener;
import app.core.homecollection.PrefLast2DaysClickListener;
import app.core.homecollection.PrefLastWeekClickListener;
import app.core.homecollection.PrefThisWeekClickListener;
import app.core.homecollection.PrefTodayClickListener;
import app.core.homecollection.PrefYesterdayClickListener;
import app.core.homecollection.SelfAssignClickListener;
import app.ui.UserSession;
import app.ui.HomeCollection;
import app.util.DashboardNavigation;
import app.util.DateFormatter;
import app.util.DateRangeHelper;
import app.util.AppUtils;
import app.db.DatabaseHelper;
import app.dialogs.DatePickerFragment;
import app.support.RequestBuilder;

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

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so that the pull-down gesture on swipe_container
 * calls onRefresh, which reuses the same fetch path as the first load.
 */
public class UnassignedHCList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener
{
    public Context context;
    public DatabaseHelper sessionHelper;
    public UserSession sessionInfo;
    public boolean isTablet;
    public String token;
    public Toolbar toolbar;
    public SharedPreferences prefs;
    public int labUserId;
    /**
     * 0 means a load shows the centre progress bar; onRefresh sets it to 1 so the swipe spinner is
     * the only indicator, and LoadListTask.onPreExecute reads it to decide.
     */
    public int refreshFlag=0;

    public ProgressBar progressBar;
    public LinearLayout dashboardNavLayout;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public LinearLayout navLayout;

    public LinearLayout mainLayout;
    public LinearLayout noListLayout;
    public UnassignedAdapter adapter;

    /**
     * Code of the selected range, read by the menu dialog to place the check mark and by
     * applyDatePreset: 1 today, 2 yesterday, 3 this week, 4 last week, 8 last two days, 9 custom
     * from the pickers. It starts at 0, which matches no case in either switch.
     */
    public int datePreset;
    /**
     * Set to 1 by the first fetchList call; after that fetchList no longer overwrites fromDate and
     * toDate, so ranges chosen by presets or pickers survive later reloads.
     */
    public int dateRangeInitialized=0;
    /**
     * Range sent to the server; the default fill uses yyyy-MM-dd, and LoadListTask expands both
     * ends to full-day ISO bounds before posting.
     */
    public String fromDate,toDate;

    public Dialog prefDialog;

    public LinearLayoutManager layoutManager;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;

    /**
     * Parsed appointments of the latest response. showList sorts this list in place, but the
     * adapter gets its own dataList, so clearing items does not empty what is on screen.
     */
    public ArrayList<HomeCollection> items=new ArrayList<>();
    public DateFormatter dateHelper;
    public String currency;

    /**
     * Sets up the window, session, orientation, preferences, drawer and list views, then starts
     * the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unassinged_hclist);
        // Status bar colouring needs the Lollipop window APIs, so older devices keep the default
        // bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        context=this;
        sessionHelper = new DatabaseHelper(this);
        // The session stored under id 1 supplies the token that both network tasks post with every
        // request.
        sessionInfo = sessionHelper.getDeveloper(1);
        token = sessionInfo.token;

        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);
        dateHelper = new DateFormatter();
        // Orientation is locked from the isTablet resource: landscape on tablets, portrait
        // otherwise.
        if(isTablet)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        // Without stored values, labUserId falls back to 0 and the currency symbol to "₹". A 0 id
        // would be sent as collectingPersonId by AssignCollectorTask.
        labUserId = prefs.getInt("labUserId",0);
        currency = prefs.getString("currency","₹");

        progressBar=findViewById(R.id.progressAssinged);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        dashboardNavLayout = findViewById(R.id.navLayoutdashboard);
        LayoutInflater layoutInflater = getLayoutInflater();
        View dashboardGrid = layoutInflater.inflate(R.layout.nav_bar_layout,dashboardNavLayout,false);
        dashboardNavLayout.addView(dashboardGrid);
        navLayout = findViewById(R.id.navLayout);
        // The toggle ties the toolbar's drawer icon to drawerLayout; onPostCreate and
        // onConfigurationChanged forward to it so the icon follows the drawer state.
        drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.app_name,R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        final DashboardNavigation dashboardNavigation = new DashboardNavigation(this);
        dashboardNavigation.setupNavigation(drawerLayout);
        // This runs before mainLayout, swipeRefresh and recyclerView are looked up. It still works
        // because execute runs onPreExecute at once, and that step only touches progressBar,
        // dateHelper and items, which are already set. onPostExecute, which uses the later views,
        // is posted to the main thread and cannot run until onCreate has returned.
        fetchList();

        mainLayout=findViewById(R.id.mainLayout);
        noListLayout=findViewById(R.id.noListLayout);
        swipeRefresh = findViewById(R.id.swipe_container);
        recyclerView=findViewById(R.id.unassignedRecyclerView);

        // The layout manager is set here, but no adapter is attached until the first successful
        // response reaches showList.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);

        layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        refreshFlag=0;
    }
    /**
     * Marks the load as a swipe refresh so no centre progress bar appears, then refetches with the
     * current fromDate and toDate.
     */
    @Override
    public void onRefresh() {
        refreshFlag=1;
        fetchList();
    }
    /**
     * Syncing after restoration makes the drawer icon match whether the drawer was left open or
     * closed.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_date_option, menu);

        return true;
    }
    /**
     * Handles only the R.id.pref item: it builds a new range dialog each time, marks the current
     * preset and wires every row to its listener. The dialog rows and their listeners, not this
     * method, change the range. Every item, pref included, still falls through to the superclass
     * result.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.pref) {
            prefDialog = new Dialog(this);
            prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            prefDialog.setContentView(R.layout.dialog_appointment_pref);
            LinearLayout prefToday = prefDialog.findViewById(R.id.ll_prefToday);
            LinearLayout prefYesterday = prefDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout prefLast2days = prefDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout prefLastWeek = prefDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout prefCustom = prefDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout prefThisWeek = prefDialog.findViewById(R.id.ll_prefThisWeek);

            ImageView imgViewToday = prefDialog.findViewById(R.id.imgViewToday);
            ImageView imgViewYesterday = prefDialog.findViewById(R.id.imgViewYesterday);
            ImageView imgViewLast2Days = prefDialog.findViewById(R.id.imgViewLast2Days);
            ImageView imgViewLastWeek = prefDialog.findViewById(R.id.imgViewLastWeek);
            ImageView imgViewCusto = prefDialog.findViewById(R.id.imgViewCustom);
            ImageView imgViewThisWeek = prefDialog.findViewById(R.id.imgViewThisWeek);

            TextView tvClose = prefDialog.findViewById(R.id.tvClose);

            // Shows the check icon for the active datePreset and hides the others. With the
            // starting value 0 the default case leaves the icons as the layout defines them.
            switch (datePreset) {
                case 1:
                    imgViewToday.setVisibility(View.VISIBLE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCusto.setVisibility(View.GONE);
                    break;
                case 2:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.VISIBLE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCusto.setVisibility(View.GONE);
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
                    imgViewCusto.setVisibility(View.GONE);
                    break;
                case 8:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.VISIBLE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCusto.setVisibility(View.GONE);
                    break;
                case 9:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.GONE);
                    imgViewCusto.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // Each row listener gets this activity and the check icons, so it can move the mark
            // and act on the activity's range fields. The this-week listener receives its own set
            // of icons, including imgViewThisWeek.
            prefToday.setOnClickListener(new PrefTodayClickListener(this, imgViewToday,imgViewYesterday,imgViewLast2Days,imgViewLastWeek,imgViewCusto));

            prefYesterday.setOnClickListener(new PrefYesterdayClickListener(this,imgViewToday,imgViewYesterday,imgViewLast2Days,imgViewLastWeek,imgViewCusto));
            prefLast2days.setOnClickListener(new PrefLast2DaysClickListener(this, imgViewToday,imgViewYesterday,imgViewLast2Days,imgViewLastWeek,imgViewCusto));

            prefLastWeek.setOnClickListener(new PrefLastWeekClickListener(this, imgViewToday,imgViewYesterday,imgViewLast2Days,imgViewLastWeek,imgViewCusto));
            prefThisWeek.setOnClickListener(new PrefThisWeekClickListener(this, imgViewToday,imgViewYesterday,imgViewThisWeek,imgViewLastWeek));
            prefCustom.setOnClickListener(new PrefCustomClickListener(this, imgViewToday,imgViewYesterday,imgViewLast2Days,imgViewLastWeek,imgViewCusto));
            tvClose.setOnClickListener(new PrefCloseClickListener(this));
            prefDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Fills a default range only on the first call and then starts a new LoadListTask. Later calls
     * reuse whatever fromDate and toDate the presets or pickers left.
     */
    public void fetchList()
    {
        if(dateRangeInitialized==0)
        {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            fromDate = format.format(calendar.getTime());
            // Calendar.add rolls over month and year ends, so day 28 of a 30-day month gives day 5
            // of the next month as toDate.
            calendar.add(Calendar.DATE, 7);
            toDate = format.format(calendar.getTime());
            dateRangeInitialized = 1;
        }
        // A new task instance is needed for every load because an AsyncTask can be executed only
        // once.
        new LoadListTask().execute();
    }
    /**
     * Fetches the list for the current range: it prepares dates on the main thread, posts in the
     * background and rebuilds the views when the post finishes.
     */
    public class LoadListTask extends AsyncTask<Void,Void,Void>
    {
        public String response;
        public String startDate,endDate;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A swipe refresh already shows its own spinner, so the centre progress bar appears
            // only for other loads.
            if(refreshFlag==0) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // The ISO bounds are computed here, on the main thread, so doInBackground only reads
            // startDate and endDate and never touches the shared fromDate and toDate fields.
            startDate = dateHelper.startOfDayIso(fromDate);
            endDate=dateHelper.endOfDayIso(toDate);
            // Dropping the old items before the request means the parse step starts from an empty
            // list; the on-screen rows stay, because the adapter holds a separate dataList.
            items.clear();
        }
        /**
         * Builds token and startDate params, then adds endDate through RequestBuilder.addParam and
         * posts to HC_LIST_URL. The raw body is kept in response for onPostExecute.
         */
        @Override
        public Void doInBackground(Void... voids) {

            HashMap<String,String> params = new HashMap<>();
            params.put("token",token);
            params.put("startDate",startDate);

            // No exception handling is done here, so whatever post returns, null included, is
            // judged in onPostExecute.
            response = RequestBuilder.addParam(params,"endDate",endDate).post(AppUtils.HC_LIST_URL,params);

            return null;
        }
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Both indicators are hidden first, so every branch below, success or failure, ends
            // with no spinner.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            try
            {
                // A null or empty body shows the empty-list layout without any toast.
                if(response!=null && !response.equals(""))
                {
                    JSONObject responseObj = new JSONObject(response);
                    // optInt gives 0 when "code" is missing, so such a response takes the failure
                    // branch with its toast.
                    if(responseObj.optInt("code")==200) {
                        // getJSONArray throws if "hcList" is absent, and that failure lands in the
                        // catch block below, which shows the toast and the empty layout.
                        JSONArray jsonArray = responseObj.getJSONArray("hcList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mainLayout.setVisibility(View.VISIBLE);
                            noListLayout.setVisibility(View.GONE);
                            items.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HomeCollection item = new HomeCollection();
                                item.id = jsonObject.optInt("id");
                                item.name = jsonObject.optString("name");
                                item.mobile = jsonObject.optString("mobile");
                                jsonObject.optString("email");
                                jsonObject.optString("sex");
                                item.designation = jsonObject.optString("designation");
                                jsonObject.optString("patientAge");
                                item.address = jsonObject.optString("address");
                                jsonObject.optString("countryCode");
                                jsonObject.optString("comments");
                                jsonObject.optString("rejectedComments");
                                // If billId is absent, optJSONObject returns null and the entry
                                // is kept with an empty bill total.
                                JSONObject billObj = jsonObject.optJSONObject("billId");
                                item.billTotalAmount = billObj != null ? billObj.optString("billTotalAmount") : "";
                                item.latLong = jsonObject.optString("latlong");
                                jsonObject.optInt("confirmationFlag");
                                item.isPaid = jsonObject.optInt("isPaid");
                                jsonObject.optString("city");
                                // The trailing Z is matched as a literal and the zone is set to
                                // UTC, so times are read as UTC. A value with milliseconds, such
                                // as one ending ".000Z", fails at the literal and throws. A
                                // missing or malformed startTime or endTime throws ParseException,
                                // so the whole list is replaced by the empty layout.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date startTimeDate = format.parse(jsonObject.optString("startTime"));
                                Date endTimeDate = format.parse(jsonObject.optString("endTime"));
                                // startTime keeps a Date for the same instant as startTimeDate;
                                // showList sorts and groups by it, while the text fields below are
                                // only for display.
                                item.startTime = format.parse(jsonObject.optString("startTime"));

                                // The display strings come from dateHelper; dateText also becomes
                                // the label of the day header that showList builds.
                                item.startTimeText = dateHelper.formatTime(startTimeDate);
                                item.endTimeText = dateHelper.formatTime(endTimeDate);
                                item.dateText = dateHelper.formatDayMonth(startTimeDate);
                                items.add(item);
                            }
                            // This path is reached only with at least one parsed item, which
                            // showList needs because it reads the first entry without checking.
                            showList(items);
                        } else {
                            mainLayout.setVisibility(View.GONE);
                            noListLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        Toast.makeText(context,"Failed to load list.",Toast.LENGTH_SHORT).show();
                        mainLayout.setVisibility(View.GONE);
                        noListLayout.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    mainLayout.setVisibility(View.GONE);
                    noListLayout.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(context,"Failed to load list.",Toast.LENGTH_SHORT).show();
                mainLayout.setVisibility(View.GONE);
                noListLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        }
    }
    /**
     * Turns the flat appointment list into adapter rows with a header before each new calendar
     * day. The list must not be empty, because the first element is read directly.
     */
    public void showList(ArrayList<HomeCollection> list)
    {
        // Sorts the caller's list in place by start instant, ascending, which the grouping loop
        // needs so that each day forms one unbroken run.
        Collections.sort(list, new Comparator()
        {
            @Override
            public int compare(Object o1, Object o2)
            {
                HomeCollection p1 = (HomeCollection) o1;
                HomeCollection p2 = (HomeCollection) o2;
                return (p1.startTime.compareTo(p2.startTime));
            }
        });

        Context context = this.context;
        ArrayList<HomeCollection> dataList = new ArrayList();

        // A header row is inserted before the first entry of each day
        HomeCollection header = new HomeCollection();
        header.viewType = 1;
        header.dateText = list.get(0).dateText;
        dataList.add(header);
        dataList.add(list.get(0));

        // The date-only comparator ignores time of day, so two appointments at 09:00 and 14:00 on
        // the same day compare as 0 and share one header.
        DateTimeComparator comparator = DateTimeComparator.getDateOnlyInstance();
        Instant prevKey = new Instant(list.get(0).startTime);

        // prevKey changes only when a new day starts. Example: sorted A (day 1, 09:00), B (day 1,
        // 14:00) and C (day 2, 10:00) give [header day 1, A, B, header day 2, C], which is five
        // rows.
        for(int i = 1; i < list.size(); ++i) {
            Instant key = new Instant(list.get(i).startTime);
            int diff = comparator.compare(prevKey, key);
            if (diff != 0) {
                HomeCollection header2 = new HomeCollection();
                header2.viewType = 1;
                header2.dateText = list.get(i).dateText;
                dataList.add(header2);
                prevKey = new Instant(list.get(i).startTime);
            }
            dataList.add(list.get(i));
        }
        // A new adapter is created on each load instead of updating the old one, so the list is
        // rebuilt from dataList every time.
        adapter = new UnassignedAdapter(context,dataList);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Adapter over mixed rows: entries whose viewType is 1 are date headers, and every other entry
     * is bound as an appointment card. Positions index this adapter's items, headers included.
     */
    public class UnassignedAdapter extends RecyclerView.Adapter<UnassignedAdapter.BaseViewHolder>
    {
        public ArrayList<HomeCollection> items;
        public Context context;
        /**
         * Holds the position last passed to getItemViewType, not a type code; onCreateViewHolder
         * looks up that row again to pick the layout.
         */
        public int viewType;

        public class BaseViewHolder extends RecyclerView.ViewHolder {

            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class CardViewHolder extends BaseViewHolder
        {
            public TextView nameView,contactView,timeView,dateView,addressView,paidStatusView,rescheduleView,assignView;
            public LinearLayout optionsLayout,addressLayout;
            public ImageView contactLayout;
            public MaterialCardView cardView;


            public CardViewHolder(View itemView) {
                super(itemView);
                nameView=itemView.findViewById(R.id.txtFullName);
                contactView=itemView.findViewById(R.id.txtContact);
                timeView=itemView.findViewById(R.id.txtTime);
                dateView=itemView.findViewById(R.id.txtDate);
                addressView=itemView.findViewById(R.id.txtAddress);
                paidStatusView=itemView.findViewById(R.id.txtPaidStatus);
                rescheduleView=itemView.findViewById(R.id.txtReschedule);
                assignView=itemView.findViewById(R.id.txtAssign);
                optionsLayout=itemView.findViewById(R.id.layoutOptions);
                addressLayout=itemView.findViewById(R.id.layoutAddress);
                contactLayout=itemView.findViewById(R.id.layoutContact);
                cardView=itemView.findViewById(R.id.cardUnassignedHC);
            }
        }

        public class HeaderViewHolder extends BaseViewHolder
        {
            public TextView headerText;
            public HeaderViewHolder(View itemView) {
                super(itemView);
                headerText=itemView.findViewById(R.id.txtHeader);
            }
        }

        public UnassignedAdapter(Context context,ArrayList<HomeCollection> items)
        {
            this.items = items;
            this.context=context;
        }
        /**
         * Stores the position as a side effect, then returns the row's own type, 1 for headers.
         */
        @Override
        public int getItemViewType(int position) {
            this.viewType = position;
            return items.get(position).viewType;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder;

            // Uses the position last passed to getItemViewType, not the viewType argument
            if(items.get(this.viewType).viewType == 1)
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header,parent,false);
                baseViewHolder = new HeaderViewHolder(view);
            }else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_unassignedhc, parent, false);
                baseViewHolder = new CardViewHolder(view);
            }
            return baseViewHolder;
        }
        /**
         * The holder is cast by the row's type, so the layout created for a position must match
         * its type or the cast fails.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(BaseViewHolder holder, final int position) {

            // Header rows only show the dateText copied from the first entry of their day.
            if(items.get(position).viewType == 1)
            {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
                headerViewHolder.headerText.setText(items.get(position).dateText);
            }else {
                CardViewHolder cardViewHolder = (CardViewHolder) holder;
                // Cards in this list always hide the reschedule and options controls and show only
                // the "Self Assign" action.
                cardViewHolder.rescheduleView.setVisibility(View.GONE);
                cardViewHolder.optionsLayout.setVisibility(View.GONE);
                cardViewHolder.nameView.setText(items.get(position).designation + " " + items.get(position).name);
                cardViewHolder.dateView.setText(items.get(position).dateText);
                cardViewHolder.timeView.setText(items.get(position).startTimeText + " - " + items.get(position).endTimeText);
                cardViewHolder.assignView.setText("Self Assign");
                cardViewHolder.assignView.setAllCaps(true);
                // optString gives an empty string for a missing address, so such entries hide the
                // address row instead of showing a blank.
                if (items.get(position).address != null && items.get(position).address.length() > 0) {
                    cardViewHolder.addressLayout.setVisibility(View.VISIBLE);
                    cardViewHolder.addressView.setText(items.get(position).address);
                } else {
                    cardViewHolder.addressLayout.setVisibility(View.GONE);
                }

                // Only a isPaid of exactly 1 counts as paid. A 0, a missing isPaid (optInt gives
                // 0) or any other value shows the due amount. Example: currency "₹" and billTotalAmount
                // "500" display "Due - ₹ 500".
                if (items.get(position).isPaid == 1) {
                    cardViewHolder.paidStatusView.setText(R.string.paid);
                    cardViewHolder.paidStatusView.setBackgroundResource(R.drawable.greencolorroundedbutton);
                } else {
                    cardViewHolder.paidStatusView.setText("Due - " + currency + " " + items.get(position).billTotalAmount);
                    cardViewHolder.paidStatusView.setBackgroundResource(R.drawable.orangecolorroundedbutton);
                }

                // Each listener gets this adapter and the bound position. That position counts
                // header rows, so it indexes this adapter's items, not the activity's items list.
                cardViewHolder.cardView.setOnClickListener(new CardClickListener(this,position));

                cardViewHolder.assignView.setOnClickListener(new SelfAssignClickListener(this,position));

                cardViewHolder.contactLayout.setOnClickListener(new ContactClickListener(this,position));
            }
        }
    }
    /**
     * Opens a date picker starting at today's date. Type 0 wires the start-date listener and also
     * calls this method with 1, so the end-date picker is created too; type 1 creates only the
     * end-date picker.
     */
    public void showDatePicker(int type) {
        DatePickerFragment date = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        // The fragment reads the initial year, month and day from these argument keys;
        // Calendar.MONTH is zero-based, 0 for January.
        Bundle args = new Bundle();
        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        // Choosing the start date also opens the end date picker
        if(type==0) {
            date.onDateSetListener = fromDateListener;
            showDatePicker(1);
        }
        else
        {
            date.onDateSetListener = toDateListener;
        }
        date.show(getSupportFragmentManager(), "Date Picker");
    }
    /**
     * Only stores the chosen start date; no fetch happens until an end date is picked. The
     * DatePicker month passed in is zero-based.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(16)
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            fromDate = RequestBuilder.formatDate(monthOfYear,1,RequestBuilder.withSuffix(year,"-"),"-", dayOfMonth);
        }
    };
    /**
     * Picking the end date finishes a custom range: it stores toDate, marks datePreset as 9 and
     * reloads.
     */
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(16)
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            toDate = RequestBuilder.formatDate(monthOfYear,1,RequestBuilder.withSuffix(year,"-"),"-", dayOfMonth);
            // Setting 9 makes the next dialog show the custom check mark. fetchList keeps the
            // picked dates because dateRangeInitialized is already 1 after the first load.
            datePreset = 9;
            fetchList();
        }
    };
    /**
     * Maps the current preset code to a [from, to] pair from DateRangeHelper.getDateRange with the
     * same code and reloads. Only codes 1, 2, 3, 4 and 8 are handled here.
     */
    public void applyDatePreset() {
        boolean applied = true;
        switch (datePreset) {
            case 1: {
                final String[] today = DateRangeHelper.getDateRange(1);
                fromDate = today[0];
                toDate = today[1];
                break;
            }
            case 2: {
                final String[] yesterday = DateRangeHelper.getDateRange(2);
                fromDate = yesterday[0];
                toDate = yesterday[1];
                break;
            }
            case 3: {
                final String[] thisWeek = DateRangeHelper.getDateRange(3);
                fromDate = thisWeek[0];
                toDate = thisWeek[1];
                break;
            }
            case 4: {
                final String[] lastWeek = DateRangeHelper.getDateRange(4);
                fromDate = lastWeek[0];
                toDate = lastWeek[1];
                break;
            }
            case 8: {
                final String[] last2Days = DateRangeHelper.getDateRange(8);
                fromDate = last2Days[0];
                toDate = last2Days[1];
                break;
            }
            // Codes 0 and 9 and any other value change nothing and skip the fetch; a custom range
            // is applied by the picker listeners instead.
            default:
                applied = false;
                break;
        }
        if (applied) {
            fetchList();
        }
    }
    /**
     * Assigns one appointment to the stored lab user and refreshes the list on success. A new
     * instance is needed for every assignment because an AsyncTask can be executed only once.
     */
    public class AssignCollectorTask extends AsyncTask<Void,Void,Void>
    {
        public String response;
        public String homeCollectionId;

        public AssignCollectorTask(int id)
        {
            homeCollectionId = String.valueOf(id);
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        public Void doInBackground(Void... voids) {

            HashMap<String,String> params = new HashMap<>();
            params.put("token",token);
            params.put("homeCollectionId",homeCollectionId);

            // The id is attached as "collectingPersonId" through RequestBuilder.addIntParam and
            // posted to ASSIGN_COLLECTOR_URL; a missing stored id is sent as 0.
            response = RequestBuilder.addIntParam(labUserId,params,"collectingPersonId").post(AppUtils.ASSIGN_COLLECTOR_URL,params);

            return null;
        }
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);

            try
            {
                // A null or empty body only hides the progress bar; no message is shown.
                if(response!=null && !response.equals(""))
                {
                    JSONObject responseObj = new JSONObject(response);
                    Log.e("Response",String.valueOf(responseObj));
                    // On code 200 the list is fetched again with the current range, so the
                    // assigned entry appears or disappears according to the new server response.
                    if(responseObj.optInt("code")==200) {
                        fetchList();
                    }
                    else
                    {
                        Toast.makeText(context,"Failed to assign collecting person. Please try again.",Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch (Exception e)
            {
                // Parse failures are only printed; the user sees no toast on this path.
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
