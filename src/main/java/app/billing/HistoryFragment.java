/*
 * Lets the user find a patient by name or mobile number, load that patient's lab reports from the
 * server, and browse them in a list grouped under day headers. Typing at least three characters
 * runs PatientSearchAdapter's filter, which calls searchPatients to refill patients and return
 * matching suggestion strings in the same order. Picking a suggestion starts ReportLoadTask. Its
 * background step calls loadPatientResponse and then parseLabReports, which write responseJson,
 * reports, selectedPatient and reportBills. onPostExecute then interleaves header rows into
 * displayedReports and hands them to a new ReportListAdapter. Tapping a row starts
 * LabReportFetchTask and passes the id to the host through OnReportSelectedListener, while the
 * row's icon opens resultInformationDialog.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvitia.R;

import app.ui.BillInfo;
import app.ui.LabReport;
import app.ui.PatientInfo;
import app.ui.UserSession;
import app.ui.LabReportFetchTask;
import app.db.DatabaseHelper;
import app.util.AppUtils;
import org.joda.time.Days;
import org.joda.time.DateTime;
import org.joda.time.Instant;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.base.AbstractInstant;
import org.ocpsoft.prettytime.PrettyTime;

/**
 * Fragment for viewing past lab reports
 */
@SuppressLint("ValidFragment")
public class HistoryFragment extends Fragment {
    /**
     * Set to the hosting activity in onCreateView; ReportListAdapter's constructor reads it for
     * its inflater, so adapters can only be built after onCreateView has run.
     */
    public Context context;
    public View rootView;
    public LinearLayout searchingLayout;
    /**
     * Parsed reports, sorted by LabReport's own ordering; parseLabReports clears and refills it on
     * each online load.
     */
    public List<LabReport> reports;
    public ListView reportList;
    public AutoCompleteTextView searchField;
    public ReportListAdapter reportAdapter;
    public OnReportSelectedListener reportListener;
    public LinearLayout noRecordsLayout;
    public DatabaseHelper offlineStore;
    /**
     * The rows actually shown: every report plus the header entries (rowType 1) inserted before
     * them, rebuilt by onPostExecute and cleared by searchPatients.
     */
    public List<LabReport> displayedReports;
    public BillInfo selectedBill;
    public UserSession session;
    public ImageView clearButton;
    public PatientInfo selectedPatient;
    public TextView patientNameView,patientAgeView,referringDoctorView,regIdView,reportDateView,reportIdView,sampleIdView, sampleDateView,closeButton;
    public String responseJson;
    public ProgressBar progressBar;
    public List<PatientInfo> patients;
    public TextView nameSearchLabel,mobileSearchLabel;
    /**
     * 0 for name search, 1 for mobile search; set by the two labels and read by searchPatients to
     * pick the type query parameter.
     */
    public int searchMode;
    /**
     * Result code for ReportLoadTask: 0 no problem, 1 offline with reports null, 2 request or
     * parse failure; onPostExecute turns 1 and 2 into toasts.
     */
    public int loadStatus=0;
    /**
     * Keyed by labReportId and filled by parseLabReports. Only reports is cleared before a load,
     * so entries from earlier loads stay here.
     */
    public Map<Long, BillInfo> reportBills = new HashMap<Long, BillInfo>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        context = getActivity();

        //Database object to fetch data and manage offline data.
        offlineStore = new DatabaseHelper(context);
        // The fresh UserSession is immediately replaced by the stored record that getDeveloper
        // returns; its token goes into every request this fragment makes.
        session = new UserSession();
        session = offlineStore.getDeveloper(1);
        //extracting shared preferences to fetch role based info about the user.
        SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences(AppUtils.prefsName, 0);
        int userRole = settings.getInt("isDoctor",1);
        String labName = settings.getString("labName","");
        int isFinanceManager = settings.getInt("isFinanceManager",0);
        int isCollectionCenter = settings.getInt("isCollectionCenter",3);

        //AutoCompleteTextView adapter
        searchField = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTextView);
        // Filtering starts only at three characters, so typing two characters sends no request and
        // the third one calls searchPatients.
        searchField.setThreshold(3);
        searchField.setAdapter(new PatientSearchAdapter(getActivity(), R.layout.autocomplete_list_item));

        searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the suggestion list, which searchPatients builds in the same
                // order as patients, so ReportLoadTask can use it directly as an index into
                // patients.
                progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);
                progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.button_pressed_grey), PorterDuff.Mode.SRC_IN);
                // A new task is needed for each pick, since an AsyncTask instance can be executed
                // only once.
                new ReportLoadTask(position).execute();
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);

        nameSearchLabel = (TextView) rootView.findViewById(R.id.tvSearchPatientName);
        mobileSearchLabel = (TextView) rootView.findViewById(R.id.tvSearchMobNo);

        nameSearchLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is cleared before the input type changes, so the next search starts
                // from input typed for the new mode.
                searchField.setText("");
                searchField.setInputType(InputType.TYPE_CLASS_TEXT);
                nameSearchLabel.setTextColor(getResources().getColor(R.color.White));
                mobileSearchLabel.setTextColor(getResources().getColor(R.color.blue_900));
                searchField.setHint("Enter Patient Name");
                searchMode = 0;
            }
        });

        mobileSearchLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchField.setText("");
                searchField.setInputType(InputType.TYPE_CLASS_NUMBER);
                mobileSearchLabel.setTextColor(getResources().getColor(R.color.White));
                nameSearchLabel.setTextColor(getResources().getColor(R.color.blue_900));
                searchField.setHint("Enter Mobile Number");
                searchMode = 1;
                // Only the mobile mode drops focus from the field; the name mode leaves it as it
                // is.
                searchField.clearFocus();
            }
        });


        clearButton = (ImageView) rootView.findViewById(R.id.imgViewClear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText("");
            }
        });

        //Listview to display report titles.list2 is for Old(History) report format.
        reportList = (ListView) rootView.findViewById(R.id.list2);
        noRecordsLayout = (LinearLayout) rootView.findViewById(R.id.noRecords);

        //Shown while nothing is listed.
        searchingLayout = (LinearLayout) rootView.findViewById(R.id.searching);
        searchingLayout.setVisibility(View.VISIBLE);

        //list for storing report titles and displayed report titles.
        reports = new ArrayList<LabReport>();
        displayedReports = new ArrayList<LabReport>();

        //list to store patient details for suggestion search.
        patients = new ArrayList<PatientInfo>();

        //Listener for clicks on old report layout
        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception from the row handling below is printed and swallowed, so a bad
                // position never crashes the list.
                try {
                    //Send details of the selected row to LabReportFetchTask.
                    LabReportFetchTask labReportFetchTask =
                            new LabReportFetchTask(
                                    displayedReports.get(position).labReportId,
                                    session.token);
                    labReportFetchTask.execute();

                    // Header rows carry rowType 1 and open nothing; all other rows go to the host,
                    // subject to the offline check.
                    if (displayedReports.get(position).rowType != 1) {

                        //Without internet, the report can only be displayed if it is stored offline.
                        if (!AppUtils.isOnline(getActivity().getApplicationContext())) {
                            if (offlineStore.labReportExists(displayedReports.get(position).labReportId)) {
                                reportListener.onReportSelected(displayedReports.get(position).labReportId);
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), "This Report is not available to view offline.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            reportListener.onReportSelected(displayedReports.get(position).labReportId);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // The host activity must implement OnReportSelectedListener; any other host fails here
        // with its own description in the message.
        super.onAttach(context);
        try {
            reportListener = (OnReportSelectedListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement OnListItemSelectedListener");
        }

    }

    /**
     * Runs on ReportLoadTask's background thread. The URL carries history.session.token and the id
     * of patients[position], and the body is read in chunks of up to 1024 characters into
     * responseJson.
     */
    public static void loadPatientResponse(HistoryFragment history,String userToken,int position){
        try{
            String _url = AppUtils.patientDetailUrl + "?token=" + history.session.token + "&id=" + history.patients.get(position).id;
            String responseStr = "";
            StringBuilder response = new StringBuilder();

            try {
                URL url = new URL(_url);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(connection.getInputStream());

                char[] buff = new char[1024];
                int read;

                while ((read = in.read(buff)) != -1) {
                    response.append(buff, 0, read);
                }
                responseStr = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }


            history.responseJson = responseStr;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads and displays the reports of the patient at position in patients; onPreExecute and
     * onPostExecute run on the UI thread, doInBackground off it.
     */
    public class ReportLoadTask extends AsyncTask<Void, Void, Void> {
        public int position;

        public ReportLoadTask(int position){
            super();
            this.position = position;
        }

        @Override
        public void onPreExecute() {
            // Reset so a status left by an earlier load does not produce a toast for this one.
            loadStatus = 0;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Offline, no request is made: an existing reports list is just re-sorted and
                // shown again, and only a null list sets status 1.
                if (!AppUtils.isOnline(getActivity().getApplicationContext())) {
                    if (reports != null) {
                    }
                    else {
                        loadStatus=1;
                        return null;
                    }
                }
                else {

                    // Online, the patient response is fetched first and parseLabReports then
                    // clears and refills reports from responseJson.
                    loadPatientResponse(HistoryFragment.this,session.token,position);

                    if (responseJson != null) {
                    }
                    else {
                        loadStatus=2;
                        return null;
                    }

                    parseLabReports(HistoryFragment.this);
                }
                Collections.sort(reports);

            } catch (Exception e) {
                // Any exception in either branch, including a parse failure, ends the task with
                // status 2.
                loadStatus=2;
                return null;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Collections.sort(reports);

            // Not a copy: newList is the same list object as reports.
            List<LabReport> newList = reports;

            displayedReports.clear();

            try {
                // With no response or no reports the list is hidden and the searching layout shown
                // instead.
                if (responseJson != null && newList.size() != 0) {
                    searchingLayout.setVisibility(View.GONE);
                    reportList.setVisibility(View.VISIBLE);

                    // prev starts at the first report, so the day comparison below never adds a
                    // day header for index 0.
                    LocalDateTime prev = new LocalDateTime(newList.get(0).reportDate);
                    PrettyTime fmt = new PrettyTime();
                    String dformat = fmt.format(prev.toDate(TimeZone.getTimeZone("IST")));
                    boolean todayExists = false, prevYearExists = false;
                    int prevDay = 0;

                    for (int i = 0; i < newList.size(); i++) {
                        boolean firstOfFamily = false;

                        int currView = i;

                        LocalDateTime rdt = new LocalDateTime(newList.get(currView).reportDate);

                        PrettyTime ft = new PrettyTime();
                        String currDateNewStr = ft.format(rdt.toDate(TimeZone.getTimeZone("IST")));

                        // Each report's date falls into one of three grouping rules by
                        // dayCategory, and any header is added just before the report's own row.
                        if (AppUtils.dayCategory(rdt) == 1){
                            if (!todayExists) {
                                // temp_chars is the same list as displayedReports, so get(size -
                                // 1) is the entry just added, and setting rowType 1 marks it as a
                                // header.
                                List<LabReport> temp_chars = displayedReports;
                                // Unlike the other branches, this header is the report object
                                // itself rather than a new LabReport made from it, and only the
                                // first category 1 report gets one.
                                displayedReports.add(newList.get(currView));
                                temp_chars.get(temp_chars.size() - 1).rowType = 1;
                                todayExists = true;
                            }
                        } else if (AppUtils.dayCategory(rdt) == 2) {
                            // z is the whole number of days between the report's date and today.
                            // With sorted reports 10, 10 and 12 days old, z is 10 (header), 10
                            // (same as prevDay, no header), then 12 (header).
                            int z = Math.abs(Days.daysBetween(rdt.toLocalDate(), new LocalDate()).getDays());
                            if(z != prevDay){
                                LabReport ch = new LabReport(newList.get(currView));

                                List<LabReport> temp_chars = displayedReports;
                                displayedReports.add(ch);
                                temp_chars.get(temp_chars.size() - 1).rowType = 1;
                            }
                            prevDay = z;

                        } else {

                            // Reports in this branch get one header at the first of them. After
                            // that, a header is added whenever the calendar day differs from the
                            // previous report's. prev is updated for every report, whatever its
                            // category.
                            if (!prevYearExists) {
                                firstOfFamily = true;
                                prevYearExists = firstOfFamily;

                                LabReport ch = new LabReport(newList.get(currView));

                                List<LabReport> temp_chars = displayedReports;
                                displayedReports.add(ch);
                                temp_chars.get(temp_chars.size() - 1).rowType = 1;

                            }

                            if (!prev.toLocalDate().equals(rdt.toLocalDate())) {
                                LabReport ch = new LabReport(newList.get(currView));

                                List<LabReport> temp_chars = displayedReports;
                                displayedReports.add(ch);
                                temp_chars.get(temp_chars.size() - 1).rowType = 1;

                            }

                        }


                        // Every report then gets one ordinary row of its own after any header
                        // added for it.
                        LabReport ch = new LabReport(newList.get(currView));


                        displayedReports.add(ch);

                        // Carried to the next iteration so the day comparison in the third branch
                        // looks at the report just placed.
                        prev = rdt;

                    }

                    // A new adapter per load; entries with rowType 1 go in as separators so their
                    // positions get view type 1 in getView.
                    reportAdapter = new ReportListAdapter();

                    for(int i = 0; i < displayedReports.size(); i++){
                        if (displayedReports.get(i).rowType == 1)
                            reportAdapter.addSeparatorItem(displayedReports.get(i));
                        else reportAdapter.addItem(displayedReports.get(i));
                    }
                }
                else{
                    reportList.setVisibility(View.INVISIBLE);
                    searchingLayout.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e){
                AppUtils.logError(e);
                e.printStackTrace();
            }
            // Runs even when the branch above skipped building an adapter, in which case the
            // adapter from the previous load, or null before any, is set on the list.
            reportList.setAdapter(reportAdapter);

            if (loadStatus == 1)
                Toast.makeText(getActivity(), "You have no reports to view offline", Toast.LENGTH_SHORT).show();
            else if (loadStatus == 2)
                Toast.makeText(getActivity(), "Connection problem ", Toast.LENGTH_SHORT).show();

            progressBar.setVisibility(View.GONE);

        }
    }

    /**
     * Implemented by the host activity, checked in onAttach; it receives the labReportId of a
     * tapped non-header row.
     */
    public interface OnReportSelectedListener {
        void onReportSelected(long reportId);
    }

    /**
     * Expects an object whose code is present and non-null, with a labReportList array. A missing
     * or mistyped required key throws JSONException, which ends parsing with only the entries
     * added so far kept in reports.
     */
    public static void parseLabReports(HistoryFragment history){
        history.reports.clear();
        try {
            JSONObject jObj = new JSONObject(history.responseJson);


            if (!jObj.isNull("code")) {
                JSONArray jArray = jObj.getJSONArray("labReportList");
                for (int i = 0; i < jArray.length(); i++) {
                    LabReport lr = new LabReport();

                    //handle to retrieve json objects
                    JSONObject jObjInner = jArray.getJSONObject(i);
                    JSONObject reportTestList = jObjInner.getJSONObject("reportID");
                    lr.testName = reportTestList.getString("testName");
                    lr.labReportId = jObjInner.getLong("labReportId");
                    // Joda's Instant.parse reads ISO-8601 text, so a differently formatted
                    // reportDate aborts the parse.
                    lr.reportDate = Instant.parse(jObjInner.getString("reportDate"));
                    lr.completedTests = jObjInner.getInt("completedTests");
                    lr.labReportIndex = jObjInner.getString("labReportIndex");
                    lr.autoSampleId = jObjInner.getString("autoSampleID");
                    lr.age = jObjInner.getString("age");



                    JSONObject userDetails = jObjInner.getJSONObject("userDetailsId");
                    // selectedPatient and selectedBill are replaced for every entry. After the
                    // loop they hold the last entry's values; each report's bill is also kept in
                    // reportBills, from which resultInformationDialog reads the referral.
                    history.selectedPatient = new PatientInfo();
                                history.selectedPatient.id = userDetails.getInt("id");
                                history.selectedPatient.fullName = userDetails.getString("fullName");
                                history.selectedPatient.age = userDetails.getString("age");
                                history.selectedPatient.sex = userDetails.getString("sex");
                                history.selectedPatient.labUserId = userDetails.getInt("labUserId");
                                history.selectedPatient.patientType = userDetails.getString("patientType");
                                history.selectedPatient.contact = userDetails.getString("contact");
                                history.selectedPatient.labPatientId = userDetails.getString("labPatientId");

                                lr.patientName = userDetails.getString("fullName");

                    // optString returns an empty string instead of throwing when designation is
                    // missing, so this key is optional.
                    lr.designation = userDetails.optString("designation");
                    history.selectedBill = new BillInfo();
                    JSONObject bill = jObjInner.getJSONObject("billId");
                    // The value is discarded, but getInt still throws when Id is missing or not a
                    // number, which stops the loop at this entry. The same holds for isComplete
                    // below.
                    bill.getInt("Id");
                    history.selectedBill.advanceAmount = bill.getInt("billAdvance");
                    history.selectedBill.totalAmount = bill.getInt("billTotalAmount");
                    history.selectedBill.referral = bill.getString("billReferal");
                    // Each report's bill stays reachable by its id even after selectedBill is
                    // replaced by the next entry.
                    history.reportBills.put(lr.labReportId, history.selectedBill);
                    bill.getInt("isComplete");




                    //add report titles to the title list.
                    history.reports.add(lr);

                }
            }
            else {
                Toast.makeText(history.getActivity().getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_SHORT).show();

            }


        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Autocomplete adapter whose items come from suggestions instead of ArrayAdapter's own
     * storage; getCount and getItem both read suggestions.
     */
    public class PatientSearchAdapter extends ArrayAdapter implements Filterable {

        public ArrayList<String> suggestions;

        @Override
        public int getCount() {
            // suggestions is null before the first search, so the count falls back to 0.
            return suggestions == null ? 0 : suggestions.size();
        }

        @Override
        public Object getItem(int position) {
            return suggestions.get(position);
        }

        public PatientSearchAdapter(Context context, int resource) {
            super(context, resource);
        }



        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        ArrayList<String> found = searchPatients(HistoryFragment.this,constraint.toString());
                        // Assign the data to the FilterResults
                        filterResults.values = found;
                        filterResults.count = found.size();
                    }
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // A null value leaves the previous suggestions in place. A count of zero then
                    // invalidates the dropdown, so the old entries are not shown.
                    if (results != null && results.values != null) {
                        suggestions = (ArrayList<String>) results.values;
                    }
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    }
                    else {
                        notifyDataSetInvalidated();
                    }
                }};
        }
    }

    /**
     * List adapter with two view types: ordinary report rows and day headers, whose indexes are
     * tracked in separatorPositions.
     */
    public class ReportListAdapter extends BaseAdapter {
        public ArrayList<LabReport> reports = new ArrayList<LabReport>();
        public TreeSet<Integer> separatorPositions = new TreeSet<>();
        public LayoutInflater inflater;

        public ReportListAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void addItem(final LabReport item) {
            reports.add(item);
            notifyDataSetChanged();
        }

        public void addSeparatorItem(final LabReport item) {
            reports.add(item);
            // The separator's index is its position after the add, so for an empty adapter the
            // first separator is recorded as 0.
            separatorPositions.add(reports.size() - 1);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return separatorPositions.contains(position) ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two types let ListView recycle header views only into header positions and row views
            // only into row positions.
            return 2;
        }

        @Override
        public int getCount() {
            return reports.size();
        }

        @Override
        public Object getItem(int position) {
            return reports.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Reports that some rows may be disabled. isEnabled keeps BaseAdapter's default of
            // true for every row, so header taps still reach the click listener, which checks
            // rowType.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view holder pattern: views are looked up once at inflation and kept in the
            // tag for reuse.
            ReportViewHolder holder = null;
            int type = getItemViewType(position);
            LabReport currentReport = reports.get(position);

            final LabReport report = currentReport;

            LocalDateTime rdf = new LocalDateTime(currentReport.reportDate);
            if (convertView == null) {
                holder = new ReportViewHolder();
                switch (type) {
                    case 1:
                        convertView = inflater.inflate(R.layout.report_list_separator, parent, false);
                        holder.reportNameText = (TextView) convertView.findViewById(R.id.tvSeparator);
                        break;
                    case 0:
                        convertView = inflater.inflate(R.layout.list_layout, parent, false);
                        holder.patientNameText  = (TextView) convertView.findViewById(R.id.patientNameReportList);
                        holder.reportNameText = (TextView) convertView.findViewById(R.id.reportListReportName);
                        holder.statusText = (TextView) convertView.findViewById(R.id.isCompleteStatus);
                        holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                        break;
                }
                convertView.setTag(holder);
            }
            else {
                holder = (ReportViewHolder) convertView.getTag();
            }


            // The branch goes by rowType while the layout was chosen by view type, so the two must
            // agree. onPostExecute keeps them in step by adding every rowType 1 entry as a
            // separator.
            if (report.rowType == 0) {
                holder.patientNameText.setText(report.patientName.trim());
                holder.reportNameText.setText(report.testName.trim());

                // A report with zero completed tests shows the status text; any other count hides
                // it.
                if(report.completedTests == 0)
                    holder.statusText.setVisibility(View.VISIBLE);
                else
                    holder.statusText.setVisibility(View.GONE);

                // Set again on every bind because a recycled view would otherwise keep the
                // previous report's listener.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultInformationDialog(report);
                    }
                });
            }
            else {
                // Header text goes by the report's time: after today's start gives Today, at or
                // before yesterday's start gives days ago, otherwise Yesterday. For example, a
                // report at 10:00 two days back, viewed at 09:00, is 47 hours old, so daysBetween
                // is 1 and the text is 2 days ago.
                AbstractInstant today = new DateTime().withTimeAtStartOfDay();
                AbstractInstant yesterday = new DateTime().withTimeAtStartOfDay().minusDays(1);

                if (today.compareTo(currentReport.reportDate) < 0) {
                    holder.reportNameText.setText("Today");
                } else if (yesterday.compareTo(currentReport.reportDate) >= 0) {
                    Days tst = Days.daysBetween(currentReport.reportDate, new DateTime());
                    holder.reportNameText.setText((tst.getDays() + 1) + " days ago");
                } else {
                    holder.reportNameText.setText("Yesterday");
                }
            }

            return convertView;
        }

    }

    /**
     * Header holders fill only reportNameText; ordinary rows fill all four fields.
     */
    public static class ReportViewHolder {
        public TextView patientNameText;
        public TextView reportNameText;
        public TextView statusText;
        public ImageView imageView;

        public ReportViewHolder() {}
    }

    /**
     * Called from the filter's worker thread. It returns null on a URL or connection error;
     * otherwise it returns one suggestion per patient in patients.
     */
    public static ArrayList<String> searchPatients(HistoryFragment history, String str) {
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            String url = "";
            // URLEncoder turns spaces into +, so they are swapped for %20 to suit the path
            // segment; for example "ab cd" becomes "ab%20cd".
            str = URLEncoder.encode(str, "UTF-8").replace("+", "%20");
            // Mobile mode (1) sends type 0 and name mode (0) sends type 1.
            if(history.searchMode == 1) {
                url = AppUtils.searchBaseUrl + str + "/?token=" + history.session.token.trim() + "&type=" + "0";
            }
            else {
                url = AppUtils.searchBaseUrl + str + "/?token=" + history.session.token.trim() + "&type=" + "1";
            }
            URL urlObj = new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e("", "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Log.e("", "Error connecting to Places API", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        try {
            // Create a JSON object hierarchy from the results

            history.displayedReports.clear();
            // Both lists are cleared even if the body then fails to parse, which leaves no
            // suggestions.
            history.patients.clear();

            if(jsonResults.toString() != null) {
                JSONObject jObj = new JSONObject(jsonResults.toString());
                int code = jObj.getInt("code");
                // Only code 200 fills patients; any other code leaves it empty and shows the
                // searching layout.
                if (code == 200) {
                    JSONArray jArray = jObj.getJSONArray("patientList");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObjInner = jArray.getJSONObject(i);
                        PatientInfo ptInfo = new PatientInfo();
                        ptInfo.id = jObjInner.getInt("id");
                        ptInfo.fullName = jObjInner.getString("fullName");
                        ptInfo.sex = jObjInner.getString("sex");
                        ptInfo.age = jObjInner.getString("age");
                        history.patients.add(ptInfo);
                    }
                }
                else {
                    history.searchingLayout.setVisibility(View.VISIBLE);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Build the suggestion strings from the patient list
        ArrayList<String> resultList = new ArrayList<String>(history.patients.size());
        for (int i = 0; i < history.patients.size(); i++) {
            // Each suggestion is fullName, two tabs, sex, two spaces and the age in parentheses;
            // for a patient aged 34 it ends in "  (34)".
            resultList.add(history.patients.get(i).fullName + "\t\t" + history.patients.get(i).sex + "  (" + history.patients.get(i).age + ')');
        }

        return resultList;
    }

    /**
     * Builds and shows a popup with the details of one report; a new Dialog is made on each call.
     */
    void resultInformationDialog(final LabReport report) {
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_info_dialog);
        //set as not visible barcode view beside report_info
        LinearLayout barCode = (LinearLayout) dialog.findViewById(R.id.layoutBarcode);
        barCode.setVisibility(View.GONE);

        patientNameView = (TextView) dialog.findViewById(R.id.tvPatientName);
        // Name, sex and registration id come from selectedPatient, the referral from the report's
        // own bill in reportBills. Age, dates and ids come from the report.
        patientNameView.setText(selectedPatient.fullName);
        patientAgeView = (TextView) dialog.findViewById(R.id.tvPAge);

        // report.age is formatted when it is an integer string. Otherwise the raw value is shown.
        try {
            // For example an age of "34" is passed to AppUtils.formatAge, while "34Y" fails
            // parseInt and is shown raw.
            patientAgeView.setText(AppUtils.formatAge(Integer.parseInt(report.age)) + " / " + selectedPatient.sex);
        } catch (NumberFormatException e) {
            patientAgeView.setText(report.age + " / " + selectedPatient.sex);
        }
        referringDoctorView = (TextView) dialog.findViewById(R.id.tvReferringDoctor);
        referringDoctorView.setText(reportBills.get(report.labReportId).referral);
        regIdView = (TextView) dialog.findViewById(R.id.tvRegId);
        regIdView.setText("" + selectedPatient.labUserId);
        reportDateView = (TextView) dialog.findViewById(R.id.tvReportDate);
        // Pattern gives day, short month name, year and 12-hour time with an AM/PM marker.
        SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
        LocalDateTime rdf = null;
        try {
            rdf = new LocalDateTime(report.reportDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Joda local date-time is turned into a Date with the IST zone and then formatted by
        // SimpleDateFormat.
        String dateStr = fmt.format(rdf.toDate(TimeZone.getTimeZone("IST"))).toString();

        reportDateView.setText(dateStr);
        reportIdView = (TextView) dialog.findViewById(R.id.tvReportID);
        reportIdView.setText("" + report.labReportIndex);
        sampleDateView = (TextView) dialog.findViewById(R.id.tvSampleDate);
        SimpleDateFormat fmts = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
        LocalDateTime sampledate = null;
        try {
            sampledate = new LocalDateTime(report.sampleDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sampleDateView.setText(fmts.format(sampledate.toDate(TimeZone.getTimeZone("IST"))).toString());
        sampleIdView = (TextView) dialog.findViewById(R.id.tvSampleId);
        sampleIdView.setText("" + report.autoSampleId);


        // A cancelable dialog can also be closed with the back key, besides the close button.
        dialog.setCancelable(true);
        closeButton = (TextView) dialog.findViewById(R.id.btnDiaClose);
        closeButton.setOnClickListener(new DialogDismissClickListener(HistoryFragment.this, dialog));
        dialog.show();
    }
}
