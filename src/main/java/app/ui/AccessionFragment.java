/*
 * Shows a pull-to-refresh list of accessions fetched from a server for a date range, and prints
 * labels for them over Bluetooth. onCreateView reads the saved filter number from the local
 * preferences table and resolves startDate and endDate, either from shared preferences for the
 * custom range 9 or from DateRangeHelper, then calls fetchAccessions. fetchAccessions runs
 * FetchAccessionsTask, whose onPostExecute parses the JSON, merges rows that share an autoSampleId
 * into groupedAccessions and installs a new AccessionAdapter. Pull-to-refresh and the to-date
 * picker lead back into the same fetch through the shared startDate, endDate, filterType and
 * refreshState fields. The adapter's print methods stream text commands and an optional raster
 * image to the printer chosen in onCreateView.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.R;

import app.db.DatabaseHelper;
import app.ui.Accession;
import app.ui.UserSession;
import app.dialogs.DatePickerFragment;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeHelper;
import app.bluetooth.printer.BluetoothPrinter;
import app.label.printer.PrinterDriver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one screen's list, filter and printing state in public fields, and passes this fragment to
 * the row, dialog and search listener classes. The two constructors differ only in whether
 * hostContext is set up front.
 */
@SuppressLint("ValidFragment")
public class AccessionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Set by the one-argument constructor; when it is null, onCreateView replaces it with the host
     * activity before the database helper is built from it.
     */
    public Context hostContext;
    public View rootView;
    public DatabaseHelper dbHelper;
    public UserSession userSession;

    public RecyclerView recyclerView;
    public AccessionAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Raw rows from the last fetch, cleared in onPreExecute before every request; the list shows
     * the grouped view of these rows, not this list.
     */
    public ArrayList<Accession> accessions;

    public String startDate, endDate;
    public AutoCompleteTextView searchBar;

    public SwipeRefreshLayout swipeContainer, swipeContainer2;
    public SharedPreferences prefs;
    public Dialog prefDialog;

    public FrameLayout mainDataLayout;
    public LinearLayout noDataLayout;
    /**
     * 0 shows the progress bar and sets the adapter; 1, set by pull-to-refresh, skips the bar and
     * swaps the adapter instead. Only the to-date picker puts it back to 0.
     */
    public int refreshState = 0;
    /**
     * Saved date-range choice, overwritten in onCreateView from the preferences table. 1, 2, 3, 4
     * and 8 go to DateRangeHelper, 9 is the custom range held in startTimeP and endTimeP, and any
     * other value loads nothing.
     */
    public int filterType = 1;
    public int bitmapWidth;
    public ProgressBar progressBar;
    public MenuItem searchMenuItem;
    public Menu optionsMenu;
    public DateFormatter formatter;
    /**
     * One entry per run of equal autoSampleId, with test names and ids joined by a comma and a
     * space; closing the search bar points the adapter back at this list.
     */
    public ArrayList<Accession> groupedAccessions;
    public PrinterDriver textEncoder;

    /**
     * Drawing state for the raster part of a detailed print. createCanvas fills printBitmap,
     * canvas, bitmapWidth and rowBuffer, and buildBitmapBytes reads them, so createCanvas must run
     * first.
     */
    public Bitmap headerBitmap = null;
    public byte[] rowBuffer = null;
    public Canvas canvas = null;
    public Paint paint = null;
    public Bitmap printBitmap = null;
    /**
     * Tallest content drawn so far, in pixels; it is only ever raised and never reset, so later
     * prints keep at least the earlier height.
     */
    public float bitmapHeight = 0;
    public BluetoothPrinter printer = null;
    /**
     * Set to 1 by btHandler once the printer reports the connected state; nothing in this class
     * sets it back.
     */
    public int connectionState = 0;
    /**
     * Label page size, read again from the pageSize preference before each print, with a default
     * of 2.
     */
    public int pageSize = 2;
    public int barcodeMode;
    /**
     * True while the search bar replaces the action bar title; the search menu item toggles it.
     */
    public boolean searchActive = false;

    public AccessionFragment(Context context) {
        this.hostContext = context;
    }

    /**
     * Leaves hostContext null, so onCreateView falls back to getActivity().
     */
    public AccessionFragment() {
    }

    /**
     * Wires views and refresh listeners, decides the date range, starts the first fetch, attaches
     * an empty adapter and picks a printer. The fetch is asynchronous, so its onPostExecute runs
     * after this method returns and replaces the empty adapter set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_accessed_accession, null, false);
        this.setHasOptionsMenu(true);
        if (hostContext == null) hostContext = getActivity();
        dbHelper = new DatabaseHelper(hostContext);
        // Local record 1 supplies the token that doInBackground sends with every fetch.
        userSession = dbHelper.getDeveloper(1);
        String token = userSession.token;
        // These shared preferences hold the custom range, the print layout choices and the
        // barcode-scan switch that each view holder reads.
        prefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        String userId = prefs.getString("userName", "");
        formatter = new DateFormatter();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerAccessedAccession);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar2);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataLayout);
        mainDataLayout = (FrameLayout) rootView.findViewById(R.id.mainDataLayout);
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeContainer2 = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container2);

        // Both containers call the same onRefresh, so a pull on either one refetches the current
        // startDate to endDate range.
        swipeContainer.setOnRefreshListener(this);
        swipeContainer2.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_light);
        swipeContainer2.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_light);

        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        accessions = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // Reads the saved filter from the ACCESSED_ACCESSION_PREF row of the preferences
            // table; that row must exist for getInt to return a value.
            Cursor cursor = db.rawQuery("Select * from preferences where preferenceName = 'ACCESSED_ACCESSION_PREF'", null);
            cursor.moveToFirst();
            filterType = cursor.getInt(cursor.getColumnIndex("preferenceValue"));
        } else {
            // 0 matches no case in loadDefaultDateRange, so nothing is fetched until the user
            // picks a range.
            filterType = 0;
        }

        org.joda.time.DateTime parser = new org.joda.time.DateTime();
        // When offline, only a toast is shown and no range is resolved, so startDate and endDate
        // stay null until a date pick sets them.
        if (!AppUtils.isOnline(hostContext))
            Toast.makeText(hostContext, "You are offline", Toast.LENGTH_SHORT).show();

        else {

            // Custom range: the saved startTimeP and endTimeP pair is reused only when both are
            // non-empty. Otherwise the range starts today and ends seven days later, both written
            // as yyyy-MM-dd.
            if (filterType == 9) {
                if (!prefs.getString("startTimeP", "").equals("") && !prefs.getString("endTimeP", "").equals("")) {
                    startDate = prefs.getString("startTimeP", "");
                    endDate = prefs.getString("endTimeP", "");
                } else {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar c = Calendar.getInstance();
                    startDate = sdf1.format(c.getTime());
                    // Calendar.add rolls over month and year, so a start on the 28th of a 30-day
                    // month ends on the 5th of the next month.
                    c.add(Calendar.DATE, 7);
                    endDate = sdf1.format(c.getTime());
                }
                fetchAccessions();
            }

            else loadDefaultDateRange();
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is allowed only while the first visible row's top edge is at or
                // below the list top, meaning the list is scrolled to its start. An empty list
                // counts as 0 and keeps refresh enabled.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeContainer.setEnabled(topRowVerticalPosition >= 0);
                swipeContainer2.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        // Starts with the still-empty accessions list; onPostExecute later installs a separate
        // adapter over the grouped rows.
        adapter = new AccessionAdapter(hostContext, accessions);
        recyclerView.setAdapter(adapter);

        // Reuses the shared service when AppUtils reports a connected printer; otherwise a new
        // BluetoothPrinter is built that posts its status messages to btHandler.
        if (!AppUtils.isPrinterConnected) {
            printer = new BluetoothPrinter(btHandler);
        } else printer = AppUtils.printerService;

        if (!printer.isAvailable())
            Toast.makeText(getContext(), "Bluetooth is not available", Toast.LENGTH_LONG).show();

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        return rootView;
    }

    /**
     * Reacts to printer status messages. what 1 with arg1 3 shows a toast and sets connectionState
     * to 1, what 6 only shows a toast, and all other codes are ignored.
     */
    public final Handler btHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 3 = connected state
                    if (msg.arg1 == 3) {
                        Toast.makeText(getContext(), "Connect successful",
                                Toast.LENGTH_SHORT).show();
                        connectionState = 1;
                    }
                    break;
                case 6:
                    Toast.makeText(getContext(), "Unable to connect device",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Pull-to-refresh entry point: setting refreshState to 1 keeps the progress bar hidden and
     * makes onPostExecute swap the adapter rather than set it.
     */
    @Override
    public void onRefresh() {
        refreshState = 1;
        fetchAccessions();
    }

    /**
     * Posts the token and the day bounds to ACCESSIONS_URL off the main thread, then rebuilds the
     * list from the reply; its fields carry data between the three phases.
     */
    public class FetchAccessionsTask extends AsyncTask<Void, Void, Void> {

        public String response, fromDate, toDate;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (refreshState == 0) progressBar.setVisibility(View.VISIBLE);
            // Day bounds are computed here from the shared fields when execute is called, so a
            // date picked afterwards does not change this request.
            fromDate = formatter.startOfDayIso(startDate);
            toDate = formatter.endOfDayIso(endDate);
            // Clearing happens before the reply arrives, so the old rows are gone even when the
            // request later fails.
            accessions.clear();
        }

        @Override
        public Void doInBackground(Void... v) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("token", userSession.token);
                params.put("fromDate", fromDate);
                params.put("toDate", toDate);
                ApiClient client = new ApiClient();
                // Any exception leaves response null, and onPostExecute then reports an error
                // toast and shows the empty view.
                response = client.post(AppUtils.ACCESSIONS_URL, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Both spinners and the progress bar are hidden first, whatever the outcome.
            progressBar.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
            swipeContainer2.setRefreshing(false);
            try {
                // Only a reply whose code field is 200 fills the list. A non-200 code, an empty
                // body or a null response each shows the same toast and the empty view.
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    int responseObject = jsonObject.getInt("code");
                    Log.d("ACCESSION RESPONSE: ", String.valueOf(jsonObject));
                    if (responseObject == 200) {
                        mainDataLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject.getJSONArray("labReportData");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Walks the array from its last element to its first, so accessions
                            // begins in reverse server order before it is sorted.
                            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                Accession accession = new Accession();
                                JSONObject sampleObject = jsonArray.getJSONObject(i);
                                // optString gives an empty string for a missing text field, and
                                // optInt gives 0 for a missing age, bill id or autoSampleId.
                                accession.accessionDate = sampleObject.optString("accessionDate");
                                JSONObject userDetailsId = sampleObject.optJSONObject("userDetailsId");
                                accession.patientName = userDetailsId.optString("fullName");
                                accession.gender = userDetailsId.optString("sex");
                                accession.age = userDetailsId.optInt("age");
                                accession.designation = userDetailsId.optString("designation");
                                accession.comments = sampleObject.optString("comments");
                                JSONObject billId = sampleObject.optJSONObject("billId");
                                accession.billId = billId.optInt("labBillId");
                                JSONObject collectedSampleId = sampleObject.optJSONObject("collectedSampleId");
                                int resp = collectedSampleId.optInt("toBatchProcessing");
                                JSONObject reportId = sampleObject.optJSONObject("reportID");
                                String typeAccession;
                                // The type comes from reportID.sampleId when that value is an
                                // object. If sampleId is present but not an object, it falls back
                                // to collectedSampleId.sampleForId. With no sampleId key at all,
                                // the type stays unset.
                                if (reportId.has("sampleId")) {
                                    JSONObject temp = reportId.optJSONObject("sampleId");
                                    if (temp instanceof JSONObject) {
                                        typeAccession = temp.optString("type");
                                        accession.accessionType = typeAccession;
                                    } else if (collectedSampleId.has("sampleForId")) {
                                        typeAccession = collectedSampleId.optJSONObject("sampleForId").optString("type");
                                        accession.accessionType = typeAccession;
                                    }
                                }
                                accession.testName = reportId.optString("testName");
                                int isOutsourceTest = reportId.optInt("isOutsourceTest");
                                accession.testId = reportId.optString("testID");
                                accession.autoSampleId = sampleObject.optInt("autoSampleID");
                                accession.manualSampleId = sampleObject.optString("manualSampleID");
                                String labReportId = sampleObject.optInt("labReportId") + "";
                                accessions.add(accession);
                            }


                            // Grouping merges only neighbouring entries with the same
                            // autoSampleId, so it relies on the sort placing equal ids together.
                            // Example: ids 5, 5, 7 with tests A, B, C give two rows, testName "A,
                            // B" and "C", with testId joined the same way; printDetailedReceipt
                            // later splits that on commas.
                            Collections.sort(accessions, new SampleDoubleComparator(this));
                            groupedAccessions = new ArrayList<>();
                            // accessions has at least one entry here, because the array was
                            // non-empty and each element added one.
                            groupedAccessions.add(accessions.get(0));
                            int sampleId = accessions.get(0).autoSampleId;
                            for (int i = 1; i < accessions.size(); i++) {
                                if (sampleId == accessions.get(i).autoSampleId) {
                                    // The first entry of each group is the same object held in
                                    // accessions, so appending names here changes that object in
                                    // accessions too.
                                    groupedAccessions.get(groupedAccessions.size() - 1).testName += ", " + accessions.get(i).testName;
                                    groupedAccessions.get(groupedAccessions.size() - 1).testId += ", " + accessions.get(i).testId;

                                } else {
                                    groupedAccessions.add(accessions.get(i));
                                    sampleId = accessions.get(i).autoSampleId;

                                }
                            }
                            // A new adapter replaces the old one each time, and refreshState
                            // decides whether it is set or swapped in.
                            adapter = new AccessionAdapter(hostContext, groupedAccessions);
                            if (refreshState == 0)
                                recyclerView.setAdapter(adapter);
                            else recyclerView.swapAdapter(adapter, false);
                            recyclerView.swapAdapter(adapter, false);
                            // Returning here keeps mainDataLayout visible; every other path falls
                            // through and hides it below.
                            return;

                        } else noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(hostContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(hostContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    noDataLayout.setVisibility(View.VISIBLE);
                }

                // Reached only after an empty array, an error code or a missing reply, leaving
                // just the empty view on screen.
                mainDataLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Every fetch goes through this check; when offline it only shows a toast and leaves the
     * current list as it is.
     */
    public void fetchAccessions() {
        if (!AppUtils.isOnline(hostContext))
            Toast.makeText(hostContext, "You are offline", Toast.LENGTH_SHORT).show();
        else {
            FetchAccessionsTask task = new FetchAccessionsTask();
            task.execute();
        }
    }

    /**
     * Maps filterType to a DateRangeHelper interval, takes its first element as startDate and its
     * second as endDate, then fetches. 9 and unknown values return without changing the range or
     * fetching.
     */
    public void loadDefaultDateRange() {
        String[] interval = null;
        switch (filterType) {
            case 1:
                interval = DateRangeHelper.getDateRange(1);
                break;
            case 2:
                interval = DateRangeHelper.getDateRange(2);
                break;
            case 8:
                interval = DateRangeHelper.getDateRange(8);
                break;
            case 4:
                interval = DateRangeHelper.getDateRange(4);
                break;
            case 3:
                interval = DateRangeHelper.getDateRange(3);
                break;
            default:
                return;
        }

        startDate = interval[0];
        endDate = interval[1];
        fetchAccessions();
    }

    /**
     * With day 0 it first calls itself with 1, which opens the to-date picker, and then opens the
     * from-date picker, so one call opens both. Any other value opens only the to-date picker.
     * Both pickers start at today's date.
     */
    public void showDatePicker(int day) {
        DatePickerFragment fragment = new DatePickerFragment();
        Calendar c = Calendar.getInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("year", c.get(Calendar.YEAR));
        bundle.putInt("month", c.get(Calendar.MONTH));
        bundle.putInt("day", c.get(Calendar.DAY_OF_MONTH));
        fragment.setArguments(bundle);
        if (day == 0) {
            fragment.onDateSetListener = fromDateListener;
            showDatePicker(1);
        } else
            fragment.onDateSetListener = toDateListener;
        fragment.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Only records the start; the fetch waits for the to-date listener. The month is
            // zero-based, so monthOfYear 2 and dayOfMonth 5 give "-3-5" with no zero padding,
            // unlike the yyyy-MM-dd default range.
            startDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        }
    };
    /**
     * Completes a custom range: it saves 9 as the filter in the database and both dates in
     * startTimeP and endTimeP, resets refreshState so the progress bar shows, and fetches. The
     * fetch starts before the preferences are written, but it reads the fields, not the
     * preferences.
     */
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            endDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

            refreshState = 0;
            filterType = 9;
            dbHelper.setAccessedAccessionPref(9);
            fetchAccessions();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("startTimeP", startDate);
            editor.putString("endTimeP", endDate);
            editor.commit();
            Toast.makeText(getActivity().getApplicationContext(), "Refreshing accessions, Please wait", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Caches the search item so the toggle in onOptionsItemSelected can swap its icon; that
        // toggle needs this to have run first.
        searchMenuItem = menu.findItem(R.id.action_search);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        optionsMenu = menu;
        inflater.inflate(R.menu.menu_appointment, menu);
    }

    /**
     * Handles the search toggle and the date-range dialog, and returns false for every item,
     * including the ones it handles.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_search) {

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            // Closing search restores the title, hides the keyboard, resets the icon and points
            // the adapter back at the full groupedAccessions list.
            if (searchActive) {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                if (adapter != null) {
                    adapter.accessions = groupedAccessions;
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                }
                searchActive = false;
            } else {
                // Opening search replaces the title with the searchbar layout, shows the keyboard
                // and switches to the close icon. Suggestions start after one typed character, and
                // each edit goes to a new SearchTextWatcher2 on the freshly inflated bar.
                optionsMenu.getItem(0).setVisible(true);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(R.layout.searchbar);
                actionBar.setDisplayShowTitleEnabled(false);
                View v = actionBar.getCustomView();
                searchBar = (AutoCompleteTextView) v.findViewById(R.id.auto_SearchBar);
                searchBar.setWidth(900);
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                searchActive = true;

                searchBar.setThreshold(1);

                searchBar.addTextChangedListener(new SearchTextWatcher2(this));


            }
        } else if (id == R.id.pref) {
            // Builds the range dialog afresh each time. The check mark shown follows the current
            // filterType, and the view names tie 1 to Today, 2 to Yesterday, 8 to the last two
            // days, 4 to last week, 3 to this week and 9 to the custom range.
            prefDialog = new Dialog(getActivity());
            prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            prefDialog.setContentView(R.layout.dialog_appointment_pref);
            LinearLayout prefToday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefToday);
            LinearLayout prefYesterday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout pref2Days = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout prefWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout prefCustom = (LinearLayout) prefDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout prefCurentWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefThisWeek);

            final ImageView imageViewToday = (ImageView) prefDialog.findViewById(R.id.imgViewToday);
            final ImageView imageViewYesterday = (ImageView) prefDialog.findViewById(R.id.imgViewYesterday);
            final ImageView imageViewLast2Days = (ImageView) prefDialog.findViewById(R.id.imgViewLast2Days);
            final ImageView imageViewLastWeek = (ImageView) prefDialog.findViewById(R.id.imgViewLastWeek);
            final ImageView imageViewCustom = (ImageView) prefDialog.findViewById(R.id.imgViewCustom);
            final ImageView imageViewThisWeek = (ImageView) prefDialog.findViewById(R.id.imgViewThisWeek);

            TextView closeDialog = (TextView) prefDialog.findViewById(R.id.tvClose);

            switch (filterType) {
                case 1:
                    imageViewToday.setVisibility(View.VISIBLE);
                    imageViewYesterday.setVisibility(View.GONE);
                    imageViewLast2Days.setVisibility(View.GONE);
                    imageViewLastWeek.setVisibility(View.GONE);
                    imageViewCustom.setVisibility(View.GONE);
                    break;
                case 2:
                    imageViewToday.setVisibility(View.GONE);
                    imageViewYesterday.setVisibility(View.VISIBLE);
                    imageViewLast2Days.setVisibility(View.GONE);
                    imageViewLastWeek.setVisibility(View.GONE);
                    imageViewCustom.setVisibility(View.GONE);
                    break;
                case 8:
                    imageViewToday.setVisibility(View.GONE);
                    imageViewYesterday.setVisibility(View.GONE);
                    imageViewLast2Days.setVisibility(View.VISIBLE);
                    imageViewLastWeek.setVisibility(View.GONE);
                    imageViewCustom.setVisibility(View.GONE);
                    break;
                case 4:
                    imageViewToday.setVisibility(View.GONE);
                    imageViewYesterday.setVisibility(View.GONE);
                    imageViewLast2Days.setVisibility(View.GONE);
                    imageViewLastWeek.setVisibility(View.VISIBLE);
                    imageViewCustom.setVisibility(View.GONE);
                    break;
                case 3:
                    imageViewToday.setVisibility(View.GONE);
                    imageViewYesterday.setVisibility(View.GONE);
                    imageViewLast2Days.setVisibility(View.GONE);
                    imageViewLastWeek.setVisibility(View.GONE);
                    imageViewThisWeek.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    imageViewToday.setVisibility(View.GONE);
                    imageViewYesterday.setVisibility(View.GONE);
                    imageViewLast2Days.setVisibility(View.GONE);
                    imageViewLastWeek.setVisibility(View.GONE);
                    imageViewThisWeek.setVisibility(View.GONE);
                    imageViewCustom.setVisibility(View.VISIBLE);
                    break;
            }
            // Each row's listener receives this fragment and the check-mark views it changes; the
            // this-week listener receives a different set of views from the others.
            prefToday.setOnClickListener(new PaymentOptionClickOne(this, imageViewToday, imageViewYesterday,
                    imageViewLast2Days, imageViewLastWeek, imageViewCustom));

            prefYesterday.setOnClickListener(new PaymentOptionClickTwo(this, imageViewToday,
                    imageViewYesterday, imageViewLast2Days, imageViewLastWeek, imageViewCustom));

            pref2Days.setOnClickListener(new DeleteModeClickListener(this, imageViewToday,
                    imageViewYesterday, imageViewLast2Days, imageViewLastWeek, imageViewCustom));

            prefWeek.setOnClickListener(new DialogTabListener(this,
                    imageViewToday, imageViewYesterday, imageViewLast2Days, imageViewLastWeek,
                    imageViewCustom));

            prefCurentWeek.setOnClickListener(new ThisWeekClickListener(this, imageViewToday, imageViewYesterday,
                    imageViewThisWeek, imageViewLastWeek));

            prefCustom.setOnClickListener(new CustomRangeClickListener(this, imageViewToday, imageViewYesterday,
                    imageViewLast2Days, imageViewLastWeek, imageViewCustom));


            // The close listener also receives this fragment, through which it reaches prefDialog.
            closeDialog.setOnClickListener(new CloseDialogClickListener(this));
            prefDialog.show();
        }

        return false;

    }

    /**
     * Binds each Accession to a card and attaches per-row click listeners. It also holds the print
     * helpers, which use the enclosing fragment's printer, formatter and drawing fields.
     * accessions is public so the search toggle can swap the list before notifyDataSetChanged.
     */
    public class AccessionAdapter extends RecyclerView.Adapter {

        public Context context;
        public ArrayList<Accession> accessions;
        /** This screen, as the row listeners reach it. */
        public AccessionFragment activity = AccessionFragment.this;

        // Provide a suitable constructor (depends on the kind of dataset)
        public AccessionAdapter(Context context, ArrayList<Accession> accessions) {
            this.context = context;
            this.accessions = accessions;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_for_pending_accession, parent, false);
            AccessionViewHolder vh = new AccessionViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            AccessionViewHolder vh = (AccessionViewHolder) holder;
            // accessionDate is parsed by Joda's DateTime and shown in dd MMM, yyyy form.
            org.joda.time.DateTime parser = new org.joda.time.DateTime(accessions.get(position).accessionDate);
            Date result = parser.toDate();
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
            String sampleCollectionDate = sdf.format(result);
            String gender;
            // Only the exact string Male gives M; any other value, including an empty one, shows
            // F.
            if (accessions.get(position).gender.equals("Male"))
                gender = "M";
            else gender = "F";

            // Blank or whitespace-only comments hide both the comment title and the comment text.
            if (accessions.get(position).comments.trim().equals("")) {
                vh.commentTitle.setVisibility(View.GONE);
                vh.commentsView.setVisibility(View.GONE);
            } else {
                vh.commentTitle.setVisibility(View.VISIBLE);
                vh.commentsView.setVisibility(View.VISIBLE);
            }

            vh.patientName.setText(accessions.get(position).patientName + " ");
            vh.genderAge.setText("(" + gender + " - " + accessions.get(position).age + ")");
            vh.commentsView.setText(accessions.get(position).comments);
            vh.accessionType.setText(accessions.get(position).accessionType);
            vh.testName.setText(accessions.get(position).testName);
            vh.accessionId.setText("ID-" + accessions.get(position).manualSampleId);
            vh.accessionDate.setText(sampleCollectionDate);

            // Listeners are rebuilt on every bind with the current position, so a recycled card
            // never keeps an earlier row's position.
            vh.scanAndUpdate.setOnClickListener(new ScanAndUpdateClickListener(this, position));

            vh.popupLayout.setOnClickListener(new AccessionPopupListener(this, position));

            vh.printButton.setOnClickListener(new BarcodePrintClickListener(this, position));

        }

        @Override
        public int getItemCount() {
            // Counts whichever list was last assigned, so the search toggle's list swap changes
            // the count.
            return accessions.size();
        }

        public class AccessionViewHolder extends RecyclerView.ViewHolder {
            public TextView patientName,
                    genderAge,
                    commentsView,
                    accessionDate,
                    accessionId,
                    accessionType,
                    testTitle,
                    testName,
                    actionButton1,
                    printButton,
                    commentTitle, scanAndUpdate;
            public LinearLayout popupLayout;

            /**
             * Looks up all card views once per holder. The scan button shows only when the
             * enableBarcodeScan preference is 1; this is checked when the holder is created, so a
             * change reaches new holders only.
             */
            public AccessionViewHolder(View itemView) {
                super(itemView);
                patientName = itemView.findViewById(R.id.txtPatientName);
                genderAge = itemView.findViewById(R.id.txtGenderAge);
                commentsView = itemView.findViewById(R.id.txtComments);
                commentTitle = itemView.findViewById(R.id.txtCommentTitle);
                accessionDate = itemView.findViewById(R.id.txtAccessionDate);
                accessionId = itemView.findViewById(R.id.txtAccessionId);
                accessionType = itemView.findViewById(R.id.txtAccessionType);
                testName = itemView.findViewById(R.id.txtTestName);
                testTitle = itemView.findViewById(R.id.txtTestTitle);
                actionButton1 = itemView.findViewById(R.id.btnAction1);
                printButton = itemView.findViewById(R.id.btnAction2);
                scanAndUpdate = itemView.findViewById(R.id.scan_and_update);
                actionButton1.setVisibility(View.GONE);
                printButton.setVisibility(View.VISIBLE);
                printButton.setText("PRINT");
                if(prefs.getInt("enableBarcodeScan", 0) == 1) scanAndUpdate.setVisibility(View.VISIBLE);
                else scanAndUpdate.setVisibility(View.GONE);

                popupLayout = (LinearLayout) itemView.findViewById(R.id.layoutPopup);
            }
        }

        /**
         * Sends one text label built by PrinterDriver. It has three body lines (accessionId,
         * pageSize and the literal "e"), then three encoded header lines, each prefixed with "0":
         * id and type, name with sex and age, and the date.
         */
        public void printBarcodeReceipt(Accession accession){
            // Reloads preferences from the current context into the fragment's prefs field, so
            // print style changes made elsewhere take effect on the next print.
            prefs = getContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
            pageSize = prefs.getInt("pageSize", 2);

            Context context = getContext();
            // Creates the shared PrinterDriver only once and reuses it on later prints.
            if (PrinterDriver.instance == null) {
                PrinterDriver.instance = new PrinterDriver(context);
            }
            textEncoder = PrinterDriver.instance;

            String accessionId = accession.manualSampleId;
            String sampleIdentifier = "e";
            String pageIndicator = "0";

            String patientName = accession.patientName;
            String accessionType = accession.accessionType;
            String collectionDate = accession.accessionDate;
            String sex = accession.gender;
            String designation = accession.designation;
            int patientAge = accession.age;
            // Results are unused: this label always prints the full sex value
            sex.equals("Male");

            int namePrintStyle = prefs.getInt("printerPatternName", 0);
            if (namePrintStyle == 1) {
                designation.equals("");
            }

            String accessionDateKey = "";
            // Printing accession time
            int dateFormat = prefs.getInt("printerPatternDateTime", 0);
            // Only styles 0 and 1 set a date; any other value leaves the date header line empty
            // but still present.
            switch (dateFormat) {
                case 0:
                    accessionDateKey = formatter.formatIsoDateTime(collectionDate);
                    break;
                case 1:
                    accessionDateKey = formatter.formatUtcDateTimeShort(collectionDate);
                    break;
            }
            String encodedDate = textEncoder.encodeText(accessionDateKey);

            String headerText = ""
                    + pageIndicator+ textEncoder.encodeText(accessionId + "(" + accessionType + ")") + "\n"
                    + pageIndicator+ textEncoder.encodeText(patientName + " (" + sex + "-" + patientAge + ")") + "\n"
                    + pageIndicator+ encodedDate + "\n";

            // Example: manualSampleId A12 with pageSize 2 gives the body "A12\n2\ne", and the
            // header lines follow after one more newline.
            String bodyText = (accessionId + "\n" + pageSize + "\n" + sampleIdentifier);
            String labelText = bodyText + "\n" + headerText;

            // getBytes here uses the platform default charset to turn the encoded command into
            // bytes for the printer.
            byte[] printText = textEncoder.encodeCommand(4, labelText).getBytes();
            printer.write(printText);
        }

        /**
         * Prints line by line in the ESC ! 1 font: id and type, the name line, an optional date,
         * optional test short names, an optional raster image, then blank feed lines. Each line is
         * added to the PageFormatter's printBuffer, preceded by the font command, sent as GBK, and
         * then cleared, so the next send carries only the new line.
         */
        public void printDetailedReceipt(Accession accession)
        {
            prefs = getContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
            pageSize = prefs.getInt("pageSize", 2);

            byte[]justify = new byte[3];
            justify[0] = 0x1b;
            justify[1] = 0x21;
            justify[2] |= 0x10;
            // ESC ! 1 is sent before every printed line
            byte[] fontCommand = {0x1b, 0x21, 1};

            PageFormatter pg = new PageFormatter(getContext());

            pg.buildDashLine();

            String patientName = accession.patientName;
            String accessionType = accession.accessionType;
            String accessionId = accession.manualSampleId;
            String collectionDate = accession.accessionDate;
            String sex = accession.gender;
            String designation = accession.designation;
            int patientAge = accession.age;
            String gender = sex.equals("Male") ? "M" : "F";

            int namePrintStyle = prefs.getInt("printerPatternName", 0);
            String patientNameKey = "";
            // With name "Name", age 30 and sex Male: style 0 and unknown styles give "Name
            // (M-30)", 2 gives "Name 30 (M)", 3 gives "Name 30 YEARS (M)" and 4 gives "Name
            // (Male-30)". Style 1 puts a non-empty designation plus ". " before the style 0 form.
            // The closing parenthesis is added after the switch.
            switch (namePrintStyle) {
                case 0:
                    patientName = patientName + " (" + gender + "-" + patientAge;
                    break;
                case 1:
                    patientName = (designation.equals("") ? "" : designation + ". ")
                            + patientName + " (" + gender + "-" + patientAge;
                    break;
                case 2:
                    patientName += " " + patientAge + " (" + gender;
                    break;
                case 3:
                    patientName += " " + patientAge + " YEARS (" + gender;
                    break;
                case 4:
                    patientName += " (" + sex + "-" + patientAge;
                    break;
                default:
                    patientName = patientName + " (" + gender + "-" + patientAge;
                    break;
            }

            patientNameKey = patientName + ")";
            // Printing accession time
            int dateFormat = prefs.getInt("printerPatternDateTime", 0);
            String accessionDateKey = "";
            switch (dateFormat){
                case 0:
                    accessionDateKey = formatter.formatIsoDateTime(collectionDate);
                    break;
                case 1:
                    accessionDateKey = formatter.formatUtcDateTimeShort(collectionDate);
                    break;
            }

            // Seven leading spaces indent every text line of this print.
            pg.addLine("       " + accessionId + " (" + accessionType + ")");
            printer.write(fontCommand);
            printer.sendMessage(pg.printBuffer, "GBK");
            pg.printBuffer = "";

            pg.addLine("       " + patientNameKey);
            printer.write(fontCommand);
            printer.sendMessage(pg.printBuffer, "GBK");
            pg.printBuffer = "";

            // The date line is skipped when the date style is neither 0 nor 1, or when the
            // formatter returned an empty string.
            if(!accessionDateKey.equals("")){
                pg.addLine("       " + accessionDateKey);
                printer.write(fontCommand);
                printer.sendMessage(pg.printBuffer, "GBK");
                pg.printBuffer = "";
            }

            // With printerPatternTest 1, each test id is looked up for its billing short text.
            // Merged ids such as "12, 15" from grouping are split on commas and trimmed, and each
            // non-empty short text is joined with a trailing space. Every id must be numeric, or
            // parseInt throws.
            int printTest = prefs.getInt("printerPatternTest", 0);
            if(printTest == 1){
                if(accession.testId.contains(",")){
                    String[] testIds = accession.testId.split(",");
                    String testNames= "";
                    for(int x=0; x< testIds.length; x++){
                        int testId = Integer.parseInt(testIds[x].trim());
                        String str1 = dbHelper.getBillingShortText(testId);
                        if(!str1.equals("") && !str1.equals(null)){
                            str1 = str1+" ";
                            testNames= testNames+str1;
                        }
                    }
                    testNames = "       "+testNames;
                    pg.addLine(testNames);
                    printer.write(fontCommand);
                    printer.sendMessage(pg.printBuffer, "GBK");
                    pg.printBuffer = "";

                }else{
                    // A single id prints its short text only when that text is neither empty nor
                    // the word "null".
                    int testId = Integer.parseInt(accession.testId);
                    String testName = dbHelper.getBillingShortText(testId);
                    if(!testName.equals("") && !testName.equals("null")  && !testName.equals(null)){
                        testName = "       "+testName;
                        pg.addLine(testName);
                        printer.write(fontCommand);
                        printer.sendMessage(pg.printBuffer, "GBK");
                        pg.printBuffer = "";

                    }
                }
            }

            barcodeMode =  prefs.getInt("printerPatternBarcode", 0);
            // Barcode mode 0 adds a raster image 384 pixels wide built from headerBitmap; any
            // other mode skips the image.
            if(barcodeMode == 0)
            {
                try {
                    this.createCanvas(384);
                    paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.STROKE);

                    Bitmap bitmap = headerBitmap;
                    // A drawing failure is caught here and leaves bitmapHeight as it was, so the
                    // white canvas of that height is still sent.
                    try {
                        canvas.drawBitmap(bitmap, 0, 0, null);

                        // bitmapHeight only grows: a 100-pixel header raises it from 0 to 100, and
                        // a later 80-pixel one leaves it at 100.
                        if (bitmapHeight < (0 + bitmap.getHeight()))
                            bitmapHeight = 0 + bitmap.getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    byte[] bitmapBytes = buildBitmapBytes();
                    printer.write(bitmapBytes);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            }

            // Three line feeds with spaces end the print, sent after the font command like the
            // other lines.
            pg.addWrapped("\n  \n  \n", true);
            printer.write(fontCommand);
            printer.sendMessage(pg.printBuffer, "GBK");

        }//end of detailed print

        /**
         * Adds 20 rows below the drawn content, so a bitmapHeight of 100 gives 120 raster rows.
         * The result must not exceed the canvas height of ten times its width, or the crop in
         * buildBitmapBytes fails.
         */
        public int getBitmapHeight() {
            return ((int) bitmapHeight + 20);
        }

        /**
         * Rounds dp times display density: 8 dp at density 2.0 gives 16 px, and at density 1.5
         * gives 12 px.
         */
        public int dpToPx(int dp) {
            return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
        }

        // Builds a GS v 0 raster image command from the canvas bitmap
        public byte[] buildBitmapBytes() {

            // Crops the canvas to the printed height; createCanvas must have run first so that
            // printBitmap and rowBuffer exist.
            Bitmap bMap = Bitmap.createBitmap(printBitmap, 0, 0, bitmapWidth, getBitmapHeight());

            // Eight header bytes plus one byte per eight pixels in each row: at width 384 with 120
            // rows that is 48 times 120 plus 8, or 5768 bytes.
            byte[] legend = new byte[(bitmapWidth / 8 * getBitmapHeight()) + 8];

            legend[0] = 0x1D;
            legend[1] = 0x76;
            legend[2] = 0x30;
            legend[3] = 0x00;

            // Bytes 4 and 5 give bytes per row, low then high, with the high byte fixed at 0;
            // bytes 6 and 7 give the row count, low then high. 120 rows give 120 and 0, and 300
            // rows give 44 and 1.
            legend[4] = (byte) (bitmapWidth / 8);
            legend[5] = 0x00;
            legend[6] = (byte) (getBitmapHeight() % 256);
            legend[7] = (byte) (getBitmapHeight() / 256);
            for (int y = 0; y < getBitmapHeight(); y++) {

                int byteCount = 0;
                for (int x = 0; x < (bitmapWidth / 8); x++, byteCount++) {
                    // Packs eight pixels left to right into one byte, with the leftmost pixel in
                    // the top bit. A pixel counts as dark unless getPixel returns -1, opaque
                    // white. A group that is white except its first and last pixels gives 128 + 1
                    // = 129.
                    rowBuffer[byteCount] =
                            (byte) ((bMap.getPixel(x * 8 + 0, y) == -1 ? 0 : 1) * 128 +
                                    (bMap.getPixel(x * 8 + 1, y) == -1 ? 0 : 1) * 64 +
                                    (bMap.getPixel(x * 8 + 2, y) == -1 ? 0 : 1) * 32 +
                                    (bMap.getPixel(x * 8 + 3, y) == -1 ? 0 : 1) * 16 +
                                    (bMap.getPixel(x * 8 + 4, y) == -1 ? 0 : 1) * 8 +
                                    (bMap.getPixel(x * 8 + 5, y) == -1 ? 0 : 1) * 4 +
                                    (bMap.getPixel(x * 8 + 6, y) == -1 ? 0 : 1) * 2 +
                                    (bMap.getPixel(x * 8 + 7, y) == -1 ? 0 : 1));
                }

                // Copies the packed row to offset 8 plus y times bytes per row, so rows follow the
                // header from top to bottom; rowBuffer is reused for every row.
                for (int j = 0; j < (bitmapWidth / 8); j++) {
                    legend[8 + y * (bitmapWidth / 8) + j] = rowBuffer[j];

                }
            }

            return legend;
        }

        /**
         * Allocates an ARGB_4444 canvas ten times taller than it is wide and fills it white, so
         * untouched pixels pack as 0 bits. rowBuffer is sized to one row of packed bytes. width
         * should be a multiple of 8, since the divisions by 8 drop any remainder.
         */
        public void createCanvas(int width) {
            printBitmap = Bitmap.createBitmap(width, width * 10, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(printBitmap);
            canvas.drawColor(Color.WHITE);
            bitmapWidth = width;
            rowBuffer = new byte[width / 8];
        }

    }
}
