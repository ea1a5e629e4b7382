/*
 * Shows the home collections assigned to the signed-in user for a date range, loaded from a server
 * and listed in a RecyclerView. onCreate reads the session token from the local database, builds
 * the toolbar and drawer, and starts a fetch for today. Pull to refresh, the range dialog and the
 * date pickers each set samplestartdate and sampleenddate and then call fetchHomeCollectionList.
 * FetchHomeCollection posts the range, parses the JSON reply into HomeCollection entries in the
 * shared list, and setAdapter turns those entries into header and card rows. Row and dialog
 * actions are handled by listener classes that receive this activity or its adapter. Unassigning
 * goes through showUnassignDialog and UnassignHc, which reloads the list on success.
 */
package com.cyvitia.HomeCollection;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;
import com.cyvitia.R;

import app.homecollection.BackListener;
import app.homecollection.CancelAssignListener;
import app.homecollection.CardClickListener;
import app.homecollection.CloseListener;
import app.homecollection.ContactListener;
import app.homecollection.CustomFilterListener;
import app.homecollection.Last2DaysFilterListener;
import app.homecollection.LastWeekFilterListener;
import app.homecollection.MenuListener;
import app.homecollection.NavigateListener;
import app.homecollection.ThisWeekFilterListener;
import app.homecollection.TodayFilterListener;
import app.homecollection.ViewDetailsListener;
import app.homecollection.YesterdayFilterListener;
import app.db.DatabaseHelper;
import app.dialogs.DatePickerFragment;
import app.ui.HomeCollection;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DashboardNavigation;
import app.util.DateFormatter;
import app.util.DateRangeHelper;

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
 * Implements OnRefreshListener so the SwipeRefreshLayout calls onRefresh when the user pulls the
 * list down.
 */
public class AssignedHC extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Opened in onCreate; developer record 1 read from it supplies the session whose token is sent
     * with both server requests.
     */
    public DatabaseHelper db;
    public Context mContext;
    public UserSession sessionManager;
    public String authorizationToken;
    public ProgressBar progress;
    public DrawerLayout drawer;
    public LinearLayout mainView;
    public LinearLayout navlayout;
    public ActionBarDrawerToggle mDrawerToggle;
    public Toolbar mToolBar;
    public boolean isTablet;
    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public LinearLayoutManager mLayoutManager;
    /**
     * Range bounds as year-month-day strings. The first fetch sets both to today, and the filters
     * and date pickers overwrite them. FetchHomeCollection.onPreExecute converts them into the
     * request's startTime and endTime.
     */
    public String samplestartdate, sampleenddate;
    public DateFormatter fm;
    /**
     * Parsed entries of the latest reply. It is cleared when a fetch starts and again before it is
     * refilled, and setAdapter builds a separate row list from it.
     */
    public ArrayList<HomeCollection> list = new ArrayList<>();
    public LinearLayout mainLayout;
    public LinearLayout noListLayout;
    /**
     * Replaced by a new adapter on each successful fetch that returns at least one entry.
     */
    public AssignedHc_Adapter mAdpter;
    public LocationManager locationManager;
    public Location myLocation;
    /**
     * Symbol placed before due amounts on the cards, read from preferences in onCreate with a
     * built-in default.
     */
    public String currency;
    public SharedPreferences userpref;
    /**
     * Rebuilt each time the pref menu item is chosen.
     */
    public Dialog prefDialog;

    /**
     * At 0 the progress bar is shown while a fetch runs. onRefresh sets it to 1, so the swipe
     * indicator is used instead, and onCreate sets it back to 0.
     */
    public int isPulled = 0;

    /**
     * 0 until the first fetch. That fetch fills both range dates with today and sets this to 1, so
     * later fetches keep whatever dates the filters chose.
     */
    public int DateRange = 0;
    /**
     * Chosen range code. 1, 2, 3, 4 and 8 are passed to DateRangeHelper unchanged, and 9 is the
     * custom range from the date pickers. It also decides which check icon the range dialog shows.
     */
    public int selection;

    /**
     * Start-date listener for the custom range; it only stores the date and starts no fetch.
     */
    public DatePickerDialog.OnDateSetListener errorDateListener = new DatePickerDialog.OnDateSetListener() {

        /**
         * @param view       The view associated with this listener.
         * @param year       The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *                   with {@link Calendar}.
         * @param dayOfMonth The day of the month that was set.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Month is zero based, so 1 is added, and no field is zero padded: monthOfYear 2 with
            // day 5 gives a month part of 3 and a day part of 5.
            samplestartdate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        }
    };

    /**
     * End-date listener; picking the end date completes the custom range and starts the load.
     */
    public DatePickerDialog.OnDateSetListener sampleListener = new DatePickerDialog.OnDateSetListener() {

        /**
         * @param view       The view associated with this listener.
         * @param year       The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *                   with {@link Calendar}.
         * @param dayOfMonth The day of the month that was set.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            sampleenddate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            // Code 9 marks the custom range, so the dialog checks the custom row and
            // prepareDateRange leaves these dates alone.
            selection = 9;
            fetchHomeCollectionList();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assigned_hc);

        // From API 21 the status bar gets a solid color. System bar backgrounds must be drawn and
        // translucency cleared for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        mContext=this;

        db = new DatabaseHelper(this);
        // Record 1 is read as the logged-in session, and its token authorizes both server calls
        // made here.
        sessionManager = db.getDeveloper(1);
        authorizationToken = sessionManager.token;

        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);
        fm = new DateFormatter();
        // Tablets are locked to landscape and phones to portrait.
        if (isTablet) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        progress = (ProgressBar) findViewById(R.id.progressAssinged);

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        navlayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        // The shared navigation layout is inflated against the drawer container without being
        // attached, then added to it explicitly.
        View view = getLayoutInflater().inflate(R.layout.nav_bar_layout, navlayout, false);
        navlayout.addView(view);

        mainView = (LinearLayout) findViewById(R.id.navLayout);

        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, mToolBar,
                R.string.app_name, R.string.app_name);
        // The toggle ties the drawer to the toolbar's home button. onPostCreate and
        // onConfigurationChanged keep its icon in step.
        drawer.setDrawerListener(mDrawerToggle);
        new DashboardNavigation(this).setupNavigation(drawer);

        // onPreExecute runs inside execute on this thread, so progress and fm must already be set
        // at this point. onPostExecute is posted back to this thread, so it runs only after
        // onCreate has found mainLayout, noListLayout and the swipe layout below.
        fetchHomeCollectionList();

        userpref = getApplicationContext().getSharedPreferences(AppUtils.PREF_NAME, MODE_PRIVATE);
        // Falls back to a fixed currency symbol when the preference has never been written.
        currency = userpref.getString("currency", "\u20b9");

        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        noListLayout = (LinearLayout) findViewById(R.id.noListLayout);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mRecyclerView = (RecyclerView) findViewById(R.id.assignedRecyclerView);

        // A pull on the list calls this activity's onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);

        // Vertical list of header and card rows.
        mLayoutManager = new LinearLayoutManager(mContext);

        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        isPulled = 0;

        // Fine location is requested with request code 0 only while it is not yet granted; the
        // list loads either way.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the pref item opens a dialog here, and every item, this one included, is still
        // passed to the superclass.
        if (id == R.id.pref) {
            prefDialog = new Dialog(this);
            prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            prefDialog.setContentView(R.layout.dialog_appointment_pref);

            LinearLayout ll_prefToday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefToday);
            LinearLayout ll_prefYesterday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout ll_prefLast2days = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout ll_prefLastWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout ll_prefCustom = (LinearLayout) prefDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout ll_prefThisWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefThisWeek);

            ImageView imgViewToday = (ImageView) prefDialog.findViewById(R.id.imgViewToday);
            ImageView imgViewYesterday = (ImageView) prefDialog.findViewById(R.id.imgViewYesterday);
            ImageView imgViewLast2Days = (ImageView) prefDialog.findViewById(R.id.imgViewLast2Days);
            ImageView imgViewLastWeek = (ImageView) prefDialog.findViewById(R.id.imgViewLastWeek);
            ImageView imgViewCustom = (ImageView) prefDialog.findViewById(R.id.imgViewCustom);
            ImageView imgViewThisWeek = (ImageView) prefDialog.findViewById(R.id.imgViewThisWeek);

            TextView tv_close = (TextView) prefDialog.findViewById(R.id.tvClose);

            // The check icon of the current selection is made visible. While selection is still 0,
            // no case matches and the icons keep the visibility set in the layout.
            switch (selection) {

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


            // Each filter listener receives this activity and the check icons. The this-week
            // listener gets a different set of four icons.
            ll_prefToday.setOnClickListener(new TodayFilterListener(this,imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom));

            ll_prefYesterday.setOnClickListener(new YesterdayFilterListener(this,imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom));

            ll_prefLast2days.setOnClickListener(new Last2DaysFilterListener(this,imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom));

            ll_prefLastWeek.setOnClickListener(new LastWeekFilterListener(this,imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom));

            ll_prefThisWeek.setOnClickListener(new ThisWeekFilterListener(this,imgViewToday, imgViewYesterday, imgViewThisWeek, imgViewLastWeek));

            ll_prefCustom.setOnClickListener(new CustomFilterListener(this,imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom));

            // The close listener receives this activity and so can reach prefDialog through its
            // field.
            tv_close.setOnClickListener(new CloseListener(this));

            // Shown only after every row has its listener.
            prefDialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    // Dialog for picking a date, starting at the current date
    public void showDatePicker(int id) {

        DatePickerFragment frag = new DatePickerFragment();
        Calendar cal = Calendar.getInstance();
        Bundle args = new Bundle();
        // The picker opens on today's date, passed as year, zero-based month and day arguments
        // taken from Calendar.
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putInt("month", cal.get(Calendar.MONTH));
        args.putInt("day", cal.get(Calendar.DAY_OF_MONTH));

        frag.setArguments(args);

        // Id 0 opens the start-date picker, and through the nested call with 1 the end-date picker
        // as well. Any other id opens only the end-date picker, whose listener starts the fetch.
        if (id == 0) {
            frag.onDateSetListener = errorDateListener;

            showDatePicker(1);
        } else {
            frag.onDateSetListener = sampleListener;
        }

        // With id 0 the nested call shows the end-date picker before this start-date picker, so
        // the start-date picker is shown last.
        frag.show(getSupportFragmentManager(), "Date Picker");
    }

    // True when the unassign comment is blank
    public static boolean isCommentEmpty(AssignedHC hc, EditText text) {
        // A comment of only spaces counts as empty because it is trimmed before the length check.
        return text.getText().toString().trim().length() == 0;
    }

    @Override
    public void onRefresh() {
        // Marks the fetch as started by a pull, so onPreExecute skips the progress bar.
        // onPostExecute clears the swipe indicator.
        isPulled = 1;
        fetchHomeCollectionList();
    }

    /**
     * Shows the row list built by setAdapter: entries with viewType 1 are section headers, and
     * every other value gives a card.
     */
    public class AssignedHc_Adapter extends RecyclerView.Adapter<AssignedHc_Adapter.BaseViewHolder> {

        public ArrayList<HomeCollection> mataData;
        public Context mContext;
        /**
         * Position last passed to getItemViewType, read back by onCreateViewHolder.
         */
        public int lastPosition;

        public AssignedHc_Adapter(Context context, ArrayList<HomeCollection> items) {
            this.mContext = context;
            // The list passed in is kept as given, not copied.
            mataData = items;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder vh;

            // The row type comes from the position last passed to getItemViewType
            if (mataData.get(lastPosition).viewType == 1) {
                // Header rows use the header layout; every other row uses the assigned card
                // layout.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header, parent, false);
                vh = new HeaderViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_assigned_list_for_cp, parent, false);
                vh = new CardViewHolder(view);
            }

            return vh;
        }


        @Override
        public void onBindViewHolder(BaseViewHolder holder, final int position) {

            // Header entries carry only the section title, which setAdapter stores in dateText.
            if (mataData.get(position).viewType == 1) {
                HeaderViewHolder mHolder = (HeaderViewHolder) holder;
                mHolder.mHeaderText.setText(mataData.get(position).dateText);
            } else {

                CardViewHolder mHolder = (CardViewHolder) holder;

                // Designation and name are joined with a space. optString yields empty strings for
                // missing fields, so a missing designation leaves a leading space.
                mHolder.mNameText.setText(mataData.get(position).designation + " " + mataData.get(position).name);

                mHolder.mDateText.setText(mataData.get(position).dateText);
                mHolder.mTimeText.setText(mataData.get(position).startTimeText + " - " + mataData.get(position).endTimeText);

                // isPaid 1 shows the paid label on green; any other value shows the due amount on
                // orange.
                if (mataData.get(position).isPaid == 1) {

                    mHolder.mStatusText.setText(R.string.paid);

                    mHolder.mStatusText.setBackgroundResource(R.drawable.greencolorroundedbutton);
                } else {

                    // With an advance other than the exact text "0", both amounts are parsed and
                    // subtracted. A total of "500" and an advance of "200" give 300.0, shown as
                    // "Due - " plus the currency and "300.0". An advance written as "0.00" also
                    // takes this path.
                    if(!mataData.get(position).billAdvance.equals("0")){
                        mHolder.mStatusText.setText("Due - " + currency + " " + String.valueOf(Float.parseFloat(mataData.get(position).billTotalAmount) - Float.parseFloat(mataData.get(position).billAdvance)));

                    }else{
                        // With an advance of "0" the total string is shown as received. An entry
                        // without bill data has an empty total here.
                        mHolder.mStatusText.setText("Due - " + currency + " " + mataData.get(position).billTotalAmount);

                    }

                    mHolder.mStatusText.setBackgroundResource(R.drawable.orangecolorroundedbutton);
                }


                // The address row is hidden for a null or empty address. The explicit GONE matters
                // because a recycled view may still be visible from an earlier binding.
                if (mataData.get(position).address != null) {
                    if (mataData.get(position).address.length() > 0) {
                        mHolder.addressLayout.setVisibility(View.VISIBLE);
                        mHolder.mAddress.setText(mataData.get(position).address);
                    } else {
                        mHolder.addressLayout.setVisibility(View.GONE);
                    }
                } else {
                    mHolder.addressLayout.setVisibility(View.GONE);
                }


                // Listeners are created on each bind with the adapter and the holder or position.
                // A recycled view therefore acts on the entry bound to it now.
                mHolder.mViewDetails.setOnClickListener(new ViewDetailsListener(this,mHolder));

                mHolder.mCardView.setOnClickListener(new CardClickListener(this,mHolder));

                mHolder.mNavigateText.setOnClickListener(new NavigateListener(this, mHolder));

                mHolder.mContactpic.setOnClickListener(new ContactListener(this,position));

                mHolder.mMenuLayout.setOnClickListener(new MenuListener(this,position));
            }

        }


        @Override
        public int getItemViewType(int position) {
            // Remembers the position because onCreateViewHolder gets only the view type and looks
            // the entry up again with it.
            lastPosition = position;
            return mataData.get(position).viewType;
        }

        @Override
        public int getItemCount() {
            // Counts header rows as well as cards.
            return mataData.size();
        }

        /**
         * Common holder type, so one adapter can return both header and card holders.
         */
        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }


        // Header layout
        public class HeaderViewHolder extends BaseViewHolder {
            public TextView mHeaderText;

            public HeaderViewHolder(View view) {
                super(view);
                mHeaderText = (TextView) view.findViewById(R.id.txtHeader);
            }
        }

        // Card layout
        public class CardViewHolder extends BaseViewHolder {

            /**
             * View references found once per inflated card and reused on every bind.
             */
            public TextView mNameText, mTimeText, mDateText, mAddress, mStatusText, mViewDetails, mNavigateText,mContact;
            public LinearLayout layoutOptions;
            public LinearLayout addressLayout;
            public ImageView mContactpic, mMenuLayout;
            public MaterialCardView mCardView;

            public CardViewHolder(View view) {
                super(view);
                mNameText = (TextView) view.findViewById(R.id.txtFullName);
                mContact = (TextView) view.findViewById(R.id.txtContact);
                mTimeText = (TextView) view.findViewById(R.id.txtTime);
                mDateText = (TextView) view.findViewById(R.id.txtDate);
                mAddress = (TextView) view.findViewById(R.id.txtAddress);
                mStatusText = (TextView) view.findViewById(R.id.txtPaidStatus);
                mViewDetails = (TextView) view.findViewById(R.id.txtViewDetails);
                mNavigateText = (TextView) view.findViewById(R.id.txtNavigate);
                layoutOptions = (LinearLayout) view.findViewById(R.id.layoutOptions);
                addressLayout = (LinearLayout) view.findViewById(R.id.layoutAddress);
                mContactpic = (ImageView) view.findViewById(R.id.layoutContact);
                mMenuLayout = (ImageView) view.findViewById(R.id.assigned_menu);
                mCardView = (MaterialCardView) view.findViewById(R.id.cardAssignedHC);

            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the drawer toggle icon correct after a configuration change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle with the drawer's restored open or closed state.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the date option menu that holds the pref item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_date_option, menu);
        return true;
    }

    /**
     * Loads the assigned list for the current range. onPreExecute and onPostExecute run on the UI
     * thread, and doInBackground runs on a worker thread.
     */
    public class FetchHomeCollection extends AsyncTask<Void, Void, Void> {

        /**
         * Raw reply body; null or empty is treated as a failed load.
         */
        public String response;
        /**
         * ISO bounds computed on the UI thread in onPreExecute, so the worker thread reads fixed
         * values rather than the activity's date fields.
         */
        public String startTime, endTime;

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> nameValuePairs = new HashMap<>();
            // Form fields for the request: the session token and the two range bounds.
            nameValuePairs.put("token", authorizationToken);
            nameValuePairs.put("startTime", startTime);
            nameValuePairs.put("endTime", endTime);
            // Blocking POST, made on the worker thread.
            response = new ApiClient().post(AppUtils.ASSIGNED_HC_URL, nameValuePairs);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Both loading indicators are cleared first, whatever the outcome.
            progress.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when code is missing, which takes the no-list branch with a
                    // toast.
                    int respCode = jsonObject.optInt("code");
                    if (respCode == 200) {
                        // A missing hcList gives null here, and the exception from length() lands
                        // in the catch below, which shows the empty layout.
                        JSONArray array = jsonObject.optJSONArray("hcList");
                        if (array.length() > 0) {
                            mainLayout.setVisibility(View.VISIBLE);
                            noListLayout.setVisibility(View.GONE);
                            // Cleared again so this reply fully replaces the previous entries.
                            list.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                HomeCollection hc = new HomeCollection();
                                hc.id = object.optInt("id");
                                hc.isPaid = object.optInt("isPaid");
                                hc.inProgressFlag = object.optInt("inProgressFlag");
                                hc.completionFlag = object.optInt("completionFlag");
                                hc.designation = object.optString("designation");
                                hc.name = object.optString("name");
                                hc.mobile = object.optString("mobile");
                                object.optString("email");
                                hc.latLong = object.optString("latlong");
                                // optJSONObject returns null when billId is absent, and the
                                // entry is then kept with an empty total and an advance of "0".
                                JSONObject billObj = object.optJSONObject("billId");
                                hc.billTotalAmount = billObj != null ? billObj.optString("billTotalAmount") : "";
                                hc.billAdvance = billObj != null ? billObj.optString("billAdvance") : "0";


                                // The quoted 'Z' is matched as a plain letter, not as a zone
                                // offset. The stamp is therefore read as wall time in the zone set
                                // on the next line, UTC.
                                SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                format.setTimeZone(TimeZone.getTimeZone("UTC"));

                                // A missing or differently shaped startTime or endTime makes parse
                                // throw. The catch below then drops the whole reply, not only this
                                // entry.
                                Date temp = format.parse(object.optString("startTime"));
                                Date temp2=format.parse(object.optString("endTime"));


                                // Kept as a Date beside the display strings.
                                hc.startTime = format.parse(object.optString("startTime"));
                                // Card time and date texts come from fm, applied to the parsed
                                // instants.
                                hc.startTimeText = fm.formatTime(temp);
                                hc.endTimeText = fm.formatTime(temp2);
                                hc.dateText = fm.formatDayMonth(temp);
                                object.optString("countryCode");
                                hc.address = object.optString("address");
                                object.optString("sex");
                                object.optString("patientAge");

                                list.add(hc);

                            }

                                // Reached only with at least one entry, which setAdapter relies on
                                // when it reads index 0.
                                setAdapter(list);

                        }else {
                            mainLayout.setVisibility(View.GONE);
                            noListLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any code other than 200 shows the empty layout and a toast.
                        mainLayout.setVisibility(View.GONE);
                        noListLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(mContext, "No assigned home collections found.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mainLayout.setVisibility(View.GONE);
                    noListLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(mContext, "No assigned home collections found.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mainLayout.setVisibility(View.GONE);
                noListLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Skipped after a pull, where the swipe layout shows its own indicator.
            if (isPulled == 0) {
                progress.setVisibility(View.VISIBLE);
            }
            // Converted here on the UI thread from the current range strings.
            startTime = fm.startOfDayIso(samplestartdate);
            endTime = fm.endOfDayIso(sampleenddate);
            // The shared list is emptied before the request. The adapter holds its own row list,
            // so the visible rows stay until setAdapter replaces them.
            list.clear();
        }
    }

    public void fetchHomeCollectionList() {

        // Only the very first fetch falls back to today; later calls reuse the dates already set.
        if (DateRange == 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            samplestartdate = format.format(calendar.getTime());
            sampleenddate = format.format(calendar.getTime());
            DateRange = 1;
        }
        // A new task is made for each call because an AsyncTask can execute only once. Fetches are
        // not cancelled, so overlapping fetches each apply their result as they finish.
        new FetchHomeCollection().execute();
    }

    // Sets the start and end dates for the selected range and reloads the list

    public void prepareDateRange() {

        String[] dateRangelist;
        // Codes 1, 2, 3, 4 and 8 go to DateRangeHelper unchanged. Its array gives the start at
        // index 0 and the end at index 1. Code 9 leaves the dates to the date pickers, and any
        // other value does nothing.
        switch (selection) {
            case 1:
                dateRangelist = DateRangeHelper.getDateRange(1);
                samplestartdate = dateRangelist[0];
                sampleenddate = dateRangelist[1];
                fetchHomeCollectionList();
                break;

            case 2:

                dateRangelist = DateRangeHelper.getDateRange(2);
                samplestartdate = dateRangelist[0];
                sampleenddate = dateRangelist[1];
                fetchHomeCollectionList();
                break;

            case 3:

                dateRangelist = DateRangeHelper.getDateRange(3);
                samplestartdate = dateRangelist[0];
                sampleenddate = dateRangelist[1];
                fetchHomeCollectionList();
                break;

            case 4:

                dateRangelist = DateRangeHelper.getDateRange(4);
                samplestartdate = dateRangelist[0];
                sampleenddate = dateRangelist[1];
                fetchHomeCollectionList();
                break;
            case 8:
                dateRangelist = DateRangeHelper.getDateRange(8);
                samplestartdate = dateRangelist[0];
                sampleenddate = dateRangelist[1];
                fetchHomeCollectionList();
                break;
            case 9:

                break;
        }

    }


    public void setAdapter(ArrayList<HomeCollection> list) {

        // Sorts by inProgressFlag, descending, so flag 1 entries come before flag 0.
        // Collections.sort is stable, so entries with equal flags keep the server's order.
        Collections.sort(list, new Comparator<HomeCollection>() {
            @Override
            public int compare(HomeCollection o1, HomeCollection o2) {
                return o2.inProgressFlag - o1.inProgressFlag;
            }

        });

        ArrayList<HomeCollection> gridList = new ArrayList<>();

        // Needs a non-empty list. Only the first sorted entry decides whether an In Progress
        // section is created.
        if (list.get(0).inProgressFlag == 1) {

            HomeCollection hc = new HomeCollection();
            hc.viewType = 1;
            hc.dateText = "In Progress.";
            gridList.add(hc);

            gridList.add(list.get(0));

            // The Upcoming header is added only when more entries follow the in-progress one.
            if(list.size()>1){
                HomeCollection collection = new HomeCollection();
                collection.viewType = 1;
                collection.dateText = "Upcoming collections.";
                gridList.add(collection);
            }
        } else {

            HomeCollection collection = new HomeCollection();
            collection.viewType = 1;
            collection.dateText = "Upcoming collections.";
            gridList.add(collection);

            gridList.add(list.get(0));
        }



        // Entries from index 1 on follow the headers. With an in-progress first entry and three
        // entries in all, the rows are the In Progress header, entry 0, the Upcoming header, then
        // entries 1 and 2, five rows in all. A second in-progress entry lands under the Upcoming
        // header.
        for (int i = 1; i < list.size(); i++) {

            gridList.add(list.get(i));
        }
        // The inner adapter reads currency from this activity while binding.
        mAdpter = new AssignedHc_Adapter(mContext, gridList);
        mRecyclerView.setAdapter(mAdpter);
    }


    // Unassign Home Collection

    public static void showUnassignDialog(AssignedHC hc, int hcid) {

        // Static, so the activity is passed in to give the dialog its context and to hand to the
        // listeners.
        final Dialog dialog = new Dialog(hc.mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cancel_appointment_dialog);
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        DisplayMetrics metrics = hc.mContext.getResources().getDisplayMetrics();
        p.copyFrom(dialog.getWindow().getAttributes());
        // The dialog spans 95 percent of the screen width: 1080 pixels give (int) 1026.0, so 1026;
        // the height wraps its content.
        p.width = (int) ((double) metrics.widthPixels * 0.95D);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(p);
        TextView txtBack = (TextView) dialog.findViewById(R.id.txtBack);
        TextView txtHeader = (TextView) dialog.findViewById(R.id.txtHeader);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancelApointment);
        final EditText etComment = (EditText) dialog.findViewById(R.id.etComment);
        dialog.show();

        txtHeader.setText("Unassign Home Collection");
        // The back listener receives the dialog so it can dismiss it.
        txtBack.setOnClickListener(new BackListener(hc, dialog));

        // The cancel listener receives the comment field, the collection id and the dialog.
        // isCommentEmpty is the matching check for a blank comment.
        txtCancel.setOnClickListener(new CancelAssignListener(hc, etComment,hcid,dialog));


    }


    /**
     * Sends one unassign request for a home collection along with the user's comment.
     */
    public class UnassignHc extends AsyncTask<Void, Void, Void> {

        public String response;
        public int homeCollectionId;
        public String unassignComment;

        public UnassignHc(int homeCollectionId, String unassignComment) {
            this.homeCollectionId = homeCollectionId;
            this.unassignComment = unassignComment;
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("token", authorizationToken);
            nameValuePairs.put("unassignComment", unassignComment);
            // The id is sent as its decimal string with the token and comment.
            nameValuePairs.put("homeCollectionId", String.valueOf(homeCollectionId));
            // Blocking POST, made on the worker thread.
            response = new ApiClient().post(AppUtils.UNASSIGN_HC_URL, nameValuePairs);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Hidden whatever the result, matching the show in onPreExecute.
            progress.setVisibility(View.GONE);
            try {
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws when code is missing or not numeric, and the catch below then
                    // prints the trace without a toast.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {

                        Toast.makeText(mContext, "Home collection unassigned successfully.", Toast.LENGTH_SHORT).show();
                        if (AssignedHC.this != null) {
                            // Reloads with the current range, since DateRange is already 1 after
                            // the first fetch.
                            fetchHomeCollectionList();
                        }
                    } else
                        Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

                // Parsing failures only print the stack trace; the user sees no message.
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown regardless of isPulled, unlike a list fetch.
            progress.setVisibility(View.VISIBLE);
        }
    }

}
