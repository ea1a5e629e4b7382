/*
 * Shows bills fetched from the bill history API for a chosen date range, with a search bar in the
 * action bar that filters the list and a dialog for picking the range. onCreateView builds the
 * views and starts FetchBillsTask. The task's background step sends the session token and a
 * UTC-converted range. Its main-thread step parses the JSON into billList and calls showBills,
 * which copies the items into a new adapter and into searchSource. The filter dialog listeners and
 * the date pickers change selectedFilter or customRangeMode, then start a new task, so these
 * fields are the shared state the task reads. The fetch paths shown here pair the task with
 * showProgress, and the task's result handling dismisses that dialog.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BillingHistoryAdapter;
import app.db.DatabaseHelper;
import app.dialogs.DatePickerFragment;
import app.ui.BillItem;
import app.ui.BillTest;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeHelper;

import com.cyvitia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

// fragment responsible for showing the billing history based on date filters
// uses a RecyclerView with search functionality in the action bar
// passes the host activity's listener on to the bill adapter
@SuppressLint("ValidFragment") // ignore invalid fragment constuctor warning
public class BillHistoryFragment extends Fragment {


    /**
     * Replaced by a new list at the start of every onPostExecute and then filled from the
     * response; showBills reads it to build the adapter.
     */
    public ArrayList<BillItem> billList;
    public BillingHistoryAdapter adapter;
    /**
     * Kept from the last code-200 response; each entry of bills is matched to the billsInfo
     * entries whose billForId equals its Id.
     */
    public JSONArray bills, billsInfo;          // raw json arrays from the api
    public String fromDate, toDate;             // selected date range strings
    /**
     * 1 selects today's range. The dialog switch also uses 2, 3, 4, 8 and 9, but FetchBillsTask
     * sends a preset request only for 1, 2, 3, 4 and 8.
     */
    public int selectedFilter = 1;              // current date filter state
    /**
     * Set by toDateListener and reset to 0 inside doInBackground after the custom request, so only
     * one fetch uses fromDate and toDate.
     */
    public int customRangeMode = 0;             // 1 = custom date range is active
    public int rangeIndex;                      // cleared when a custom range is applied
    public SharedPreferences prefs;
    public ProgressBar progressBar;
    public Context context;
    /**
     * Replaced by each showProgress call; showBills and the failure branches of onPostExecute
     * dismiss whichever dialog this field holds when they run.
     */
    public ProgressDialog progressDialog;
    public RecyclerView recyclerView;
    public LinearLayout noListLayout, recyclerLayout;  // toggles between empty / populated views
    public UserSession session;
    public DatabaseHelper dbHelper;
    public DateFormatter dateUtil;
    /**
     * Currency symbol read from preferences, with the rupee sign as the default, and passed to
     * each new adapter.
     */
    public String currency;

    // callback interface for communicating selected bill to the host activity
    public interface OnBillSelectedListener {
        /**
         * onAttach stores the host activity's implementation in listener, and showBills passes it
         * to every adapter it builds.
         */
        void onBillSelected(List<BillItem> bills, int index);
    }

    // reference to the host activity via the callback interface
    public OnBillSelectedListener listener;

    // search toolbar
    public MenuItem searchItem;
    /**
     * Looked up again each time the search bar opens; closing the bar uses its window token to
     * hide the keyboard.
     */
    public AutoCompleteTextView searchBar;

    public LinearLayoutManager layoutManager;
    /**
     * Saved by onCreateOptionsMenu so the search branch can make its first item visible later.
     */
    public Menu menu;
    /**
     * The date filter dialog, kept as a field so the filter listeners and toDateListener can
     * dismiss it.
     */
    public Dialog dialog;
    public View rootView;

    // tracks whether the search bar is currently active
    public boolean searchActive = false;

    public List<BillItem> displayedBills = new ArrayList<>(); // currently visible bills in the list
    public List<BillItem> searchSource = new ArrayList<>();   // full unfiltered list used as search source

    /**
     * The public no-argument constructor lets the framework re-create this fragment, for example
     * after a configuration change.
     */
    public BillHistoryFragment() {
    }

    // attaches the bill selection listener interface from the host activity
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast fails when the fragment is attached if the host does not implement
        // OnBillSelectedListener, rather than leaving listener null for the adapters built in
        // showBills.
        try {
            listener = (OnBillSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnListItemSelectedListener");
        }
    }

    /**
     * Builds the list views and reads the session and currency. It then starts the first fetch
     * with the default filter of 1, unless the device is offline, in which case only a toast is
     * shown and no request or progress dialog starts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_billing_history, container, false);
        // context must be set before the database helper, the layout manager and later adapters
        // are built, because they all take it.
        context = getActivity();

        // enable the options menu for this fragment
        setHasOptionsMenu(true);

        session = new UserSession();

        // fetch developer info
        dbHelper = new DatabaseHelper(context);
        // Replaces the session created just above; doInBackground reads its token for every
        // request.
        session = dbHelper.getDeveloper(1);
        dbHelper.getDoctor();

        dateUtil = new DateFormatter();

        // load shared preferences for user info and currency symbol
        prefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        int id = prefs.getInt("isDoctor", 1);
        String labName = prefs.getString("labName", "");
        int isFinanceManger = prefs.getInt("isFinanceManager", 0);
        int isCollectionCentre = prefs.getInt("isCollectionCenter", 3);
        int isCentreFeed = prefs.getInt("centerFeedFlag", 3);
        int isAdmin = prefs.getInt("isAdmin", 3);
        String userName = prefs.getString("userName", "");
        currency = prefs.getString("currency", "₹");

        // set up the recycler view with a linear layout manager
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerBillHistory);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize tells the RecyclerView that changes to its items do not change its own
        // size, which lets it skip some layout passes.
        recyclerView.setHasFixedSize(true);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBillHistory);
        noListLayout = (LinearLayout) rootView.findViewById(R.id.layoutNolist);
        recyclerLayout = (LinearLayout) rootView.findViewById(R.id.layoutRecycler);

        // fetch bills for the default filter or alert if offline
        if (!AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            Toast.makeText(getActivity().getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            // execute runs before showProgress, yet the result step still finds the dialog.
            // onPostExecute is posted to the main thread and cannot run until this method returns.
            new FetchBillsTask().execute();
            showProgress();
        }

        return rootView;
    }

    // inflates the menu with search and settings options
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_billing_history, menu);
        this.menu = menu;
    }

    // handles the search and settings menu items
    // for search mode it toggles the searchbar and restores the adapter list when closed
    // for settings mode it opens the date filter settings dialog
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_search) {
            // The support action bar is reached by casting the host to AppCompatActivity, so the
            // host must be one.
            ActionBar ActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            // searchActive is the only record of which state the action bar is in, so each tap on
            // the item flips between closing and opening the search bar.
            if (searchActive) {
                // search bar is currently open; close it and restore the full bill list
                ActionBar.setDisplayShowCustomEnabled(false);
                ActionBar.setDisplayShowTitleEnabled(true);
                InputMethodManager fetchDetailsBills = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // searchBar is set in the opening branch, and this closing branch runs only after
                // it, because searchActive becomes true only there.
                fetchDetailsBills.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                searchItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                // adapter stays null until the first showBills, so closing search before any bills
                // load skips the restore.
                if (adapter != null) {
                    // restore the adapter with the full unfiltered list
                    adapter.updateList(searchSource);
                    adapter.notifyDataSetChanged();
                }
                searchActive = false;
                return false;

            } else {
                // activate the search bar in the action bar
                menu.getItem(0).setVisible(true);
                ActionBar.setDisplayShowCustomEnabled(true);
                // setCustomView inflates the search layout into the action bar, so searchBar is
                // found again in this new view on every opening.
                ActionBar.setCustomView(R.layout.searchbar);

                ActionBar.setDisplayShowTitleEnabled(false);

                searchBar = (AutoCompleteTextView) ActionBar.getCustomView()
                        .findViewById(R.id.auto_SearchBar);
                // The width is given in raw pixels, not density-scaled units.
                searchBar.setWidth(900);
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);

                searchItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                searchActive = true;
                // A threshold of 1 lets the autocomplete respond after a single typed character.
                searchBar.setThreshold(1);

                // filter the bill list in real time as the search query changes
                searchBar.addTextChangedListener(new SearchTextWatcher2(this));
                return false;
            }

        } else if (id == R.id.settings) {
            // open the date filter settings dialog
            dialog = new Dialog(getActivity());
            // The no-title feature has to be requested before setContentView, or the dialog
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_billing_history_pref);

            LinearLayout prefToday = (LinearLayout) dialog.findViewById(R.id.ll_prefToday);
            LinearLayout prefYesterday = (LinearLayout) dialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout prefLast2Days = (LinearLayout) dialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout prefLastWeek = (LinearLayout) dialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout prefThisWeek = (LinearLayout) dialog.findViewById(R.id.ll_prefThisWeek);
            LinearLayout prefCustomRange = (LinearLayout) dialog.findViewById(R.id.ll_prefCustom);

            ImageView imgToday = (ImageView) dialog.findViewById(R.id.imgViewToday);
            ImageView imgYesterday = (ImageView) dialog.findViewById(R.id.imgViewYesterday);
            ImageView imgLast2Days = (ImageView) dialog.findViewById(R.id.imgViewLast2Days);
            ImageView imgLastWeek = (ImageView) dialog.findViewById(R.id.imgViewLastWeek);
            ImageView imgThisWeek = (ImageView) dialog.findViewById(R.id.imgViewThisWeek);
            ImageView imgCustom = (ImageView) dialog.findViewById(R.id.imgViewCustom);
            TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose);

            // show a checkmark icon next to the currently active filter
            switch (selectedFilter) {
                // Filter values map to rows: 1 is today, 2 yesterday, 3 this week, 4 last week, 8
                // last two days and 9 custom.
                case 1:
                    imgToday.setVisibility(View.VISIBLE);
                    imgYesterday.setVisibility(View.GONE);
                    imgLast2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    break;
                case 2:
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.VISIBLE);
                    imgLast2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    break;
                case 3:
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    imgLast2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    imgLast2Days.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    imgLast2Days.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    imgLast2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.VISIBLE);
                    break;
            }

            // set up click listeners for each filter option
            prefToday.setOnClickListener(new RefreshTestsClickListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgThisWeek, imgCustom));
            // Each listener receives the fragment and the six checkmark views.
            // RefreshTestsClickListener shows how they are used: it moves the checkmark, sets
            // selectedFilter, dismisses the dialog and starts a fetch.
            prefYesterday.setOnClickListener(new RefreshClickListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgThisWeek, imgCustom));
            prefLast2Days.setOnClickListener(new StatusPendingClickListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgThisWeek, imgCustom));
            prefLastWeek.setOnClickListener(new StatusCompletedClickListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgCustom, imgThisWeek));
            prefThisWeek.setOnClickListener(new RefreshTestsClickListener2(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgCustom, imgThisWeek));
            prefCustomRange.setOnClickListener(new CustomRangeClickListener(this, imgToday, imgYesterday, imgLast2Days, imgLastWeek, imgThisWeek, imgCustom));
            tvClose.setOnClickListener(new DismissDialogClickListener3(this));

            dialog.show();
            return false;
        }

        return false;
    }

    // keeps a reference to the search menu item for toggling its icon
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs before the menu is shown, so searchItem is set before any tap
        // reaches onOptionsItemSelected, where its icon is swapped.
        searchItem = menu.findItem(R.id.action_search);
    }

    // starts a new bill fetch for the current filter
    public void fetchBills() {

        // A new task is built on every call because an AsyncTask instance can be executed only
        // once; any failure to start is only logged.
        try {
            new FetchBillsTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is not cancelable, so the back button cannot close it and the spinner stays until
     * a result handler dismisses it. Each call builds a new dialog and replaces the field.
     */
    public void showProgress() {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching details");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();

    }

    // shows the bills in the recycler, or the empty state if no bills
    // also creates a copy of the bill list for search filtering
    public void showBills() {

        // An empty list, for example from a code-200 response with an empty bills array, shows the
        // empty layout; the copy and adapter steps below still run with zero items.
        if (billList.size() == 0) {
            recyclerLayout.setVisibility(View.GONE);
            noListLayout.setVisibility(View.VISIBLE);
        } else {
            noListLayout.setVisibility(View.GONE);
            recyclerLayout.setVisibility(View.VISIBLE);
        }

        // close the loading dialog once bills are ready to display
        progressDialog.dismiss();

                // local reference to the loaded bills
                List<BillItem> mutable = billList;
                // searchSource is cleared and refilled with the new copies, so closing search
                // restores the latest fetch rather than an older one.
                searchSource.clear();

                // copy each BillItem so the adapter's list is separate
                // from the loaded list
                List<BillItem> deepCopy = new ArrayList<>();

                // Each bill gets its own BillItem, but tests is assigned by reference, so the copy
                // and the original share the same list of test entries.
                for (int i = 0; i < mutable.size(); i++) {
                    BillItem copy = new BillItem();
                    copy.userId = mutable.get(i).userId;
                    copy.fullName = mutable.get(i).fullName;
                    copy.age = mutable.get(i).age;
                    copy.sex = mutable.get(i).sex;
                    copy.billId = mutable.get(i).billId;
                    copy.labBillId = mutable.get(i).labBillId;
                    copy.paymentType = mutable.get(i).paymentType;
                    copy.referral = mutable.get(i).referral;
                    copy.totalAmount = mutable.get(i).totalAmount;
                    copy.paidAmount = mutable.get(i).paidAmount;
                    copy.dateTime = mutable.get(i).dateTime;
                    copy.balance = mutable.get(i).balance;
                    copy.concession = mutable.get(i).concession;
                    copy.time = mutable.get(i).time;
                    copy.date = mutable.get(i).date;
                    copy.tests = mutable.get(i).tests;

                    deepCopy.add(copy);
                    searchSource.add(copy);  // keep a reference list for search filtering
                }

                // displayedBills is the same list object given to the adapter, while searchSource
                // is a separate list; all three hold the same BillItem objects.
                displayedBills = deepCopy;
                // A new adapter is built on every load rather than updated, and it receives the
                // host listener stored by onAttach.
                adapter = new BillingHistoryAdapter(deepCopy, context, currency, listener);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
    }

    // filters bill items by matching search text against patient name, referral, or lab bill id
    public static List filterBills(BillHistoryFragment fragment, List billsToFilter, String matchingText) {

        // Name and referral are matched case-insensitively as substrings. An empty query matches
        // every item, because contains of an empty string is true. fullName and referral must be
        // non-null, or toLowerCase throws.
        matchingText = matchingText.toLowerCase();
        List<BillItem> filtered = new ArrayList<>();

        // Returns a new list in input order and leaves the input list unchanged.
        for (BillItem item : (List<BillItem>) billsToFilter) {
            String patientName = item.fullName.toLowerCase();
            String referralName = item.referral.toLowerCase();
            // The int becomes its decimal string and is matched as plain text; for example, a
            // query of 04 matches labBillId 1045.
            String labBillId = item.labBillId + "";

            if (patientName.contains(matchingText) || referralName.contains(matchingText) || labBillId.contains(matchingText)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    // opens a date picker dialog for the from or to date of a custom range filter
    // dateNumber identifies which picker to show (0 = from date, 1 = to date)
    public void showDatePicker(int dateNumber) {

        DatePickerFragment newFragment = new DatePickerFragment();

        // default the picker to today's date
        Calendar c = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", c.get(Calendar.YEAR));
        args.putInt("month", c.get(Calendar.MONTH));
        args.putInt("day", c.get(Calendar.DAY_OF_MONTH));
        newFragment.setArguments(args);

        // For 0 the method calls itself with 1 before showing the from picker, so one call opens
        // both dialogs: the to picker's show is issued first, then the from picker's.
        if (dateNumber == 0) {
            // from date picker: listen for the selected from date
            newFragment.onDateSetListener = fromDateListener;
            showDatePicker(1); // then show the to date picker
        } else {
            // to date picker: listen for the selected to date
            newFragment.onDateSetListener = toDateListener;
        }

        // Both pickers are shown under the same fragment tag.
        newFragment.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    // listener for the from date picker: stores the selected from date
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The picker's month is zero-based, hence the +1. Parts are not zero-padded, so
            // monthOfYear 2 and dayOfMonth 5 give year-3-5. doInBackground passes this string to
            // startOfDayUtc.
            fromDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        }
    };

    // listener for the to date picker: stores the selected to date, closes the filter dialog,
    // and fetches bills for the custom range
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Uses the same unpadded year-month-day form as fromDate; doInBackground passes it to
            // endOfDayUtc.
            toDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

            // If the filter dialog was never created, dismiss throws and the catch logs the error;
            // customRangeMode and rangeIndex stay unchanged and no fetch starts.
            try {
                dialog.dismiss();           // close the filter settings dialog
                customRangeMode = 1;        // switch to custom range mode
                rangeIndex = 0;

                // customRangeMode must be set before execute, because doInBackground picks the
                // custom branch by reading that field.
                new FetchBillsTask(1).execute();
                showProgress();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // asynctask that fetches bills from the api for the active date filter
    // supports both preset date ranges and a custom from/to date range
    public class FetchBillsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Raw response body; it stays null if the request throws or no branch matches, and
         * onPostExecute treats null as no bills.
         */
        public String responseJson;

        public FetchBillsTask() {
        }

        public FetchBillsTask(int mode) {
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs on a background thread and reads selectedFilter, customRangeMode, fromDate,
            // toDate and session from the fragment, so callers set these before execute.
            if (customRangeMode == 1) {
                try {
                    // custom mode: build request with user-selected from and to dates
                    String startUtc = dateUtil.startOfDayUtc(fromDate);
                    String endUtc = dateUtil.endOfDayUtc(toDate);
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("token", session.token);
                    parameters.put("fromDate", startUtc);
                    parameters.put("toDate", endUtc);
                    ApiClient apiClient = new ApiClient();
                    responseJson = apiClient.request(AppUtils.BILL_HISTORY_URL, parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reset even when the request failed, so the next fetch goes back to the preset
                // selectedFilter.
                customRangeMode = 0; // reset after use

            } else {
                try {
                    // The branches differ only in the filter value passed to
                    // DateRangeHelper.getDateRange. Element 0 goes to startOfDayUtc and element 1
                    // to endOfDayUtc. Any other value, such as 9 with no custom range pending,
                    // sends no request.
                    if (selectedFilter == 1) {
                        String[] dates = DateRangeHelper.getDateRange(1);
                        String startUtc = dateUtil.startOfDayUtc(dates[0]);
                        String endUtc = dateUtil.endOfDayUtc(dates[1]);
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put("token", session.token);
                        parameters.put("fromDate", startUtc);
                        parameters.put("toDate", endUtc);
                        ApiClient apiClient = new ApiClient();
                        responseJson = apiClient.request(AppUtils.BILL_HISTORY_URL, parameters);

                    } else if (selectedFilter == 2) {
                        String[] dates = DateRangeHelper.getDateRange(2);
                        String startUtc = dateUtil.startOfDayUtc(dates[0]);
                        String endUtc = dateUtil.endOfDayUtc(dates[1]);
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put("token", session.token);
                        parameters.put("fromDate", startUtc);
                        parameters.put("toDate", endUtc);
                        ApiClient apiClient = new ApiClient();
                        responseJson = apiClient.request(AppUtils.BILL_HISTORY_URL, parameters);

                    } else if (selectedFilter == 8) {
                        String[] dates = DateRangeHelper.getDateRange(8);
                        String startUtc = dateUtil.startOfDayUtc(dates[0]);
                        String endUtc = dateUtil.endOfDayUtc(dates[1]);
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put("token", session.token);
                        parameters.put("fromDate", startUtc);
                        parameters.put("toDate", endUtc);
                        ApiClient apiClient = new ApiClient();
                        responseJson = apiClient.request(AppUtils.BILL_HISTORY_URL, parameters);

                    } else if (selectedFilter == 3) {
                        String[] dates = DateRangeHelper.getDateRange(3);
                        String startUtc = dateUtil.startOfDayUtc(dates[0]);
                        String endUtc = dateUtil.endOfDayUtc(dates[1]);
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put("token", session.token);
                        parameters.put("fromDate", startUtc);
                        parameters.put("toDate", endUtc);
                        ApiClient apiClient = new ApiClient();
                        responseJson = apiClient.request(AppUtils.BILL_HISTORY_URL, parameters);

                    } else if (selectedFilter == 4) {
                        String[] dates = DateRangeHelper.getDateRange(4);
                        String startUtc = dateUtil.startOfDayUtc(dates[0]);
                        String endUtc = dateUtil.endOfDayUtc(dates[1]);
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put("token", session.token);
                        parameters.put("fromDate", startUtc);
                        parameters.put("toDate", endUtc);
                        ApiClient apiClient = new ApiClient();
                        responseJson = apiClient.request(AppUtils.BILL_HISTORY_URL, parameters);
                    }

                } catch (Exception e) {
                    // A failure here leaves responseJson null, so the post step shows the empty
                    // view.
                    e.printStackTrace();
                }
            }
            return null;
        }

        // parses the api response and populates the billList
        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, so the views can be changed here.
            super.onPostExecute(result);

            try {
                // A new list per result, so bills from an earlier range never carry over.
                billList = new ArrayList<>();

                // A null or empty body, a code other than 200 and any JSON error all end the same
                // way: the empty layout is shown and the progress dialog is dismissed.
                if (responseJson != null && !responseJson.equals("")) {

                    JSONObject bResponse = new JSONObject(responseJson);

                    // code is read with getInt, so the body must be a JSON object with a numeric
                    // code field.
                    if ((bResponse.getInt("code") == 200)) {

                        // A missing key here, or a missing required field in any bill below,
                        // throws to the outer catch, so one bad entry leaves the whole list empty
                        // on screen.
                        bills = bResponse.getJSONArray("bills");
                        billsInfo = bResponse.getJSONArray("billsInfo");

                        for (int i = 0; i < bills.length(); i++) {
                            JSONObject listObj = bills.getJSONObject(i);
                            JSONObject listDetails = listObj.getJSONObject("userDetailsId");

                            BillItem listItem = new BillItem();
                            listItem.userId = listDetails.getInt("id");
                            listItem.fullName = listDetails.getString("fullName");
                            listItem.age = listDetails.getString("age");
                            listItem.sex = listDetails.getString("sex");
                            listItem.billId = listObj.getInt("Id");
                            // labBillId is read as an int; filterBills searches its decimal
                            // string.
                            listItem.labBillId = listObj.getInt("labBillId");
                            listItem.paymentType = listObj.getString("billPaymentType");
                            listItem.referral = listObj.getString("billReferal");
                            listItem.totalAmount = listObj.getString("billTotalAmount");
                            listItem.paidAmount = listObj.getString("billAdvance");
                            listItem.concession = listObj.getString("billConcession");

                            try {
                                // The trailing Z is matched as literal text, so the time zone is
                                // set to UTC explicitly.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                // If billTime is absent or does not fit this pattern, parse
                                // throws. The inner catch keeps the bill in the list with date,
                                // time and dateTime unset.
                                Date date = sdf.parse(listObj.optString("billTime"));
                                listItem.date = dateUtil.formatDayMonthYear(date);
                                listItem.time = dateUtil.formatTime(date);
                                listItem.dateTime = dateUtil.formatDayMonthShortTime(date);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // All of billsInfo is scanned for each bill, so 50 bills and 200 info
                            // rows mean 10000 comparisons; matched tests are added in billsInfo
                            // order.
                            for (int j = 0; j < billsInfo.length(); j++) {
                                JSONObject detailsObj = billsInfo.getJSONObject(j);

                                // match the test info to the correct bill by id
                                if (listItem.billId == detailsObj.getInt("billForId")) {
                                    BillTest listTest = new BillTest();
                                    int billId = detailsObj.getInt("billForId");
                                    listTest.testName = detailsObj.getString("testname");
                                    listTest.testAmount = detailsObj.getInt("testAmount");
                                    listTest.discount = detailsObj.getInt("testConsc");
                                    listTest.testQuantity = detailsObj.getString("testQuantity");
                                    // tests must already be a non-null list on a new BillItem for
                                    // this add to work.
                                    listItem.tests.add(listTest);
                                }
                            }

                            billList.add(listItem);
                        }
                        // showBills also dismisses the progress dialog, so every path through this
                        // method closes it.
                        showBills();
                    } else {
                        recyclerLayout.setVisibility(View.GONE);
                        noListLayout.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }
                } else {
                    recyclerLayout.setVisibility(View.GONE);
                    noListLayout.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                recyclerLayout.setVisibility(View.GONE);
                noListLayout.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        }
    }
}
