/*
 * Fetches home-collection bookings for a date range from the server and shows them in a list
 * grouped by day, where each booking can be approved, rejected or rescheduled. onCreateView reads
 * the session token and calls loadList, which sets the range the first time and runs
 * LoadHomeCollectionsTask; its result is parsed into items and passed to displayList, which sorts
 * them, inserts day headers and installs a new HomeCollectionAdapter. The options-menu filter
 * dialog, applyPresetFilter and the date-picker listeners change startDate, endDate and filterType
 * and then call loadList again. The approve, reject and reschedule tasks post to the server and,
 * on a 200 code, call reloadPager to put a new adapter on the activity's tab pager. The fragment's
 * fields hold the shared state: the token, the date range, the progress bar and the layouts.
 */
package app.homecollection;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import app.dialogs.DatePickerDialogBuilder;
import app.dialogs.DatePickerFragment;
import app.ui.HomeCollection;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeHelper;

@SuppressLint("ValidFragment")
public class HomeCollectionFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public View rootView;
    public RecyclerView recyclerView;
    public HomeCollectionAdapter adapter;
    /**
     * startDate and endDate are day strings set by loadList's default, applyPresetFilter or the
     * picker listeners, and LoadHomeCollectionsTask turns them into request bounds; token is the
     * session token read in onCreateView and sent by the load, reject and reschedule tasks.
     */
    public String startDate, endDate, token;
    public LinearLayoutManager layoutManager;
    public DatabaseHelper db;
    public UserSession profile;
    public ArrayList<HomeCollection> items;
    public DateFormatter dateFormatter;
    /**
     * filterType records the range preset: 1 today, 2 yesterday, 8 last two days, 4 last week, 3
     * this week, 9 custom, matching the check mark onOptionsItemSelected shows. forceRefresh
     * becomes 1 on pull-to-refresh, and because nothing here sets it back, every later load also
     * skips the progress bar. datesInitialized makes loadList apply its default range only once.
     */
    public int filterType = 1, forceRefresh = 0, datesInitialized = 0;
    public Context context;
    public ProgressBar progressBar;
    public LinearLayout mainLayout, noListLayout;
    /**
     * Holds the booking date parsed in showTimePicker; only its month and day go into the new
     * time.
     */
    public Date selectedDate;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Despite the name, this holds the filter-preference dialog built in onOptionsItemSelected,
     * kept as a field so the listeners that receive this fragment can reach it.
     */
    public Dialog rejectDialog;

    /**
     * The framework uses this constructor when it recreates the fragment; context then stays null
     * until onCreateView takes it from the activity.
     */
    public HomeCollectionFragment2() {
    }

    @SuppressLint("ValidFragment")
    public HomeCollectionFragment2(Context context) {
        // context is set here, or from the activity in onCreateView when the no-arg constructor
        // was used. Every toast, dialog and DatabaseHelper in this fragment uses it.
        this.context = context;
    }

    /**
     * Builds and shows the reject dialog; i is handed unchanged to RejectClickListener together
     * with the comment box and the dialog. Window feature 1 is FEATURE_NO_TITLE.
     */
    public static void showRejectDialog(HomeCollectionFragment2 homeCollectionFragment2, int i) {
        Dialog dialog = new Dialog(homeCollectionFragment2.context);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.cancel_appointment_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        DisplayMetrics displayMetrics = homeCollectionFragment2.context.getResources().getDisplayMetrics();
        // Copying the window's current attributes first keeps its other settings; only width,
        // height and gravity are replaced below.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // The width is 95% of the screen width, e.g. 1080 px gives (int) 1026.0 = 1026 px.
        layoutParams.width = (int) (((double) displayMetrics.widthPixels) * 0.95d);
        // -2 is WRAP_CONTENT and gravity 17 is CENTER, so the dialog is as tall as its content and
        // sits in the middle of the screen.
        layoutParams.height = -2;
        layoutParams.gravity = 17;
        dialog.getWindow().setAttributes(layoutParams);
        TextView backView = (TextView) dialog.findViewById(R.id.txtBack);
        TextView headerView = (TextView) dialog.findViewById(R.id.txtHeader);
        TextView cancelView = (TextView) dialog.findViewById(R.id.txtCancelApointment);
        EditText commentView = (EditText) dialog.findViewById(R.id.etComment);
        dialog.show();
        // The header text is replaced after the dialog is shown, so the shared layout reads as a
        // rejection dialog.
        headerView.setText("Reject Home Collection");
        backView.setOnClickListener(new DismissDialogClickListener(homeCollectionFragment2, dialog));
        cancelView.setOnClickListener(new RejectClickListener(homeCollectionFragment2, commentView, i, dialog));
    }

    /**
     * Opens a DatePickerFragment preset to today; Calendar fields 1, 2 and 5 are year, zero-based
     * month and day of month. With i == 0 it first recurses with 1, so the end-date picker is
     * shown before this start-date picker and both are open together. Any other i opens only the
     * end picker, whose listener triggers the load.
     */
    public void showDatePicker(int i) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        Calendar instance = Calendar.getInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("year", instance.get(1));
        bundle.putInt("month", instance.get(2));
        bundle.putInt("day", instance.get(5));
        datePickerFragment.setArguments(bundle);
        if (i == 0) {
            datePickerFragment.onDateSetListener = this.startDateListener;
            showDatePicker(1);
        } else {
            datePickerFragment.onDateSetListener = this.endDateListener;
        }
        datePickerFragment.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The order matters here: context must be set before DatabaseHelper is built, and the
        // profile must be read before the token is taken from it.
        this.rootView = layoutInflater.inflate(R.layout.hc_request_fragment, viewGroup, false);
        setHasOptionsMenu(true);
        if (this.context == null) this.context = getActivity();
        this.db = new DatabaseHelper(this.context);
        // Reads the stored session record with key 1; its token goes into the server requests.
        this.profile = this.db.getDeveloper(1);
        this.token = this.profile.token;
        this.dateFormatter = new DateFormatter();
        this.items = new ArrayList<>();
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.hcRequestRecyclerView);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progressBarReqHC);
        this.mainLayout = (LinearLayout) this.rootView.findViewById(R.id.mainLayout);
        this.noListLayout = (LinearLayout) this.rootView.findViewById(R.id.noListLayout);
        this.swipeRefresh = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipe_container);
        this.swipeRefresh.setOnRefreshListener(this);
        this.swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);
        this.layoutManager = new LinearLayoutManager(this.context);
        // Orientation 1 is VERTICAL.
        this.layoutManager.setOrientation(1);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Only starts the request; the list is filled later on the main thread in
        // LoadHomeCollectionsTask.onPostExecute.
        loadList();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                // Pull-to-refresh is only allowed while the list is scrolled to the top
                int top = recyclerView == null || recyclerView.getChildCount() == 0 ? 0 : recyclerView.getChildAt(0).getTop();
                // For example, a first visible child whose top is at -40 px disables the refresh
                // gesture, and a top of 0 enables it again.
                HomeCollectionFragment2.this.swipeRefresh.setEnabled(top >= 0);
            }
        });
        return this.rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the R.id.pref item opens the filter dialog; the method returns false for every
        // item, including this one.
        if (menuItem.getItemId() == R.id.pref) {
            this.rejectDialog = new Dialog(getActivity());
            this.rejectDialog.requestWindowFeature(1);
            this.rejectDialog.setContentView(R.layout.dialog_appointment_pref);
            LinearLayout todayLayout = (LinearLayout) this.rejectDialog.findViewById(R.id.ll_prefToday);
            LinearLayout yesterdayLayout = (LinearLayout) this.rejectDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout last2DaysLayout = (LinearLayout) this.rejectDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout lastWeekLayout = (LinearLayout) this.rejectDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout customLayout = (LinearLayout) this.rejectDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout thisWeekLayout = (LinearLayout) this.rejectDialog.findViewById(R.id.ll_prefThisWeek);
            ImageView todayCheck = (ImageView) this.rejectDialog.findViewById(R.id.imgViewToday);
            ImageView yesterdayCheck = (ImageView) this.rejectDialog.findViewById(R.id.imgViewYesterday);
            ImageView last2DaysCheck = (ImageView) this.rejectDialog.findViewById(R.id.imgViewLast2Days);
            ImageView lastWeekCheck = (ImageView) this.rejectDialog.findViewById(R.id.imgViewLastWeek);
            ImageView customCheck = (ImageView) this.rejectDialog.findViewById(R.id.imgViewCustom);
            ImageView thisWeekCheck = (ImageView) this.rejectDialog.findViewById(R.id.imgViewThisWeek);
            TextView closeView = (TextView) this.rejectDialog.findViewById(R.id.tvClose);
            // Marks the current preset. thisWeekCheck is changed only for 9 and 3, and customCheck
            // is not changed for 3, so in the other cases those images keep whatever visibility
            // the layout gives them. Visibility 0 is VISIBLE and 8 is GONE.
            int i = this.filterType;
            if (i == 1) {
                todayCheck.setVisibility(0);
                yesterdayCheck.setVisibility(8);
                last2DaysCheck.setVisibility(8);
                lastWeekCheck.setVisibility(8);
                customCheck.setVisibility(8);
            } else if (i == 2) {
                todayCheck.setVisibility(8);
                yesterdayCheck.setVisibility(0);
                last2DaysCheck.setVisibility(8);
                lastWeekCheck.setVisibility(8);
                customCheck.setVisibility(8);
            } else if (i == 8) {
                todayCheck.setVisibility(8);
                yesterdayCheck.setVisibility(8);
                last2DaysCheck.setVisibility(0);
                lastWeekCheck.setVisibility(8);
                customCheck.setVisibility(8);
            } else if (i == 4) {
                todayCheck.setVisibility(8);
                yesterdayCheck.setVisibility(8);
                last2DaysCheck.setVisibility(8);
                lastWeekCheck.setVisibility(0);
                customCheck.setVisibility(8);
            } else if (i == 9) {
                todayCheck.setVisibility(8);
                yesterdayCheck.setVisibility(8);
                last2DaysCheck.setVisibility(8);
                lastWeekCheck.setVisibility(8);
                thisWeekCheck.setVisibility(8);
                customCheck.setVisibility(0);
            } else if (i == 3) {
                todayCheck.setVisibility(8);
                yesterdayCheck.setVisibility(8);
                last2DaysCheck.setVisibility(8);
                lastWeekCheck.setVisibility(8);
                thisWeekCheck.setVisibility(0);
            }
            // Each row gets its own listener together with the check images it may switch. The
            // this-week listener receives a different set: today, yesterday, this week and last
            // week.
            todayLayout.setOnClickListener(new TodayFilterClickListener(this, todayCheck, yesterdayCheck, last2DaysCheck, lastWeekCheck, customCheck));
            yesterdayLayout.setOnClickListener(new YesterdayFilterClickListener(this, todayCheck, yesterdayCheck, last2DaysCheck, lastWeekCheck, customCheck));
            last2DaysLayout.setOnClickListener(new Last2DaysFilterClickListener(this, todayCheck, yesterdayCheck, last2DaysCheck, lastWeekCheck, customCheck));
            lastWeekLayout.setOnClickListener(new LastWeekFilterClickListener(this, todayCheck, yesterdayCheck, last2DaysCheck, lastWeekCheck, customCheck));
            thisWeekLayout.setOnClickListener(new ThisWeekFilterClickListener(this, todayCheck, yesterdayCheck, thisWeekCheck, lastWeekCheck));
            customLayout.setOnClickListener(new CustomFilterClickListener(this, todayCheck, yesterdayCheck, last2DaysCheck, lastWeekCheck, customCheck));
            closeView.setOnClickListener(new CloseFilterDialogClickListener(this));
            this.rejectDialog.show();
        }
        return false;
    }

    /**
     * Expects a non-empty list, because get(0) seeds the first header; the only caller passes
     * items after checking that hcList has entries. The list is sorted in place by startTime. A
     * header row (viewType 1) is then placed before the first booking of each day. For example,
     * bookings on day A at 14:00, day B at 10:00 and day A at 09:00 become: header A, A 09:00, A
     * 14:00, header B, B 10:00.
     */
    public void displayList(ArrayList<HomeCollection> arrayList) {
        Collections.sort(arrayList, new Comparator() {
            @Override
            public int compare(Object obj, Object obj2) {
                return ((HomeCollection) obj).startTime.compareTo(((HomeCollection) obj2).startTime);
            }
        });
        // Insert a header row before the first entry of every day
        ArrayList<HomeCollection> sectionedList = new ArrayList<>();
        HomeCollection firstHeader = new HomeCollection();
        firstHeader.viewType = 1;
        firstHeader.dateText = arrayList.get(0).dateText;
        sectionedList.add(firstHeader);
        sectionedList.add(arrayList.get(0));
        // Compares only the calendar date and ignores the time of day, so two bookings on the same
        // date return 0 and share one header.
        org.joda.time.DateTimeComparator dayComparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();
        org.joda.time.Instant currentDay = new org.joda.time.Instant(arrayList.get(0).startTime);
        for (int i = 1; i < arrayList.size(); i++) {
            if (dayComparator.compare(currentDay, new org.joda.time.Instant(arrayList.get(i).startTime)) != 0) {
                HomeCollection header = new HomeCollection();
                header.viewType = 1;
                header.dateText = arrayList.get(i).dateText;
                sectionedList.add(header);
                // currentDay moves forward only when a new day starts, so each booking is compared
                // with the day of the latest header; this works only because the list was sorted
                // first.
                currentDay = new org.joda.time.Instant(arrayList.get(i).startTime);
            }
            sectionedList.add(arrayList.get(i));
        }
        // A new adapter is built on every load; its constructor reads the session record again for
        // its own token.
        this.adapter = new HomeCollectionAdapter(this.context, sectionedList);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * dateString is the booking's current start in "yyyy-MM-dd'T'HH:mm:ss'Z'" form, and id is
     * passed on to RescheduleTask. The date picker is disabled, so the user picks only a time. On
     * confirm the new time takes its year from the date picker, month and day from dateString,
     * hour and minute from the time picker, and seconds from the current moment.
     */
    public void showTimePicker(String dateString, int id) {
        final DatePickerDialogBuilder builder = new DatePickerDialogBuilder();
        builder.create(this.context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    selectedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(dateString);
                    Calendar instance = Calendar.getInstance();
                    instance.set(1, builder.getDatePicker().getYear());
                    instance.set(2, selectedDate.getMonth());
                    instance.set(5, selectedDate.getDate());
                    instance.set(11, builder.getTimePicker().getCurrentHour().intValue());
                    instance.set(12, builder.getTimePicker().getCurrentMinute().intValue());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // A negative result means the present comes before the chosen time, so only a
                    // future time sends the reschedule request. It sends the old dateString as
                    // start and the new time, formatted in UTC, as end.
                    if (new Date().compareTo(instance.getTime()) < 0) {
                        new RescheduleTask(id, dateString, simpleDateFormat.format(instance.getTime())).execute(new Void[0]);
                    } else {
                        Toast.makeText(HomeCollectionFragment2.this.getActivity().getApplicationContext(), "Please select correct date", 1).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissal happens on every path: success, a past time, or an exception.
                builder.dismiss();
            }
        });
        if (builder.showTitle) {
            builder.titleView.setText("Select To Time");
        }
        builder.getDatePicker().setEnabled(false);
        builder.applySettings();
        builder.show();
    }

    /**
     * Runs the list request: onPreExecute and onPostExecute run on the main thread and
     * doInBackground runs off it. Its own startDate and endDate hide the fragment's fields and
     * hold the converted bounds.
     */
    public class LoadHomeCollectionsTask extends AsyncTask<Void, Void, Void> {
        public String startDate, endDate, response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (forceRefresh == 0) {
                progressBar.setVisibility(0);
            }
            // The bounds are computed here on the main thread, so doInBackground reads fixed
            // values even if the fragment's dates change while the request is running.
            this.startDate = dateFormatter.startOfDayIso(HomeCollectionFragment2.this.startDate);
            this.endDate = dateFormatter.endOfDayIso(HomeCollectionFragment2.this.endDate);
            // Replacing the list stops a reload from appending to the previous results, so
            // displayList receives only this load's bookings.
            HomeCollectionFragment2.this.items = new ArrayList<>();
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("token", HomeCollectionFragment2.this.token);
            hashMap.put("startDate", this.startDate);
            hashMap.put("endDate", this.endDate);
            // The response may be null or empty; onPostExecute checks both cases.
            this.response = new ApiClient().post(AppUtils.HOME_COLLECTION_LIST_URL, hashMap);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Both indicators are stopped before parsing, so they end whatever the outcome.
            progressBar.setVisibility(8);
            swipeRefresh.setRefreshing(false);
            try {
                // For a null or empty response nothing else happens: no toast, and the list and
                // layouts stay as they were.
                if (this.response != null && !this.response.equals("")) {
                    JSONObject responseJson = new JSONObject(this.response);
                    // optInt returns 0 when "code" is missing, so such a response takes the
                    // failure branch.
                    if (responseJson.optInt("code") == 200) {
                        JSONArray hcList = responseJson.optJSONArray("hcList");
                        if (hcList != null && hcList.length() > 0) {
                            mainLayout.setVisibility(0);
                            noListLayout.setVisibility(8);
                            for (int i = 0; i < hcList.length(); i++) {
                                JSONObject itemJson = hcList.getJSONObject(i);
                                HomeCollection homeCollection = new HomeCollection();
                                homeCollection.id = itemJson.optInt("id");
                                homeCollection.name = itemJson.optString("name");
                                homeCollection.mobile = itemJson.optString("mobile");
                                // Several fields are read and their values dropped; only the
                                // fields assigned to homeCollection reach the adapter.
                                itemJson.optString("email");
                                itemJson.optString("sex");
                                homeCollection.designation = itemJson.optString("designation");
                                itemJson.optString("patientAge");
                                homeCollection.address = itemJson.optString("address");
                                itemJson.optString("countryCode");
                                itemJson.optString("comments");
                                itemJson.optString("rejectedComments");
                                itemJson.optString("billId");
                                homeCollection.latLong = itemJson.optString("latlong");
                                itemJson.optInt("confirmationFlag");
                                homeCollection.isPaid = itemJson.optInt("isPaid");
                                itemJson.optString("city");
                                // Server times are read as UTC. A malformed startTime or endTime
                                // throws ParseException, which goes to the catch below;
                                // displayList is then never reached and the entries already parsed
                                // are not shown.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date startTime = simpleDateFormat.parse(itemJson.optString("startTime"));
                                Date endTime = simpleDateFormat.parse(itemJson.optString("endTime"));
                                homeCollection.startTime = simpleDateFormat.parse(itemJson.optString("startTime"));
                                homeCollection.startTimeText = dateFormatter.formatTime(startTime);
                                homeCollection.endTimeText = dateFormatter.formatTime(endTime);
                                homeCollection.dateText = dateFormatter.formatDayMonth(startTime);
                                items.add(homeCollection);
                            }
                            displayList(items);
                        } else {
                            mainLayout.setVisibility(8);
                            noListLayout.setVisibility(0);
                        }
                    } else {
                        Toast.makeText(context, "Failed to load list.", 0).show();
                        mainLayout.setVisibility(8);
                        noListLayout.setVisibility(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressBar.setVisibility(8);
                Toast.makeText(context, "Failed to load list.", 0).show();
                mainLayout.setVisibility(8);
                noListLayout.setVisibility(0);
            }
        }
    }

    /**
     * Posts the rejection comment and booking id to the update endpoint. RescheduleTask uses the
     * same endpoint but sends start and end dates instead of a comment.
     */
    public class RejectHomeCollectionTask extends AsyncTask<Void, Void, Void> {
        public int homeCollectionId;
        public String rejectResponse, rejectedComment;

        public RejectHomeCollectionTask(int i, String str) {
            this.homeCollectionId = i;
            this.rejectedComment = str;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("token", token);
            hashMap.put("rejectedComment", this.rejectedComment);
            hashMap.put("homeCollectionId", String.valueOf(this.homeCollectionId));
            this.rejectResponse = new ApiClient().post(AppUtils.UPDATE_HOME_COLLECTION_URL, hashMap);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            try {
                if (this.rejectResponse != null && !this.rejectResponse.equals("")) {
                    // getInt throws when "code" is missing or not numeric; that exception is only
                    // printed, so no toast appears.
                    if (new JSONObject(this.rejectResponse).getInt("code") == 200) {
                        Toast.makeText(context, "Home collection cancelled successfully.", Toast.LENGTH_SHORT).show();
                        // reloadPager looks up views through getActivity(), so the reload runs
                        // only while the fragment is still attached.
                        if (HomeCollectionFragment2.this.getActivity() != null) {
                            reloadPager();
                        }
                    } else {
                        Toast.makeText(context, "Failed to reject home collection. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Failed to reject home collection. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When offline it shows a toast and returns without starting a task, so the current list stays
     * on screen.
     */
    public void loadList() {
        if (!AppUtils.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, "You are offline", 0).show();
            return;
        }
        // Default range on first load: today until seven days ahead
        if (this.datesInitialized == 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar instance = Calendar.getInstance();
            this.startDate = simpleDateFormat.format(instance.getTime());
            // Field 5 is DAY_OF_MONTH and adding 7 rolls over months, e.g. the 28th of a 30-day
            // month gives the 5th of the next month.
            instance.add(5, 7);
            this.endDate = simpleDateFormat.format(instance.getTime());
            // The flag is set once, so later calls keep whatever range the presets or pickers set.
            this.datesInitialized = 1;
        }
        // A new task instance is needed for each call, because an AsyncTask can execute only once.
        new LoadHomeCollectionsTask().execute(new Void[0]);
    }

    /**
     * Each preset branch passes filterType itself to DateRangeHelper.getDateRange and uses
     * elements 0 and 1 as start and end. Custom (9) and any other value return without loading,
     * because the custom range comes from the date pickers.
     */
    public void applyPresetFilter() {
        String[] range;
        int i = this.filterType;
        if (i == 1) {
            range = DateRangeHelper.getDateRange(1);
            this.startDate = range[0];
            this.endDate = range[1];
        } else if (i == 2) {
            range = DateRangeHelper.getDateRange(2);
            this.startDate = range[0];
            this.endDate = range[1];
        } else if (i == 3) {
            range = DateRangeHelper.getDateRange(3);
            this.startDate = range[0];
            this.endDate = range[1];
        } else if (i == 4) {
            range = DateRangeHelper.getDateRange(4);
            this.startDate = range[0];
            this.endDate = range[1];
        } else if (i == 8) {
            range = DateRangeHelper.getDateRange(8);
            this.startDate = range[0];
            this.endDate = range[1];
        } else {
            return;
        }
        loadList();
    }


    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(16)
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // The picker's month is zero-based, hence the +1. Parts are not zero-padded, e.g.
            // month index 2 and day 5 end in "-3-5", while loadList's default writes "-03-05".
            // Nothing is loaded yet; loading waits for the end date.
            HomeCollectionFragment2.this.startDate = year + "-" + (month + 1) + "-" + day;
        }
    };
    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(16)
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            HomeCollectionFragment2.this.endDate = year + "-" + (month + 1) + "-" + day;
            // Choosing the end date marks the filter as custom and loads at once with whatever
            // startDate holds.
            HomeCollectionFragment2.this.filterType = 9;
            HomeCollectionFragment2.this.loadList();
            // getActivity() is used here, so the listener must fire while the fragment is
            // attached.
            Toast.makeText(HomeCollectionFragment2.this.getActivity().getApplicationContext(), "Refreshing list, Please wait", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Installs a new TabPagerAdapter on the activity's pager and binds the sliding tab strip to it
     * again. The current tab index is read before setAdapter and restored afterwards, because
     * setting an adapter moves the pager back to the first page.
     */
    public void reloadPager() {
        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.hcViewpager);
        int currentItem = viewPager.getCurrentItem();
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager(), this.context);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) getActivity().findViewById(R.id.hcSlidingTab);
        viewPager.setAdapter(tabPagerAdapter);
        viewPager.setCurrentItem(currentItem);
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // onOptionsItemSelected looks for R.id.pref among the items this menu provides.
        menuInflater.inflate(R.menu.menu_appointment, menu);
    }

    @Override
    public void onRefresh() {
        // With the flag at 1, onPreExecute skips the progress bar, so only the swipe spinner shows
        // during this refresh.
        this.forceRefresh = 1;
        loadList();
    }

    /**
     * Binds the sectioned list: rows with viewType 1 are day headers and all other rows are
     * bookings. Click listeners receive this adapter and the row position.
     */
    public class HomeCollectionAdapter extends RecyclerView.Adapter {
        public ArrayList<HomeCollection> items;
        public Context context;
        public String token;
        public int lastPosition;
        public DatabaseHelper sessionStore;
        public UserSession profile;
        /**
         * Refers to the enclosing fragment that created this adapter.
         */
        public HomeCollectionFragment2 fragment = HomeCollectionFragment2.this;

        public HomeCollectionAdapter(Context context, ArrayList<HomeCollection> arrayList) {
            this.items = arrayList;
            this.context = context;
            // Reads the same session record (key 1) as the fragment; ApproveTask sends this copy
            // of the token.
            this.sessionStore = new DatabaseHelper(this.context);
            this.profile = this.sessionStore.getDeveloper(1);
            this.token = this.profile.token;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder viewHolder;
            // The row kind is taken from the position last passed to getItemViewType
            if (items.get(this.lastPosition).viewType == 1) {
                viewHolder = new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_header, viewGroup, false));
            } else {
                viewHolder = new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_requesthc, viewGroup, false));
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
            // Header rows only show their date and get no listeners.
            if (items.get(i).viewType == 1) {
                ((HeaderViewHolder) baseViewHolder).headerText.setText(items.get(i).dateText);
                return;
            }
            ItemViewHolder itemViewHolder = (ItemViewHolder) baseViewHolder;
            TextView nameView = itemViewHolder.nameView;
            nameView.setText(items.get(i).designation + " " + items.get(i).name);
            itemViewHolder.dateView.setText(items.get(i).dateText);
            itemViewHolder.timeView.setText(items.get(i).startTimeText + " - " + items.get(i).endTimeText);
            // 1 means paid (green); any other value, including the 0 optInt gives for a missing
            // field, shows not paid (orange).
            if (items.get(i).isPaid == 1) {
                itemViewHolder.paidStatusView.setText(R.string.paid);
                itemViewHolder.paidStatusView.setBackgroundResource(R.drawable.greencolorroundedbutton);
            } else {
                itemViewHolder.paidStatusView.setText(R.string.notPaid);
                itemViewHolder.paidStatusView.setBackgroundResource(R.drawable.orangecolorroundedbutton);
            }
            // The positions given to listeners count header rows too, because they index the
            // sectioned list.
            itemViewHolder.approveButton.setOnClickListener(new ApproveClickListener(this, i));
            // The approve button is hidden once the booking's start time has passed. Visibility is
            // set in both branches because a recycled holder keeps its earlier state.
            if (new Date().compareTo(items.get(i).startTime) > 0) {
                itemViewHolder.approveButton.setVisibility(8);
            } else {
                itemViewHolder.approveButton.setVisibility(0);
            }
            itemViewHolder.rescheduleButton.setOnClickListener(new RescheduleClickListener(this, i));
            itemViewHolder.contactIcon.setOnClickListener(new ContactClickListener(this, i));
            itemViewHolder.optionsLayout.setOnClickListener(new OptionsClickListener(this, i));
            // Empty or missing addresses hide the whole address row; otherwise its text is
            // refreshed, again because holders are reused.
            if (items.get(i).address == null || items.get(i).address.length() <= 0) {
                itemViewHolder.addressLayout.setVisibility(8);
            } else {
                itemViewHolder.addressLayout.setVisibility(0);
                itemViewHolder.addressView.setText(items.get(i).address);
            }
            itemViewHolder.cardView.setOnClickListener(new CardClickListener(this, i));
        }

        /**
         * Common supertype, so onBindViewHolder can cast any holder before checking the row kind.
         */
        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View view) {
                super(view);
            }
        }

        public class ItemViewHolder extends BaseViewHolder {
            public TextView nameView, contactView, dateView, timeView, paidStatusView, addressView, rescheduleButton, approveButton;
            public LinearLayout optionsLayout, addressLayout;
            public MaterialCardView cardView;
            public ImageView contactIcon;

            public ItemViewHolder(View view) {
                super(view);
                this.nameView = (TextView) view.findViewById(R.id.txtFullName);
                this.contactView = (TextView) view.findViewById(R.id.txtContact);
                this.timeView = (TextView) view.findViewById(R.id.txtTime);
                this.dateView = (TextView) view.findViewById(R.id.txtDate);
                this.addressView = (TextView) view.findViewById(R.id.txtAddress);
                this.paidStatusView = (TextView) view.findViewById(R.id.txtPaidStatus);
                this.rescheduleButton = (TextView) view.findViewById(R.id.txtReschedule);
                this.approveButton = (TextView) view.findViewById(R.id.txtApprove);
                this.optionsLayout = (LinearLayout) view.findViewById(R.id.layoutOptions);
                this.addressLayout = (LinearLayout) view.findViewById(R.id.layoutAddress);
                this.contactIcon = (ImageView) view.findViewById(R.id.layoutContact);
                this.cardView = (MaterialCardView) view.findViewById(R.id.cardHCrequest);
            }
        }

        public class HeaderViewHolder extends BaseViewHolder {
            public TextView headerText;

            public HeaderViewHolder(View view) {
                super(view);
                this.headerText = (TextView) view.findViewById(R.id.txtHeader);
            }
        }

        @Override
        public int getItemViewType(int i) {
            // Recording the position here is what onCreateViewHolder relies on to choose the
            // layout for a new holder.
            this.lastPosition = i;
            return items.get(i).viewType;
        }

        /**
         * Approves one booking using the adapter's token. A 200 code shows a toast and rebuilds
         * the pager. Another code, or an empty or null response, shows a failure toast. A missing
         * or non-numeric code throws from getInt and is only printed.
         */
        public class ApproveTask extends AsyncTask<Void, Void, Void> {
            public int homeCollectionId;
            public String response;

            public ApproveTask(int homeCollectionId) {
                this.homeCollectionId = homeCollectionId;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(0);
            }

            @Override
            public Void doInBackground(Void... params) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("homeCollectionId", String.valueOf(this.homeCollectionId));
                hashMap.put("token", HomeCollectionAdapter.this.token);
                this.response = new ApiClient().post(AppUtils.APPROVE_HOME_COLLECTION_URL, hashMap);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                progressBar.setVisibility(8);
                // Logs the raw response, or "null", under the tag "RESP".
                Log.d("RESP", String.valueOf(this.response));
                try {
                    if (this.response != null && !this.response.equals("")) {
                        if (new JSONObject(this.response).getInt("code") == 200) {
                            Toast.makeText(HomeCollectionAdapter.this.context, "Home Collection approved successfully.", 0).show();
                            HomeCollectionFragment2.this.reloadPager();
                            return;
                        }
                        Toast.makeText(HomeCollectionAdapter.this.context, "Failed to approve home collection. Please try again.", 0).show();
                    } else {
                        Toast.makeText(HomeCollectionAdapter.this.context, "Failed to approve home collection. Please try again.", 0).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * startDate holds the booking's original start string and endDate the new time chosen in
     * showTimePicker. The id is stored as a string for the request map.
     */
    public class RescheduleTask extends AsyncTask<Void, Void, Void> {
        public String endDate, homeCollectionId, response, startDate;

        public RescheduleTask(int i, String startDate, String endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            this.homeCollectionId = String.valueOf(i);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("token", token);
            hashMap.put("startDate", this.startDate);
            hashMap.put("endDate", this.endDate);
            hashMap.put("homeCollectionId", this.homeCollectionId);
            // confirmFlag is sent as "0" on every reschedule.
            hashMap.put("confirmFlag", "0");
            this.response = new ApiClient().post(AppUtils.UPDATE_HOME_COLLECTION_URL, hashMap);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // An empty or null response shows no toast here, unlike the reject and approve
                // tasks. A missing code reads as 0 through optInt and gives the failure toast.
                progressBar.setVisibility(View.GONE);
                if (this.response != null && !this.response.equals("")) {
                    if (new JSONObject(this.response).optInt("code") == 200) {
                        Toast.makeText(context, "Home Collection rescheduled successfully.", Toast.LENGTH_SHORT).show();
                        reloadPager();
                    } else {
                        Toast.makeText(context, "Failed to reschedule home collection. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to reschedule home collection. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
