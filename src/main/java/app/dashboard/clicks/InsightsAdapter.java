/*
 * Drives a dashboard list of insight cards, one per stored insight, showing billing totals, test
 * report counts, turnaround times or new versus returning patients for a lab. Binding a card reads
 * its saved date filter and department from the database. It then either replays the raw JSON kept
 * in responseCache for that adapter position or starts an AsyncTask that posts a UTC date range
 * from buildDateRange to the insight endpoint and renders the reply. Drag and swipe callbacks
 * rewrite or delete rows of the multicenterInsights table and clear the cache, because cached
 * replies are keyed by position. getItemViewType must run before onCreateViewHolder, which reads
 * the position it records, and the shared bill lists, loadState and suppressRefresh flags tie
 * these steps together.
 */
package app.dashboard.clicks;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.card.MaterialCardView;
import com.cyvitia.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.DatabaseHelper;
import app.ui.BillEntry;
import app.ui.InsightItem;
import app.dashboard.ItemTouchAdapter;
import app.dashboard.ItemTouchCallback;
import app.dashboard.ItemTouchViewHolder;
import app.util.ApiClient;
import app.util.AppUtils;

/**
 * Receives drag and swipe events through ItemTouchAdapter, so onItemMove and onItemSwiped are
 * driven by the touch helper while the RecyclerView drives creation and binding; every holder it
 * creates extends ItemViewHolder, which onBindViewHolder casts to.
 */
public class InsightsAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {
    public DatabaseHelper databaseHelper;
    /**
     * Backing list in display order; insightType selects the card layout, and the index is both
     * the adapter position and the responseCache key. onBindViewHolder may replace this list with
     * a fresh load from the database and re-sort it when loadState is 0.
     */
    public ArrayList<InsightItem> insights;
    public Context context;
    /**
     * Slice labels for the patient pie chart; index 0 is paired with the new-patient count and
     * index 1 with the returning count in drawPieChart, and the marker looks labels up by the same
     * index.
     */
    public String[] patientTypes = {"New", "Returning"};
    /**
     * Entries for spinnerAdapter, bound to it once in the constructor.
     */
    public static final String[] menuOptions = {"Refresh", "Preference"};
    /**
     * Labels listed in the order of the filter indexes 0 to 4 that buildDateRange and the card
     * label switches use.
     */
    public String[] dateFilters = {"Today", "Yesterday", "Last seven days", "This Week", "This Month"};
    public int selectedFilter = 0;
    public ArrayAdapter<String> spinnerAdapter;
    public Dialog infoDialog, loadingDialog;
    public SharedPreferences prefs;
    public String currencySymbol;
    /**
     * Day-by-day billing series shared by every finance card: each finance parse clears both lists
     * and refills them with one entry per calendar day, so they hold only the data of the card
     * parsed last.
     */
    public ArrayList<BillEntry> previousBills, currentBills;
    /**
     * currentPosition is written by getItemViewType and read by onCreateViewHolder. loadState
     * starts at 1, is set to 0 at the end of every bind and to 2 when a drag ends; a bind that
     * starts with 0 reloads the list from the database. suppressRefresh is cleared by binds and
     * moves and set to 1 by the swipe dialog, and onItemClear refreshes only while it is 0.
     */
    public int lastFilterIndex, currentPosition, loadState = 0, suppressRefresh = 0;
    public boolean isTablet;
    /**
     * Reused result list of buildDateRange; every call clears it and returns this same object, so
     * callers copy the entries out at once.
     */
    public ArrayList<String> dateRangeParams;
    public String filterLabel, headerTitle;
    public String startDate, endDate;
    public FinanceViewHolder financeHolder;
    public TestViewHolder testHolder;
    public TatViewHolder tatHolder;
    public PatientViewHolder patientHolder;
    /**
     * Holds the pie chart of the patient card bound most recently.
     */
    public PieChart patientChart;
    /**
     * Captured once when the adapter is built. The today, yesterday, seven-day and this-month
     * ranges in buildDateRange are all read from this instant, so they stay on the construction
     * day however long the adapter lives, while the week ranges and the previous month use a fresh
     * DateTime on each call.
     */
    public final org.joda.time.DateTime calendar = new org.joda.time.DateTime();
    /**
     * Last successful raw reply per adapter position. The tasks write it only when the reply has
     * code 200, onBindViewHolder reads it to skip a network call, and it is cleared whenever
     * positions may have changed: on a swipe and when a drag ends.
     */
    public HashMap<Integer, String> responseCache = new HashMap<>();

    /**
     * Sets up database access, the spinner adapter and the currency symbol. The context must
     * define the isTablet and isPortrait boolean resources, since both are looked up here.
     */
    public InsightsAdapter(Context context, ItemTouchCallback callback, ArrayList<InsightItem> items)
    {
        this.databaseHelper = new DatabaseHelper(context);
        this.insights = items;
        this.context = context;
        spinnerAdapter = new ArrayAdapter<String>(context, R.layout.spinnerlayout, menuOptions);
        spinnerAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        prefs = context.getSharedPreferences(AppUtils.PREF_NAME, Context.MODE_PRIVATE);
        // The symbol is read once from the app's preferences, with a built-in default; a later
        // change in preferences is not picked up until a new adapter is built.
        currencySymbol = prefs.getString("currency", "\u20b9");
        prefs.getInt("isDoctor", 1);
        prefs.getInt("isCollectionCenter", 3);
        prefs.getInt("isFinanceManager", 0);
        databaseHelper.getDoctor();
        previousBills = new ArrayList<>();
        currentBills = new ArrayList<>();
        // Starting at 1 keeps the first bind from reloading the list from the database, so the
        // list passed in is shown as given; that bind then sets it to 0.
        loadState = 1;
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
        context.getResources().getBoolean(R.bool.isPortrait);
        dateRangeParams = new ArrayList<>();
    }

    /**
     * RecyclerView calls this for the item being created before onCreateViewHolder, and the side
     * effect on currentPosition is what onCreateViewHolder relies on. The returned type is 0 for
     * finance, 1 for tests, 2 for patients and 3 for turnaround, matching the branches in
     * onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        currentPosition = position;
        return insights.get(position).insightType;
    }

    /**
     * Returns the size of the change from previous to latest as a percentage of previous, with the
     * fraction dropped by cutting the decimal string at the dot. For example, 150 over 120 gives
     * 25.0, 90 over 120 gives 25.0, and 121 over 90 gives 34.0. Callers only call it when both
     * values are nonzero.
     */
    public double percentChange(double latest, double previous) {
        // The difference is taken as an absolute value, so the sign is lost; callers choose the up
        // or down icon by comparing the two inputs themselves.
        double val = (Math.abs(latest - previous) * 100)/previous;
        // String.valueOf of 25.333 gives "25.333", and the part before the dot, "25", parsed back
        // gives 25.0, so the shown text keeps a trailing ".0".
        val = Double.parseDouble(String.valueOf(val).split("\\.")[0]);
        return val;
    }

    /**
     * Renders a finance card from a cached reply without a network call, following the same steps
     * as FinanceInsightTask.onPostExecute. It reads the current and previous bill rows, sorts the
     * current ones by time and folds rows of one calendar day into a single BillEntry. It then
     * totals both periods and sets the total, chart, trend icon and percentage. deptId here is the
     * insight's stored department id as text, so null or "0" selects the overall reply shape.
     */
    public void updateFinanceCard(final FinanceViewHolder holder, int filterType, String deptName, String deptId, String response)
    {
        // Both shared lists are only appended to below, so they must start empty or the previous
        // card's days would be added into this total.
        currentBills.clear();
        previousBills.clear();
        // Nothing is loading on this path, so any spinner left by an earlier task is hidden at
        // once.
        holder.progressBar.setVisibility(View.GONE);
        Log.e("FINANCE RESPONSE", response);
        try {
            // Card heading for the chosen date filter; an index outside 0 to 4 leaves the previous
            // text in place.
            switch (filterType)
            {
                case 0:
                    holder.filterLabel.setText("Today");
                    break;
                case 1:
                    holder.filterLabel.setText("Yesterday");
                    break;
                case 2:
                    holder.filterLabel.setText("Last seven days");
                    break;
                case 3:
                    holder.filterLabel.setText("This week");
                    break;
                case 4:
                    holder.filterLabel.setText("This month");
                    break;
            }
            // A null or empty cached string shows the generic error toast and leaves the rest of
            // the card untouched.
            if(response!= null&&!response.equals("")) {
                JSONObject responseObject = new JSONObject(response);
                // Any code other than 200 shows the toast. A missing "code", "previousBillList" or
                // "currentBillData" key throws JSONException, which the outer catch prints, and
                // the card keeps whatever it showed before.
                if (responseObject.getInt("code") == 200) {
                    JSONArray billDataPrevious = responseObject.getJSONArray("previousBillList");
                    JSONArray billData = responseObject.getJSONArray("currentBillData");
                    ArrayList<BillEntry> currentEntries = new ArrayList<>();
                    // An empty current array leaves currentEntries empty, so the current total
                    // stays 0 and the trend falls into the flat case below.
                    if (billData.length()==0){}
                    else
                    {
                        // Department replies nest the bill time in a "billForId" object and carry
                        // per-test amounts, while overall replies carry the time and
                        // billTotalAmount on the row itself.
                        if (deptId!=null&&!deptId.equals("0"))
                        {
                            for (int i = 0; i < billData.length(); i++) {
                                JSONObject dayObject = billData.getJSONObject(i);
                                JSONObject billForObject = dayObject.getJSONObject("billForId");
                                BillEntry entry = new BillEntry();
                                entry.billDate = org.joda.time.Instant.parse(billForObject.getString("billTime"));
                                // Net amount of one test row, gross minus concession; testAmount
                                // 500 and testConsc 50 add 450 to that day.
                                entry.amount = dayObject.getInt("testAmount") - dayObject.getInt("testConsc");
                                currentEntries.add(entry);
                            }
                        }
                        else
                        {
                            for (int i = 0; i < billData.length(); i++) {
                                JSONObject dayObject = billData.getJSONObject(i);
                                BillEntry billentry = new BillEntry();
                                billentry.billDate = org.joda.time.Instant.parse(dayObject.getString("billTime"));
                                // Overall rows carry one total per bill, added as it is.
                                billentry.amount = dayObject.getInt("billTotalAmount");
                                currentEntries.add(billentry);
                            }
                        }
                        // Sorting by bill instant puts rows of the same day next to each other,
                        // which the day-folding loop below needs, since it compares each row only
                        // with the one before it.
                        Collections.sort(currentEntries, new Comparator() {
                            public int compare(Object o1, Object o2) {
                                org.joda.time.Instant x1 = ((BillEntry) o1).billDate;
                                org.joda.time.Instant x2 = ((BillEntry) o2).billDate;

                                return x1.compareTo(x2);
                            }
                        });
                    }
                    holder.deptName.setText(deptName);
                    // The previous period is folded in the order the server sent it, without
                    // sorting. A row joins the last entry only when its date equals the date of
                    // the row just before it, so days A, A, B give two entries but A, B, A give
                    // three; the total is the same either way.
                    if (billDataPrevious.length() > 0) {
                        org.joda.time.Instant billDateHolder;
                        BillEntry entry;
                        int i = 0;
                        // The first previous row seeds previousBills and billDateHolder, so the
                        // loop below starts comparing at i = 1.
                        if (deptId!=null&&!deptId.equals("0"))
                        {
                            entry = new BillEntry();
                            JSONObject dataHolder = billDataPrevious.getJSONObject(0);
                            JSONObject dayHolder = dataHolder.getJSONObject("billForId");
                            billDateHolder = new org.joda.time.Instant(dayHolder.getString("billTime"));
                            entry.billDate = org.joda.time.Instant.parse(dayHolder.getString("billTime"));
                            entry.amount = dataHolder.getInt("testAmount") - dataHolder.getInt("testConsc");
                            previousBills.add(entry);
                            i = 1;
                        }
                        else {
                            entry = new BillEntry();
                            JSONObject dayObject = billDataPrevious.getJSONObject(i);
                            billDateHolder = new org.joda.time.Instant(dayObject.getString("billTime"));
                            entry.billDate = org.joda.time.Instant.parse(dayObject.getString("billTime"));
                            entry.amount = dayObject.getInt("billTotalAmount");
                            previousBills.add(entry);
                            i++;
                        }
                        for (; i < billDataPrevious.length(); i++) {
                            if (deptId!=null&&!deptId.equals("0"))
                            {
                                JSONObject dayObject = billDataPrevious.getJSONObject(i);
                                JSONObject dayHolder = dayObject.getJSONObject("billForId");
                                // getDateOnlyInstance compares only the date part, so two bills at
                                // different times of the same day count as one day.
                                if (org.joda.time.DateTimeComparator.getDateOnlyInstance().compare(billDateHolder, org.joda.time.Instant.parse(dayHolder.getString("billTime"))) != 0) {
                                    BillEntry billentry = new BillEntry();
                                    billentry.billDate = org.joda.time.Instant.parse(dayHolder.getString("billTime"));
                                    billentry.amount = dayObject.getInt("testAmount") - dayObject.getInt("testConsc");
                                    previousBills.add(billentry);
                                } else {
                                    // Same day as the row before: this row's amount is added into
                                    // the last entry instead of starting a new one.
                                    BillEntry entry1 = previousBills.get(previousBills.size() - 1);
                                    double amt = previousBills.get(previousBills.size() - 1).amount
                                            + (dayObject.getInt("testAmount")-dayObject.getInt("testConsc"));
                                    entry1.amount = amt;
                                }
                                // billDateHolder takes the date of the row just read, so each row
                                // is compared with its direct predecessor.
                                billDateHolder = org.joda.time.Instant.parse(dayHolder.getString("billTime"));
                            }
                            else {
                                JSONObject dayObject = billDataPrevious.getJSONObject(i);
                                if (org.joda.time.DateTimeComparator.getDateOnlyInstance().compare(billDateHolder, org.joda.time.Instant.parse(dayObject.getString("billTime"))) != 0) {
                                    BillEntry billentry = new BillEntry();
                                    billentry.billDate = org.joda.time.Instant.parse(dayObject.getString("billTime"));
                                    billentry.amount = dayObject.getInt("billTotalAmount");
                                    previousBills.add(billentry);
                                } else {
                                    BillEntry entry1 = previousBills.get(previousBills.size() - 1);
                                    double amt = previousBills.get(previousBills.size() - 1).amount
                                            + dayObject.getInt("billTotalAmount");
                                    entry1.amount = amt;
                                }
                                billDateHolder = org.joda.time.Instant.parse(dayObject.getString("billTime"));
                            }
                        }
                    }
                    // Builds currentBills from the sorted entries. The first entry is copied into
                    // a new BillEntry, then each later entry either starts a new day or is added
                    // to the last one; rows at 09:00 and 17:00 on one day and 10:00 on the next
                    // give two entries.
                    if (currentEntries.size() != 0) {
                        BillEntry data = new BillEntry();
                        org.joda.time.Instant dateHolder = new org.joda.time.Instant(currentEntries.get(0).billDate);
                        data.amount = currentEntries.get(0).amount;
                        data.billDate = dateHolder;
                        currentBills.add(data);
                        for (int i = 1; i < currentEntries.size(); i++) {
                            if (org.joda.time.DateTimeComparator.getDateOnlyInstance().compare(dateHolder, currentEntries.get(i).billDate) != 0) {
                                BillEntry entry = new BillEntry();
                                entry.billDate = currentEntries.get(i).billDate;
                                entry.amount = currentEntries.get(i).amount;
                                currentBills.add(entry);
                            } else {
                                double amt = currentBills.get(currentBills.size() - 1).amount
                                        + currentEntries.get(i).amount;
                                currentBills.get(currentBills.size() - 1).amount = amt;
                            }
                            dateHolder = currentEntries.get(i).billDate;
                        }
                    }
                    // The totals cover whole periods and are what the percentage compares, not
                    // single days.
                    double total = 0, previousTotal = 0;
                    for (int i = 0; i < currentBills.size(); i++) {
                        total += currentBills.get(i).amount;
                    }
                    for (int i = 0; i < previousBills.size(); i++)
                    {
                        previousTotal += previousBills.get(i).amount;
                    }
                    // Today and Yesterday cover a single day, so there is no series to draw.
                    if (filterType==0||filterType==1)
                    {
                        holder.financeChart.setVisibility(View.GONE);
                    }
                    else
                    {
                        // The line chart appears only when the current period has at least five
                        // distinct days, for example five of seven under the seven-day filter;
                        // with four or fewer it is hidden.
                        if (currentBills.size()>4)
                        {
                            holder.financeChart.setVisibility(View.VISIBLE);
                            drawLineChart(holder.financeChart, currentBills);
                        }
                        else
                        {
                            holder.financeChart.setVisibility(View.GONE);
                        }
                    }
                    // The pattern groups by thousands and shows no decimals, so 1234567.6 becomes
                    // "1,234,568" after the currency symbol.
                    holder.financeTotal.setText(currencySymbol + new DecimalFormat("###,###,###").format(total));
                    double percentChange;
                    // The percentage appears only when both totals are nonzero; otherwise the icon
                    // is flat and the text is "0". Only a strictly larger total gets the upward
                    // icon, so equal totals show the downward icon with 0.0.
                    if (total != 0 && previousTotal != 0) {
                        percentChange = percentChange(total, previousTotal);
                        if (total > previousTotal) {
                            holder.trendIcon.setImageResource(R.drawable.ic_trending_up_white_24dp);
                            holder.trendIcon.setColorFilter(Color.parseColor("#AFE57A"));
                        } else {
                            holder.trendIcon.setImageResource(R.drawable.ic_trending_down_white_24dp);
                            holder.trendIcon.setColorFilter(Color.parseColor("#FF596C"));
                        }
                        // The comparison text and heading follow the filter, and index 2 or any
                        // unknown index falls through to the seven-day wording. Current 1500
                        // against previous 1200 under filter 3 gives "25.0% than last week" with
                        // the upward icon.
                        if (filterType == 0) {
                            holder.percentText.setText(String.valueOf(percentChange) + "% than yesterday");
                            holder.prefLabel.setText("Total Billing (Today)");
                        } else if (filterType == 1) {
                            holder.percentText.setText(String.valueOf(percentChange) + "% than last two days");
                            holder.prefLabel.setText("Total Billing (Yesterday)");
                        } else if (filterType == 3) {
                            holder.percentText.setText(String.valueOf(percentChange) + "% than last week");
                            holder.prefLabel.setText("Total Billing (This week)");
                        } else if (filterType == 4) {
                            holder.percentText.setText(String.valueOf(percentChange) + "% than last month");
                            holder.prefLabel.setText("Total Billing (This month)");
                        } else {
                            holder.percentText.setText(String.valueOf(percentChange) + "% than previous seven days");
                            holder.prefLabel.setText("Total Billing (Last seven days)");
                        }
                    } else {
                        holder.trendIcon.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                        holder.trendIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                        holder.percentText.setText("0");
                        if (filterType == 0) {
                            holder.prefLabel.setText("Total Billing (Today)");
                        } else if (filterType == 1) {
                            holder.prefLabel.setText("Total Billing (Yesterday)");
                        } else if (filterType == 3) {
                            holder.prefLabel.setText("Total Billing (This week)");
                        } else if (filterType == 4) {
                            holder.prefLabel.setText("Total Billing (This month)");
                        } else {
                            holder.prefLabel.setText("Total Billing (Last seven days)");
                        }
                    }
                }
                else {
                    // Reached when the cached reply parsed but its code was not 200.
                    Toast.makeText(context,"Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();;
                }
            }
            else {
                Toast.makeText(context,"Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();;
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Fetches and renders one finance card. The constructor resolves the department id on the
     * calling thread, and onPreExecute shows the spinner and builds the current and previous UTC
     * ranges. doInBackground posts them, and onPostExecute caches the reply by position and
     * renders it on the UI thread into the shared bill lists.
     */
    public class FinanceInsightTask extends AsyncTask<Void, Void, Void> {

        /**
         * rangeLabel holds the department name shown on the card; the four date fields are filled
         * in onPreExecute and stay null if building the range fails.
         */
        public String fromCurrent, toCurrent, fromPrevious, toPrevious, response, rangeLabel;
        public FinanceViewHolder holder;
        public int filterType, position;
        public String token;
        /**
         * Empty for the overall view; onPostExecute picks the reply shape by whether this is
         * empty.
         */
        public String deptId = "";
        /**
         * Running day markers for the folding loops in onPostExecute: lastBillDate for the
         * previous period, groupDate for the current one.
         */
        public org.joda.time.Instant lastBillDate, groupDate;

        public FinanceInsightTask(FinanceViewHolder holder, int filterType, String deptName, String token, int position, int deptArrayPosition) {
            new org.joda.time.DateTime();
            this.holder = holder;
            this.filterType = filterType;
            String label = deptName;
            // "Overall" means the whole lab; any other name is turned into a department id by the
            // database helper, together with the last constructor argument as the caller passed
            // it.
            if (!label.equals("Overall")) {
                deptId = databaseHelper.getMulticenterDepartmentId(label, deptArrayPosition);
            }
            else {
                deptId = "";
            }
            rangeLabel = label;
            this.token = token;
            this.position = position;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown here and hidden first thing in onPostExecute, so it stays up while the request
            // runs.
            holder.progressBar.setVisibility(View.VISIBLE);
            switch (filterType)
            {
                case 0:
                    holder.filterLabel.setText("Today");
                    break;
                case 1:
                    holder.filterLabel.setText("Yesterday");
                    break;
                case 2:
                    holder.filterLabel.setText("Last seven days");
                    break;
                case 3:
                    holder.filterLabel.setText("This week");
                    break;
                case 4:
                    holder.filterLabel.setText("This month");
                    break;
            }
            try {
                // Insight type 0 asks for four values: current start, current end, previous start,
                // previous end. They are copied into fields now because the returned list is
                // reused by the next buildDateRange call. If it throws or returns fewer entries,
                // the catch leaves the remaining fields null.
                ArrayList<String> dates = buildDateRange(filterType, 0);
                fromCurrent = dates.get(0);
                toCurrent = dates.get(1);
                fromPrevious = dates.get(2);
                toPrevious = dates.get(3);
            }
            catch (Exception e){e.printStackTrace();}
        }

        @Override
        public Void doInBackground(Void... voids) {
            Log.e("Finance Data", fromCurrent+toCurrent+fromPrevious+toPrevious);
            try {
                // The endpoint tells insights apart by insightType, "0" here for finance; deptId
                // goes out as an empty string for the overall view.
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("insightType", String.valueOf(0));
                params.put("fromCurrent", fromCurrent);
                params.put("toCurrent", toCurrent);
                params.put("fromPrevious", fromPrevious);
                params.put("toPrevious", toPrevious);
                params.put("deptId", deptId);
                ApiClient client = new ApiClient();
                // Runs off the UI thread; if the post throws, response stays null and
                // onPostExecute shows the error toast.
                response = client.post(AppUtils.INSIGHT_URL, params);
            }
            catch (Exception e) {e.printStackTrace();}
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Cleared before parsing for the same reason as in updateFinanceCard: the lists are
            // shared and only appended to.
            currentBills.clear();
            previousBills.clear();
            holder.progressBar.setVisibility(View.GONE);
            Log.e("FINANCE RESPONSE", String.valueOf(response));
            try{
                if (response != null&&!response.equals("")) {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getInt("code") == 200) {
                        // Cached only after a 200 code, so a failed reply is requested again on
                        // the next bind. The key is the position captured when the task was
                        // created, not the card's current position.
                        if (responseCache!=null) {
                            if (responseCache.containsKey(position)) {
                                responseCache.remove(position);
                                responseCache.put(position, response);
                            } else {
                                responseCache.put(position, response);
                            }
                        }
                        ArrayList<BillEntry> currentEntries = new ArrayList<>();
                        JSONArray billDataPrevious = responseObject.getJSONArray("previousBillList");
                        JSONArray billData = responseObject.getJSONArray("currentBillData");
                        if (billData.length()==0){}
                        else
                        {
                            // Here the department shape is chosen by a non-empty deptId, since the
                            // constructor stores "" for Overall; updateFinanceCard instead tests
                            // against "0" because it receives the stored insight id.
                            if (deptId!=null&&!deptId.equals(""))
                            {
                                for (int i = 0; i < billData.length(); i++) {
                                    JSONObject dayObject = billData.getJSONObject(i);
                                    JSONObject billForObject = dayObject.getJSONObject("billForId");
                                    BillEntry entry = new BillEntry();
                                    entry.setBillDate(org.joda.time.Instant.parse(billForObject.getString("billTime")));
                                    entry.setAmount(dayObject.getInt("testAmount") - dayObject.getInt("testConsc"));
                                    currentEntries.add(entry);
                                }
                            }
                            else
                            {
                                for (int i = 0; i < billData.length(); i++) {
                                    JSONObject dayObject = billData.getJSONObject(i);
                                    BillEntry billentry = new BillEntry();
                                    billentry.setBillDate(org.joda.time.Instant.parse(dayObject.getString("billTime")));
                                    billentry.setAmount(dayObject.getInt("billTotalAmount"));
                                    currentEntries.add(billentry);
                                }
                            }
                            // Sorted with BillDateComparator before folding, since the folding
                            // below merges only neighbouring entries that fall on the same day.
                            Collections.sort(currentEntries, new BillDateComparator(this));
                        }
                        holder.deptName.setText(rangeLabel);
                        if (billDataPrevious.length() > 0) {
                            int i = 0;
                            BillEntry entry;
                            // Overall rows: the first previous row seeds previousBills and
                            // lastBillDate. Each later row is either added to the last entry when
                            // it falls on the same day as the row before it, or starts a new
                            // entry.
                            if (deptId == null || deptId.equals("")) {
                                entry = new BillEntry();
                                JSONObject dayObject = billDataPrevious.getJSONObject(i);
                                lastBillDate = new org.joda.time.Instant(dayObject.getString("billTime"));
                                entry.setBillDate(org.joda.time.Instant.parse(dayObject.getString("billTime")));
                                entry.setAmount(dayObject.getInt("billTotalAmount"));
                                previousBills.add(entry);
                                i++;
                                for (; i < billDataPrevious.length(); i++) {
                                    dayObject = billDataPrevious.getJSONObject(i);
                                    if (org.joda.time.DateTimeComparator.getDateOnlyInstance().compare(lastBillDate, org.joda.time.Instant.parse(dayObject.getString("billTime"))) != 0) {
                                        BillEntry billentry = new BillEntry();
                                        billentry.setBillDate(org.joda.time.Instant.parse(dayObject.getString("billTime")));
                                        billentry.setAmount(dayObject.getInt("billTotalAmount"));
                                        previousBills.add(billentry);
                                    } else {
                                        BillEntry entry1 = previousBills.get(previousBills.size() - 1);
                                        double amt = previousBills.get(previousBills.size() - 1).getAmount()
                                                + dayObject.getInt("billTotalAmount");
                                        entry1.setAmount(amt);
                                    }
                                    lastBillDate = org.joda.time.Instant.parse(dayObject.getString("billTime"));
                                }
                            }
                            else
                            {
                                // Department rows are folded the same way but read the time from
                                // "billForId" and the amount as testAmount minus testConsc.
                                int index = 0;
                                JSONObject dayHolder;
                                //getting previous filter data
                                {
                                    entry = new BillEntry();
                                    JSONObject dayObject = billDataPrevious.getJSONObject(index);
                                    dayHolder = dayObject.getJSONObject("billForId");
                                    lastBillDate = new org.joda.time.Instant(dayHolder.getString("billTime"));
                                    entry.setBillDate(org.joda.time.Instant.parse(dayHolder.getString("billTime")));
                                    entry.setAmount(dayObject.getInt("testAmount") - dayObject.getInt("testConsc"));
                                    previousBills.add(entry);
                                    index++;
                                    for (; index < billDataPrevious.length(); index++) {
                                        JSONObject dayObject1 = billDataPrevious.getJSONObject(index);
                                        dayHolder = dayObject1.getJSONObject("billForId");
                                        if (org.joda.time.DateTimeComparator.getDateOnlyInstance().compare(lastBillDate, org.joda.time.Instant.parse(dayHolder.getString("billTime"))) != 0) {
                                            BillEntry billentry = new BillEntry();
                                            billentry.setBillDate(org.joda.time.Instant.parse(dayHolder.getString("billTime")));
                                            billentry.setAmount(dayObject1.getInt("testAmount") - dayObject1.getInt("testConsc"));
                                            previousBills.add(billentry);
                                        } else {
                                            BillEntry entry1 = previousBills.get(previousBills.size() - 1);
                                            double amt = previousBills.get(previousBills.size() - 1).getAmount()
                                                    + (dayObject1.getInt("testAmount") - dayObject1.getInt("testConsc"));
                                            entry1.setAmount(amt);
                                        }
                                        lastBillDate = org.joda.time.Instant.parse(dayHolder.getString("billTime"));
                                    }
                                }
                            }
                        }
                        // Same folding for the current period; groupDate moves to every entry, and
                        // because currentEntries were sorted, each calendar day ends up as one
                        // entry.
                        if (currentEntries.size() != 0) {
                            //getting current filter data
                            {
                                BillEntry data = new BillEntry();
                                // groupDate starts from a copy of the first entry's instant.
                                groupDate = new org.joda.time.Instant(currentEntries.get(0).getBillDate());
                                data.setAmount(currentEntries.get(0).getAmount());
                                data.setBillDate(groupDate);
                                currentBills.add(data);
                                for (int i = 1; i < currentEntries.size(); i++) {
                                    if (org.joda.time.DateTimeComparator.getDateOnlyInstance().compare(groupDate, currentEntries.get(i).getBillDate()) != 0) {
                                        BillEntry entry = new BillEntry();
                                        entry.setBillDate(currentEntries.get(i).getBillDate());
                                        entry.setAmount(currentEntries.get(i).getAmount());
                                        currentBills.add(entry);
                                    } else {
                                        double amt = currentBills.get(currentBills.size() - 1).getAmount()
                                                + currentEntries.get(i).getAmount();
                                        currentBills.get(currentBills.size() - 1).setAmount(amt);
                                    }
                                    groupDate = currentEntries.get(i).getBillDate();
                                }
                            }
                        }
                        double total = 0, previousTotal = 0;
                        for (int i = 0; i < currentBills.size(); i++) {
                            total += currentBills.get(i).getAmount();
                        }
                        for (int i = 0; i < previousBills.size(); i++)
                        {
                            previousTotal += previousBills.get(i).getAmount();
                        }
                        // Same chart rule as the cached path: hidden for single-day filters, shown
                        // only for more than four days.
                        if (filterType==0||filterType==1)
                        {
                            holder.financeChart.setVisibility(View.GONE);
                        }
                        else
                        {
                            if (currentBills.size()>4)
                            {
                                holder.financeChart.setVisibility(View.VISIBLE);
                                drawLineChart(holder.financeChart, currentBills);
                            }
                            else
                            {
                                holder.financeChart.setVisibility(View.GONE);
                            }
                        }
                        holder.financeTotal.setText(currencySymbol + new DecimalFormat("###,###,###").format(total));
                        double percentChange;
                        // Both totals must be nonzero for a percentage; otherwise the icon is flat
                        // and the text is "0".
                        if (total != 0 && previousTotal != 0) {
                            percentChange = percentChange(total, previousTotal);
                            if (total > previousTotal) {
                                holder.trendIcon.setImageResource(R.drawable.ic_trending_up_white_24dp);
                                holder.trendIcon.setColorFilter(Color.parseColor("#AFE57A"));
                            } else {
                                holder.trendIcon.setImageResource(R.drawable.ic_trending_down_white_24dp);
                                holder.trendIcon.setColorFilter(Color.parseColor("#FF596C"));
                            }
                            if (filterType == 0) {
                                holder.percentText.setText(String.valueOf(percentChange) + "% than yesterday");
                                holder.prefLabel.setText("Total Billing (Today)");
                            } else if (filterType == 1) {
                                holder.percentText.setText(String.valueOf(percentChange) + "% than last two days");
                                holder.prefLabel.setText("Total Billing (Yesterday)");
                            } else if (filterType == 3) {
                                holder.percentText.setText(String.valueOf(percentChange) + "% than last week");
                                holder.prefLabel.setText("Total Billing (This week)");
                            } else if (filterType == 4) {
                                holder.percentText.setText(String.valueOf(percentChange) + "% than last month");
                                holder.prefLabel.setText("Total Billing (This month)");
                            } else {
                                holder.percentText.setText(String.valueOf(percentChange) + "% than previous seven days");
                                holder.prefLabel.setText("Total Billing (Last seven days)");
                            }
                        } else {
                            holder.trendIcon.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                            holder.trendIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                            holder.percentText.setText("0");
                            if (filterType == 0) {
                                holder.prefLabel.setText("Total Billing (Today)");
                            } else if (filterType == 1) {
                                holder.prefLabel.setText("Total Billing (Yesterday)");
                            } else if (filterType == 3) {
                                holder.prefLabel.setText("Total Billing (This week)");
                            } else if (filterType == 4) {
                                holder.prefLabel.setText("Total Billing (This month)");
                            } else {
                                holder.prefLabel.setText("Total Billing (Last seven days)");
                            }
                        }
                    }
                    else {
                        // Reached when the reply parsed but its code was not 200; the card keeps
                        // its earlier values.
                        Toast.makeText(context,"Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();;
                    }
                }
                else {
                    // A null or empty reply, for example after a failed post, ends here.
                    Toast.makeText(context,"Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();;
                }
            }
            catch (Exception e){e.printStackTrace(); }
        }
    }

    /**
     * Fetches the pending, completed and dispatched report counts for one test card. Only a
     * current range is sent, so buildDateRange is called with type 1 and returns two values;
     * onPostExecute caches the reply by position and fills the counts.
     */
    public class TestInsightTask extends AsyncTask<Void, Void, Void> {

        public String fromDate, toDate, response;
        public TestViewHolder holder;
        public String deptId;
        public int filterType;
        public String token;
        public int position;

        public TestInsightTask(TestViewHolder holder, int filterType, String deptName, String token, int position, int deptArrayPosition) {
            new org.joda.time.DateTime();
            this.filterType = filterType;
            this.holder = holder;
            // Department resolution works as in FinanceInsightTask: "Overall" becomes an empty id.
            if (!deptName.equals("Overall")) {
                deptId = databaseHelper.getMulticenterDepartmentId(deptName, deptArrayPosition);
            }
            else {
                deptId = "";
            }
            this.token = token;
            this.position = position;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            holder.progressBar.setVisibility(View.VISIBLE);
            // Unlike the finance card, the filter wording goes into prefLabel.
            switch (filterType)
            {
                case 0:
                    holder.prefLabel.setText("Today");
                    break;
                case 1:
                    holder.prefLabel.setText("Yesterday");
                    break;
                case 2:
                    holder.prefLabel.setText("Last seven days");
                    break;
                case 3:
                    holder.prefLabel.setText("This week");
                    break;
                case 4:
                    holder.prefLabel.setText("This month");
                    break;
            }
            try {
                // Two values: start and end of the current range as UTC strings.
                ArrayList<String> dates = buildDateRange(filterType, 1);
                fromDate = dates.get(0);
                toDate = dates.get(1);
            }
            catch (Exception e){e.printStackTrace();}
        }

        @Override
        public Void doInBackground(Void... voids) {
            Log.e("TEST Data", fromDate+toDate);
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                // insightType "1" selects test counts; no previous range is sent.
                params.put("insightType", String.valueOf(1));
                params.put("fromCurrent", fromDate);
                params.put("toCurrent", toDate);
                params.put("deptId", deptId);
                ApiClient client = new ApiClient();
                response = client.post(AppUtils.INSIGHT_URL, params);
            }
            catch (Exception e) {e.printStackTrace();}
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("TEST RESPONSE", String.valueOf(response));
            holder.progressBar.setVisibility(View.GONE);
            try{
                if (response != null&&!response.equals("")) {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getInt("code") == 200) {
                        if (responseCache!=null) {
                            if (responseCache.containsKey(position)) {
                                responseCache.remove(position);
                                responseCache.put(position, response);
                            } else {
                                responseCache.put(position, response);
                            }
                        }
                        // The department name shown is looked up again from the resolved id; an
                        // empty id shows "Overall".
                        if (deptId!=null&&!deptId.equals(""))
                        {
                            holder.deptName.setText(databaseHelper.getMulticenterDepartmentName(deptId));
                        }
                        else
                        {
                            holder.deptName.setText("Overall");
                        }
                        // The counts arrive as strings and are shown exactly as received.
                        String pendingReport = responseObject.getString("pendingReport");
                        String completedReport = responseObject.getString("completedReport");
                        String submittedReport = responseObject.getString("dispatchedReport");
                        // The three counts are parsed and summed; a non-numeric count throws
                        // NumberFormatException, caught at the end, after the department name is
                        // set but before the counts are shown.
                        int total = Integer.parseInt(pendingReport)+Integer.parseInt(completedReport)+Integer.parseInt(submittedReport);
                        holder.pendingCount.setText(pendingReport);
                        holder.completedCount.setText(completedReport);
                        holder.dispatchedCount.setText(submittedReport);
                        // Singular wording for 0 or 1, plural above that; counts 2, 3 and 4 give
                        // "Out of Total 9 Tests".
                        if (total > 1) {
                            holder.totalTests.setText("Out of Total "+total+" Tests");
                        }
                        else
                        {
                            holder.totalTests.setText("Out of Total "+total+" Test");
                        }
                    }
                    else {
                        Toast.makeText(context,"Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();;
                    }
                }
                else {
                    Toast.makeText(context,"Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();;
                }
            }
            catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * Fetches turnaround data for one card and shows the average, minimum and maximum, each scaled
     * to hours, minutes or seconds. Each row of "tatList" is an array whose first number is read
     * as a duration in seconds.
     */
    public class TatInsightTask extends AsyncTask<Void, Void, Void> {

        public String fromDate, toDate, response, deptName, deptId;
        public TatViewHolder holder;
        public int filterType, position;
        public String token;

        public TatInsightTask(TatViewHolder holder, int filterType, String deptName, String token, int position, int deptArrayPosition) {
            this.holder = holder;
            this.filterType = filterType;
            if (!deptName.equals("Overall")) {
                deptId = databaseHelper.getMulticenterDepartmentId(deptName, deptArrayPosition);
            }
            else {
                deptId = "";
            }
            // The name is kept to show on the card as given, not looked up from the id.
            this.deptName = deptName;
            this.token = token;
            this.position = position;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            holder.progressBar.setVisibility(View.VISIBLE);
            switch (filterType)
            {
                case 0:
                    holder.prefLabel.setText("Today");
                    break;
                case 1:
                    holder.prefLabel.setText("Yesterday");
                    break;
                case 2:
                    holder.prefLabel.setText("Last seven days");
                    break;
                case 3:
                    holder.prefLabel.setText("This week");
                    break;
                case 4:
                    holder.prefLabel.setText("This month");
                    break;
            }
            try {
                // Type 3 gives the two current range values only.
                ArrayList<String> dates = buildDateRange(filterType, 3);
                fromDate = dates.get(0);
                toDate = dates.get(1);
            }
            catch (Exception e){e.printStackTrace();}
            Log.e("TAG", "TAT NETWORK CALL");
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                // insightType "3" selects turnaround data.
                params.put("insightType", String.valueOf(3));
                params.put("fromCurrent", fromDate);
                params.put("toCurrent", toDate);
                params.put("deptId", deptId);
                ApiClient client = new ApiClient();
                response = client.post(AppUtils.INSIGHT_URL, params);
            }
            catch (Exception e) {e.printStackTrace();}
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            holder.progressBar.setVisibility(View.GONE);
            Log.e("TAT RESPONSE", String.valueOf(response));
            try{
                if (response != null&&!response.equals("")) {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getInt("code") == 200) {
                        if (responseCache!=null) {
                            if (responseCache.containsKey(position)) {
                                responseCache.remove(position);
                                responseCache.put(position, response);
                            } else {
                                responseCache.put(position, response);
                            }
                        }
                        // Unlike the other tasks, a null, empty or non-200 reply shows no toast
                        // here; only the spinner is hidden.
                        JSONArray tatDetailsArray = responseObject.getJSONArray("tatList");
                        holder.deptName.setText(deptName);
                        if (tatDetailsArray.length() > 0) {
                            // Only element 0 of each inner array is collected.
                            ArrayList<Integer> tatList = new ArrayList<>();
                            for (int i = 0; i < tatDetailsArray.length(); i++)
                            {
                                JSONArray tatHolder = tatDetailsArray.getJSONArray(i);
                                tatList.add(tatHolder.getInt(0));
                            }
                            double sum = 0;
                            for (int i = 0; i < tatList.size(); i++)
                            {
                                sum += tatList.get(i);
                            }
                            // The average is the sum over the row count, shown in hours above 3600
                            // seconds with the fraction cut at the dot; 7200 and 3600 average 5400
                            // seconds, which is 1.5 hours and shows "1 Hours".
                            if (sum/tatList.size() > 3600) //converting average in hours
                            {
                                double val = sum/(tatList.size()*3600);
                                String[] split = String.valueOf(val).split("\\.");
                                holder.avgTat.setText(split[0]);
                                holder.avgUnit.setText("Hours");
                            }
                            else if (sum/tatList.size() > 60) //converting average in minutes
                            {
                                // Between 60 and 3600 seconds the average is shown in minutes; 150
                                // and 90 average 120, shown as "2 Minutes".
                                double val = sum/(tatList.size()*60);
                                String[] split = String.valueOf(val).split("\\.");
                                holder.avgTat.setText(split[0]);
                                holder.avgUnit.setText("Minutes");
                            }
                            else if (sum/tatList.size() < 60) // average in seconds
                            {
                                // Below 60 seconds the average is shown whole; 20 and 25 average
                                // 22.5, shown as "22".
                                double val = sum/(tatList.size());
                                String[] split = String.valueOf(val).split("\\.");
                                holder.avgTat.setText(split[0]);
                                holder.avgUnit.setText("Seconds");
                            }
                            // The minimum is an Integer, so division is integer division, and the
                            // thresholds include 3600 and 60 themselves; a minimum of 5400 shows
                            // "1 Hours" and exactly 3600 also shows "1 Hours".
                            if (Collections.min(tatList) >= 3600) //converting min in hours
                            {
                                holder.minTat.setText(String.valueOf(Collections.min(tatList)/3600));
                                holder.minUnit.setText("Hours");
                            }
                            else if (Collections.min(tatList) >= 60) //converting min in minutes
                            {
                                holder.minTat.setText(String.valueOf(Collections.min(tatList)/60));
                                holder.minUnit.setText("Minutes");
                            }
                            else if (Collections.min(tatList) < 60) // min in seconds
                            {
                                holder.minTat.setText(String.valueOf(Collections.min(tatList)));
                                holder.minUnit.setText("Seconds");
                            }
                            // Maximum with strict thresholds; 9000 shows "2 Hours" and 150 shows
                            // "2 Minutes".
                            if (Collections.max(tatList) > 3600) //converting max in hours
                            {
                                holder.maxTat.setText(String.valueOf(Collections.max(tatList)/3600));
                                holder.maxUnit.setText("Hours");
                            }
                            else if (Collections.max(tatList) > 60) //converting max in minutes
                            {
                                holder.maxTat.setText(String.valueOf(Collections.max(tatList)/60));
                                holder.maxUnit.setText("Minutes");
                            }
                            else if (Collections.max(tatList) < 60) // max in seconds
                            {
                                holder.maxTat.setText(String.valueOf(Collections.max(tatList)));
                                holder.maxUnit.setText("Seconds");
                            }
                        }
                        else
                        {
                            // An empty list shows zeros and leaves the unit labels as they were.
                            holder.minTat.setText("0");
                            holder.avgTat.setText("0");
                            holder.maxTat.setText("0");
                        }
                    }
                }
            }
            catch (JSONException e){e.printStackTrace();}
        }
    }

    /**
     * Fetches new and returning patient counts for the current and previous ranges, then draws a
     * pie of the current counts and sets a percentage and trend icon for each kind. No department
     * is sent for this card.
     */
    public class PatientInsightTask extends AsyncTask<Void, Void, Void> {

        public String fromCurrent, toCurrent, fromPrevious, toPrevious, response, token;
        public PatientViewHolder holder;
        public int filterType;
        public int position;

        public PatientInsightTask(PatientViewHolder holder, int filterType, String token, int position) {
            this.holder = holder;
            this.filterType = filterType;
            this.token = token;
            this.position = position;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            holder.progressBar.setVisibility(View.VISIBLE);
            switch (filterType)
            {
                case 0:
                    holder.prefLabel.setText("Today");
                    break;
                case 1:
                    holder.prefLabel.setText("Yesterday");
                    break;
                case 2:
                    holder.prefLabel.setText("Last seven days");
                    break;
                case 3:
                    holder.prefLabel.setText("This week");
                    break;
                case 4:
                    holder.prefLabel.setText("This month");
                    break;
            }
            try {
                // Type 2 gives four values, the previous range included, since both percentages
                // compare with it.
                ArrayList<String> dates = buildDateRange(filterType, 2);
                fromCurrent = dates.get(0);
                toCurrent = dates.get(1);
                fromPrevious = dates.get(2);
                toPrevious = dates.get(3);
            }
            catch (Exception e){e.printStackTrace();}
        }

        @Override
        public Void doInBackground(Void... voids) {
            Log.e("PATIENT Data", fromCurrent+toCurrent+fromPrevious+toPrevious);
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                // insightType "2" selects patient counts; no deptId parameter is sent.
                params.put("insightType", String.valueOf(2));
                params.put("fromCurrent", fromCurrent);
                params.put("toCurrent", toCurrent);
                params.put("fromPrevious", fromPrevious);
                params.put("toPrevious", toPrevious);
                ApiClient client = new ApiClient();
                response = client.post(AppUtils.INSIGHT_URL, params);
            }
            catch (Exception e) {e.printStackTrace();}
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("PATIENT RESPONSE", String.valueOf(response));
            holder.progressBar.setVisibility(View.GONE);
            try{
                if (response != null&&!response.equals("")) {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getInt("code") == 200) {
                        if (responseCache!=null) {
                            if (responseCache.containsKey(position)) {
                                responseCache.remove(position);
                                responseCache.put(position, response);
                            } else {
                                responseCache.put(position, response);
                            }
                        }
                        // All four counts are strings parsed with Integer.parseInt below; a
                        // non-numeric value throws and the catch stops rendering at that point.
                        String newPatientCurrent = responseObject.getString("currentNewPatient");
                        String newPatientPrevious = responseObject.getString("previousNewPatient");
                        String returningPatientCurrent = responseObject.getString("currentReturningPatient");
                        String returningPatientPrevious = responseObject.getString("previousReturningPatient");
                        holder.pieChart.setVisibility(View.VISIBLE);
                        // The pie gets the current new count, then the current returning count, in
                        // the order of patientTypes.
                        drawPieChart(holder.pieChart, patientTypes, newPatientCurrent, returningPatientCurrent);
                        // Percentage only when both returning counts are nonzero; 12 now and 10
                        // before gives "20.0%" with the up icon, while equal counts give "0.0%"
                        // with the down icon.
                        if (Integer.parseInt(returningPatientCurrent)==0||Integer.parseInt(returningPatientPrevious)==0) {
                            holder.returnPatientPercent.setText("0%");
                            holder.returnTrendIcon.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                            holder.returnTrendIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                        }
                        else
                        {
                            double percentChange = percentChange(Integer.parseInt(returningPatientCurrent), Integer.parseInt(returningPatientPrevious));
                            holder.returnPatientPercent.setText(String.valueOf(percentChange)+"%");
                            if (Integer.parseInt(returningPatientCurrent) > Integer.parseInt(returningPatientPrevious)) {
                                holder.returnTrendIcon.setImageResource(R.drawable.ic_trending_up_white_24dp);
                                holder.returnTrendIcon.setColorFilter(Color.parseColor("#AFE57A"));
                            } else {
                                holder.returnTrendIcon.setImageResource(R.drawable.ic_trending_down_white_24dp);
                                holder.returnTrendIcon.setColorFilter(Color.parseColor("#FF596C"));
                            }
                        }
                        // The same rule applied to new patients, independently of the returning
                        // result.
                        if (Integer.parseInt(newPatientCurrent)==0||Integer.parseInt(newPatientPrevious)==0) {
                            holder.newPatientPercent.setText("0%");
                            holder.newTrendIcon.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                            holder.newTrendIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                        }
                        else
                        {
                            double percentChange = percentChange(Integer.parseInt(newPatientCurrent), Integer.parseInt(newPatientPrevious));
                            holder.newPatientPercent.setText(String.valueOf(percentChange)+"%");
                            if (Integer.parseInt(newPatientCurrent) > Integer.parseInt(newPatientPrevious)) {
                                holder.newTrendIcon.setImageResource(R.drawable.ic_trending_up_white_24dp);
                                holder.newTrendIcon.setColorFilter(Color.parseColor("#AFE57A"));
                            } else {
                                holder.newTrendIcon.setImageResource(R.drawable.ic_trending_down_white_24dp);
                                holder.newTrendIcon.setColorFilter(Color.parseColor("#FF596C"));
                            }
                        }
                        holder.newPatientCount.setText(newPatientCurrent);
                        holder.returnPatientCount.setText(returningPatientCurrent);
                        // The total counts current patients only; previous figures serve only the
                        // percentages.
                        int Total = Integer.parseInt(newPatientCurrent)+Integer.parseInt(returningPatientCurrent);
                        holder.totalPatient.setText("Out of Total "+Total+" Patients");
                    }
                    else {
                        Toast.makeText(context,"Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();;
                    }
                }
                else {
                    Toast.makeText(context,"Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();;
                }
            }
            catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * Builds a two-slice pie from two count strings and their labels and wires a marker that shows
     * the label and value of a tapped slice. labelArrayHolder and valueHolder are indexed
     * together, so a label array longer than two throws ArrayIndexOutOfBoundsException.
     */
    public void drawPieChart(final PieChart chart, String[] labelArrayHolder, String value1, String value2)
    {
        ArrayList<String> xVals;
        xVals = new ArrayList<>();
        ArrayList<Entry> yVals;
        yVals = new ArrayList<>();
        // Parsed here, so a non-numeric count throws NumberFormatException to the caller, whose
        // catch ends the card update.
        int[] valueHolder = {Integer.parseInt(value1), Integer.parseInt(value2)};
        for (int i = 0; i < labelArrayHolder.length; i++)
        {
            xVals.add(labelArrayHolder[i]);
            // Each value becomes an entry with x index i, which is how the marker finds its label
            // in labelArrayHolder.
            yVals.add(new BarEntry(new float[]{valueHolder[i]}, i));
        }
        // The set label is empty because the legend is disabled below.
        PieDataSet piedataset = new PieDataSet(yVals, "");
        piedataset.setSelectionShift(1f);
        piedataset.setSliceSpace(3f);
        // Slices take colours in order from this array; only the first two are set, matching the
        // two slices.
        int[] sliceColors = new int[5];
        sliceColors[0] = Color.parseColor("#FFFFFF");
        sliceColors[1] = Color.parseColor("#ECDF2B");
        piedataset.setColors(sliceColors);
        piedataset.setDrawValues(false);
        // PieData pairs the label list with the data set by index.
        PieData data= new PieData(xVals, piedataset);
        data.setDrawValues(false);
        chart.setData(data);
        chart.setHoleColorTransparent(true);
        chart.getLegend().setEnabled(false);
        chart.getLegend().setTextColor(Color.WHITE);
        chart.setDescription("");
        // Slice text and values are off, so numbers appear only in the marker.
        chart.setDrawSliceText(false);
        // The marker uses the same label array as the slices, so its text matches the tapped
        // slice.
        ChartMarkerView marker = new ChartMarkerView(context, R.layout.custom_marker_finance_layout, labelArrayHolder);
        chart.setMarkerView(marker);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                chart.getMarkerView();
            }

            @Override
            public void onNothingSelected() {
            }
        });
        // Clears any highlight left from the chart's previous data before redrawing.
        chart.highlightValues((Highlight[]) null);
        chart.invalidate();
    }

    /**
     * Draws the per-day billing series as a filled line with touch, grid, labels, axes, values and
     * legend turned off, so only the shape of the trend is visible. Points take x index i in list
     * order, so billingData is drawn in the order it was built.
     */
    public void drawLineChart(LineChart chart, ArrayList<BillEntry> billingData) {
        // Touch, drag and scaling are disabled below, making the chart display only.
        chart.setDrawGridBackground(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setGridBackgroundColor(Color.WHITE);
        chart.setTouchEnabled(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<Integer> valueColors = new ArrayList<Integer>();
        LineDataSet linesSet = new LineDataSet(yVals, "DataSet 1");
        //  adding values
        for (int i = 0; i < billingData.size(); i++) {
            // Each label is a short weekday, day and month; x labels are turned off further down,
            // so they only feed LineData.
            SimpleDateFormat dayOfTheWeek = new SimpleDateFormat(" EEE, dd MMM");
            org.joda.time.LocalDateTime dateTime = null;
            try {
                dateTime = new org.joda.time.LocalDateTime(billingData.get(i).billDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The LocalDateTime is turned into a Date in the zone named by the "IST" ID before
            // formatting.
            String dayOfWeek = dayOfTheWeek.format(dateTime.toDate(TimeZone.getTimeZone("IST"))).toString();
            xVals.add(dayOfWeek);
            // The double amount becomes a float by way of its string form.
            yVals.add(new Entry(Float.parseFloat(String.valueOf(billingData.get(i).amount)), i));
        }
        linesSet.setDrawCubic(false);
        linesSet.setDrawCircles(true);
        linesSet.setFillColor(Color.parseColor("#40ffcc00"));
        linesSet.setDrawFilled(true);
        // The fill is drawn down to y = -10 rather than to the axis line.
        linesSet.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                return -10.0F;
            }
        });
        LineData data = new LineData(xVals, linesSet);
        data.setDrawValues(false);
        chart.setData(data);
        // Lets the chart recompute its bounds from the new data before the redraw.
        chart.notifyDataSetChanged();
        chart.setDescription("");
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getXAxis().setDrawLabels(false);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getLegend().setEnabled(false);
        chart.invalidate();
    }

    /**
     * Marker for the pie chart: it finds its two text views in the inflated layout once, then on
     * each highlight writes the label at the entry's x index and the entry's value.
     */
    public class ChartMarkerView extends MarkerView {

        public TextView typeLabel,amountLabel;
        public String[] labels;

        public ChartMarkerView(Context context, int layoutResource, String[] labelData) {
            super(context, layoutResource);
            typeLabel = (TextView)findViewById(R.id.txtType);
            amountLabel = (TextView)findViewById(R.id.txtamt);
            labels = labelData;
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // labels must cover every x index; drawPieChart only creates indexes 0 and 1.
            typeLabel.setText(labels[e.getXIndex()]);
            // The value is a float, so a count of 12 shows "12.0".
            amountLabel.setText(String.valueOf(e.getVal()));
        }

        @Override
        public int getXOffset() {
            // this will center the marker-view horizontally
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset() {
            // this will cause the marker-view to be above the selected value
            return -getHeight();
        }
    }

    /**
     * Called repeatedly while a card is dragged, once per step between neighbours. Each call swaps
     * the two items, tells the RecyclerView, and writes every item's type and new index into
     * multicenterInsights keyed by insightId, so the stored order matches the screen after any
     * number of steps.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(insights,
                fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        for (int i = 0; i < insights.size(); i++)
        {
            // Type and id are read from the list after the swap, so index i is the item's new
            // position.
            int type = insights.get(i).insightType, id = insights.get(i).insightId;
            ContentValues values = new ContentValues();
            values.put("multicentreInsightType", type);
            values.put("multicentreInsightPosition", i);
            // Rows are matched by insight id and every row is rewritten, so a list of n cards
            // costs n updates per step.
            databaseHelper.getReadableDatabase().update("multicenterInsights", values, "multicentreInsightId = ?", new String[]{String.valueOf(id)});
        }
        // A move lets onItemClear clear the cache and rebind when the drag ends, which is needed
        // because cached replies are keyed by position.
        suppressRefresh = 0;
        return true;
    }

    /**
     * Asks for confirmation before deleting a swiped card. Yes with more than one card deletes the
     * row and the list item; Yes on the last card, or No, only rebinds to bring the swiped card
     * back, since the list must keep at least one insight.
     */
    @Override
    public void onItemSwiped(final int position) {
        new AlertDialog.Builder(context).setTitle("Delete").setMessage("Do you really want to delete?").setIcon(R.drawable.ic_warning_amber_18dp)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The size check runs when Yes is pressed, not when the swipe happened.
                        int size = insights.size();
                        if (size > 1) {
                            // The row is removed by insight id before the list item, while
                            // position still points at it.
                            databaseHelper.getReadableDatabase().delete("multicenterInsights", "multicentreInsightId = ?", new String[]{String.valueOf(insights.get(position).insightId)});
                            insights.remove(position);
                            // Every later card moves up one position, so replies cached by
                            // position would land on the wrong cards.
                            responseCache.clear();
                            notifyItemRemoved(position);
                            // A full rebind after the removal makes the positions given to
                            // listeners and tasks match the shortened list.
                            notifyDataSetChanged();
                        }
                        else
                        {
                            Toast.makeText(context,"Daily insight cannot be empty", Toast.LENGTH_LONG).show();
                            notifyDataSetChanged();
                            responseCache.clear();
                        }
                        // Marks that the dialog already refreshed the list; onItemClear's posted
                        // refresh is skipped while this is 1, until the next bind resets it to 0.
                        suppressRefresh = 1;
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebinding draws the swiped card back in place; nothing is deleted.
                        notifyDataSetChanged();
                        suppressRefresh = 1;
                    }
                })
                .show();
    }

    /**
     * The layout comes from the type of insights[currentPosition], not from viewType. This relies
     * on getItemViewType() having just stored the position of the item being created. A type other than 0, 1, 2
     * or 3 inflates nothing and returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (insights.get(currentPosition).insightType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_finance_swipe, parent, false);
            vh = new FinanceViewHolder(v);
        }
        else if (insights.get(currentPosition).insightType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_test_details_swipe, parent, false);
            vh = new TestViewHolder(v);
        }
        else if (insights.get(currentPosition).insightType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_tat_insight, parent, false);
            vh = new TatViewHolder(v);
        }
        else if (insights.get(currentPosition).insightType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_number_of_patient, parent, false);
            vh = new PatientViewHolder(v);
        }
        // Null when the stored type is none of the four handled values.
        return vh;
    }

    @Override
    public int getItemCount() {
        return insights.size();
    }

    // Maps a date filter label to its filter index; unknown labels mean the last seven days
    public int getFilterIndex(String label) {
        if (label.equals("Today")) {
            return 0;
        }
        if (label.equals("Yesterday")) {
            return 1;
        }
        if (label.equals("This week")) {
            return 3;
        }
        if (label.equals("This month")) {
            return 4;
        }
        return 2;
    }

    /**
     * Fills one card. For every type it reads the stored date filter index, defaulting to 0
     * (Today); finance, test and turnaround cards also read the stored department position. It
     * then replays the cached reply for this position or starts the matching task, and attaches
     * icon and refresh listeners that receive this adapter, the position and the holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every holder class created by onCreateViewHolder extends ItemViewHolder, so this cast
        // holds for all four layouts.
        ItemViewHolder holder1 = (ItemViewHolder) holder;
        // A bind clears the flag, so the next drag end refreshes unless a swipe dialog sets it
        // again.
        suppressRefresh = 0;
        // Every bind ends by setting loadState to 0, so every bind after the first reloads and
        // re-sorts the list from the table, except the first bind after a drag ends, which sees 2
        // and keeps the order onItemMove left in memory.
        if (loadState == 0) {
            // The raw query only checks whether the table has rows; the list itself comes from
            // getMulticenterInsights.
            Cursor resultCursor = databaseHelper.getReadableDatabase().rawQuery("Select * from multicenterInsights", null);
            resultCursor.moveToFirst();
            // An empty table keeps the current list rather than replacing it with an empty one.
            if (resultCursor.getCount() != 0) {
                insights = databaseHelper.getMulticenterInsights();
            }
            resultCursor.close();
            // Sorted with ItemComparator before any position below is read, so position refers to
            // the sorted list.
            Collections.sort(insights, new ItemComparator(this));
        }
        try {
            // Branches on the holder's view type, which came from insightType when the holder was
            // created.
            if (holder1.getItemViewType() == 0) {
                FinanceViewHolder financeViewHolder = (FinanceViewHolder) holder1;
                // Department names for the card's lab; a lab with one name or none keeps the card
                // on Overall.
                String[] deptAr = databaseHelper.getMulticenterDepartmentNamesByLab(insights.get(position).labId);
                int isDateFilter = 0;
                // The preference is stored as text holding a filter index 0 to 4; it is read once
                // to test for null and again to parse it, and a missing value means Today.
                if (databaseHelper.getMulticenterInsightPreference(String.valueOf(insights.get(position).insightId)) != null) {
                    isDateFilter = Integer.parseInt(databaseHelper.getMulticenterInsightPreference(String.valueOf(insights.get(position).insightId)));
                } else {
                    isDateFilter = 0;
                }
                String deptName = "Overall";
                // A stored position picks deptAr at that index when the lab has more than one
                // department name, so position 2 picks the third name; otherwise the card stays on
                // Overall.
                if (databaseHelper.getMulticenterDeptPosition(insights.get(position).insightId) != null) {
                    int deptArrayPosition = Integer.parseInt(databaseHelper.getMulticenterDeptPosition(insights.get(position).insightId));
                    if (deptAr.length > 1) {
                        deptName = deptAr[deptArrayPosition];
                    } else {
                        deptName = "Overall";
                    }
                }
                // A cache hit renders at once from the stored reply; a miss starts a task, which
                // fills the cache on success.
                if (responseCache != null) {
                    if (responseCache.containsKey(position)) {
                        // The cached path gets the insight's stored deptId as text, while the task
                        // resolves the id from the department name.
                        updateFinanceCard(financeViewHolder, isDateFilter, deptName, String.valueOf(insights.get(position).deptId), responseCache.get(position));
                    } else {
                        // The insight's labToken and labId are passed; labId goes into the slot
                        // that the task forwards to the department id lookup.
                        new FinanceInsightTask(financeViewHolder, isDateFilter, deptName, insights.get(position).labToken, position, insights.get(position).labId).execute();
                    }
                }
                financeViewHolder.financeIcon.setOnClickListener(new FinanceIconClickListener(this, position, financeViewHolder));
                financeViewHolder.refreshButton.setOnClickListener(new FinanceRefreshClickListener(this, financeViewHolder, position));
                // All four layouts share the layoutLabName and txtLabName ids, so every card type
                // shows its lab name this way.
                financeViewHolder.labLayout.setVisibility(View.VISIBLE);
                financeViewHolder.labName.setText(insights.get(position).labName);
            } else if (holder1.getItemViewType() == 1) {
                TestViewHolder testViewHolder = (TestViewHolder) holder1;
                String[] deptAr = databaseHelper.getMulticenterDepartmentNamesByLab(insights.get(position).labId);
                int isDateFilter;
                if (databaseHelper.getMulticenterInsightPreference(String.valueOf(insights.get(position).insightId)) != null) {
                    isDateFilter = Integer.parseInt(databaseHelper.getMulticenterInsightPreference(String.valueOf(insights.get(position).insightId)));
                } else {
                    isDateFilter = 0;
                }
                String deptName = "Overall";
                if (databaseHelper.getMulticenterDeptPosition(insights.get(position).insightId) != null) {
                    int deptArrayPosition = Integer.parseInt(databaseHelper.getMulticenterDeptPosition(insights.get(position).insightId));
                    if (deptAr.length > 1) {
                        deptName = deptAr[deptArrayPosition];
                    } else {
                        deptName = "Overall";
                    }
                }

                testViewHolder.labLayout.setVisibility(View.VISIBLE);
                testViewHolder.labName.setText(insights.get(position).labName);
                if (responseCache != null) {
                    if (responseCache.containsKey(position)) {
                        // The test card's cached path also takes the stored deptId as text, where
                        // null or "0" shows Overall.
                        updateTestCard(testViewHolder, String.valueOf(insights.get(position).deptId), responseCache.get(position), isDateFilter);
                    } else {
                        new TestInsightTask(testViewHolder, isDateFilter, deptName, insights.get(position).labToken, position, insights.get(position).labId).execute();
                    }
                }
                testViewHolder.testIcon.setOnClickListener(new TestIconClickListener(this, position, testViewHolder));
                testViewHolder.refreshButton.setOnClickListener(new TestRefreshClickListener(this, testViewHolder, position));
            } else if (holder1.getItemViewType() == 3) {
                // Turnaround reads filter and department the same way but passes the department
                // name, not an id, to both the cached and the task paths.
                TatViewHolder tatViewHolder = (TatViewHolder) holder1;
                int isDateFilter;
                if (databaseHelper.getMulticenterInsightPreference(String.valueOf(insights.get(position).insightId)) != null) {
                    isDateFilter = Integer.parseInt(databaseHelper.getMulticenterInsightPreference(String.valueOf(insights.get(position).insightId)));
                } else {
                    isDateFilter = 0;
                }
                tatViewHolder.labLayout.setVisibility(View.VISIBLE);
                tatViewHolder.labName.setText(insights.get(position).labName);
                String[] deptAr = databaseHelper.getMulticenterDepartmentNamesByLab(insights.get(position).labId);
                String deptName = "Overall";
                if (databaseHelper.getMulticenterDeptPosition(insights.get(position).insightId) != null) {
                    int deptArrayPosition = Integer.parseInt(databaseHelper.getMulticenterDeptPosition(insights.get(position).insightId));
                    if (deptAr.length > 1) {
                        deptName = deptAr[deptArrayPosition];
                    } else {
                        deptName = "Overall";
                    }
                }
                if (responseCache != null) {
                    if (responseCache.containsKey(position)) {
                        updateTatCard(tatViewHolder, deptName, responseCache.get(position), isDateFilter);
                    } else {
                        new TatInsightTask(tatViewHolder, isDateFilter, deptName, insights.get(position).labToken, position, insights.get(position).labId).execute();
                    }
                }
                tatViewHolder.tatIcon.setOnClickListener(new DailyInsightClickListener(this, position, tatViewHolder));
                tatViewHolder.refreshButton.setOnClickListener(new InsightSubmitListener(this, tatViewHolder, position));
            } else if (insights.get(position).insightType == 2) {
                PatientViewHolder patientViewHolder = (PatientViewHolder) holder1;
                int isDateFilter;
                if (databaseHelper.getMulticenterInsightPreference(String.valueOf(insights.get(position).insightId)) != null) {
                    isDateFilter = Integer.parseInt(databaseHelper.getMulticenterInsightPreference(String.valueOf(insights.get(position).insightId)));
                } else {
                    isDateFilter = 0;
                }
                patientViewHolder.labLayout.setVisibility(View.VISIBLE);
                patientViewHolder.labName.setText(insights.get(position).labName);
                if (responseCache != null) {
                    if (responseCache.containsKey(position)) {
                        updatePatientCard(patientViewHolder, isDateFilter, responseCache.get(position));
                    } else {
                        new PatientInsightTask(patientViewHolder, isDateFilter, insights.get(position).labToken, position).execute();
                    }
                }
                // Keeps a reference to the pie chart of the patient card bound last.
                patientChart = patientViewHolder.pieChart;
                patientViewHolder.patientIcon.setOnClickListener(new PatientIconClickListener(this, position, patientViewHolder));
                patientViewHolder.refreshButton.setOnClickListener(new PatientRefreshClickListener(this, position, patientViewHolder));
            }
            // Set only when the branch above finished; an exception inside it skips this and
            // leaves loadState as it was.
            loadState = 0;
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Replays a cached patient reply with the same rules as PatientInsightTask.onPostExecute,
     * without touching the spinner or the cache.
     */
    public void updatePatientCard(final PatientViewHolder holder, int filterType, String response)
    {
        switch (filterType)
        {
            case 0:
                holder.prefLabel.setText("Today");
                break;
            case 1:
                holder.prefLabel.setText("Yesterday");
                break;
            case 2:
                holder.prefLabel.setText("Last seven days");
                break;
            case 3:
                holder.prefLabel.setText("This week");
                break;
            case 4:
                holder.prefLabel.setText("This month");
                break;
        }
        try {
            if (response != null&&!response.equals("")) {
                JSONObject responseObject = new JSONObject(response);
                if (responseObject.getInt("code") == 200) {
                    String newPatientCurrent = responseObject.getString("currentNewPatient");
                    String newPatientPrevious = responseObject.getString("previousNewPatient");
                    String returningPatientCurrent = responseObject.getString("currentReturningPatient");
                    String returningPatientPrevious = responseObject.getString("previousReturningPatient");
                    holder.pieChart.setVisibility(View.VISIBLE);
                    drawPieChart(holder.pieChart, patientTypes, newPatientCurrent, returningPatientCurrent);
                    // Both returning counts must be nonzero for a percentage, otherwise "0%" with
                    // the flat icon.
                    if (Integer.parseInt(returningPatientCurrent)==0||Integer.parseInt(returningPatientPrevious)==0) {
                        holder.returnPatientPercent.setText("0%");
                        holder.returnTrendIcon.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                        holder.returnTrendIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                    }
                    else
                    {
                        double percentChange = percentChange(Integer.parseInt(returningPatientCurrent), Integer.parseInt(returningPatientPrevious));
                        holder.returnPatientPercent.setText(String.valueOf(percentChange)+"%");
                        if (Integer.parseInt(returningPatientCurrent) > Integer.parseInt(returningPatientPrevious)) {
                            holder.returnTrendIcon.setImageResource(R.drawable.ic_trending_up_white_24dp);
                            holder.returnTrendIcon.setColorFilter(Color.parseColor("#AFE57A"));
                        } else {
                            holder.returnTrendIcon.setImageResource(R.drawable.ic_trending_down_white_24dp);
                            holder.returnTrendIcon.setColorFilter(Color.parseColor("#FF596C"));
                        }
                    }
                    // New-patient percentage follows the same rule, computed on its own pair of
                    // counts.
                    if (Integer.parseInt(newPatientCurrent)==0||Integer.parseInt(newPatientPrevious)==0) {
                        holder.newPatientPercent.setText("0%");
                        holder.newTrendIcon.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                        holder.newTrendIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                    }
                    else
                    {
                        double percentChange = percentChange(Integer.parseInt(newPatientCurrent), Integer.parseInt(newPatientPrevious));
                        holder.newPatientPercent.setText(String.valueOf(percentChange)+"%");
                        if (Integer.parseInt(newPatientCurrent) > Integer.parseInt(newPatientPrevious)) {
                            holder.newTrendIcon.setImageResource(R.drawable.ic_trending_up_white_24dp);
                            holder.newTrendIcon.setColorFilter(Color.parseColor("#AFE57A"));
                        } else {
                            holder.newTrendIcon.setImageResource(R.drawable.ic_trending_down_white_24dp);
                            holder.newTrendIcon.setColorFilter(Color.parseColor("#FF596C"));
                        }
                    }
                    holder.newPatientCount.setText(newPatientCurrent);
                    holder.returnPatientCount.setText(returningPatientCurrent);
                    int Total = Integer.parseInt(newPatientCurrent)+Integer.parseInt(returningPatientCurrent);
                    holder.totalPatient.setText("Out of Total "+Total+" Patients");
                }
                else {
                    Toast.makeText(context,"Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();;
                }
            }
            else {
                Toast.makeText(context,"Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();;
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Replays a cached turnaround reply with the same scaling as TatInsightTask.onPostExecute; a
     * null or non-200 reply changes nothing but the heading.
     */
    public void updateTatCard(final TatViewHolder holder, String deptName, String response, int filterType)
    {
        // The spinner is shown and hidden within the same call on the UI thread, so it ends
        // hidden.
        holder.progressBar.setVisibility(View.VISIBLE);
        switch (filterType)
        {
            case 0:
                holder.prefLabel.setText("Today");
                break;
            case 1:
                holder.prefLabel.setText("Yesterday");
                break;
            case 2:
                holder.prefLabel.setText("Last seven days");
                break;
            case 3:
                holder.prefLabel.setText("This week");
                break;
            case 4:
                holder.prefLabel.setText("This month");
                break;
        }
        holder.progressBar.setVisibility(View.GONE);
        if (response != null) {
            try {
                if (!response.equals("")) {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getInt("code") == 200) {
                        JSONArray tatDetailsArray = responseObject.getJSONArray("tatList");
                        holder.deptName.setText(deptName);
                        if (tatDetailsArray.length() > 0) {
                            ArrayList<Integer> tatList = new ArrayList<>();
                            for (int i = 0; i < tatDetailsArray.length(); i++)
                            {
                                JSONArray tatHolder = tatDetailsArray.getJSONArray(i);
                                tatList.add(tatHolder.getInt(0));
                            }
                            double sum = 0;
                            for (int i = 0; i < tatList.size(); i++)
                            {
                                sum += tatList.get(i);
                            }
                            // Average thresholds as in TatInsightTask: above 3600 seconds in
                            // hours, above 60 in minutes, below 60 in seconds, with the fraction
                            // cut at the dot.
                            if (sum/tatList.size() > 3600) //converting average in hours
                            {
                                double val = sum/(tatList.size()*3600);
                                String[] split = String.valueOf(val).split("\\.");
                                holder.avgTat.setText(split[0]);
                                holder.avgUnit.setText("Hours");
                            }
                            else if (sum/tatList.size() > 60) //converting average in minutes
                            {
                                double val = sum/(tatList.size()*60);
                                String[] split = String.valueOf(val).split("\\.");
                                holder.avgTat.setText(split[0]);
                                holder.avgUnit.setText("Minutes");
                            }
                            else if (sum/tatList.size() < 60) // average in seconds
                            {
                                double val = sum/(tatList.size());
                                String[] split = String.valueOf(val).split("\\.");
                                holder.avgTat.setText(split[0]);
                                holder.avgUnit.setText("Seconds");
                            }
                            // Minimum uses integer division with inclusive thresholds; 120 shows
                            // "2 Minutes".
                            if (Collections.min(tatList) >= 3600) //converting min in hours
                            {
                                holder.minTat.setText(String.valueOf(Collections.min(tatList)/3600));
                                holder.minUnit.setText("Hours");
                            }
                            else if (Collections.min(tatList) >= 60) //converting min in minutes
                            {
                                holder.minTat.setText(String.valueOf(Collections.min(tatList)/60));
                                holder.minUnit.setText("Minutes");
                            }
                            else if (Collections.min(tatList) < 60) // min in seconds
                            {
                                holder.minTat.setText(String.valueOf(Collections.min(tatList)));
                                holder.minUnit.setText("Seconds");
                            }
                            // Maximum uses strict thresholds; 59 shows "59 Seconds".
                            if (Collections.max(tatList) > 3600) //converting max in hours
                            {
                                holder.maxTat.setText(String.valueOf(Collections.max(tatList)/3600));
                                holder.maxUnit.setText("Hours");
                            }
                            else if (Collections.max(tatList) > 60) //converting max in minutes
                            {
                                holder.maxTat.setText(String.valueOf(Collections.max(tatList)/60));
                                holder.maxUnit.setText("Minutes");
                            }
                            else if (Collections.max(tatList) < 60) // max in seconds
                            {
                                holder.maxTat.setText(String.valueOf(Collections.max(tatList)));
                                holder.maxUnit.setText("Seconds");
                            }
                        }
                        else
                        {
                            holder.minTat.setText("0");
                            holder.avgTat.setText("0");
                            holder.maxTat.setText("0");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replays cached test counts. deptId is the insight's stored id as text: null or "0" shows
     * Overall, and any other value is turned into a name by the database helper.
     */
    public void updateTestCard(final TestViewHolder holder, String deptId, String response, int filterType)
    {
        try {
            switch (filterType)
            {
                case 0:
                    holder.prefLabel.setText("Today");
                    break;
                case 1:
                    holder.prefLabel.setText("Yesterday");
                    break;
                case 2:
                    holder.prefLabel.setText("Last seven days");
                    break;
                case 3:
                    holder.prefLabel.setText("This week");
                    break;
                case 4:
                    holder.prefLabel.setText("This month");
                    break;
            }
            if (response!=null&&!response.equals("")) {
                JSONObject responseObject = new JSONObject(response);
                if (responseObject.getInt("code") == 200) {
                    if (deptId!=null&&!deptId.equals("0"))
                    {
                        holder.deptName.setText(databaseHelper.getMulticenterDepartmentName(deptId));
                    }
                    else
                    {
                        holder.deptName.setText("Overall");
                    }
                    String pendingReport = responseObject.getString("pendingReport");
                    String completedReport = responseObject.getString("completedReport");
                    String submittedReport = responseObject.getString("dispatchedReport");
                    // Counts "3", "5" and "1" sum to 9 and show "Out of Total 9 Tests".
                    int total = Integer.parseInt(pendingReport)+Integer.parseInt(completedReport)+Integer.parseInt(submittedReport);
                    holder.pendingCount.setText(pendingReport);
                    holder.completedCount.setText(completedReport);
                    holder.dispatchedCount.setText(submittedReport);
                    if (total > 1) {
                        holder.totalTests.setText("Out of Total "+total+" Tests");
                    }
                    else
                    {
                        holder.totalTests.setText("Out of Total "+total+" Test");
                    }
                }
                else {
                    Toast.makeText(context,"Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();;
                }
            }
            else {
                Toast.makeText(context,"Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();;
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Turns a filter index into date strings of the form year-month-day without zero padding, then
     * into UTC timestamps. Each start is midnight and each end 23:59:59 in the device's default
     * zone, formatted in UTC with a literal Z. Finance and patient requests (insightType 0 or 2)
     * get four values: current start, current end, previous start, previous end. Test and
     * turnaround (1 or 3) get the two current values, and any other type gets an empty list.
     */
    public ArrayList<String> buildDateRange(int filterType, int insightType)
    {
        // The result is this shared field, cleared here, so a caller still holding the previous
        // result sees it emptied.
        dateRangeParams.clear();
        String fromCurrent = null, toCurrent = null, fromPrevious = null, toPrevious = null;
        if (filterType==0)
        {
            // Today: both ends of the current range are today and both ends of the previous range
            // are the day before, so day 15 is compared with day 14.
            fromCurrent = calendar.getYear()+"-"+calendar.getMonthOfYear()+"-"+calendar.getDayOfMonth();
            toCurrent = calendar.getYear()+"-"+calendar.getMonthOfYear()+"-"+calendar.getDayOfMonth();
            fromPrevious = calendar.getYear()+"-"+calendar.getMonthOfYear()+"-"+(calendar.getDayOfMonth()-1);
            toPrevious = calendar.getYear()+"-"+calendar.getMonthOfYear()+"-"+(calendar.getDayOfMonth()-1);
        }
        else if(filterType==1)
        {
            // Yesterday compared with the day before it: day 14 against day 13 when today is the
            // 15th.
            fromCurrent = calendar.getYear()+"-"+calendar.getMonthOfYear()+"-"+(calendar.getDayOfMonth()-1);
            toCurrent = calendar.getYear()+"-"+calendar.getMonthOfYear()+"-"+(calendar.getDayOfMonth()-1);
            fromPrevious = calendar.getYear()+"-"+calendar.getMonthOfYear()+"-"+(calendar.getDayOfMonth()-2);
            toPrevious = calendar.getYear()+"-"+calendar.getMonthOfYear()+"-"+(calendar.getDayOfMonth()-2);
        }
        else if (filterType==2)
        {
            // For the last seven days the current range runs from getDayOfMonth()-6 to getDayOfMonth() and the previous
            // one from getDayOfMonth()-13 to getDayOfMonth()-7. Only the last part is shifted; the other two are used as
            // they are.
            fromCurrent = calendar.getYear()+"-"+calendar.getMonthOfYear()+"-"+(calendar.getDayOfMonth()-6);
            // On day 20 the current range is days 14 to 20 and the previous range days 7 to 13,
            // seven days each.
            toCurrent = calendar.getYear()+"-"+calendar.getMonthOfYear()+"-"+calendar.getDayOfMonth();
            fromPrevious = calendar.getYear()+"-"+calendar.getMonthOfYear()+"-"+(calendar.getDayOfMonth()-13);
            toPrevious = calendar.getYear()+"-"+calendar.getMonthOfYear()+"-"+(calendar.getDayOfMonth()-7);
        }
        else if (filterType==3)
        {
            // Week ranges come from withDayOfWeek(1) and withDayOfWeek(7) of objects built from minusWeeks(0) and minusWeeks(1) of a fresh
            // org.joda.time.DateTime. When the week crosses a boundary, the second part of one end is moved by
            // one, and the getDayOfMonth() >= 10 test below decides which end.
            String firstDayCurrent = null, lastDayCurrent = null, firstDayPrevious = null, lastDayPrevious = null;
            //dates for current week
            org.joda.time.DateTime thisWeekCalendar = new org.joda.time.DateTime();
            // minusWeeks(0) yields the same instant, so the current week is built around now and
            // the previous week around the same weekday a week earlier; withDayOfWeek(1) and
            // withDayOfWeek(7) give Monday and Sunday in Joda's ISO numbering.
            org.joda.time.DateTime calendarWeek = new org.joda.time.DateTime(thisWeekCalendar.minusWeeks(0));
            int firstDay = calendarWeek.withDayOfWeek(1).getDayOfMonth();
            // a week whose last day is smaller than its first day spans two months
            if(calendarWeek.withDayOfWeek(7).getDayOfMonth() < firstDay) {
                // For a week from Monday 29 to Sunday 4: on day 30 (at least 10) the start is
                // month M day 29 and the end month M+1 day 4; on day 2 the start is month M-1 day
                // 29 and the end month M day 4.
                if (calendarWeek.getDayOfMonth() >= 10) {
                    firstDayCurrent = calendarWeek.getYear() + "-" + calendarWeek.getMonthOfYear() + "-" + calendarWeek.withDayOfWeek(1).getDayOfMonth();
                    lastDayCurrent = calendarWeek.getYear() + "-" + (calendarWeek.getMonthOfYear()+1) + "-" + calendarWeek.withDayOfWeek(7).getDayOfMonth();
                }
                else {
                    firstDayCurrent = calendarWeek.getYear() + "-" + (calendarWeek.getMonthOfYear()-1) + "-" + calendarWeek.withDayOfWeek(1).getDayOfMonth();
                    lastDayCurrent = calendarWeek.getYear() + "-" + calendarWeek.getMonthOfYear() + "-" + calendarWeek.withDayOfWeek(7).getDayOfMonth();
                }
            } else {
                // A week inside one month uses this month for both ends, such as Monday 8 to
                // Sunday 14.
                firstDayCurrent = calendarWeek.getYear() + "-" + calendarWeek.getMonthOfYear() + "-" + calendarWeek.withDayOfWeek(1).getDayOfMonth();
                lastDayCurrent = calendarWeek.getYear() + "-" + calendarWeek.getMonthOfYear() + "-" + calendarWeek.withDayOfWeek(7).getDayOfMonth();
            }
            //dates for previous week
            org.joda.time.DateTime previousWeekObject = new org.joda.time.DateTime(thisWeekCalendar.minusWeeks(1));
            // The previous week gets the same month-boundary handling, applied to the date one
            // week back.
            int PreviousfirstDay = previousWeekObject.withDayOfWeek(1).getDayOfMonth();
            if(previousWeekObject.withDayOfWeek(7).getDayOfMonth() < PreviousfirstDay) {
                if (previousWeekObject.getDayOfMonth() >= 10) {
                    firstDayPrevious = previousWeekObject.getYear() + "-" + previousWeekObject.getMonthOfYear() + "-" + previousWeekObject.withDayOfWeek(1).getDayOfMonth();
                    lastDayPrevious = previousWeekObject.getYear() + "-" + (previousWeekObject.getMonthOfYear()+1) + "-" + previousWeekObject.withDayOfWeek(7).getDayOfMonth();
                }
                else {
                    firstDayPrevious = previousWeekObject.getYear() + "-" + (previousWeekObject.getMonthOfYear()-1) + "-" + previousWeekObject.withDayOfWeek(1).getDayOfMonth();
                    lastDayPrevious = previousWeekObject.getYear() + "-" + previousWeekObject.getMonthOfYear() + "-" + previousWeekObject.withDayOfWeek(7).getDayOfMonth();
                }
            } else {
                firstDayPrevious = previousWeekObject.getYear() + "-" + previousWeekObject.getMonthOfYear() + "-" + previousWeekObject.withDayOfWeek(1).getDayOfMonth();
                lastDayPrevious = previousWeekObject.getYear() + "-" + previousWeekObject.getMonthOfYear() + "-" + previousWeekObject.withDayOfWeek(7).getDayOfMonth();
            }
            // The week strings become the four range ends returned below.
            fromCurrent = firstDayCurrent;
            toCurrent = lastDayCurrent;
            fromPrevious = firstDayPrevious;
            toPrevious = lastDayPrevious;
        }
        else if (filterType==4)
        {
            // This month runs from part 1 to calendar.getDayOfMonth(). The previous range starts at part 1 of
            // the object built from minusMonths(1) and ends one below lastDay.getDayOfMonth().
            fromCurrent = calendar.getYear()+"-"+calendar.getMonthOfYear()+"-1";
            toCurrent = calendar.getYear()+"-"+calendar.getMonthOfYear()+"-"+calendar.getDayOfMonth();
            org.joda.time.DateTime previousMonth = new org.joda.time.DateTime();
            org.joda.time.DateTime firstDay = new org.joda.time.DateTime(previousMonth.minusMonths(1));
            fromPrevious = firstDay.getYear()+"-"+firstDay.getMonthOfYear()+"-1";
            // withMinimumValue gives day 1 of the current month, so toPrevious names day 0 of it,
            // which the lenient parse below reads as the last day of the previous month, such as
            // day 31 after a 31-day month.
            org.joda.time.DateTime lastDay = new org.joda.time.DateTime(previousMonth.dayOfMonth().withMinimumValue());
            toPrevious = lastDay.getYear()+"-"+lastDay.getMonthOfYear()+"-"+(lastDay.getDayOfMonth()-1);
        }
        try {
            // SimpleDateFormat parses leniently by default, so the unpadded strings are accepted
            // and a day of 0 or a month of 13 rolls into the neighbouring month or year instead of
            // failing.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // For a filterType outside 0 to 4 every string is still null, and concat throws
            // NullPointerException, which the ParseException catch does not handle, so it reaches
            // the caller.
            Date startCurrentFilter = inputFormat.parse(fromCurrent.concat(" 00:00:00"));
            Date endCurrentFilter =  inputFormat.parse(toCurrent.concat(" 23:59:59"));
            Date startPreviousFilter =  inputFormat.parse(fromPrevious.concat(" 00:00:00"));
            Date endPreviousFilter =  inputFormat.parse(toPrevious.concat(" 23:59:59"));
            // Input is read in the device's default zone and written in UTC: in a zone 5 hours 30
            // minutes ahead of UTC, 00:00:00 local on day 15 is written as day 14 at 18:30:00Z.
            final TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
            final SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            outputFormat.setTimeZone(utcTimeZone);
            if (insightType == 0||insightType==2)
            {
                dateRangeParams.add(outputFormat.format(startCurrentFilter));
                dateRangeParams.add(outputFormat.format(endCurrentFilter));
                dateRangeParams.add(outputFormat.format(startPreviousFilter));
                dateRangeParams.add(outputFormat.format(endPreviousFilter));
            }
            else if (insightType == 1 || insightType==3)
            {
                dateRangeParams.add(outputFormat.format(startCurrentFilter));
                dateRangeParams.add(outputFormat.format(endCurrentFilter));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // After a ParseException the list holds only the entries added so far, possibly none, and
        // a caller reading indexes 0 to 3 then throws IndexOutOfBoundsException.
        return dateRangeParams;
    }

    /**
     * Base of all four card holders: it lifts the card while it is dragged and, when the drag or
     * swipe ends, schedules a full refresh.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        @SuppressLint("WrongViewCast")
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onItemSelected() {
            // setElevation exists from API 21; older devices skip the lift.
            if (Build.VERSION.SDK_INT >= 21) {
                itemView.setElevation(6);
            }
        }

        @Override
        public void onItemClear() {
            if (Build.VERSION.SDK_INT >= 21) {
                itemView.setElevation(3);
            }
            // new Handler() binds to the current thread's looper, the UI thread for touch
            // callbacks, so the runnable runs after the current touch handling returns.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                // Runs only when no swipe dialog has marked the list as already refreshed; the
                // cache is dropped because moves change positions, and every card is rebound and
                // fetched again.
                if (suppressRefresh == 0)
                {
                    responseCache.clear();
                    InsightsAdapter.this.notifyDataSetChanged();
                }
                }
            });
            // 2 makes the next bind keep the in-memory order written by onItemMove instead of
            // reloading from the table; that bind then sets it back to 0.
            loadState = 2;
        }
    }

    /**
     * Looks up the finance card's views once so binds, tasks and updateFinanceCard can write to
     * them; filterLabel shows the date filter and prefLabel the "Total Billing" heading.
     */
    public class FinanceViewHolder extends ItemViewHolder {
        public TextView financeTotal, currencyLabel, percentText, filterLabel, compareLabel, prefLabel, deptName, labName;
        public ImageView financeIcon, trendIcon, refreshButton;
        public MaterialCardView financeCard;
        public LinearLayout labLayout;
        public LineChart financeChart;
        public ProgressBar progressBar;

        public FinanceViewHolder(View itemView) {
            super(itemView);
            financeIcon = itemView.findViewById(R.id.imgFinance);
            trendIcon = itemView.findViewById((R.id.imgTrendFinance));
            refreshButton = itemView.findViewById(R.id.refreshFin);
            financeCard = itemView.findViewById(R.id.cardFinance);
            compareLabel = itemView.findViewById(R.id.txtCompare);
            prefLabel = itemView.findViewById(R.id.txtPrefFinance);
            percentText = itemView.findViewById(R.id.txtPercentFinance);
            financeTotal = itemView.findViewById(R.id.txtFinanceData);
            currencyLabel = itemView.findViewById(R.id.txtCurrencyFinance);
            deptName = itemView.findViewById(R.id.txtViewDeptNameFin);
            filterLabel = itemView.findViewById(R.id.txtPrefFin);
            financeChart = itemView.findViewById(R.id.chartFinance);
            progressBar = itemView.findViewById(R.id.progressFinance);
            labLayout = itemView.findViewById(R.id.layoutLabName);
            labName = itemView.findViewById(R.id.txtLabName);
        }
    }

    /**
     * Each of minimum, average and maximum has a number view and a unit view, which the turnaround
     * code always sets as a pair.
     */
    public class TatViewHolder extends ItemViewHolder {
        public TextView prefLabel, minTat, maxTat, avgTat, deptName, minUnit, avgUnit, maxUnit, labName;
        public ImageView tatIcon, refreshButton;
        public ProgressBar progressBar;
        public LinearLayout labLayout;

        public TatViewHolder(View itemView) {
            super(itemView);
            tatIcon = itemView.findViewById(R.id.imgTAT);
            refreshButton = itemView.findViewById(R.id.refreshTAT);
            avgTat = itemView.findViewById(R.id.txtAvgTAT);
            maxTat = itemView.findViewById(R.id.txtMaxTAT);
            minTat = itemView.findViewById(R.id.txtMinTAT);
            deptName = itemView.findViewById(R.id.txtDeptTAT);
            minUnit = itemView.findViewById(R.id.txtUnitMin);
            avgUnit = itemView.findViewById(R.id.txtUnitAvg);
            maxUnit = itemView.findViewById(R.id.txtUnitMax);
            prefLabel = itemView.findViewById(R.id.txtprefTAT);
            progressBar = itemView.findViewById(R.id.progressTAT);
            labLayout = itemView.findViewById(R.id.layoutLabName);
            labName = itemView.findViewById(R.id.txtLabName);
        }
    }

    /**
     * Holds the three report counts, their total line and the heading that shows the date filter.
     */
    public class TestViewHolder extends ItemViewHolder {
        public TextView pendingCount, completedCount, dispatchedCount, totalTests, prefLabel, deptName, labName;
        public ImageView testIcon, refreshButton;
        public ProgressBar progressBar;
        public LinearLayout labLayout;

        public TestViewHolder(View itemView) {
            super(itemView);
            testIcon = itemView.findViewById(R.id.imgTest);
            refreshButton = itemView.findViewById(R.id.refreshTest);
            pendingCount = itemView.findViewById(R.id.txtPendingTest);
            completedCount = itemView.findViewById(R.id.txtCompletedTest);
            dispatchedCount = itemView.findViewById(R.id.txtSubmittedTest);
            deptName = itemView.findViewById(R.id.txtDeptNametest);
            totalTests = itemView.findViewById(R.id.txtTotalTest);
            prefLabel = itemView.findViewById(R.id.txtPrefTest);
            progressBar = itemView.findViewById(R.id.progressTest);
            labLayout = itemView.findViewById(R.id.layoutLabName);
            labName = itemView.findViewById(R.id.txtLabName);
        }
    }

    /**
     * Holds the pie chart plus a count, a percentage and a trend icon for new patients and the
     * same for returning patients.
     */
    public class PatientViewHolder extends ItemViewHolder {
        public PieChart pieChart;
        public ImageView patientIcon, newTrendIcon, returnTrendIcon, refreshButton;
        public LinearLayout labLayout;
        public TextView newPatientCount, returnPatientCount, newPatientPercent, returnPatientPercent, prefLabel, totalPatient, labName;
        public ProgressBar progressBar;

        public PatientViewHolder(View itemView) {
            super(itemView);
            pieChart = itemView.findViewById(R.id.chartPatient);
            patientIcon = itemView.findViewById(R.id.imgPatient);
            newTrendIcon = itemView.findViewById(R.id.imgNewPatientTrend);
            returnTrendIcon = itemView.findViewById(R.id.imgReturnPatientTrend);
            refreshButton = itemView.findViewById(R.id.refreshpatient);
            labLayout = itemView.findViewById(R.id.layoutLabName);
            labName = itemView.findViewById(R.id.txtLabName);
            newPatientCount = itemView.findViewById(R.id.txtNewPatient);
            returnPatientCount = itemView.findViewById(R.id.txtReturnPatient);
            newPatientPercent = itemView.findViewById(R.id.txtNewpatientPercent);
            returnPatientPercent = itemView.findViewById(R.id.txtReturnPatientPercent);
            prefLabel = itemView.findViewById(R.id.txtPrefPatient);
            totalPatient = itemView.findViewById(R.id.txtTotalPatient);
            progressBar = itemView.findViewById(R.id.progressPatient);
        }
    }
}
