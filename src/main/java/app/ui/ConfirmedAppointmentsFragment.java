/*
 * Shows confirmed appointments for a chosen date range in a list, loading them from the server,
 * and lets the user change the range through a preset dialog or a pair of date pickers.
 * onCreateView reads the saved preset from the local preferences table and either reuses the
 * stored custom start and end dates or gets a range from loadPresetRange; both paths end in
 * reloadAppointments, which starts a LoadAppointmentsTask. That task posts the session token with
 * UTC day bounds, refills the shared appointments list and installs a new AppointmentsAdapter. The
 * reschedule and cancel tasks each post one change and, on success, rebuild the surrounding
 * ViewPager so its tabs load again. The startDate, endDate, presetFilter and refreshMode fields
 * carry state between all of these steps.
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

import app.ui.Appointment;
import app.ui.UserSession;
import app.dialogs.DatePickerFragment;
import org.joda.time.DateTime;
import app.adapters.AppointmentPagerAdapter;
import app.db.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ConfirmedAppointmentsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public Context context;
    public UserSession userSession;
    public SharedPreferences prefs;
    public DatabaseHelper databaseHelper;
    public RecyclerView recyclerView;
    public AppointmentsAdapter adapter;
    public ArrayList<Appointment> appointments;
    public LinearLayoutManager layoutManager;
    public ProgressBar progressBar;
    public LinearLayout noDataLayout;
    /**
     * Read from shared preferences in onCreateView; nothing else in this class reads them.
     */
    public String orgId, referralId;
    /**
     * Selected range preset, loaded from the preferences table. Cases 1, 2, 3, 4 and 8 go through
     * DateRangeHelper in loadPresetRange, and 9 is the custom range that the date pickers set. It
     * also gates the past-appointment check in onBindViewHolder, which runs only when the value is
     * above 1.
     */
    public int presetFilter;
    public String userName;
    public DateFormatter dateFormatter;
    public Dialog dialog;
    public View rootView;
    public FrameLayout mainLayout;
    /**
     * Range bounds as day strings. Depending on the path that set them they are yyyy-MM-dd,
     * DateRangeHelper output, or unpadded year-month-day from the pickers. LoadAppointmentsTask
     * turns them into UTC start and end of day.
     */
    public String startDate, endDate;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * 0 means a normal load, which shows the progress bar and uses setAdapter. 1 means a swipe
     * refresh, which relies on the refresh spinner and uses swapAdapter. onRefresh sets 1 and the
     * end-date listener sets 0.
     */
    public int refreshMode = 0;
    /**
     * Read by RescheduleAppointmentTask as the dateTime value it posts.
     */
    public String dateTime;

    /**
     * Built in code with a Context; when the system recreates the fragment it uses the
     * no-argument constructor and the Context is taken from the activity in onCreateView. The
     * annotation silences the lint check that asks fragments for a no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public ConfirmedAppointmentsFragment(Context context) {
        this.context = context;
    }

    public ConfirmedAppointmentsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_confirmed_appointments, null, false);
        this.setHasOptionsMenu(true);
        // When the system recreates the fragment through the no-argument constructor, context is
        // still null here, so the activity is used instead.
        if (context == null) context = getActivity();

        databaseHelper = new DatabaseHelper(context);
        databaseHelper.getDoctor();
        // get token
        userSession = databaseHelper.getDeveloper(1);

        mainLayout = rootView.findViewById(R.id.mainLayout);
        noDataLayout = rootView.findViewById(R.id.noDataLayout);

        prefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        orgId = prefs.getString("orgId", "");
        referralId = prefs.getString("referralId", "");
        userName = prefs.getString("userName", "");

        // Getting the preset from local db
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Stays 0 if the database is not open. That value reaches loadPresetRange's default
        // branch, so no appointments load.
        presetFilter = 0;

        if (db.isOpen()) {
            String query = "Select * from preferences where preferenceName = 'CONFIRMED_APPOINTMENT_PREF'";
            Cursor cursor = db.rawQuery(query, null);
            // Takes preferenceValue from the first row with the CONFIRMED_APPOINTMENT_PREF name;
            // setConfirmedAppointmentPref writes that same value when a custom range is picked.
            cursor.moveToFirst();
            presetFilter = cursor.getInt(cursor.getColumnIndex("preferenceValue"));
        }

        dateFormatter = new DateFormatter();
        recyclerView = rootView.findViewById(R.id.recyclerConfirmedAppointments);
        progressBar = rootView.findViewById(R.id.progressConfirm);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        appointments = new ArrayList<>();
        DateTime dateParser = new DateTime();

        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_blue_light);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Top pixel of the first visible row; an empty list counts as 0, so refresh stays
                // enabled.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Swipe-to-refresh is allowed only while the list is at its top; a scroll that
                // pushes the first row above the edge (negative top) disables it, so an upward
                // drag scrolls the list instead of refreshing.
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        // Offline at startup means no range is computed and no task starts, so the list stays
        // empty until the user refreshes or picks a range.
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            if (presetFilter == 9) {
                // Loading the local start and end date

                if (prefs.getString("startTime", "").equals("") || prefs.getString("endTime", "").equals("")) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    startDate = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.DAY_OF_MONTH, 7);
                    endDate = dateFormat.format(calendar.getTime());

                } else {
                    startDate = prefs.getString("startTime", "");
                    endDate = prefs.getString("endTime", "");
                }

                // The stored or default range is loaded directly; loadPresetRange would return
                // without loading for preset 9.
                reloadAppointments();

            } else {
                // Pre-selected preset lists are loaded
                loadPresetRange();
            }
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_appointment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.pref) {
            // A new dialog is built on each tap. The checkmark for the current preset is made
            // visible, and each row gets a handler that is given this fragment and the checkmark
            // images.
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_appointment_pref);
            LinearLayout layoutToday = dialog.findViewById(R.id.ll_prefToday);
            LinearLayout layoutYesterday = dialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout layoutLast2Days = dialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout layoutLastWeek = dialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout layoutCustom = dialog.findViewById(R.id.ll_prefCustom);
            LinearLayout layoutThisWeek = dialog.findViewById(R.id.ll_prefThisWeek);
            ImageView imgViewToday = dialog.findViewById(R.id.imgViewToday);
            final ImageView imgViewYesterday = dialog.findViewById(R.id.imgViewYesterday);
            final ImageView imgViewLast2Days = dialog.findViewById(R.id.imgViewLast2Days);
            final ImageView imgViewLastWeek = dialog.findViewById(R.id.imgViewLastWeek);
            final ImageView imgViewCustom = dialog.findViewById(R.id.imgViewCustom);
            final ImageView imgViewThisWeek = dialog.findViewById(R.id.imgViewThisWeek);
            TextView tvClose = dialog.findViewById(R.id.tvClose);

            // Only cases 3 and 9 set the this-week checkmark; the other cases leave it as
            // inflated. Values other than those listed leave every checkmark as inflated.
            switch (presetFilter) {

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

            layoutToday.setOnClickListener(new ExamModeOneListener(this, imgViewToday,
                    imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom));

            layoutYesterday.setOnClickListener(new ExamModeTwoListener(this, imgViewToday,
                    imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom));

            layoutLast2Days.setOnClickListener(new ViewSwitchClickListener(this, imgViewToday,
                    imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom));

            layoutLastWeek.setOnClickListener(new FourthOptionClickListener(this, imgViewToday,
                    imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom));

            layoutThisWeek.setOnClickListener(new ThirdOptionClickListener(this, imgViewToday,
                    imgViewYesterday, imgViewThisWeek, imgViewLastWeek));

            layoutCustom.setOnClickListener(new BillListTabsClickListener(this, imgViewToday, imgViewYesterday,
                    imgViewLast2Days, imgViewLastWeek, imgViewCustom));

            tvClose.setOnClickListener(new DismissBillListDialogClickListener(this));

            dialog.show();
        }

        // Returning false tells Android the item was not consumed, so normal menu processing
        // continues after the dialog opens.
        return false;
    }

    /**
     * Mode 0 first recurses with mode 1, which sets up and shows the end-date picker. It then
     * shows the start-date picker, which is added after it and sits on top, so the user picks the
     * start first and the end second. Any other mode shows only the end picker.
     */
    public void showDatePicker(final int mode) {
        DatePickerFragment date = new DatePickerFragment();
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        // The picker opens on today's date; Calendar.MONTH is zero-based, matching what DatePicker
        // expects.
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);

        if (mode == 0) {
            date.onDateSetListener = startDateListener;
            showDatePicker(1);
        } else {
            date.onDateSetListener = endDateListener;
        }

        date.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, so index 0 becomes 1. The string is not
            // zero-padded: day 5 of month index 2 gives year-3-5.
            month = month + 1;
            startDate = year + "-" + month + "-" + day;
        }
    };

    /**
     * Finishing the end date is what applies a custom range, so the start listener must have fired
     * first or the previous startDate is used.
     */
    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int month, int day) {
            month = month + 1;
            endDate = year + "-" + month + "-" + day;
            refreshMode = 0;
            // Runs before the preset and dates are saved; the task reads startDate and endDate
            // from the fields, not from storage.
            reloadAppointments();
            presetFilter = 9;
            // Saving preset 9 with the dates below lets the next onCreateView take the
            // stored-range branch instead of loadPresetRange.
            databaseHelper.setConfirmedAppointmentPref(presetFilter);

            SharedPreferences.Editor preferenceEditor = prefs.edit();
            preferenceEditor.putString("startTime", startDate);
            preferenceEditor.putString("endTime", endDate);
            // commit writes synchronously, so the range is stored before this callback returns.
            preferenceEditor.commit();
        }
    };


    // Async tasks

    public class LoadAppointmentsTask extends AsyncTask<Void, Void, Void> {

        public String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (refreshMode == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // The adapter holds this same list object, so clearing it empties the visible rows;
            // notifyDataSetChanged tells the RecyclerView to drop the stale views.
            appointments.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Both bounds become UTC strings for the whole days, so a single-day range such as
                // today to today still spans a full day.
                String slotFrom = dateFormatter.startOfDayUtc(startDate);
                String slotTill = dateFormatter.endOfDayUtc(endDate);

                HashMap<String, String> data = new HashMap<>();
                data.put("token", userSession.token);
                data.put("fromDate", slotFrom);
                data.put("toDate", slotTill);

                ApiClient client = new ApiClient();
                response = client.post(AppUtils.URL_APPOINTMENT_LIST, data);

            } catch (Exception e) {
                // Any failure, including a date that does not parse, leaves response null, which
                // onPostExecute treats as an error.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);

            // Cleared again because the list may have changed while the request ran.
            appointments.clear();
            if (adapter != null) adapter.notifyDataSetChanged();

            try {
                // The body must be JSON with an integer code. Only 200 with a non-empty
                // appointmentList fills the list; every other outcome falls through to the no-data
                // layout.
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");

                    if (code == 200) {
                        mainLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject.getJSONArray("appointmentList");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Walks the array from the end, so the list comes out reversed: server
                            // order [A, B, C] is shown as C, B, A.
                            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                // Patient fields below come from this nested object; optString
                                // yields an empty string for missing keys.
                                JSONObject details = item.optJSONObject("userDetailsId");
                                Appointment appointment = new Appointment();

                                appointment.id = item.optInt("id");
                                appointment.isBilled = item.optInt("isBilled");
                                appointment.isConfirmed = item.optInt("isConfirmed");
                                appointment.isDone = item.optInt("isDone");
                                appointment.labId = item.optInt("labId");
                                appointment.referenceId = item.optString("referenceId");
                                appointment.billId = item.optString("billId");
                                appointment.title = item.optString("title");
                                appointment.description = item.optString("description");
                                appointment.startDate = item.optString("startDate");

                                // Joda parses the ISO startDate, which is then formatted as
                                // separate short date and time strings for the card.
                                DateTime dateParser = new DateTime(item.optString("startDate"));
                                Date date = dateParser.toDate();
                                appointment.appointmentDate = dateFormatter.formatDateShort(date);
                                appointment.appointmentTime = dateFormatter.formatTime(date);

                                appointment.patientName = details.optString("fullName");
                                appointment.patientContact = details.optString("contact");
                                appointment.patientEmail = details.optString("email");
                                appointment.patientId = details.optInt("id");
                                appointment.labUserId = details.optInt("labUserId");
                                appointment.patientAge = details.optString("age");
                                appointment.patientGender = details.optString("sex");

                                appointments.add(appointment);
                            }

                            // A new adapter wraps the shared list on every load. swapAdapter with
                            // false keeps the existing views for reuse during a swipe refresh;
                            // setAdapter is used on a normal load.
                            adapter = new AppointmentsAdapter(context, appointments);
                            if (refreshMode == 0) {
                                recyclerView.setAdapter(adapter);
                            } else {
                                recyclerView.swapAdapter(adapter, false);
                            }
                            // Returning here skips the line below that hides mainLayout.
                            return;
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    noDataLayout.setVisibility(View.VISIBLE);
                }

                // Reached for an empty list, a non-200 code or an empty response. In the
                // empty-list case this overrides the VISIBLE set above, so only the no-data layout
                // shows.
                mainLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Reschedule Appointment Task
    public class RescheduleAppointmentTask extends AsyncTask<Void, Void, Void> {

        public int appointmentId;
        public int flag;
        public String response;

        /**
         * Only the id and flag are kept; the posted dateTime comes from the fragment's dateTime
         * field.
         */
        public RescheduleAppointmentTask(String dateTime, int appointmentId, int flag) {
            this.appointmentId = appointmentId;
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {


                HashMap<String, String> data = new HashMap<>();
                data.put("token", userSession.token);
                data.put("appointmentId", String.valueOf(appointmentId));
                data.put("dateTime", dateTime);
                // The flag is sent as its decimal text, for example 1 becomes "1".
                data.put("rescheduleFlag", "" + flag);

                ApiClient client = new ApiClient();
                response = client.post(AppUtils.URL_RESCHEDULE_APPOINTMENT, data);



            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            try {
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");

                    if (code == 200) {
                        Toast.makeText(context, "Appointment rescheduled successfully.", Toast.LENGTH_SHORT).show();

                        // Replacing the pager adapter with a new AppointmentPagerAdapter recreates
                        // its tab fragments, so every tab loads fresh data. The current index is
                        // saved first and restored after, and the tab strip is rebound to the new
                        // adapter.
                        ViewPager viewPager = getActivity().findViewById(R.id.slidepagerd);
                        int currentItem = viewPager.getCurrentItem();
                        SlidingTabLayout tab = getActivity().findViewById(R.id.slidetab);
                        viewPager.setAdapter(new AppointmentPagerAdapter(getActivity().getSupportFragmentManager(), context));
                        viewPager.setCurrentItem(currentItem);
                        tab.setViewPager(viewPager);
                    } else {
                        Toast.makeText(context, "Failed to reschedule appointment. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts a cancellation with the user's comment. Unlike rescheduling, it shows no progress bar
     * while the request runs.
     */
    public class CancelAppointmentTask extends AsyncTask<Void, Void, Void> {

        public int appointmentId;
        public String comment;
        public String response;

        public CancelAppointmentTask(int appointmentId, String comment) {
            this.appointmentId = appointmentId;
            this.comment = comment;
        }

        @Override
        protected Void doInBackground(Void... params) {
            HashMap<String, String> data = new HashMap<>();
            data.put("token", userSession.token);
            data.put("appointmentId", String.valueOf(appointmentId));
            data.put("comment", comment);

            ApiClient client = new ApiClient();
            response = client.post(AppUtils.URL_CANCEL_APPOINTMENT, data);

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

            try {
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");

                    if (code == 200) {
                        Toast.makeText(context, "Appointment cancelled successfully.", Toast.LENGTH_SHORT).show();

                        // By the time the request finishes the fragment may be detached, and then
                        // getActivity() returns null; in that case the pager is left alone and
                        // only the toast appears.
                        if (getActivity() != null) {
                            ViewPager viewPager = getActivity().findViewById(R.id.slidepagerd);
                            int currentItem = viewPager.getCurrentItem();
                            SlidingTabLayout tab = getActivity().findViewById(R.id.slidetab);
                            viewPager.setAdapter(new AppointmentPagerAdapter(getActivity().getSupportFragmentManager(), context));
                            viewPager.setCurrentItem(currentItem);
                            tab.setViewPager(viewPager);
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
     * Single entry point for loading. It checks the network first and starts a new
     * LoadAppointmentsTask with the current field values.
     */
    public void reloadAppointments() {
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            new LoadAppointmentsTask().execute();
        }
    }

    /**
     * Converts presetFilter into startDate and endDate through DateRangeHelper, passing the same
     * preset number, then loads.
     */
    public void loadPresetRange() {
        switch (presetFilter) {

            case 1:
                String[] todayRange = DateRangeHelper.getDateRange(1);
                startDate = todayRange[0];
                endDate = todayRange[1];
                break;

            case 2:
                String[] yesterdayRange = DateRangeHelper.getDateRange(2);
                startDate = yesterdayRange[0];
                endDate = yesterdayRange[1];
                break;

            case 4:
                String[] lastWeekRange = DateRangeHelper.getDateRange(4);
                startDate = lastWeekRange[0];
                endDate = lastWeekRange[1];
                break;

            case 3:
                String[] currentWeekRange = DateRangeHelper.getDateRange(3);
                startDate = currentWeekRange[0];
                endDate = currentWeekRange[1];
                break;

            case 8:
                String[] lastCurrentWeekRange = DateRangeHelper.getDateRange(8);
                startDate = lastCurrentWeekRange[0];
                endDate = lastCurrentWeekRange[1];
                break;

            default:
                // Presets 0 and 9, and any unknown value, return without touching the dates or
                // starting a request.
                return;
        }

        reloadAppointments();
    }

    @Override
    public void onRefresh() {
        // Marks the load as a swipe refresh, so the task skips the progress bar and swaps the
        // adapter in place.
        refreshMode = 1;
        reloadAppointments();
    }

    /* Custom classes */

    public class AppointmentsAdapter extends RecyclerView.Adapter<AppointmentsAdapter.AppointmentViewHolder> {

        public Context context;
        public ArrayList<Appointment> appointments;
        /**
         * Both names refer to the enclosing fragment, so handlers that receive the adapter can
         * reach the fragment through it.
         */
        public ConfirmedAppointmentsFragment owner = ConfirmedAppointmentsFragment.this, fragment = owner;

        public AppointmentsAdapter(Context context, ArrayList<Appointment> appointments) {
            this.context = context;
            this.appointments = appointments;
        }

        @Override
        public AppointmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_for_pending_appointments, parent, false);
            AppointmentViewHolder holder = new AppointmentViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(AppointmentViewHolder holder, final int position) {
            holder.patientNameView.setText(appointments.get(position).patientName);

            // The contact row shows only for a non-empty number and is tinted yellow.
            if (appointments.get(position).patientContact != null && !appointments.get(position).patientContact.equals("")) {
                holder.contactLayout.setVisibility(View.VISIBLE);
                holder.patientContactView.setText(appointments.get(position).patientContact);
                holder.patientContactView.setTextColor(Color.parseColor("#ffcc00"));
            } else {
                holder.contactLayout.setVisibility(View.GONE);
            }

            // Also rejects the literal text null, which is what a JSON null becomes through
            // optString.
            if (appointments.get(position).patientEmail != null && !appointments.get(position).patientEmail.equals("") && !appointments.get(position).patientEmail.equals("null")) {
                holder.emailLayout.setVisibility(View.VISIBLE);
                holder.patientEmailView.setText(appointments.get(position).patientEmail);
            } else {
                holder.emailLayout.setVisibility(View.GONE);
            }

            holder.appDateView.setText(appointments.get(position).appointmentDate);
            SpannableString timeString = new SpannableString(appointments.get(position).appointmentTime);
            // Characters 5 through 7 (end 8 is exclusive) are drawn at half size. The formatted
            // time must be at least 8 characters, or setSpan throws.
            timeString.setSpan(new RelativeSizeSpan(0.5f), 5, 8, 0);
            holder.appTimeView.setText(timeString);

            // Billed rows hide the bill button and actions and show the billing status; the row
            // click gets a ViewBillClickListener. Unbilled rows get an EmptyClickListener.
            if (appointments.get(position).isBilled == 1) {
                holder.billPatientView.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                holder.billingStatusView.setVisibility(View.VISIBLE);
                holder.mainLayout.setOnClickListener(new ViewBillClickListener(this, position));
            } else {
                holder.billPatientView.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.billingStatusView.setVisibility(View.GONE);
                holder.mainLayout.setOnClickListener(new EmptyClickListener(this));
            }

            // For presets above 1, an appointment whose start is before now has its action buttons
            // and popup hidden. Presets 0 and 1 skip the check, and a parse failure leaves the
            // visibility chosen above.
            if (presetFilter > 1) {
                try {
                    // The Z is matched as a literal character and no time zone is set, so the text
                    // is read in the device's default zone.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    Date dateObj = dateFormat.parse(appointments.get(position).startDate);

                    if (dateObj.compareTo(new Date()) < 0) {
                        holder.buttonLayout.setVisibility(View.GONE);
                        holder.popupLayout.setVisibility(View.GONE);
                    } else {
                        holder.buttonLayout.setVisibility(View.VISIBLE);
                        holder.popupLayout.setVisibility(View.VISIBLE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // These handlers are set on every bind, so a recycled view always carries the current
            // position.
            holder.billPatientView.setOnClickListener(new AppointmentActionClick(this, position));
            holder.contactLayout.setOnClickListener(new CallPatientClick(this, position));
            holder.popupLayout.setOnClickListener(new AppointmentMenuClickListener2(this, position));
        }

        @Override
        public int getItemCount() {
            return appointments.size();
        }

        public class AppointmentViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout mainLayout, emailLayout, contactLayout, popupLayout, buttonLayout;
            public TextView patientNameView, patientContactView, patientEmailView, appTimeView, appDateView;
            public TextView billPatientView, billingStatusView;

            public AppointmentViewHolder(View itemView) {
                super(itemView);
                billPatientView = itemView.findViewById(R.id.txtBillPatient);
                billingStatusView = itemView.findViewById(R.id.txtBillingStatus);
                patientNameView = itemView.findViewById(R.id.txtPatientName);
                patientContactView = itemView.findViewById(R.id.txtPatientContact);
                patientEmailView = itemView.findViewById(R.id.txtPatientEmail);
                appTimeView = itemView.findViewById(R.id.txtAppTime);
                appDateView = itemView.findViewById(R.id.txtAppDate);
                mainLayout = itemView.findViewById(R.id.layoutMain);
                emailLayout = itemView.findViewById(R.id.layoutEmail);
                contactLayout = itemView.findViewById(R.id.layoutContact);
                popupLayout = itemView.findViewById(R.id.layoutPopup);
                buttonLayout = itemView.findViewById(R.id.layoutButton);
            }
        }
    }

    /**
     * Static so it can be called with any fragment instance. It opens the cancel dialog sized to
     * 95 percent of the screen width: a 1080-pixel-wide display gives a 1026-pixel dialog.
     */
    public static void showCancelDialog(ConfirmedAppointmentsFragment fragment, final int appId) {
        final Dialog dialog = new Dialog(fragment.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cancel_appointment_dialog);
        WindowManager.LayoutParams windowManager = new WindowManager.LayoutParams();
        DisplayMetrics displaymetrics = fragment.context.getResources().getDisplayMetrics();
        // Starts from the window's current attributes, so only width, height and gravity change.
        windowManager.copyFrom(dialog.getWindow().getAttributes());
        windowManager.width = (int) (displaymetrics.widthPixels * 0.95);
        windowManager.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowManager);

        TextView txtBack = (TextView) dialog.findViewById(R.id.txtBack);
        TextView txtCancelApointment = (TextView) dialog.findViewById(R.id.txtCancelApointment);
        final EditText etComment = (EditText) dialog.findViewById(R.id.etComment);

        // The window attributes are set before show, and the listeners are added right after it;
        // both buttons are live by the time the user can tap them.
        dialog.show();
        txtBack.setOnClickListener(new DialogDismissListener(fragment, dialog));

        // The handler is given the comment field itself, not its text, so it can read whatever the
        // user typed when the button is tapped.
        txtCancelApointment.setOnClickListener(new CancelAppointmentListener(fragment, etComment, appId, dialog));
    }

}
