/*
 * Shows a date-grouped list of ongoing home collections and lets the user change the date window
 * or push assign, unassign and cancel actions to a server. onCreateView reads the stored token and
 * currency, then calls loadList, which fills in a default window if none is set and starts
 * LoadListTask. That task posts the window to the server, turns the JSON reply into HomeCollection
 * rows and hands them to showList, which sorts them, adds day headers and installs a new
 * HcAdapter. The options dialog, the date pickers and swipe-to-refresh all change the shared
 * startDate, endDate and filterType fields before reloading. The action tasks finish by calling
 * refreshPager, which rebuilds the surrounding tab pager.
 */
package app.homecollection;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.cyvitia.R;
import com.cyvitia.slidingTabView.SlidingTabLayout;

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

import app.adapters.TabPagerAdapter;
import app.db.DatabaseHelper;
import app.dialogs.DatePickerFragment;
import app.ui.CollectingPerson;
import app.ui.HomeCollection;
import app.ui.UserSession;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeHelper;
import app.util.ApiClient;

/**
 * Lists ongoing home collections between startDate and endDate, with a header row before each
 * day's group. The Context constructor supplies the Context used for the database,
 * preferences, toasts and adapters; with the no-arg constructor it comes from the activity.
 * The ValidFragment lint check is suppressed because of that argument.
 */
@SuppressLint("ValidFragment")
public class OngoingHcFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Options dialog built afresh each time the preferences menu item is chosen; its click
     * handlers dismiss it through this field.
     */
    public Dialog prefDialog;

    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public HcAdapter adapter;

    public ArrayList<HomeCollection> items;

    public DateFormatter dateHelper;
    public DatabaseHelper db;
    public UserSession user;
    public Context context;
    public Dialog dialog;

    public String token;

    public View rootView;
    public LinearLayout mainLayout;
    public LinearLayout noListLayout;

    /**
     * Window sent to the server. loadList writes yyyy-MM-dd strings, the picker listeners write
     * unpadded year-month-day strings, and DateRangeHelper supplies the preset ranges.
     */
    public String startDate, endDate;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Preset choice from the options dialog: 1 today, 2 yesterday, 3 this week, 4 last week, 8
     * last two days, 9 custom picker range; starts at 1 so the today row is ticked first.
     */
    public int filterType = 1;
    /**
     * onPreExecute shows the progress bar only while this is 0; onRefresh sets it to 1 because the
     * swipe spinner is already on screen.
     */
    public int forceRefresh = 0;
    /**
     * 0 means no window has been chosen yet, so loadList fills in the default week; any nonzero
     * value keeps whatever startDate and endDate hold.
     */
    public int rangeSet = 0;

    public SharedPreferences prefs;
    public String currency;
    public float defaultAmount = 0.0F;

    public ArrayList<CollectingPerson> testList = new ArrayList<>();
    public Dialog collectingPersonDialog;
    public int screenWidth;
	
    public OngoingHcFragment() {
    }

    /**
     * A fragment built this way keeps the given Context; onCreateView uses the activity only when
     * this field is still null.
     */
    @SuppressLint("ValidFragment")
    public OngoingHcFragment(Context context) {
        this.context = context;
    }

    /**
     * Order matters here: context must be resolved before the database, preferences and layout
     * manager are built, and the views must be found before loadList, because the load task writes
     * to the progress bar and the layouts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ongoing_hc_fragment, container, false);
        setHasOptionsMenu(true);
        if (context == null) context = getActivity();

        db = new DatabaseHelper(context);
        // The token for every request comes from row 1 of the local developer table and is read
        // once per view creation.
        user = db.getDeveloper(1);
        dateHelper = new DateFormatter();
        token = user.token;
        items = new ArrayList<>();
        testList = db.getCollectingPersons();
        prefs = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        // The currency symbol falls back to the rupee sign when none is stored; the adapter puts
        // it before every due amount.
        currency = prefs.getString("currency", "₹");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.ongoingHCRecyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarOngoingHC);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
        noListLayout = (LinearLayout) rootView.findViewById(R.id.noListLayout);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light
        );

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // On first creation no adapter has been built yet; showList replaces it with a filled
        // HcAdapter once data arrives.
        recyclerView.setAdapter(adapter);

        // The list loads as soon as the view exists, so the default window from loadList applies
        // on first display.
        loadList();
        return rootView;
    }

    /**
     * Called with 0 from the custom row of the options dialog, and with 1 only from the recursive
     * call below. Each call creates its own picker fragment, given today's year, month and day as
     * starting values.
     */
    public void showDatePicker(int rangeSetting) {

        DatePickerFragment newFragment = new DatePickerFragment();

        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();

        // The month goes in as Calendar's zero-based index, the same convention the picker reports
        // back through onDateSet.
        Bundle args = new Bundle();
        args.putInt("month", c.get(Calendar.MONTH));
        args.putInt("year", c.get(Calendar.YEAR));
        args.putInt("day", c.get(Calendar.DATE));
        newFragment.setArguments(args);

        // Picking the start date is followed by a second picker for the end date
        if (rangeSetting == 0) {
            // The recursive call runs before this picker is shown, so one tap on the custom row
            // queues both the end-date picker and the start-date picker.
            newFragment.onDateSetListener = startDateListener;
            showDatePicker(1);
        } else newFragment.onDateSetListener = endDateListener;

        // Both pickers share the tag "Date Picker" and attach to the activity's fragment manager,
        // so getActivity must be non-null here.
        newFragment.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    //Date Picker
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        // Stores only the start of the custom window and does not reload; the load waits for the
        // end date.
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // One is added because the picker reports zero-based months: month index 2 and day 5
            // give a string ending in "-3-5", without zero padding.
            startDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        }
    };

    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Setting the end date completes the custom window. filterType 9 keeps the custom row
            // ticked, and loadList runs at once; rangeSet is already nonzero after the first load,
            // so these picked dates are not overwritten.
            endDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            filterType = 9;
            loadList();
            Toast.makeText(getActivity().getApplicationContext(), "Refreshing list, Please wait", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Only the preferences item opens the dialog. Every other item falls through, and false is
     * returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.pref) {
            prefDialog = new Dialog(getActivity());
            prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            prefDialog.setContentView(R.layout.dialog_appointment_pref);

            LinearLayout prefTodayLayout = (LinearLayout) prefDialog.findViewById(R.id.ll_prefToday);
            LinearLayout prefYesterdayLayout = (LinearLayout) prefDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout prefLast2DaysLayout = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout prefLastWeekLayout = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout prefCustomLayout = (LinearLayout) prefDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout prefThisWeekLayout = (LinearLayout) prefDialog.findViewById(R.id.ll_prefThisWeek);
            ImageView imgViewToday = (ImageView) prefDialog.findViewById(R.id.imgViewToday);
            ImageView imgViewYesterday = (ImageView) prefDialog.findViewById(R.id.imgViewYesterday);
            ImageView imgViewLast2Days = (ImageView) prefDialog.findViewById(R.id.imgViewLast2Days);
            ImageView imgViewLastWeek = (ImageView) prefDialog.findViewById(R.id.imgViewLastWeek);
            ImageView imgViewCustom = (ImageView) prefDialog.findViewById(R.id.imgViewCustom);
            ImageView imgViewThisWeek = (ImageView) prefDialog.findViewById(R.id.imgViewThisWeek);
            TextView doneText = (TextView)prefDialog.findViewById(R.id.tvClose);

            // Ticks the row matching the current filterType when the dialog opens; an unknown
            // value leaves the layout's own visibilities in place.
            switch (filterType) {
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
                default:
                    break;
            }

            // Each preset row follows the same order: set filterType, let setDateRange compute the
            // window and reload, dismiss the dialog, then rebuild the tab pager.
            prefTodayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgViewToday.setVisibility(View.VISIBLE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);

                    // filterType must be set before setDateRange, which switches on it to choose
                    // the range.
                    filterType = 1;
                    setDateRange();
                    prefDialog.dismiss();
                    refreshPager();
                }
            });

            prefYesterdayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.VISIBLE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    filterType = 2;
                    setDateRange();
                    prefDialog.dismiss();
                    refreshPager();
                }
            });

            // Unlike the other presets, this row does not change any tick marks before the dialog
            // closes.
            prefLast2DaysLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterType = 8;
                    setDateRange();
                    prefDialog.dismiss();
                    refreshPager();
                }
            });

            prefLastWeekLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.VISIBLE);
                    imgViewCustom.setVisibility(View.GONE);

                    filterType = 4;
                    setDateRange();
                    prefDialog.dismiss();
                    refreshPager();
                }
            });

            prefThisWeekLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.VISIBLE);

                    filterType = 3;
                    setDateRange();
                    prefDialog.dismiss();
                    refreshPager();
                }
            });

            // The custom row leaves the dialog open and starts the pickers. setDateRange returns
            // early for filterType 9, so nothing loads until endDateListener fires.
            prefCustomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.VISIBLE);

                    // The pickers are shown before filterType changes; their listeners run later,
                    // after the user picks the dates.
                    showDatePicker(0);
                    filterType = 9;
                    setDateRange();
                }
            });
            doneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prefDialog.dismiss();
                }
            });
            prefDialog.show();

        }
        return false;
    }

    /**
     * Needs at least one item, because the first header is built from element 0. LoadListTask
     * calls it only when the reply array is non-empty. It sorts the caller's list in place and
     * builds a separate list for display.
     */
    public void showList(ArrayList<HomeCollection> items) {

        ArrayList<HomeCollection> items2 = new ArrayList<>();

        // Sorting by startTime puts rows of the same day next to each other, which the single-pass
        // grouping below relies on.
        Collections.sort(items, new Comparator<HomeCollection>() {
            @Override
            public int compare(HomeCollection pName, HomeCollection pName2) {
                return pName.startTime.compareTo(pName2.startTime);
            }
        });

        // A header row is inserted before the first entry of every day
        HomeCollection pojo2 = new HomeCollection();
        // viewType 1 marks a header row. Both the adapter's binding and its layout choice test for
        // this value, and header rows carry only dateText.
        pojo2.viewType = 1;
        pojo2.dateText = items.get(0).dateText;
        items2.add(pojo2);
        items2.add(items.get(0));

        // Joda's date-only comparator ignores the time of day, so two start times on the same
        // calendar date compare as equal.
        org.joda.time.DateTimeComparator dateKeyComparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();
        org.joda.time.Instant dateParser = new org.joda.time.Instant(items.get(0).startTime);

        // dateParser holds the first start time of the current day group. With sorted times 09:00
        // and 15:00 on one day and 10:00 on the next, the output is header, 09:00, 15:00, header,
        // 10:00.
        for (int i = 1; i < items.size(); i++) {
            org.joda.time.Instant dateParser2 = new org.joda.time.Instant(items.get(i).startTime);

            // A new header is added only when the date changes. Duplicate dates therefore never
            // add headers, and an item with the same startTime as its neighbour stays in the same
            // group.
            if (dateKeyComparator.compare(dateParser, dateParser2) != 0) {
                pojo2 = new HomeCollection();
                pojo2.viewType = 1;
                pojo2.dateText = items.get(i).dateText;
                items2.add(pojo2);

                // The anchor moves to the first item of the new day, so later items are compared
                // against that day.
                dateParser = new org.joda.time.Instant(items.get(i).startTime);
            }
            items2.add(items.get(i));
        }

        // Each load builds a new adapter rather than updating the old one, so scroll position is
        // not kept across reloads.
        adapter = new HcAdapter(context, items2);
        recyclerView.setAdapter(adapter);
    }

    /**
     * One load cycle. onPreExecute runs on the UI thread and copies the window, doInBackground
     * makes the network call, and onPostExecute parses the reply and updates the views, always on
     * the fragment's shared items list.
     */
    public class LoadListTask extends AsyncTask<Void, Void, Void> {

        public String startDate;
        public String endDate;
        public String response;

        public LoadListTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A swipe refresh already shows its own spinner, so the bar appears only for loads
            // that did not come from onRefresh.
            if (forceRefresh == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // These fields hide the fragment's own startDate and endDate. The window is taken as
            // day boundaries from DateFormatter on the UI thread before the background work
            // starts, so later changes to the fragment's fields do not affect this request.
            startDate = dateHelper.startOfDayIso(OngoingHcFragment.this.startDate);
            endDate = dateHelper.endOfDayIso(OngoingHcFragment.this.endDate);
            // The fragment's list is replaced before each request, so rows from an earlier load
            // never mix with the new reply.
            items = new ArrayList<HomeCollection>();
        }

        @Override
        public Void doInBackground(Void... arg0) {

            // The request body is the token plus the converted day-boundary window.
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("token", token);
            dataMap.put("startDate", startDate);
            dataMap.put("endDate", endDate);

            ApiClient handler = new ApiClient();
            // The reply is kept as raw text; any parsing waits until onPostExecute, on the UI
            // thread.
            String response = handler.post(AppUtils.LOAD_LIST_URL, dataMap);
            this.response = response;
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Both spinners are cleared before parsing, so they stop even when the reply is empty
            // or unreadable.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);

            try {
                // With a null or empty reply nothing else changes, and the list and empty-state
                // layouts keep whatever they showed before.
                if (response != null && !response.equals("")) {
                    JSONObject respObj = new JSONObject(response);
                    // optInt yields 0 when code is missing, so a reply without a code takes the
                    // failure branch.
                    if (respObj.optInt("code") == 200) {
                        JSONArray respArray = respObj.optJSONArray("hcList");

                        // An absent hcList or an empty array both show the empty-state layout
                        // instead of the list.
                        if (respArray != null && respArray.length() > 0) {
                            mainLayout.setVisibility(View.VISIBLE);
                            noListLayout.setVisibility(View.GONE);

                            for (int i = 0; i < respArray.length(); i++) {
                                JSONObject hcObj = respArray.getJSONObject(i);
                                HomeCollection hc = new HomeCollection();
                                hc.id = hcObj.optInt("id");
                                hc.name = hcObj.optString("name");
                                hc.mobile = hcObj.optString("mobile");
                                hcObj.optString("email");
                                hcObj.optString("sex");
                                hc.designation = hcObj.optString("designation");
                                hcObj.optString("patientAge");
                                hc.address = hcObj.optString("address");
                                hcObj.optString("countryCode");
                                hcObj.optString("comments");
                                hcObj.optString("rejectedComments");
                                // optJSONObject returns null when billId is absent, so these
                                // chained reads throw; the outer catch then shows the whole load
                                // as failed instead of skipping one row.
                                hcObj.optJSONObject("billId").optString("labBillId");
                                hc.billTotalAmount = hcObj.optJSONObject("billId").optString("billTotalAmount");
                                hc.billAdvance = hcObj.optJSONObject("billId").optString("billAdvance");
                                hc.latLong = hcObj.optString("latlong");
                                hcObj.optInt("confirmationFlag");
                                hc.completionFlag = hcObj.optInt("completionFlag");
                                hc.inProgressFlag = hcObj.optInt("inProgressFlag");
                                hc.isPaid = hcObj.optInt("isPaid");
                                hcObj.optString("city");

                                // The 'Z' is quoted as literal text and the zone is fixed to UTC,
                                // so a value such as 2xxx-xx-xxT10:30:00Z is read as 10:30 UTC
                                // whatever the device zone.
                                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                // A startTime or endTime that does not match the pattern throws
                                // ParseException, which drops the whole reply into the failure
                                // branch below.
                                Date startTime = utcFormat.parse(hcObj.optString("startTime"));
                                Date endTime = utcFormat.parse(hcObj.optString("endTime"));
                                hc.startTime = utcFormat.parse(hcObj.optString("startTime"));

                                hc.startTimeText = dateHelper.formatTime(startTime);
                                hc.endTimeText = dateHelper.formatTime(endTime);
                                // The date text comes from the start time only; showList copies it
                                // onto each day's header row.
                                hc.dateText = dateHelper.formatDayMonth(startTime);

                                items.add(hc);

                            }
                            // Runs once after every row has parsed, so showList always receives
                            // the complete, non-empty list.
                            showList(items);
                        } else {
                            // Uses the same empty state as a failed load, but shows no toast.
                            noListLayout.setVisibility(View.VISIBLE);
                            mainLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Any code other than 200 shows a toast and the empty state.
                        Toast.makeText(context, "Failed to load list.", Toast.LENGTH_SHORT).show();
                        noListLayout.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                // Every exception while parsing, including a ParseException or a missing billId,
                // ends here with the same toast and empty state.
                ex.printStackTrace();
                Toast.makeText(context, "Failed to load list.", Toast.LENGTH_SHORT).show();
                noListLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads only when AppUtils.isNetworkAvailable reports a connection; otherwise it shows a toast and
     * changes nothing. The default range applies only while rangeSet is 0, and rangeSet becomes 1
     * only on the online path.
     */
    public void loadList() {
        if (AppUtils.isOnline(context)) {
            if (rangeSet == 0) {
                // The default window runs from today to seven days later, both as yyyy-MM-dd.
                // Calendar.add rolls over month and year ends, so the 28th of a 30-day month gives
                // the 5th of the next month.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                String date = dateFormat.format(cal.getTime());
                startDate = date;

                cal.add(Calendar.DATE, 7);
                String date2 = dateFormat.format(cal.getTime());
                endDate = date2;
                rangeSet = 1;
            }
            // A new task is started on every call, so repeated calls can overlap; each one resets
            // items in onPreExecute.
            new LoadListTask().execute();
        } else {
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps each preset filterType to DateRangeHelper's range of the same number, where element 0
     * is the start and element 1 the end, then reloads.
     */
    public void setDateRange() {
        switch (filterType) {
            case 1:
                String[] range1 = DateRangeHelper.getDateRange(1);
                startDate = range1[0];
                endDate = range1[1];
                break;
            case 2:
                String[] range2 = DateRangeHelper.getDateRange(2);
                startDate = range2[0];
                endDate = range2[1];
                break;
            case 3:
                String[] range3 = DateRangeHelper.getDateRange(3);
                startDate = range3[0];
                endDate = range3[1];
                break;
            case 4:
                String[] range4 = DateRangeHelper.getDateRange(4);
                startDate = range4[0];
                endDate = range4[1];
                break;
            case 8:
                String[] range8 = DateRangeHelper.getDateRange(8);
                startDate = range8[0];
                endDate = range8[1];
                break;
            default:
                // filterType 9, and any value not listed, returns before loading. The custom range
                // loads from endDateListener instead.
                return;
        }
        // rangeSet is already nonzero after the first load, so loadList keeps the range just set
        // here.
        loadList();
    }

    /**
     * Needs the fragment to be attached, because getActivity is dereferenced; UnassignTask and
     * CancelTask check for this before calling it.
     */
    public void refreshPager() {
        ViewPager hcViewpager = (ViewPager) getActivity().findViewById(R.id.hcViewpager);
        int hcPos = hcViewpager.getCurrentItem();
        SlidingTabLayout hcSlidingTab = (SlidingTabLayout) getActivity().findViewById(R.id.hcSlidingTab);
        // A fresh TabPagerAdapter replaces the pager's adapter, so every tab's fragment is rebuilt
        // from the adapter rather than kept.
        hcViewpager.setAdapter(new TabPagerAdapter(getActivity().getSupportFragmentManager(), context));
        // The current page index is read before the adapter swap and restored after it, so the
        // user stays on the same tab.
        hcViewpager.setCurrentItem(hcPos);
        hcSlidingTab.setViewPager(hcViewpager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_appointment, menu);
    }

    /**
     * Shows two kinds of rows from one list: headers where viewType is 1, and detail cards for all
     * other rows. Click handling for each card goes to listener classes that receive this adapter
     * and the row position.
     */
    public class HcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<HomeCollection> items;
        public Context context;
        /**
         * Holds the last position passed to getItemViewType, not a view type; onCreateViewHolder
         * reads the row at that position.
         */
        public int viewType;
        /**
         * Gives the listener classes, which only receive the adapter, a path back to the fragment
         * and its tasks.
         */
        public OngoingHcFragment fragment = OngoingHcFragment.this;

        public class BaseViewHolder extends RecyclerView.ViewHolder {

            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class HeaderViewHolder extends BaseViewHolder {

            public TextView headerText;

            public HeaderViewHolder(View itemView) {
                super(itemView);

                headerText = (TextView) itemView.findViewById(R.id.txtHeader);
            }
        }

        public class DetailViewHolder extends BaseViewHolder {

            public TextView fullName;
            public TextView contact;
            public TextView time;
            public TextView date;
            public TextView address;
            public TextView paidStatus;
            public TextView viewDetails;
            public TextView status;
            public ImageView contactIcon;
            public LinearLayout optionsLayout;
            public LinearLayout addressLayout;
            public MaterialCardView card;

            public DetailViewHolder(View itemView) {
                super(itemView);

                fullName = (TextView) itemView.findViewById(R.id.txtFullName);
                contact = (TextView) itemView.findViewById(R.id.txtContact);
                time = (TextView) itemView.findViewById(R.id.txtTime);
                date = (TextView) itemView.findViewById(R.id.txtDate);
                address = (TextView) itemView.findViewById(R.id.txtAddress);
                paidStatus = (TextView) itemView.findViewById(R.id.txtPaidStatus);
                viewDetails = (TextView)itemView.findViewById(R.id.txtViewDetails);
                status = (TextView) itemView.findViewById(R.id.txtStatus);
                optionsLayout = (LinearLayout) itemView.findViewById(R.id.layoutOptions);
                addressLayout = (LinearLayout) itemView.findViewById(R.id.layoutAddress);
                contactIcon = (ImageView)itemView.findViewById(R.id.layoutContact);
                card = (MaterialCardView) itemView.findViewById(R.id.cardOngoingHC);

            }
        }

        public HcAdapter(Context context, ArrayList<HomeCollection> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * True when the field's text is empty or only whitespace; the adapter argument is not
         * read.
         */
        public boolean isEmpty(HcAdapter adapter, EditText editText) {
            return editText.getText().toString().trim().length() == 0;
        }

        // Remembers the position so that onCreateViewHolder can pick the row layout
        @Override
        public int getItemViewType(int position) {
            viewType = position;
            return items.get(position).viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            BaseViewHolder baseViewHolder = (BaseViewHolder)holder;

            // Headers need only the date text. Detail rows fill every card field and attach the
            // listeners below.
            if (items.get(position).viewType == 1) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder)baseViewHolder;
                headerViewHolder.headerText.setText(items.get(position).dateText);
            } else {
                final DetailViewHolder detailViewHolder = (DetailViewHolder) baseViewHolder;
                // Designation and name are joined with one space; optString gives "" for a missing
                // key, leaving a leading space.
                detailViewHolder.fullName.setText(items.get(position).designation + " " + items.get(position).name);
                detailViewHolder.date.setText(items.get(position).dateText);
                detailViewHolder.time.setText(items.get(position).startTimeText + " - " + items.get(position).endTimeText);

                // isPaid 1 shows the paid badge in green. Any other value shows a due amount in
                // orange.
                if (items.get(position).isPaid == 1) {
                    detailViewHolder.paidStatus.setText(R.string.paid);
                    detailViewHolder.paidStatus.setBackgroundResource(R.drawable.greencolorroundedbutton);
                } else {
                    // The advance is compared as text, so only the exact string "0" counts as no
                    // advance.
                    if (!items.get(position).billAdvance.equals("0")) {
                        // The due amount is total minus advance as floats: total "500" and advance
                        // "200" show "DUE - ₹ 300.0", because String.valueOf of a float always
                        // adds the decimal part.
                        detailViewHolder.paidStatus.setText("DUE - " + currency + " " + (String.valueOf(Float.parseFloat(items.get(position).billTotalAmount) - Float.parseFloat(items.get(position).billAdvance))));
                    } else {
                        detailViewHolder.paidStatus.setText("DUE - " + currency + " " + (items.get(position).billTotalAmount));
                    }
                    detailViewHolder.paidStatus.setBackgroundResource(R.drawable.orangecolorroundedbutton);
                }

                // These three checks run in order and the completion check comes last, so a row
                // with both inProgressFlag 1 and completionFlag 1 shows as complete and hides its
                // options.
                if (items.get(position).inProgressFlag == 0) {
                    detailViewHolder.status.setText(R.string.notStart);
                    detailViewHolder.status.setBackgroundResource(R.drawable.greycolorroundedbutton);
                }

                if (items.get(position).inProgressFlag == 1) {
                    detailViewHolder.status.setText(R.string.inProgress);
                    detailViewHolder.status.setBackgroundResource(R.drawable.bluecolorroundedbutton);
                }

                if (items.get(position).completionFlag == 1) {
                    detailViewHolder.status.setText(R.string.complete);
                    detailViewHolder.status.setBackgroundResource(R.drawable.greencolorroundedbutton);
                    detailViewHolder.optionsLayout.setVisibility(View.GONE);
                }

                // The address row is hidden for a null or empty address, so no blank address line
                // appears on the card.
                if (items.get(position).address == null || items.get(position).address.length() <= 0) {
                    detailViewHolder.addressLayout.setVisibility(View.GONE);
                } else {
                    detailViewHolder.addressLayout.setVisibility(View.VISIBLE);
                    detailViewHolder.address.setText(items.get(position).address);
                }

                // Listeners are attached again on every bind with the current position, so a
                // recycled card never keeps the previous row's position.
                detailViewHolder.viewDetails.setOnClickListener(new ViewDetailsClickListener(HcAdapter.this, position));
                detailViewHolder.contactIcon.setOnClickListener(new CallPatientClickListener(HcAdapter.this, position));
                detailViewHolder.optionsLayout.setOnClickListener(new HomeCollectionMenuListener(HcAdapter.this, position));
                detailViewHolder.card.setOnClickListener(new CardClickListener(HcAdapter.this, position));

            }
        }

        /**
         * The viewType argument is not used. The layout is chosen from the row at the position
         * stored by getItemViewType, so a header row gets layout_header and every other row gets
         * card_ongoinghc.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder;
            View view;

            if (items.get(this.viewType).viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header, parent, false);
                holder = new HeaderViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_ongoinghc, parent, false);
                holder = new DetailViewHolder(view);
            }
            return holder;
        }

    }

    /**
     * Swipe refresh reloads the same window; forceRefresh keeps the progress bar hidden for this
     * load.
     */
    @Override
    public void onRefresh() {
        forceRefresh = 1;
        loadList();
    }
    /**
     * Posts an assignment of a collecting person to one home collection. On a 200 reply it
     * rebuilds the tab pager; any other code shows a toast.
     */
    public class AssignPersonTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public String homeCollectionId;
        public String personId;

        /**
         * The id is stored as a string because the request map holds only string values.
         */
        public AssignPersonTask(int homeCollectionId, String personId) {
            this.homeCollectionId = String.valueOf(homeCollectionId);
            this.personId = personId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("token", token);
            dataMap.put("homeCollectionId", homeCollectionId);
            dataMap.put("collectingPersonId", personId);
            ApiClient handler = new ApiClient();
            // The reply is only read in onPostExecute; a null or empty reply ends the task with no
            // message.
            response = handler.post(AppUtils.ASSIGN_PERSON_URL, dataMap);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);

            try {
                if (response != null && !response.equals("")) {
                    JSONObject responseObject = new JSONObject(response);
                    // optInt gives 0 for a missing code, so a reply without a code shows the
                    // failure toast instead of throwing.
                    if (responseObject.optInt("code") == 200) {
                        refreshPager();
                    } else {
                        Toast.makeText(context, "Failed to assign collecting person. Please try again.", Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (Exception e) {
                // Also hides the progress bar for replies that are not JSON.
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts an unassign request with a comment for one home collection, then shows the result as a
     * toast and rebuilds the tab pager when the reply code is 200.
     */
    public class UnassignTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public int homeCollectionId;
        public String unassignComment;

        public UnassignTask(int homeCollectionId, String unassignComment) {
            this.homeCollectionId = homeCollectionId;
            this.unassignComment = unassignComment;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("token", token);
            dataMap.put("homeCollectionId", String.valueOf(homeCollectionId));
            dataMap.put("unassignComment", unassignComment);
            ApiClient handler = new ApiClient();
            response = handler.post(AppUtils.UNASSIGN_URL, dataMap);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);

            try {
                if (response != null && !response.equals("")) {
                    JSONObject responseObject = new JSONObject(response);
                    // getInt throws when code is missing or not a number; the catch below only
                    // prints the error, so no toast appears in that case.
                    if (responseObject.getInt("code") == 200) {
                        Toast.makeText(context, "Home collection unassigned successfully.", Toast.LENGTH_SHORT).show();

                        // The reply can arrive after the fragment has left its activity, and
                        // refreshPager needs the activity to find the pager.
                        if (getActivity() != null) {
                            refreshPager();
                        }
                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as UnassignTask, but posts to the cancel URL with the rejection comment.
     */
    public class CancelTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public int homeCollectionId;
        public String rejectedComment;

        public CancelTask(int homeCollectionId, String rejectedComment) {
            this.homeCollectionId = homeCollectionId;
            this.rejectedComment = rejectedComment;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("token", token);
            dataMap.put("homeCollectionId", String.valueOf(homeCollectionId));
            dataMap.put("rejectedComment", rejectedComment);

            ApiClient handler = new ApiClient();
            response = handler.post(AppUtils.CANCEL_URL, dataMap);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);

            try {
                if (response != null && !response.equals("")) {
                    JSONObject responseObject = new JSONObject(response);
                    // As in UnassignTask, a missing code throws here and ends the task silently in
                    // the catch, after the progress bar is already hidden.
                    if (responseObject.getInt("code") == 200) {
                        Toast.makeText(context, "Home collection cancelled successfully.", Toast.LENGTH_SHORT).show();

                        // Rebuilds the tabs only while attached, because refreshPager looks up
                        // views through getActivity.
                        if (getActivity() != null) {
                            refreshPager();
                        }
                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
