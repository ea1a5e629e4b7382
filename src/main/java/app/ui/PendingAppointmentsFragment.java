/*
 * Shows pending appointments for a date range and sends confirm, reschedule and cancel requests
 * for them. onCreateView reads the stored filter code and sets startDate and endDate, either from
 * DateRangeHelper or, for a custom range, from shared preferences. It then calls
 * fetchAppointments, whose LoadAppointmentsTask refills the shared appointments list and builds a
 * new AppointmentAdapter. The date pickers and the options dialog change the range later. Card
 * clicks are handed to listener objects that receive the adapter and a position. After a
 * successful request, the confirm, reschedule and cancel tasks each give the activity's pager a
 * new adapter, so every tab reloads.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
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

import com.cyvitia.R;
import com.cyvitia.slidingTabView.SlidingTabLayout;

import app.adapters.AppointmentPagerAdapter;
import app.db.DatabaseHelper;
import app.dialogs.DatePickerDialogBuilder;
import app.dialogs.DatePickerFragment;
import app.ui.Appointment;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeHelper;
import org.joda.time.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists pending appointments for a date range chosen by filterMode, and lets the user confirm,
 * reschedule or cancel them. The options dialog marks the filter codes as follows: 1 today, 2
 * yesterday, 3 this week, 4 last week, 8 last two days and 9 custom range. The chosen code is
 * stored in the preferences table. For code 9 the range itself is kept in shared preferences under
 * "startTimeP" and "endTimeP".
 */
@SuppressLint("ValidFragment")
public class PendingAppointmentsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public View view;

    public Context context;
    /**
     * Set in onCreateView before any task can run. Every request reads the token from developer.
     */
    public DatabaseHelper dbHelper;
    public UserSession developer;

    /**
     * Read on the background thread as the "dateTime" value of a reschedule. It stays null until
     * something assigns it, and a null value goes into the request map unchanged.
     */
    public String rescheduleDate;

    public RecyclerView recyclerPendingAppointment;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Null until the first non-empty load, which is why the tasks check it before notifying. Each
     * later non-empty load replaces it with a new instance.
     */
    public AppointmentAdapter appointmentAdapter;

    /**
     * All four tasks share this one bar, so whichever task finishes first hides it, even while
     * another task is still running.
     */
    public ProgressBar progressBar;
    /**
     * After each parsed load reply, exactly one of these two layouts is visible. When parsing
     * throws, both keep their previous state.
     */
    public LinearLayout noDataLayout;
    public FrameLayout mainDataLayout;

    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 0 means a first or filter-driven load, which shows the progress bar and sets a fresh
     * adapter. 1 means a swipe refresh, which skips the bar and swaps the adapter instead. Only
     * onRefresh sets 1, and only the end-date listener puts it back to 0.
     */
    public int refreshState = 0;

    public DateFormatter dateFormatter;
    /**
     * Created once in onCreateView and never reassigned. LoadAppointmentsTask clears and refills
     * it, and ConfirmAppointmentTask indexes into it by adapter position.
     */
    public ArrayList<Appointment> appointments;

    /**
     * Starts at 1, but onCreateView overwrites it with the stored preference, or with 0 when the
     * database is not open.
     */
    public int filterMode = 1;

    /**
     * Set by applyFilterDates, by the custom-range branch of onCreateView, or by the date
     * listeners. LoadAppointmentsTask reads both in onPreExecute.
     */
    public String startDate;
    public String endDate;

    public String userName;
    public SharedPreferences sharedPreferences;

    /**
     * Kept in a field rather than a local so the dialog outlives onOptionsItemSelected and stays
     * reachable through the fragment handed to the row listeners.
     */
    public Dialog dialog2;

    /**
     * Built in code with a Context; when the system recreates the fragment it uses the
     * no-argument constructor and the Context is taken in onAttach instead.
     * That Context feeds the database helper, the toasts and the adapters. The annotation silences
     * lint's warning about this.
     */
    @SuppressLint("ValidFragment")
    public PendingAppointmentsFragment(Context context) {
        this.context = context;
    }

    /**
     * Used when the system recreates the fragment. context stays null until onAttach fills it.
     */
    public PendingAppointmentsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A Context given to the constructor wins. The attach-time Context is used only when none
        // was given.
        if (this.context == null) this.context = context;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the filter item is handled, and every path returns false, so the selection is never
        // reported as consumed.
        switch (item.getItemId()){
            case R.id.pref:
                // A new dialog is built each time the item is chosen, and it replaces the
                // reference held in dialog2.
                dialog2 = new Dialog(getActivity());
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.dialog_appointment_pref);

                LinearLayout llcustom = (LinearLayout) dialog2.findViewById(R.id.ll_prefCustom);

                LinearLayout lltoday = (LinearLayout) dialog2.findViewById(R.id.ll_prefToday);
                LinearLayout llyesterday = (LinearLayout) dialog2.findViewById(R.id.ll_prefYesterday);
                LinearLayout ll2day = (LinearLayout) dialog2.findViewById(R.id.ll_prefLast2days);
                LinearLayout llweek = (LinearLayout) dialog2.findViewById(R.id.ll_prefLastWeek);
                LinearLayout llthisweek = (LinearLayout) dialog2.findViewById(R.id.ll_prefThisWeek);

                ImageView imagetoday = (ImageView) dialog2.findViewById(R.id.imgViewToday);
                ImageView imageyesterday = (ImageView) dialog2.findViewById(R.id.imgViewYesterday);
                ImageView image2day = (ImageView) dialog2.findViewById(R.id.imgViewLast2Days);
                ImageView imageweek = (ImageView) dialog2.findViewById(R.id.imgViewLastWeek);
                ImageView imagecustom = (ImageView) dialog2.findViewById(R.id.imgViewCustom);

                ImageView imagethisweek = (ImageView) dialog2.findViewById(R.id.imgViewThisWeek);



                // The close text gets its own listener below, which receives the fragment.
                TextView textView = (TextView) dialog2.findViewById(R.id.tvClose);

                // Mark the currently selected filter in the dialog
                switch (filterMode) {
                    case 1:
                        imagetoday.setVisibility(View.VISIBLE);
                        imageyesterday.setVisibility(View.GONE);
                        image2day.setVisibility(View.GONE);
                        imageweek.setVisibility(View.GONE);
                        imagecustom.setVisibility(View.GONE);
                        break;
                    case 2:
                        imagetoday.setVisibility(View.GONE);
                        imageyesterday.setVisibility(View.VISIBLE);
                        image2day.setVisibility(View.GONE);
                        imageweek.setVisibility(View.GONE);
                        imagecustom.setVisibility(View.GONE);
                        break;
                    case 3:
                        imagetoday.setVisibility(View.GONE);
                        imageyesterday.setVisibility(View.GONE);
                        image2day.setVisibility(View.GONE);
                        imageweek.setVisibility(View.GONE);
                        imagethisweek.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        imagetoday.setVisibility(View.GONE);
                        imageyesterday.setVisibility(View.GONE);
                        image2day.setVisibility(View.GONE);
                        imageweek.setVisibility(View.VISIBLE);
                        imagecustom.setVisibility(View.GONE);
                        break;
                    case 8:
                        imagetoday.setVisibility(View.GONE);
                        imageyesterday.setVisibility(View.GONE);
                        image2day.setVisibility(View.VISIBLE);
                        imageweek.setVisibility(View.GONE);
                        imagecustom.setVisibility(View.GONE);
                        break;
                    case 9:
                        imagetoday.setVisibility(View.GONE);
                        imageyesterday.setVisibility(View.GONE);
                        image2day.setVisibility(View.GONE);
                        imageweek.setVisibility(View.GONE);
                        imagethisweek.setVisibility(View.GONE);
                        imagecustom.setVisibility(View.VISIBLE);
                        break;
                    // Codes with no case here, such as 0, leave every icon's visibility untouched.
                    default:
                        break;
                }

                // Each row gets its own listener class. Every row except this-week receives the
                // fragment and the same five icons, in the same order.
                lltoday.setOnClickListener(new SelectModeClickListener(PendingAppointmentsFragment.this,imagetoday,imageyesterday,image2day,imageweek,imagecustom));
                llyesterday.setOnClickListener(new OptionViewClickListener(this ,imagetoday,imageyesterday,image2day,imageweek,imagecustom));
                ll2day.setOnClickListener(new SelectModeSecondClickListener(this ,imagetoday,imageyesterday,image2day,imageweek,imagecustom));
                llweek.setOnClickListener(new SelectModeThirdClickListener(this ,imagetoday,imageyesterday,image2day,imageweek,imagecustom));
                // The this-week row gets a different icon set. The this-week icon takes the place
                // the two-day icon has for the other rows, and the custom icon is not passed at
                // all.
                llthisweek.setOnClickListener(new SelectModeFourthClickListener(this ,imagetoday,imageyesterday,imagethisweek,imageweek));
                llcustom.setOnClickListener(new SelectModeFifthClickListener(this ,imagetoday,imageyesterday,image2day,imageweek,imagecustom));

                // The close listener receives only the fragment, which holds the dialog in
                // dialog2.
                textView.setOnClickListener(new PopupDismissListener(this));

                dialog2.show();
                return false;
        }

        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_appointment, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the root layout's own layout_ attributes are not applied
        // against a container.
        view = inflater
                .inflate(R.layout.fragment_pending_appointments, null, false);

        // Without this, onCreateOptionsMenu is never called and the filter item handled above
        // never appears.
        setHasOptionsMenu(true);

        // Uses the stored context. When the no-argument constructor was used, onAttach has filled
        // it by now, because onAttach runs before onCreateView.
        dbHelper = new DatabaseHelper(context);
        // Loads the developer with id 1. Every task later reads its token, so this lookup has to
        // succeed before any load.
        developer = dbHelper.getDeveloper(1);

        String token = developer.token;

        // 0 is Context.MODE_PRIVATE.
        sharedPreferences = getActivity().getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME,0);
        userName = sharedPreferences.getString("userName","");

        dateFormatter = new DateFormatter();

        recyclerPendingAppointment = (RecyclerView) view.findViewById(R.id.recyclerPendingAppointments);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
        mainDataLayout = (FrameLayout) view.findViewById(R.id.mainDataLayout);

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner cycles through these four colours while a swipe refresh runs.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);

        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerPendingAppointment.setLayoutManager(linearLayoutManager);

        // Created before any fetch, so the clear in LoadAppointmentsTask.onPreExecute always has a
        // list to work on.
        appointments = new ArrayList<>();

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        if(database.isOpen()){
            // Assumes this preference row exists. The cursor is read at its first row without
            // checking whether moveToFirst found one.
            String selectQuery = "Select * from preferences where preferenceName = 'PENDING_APPOINTMENT_PREF'";

            Cursor cursor = database.rawQuery(selectQuery,null);
            cursor.moveToFirst();

            int preference = cursor.getInt(cursor.getColumnIndex("preferenceValue"));
            // The stored code replaces the field's starting value of 1. Both the dialog's check
            // marks and the choice of date range follow it from here on.
            filterMode = preference;

        } else {
            // 0 matches no case in applyFilterDates, so nothing is fetched on this path.
            filterMode = 0;
        }

        new DateTime();

        // Gates only the first load. Offline, it shows a toast and leaves the list empty until a
        // refresh or a new filter is chosen.
        if(AppUtils.isNetworkAvailable(context)){
            // The custom range is read back from shared preferences rather than computed. If
            // either end is missing, it falls back to today through seven days ahead.
            if(filterMode == 9) {

                if(sharedPreferences.getString("startTimeP","").equals("") || sharedPreferences.getString("endTimeP","").equals("")) {
                    // This fallback writes zero-padded dates, while the picker listeners write
                    // unpadded ones, so DateFormatter receives both forms.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar1 = Calendar.getInstance();

                    startDate = sdf.format(calendar1.getTime());
                    // Calendar.add rolls over month and year boundaries, so seven days after the
                    // 28th lands in the next month.
                    calendar1.add(Calendar.DATE, 7);

                    endDate = sdf.format(calendar1.getTime());
                } else{
                    startDate = sharedPreferences.getString("startTimeP","");
                    endDate = sharedPreferences.getString("endTimeP","");
                }
                fetchAppointments();

            } else {
                // The preset codes 1, 2, 3, 4 and 8 are recomputed on every open, so a stored
                // preset always reflects the current day rather than a saved range.
                applyFilterDates();
            }
        } else {
            Toast.makeText(context,"You are offline",Toast.LENGTH_SHORT).show();
        }

        // Swipe-to-refresh stays enabled only while the first attached row's top edge is at or
        // below the list's top. A pull gesture while scrolled down therefore scrolls the list
        // instead of reloading it. An empty list counts as 0 and keeps refresh enabled.
        recyclerPendingAppointment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        return view;
    }

    /**
     * A field rather than a method, so showDatePicker can hand this same listener object to every
     * start picker it opens. It only records the date; nothing is fetched until an end date is
     * chosen.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // DatePicker months are 0-based, hence the +1. Values are not zero-padded, so month
            // index 0 and day 5 give "year-1-5".
            startDate = year + "-" + (month+1) + "-" + day;
        }
    };

    /**
     * Also a field, shared by every end picker; this listener is the one that commits a custom
     * range.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Uses the same unpadded format as the start date. Picking an end date is what commits
            // a custom range: it switches to mode 9, stores that mode, fetches, and saves both
            // ends so the next onCreateView reloads the same range.
            endDate = year + "-" + (month+1) + "-" + day;
            // Reset so this load shows the progress bar and sets a new adapter, even after an
            // earlier swipe refresh.
            refreshState = 0;
            filterMode = 9;
            dbHelper.setPendingAppointmentPref(9);

            // startDate is used as it stands now. If no start date was picked this time, it still
            // holds the previous range's start.
            fetchAppointments();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("startTimeP",startDate);
            editor.putString("endTimeP",endDate);
            // commit writes synchronously before returning, so the range is on disk before the
            // toast appears. The running task has already captured its dates.
            editor.commit();

            // Needs the fragment to be attached when the date is set, because getActivity() is
            // called here rather than using the stored context.
            Toast.makeText(getActivity().getApplicationContext(), "Refreshing appointments, Please wait", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Every call starts a new task. On the default AsyncTask executor these run one after another,
     * so repeated refreshes queue up rather than overlap. An offline call only shows a toast and
     * leaves the current list in place.
     */
    public void fetchAppointments(){
        if(AppUtils.isNetworkAvailable(context)) {
            // execute runs onPreExecute at once on this thread, so startDate and endDate are
            // captured before this method returns.
            new LoadAppointmentsTask().execute();
        }
        else {
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a preset filter code to a range from DateRangeHelper and fetches it. Codes without a
     * case, including 0 and 9, do nothing here; callers handle mode 9 because its range is not
     * computed.
     */
    public void applyFilterDates(){
        // The cases differ only in the code passed to DateRangeHelper, which returns the start at
        // index 0 and the end at index 1.
        switch (filterMode){
            case 1:{
                String dates[] = DateRangeHelper.getDateRange(1);

                startDate = dates[0];
                endDate = dates[1];

                fetchAppointments();

                break;
            }

            case 2:{
                String dates[] = DateRangeHelper.getDateRange(2);

                startDate = dates[0];
                endDate = dates[1];

                fetchAppointments();

                break;
            }

            case 4:{
                String dates[] = DateRangeHelper.getDateRange(4);

                startDate = dates[0];
                endDate = dates[1];

                fetchAppointments();
                break;
            }

            case 3:{
                String dates[] = DateRangeHelper.getDateRange(3);

                startDate = dates[0];
                endDate = dates[1];

                fetchAppointments();
                break;
            }

            case 8:{
                String dates[] = DateRangeHelper.getDateRange(8);

                startDate = dates[0];
                endDate = dates[1];

                fetchAppointments();
                break;
            }

            default:{
                break;
            }
        }
    }

    /**
     * Loads pending appointments from startDate to endDate and rebuilds the list. onPreExecute and
     * onPostExecute run on the main thread; only the request itself runs in the background.
     */
    public class LoadAppointmentsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null when the request throws, and onPostExecute then takes the empty-reply branch.
         */
        public String response;

        /**
         * Both are set in onPreExecute from the fragment's dates and are only read afterwards on
         * the background thread.
         */
        public String fromDate;
        public String toDate;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A swipe refresh shows its own spinner, so the bar appears only for state 0.
            if(refreshState == 0)
                progressBar.setVisibility(View.VISIBLE);

            // Formatted here, before the background step, so the request uses the values captured
            // at start even if startDate or endDate change while it runs.
            fromDate = dateFormatter.startOfDayUtc(startDate);
            toDate = dateFormatter.endOfDayUtc(endDate);

            // The adapter holds this same list object. Clearing it here also empties what the
            // current adapter reports until the new results arrive.
            appointments.clear();
            // Without this call, RecyclerView would still expect the old items while the list is
            // empty, and a bind could index past its end.
            if (appointmentAdapter != null) appointmentAdapter.notifyDataSetChanged();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> requestData = new HashMap<>();

                requestData.put("token", developer.token);
                requestData.put("fromDate",fromDate);
                requestData.put("toDate",toDate);

                // If the post fails or anything throws while the request is built, response keeps
                // its null value.
                response = new ApiClient().post(AppUtils.GET_PENDING_APPOINTMENTS_URL , requestData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Both indicators are cleared first, whichever one started the load, so neither stays
            // spinning after any outcome, including a parse failure.
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);

            // Cleared again right before the refill, so the list holds only this reply's items.
            appointments.clear();
            if (appointmentAdapter != null) appointmentAdapter.notifyDataSetChanged();

            try {
                // A null or empty reply shows a toast and the no-data layout. A reply that is not
                // valid JSON, or that lacks an integer "code", throws instead; it reaches only the
                // catch below, with no toast and the layouts unchanged.
                if(response != null && !response.equals("")) {
                    JSONObject result = new JSONObject(response);

                    // Only code 200 counts as success.
                    if(result.getInt("code") == 200) {
                        mainDataLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);

                        // getJSONArray throws when "appointmentList" is missing. That jumps to the
                        // catch with mainDataLayout already made visible.
                        JSONArray appointmentsArray = result.getJSONArray("appointmentList");

                        // An empty list is not an error: it shows the no-data layout without a
                        // toast.
                        if(appointmentsArray != null && appointmentsArray.length() > 0) {
                            // Walked from the end, so the list is in reverse server order: [A, B,
                            // C] becomes [C, B, A].
                            for (int i = appointmentsArray.length() - 1; i >= 0; i--) {
                                JSONObject appointmentObject = appointmentsArray.getJSONObject(i);
                                // Each item needs a "userDetailsId" object. optJSONObject gives
                                // null otherwise, the patient reads below then throw, and the
                                // catch ends the loop.
                                JSONObject patientDetails = appointmentObject.optJSONObject("userDetailsId");

                                Appointment appointment = new Appointment();
                                // The opt calls fall back to 0 or an empty string for missing
                                // keys, so an absent field does not stop the item from being
                                // built.
                                appointment.id = appointmentObject.optInt("id");
                                appointment.isBilled = appointmentObject.optInt("isBilled");
                                appointment.isConfirmed = appointmentObject.optInt("isConfirmed");
                                appointment.isDone = appointmentObject.optInt("isDone");
                                appointment.labId = appointmentObject.optInt("labId");
                                appointment.referenceId = appointmentObject.optString("referenceId");
                                appointment.title = appointmentObject.optString("title");
                                appointment.description = appointmentObject.optString("description");
                                appointment.startDate = appointmentObject.optString("startDate");

                                // Joda parses startDate as an ISO-8601 string. An empty string
                                // throws IllegalArgumentException, which ends the loop in the
                                // catch.
                                DateTime dateParser = new DateTime(appointmentObject.optString("startDate"));

                                // Gives a java.util.Date for the same instant, which DateFormatter
                                // then renders as the card's date and time text.
                                Date date = dateParser.toDate();

                                appointment.appointmentDate = dateFormatter.formatDateShort(date);
                                appointment.appointmentTime = dateFormatter.formatTime(date);

                                appointment.patientName = patientDetails.optString("fullName");
                                appointment.patientContact = patientDetails.optString("contact");
                                appointment.patientEmail = patientDetails.optString("email");
                                appointment.patientId = patientDetails.optInt("id");
                                appointment.labUserId = patientDetails.optInt("labUserId");

                                appointments.add(appointment);
                            }

                            // A new adapter is built on the same list object for every non-empty
                            // reply.
                            appointmentAdapter = new AppointmentAdapter(context, appointments);

                            // Swipe refreshes go through swapAdapter instead of setAdapter.
                            // Passing false means the existing item views are not removed first.
                            if(refreshState == 0) {
                                recyclerPendingAppointment.setAdapter(appointmentAdapter);
                            } else {
                                recyclerPendingAppointment.swapAdapter(appointmentAdapter, false);
                            }

                            recyclerPendingAppointment.swapAdapter(appointmentAdapter, false);

                        } else {
                            // The previous adapter, if any, stays attached. Its list was cleared
                            // and notified above, so no stale rows show behind the no-data layout.
                            noDataLayout.setVisibility(View.VISIBLE);
                            mainDataLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Any code other than 200 gets the same toast and no-data layout as an
                        // empty reply.
                        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        noDataLayout.setVisibility(View.VISIBLE);
                        mainDataLayout.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    noDataLayout.setVisibility(View.VISIBLE);
                    mainDataLayout.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Parse errors are only logged. The progress indicators were already hidden above.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshState = 1;
        // Reloads the range already held in startDate and endDate; the stored filter code is not
        // read again.
        fetchAppointments();
    }

    /**
     * Confirms the appointment at an adapter position. The position indexes the fragment's
     * appointments list when the background request runs, so the list must not be reloaded between
     * the click and the request.
     */
    public class ConfirmAppointmentTask extends AsyncTask<Void, Void, Void> {

        public String response;

        /**
         * Used as an index into the fragment's appointments list, not as an appointment id.
         */
        public int position;

        public ConfirmAppointmentTask(int position) {
            this.position = position;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // No refresh-state check here: the bar always shows while a confirm runs.
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> requestData = new HashMap<>();

            requestData.put("token", developer.token);
            // Read on the background thread from the list shared with the adapter.
            requestData.put("appointmentId", appointments.get(position).id + "");

            response = new ApiClient().post(AppUtils.CONFIRM_APPOINTMENT_URL, requestData);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);

            if(response != null && !response.equals("")) {
                try {
                    JSONObject result = new JSONObject(response);

                    // optInt gives 0 when "code" is missing, so such a reply counts as a plain
                    // failure here. The tasks that use getInt treat it as an exception instead.
                    if(result.optInt("code") == 200) {
                        Toast.makeText(context, "Appointment confirmed successfully.", Toast.LENGTH_SHORT).show();

                        // Reloads every tab by giving the pager a new adapter. The current page is
                        // read first because setAdapter moves the pager back to its first page.
                        // The tab strip is bound again only after the new adapter is in place.
                        ViewPager pager = (ViewPager) getActivity().findViewById(R.id.slidepagerd);
                        int mCurrentPosition = pager.getCurrentItem();
                        SlidingTabLayout tabs = (SlidingTabLayout) getActivity().findViewById(R.id.slidetab);
                        pager.setAdapter(new AppointmentPagerAdapter(getActivity().getSupportFragmentManager(), context));
                        pager.setCurrentItem(mCurrentPosition);
                        tabs.setViewPager(pager);
                    } else {
                        Toast.makeText(context, "Failed to confirm appointment.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Covers bad JSON, and also a missing pager or a detached fragment, because
                    // those throw inside the same try.
                    Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reschedules by appointment id. The "dateTime" sent comes from the fragment's rescheduleDate
     * field, not from the constructor's first argument, so that field has to be set before
     * execute.
     */
    public class RescheduleAppointmentTask extends AsyncTask<Void, Void, Void> {

        public String response;

        /**
         * The id is taken from the constructor argument, unlike the date.
         */
        public int appointmentId;
        public int rescheduleFlag;

        public RescheduleAppointmentTask(String rescheduleDate, int appointmentId, int rescheduleFlag) {
            this.appointmentId = appointmentId;
            this.rescheduleFlag = rescheduleFlag;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> requestData = new HashMap<>();

            requestData.put("token", developer.token);
            requestData.put("appointmentId", String.valueOf(appointmentId));
            requestData.put("rescheduleFlag", rescheduleFlag + "");
            requestData.put("dateTime", PendingAppointmentsFragment.this.rescheduleDate);

            response = new ApiClient().post(AppUtils.RESCHEDULE_APPOINTMENT_URL, requestData);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);

            if (response != null && !response.equals("")) {
                try {
                    JSONObject result = new JSONObject(response);

                    // getInt throws when "code" is missing or not a number. That lands in the
                    // catch and shows the generic toast.
                    if(result.getInt("code") == 200) {
                        Toast.makeText(context, "Appointment rescheduled successfully.", Toast.LENGTH_SHORT).show();

                        // The same reload as after a confirm: the current page index is kept, the
                        // pager gets a new adapter, and the tabs are bound again.
                        ViewPager pager = (ViewPager) getActivity().findViewById(R.id.slidepagerd);
                        int mCurrentPosition = pager.getCurrentItem();
                        SlidingTabLayout tabs = (SlidingTabLayout) getActivity().findViewById(R.id.slidetab);
                        pager.setAdapter(new AppointmentPagerAdapter(getActivity().getSupportFragmentManager(), context));
                        pager.setCurrentItem(mCurrentPosition);
                        tabs.setViewPager(pager);

                    } else {
                        Toast.makeText(context, "Failed to reschedule appointment. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Cancels an appointment by id, sending the user's comment with it.
     */
    public class CancelAppointmentTask extends AsyncTask<Void, Void, Void> {

        public String response;

        public int appointmentId;
        public String comment;

        /**
         * The comment is stored as given and sent unchanged, even when it is empty.
         */
        public CancelAppointmentTask(int appointmentId, String comment) {
            this.appointmentId = appointmentId;
            this.comment = comment;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> requestData = new HashMap<>();

            requestData.put("token", developer.token);
            requestData.put("appointmentId", appointmentId + "");
            requestData.put("comment", comment);

            response = new ApiClient().post(AppUtils.CANCEL_APPOINTMENT_URL, requestData);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);

            // JSON errors in this method are only logged; no toast is shown for them.
            try {
                if (response != null && !response.equals("")) {
                    JSONObject result = new JSONObject(response);

                    // getInt throws when "code" is missing, and the catch below only logs that.
                    if (result.getInt("code") == 200) {
                        Toast.makeText(context, "Appointment cancelled successfully.", Toast.LENGTH_SHORT).show();

                        // Only the tab reload depends on the activity; the toast above uses the
                        // stored context.
                        if (getActivity() != null) {
                            ViewPager pager = (ViewPager) getActivity().findViewById(R.id.slidepagerd);
                            int mCurrentPosition = pager.getCurrentItem();
                            SlidingTabLayout tabs = (SlidingTabLayout) getActivity().findViewById(R.id.slidetab);
                            pager.setAdapter(new AppointmentPagerAdapter(getActivity().getSupportFragmentManager(), context));
                            pager.setCurrentItem(mCurrentPosition);
                            tabs.setViewPager(pager);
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
     * Cards for the pending list. It is given the fragment's own appointments list object, not a
     * separate one.
     */
    public class AppointmentAdapter extends RecyclerView.Adapter {

        /**
         * The same object as the fragment's appointments field, so getItemCount follows every
         * clear and refill made there.
         */
        public ArrayList<Appointment> appointments;
        public Context context;
        /**
         * Gives the click listeners, which receive only this adapter and a position, a way back to
         * the fragment.
         */
        public PendingAppointmentsFragment fragment = PendingAppointmentsFragment.this;

        public AppointmentAdapter(Context context, ArrayList<Appointment> appointments) {
            this.context = context;
            this.appointments = appointments;
        }
        @Override
        public int getItemCount() {
            return appointments.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the view itself, but the parent
            // still supplies the layout params.
            View itemView = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.card_for_confirm_appointment, parent, false);

            return new AppointmentViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppointmentViewHolder viewHolder = (AppointmentViewHolder) holder;

            // Each field is read by position from the shared list, so the list must not change
            // between a change notification and this bind.
            viewHolder.txtPatientName.setText(appointments.get(position).patientName);

            if(appointments.get(position).patientContact != null && !appointments.get(position).patientContact.equals("")) {
                viewHolder.layoutContact.setVisibility(View.VISIBLE);

                viewHolder.txtPatientContact.setText(appointments.get(position).patientContact);
                viewHolder.txtPatientContact.setTextColor(Color.parseColor("#ffcc00"));
            } else {
                viewHolder.layoutContact.setVisibility(View.GONE);
            }

            // org.json's optString turns a JSON null into the text "null", so that text is also
            // treated as no email. The contact check above only tests for null and empty.
            if(appointments.get(position).patientEmail != null && !appointments.get(position).patientEmail.equals("") && !appointments.get(position).patientEmail.equals("null")) {
                viewHolder.layoutEmail.setVisibility(View.VISIBLE);

                viewHolder.txtPatientEmail.setText(appointments.get(position).patientEmail);
            } else {
                viewHolder.layoutEmail.setVisibility(View.GONE);
            }

            viewHolder.txtAppDate.setText(appointments.get(position).appointmentDate);

            // appointmentTime comes from DateFormatter.formatTime during the load.
            SpannableString ss1=  new SpannableString(appointments.get(position).appointmentTime);
            // Shrinks characters 5, 6 and 7 of the time text to half size. timeText must be at
            // least 8 characters long, or setSpan throws.
            ss1.setSpan(new RelativeSizeSpan(0.5f), 5,8, 0);

            viewHolder.txtAppTime.setText(ss1);

            // Past appointments lose their action button and menu only when the filter code is
            // above 1. For code 1 these layouts keep whatever visibility they already have.
            if(filterMode > 1) {
                // Recreated on every bind, because SimpleDateFormat keeps state and is not shared.
                try {
                    // The 'Z' is quoted, so it is matched as a literal and the time is read in the
                    // device's default time zone. A startDate in any other shape throws
                    // ParseException and leaves the visibility unchanged.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    Date examDate = sdf.parse(appointments.get(position).startDate);

                    Date today = new Date();

                    // Compared to the current instant, so an appointment earlier today counts as
                    // past.
                    if (examDate.compareTo(today) < 0) {
                        viewHolder.layoutButton.setVisibility(View.GONE);
                        viewHolder.layoutPopup.setVisibility(View.GONE);
                    } else {
                        viewHolder.layoutButton.setVisibility(View.VISIBLE);
                        viewHolder.layoutPopup.setVisibility(View.VISIBLE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Listeners are set on every bind because a recycled holder may now show a different
            // position.
            viewHolder.txtConfirm.setOnClickListener(new ConfirmAppointmentClickListener(this, position));
            // The contact row gets a listener even when it is hidden; a view that is GONE receives
            // no clicks.
            viewHolder.layoutContact.setOnClickListener(new CallPatientClickListener(this, position));
            viewHolder.layoutPopup.setOnClickListener(new AppointmentMenuClickListener(this, position));
        }

        /**
         * Looks up every child view once per holder, so binds do not repeat findViewById.
         */
        public class AppointmentViewHolder extends RecyclerView.ViewHolder {

            public TextView txtConfirm;
            public TextView txtPatientName;
            public TextView txtPatientContact;
            public TextView txtPatientEmail;
            public TextView txtAppTime;
            public TextView txtAppDate;
            public LinearLayout layoutMain;
            public LinearLayout layoutEmail;
            public LinearLayout layoutContact;
            public LinearLayout layoutPopup;
            public LinearLayout layoutButton;

            public AppointmentViewHolder(View itemView) {
                super(itemView);

                txtConfirm = (TextView) itemView.findViewById(R.id.txtCofirm);
                txtPatientName = (TextView) itemView.findViewById(R.id.txtPatientName);
                txtPatientContact = (TextView) itemView.findViewById(R.id.txtPatientContact);
                txtPatientEmail = (TextView) itemView.findViewById(R.id.txtPatientEmail);
                txtAppTime = (TextView) itemView.findViewById(R.id.txtAppTime);
                txtAppDate = (TextView) itemView.findViewById(R.id.txtAppDate);
                layoutMain = (LinearLayout) itemView.findViewById(R.id.layoutMain);
                layoutEmail = (LinearLayout) itemView.findViewById(R.id.layoutEmail);
                layoutContact = (LinearLayout) itemView.findViewById(R.id.layoutContact);
                layoutPopup = (LinearLayout) itemView.findViewById(R.id.layoutPopup);
                layoutButton = (LinearLayout) itemView.findViewById(R.id.layoutButton);

            }
        }
    }

    /**
     * Static, so the fragment is passed in explicitly and handed on to the click listeners.
     */
    public static void showCancelAppointmentDialog(PendingAppointmentsFragment _this, int appointmentId) {
        // Uses the fragment's stored context, so the fragment must have one before this is called.
        final Dialog dialog = new Dialog(_this.context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cancel_appointment_dialog);
        final WindowManager.LayoutParams layoutManager = new WindowManager.LayoutParams();

        // Screen width in pixels, used below to size the dialog.
        DisplayMetrics displayMetrics = _this.context.getResources().getDisplayMetrics();
        // Starts from the window's current attributes so that only width, height and gravity
        // change.
        layoutManager.copyFrom(dialog.getWindow().getAttributes());
        // 95% of the screen width, truncated: 1080 px gives 1026.
        double d = displayMetrics.widthPixels * 0.95d;
        layoutManager.width = (int) d;
        layoutManager.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutManager.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutManager);

        TextView cancel = (TextView) dialog.findViewById(R.id.txtCancelApointment);
        TextView back = (TextView) dialog.findViewById(R.id.txtBack);
        final EditText comment = (EditText) dialog.findViewById(R.id.etComment);

        // The listeners are set after show; both steps run on the main thread, so no click can
        // arrive in between.
        dialog.show();

        // The listener receives the dialog so it can close it.
        back.setOnClickListener(new DialogDismissClick(_this, dialog));

        // Passes the EditText itself rather than its text, so the comment can only be read when
        // Cancel is tapped.
        cancel.setOnClickListener(new CancelAppointmentClick(_this, comment, appointmentId, dialog));
    }

    /**
     * Asks for the new date and time of a pending appointment. Ticking the box confirms it as
     * well (reschedule flag 2).
     */
    public void chooseRescheduleDate(int appointmentId) {
        // The calls run in this order: create, then the checkbox settings, then applySettings,
        // then show. The checkbox field is only used after create.
        DatePickerDialogBuilder picker = new DatePickerDialogBuilder();
        picker.create(context, new AppointmentRescheduleClick(this, picker, appointmentId));
        picker.showCheckBox = true;
        picker.checkBox.setText("Confirm the appointment too");
        picker.applySettings();
        picker.show();
    }

    /**
     * Opens a date picker preset to today. Mode 0 picks the start date and also opens the end-date
     * picker. Any other mode picks only the end date, and that is the choice that triggers the
     * fetch.
     */
    public void showDatePicker(int dateMode) {
        DatePickerFragment date = new DatePickerFragment();
        // Each picker starts at the current date. The month is stored 0-based, as Calendar returns
        // it.
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);

        if(dateMode == 0) {
            // The end picker is shown by the nested call first, and this start picker is shown
            // after it returns, so the start picker is added last.
            date.onDateSetListener = startDateListener;

            // Choosing the start date also opens the end date picker
            showDatePicker(1);
        } else {
            date.onDateSetListener = endDateListener;
        }

        // Both modes use the same "Date Picker" tag, so the two dialogs share it.
        date.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }
}
