/*
 * Lists, for one centre of a multi-centre login, the patients whose reports fall in the stored
 * period, fetched over HTTPS with that centre's token and grouped per patient. onCreateView reads
 * the centre back from the arguments when the page was recreated, finds the views, starts an
 * organisation fetch when the local database has no entry for the centre, and then calls
 * loadPatients. PatientListTask turns currentPeriod into a UTC date range, reads the raw response
 * on a worker thread and, in onPostExecute on the main thread, builds the rows and sets the
 * adapter and the empty text. The calendar menu item opens the settings dialog, whose row
 * listeners get this fragment. reloadPatients refreshes every sibling page that has a view,
 * because the period is shared.
 */
package app.dashboard.clicks;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import app.db.DatabaseHelper;
import app.ui.LoginUser;
import app.ui.PatientRecord3;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeHelper;

/**
 * Dashboard page for one centre of a multi-centre login: the patients of the reports booked at
 * that centre in the chosen period, each with its reports; a tap on a patient opens the reports.
 * The period is the multi-centre waiting-list preference, which the rows of the settings dialog
 * store before they call reloadPatients.
 */
@SuppressLint("ValidFragment")
public class MulticentreDashboardFragment extends Fragment {
    /**
     * Null when the system recreated the page through the no-argument constructor; onCreateView
     * then falls back to the activity.
     */
    public Context context;
    public DatabaseHelper database;
    /**
     * The centre's lab token: a query parameter of the report list request and the token inside
     * tokenObj of the organisation request.
     */
    public String token;
    /**
     * Checked against the local organisation table to decide whether OrgListTask runs.
     */
    public int labId;
    public Dialog settingsDialog;
    public int lastFilterType = 0, progressShown = 0;
    /**
     * The three views are set only in onCreateView, so loadPatients must not run on a page without
     * a view; reloadPatients checks getView for that reason.
     */
    public RecyclerView patientList;
    public TextView emptyText;
    public ProgressBar progressBar;

    /** Used when the system makes the page again; onCreateView then reads its centre back. */
    public MulticentreDashboardFragment() {
    }

    /**
     * Copies the chosen centre's token and labId into the fields and into the arguments, so a page
     * the system recreates with the empty constructor can read them back.
     */
    public MulticentreDashboardFragment(Context context, ArrayList<LoginUser> users, int position) {
        this.context = context;
        token = users.get(position).labToken;
        labId = users.get(position).labId;
        Bundle arguments = new Bundle();
        arguments.putString("token", token);
        arguments.putInt("labId", labId);
        // setArguments has to be called before the fragment is attached, which calling it here
        // guarantees.
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_multicentre_dashboard, container, false);
        // Without this the fragment's onCreateOptionsMenu is not called and the calendar item
        // never appears.
        setHasOptionsMenu(true);
        // A null context marks the recreated case: the fields are empty and the centre comes only
        // from the arguments bundle.
        if (context == null) {
            context = getActivity();
            token = getArguments().getString("token");
            labId = getArguments().getInt("labId");
        }
        database = new DatabaseHelper(context);
        patientList = (RecyclerView) rootView.findViewById(R.id.recyclerPatients);
        patientList.setLayoutManager(new LinearLayoutManager(context));
        emptyText = (TextView) rootView.findViewById(R.id.txtEmpty);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressPatients);
        // Once the centre's organisations are stored, orgLabExists returns true and later views
        // skip the fetch.
        if (!database.orgLabExists(labId)) {
            new OrgListTask(labId).execute();
        }
        // Runs last, because loadPatients shows progressBar and the result fills patientList.
        loadPatients();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_finance_new, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the calendar item is handled here; the superclass gets every other item.
        if (item.getItemId() == R.id.calender) {
            showSettingsDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The period rows, each with its tick, and the completed-reports-only box. */
    public void showSettingsDialog() {
        settingsDialog = new Dialog(getActivity());
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setContentView(R.layout.dialog_multicentre_filter);
        ImageView today = (ImageView) settingsDialog.findViewById(R.id.imgFilterToday);
        ImageView yesterday = (ImageView) settingsDialog.findViewById(R.id.imgFilterYesterday);
        ImageView lastTwoDays = (ImageView) settingsDialog.findViewById(R.id.imgFilterLastTwoDays);
        ImageView lastWeek = (ImageView) settingsDialog.findViewById(R.id.imgFilterLastWeek);
        ImageView month = (ImageView) settingsDialog.findViewById(R.id.imgFilterMonth);
        ImageView lastSevenDays = (ImageView) settingsDialog.findViewById(R.id.imgFilterLastSevenDays);
        ImageView thisWeek = (ImageView) settingsDialog.findViewById(R.id.imgFilterThisWeek);
        // ticks and prefs are parallel arrays that give each row its stored period code. For
        // example, a stored 8 shows only the third tick (lastTwoDays), and a stored 0 shows only
        // the month tick.
        ImageView[] ticks = {today, yesterday, lastTwoDays, lastWeek, month, lastSevenDays, thisWeek};
        int[] prefs = {1, 2, 8, 4, 0, 7, 3};
        // When the read fails, currentPeriod returns 1, which ticks the today row.
        int pref = currentPeriod();
        for (int i = 0; i < ticks.length; i++) {
            ticks[i].setVisibility(prefs[i] == pref ? View.VISIBLE : View.GONE);
        }
        // Each row listener gets all seven ticks, so it can show its own tick and hide the other
        // six.
        settingsDialog.findViewById(R.id.filterToday).setOnClickListener(new TodayFilterClickListener(this, today, yesterday, lastTwoDays, lastWeek, month, lastSevenDays, thisWeek));
        settingsDialog.findViewById(R.id.filterYesterday).setOnClickListener(new YesterdayFilterClickListener(this, today, yesterday, lastTwoDays, lastWeek, month, lastSevenDays, thisWeek));
        settingsDialog.findViewById(R.id.filterLastTwoDays).setOnClickListener(new LastTwoDaysFilterClickListener(this, today, yesterday, lastTwoDays, lastWeek, month, lastSevenDays, thisWeek));
        settingsDialog.findViewById(R.id.filterLastWeek).setOnClickListener(new LastWeekFilterClickListener(this, today, yesterday, lastTwoDays, lastWeek, month, lastSevenDays, thisWeek));
        settingsDialog.findViewById(R.id.filterLastSevenDays).setOnClickListener(new LastSevenDaysFilterListener(this, today, yesterday, lastTwoDays, lastWeek, month, lastSevenDays, thisWeek));
        settingsDialog.findViewById(R.id.filterThisWeek).setOnClickListener(new ThisWeekFilterListener(this, today, yesterday, lastTwoDays, lastWeek, month, lastSevenDays, thisWeek));
        CheckBox completedOnly = (CheckBox) settingsDialog.findViewById(R.id.checkCompletedOnly);
        // The box is ticked when the waiting-list preference is 1, the same value that
        // onPostExecute reads to drop incomplete reports.
        completedOnly.setChecked(database.getWaitingListPref() == 1);
        completedOnly.setOnClickListener(new CheckBoxClickListener(this, completedOnly));
        settingsDialog.show();
    }

    /** The stored period, or today when none is stored. */
    public int currentPeriod() {
        try {
            // Any exception from the read yields 1, the value the dialog ties to its today row.
            return database.getMulticenterWaitingListPref();
        } catch (Exception e) {
            return 1;
        }
    }

    /** The period is shared by every centre: each page that has its view loads it again. */
    public void reloadPatients() {
        // A page that is not created yet or whose view is destroyed has no progressBar, so it is
        // skipped.
        for (Fragment page : getParentFragmentManager().getFragments()) {
            if (page instanceof MulticentreDashboardFragment && page.getView() != null) {
                ((MulticentreDashboardFragment) page).loadPatients();
            }
        }
    }

    /** Fetches the centre's reports of the stored period and lists their patients. */
    public void loadPatients() {
        // The bar is shown before the request, and onPostExecute hides it whatever the outcome.
        progressBar.setVisibility(View.VISIBLE);
        // DateRangeHelper gives a two-element array of start and end date for the period code.
        new PatientListTask(DateRangeHelper.getDateRange(currentPeriod())).execute();
    }

    public class PatientListTask extends AsyncTask<Void, Void, String> {
        public final String fromDate, toDate;

        /**
         * The start is widened to the start of its day and the end to the end of its day in UTC,
         * so the whole end date is included.
         */
        public PatientListTask(String[] range) {
            DateFormatter dates = new DateFormatter();
            fromDate = dates.startOfDayUtc(range[0]);
            toDate = dates.endOfDayUtc(range[1]);
        }

        @Override
        protected String doInBackground(Void... voids) {
            StringBuilder body = new StringBuilder();
            try {
                // A GET request with the token and the two UTC bounds as query parameters.
                HttpsURLConnection connection = (HttpsURLConnection) new URL(AppUtils.dashboardBillListUrl + "?token=" + token
                        + "&fromDate=" + fromDate + "&toDate=" + toDate).openConnection();
                InputStreamReader reader = new InputStreamReader(connection.getInputStream());
                char[] buffer = new char[1024];
                // Reads in chunks of up to 1024 characters and appends only the count each read
                // returns, until read gives -1 at the end of the stream.
                for (int read; (read = reader.read(buffer)) != -1; ) {
                    body.append(buffer, 0, read);
                }
                return body.toString();
            } catch (Exception e) {
                // Any failure of the request or the read gives null in place of a body.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // The bar is hidden first, so it also goes away when parsing fails.
            progressBar.setVisibility(View.GONE);
            // Starts empty, so a parse failure or a code other than 200 still sets an adapter with
            // no rows and shows the empty text.
            ArrayList<PatientRecord3> patients = new ArrayList<>();
            try {
                JSONObject root = new JSONObject(response);
                // Only code 200 lists reports; any other code keeps the list empty.
                if (root.optInt("code") == 200) {
                    JSONArray reports = root.getJSONArray("labReportList");
                    // One row per patient, with every report of that patient in the period.
                    HashMap<Integer, PatientRecord3> byPatient = new HashMap<>();
                    // Waiting-list preference 1 lists completed reports only, as on the lab's own
                    // dashboard.
                    int completedOnly = database.getWaitingListPref();
                    for (int i = 0; i < reports.length(); i++) {
                        JSONObject report = reports.getJSONObject(i);
                        // With the preference at 1, a report is skipped unless completedTests is
                        // exactly 1. A report with completedTests 0, or with no such field, is
                        // dropped.
                        if (completedOnly == 1 && report.optInt("completedTests") != 1) {
                            continue;
                        }
                        JSONObject user = report.getJSONObject("userDetailsId");
                        // Keyed by the user's id: the first report of a patient makes the row, and
                        // later reports are appended to it. Rows keep the order in which patients
                        // first appear. For example, reports for ids 5, 9 and 5 give two rows, and
                        // id 5 has two reports.
                        PatientRecord3 patient = byPatient.get(user.optInt("id"));
                        if (patient == null) {
                            patient = new PatientRecord3();
                            patient.setId(user.optInt("id"));
                            patient.setFullName(user.optString("fullName"));
                            patient.setSex(user.optString("sex"));
                            patient.setAge(user.optString("age"));
                            patient.setDesignation(user.optString("designation"));
                            byPatient.put(patient.id, patient);
                            patients.add(patient);
                        }
                        // reportIds, testNames and completedFlags are appended together, so index
                        // i of each list belongs to the same report.
                        patient.reportIds.add(report.optInt("labReportId"));
                        // A report without userDetailsId or reportID makes getJSONObject throw and
                        // ends the loop, and the rows built up to that point are still listed.
                        patient.testNames.add(report.getJSONObject("reportID").optString("testName"));
                        patient.completedFlags.add(report.optInt("completedTests"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each load sets a new adapter instead of changing the old one.
            patientList.setAdapter(new PatientListAdapter(patients));
            emptyText.setVisibility(patients.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** The patient rows; a tap opens the patient's reports. */
    public class PatientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Captured when the adapter is built, from the fragment's state at that moment.
         */
        public final ArrayList<PatientRecord3> items;
        public final Context context = MulticentreDashboardFragment.this.context;
        public final DatabaseHelper database = MulticentreDashboardFragment.this.database;
        public final MulticentreDashboardFragment owner = MulticentreDashboardFragment.this;

        public PatientListAdapter(ArrayList<PatientRecord3> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.patient_info_list_finance, parent, false);
            // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The shared row layout shows the name in the field with id textDate and the report
            // count in textTotal. For example, a patient with three reports shows 3.
            PatientRecord3 patient = items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.textDate)).setText(patient.fullName);
            ((TextView) holder.itemView.findViewById(R.id.textTotal)).setText(String.valueOf(patient.reportIds.size()));
            // The listener gets the adapter and the row position and reaches the patient through
            // items.
            holder.itemView.setOnClickListener(new OpenReportViewClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /** Fetches the centre's organisations once and stores them for the finance names. */
    public class OrgListTask extends AsyncTask<Void, Void, Void> {
        public JSONArray organizations;
        public final MulticentreDashboardFragment owner = MulticentreDashboardFragment.this;
        /**
         * A copy of the centre id made when the task is built, kept apart from the fragment's
         * field.
         */
        public final int labId;

        public OrgListTask(int labId) {
            this.labId = labId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> params = new HashMap<>();
                // tokenObj is one form parameter holding a JSON string with the token and an empty
                // lastUpdatedTime.
                params.put("tokenObj", new JSONObject().put("token", token).put("lastUpdatedTime", "").toString());
                // The post returns its response to this worker thread before parsing.
                String response = new ApiClient().post(AppUtils.organizationListForCcUrl, params);
                JSONObject json = new JSONObject(response);
                if (json.optInt("code") == 200) {
                    // Only a response with code 200 is passed on to OrgLoadTask, together with
                    // this task.
                    new OrgLoadTask(this, json).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
