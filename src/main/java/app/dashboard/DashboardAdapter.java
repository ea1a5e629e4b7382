package app.dashboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.db.DatabaseHelper;
import app.ui.BillEntry;
import app.ui.DailyInsight;
import app.ui.Department;
import app.ui.ReportConfig;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ItemTouchAdapter so drag and swipe gestures reach onItemMove and onItemSwiped.
 * Because the adapter uses the raw RecyclerView.Adapter type, binding has to cast each holder to
 * its card class.
 */
public class DashboardAdapter extends RecyclerView.Adapter implements ItemTouchAdapter{

    /**
     * Slice labels for bindPieChart and its marker. Index 0 pairs with the new-patient count and
     * index 1 with the returning-patient count.
     */
    public String[] patientTypes = {"New", "Returning"};
    public Dialog insightDialog;
    /**
     * Period spinner entries. An entry's index is the period index that the tasks and
     * buildDateRange take, from 0 for today up to 4 for this month.
     */
    public String[] periodOptions = {"Today", "Yesterday", "Last seven days","This Week","This Month"};
    /**
     * Period used by every card's refresh button. It starts at 0 (today) and is separate from each
     * task's own periodIndex field, which shadows it inside the tasks.
     */
    public int periodIndex = 0;
    public DatabaseHelper dbHelper;
    public Context context;
    public String token;
    /**
     * Holds 1 until the first bind completes without an exception. While it is 0, each bind
     * reloads and re-sorts insights from the database.
     */
    public int needsReload = 0;
    public static final String[] menuOptions = {"Refresh", "Preference"};
    /**
     * Cards in display order. onBindViewHolder can replace this reference with a fresh list from
     * DatabaseHelper, so click handlers look items up by position at the moment of the click.
     */
    public ArrayList<DailyInsight> insights;
    /**
     * Holders of the card whose preference dialog is open, kept so that the dialog's update button
     * runs the task on that same card.
     */
    public FinanceViewHolder financeHolder;
    public TestViewHolder testHolder;
    public TatViewHolder tatHolder;
    public PatientViewHolder patientHolder;
    public String label,summary;
    public PieChart patientChart;
    public int dragState = 0; // 1 skips the refresh when a drag ends
    /**
     * Captured once, when the adapter is created. The today, yesterday, seven-day and
     * month-to-date current ranges are counted from this date rather than from the time of each
     * call.
     */
    public final org.joda.time.DateTime calendar = new org.joda.time.DateTime();
    /**
     * Daily totals rebuilt by each finance task's onPostExecute, which clears both lists first.
     * Every finance card shares these two lists. previousFinanceEntries ends up holding the days
     * of the current range, and financeEntries the days of the previous range.
     */
    public ArrayList<BillEntry> financeEntries,previousFinanceEntries ;
    /**
     * Session returned by getDeveloper(1). Its token is sent with every insight request.
     */
    public UserSession settings;
    /**
     * selectedDept holds the department last chosen in whichever dialog is open. currencySymbol is
     * placed in front of the finance total.
     */
    public String selectedDept,currencySymbol;
    /**
     * Department names as DatabaseHelper lists them. Stored department positions index into this
     * array, and the dialogs' department spinners show it.
     */
    public String[] deptNames;
    public SharedPreferences sharedPrefs;
    /**
     * Role flags read from shared preferences. onBindViewHolder combines them with
     * currentRole.role to decide whether the finance card is shown.
     */
    public int doctorRole,collectionCenterRole,financeManagerRole;
    public ReportConfig currentRole;
    /**
     * Position last passed to getItemViewType, read back by onCreateViewHolder to choose the
     * layout.
     */
    public int currentViewType;
    public boolean isTablet;
    /**
     * Returned by buildDateRange and cleared at the start of each call, so callers must copy the
     * strings out before the next call.
     */
    public ArrayList<String> dateRanges;
    /**
     * insightPosition of the card whose dialog is open. It is passed to updateDashboardInsight
     * when the choice is saved.
     */
    public int insightGroup;
    public ArrayAdapter <String> periodAdapter;
    public Dialog loadingDialog;
    /**
     * Loads the session, the shared-preference settings, the current role and the department names
     * once, up front, so later changes to them are not seen by this adapter.
     */
    public DashboardAdapter(Context context, ItemTouchCallback itemTouchCallback, ArrayList<DailyInsight> insightItems) {

        this.dbHelper = new DatabaseHelper(context);
        settings = new UserSession();
        // Replaces the UserSession created on the previous line with whatever getDeveloper(1)
        // returns. The token is read from that result.
        settings = dbHelper.getDeveloper(1);

        token = settings.token;
        this.insights = insightItems;

        this.context = context;
        this.periodAdapter = new ArrayAdapter<String>(context, R.layout.spinnerlayout, menuOptions);
        this.periodAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        sharedPrefs = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        // Each preference falls back to a default when absent: a currency symbol, isDoctor 1,
        // isCollectionCenter 3 and isFinanceManager 0.
        currencySymbol = sharedPrefs.getString("currency", "\u20B9");
        doctorRole = sharedPrefs.getInt("isDoctor", 1);
        collectionCenterRole = sharedPrefs.getInt("isCollectionCenter", 3);
        financeManagerRole = sharedPrefs.getInt("isFinanceManager", 0);
        currentRole = dbHelper.getDoctor();
        deptNames = dbHelper.getDepartmentNames();
        financeEntries = new ArrayList<BillEntry>();
        previousFinanceEntries = new ArrayList<BillEntry>();
        // Set to 1 so the first bind uses the list passed in rather than reloading it from the
        // database.
        needsReload = 1;

        // Tablets get a 500-pixel minimum width on the dialog content, while other devices get a
        // full-width dialog window.
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = context.getResources().getBoolean(R.bool.isPortrait);
        dateRanges = new ArrayList<String>();
    }
/*
  Finance Insight : 0
  Test Insight : 1
  Graph Insight :2
  TAT Insight:3
 */
    @Override
    public int getItemViewType(int position) {
        // The position is stored for onCreateViewHolder. The returned insightType also becomes the
        // holder's getItemViewType(), which onBindViewHolder switches on.
        currentViewType = position;
        return insights.get(position).insightType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen from the item at currentViewType, not from the viewType argument.
        // An insightType outside 0 to 3 leaves holder null.
        RecyclerView.ViewHolder holder = null;
        if (insights.get(currentViewType).insightType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_finance_swipe, parent, false);
            holder = new FinanceViewHolder(itemView);
        } else if (insights.get(currentViewType).insightType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_test_details_swipe, parent, false);
            holder = new TestViewHolder(itemView);
        } else if (insights.get(currentViewType).insightType == 3) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_tat_insight, parent, false);
            holder = new TatViewHolder(itemView);
        } else if (insights.get(currentViewType).insightType == 2){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_number_of_patient, parent, false);
            holder = new PatientViewHolder(itemView);
        }

        return holder;
    }

    /**
     * Base class of the four card holders. It handles the lift-and-drop feedback of a drag.
     */
    public class InsightViewHolder extends RecyclerView.ViewHolder implements  ItemTouchViewHolder {

        @SuppressLint("WrongViewCast")
        public InsightViewHolder(View itemView) {
            super(itemView);

        }

        /**
         * Runs when a drag or swipe ends. The card drops back to elevation 3, and a full refresh
         * is posted to the current thread's looper so that it runs after the gesture callback
         * returns.
         */
        @Override
        public void onItemClear() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.setElevation(3);
            }

            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    // The flag is read when the posted task runs, not when it is posted, so a
                    // later write by onItemSwiped's dialog still takes effect.
                    if (dragState == 0) {

                        DashboardAdapter.this.notifyDataSetChanged();
                    }
                }
            });

        }

        /**
         * Raises the card to elevation 6 while it is picked up. The version check is there because
         * View elevation exists only from API 21.
         */
        @Override
        public void onItemSelected() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.setElevation(6);
            }
        }
    }
    /**
     * Views of the finance card: the total, its percent change and trend icon, the period and
     * department labels, a line chart of daily totals, and a progress bar shown during the
     * request.
     */
    public class FinanceViewHolder extends InsightViewHolder {

        public MaterialCardView financeCard;
        public LineChart financeChart;
        public ProgressBar financeProgress;
        public ImageView financeIcon, financeTrendIcon, financeRefreshButton;
        public TextView financeData;
        public TextView financePercent, financePeriodText, currencyLabel, deptNameLabel;
        public TextView financePeriodLabel;
        public TextView compareLabel;

        public FinanceViewHolder(View itemView) {
            super(itemView);
            financeIcon = (ImageView) itemView.findViewById(R.id.imgFinance);
            financeTrendIcon = (ImageView) itemView.findViewById(R.id.imgTrendFinance);
            financeRefreshButton = (ImageView) itemView.findViewById(R.id.refreshFin);
            financeCard = (MaterialCardView) itemView.findViewById(R.id.cardFinance);
            compareLabel = (TextView) itemView.findViewById(R.id.txtCompare);
            financePeriodLabel = (TextView) itemView.findViewById(R.id.txtPrefFinance);
            financePercent = (TextView) itemView.findViewById(R.id.txtPercentFinance);
            financeData = (TextView) itemView.findViewById(R.id.txtFinanceData);
            currencyLabel = (TextView) itemView.findViewById(R.id.txtCurrencyFinance);
            deptNameLabel = (TextView) itemView.findViewById(R.id.txtViewDeptNameFin);
            financePeriodText = (TextView) itemView.findViewById(R.id.txtPrefFin);
            financeChart = (LineChart) itemView.findViewById(R.id.chartFinance);
            financeProgress = (ProgressBar) itemView.findViewById(R.id.progressFinance);
        }
    }

    /**
     * Views of the test card: the pending, completed and dispatched counts, their total, and the
     * period and department labels.
     */
    public class TestViewHolder extends InsightViewHolder {
        public ImageView testIcon;
        public ImageView testRefreshButton;
        public TextView completedTestText, pendingTestText, submittedTestText;
        public TextView deptNameTest;
        public TextView testPrefText, totalTest;
        public ProgressBar testProgress;

        public TestViewHolder(View itemView) {
            super(itemView);
            testIcon = (ImageView) itemView.findViewById(R.id.imgTest);
            testRefreshButton = (ImageView) itemView.findViewById(R.id.refreshTest);
            pendingTestText = (TextView) itemView.findViewById(R.id.txtPendingTest);
            completedTestText = (TextView) itemView.findViewById(R.id.txtCompletedTest);
            submittedTestText = (TextView) itemView.findViewById(R.id.txtSubmittedTest);
            deptNameTest = (TextView) itemView.findViewById(R.id.txtDeptNametest);
            totalTest = (TextView) itemView.findViewById(R.id.txtTotalTest);
            testPrefText = (TextView) itemView.findViewById(R.id.txtPrefTest);
            testProgress = (ProgressBar) itemView.findViewById(R.id.progressTest);
        }
    }

    /**
     * Views of the patient card: a pie of new versus returning patients, each count with its
     * percent change and trend icon, and the total.
     */
    public class PatientViewHolder extends InsightViewHolder {

        /**
         * Shadows the adapter's patientChart field. onBindViewHolder copies this chart into that
         * field.
         */
        public PieChart patientChart;
        public ImageView patientIcon, newPatientTrend, returnPatientTrend,refreshButton;
        public TextView newPatientCount, returnPatientCount;
        public TextView newPatientPercent, returnPatientPercent, periodLabel;
        public TextView totalPatients;
        public ProgressBar progressBar;

        public PatientViewHolder(View itemView) {
            super(itemView);
            patientChart = (PieChart) itemView.findViewById(R.id.chartPatient);
            patientIcon = (ImageView) itemView.findViewById(R.id.imgPatient);
            newPatientTrend = (ImageView) itemView.findViewById(R.id.imgNewPatientTrend);
            returnPatientTrend = (ImageView) itemView.findViewById(R.id.imgReturnPatientTrend);
            refreshButton = (ImageView) itemView.findViewById(R.id.refreshpatient);
            newPatientCount = (TextView) itemView.findViewById(R.id.txtNewPatient);
            returnPatientCount = (TextView) itemView.findViewById(R.id.txtReturnPatient);
            newPatientPercent = (TextView) itemView.findViewById(R.id.txtNewpatientPercent);
            returnPatientPercent = (TextView) itemView.findViewById(R.id.txtReturnPatientPercent);
            periodLabel = (TextView) itemView.findViewById(R.id.txtPrefPatient);
            totalPatients = (TextView) itemView.findViewById(R.id.txtTotalPatient);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressPatient);

        }
    }

    /**
     * Views of the turnaround card: the minimum, average and maximum values, each with its own
     * unit label, plus the period and department labels.
     */
    public class TatViewHolder extends InsightViewHolder {

        public ImageView tatIcon, tatRefreshButton;
        public TextView minTatText, avgTatText, maxTatText, deptTatLabel,tatPrefText;
        public TextView unitMinLabel, unitAvgLabel, unitMaxLabel;
        public ProgressBar tatProgress;

        public TatViewHolder(View itemView) {
            super(itemView);
            tatIcon = (ImageView) itemView.findViewById(R.id.imgTAT);
            tatRefreshButton = (ImageView) itemView.findViewById(R.id.refreshTAT);
            avgTatText = (TextView) itemView.findViewById(R.id.txtAvgTAT);
            maxTatText = (TextView) itemView.findViewById(R.id.txtMaxTAT);
            minTatText = (TextView) itemView.findViewById(R.id.txtMinTAT);
            deptTatLabel = (TextView) itemView.findViewById(R.id.txtDeptTAT);
            unitMinLabel = (TextView) itemView.findViewById(R.id.txtUnitMin);
            unitAvgLabel = (TextView) itemView.findViewById(R.id.txtUnitAvg);
            unitMaxLabel = (TextView) itemView.findViewById(R.id.txtUnitMax);
            tatPrefText = (TextView) itemView.findViewById(R.id.txtprefTAT);
            tatProgress = (ProgressBar) itemView.findViewById(R.id.progressTAT);
        }
    }
    /**
     * Starts the card's request on every bind, including rebinds after notifyDataSetChanged, and
     * wires up its preference and refresh handlers. Any exception is printed and leaves
     * needsReload unchanged.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Clearing the flag here lets the next refresh posted by onItemClear run.
        dragState = 0;

        int periodPreference;
        String deptPrefence;

        // After the first bind, every bind rereads the dashboardnew table. An empty table keeps
        // the current list, and in either case the list is re-sorted with InsightOrderComparator.
        if (needsReload == 0) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // This cursor only serves to count rows; the list itself comes from
            // getDashboardInsights.
            Cursor cursor = db.rawQuery("Select * from dashboardnew", null);
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                insights = dbHelper.getDashboardInsights();
            }
            cursor.close();
            Collections.sort(insights, new InsightOrderComparator(this));
        }
        try {
            // Dispatches on the type the holder was created with. The patient branch below tests
            // the item's insightType instead.
            if (((InsightViewHolder) holder).getItemViewType() == 0) {

                final FinanceViewHolder financeViewHolder = (FinanceViewHolder) holder;
                // The finance card is shown in two cases: isDoctor is 1 and currentRole.role is 1,
                // or isDoctor is not 1 with isCollectionCenter 0 and isFinanceManager 1. Every
                // other combination hides it.
                if(doctorRole == 1) {
                    if(currentRole.role == 1) {
                        // The saved period is stored as text and parsed here. When nothing is
                        // saved, the period is 0, today.
                        if (dbHelper.getDashboardPreference(String.valueOf(insights.get(position).insightId)) != null) {
                            periodPreference = Integer.parseInt(dbHelper.getDashboardPreference(String.valueOf(insights.get(position).insightId)));
                        } else {
                            periodPreference = 0;
                        }
                        // The saved department position indexes deptNames; for example, a saved 2
                        // with the names A, B, C requests C. When there are one or no names, or
                        // nothing is saved, the request is for Overall.
                        if(dbHelper.getDashboardDeptPosition(insights.get(position).insightId) != null) {
                            int deptPos = Integer.parseInt(dbHelper.getDashboardDeptPosition(insights.get(position).insightId));
                            if(deptNames.length > 1) {
                                deptPrefence = deptNames[deptPos];
                            } else {
                                deptPrefence = "Overall";
                            }
                        } else {
                            deptPrefence = "Overall";
                        }
                        // Started on every bind, so each time the card is bound again a new
                        // request goes out.
                        new FinanceInsightTask(financeViewHolder, periodPreference, deptPrefence).execute();
                        financeViewHolder.financeIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The dialog opens on the period and department the card currently
                                // shows, read back from its labels. periodToIndex turns the period
                                // label into an index.
                                showPreferenceDialog(position,position, financeViewHolder,
                                        periodToIndex(financeViewHolder.financePeriodText.getText().toString()),
                                        financeViewHolder.deptNameLabel.getText().toString());
                            }
                        });

                        financeViewHolder.financeRefreshButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Refresh ignores the saved preference and uses the adapter's
                                // periodIndex, initialised to 0, with the Overall department.
                                new FinanceInsightTask(financeViewHolder, periodIndex,"Overall").execute();
                            }
                        });

                    } else {
                        // Users without the finance role see no finance card. The row stays in the
                        // list, but its view is gone.
                        financeViewHolder.financeCard.setVisibility(View.GONE);
                    }
                } else {
                    // Non-doctor branch: it does the same work as the doctor branch, gated on the
                    // collection-centre and finance-manager flags.
                    if(collectionCenterRole == 0 && financeManagerRole == 1){
                        if (dbHelper.getDashboardPreference(String.valueOf(insights.get(position).insightId)) != null) {
                            periodPreference = Integer.parseInt(dbHelper.getDashboardPreference(String.valueOf(insights.get(position).insightId)));
                        } else {
                            periodPreference = 0;
                        }
                        if(dbHelper.getDashboardDeptPosition(insights.get(position).insightId) != null){
                            int deptPos = Integer.parseInt(dbHelper.getDashboardDeptPosition(insights.get(position).insightId));
                            if(deptNames.length > 1){
                                deptPrefence = deptNames[deptPos];
                            } else {
                                deptPrefence = "Overall";
                            }
                        } else {
                            deptPrefence = "Overall";
                        }
                        new FinanceInsightTask(financeViewHolder,periodPreference,deptPrefence).execute();
                        financeViewHolder.financeIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showPreferenceDialog(position,position, financeViewHolder,
                                        periodToIndex(financeViewHolder.financePeriodText.getText().toString()),
                                        financeViewHolder.deptNameLabel.getText().toString());
                            }
                        });

                        financeViewHolder.financeRefreshButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new FinanceInsightTask(financeViewHolder,periodIndex,"Overall").execute();
                            }
                        });
                    } else {
                        financeViewHolder.financeCard.setVisibility(View.GONE);
                    }
                }

            } else if (((InsightViewHolder) holder).getItemViewType() == 1) {

                // Uses the same preference lookup as the finance card, but the test card has no
                // role check.
                final TestViewHolder testViewHolder = (TestViewHolder) holder;
                if(dbHelper.getDashboardPreference(String.valueOf(insights.get(position).insightId)) != null){
                    periodPreference = Integer.parseInt(dbHelper.getDashboardPreference(String.valueOf(insights.get(position).insightId)));
                } else {
                    periodPreference = 0;
                }
                if(dbHelper.getDashboardDeptPosition(insights.get(position).insightId) != null){
                    int deptPos = Integer.parseInt(dbHelper.getDashboardDeptPosition(insights.get(position).insightId));
                    if(deptNames.length > 1){
                        deptPrefence = deptNames[deptPos];
                    } else {
                        deptPrefence = "Overall";
                    }

                } else{
                    deptPrefence = "Overall";
                }
                new TestInsightTask(testViewHolder,periodPreference,deptPrefence).execute();
                testViewHolder.testIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // preference dialog of the test card
                        insightGroup = insights.get(position).insightPosition;
                        // Stored on the adapter because the update handler reads testHolder and
                        // insightGroup only when it is pressed.
                        testHolder = testViewHolder;
                        // Scratch holder for the dialog's choices. The spinner listeners write
                        // periodIndex and deptIndex into it.
                        final Department pref = new Department();
                        // A new Dialog is built on every tap and kept in insightDialog so that the
                        // cancel and update handlers can dismiss it.
                        insightDialog = new Dialog(context);
                        insightDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        insightDialog.setContentView(R.layout.dialog_pref_daily_insight);
                        if (isTablet) {
                            ((LinearLayout) insightDialog.findViewById(R.id.edit_value)).setMinimumWidth(500);
                        } else {
                            insightDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        Spinner deptSpinner = (Spinner) insightDialog.findViewById(R.id.spinnerDept);
                        Spinner periodSpinner = (Spinner) insightDialog.findViewById(R.id.spinnertime);
                        Button cancelButton = (Button) insightDialog.findViewById(R.id.btnCancel);
                        Button updateButton = (Button) insightDialog.findViewById(R.id.btnOK);
                        final ArrayAdapter<String> deptAdapter = new ArrayAdapter<String>(context, R.layout.autocomplete_list_item, deptNames);
                        deptSpinner.setAdapter(deptAdapter);
                        periodSpinner.setAdapter(new ArrayAdapter<String>(context, R.layout.autocomplete_list_item, periodOptions));
                        // Preselects the card's current period, read from its label.
                        periodSpinner.setSelection(periodToIndex(testViewHolder.testPrefText.getText().toString()));
                        // The department is preselected whenever any names exist; otherwise the
                        // spinner starts at index 0.
                        if (deptNames.length > 0) {
                            deptSpinner.setSelection(Arrays.asList(deptNames).indexOf(testViewHolder.deptNameTest.getText().toString()));
                        }
                        // A Spinner also reports its initial selection to onItemSelected, so pref
                        // and selectedDept start out matching the preselected items, not only the
                        // user's later changes.
                        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                                pref.periodIndex = index;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        deptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                                // selectedDept is an adapter field shared by all dialogs, and it
                                // is the name the update handler looks up.
                                selectedDept = deptAdapter.getItem(index);
                                pref.deptIndex = index;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                insightDialog.dismiss();
                            }
                        });
                        updateButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Resolves the chosen name to its id for storage. The task
                                // resolves the same name again in its own constructor.
                                String id = dbHelper.getDepartmentId(selectedDept);
                                // The card reloads with the new choice before the choice is saved.
                                // Both use the spinner values at the moment of the press.
                                new TestInsightTask(testHolder, pref.periodIndex, selectedDept).execute();
                                // Saved under the card's insightPosition together with the period
                                // index, the department id and the department's spinner position,
                                // which the next bind reads back.
                                dbHelper.updateDashboardInsight(insightGroup, pref.periodIndex, id, pref.deptIndex);
                                insightDialog.dismiss();
                            }
                        });
                        insightDialog.show();
                    }
                });

                testViewHolder.testRefreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Refreshes with the adapter's periodIndex and Overall rather than the
                        // saved preference.
                        new TestInsightTask(testViewHolder,periodIndex,"Overall").execute();
                    }
                });

            } else if (((InsightViewHolder) holder).getItemViewType() == 3) {

                // Mirrors the test card: it uses the saved period and department, with no role
                // check.
                final TatViewHolder tatViewHolder = (TatViewHolder) holder;
                if(dbHelper.getDashboardPreference(String.valueOf(insights.get(position).insightId)) != null){
                    periodPreference = Integer.parseInt(dbHelper.getDashboardPreference(String.valueOf(insights.get(position).insightId)));
                } else {
                    periodPreference = 0;
                }
                if(dbHelper.getDashboardDeptPosition(insights.get(position).insightId) != null){
                    int deptPos = Integer.parseInt(dbHelper.getDashboardDeptPosition(insights.get(position).insightId));
                    if(deptNames.length > 1){
                        deptPrefence = deptNames[deptPos];
                    } else {
                        deptPrefence = "Overall";
                    }
                } else{
                    deptPrefence = "Overall";
                }
                new TatInsightTask(tatViewHolder,periodPreference,deptPrefence).execute();
                tatViewHolder.tatIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // preference dialog of the TAT card
                        insightGroup = insights.get(position).insightPosition;
                        // Kept on the adapter for the update handler, as with the test card.
                        tatHolder = tatViewHolder;
                        final Department pref = new Department();
                        insightDialog = new Dialog(context);
                        insightDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        insightDialog.setContentView(R.layout.dialog_pref_daily_insight);
                        if (isTablet) {
                            ((LinearLayout) insightDialog.findViewById(R.id.edit_value)).setMinimumWidth(500);
                        } else {
                            insightDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        Spinner deptSpinner = (Spinner) insightDialog.findViewById(R.id.spinnerDept);
                        Spinner periodSpinner = (Spinner) insightDialog.findViewById(R.id.spinnertime);
                        Button cancelButton = (Button) insightDialog.findViewById(R.id.btnCancel);
                        Button updateButton = (Button) insightDialog.findViewById(R.id.btnOK);
                        final ArrayAdapter<String> deptAdapter = new ArrayAdapter<String>(context, R.layout.autocomplete_list_item, deptNames);
                        deptSpinner.setAdapter(deptAdapter);
                        periodSpinner.setAdapter(new ArrayAdapter<String>(context, R.layout.autocomplete_list_item, periodOptions));
                        periodSpinner.setSelection(periodToIndex(tatViewHolder.tatPrefText.getText().toString()));
                        if (deptNames.length > 0) {
                            deptSpinner.setSelection(Arrays.asList(deptNames).indexOf(tatViewHolder.deptTatLabel.getText().toString()));
                        }
                        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                                pref.periodIndex = index;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        deptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                                selectedDept = deptAdapter.getItem(index);
                                pref.deptIndex = index;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                insightDialog.dismiss();
                            }
                        });
                        updateButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String id = dbHelper.getDepartmentId(selectedDept);
                                // Reloads the turnaround card with the dialog's choice, then saves
                                // that choice under insightGroup.
                                new TatInsightTask(tatHolder, pref.periodIndex, selectedDept).execute();
                                dbHelper.updateDashboardInsight(insightGroup, pref.periodIndex, id, pref.deptIndex);
                                insightDialog.dismiss();
                            }
                        });
                        insightDialog.show();
                    }
                });
                tatViewHolder.tatRefreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Refreshes with the adapter's periodIndex and Overall.
                        new TatInsightTask(tatViewHolder,periodIndex,"Overall").execute();
                    }
                });
            } else if(insights.get(position).insightType == 2){

                // Patient cards keep only a period preference, and their request carries no
                // department.
                final PatientViewHolder patientViewHolder = (PatientViewHolder) holder;
                if(dbHelper.getDashboardPreference(String.valueOf(insights.get(position).insightId)) != null){
                    periodPreference = Integer.parseInt(dbHelper.getDashboardPreference(String.valueOf(insights.get(position).insightId)));
                }  else {
                    periodPreference = 0;
                }
                new PatientInsightTask(patientViewHolder,periodPreference).execute();
                // The patient chart bound most recently is also kept in the adapter's patientChart
                // field.
                patientChart = patientViewHolder.patientChart;
                patientViewHolder.patientIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // preference dialog of the patient card
                        insightGroup = insights.get(position).insightPosition;
                        // Kept for the update handler, which runs the patient task on this holder.
                        patientHolder = patientViewHolder;
                        final Department pref = new Department();
                        insightDialog = new Dialog(context);
                        insightDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        insightDialog.setContentView(R.layout.dialog_pref_daily_insight);
                        if (isTablet) {
                            ((LinearLayout) insightDialog.findViewById(R.id.edit_value)).setMinimumWidth(500);
                        } else {
                            insightDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        Spinner deptSpinner = (Spinner) insightDialog.findViewById(R.id.spinnerDept);
                        Spinner periodSpinner = (Spinner) insightDialog.findViewById(R.id.spinnertime);
                        Button cancelButton = (Button) insightDialog.findViewById(R.id.btnCancel);
                        Button updateButton = (Button) insightDialog.findViewById(R.id.btnOK);
                        final ArrayAdapter<String> deptAdapter = new ArrayAdapter<String>(context, R.layout.autocomplete_list_item, deptNames);
                        deptSpinner.setAdapter(deptAdapter);
                        periodSpinner.setAdapter(new ArrayAdapter<String>(context, R.layout.autocomplete_list_item, periodOptions));
                        // Only the period is preselected here, so the department spinner starts at
                        // its first item.
                        periodSpinner.setSelection(periodToIndex(patientViewHolder.periodLabel.getText().toString()));
                        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                                pref.periodIndex = index;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        deptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                                selectedDept = deptAdapter.getItem(index);
                                pref.deptIndex = index;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                insightDialog.dismiss();
                            }
                        });
                        updateButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A department is still saved for this card, but the patient
                                // request does not use it.
                                String id = dbHelper.getDepartmentId(selectedDept);
                                new PatientInsightTask(patientHolder, pref.periodIndex).execute();
                                dbHelper.updateDashboardInsight(insightGroup, pref.periodIndex, id, pref.deptIndex);
                                insightDialog.dismiss();
                            }
                        });
                        insightDialog.show();
                    }
                });
                patientViewHolder.refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Refreshes with the adapter's periodIndex.
                        new PatientInsightTask(patientViewHolder,periodIndex).execute();
                    }
                });
            }

            // Reached only when binding threw nothing. From then on, every bind reloads the list
            // from the database.
            needsReload = 0;
        } catch (Exception e) {
            // Errors during binding, including the casts and parses above, are printed, and the
            // card keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    /**
     * One finance request for one card. The bills of the current and previous ranges come back,
     * are summed per day, and the two totals are compared.
     */
    public class FinanceInsightTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public FinanceViewHolder holder;
        public int periodIndex;
        /**
         * Set from DatabaseHelper.getDepartmentId. When it is null or empty, onPostExecute reads
         * the whole-bill fields billTime and billTotalAmount; otherwise it reads per-test fields
         * under billForId.
         */
        public String deptId = "";
        public org.joda.time.Instant lastBillDate, lastDayDate;
        public String deptName, fromCurrent, toCurrent, fromPrevious, toPrevious;

        public FinanceInsightTask(FinanceViewHolder holder, int periodIndex, String deptName) {
            org.joda.time.DateTime calendar = new org.joda.time.DateTime();
            this.holder = holder;
            this.periodIndex = periodIndex;
            this.deptId = dbHelper.getDepartmentId(deptName);
            this.deptName = deptName;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            holder.financeProgress.setVisibility(View.VISIBLE);

            // Labels the card and logs a Daily Insight event to Answers with the period. An index
            // outside 0 to 4 sets no label and logs nothing.
            if(this.periodIndex == 0) {
                holder.financePeriodText.setText("Today");
                CustomEvent event = new CustomEvent("Daily Insight");
                event.putCustomAttribute("Finance Info", "Today");
                Answers.getInstance().logCustom(event);
            } else if (this.periodIndex == 1){
                holder.financePeriodText.setText("Yesterday");
                CustomEvent event = new CustomEvent("Daily Insight");
                event.putCustomAttribute("Finance Info", "Yesterday");
                Answers.getInstance().logCustom(event);
            } else if (this.periodIndex == 2) {
                holder.financePeriodText.setText("Last seven days");
                CustomEvent event = new CustomEvent("Daily Insight");
                event.putCustomAttribute("Finance Info", "Last seven days");
                Answers.getInstance().logCustom(event);
            } else if (this.periodIndex == 3) {
                // These labels write 'This week' and 'This month' in lower case, which is the form
                // periodToIndex matches.
                holder.financePeriodText.setText("This week");
                CustomEvent event = new CustomEvent("Daily Insight");
                event.putCustomAttribute("Finance Info", "This week");
                Answers.getInstance().logCustom(event);
            } else if (this.periodIndex == 4) {
                holder.financePeriodText.setText("This month");
                CustomEvent event = new CustomEvent("Daily Insight");
                event.putCustomAttribute("Finance Info", "This month");
                Answers.getInstance().logCustom(event);
            }

            try {
                // Type 0 asks for four range strings, current range then previous range.
                // onPreExecute runs on the main thread, so the strings are copied out before any
                // other task's buildDateRange call can clear dateRanges.
                ArrayList<String> ranges = buildDateRange(this.periodIndex, 0);
                fromCurrent = ranges.get(0);
                toCurrent = ranges.get(1);
                fromPrevious = ranges.get(2);
                toPrevious = ranges.get(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            Log.e("Finance Data", fromCurrent + toCurrent + fromPrevious + toPrevious);
            try {
                // The form parameters are the session token, insightType 0, both ranges and the
                // department id.
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("token", token);
                parameters.put("insightType", String.valueOf(0));
                parameters.put("fromCurrent", fromCurrent);
                parameters.put("toCurrent", toCurrent);
                parameters.put("fromPrevious", fromPrevious);
                parameters.put("toPrevious", toPrevious);
                parameters.put("deptId", deptId);
                ApiClient apiClient = new ApiClient();
                // Any exception leaves response null, which onPostExecute treats the same as an
                // empty reply.
                response = apiClient.post(AppUtils.INSIGHT_API_URL, parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Both lists are shared by all finance cards and are cleared before parsing, even when
            // the reply turns out to be empty.
            previousFinanceEntries.clear();
            financeEntries.clear();
            holder.financeProgress.setVisibility(View.GONE);
            Log.e("FINANCE RESPONSE", String.valueOf(response));
            try {
                if (response != null && !response.equals("")) {
                    BillEntry billEntry;
                    int amount;
                    JSONObject object = new JSONObject(response);

                    if (object.getInt("code") == 200) {

                        double percent;
                        JSONArray lastTwoDaysBill = object.getJSONArray("previousBillList");
                        JSONArray currentDateRangeBill = object.getJSONArray("currentBillData");
                        ArrayList<BillEntry> currentBillEntries = new ArrayList<BillEntry>();
                        double currentBillAmount = 0;
                        double lastTwoDaysAmount = 0;

                        if (currentDateRangeBill.length() != 0) {
                            // With a department, each element is one test line under billForId and
                            // counts as testAmount minus testConsc; for example, testAmount 500
                            // and testConsc 50 add 450. Without one, each element is a whole bill
                            // counted at billTotalAmount.
                            if (deptId != null && !deptId.equals("")) {
                                for (int i = 0; i < currentDateRangeBill.length(); i++) {
                                    JSONObject object1 = currentDateRangeBill.getJSONObject(i);
                                    JSONObject jsonObject = object1.getJSONObject("billForId");
                                    BillEntry billEntry1 = new BillEntry();
                                    // Joda-Time parses billTime as an ISO-8601 instant.
                                    billEntry1.setBillDate(org.joda.time.Instant.parse(jsonObject.getString("billTime")));
                                    billEntry1.setAmount(object1.getInt("testAmount") - object1.getInt("testConsc"));
                                    currentBillEntries.add(billEntry1);
                                }
                            } else {
                                for (int i = 0; i < currentDateRangeBill.length(); i++) {
                                    JSONObject object1 = currentDateRangeBill.getJSONObject(i);
                                    BillEntry billEntry1 = new BillEntry();
                                    billEntry1.setBillDate(org.joda.time.Instant.parse(object1.getString("billTime")));
                                    billEntry1.setAmount(object1.getInt("billTotalAmount"));
                                    currentBillEntries.add(billEntry1);
                                }
                            }
                            // Sorted with BillEntryComparator before grouping, because the
                            // grouping below merges only neighbouring entries that share a date.
                            Collections.sort(currentBillEntries, new BillEntryComparator(this));

                        }

                        // The department label shows the name passed to the task, not one taken
                        // from the reply.
                        holder.deptNameLabel.setText(deptName);
                        // previousBillList becomes one BillEntry per calendar day in
                        // financeEntries. Each bill is compared by date with the bill before it,
                        // and same-day bills are added into the last entry. For example, bills of
                        // 100 and 50 on the 5th and 70 on the 6th give two entries, 150 and 70.
                        if (lastTwoDaysBill.length() > 0) {

                            if (deptId != null && !deptId.equals("")) {
                                BillEntry billEntry1 = new BillEntry();
                                JSONObject lastBill = lastTwoDaysBill.getJSONObject(0);
                                JSONObject firstBill = lastBill.getJSONObject("billForId");
                                lastBillDate = new org.joda.time.Instant(firstBill.getString("billTime"));
                                billEntry1.setBillDate(org.joda.time.Instant.parse(firstBill.getString("billTime")));
                                billEntry1.setAmount(lastBill.getInt("testAmount") - lastBill.getInt("testConsc"));
                                financeEntries.add(billEntry1);
                                for (int i = 1; i < lastTwoDaysBill.length(); i++) {
                                    JSONObject eachBill = lastTwoDaysBill.getJSONObject(i);
                                    JSONObject eachBillForId = eachBill.getJSONObject("billForId");
                                    // getDateOnlyInstance compares only year, month and day, so
                                    // two times on the same day compare as 0.
                                    if (org.joda.time.DateTimeComparator.getDateOnlyInstance().compare(lastBillDate, org.joda.time.Instant.parse(eachBillForId.getString("billTime"))) != 0) {
                                        BillEntry billEntry2 = new BillEntry();
                                        billEntry2.setBillDate(org.joda.time.Instant.parse(eachBillForId.getString("billTime")));
                                        billEntry2.setAmount(eachBill.getInt("testAmount") - eachBill.getInt("testConsc"));
                                        financeEntries.add(billEntry2);
                                    } else {
                                        amount = eachBill.getInt("testAmount") - eachBill.getInt("testConsc");
                                        billEntry = financeEntries.get(financeEntries.size() - 1);
                                        double prev_amt = financeEntries.get(financeEntries.size() - 1).getAmount();
                                        double newcoll = amount;
                                        billEntry.setAmount(prev_amt + newcoll);
                                    }
                                    // The next iteration compares against this bill's time.
                                    lastBillDate = org.joda.time.Instant.parse(eachBillForId.getString("billTime"));
                                }
                            } else {
                                // Whole-bill version of the same grouping, reading billTime and
                                // billTotalAmount from the element itself.
                                BillEntry billEntry1 = new BillEntry();
                                JSONObject lastBill = lastTwoDaysBill.getJSONObject(0);
                                lastBillDate = new org.joda.time.Instant(lastBill.getString("billTime"));
                                billEntry1.setBillDate(org.joda.time.Instant.parse(lastBill.getString("billTime")));
                                billEntry1.setAmount(lastBill.getInt("billTotalAmount"));
                                financeEntries.add(billEntry1);
                                for (int i = 1; i < lastTwoDaysBill.length(); i++) {
                                    JSONObject eachBill = lastTwoDaysBill.getJSONObject(i);
                                    if (org.joda.time.DateTimeComparator.getDateOnlyInstance().compare(lastBillDate, org.joda.time.Instant.parse(eachBill.getString("billTime"))) != 0) {
                                        BillEntry billEntry2 = new BillEntry();
                                        billEntry2.setBillDate(org.joda.time.Instant.parse(eachBill.getString("billTime")));
                                        billEntry2.setAmount(eachBill.getInt("billTotalAmount"));
                                        financeEntries.add(billEntry2);
                                    } else {
                                        billEntry = financeEntries.get(financeEntries.size() - 1);
                                        double prev_amt = financeEntries.get(financeEntries.size() - 1).getAmount();
                                        amount = eachBill.getInt("billTotalAmount");
                                        double newcoll = amount;
                                        billEntry.setAmount(prev_amt + newcoll);
                                    }
                                    lastBillDate = org.joda.time.Instant.parse(eachBill.getString("billTime"));
                                }
                            }
                        }

                        // The sorted currentBillEntries are grouped the same way into
                        // previousFinanceEntries. Its first entry is rebuilt as a new BillEntry
                        // with the same date and amount.
                        if (currentBillEntries.size() != 0) {
                            BillEntry billEntry1 = new BillEntry();
                            lastDayDate = new org.joda.time.Instant(currentBillEntries.get(0).getBillDate());
                            billEntry1.setAmount(currentBillEntries.get(0).getAmount());
                            billEntry1.setBillDate(lastDayDate);
                            previousFinanceEntries.add(billEntry1);
                            for (int i = 1; i < currentBillEntries.size(); i++) {
                                if (org.joda.time.DateTimeComparator.getDateOnlyInstance().compare(lastDayDate, currentBillEntries.get(i).getBillDate()) != 0) {
                                    BillEntry billEntry2 = new BillEntry();
                                    billEntry2.setBillDate(currentBillEntries.get(i).getBillDate());
                                    billEntry2.setAmount(currentBillEntries.get(i).getAmount());
                                    previousFinanceEntries.add(billEntry2);
                                } else {
                                    // A same-day entry has its amount added to the last daily
                                    // total.
                                    previousFinanceEntries.get(previousFinanceEntries.size() - 1).setAmount(previousFinanceEntries.get(previousFinanceEntries.size() - 1).getAmount() + currentBillEntries.get(i).getAmount());
                                }
                                lastDayDate = currentBillEntries.get(i).getBillDate();
                            }
                        }

                        // Sums the current range's daily totals. This is the figure the card shows
                        // as its total.
                        for (int i = 0; i < previousFinanceEntries.size(); i++) {
                            double amount1 = previousFinanceEntries.get(i).getAmount();
                            lastTwoDaysAmount = lastTwoDaysAmount + amount1;
                        }

                        // Sums the previous range's daily totals, which serve as the baseline for
                        // the comparison.
                        for (int i = 0; i < financeEntries.size(); i++) {
                            double amount1 = financeEntries.get(i).getAmount();
                            currentBillAmount = currentBillAmount + amount1;
                        }

                        // Today and yesterday never show the chart. Longer periods show it only
                        // when at least five days had bills.
                        if (periodIndex == 0 || periodIndex == 1) {
                            holder.financeChart.setVisibility(View.GONE);
                        } else if (previousFinanceEntries.size() > 4) {
                            holder.financeChart.setVisibility(View.VISIBLE);
                            setupLineChart(holder.financeChart, previousFinanceEntries);
                        } else {
                            holder.financeChart.setVisibility(View.GONE);
                        }

                        // A DecimalFormat pattern made only of # adds grouping commas and rounds
                        // away the decimals, so 1234567.6 shows as 1,234,568 after the currency
                        // symbol.
                        holder.financeData.setText(currencySymbol + new DecimalFormat("###,###,###").format(lastTwoDaysAmount));
                        // A zero total on either side shows a flat trend and the text '0' instead
                        // of computing a percentage.
                        if (lastTwoDaysAmount == 0 || currentBillAmount == 0) {
                            holder.financeTrendIcon.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                            holder.financeTrendIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                            holder.financePercent.setText("0");
                            // periodIndex 2 falls through to the final else, as does any other
                            // value.
                            if (periodIndex == 0) {
                                holder.financePeriodLabel.setText("Total Billing (Today)");
                            } else if (periodIndex == 1){
                                holder.financePeriodLabel.setText("Total Billing (Yesterday)");
                            } else if(periodIndex == 3){
                                holder.financePeriodLabel.setText("Total Billing (This week)");
                            } else if(periodIndex == 4){
                                holder.financePeriodLabel.setText("Total Billing (This month)");
                            } else {
                                holder.financePeriodLabel.setText("Total Billing (Last seven days)");
                            }

                        } else {
                            // Called as (lastTwoDaysAmount, currentBillAmount), so the figure is
                            // |lastTwoDaysAmount - currentBillAmount| * 100 / currentBillAmount. Despite the names,
                            // lastTwoDaysAmount sums the daily totals built from
                            // "currentBillData", and currentBillAmount sums those built from
                            // "previousBillList".
                            percent = percentChange(lastTwoDaysAmount,currentBillAmount);

                            // Equal totals take the down branch, and the percent then shows as
                            // 0.0.
                            if (lastTwoDaysAmount > currentBillAmount) {
                                holder.financeTrendIcon.setImageResource(R.drawable.ic_trending_up_white_24dp);
                                holder.financeTrendIcon.setColorFilter(Color.parseColor("#AFE57A"));

                            } else {
                                holder.financeTrendIcon.setImageResource(R.drawable.ic_trending_down_white_24dp);
                                holder.financeTrendIcon.setColorFilter(Color.parseColor("#FF596C"));
                            }

                            if (periodIndex == 0) {
                                // percent is a double, so a 25 shows as '25.0% than yesterday'.
                                holder.financePercent.setText(String.valueOf(percent) + "% than yesterday");
                                holder.financePeriodLabel.setText("Total Billing (Today)");
                            } else if (periodIndex == 1){
                                holder.financePercent.setText(String.valueOf(percent) + "% than last two days");
                                holder.financePeriodLabel.setText("Total Billing (Yesterday)");
                            } else if(periodIndex == 3){
                                holder.financePercent.setText(String.valueOf(percent) + "% than last week");
                                holder.financePeriodLabel.setText("Total Billing (This week)");
                            } else if(periodIndex == 4){
                                holder.financePercent.setText(String.valueOf(percent) + "% than last month");
                                holder.financePeriodLabel.setText("Total Billing (This month)");
                            } else {
                                holder.financePercent.setText(String.valueOf(percent) + "% than previous seven days");
                                holder.financePeriodLabel.setText("Total Billing (Last seven days)");
                            }
                        }
                    } else {
                        // A code other than 200 only raises a toast. The card keeps the figures it
                        // showed before, though the progress bar is already hidden.
                        Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // JSON errors, a missing field or a non-integer amount end up here, after the
                // lists were cleared and possibly partly refilled.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the pending, completed and dispatched report counts for one period and department
     * and writes them to the test card.
     */
    public class TestInsightTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public TestViewHolder holder;
        public int periodIndex;
        public String deptId;
        public String fromCurrent, toCurrent;

        /**
         * The department name itself is not kept; onPostExecute looks it up again from deptId.
         */
        public TestInsightTask(TestViewHolder holder, int periodIndex, String deptName) {
            org.joda.time.DateTime calendar = new org.joda.time.DateTime();
            this.periodIndex = periodIndex;
            this.holder = holder;
            this.deptId = dbHelper.getDepartmentId(deptName);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            holder.testProgress.setVisibility(View.VISIBLE);
            // Sets the same labels and does the same Answers logging as the finance task, under
            // the attribute Test Info.
            if (this.periodIndex == 0) {
                holder.testPrefText.setText("Today");
                CustomEvent event = new CustomEvent("Daily Insight");
                event.putCustomAttribute("Test Info", "Today");
                Answers.getInstance().logCustom(event);
            } else if (this.periodIndex == 1){
                holder.testPrefText.setText("Yesterday");
                CustomEvent event = new CustomEvent("Daily Insight");
                event.putCustomAttribute("Test Info", "Yesterday");
                Answers.getInstance().logCustom(event);
            } else if (this.periodIndex == 2){
                holder.testPrefText.setText("Last seven days");
                CustomEvent event = new CustomEvent("Daily Insight");
                event.putCustomAttribute("Test Info", "Last seven days");
                Answers.getInstance().logCustom(event);
            } else if (this.periodIndex == 3) {
                holder.testPrefText.setText("This week");
                CustomEvent event = new CustomEvent("Daily Insight");
                event.putCustomAttribute("Test Info", "This week");
                Answers.getInstance().logCustom(event);
            } else if (this.periodIndex == 4) {
                holder.testPrefText.setText("This month");
                CustomEvent event = new CustomEvent("Daily Insight");
                event.putCustomAttribute("Test Info", "This month");
                Answers.getInstance().logCustom(event);
            }
            try {
                // Type 1 asks for the current range only, which is two strings.
                ArrayList<String> ranges = buildDateRange(this.periodIndex, 1);
                fromCurrent = ranges.get(0);
                toCurrent = ranges.get(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            Log.e("TEST Data", fromCurrent + toCurrent);
            try {
                // No previous range is sent for this card type.
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("token", token);
                parameters.put("insightType", String.valueOf(1));
                parameters.put("fromCurrent", fromCurrent);
                parameters.put("toCurrent", toCurrent);
                parameters.put("deptId", deptId);
                ApiClient apiClient = new ApiClient();
                response = apiClient.post(AppUtils.INSIGHT_API_URL, parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("TEST RESPONSE", String.valueOf(response));
            holder.testProgress.setVisibility(View.GONE);
            try {
                if (response != null && !response.equals("")) {
                    JSONObject object = new JSONObject(response);

                    if (object.getInt("code") == 200) {
                        // The label shows the name stored for deptId, or Overall when the id is
                        // null or empty.
                        if(deptId != null && !deptId.equals("")) {
                            holder.deptNameTest.setText(dbHelper.getDepartmentName(deptId));
                        } else {
                            holder.deptNameTest.setText("Overall");
                        }
                        // The counts arrive as strings. A non-numeric value makes parseInt throw,
                        // which the catch below absorbs, after the department label has already
                        // been set.
                        String pending = object.getString("pendingReport");
                        String completed = object.getString("completedReport");
                        String delivered = object.getString("dispatchedReport");
                        // The total is the sum of the three counts; for example, 3 pending, 5
                        // completed and 2 dispatched give 10.
                        int totalTest = Integer.parseInt(pending) + Integer.parseInt(completed) + Integer.parseInt(delivered);

                        holder.pendingTestText.setText(pending);
                        holder.completedTestText.setText(completed);
                        holder.submittedTestText.setText(delivered);
                        // Totals of 0 and 1 use the singular 'Test', larger totals the plural.
                        if (totalTest > 1){
                            holder.totalTest.setText("Out of Total " + totalTest + " Tests");
                        } else {
                            holder.totalTest.setText("Out of Total " + totalTest + " Test");
                        }
                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches turnaround times for one period and department and shows their minimum, average and
     * maximum, each scaled to hours, minutes or seconds.
     */
    public class TatInsightTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public TatViewHolder holder;
        public int periodIndex;
        public String deptId;
        public String fromCurrent, toCurrent;
        public String deptName;

        public TatInsightTask(TatViewHolder holder, int periodIndex, String deptName) {
            org.joda.time.DateTime calendar = new org.joda.time.DateTime();
            this.holder = holder;
            this.periodIndex = periodIndex;
            this.deptId = dbHelper.getDepartmentId(deptName);
            this.deptName = deptName;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            holder.tatProgress.setVisibility(View.VISIBLE);
            if (this.periodIndex == 0) {
                holder.tatPrefText.setText("Today");
                CustomEvent event = new CustomEvent("Daily Insight");
                event.putCustomAttribute("TAT Info", "Today");
                Answers.getInstance().logCustom(event);
            } else if (this.periodIndex == 1){
                holder.tatPrefText.setText("Yesterday");
                CustomEvent event = new CustomEvent("Daily Insight");
                event.putCustomAttribute("TAT Info", "Yesterday");
                Answers.getInstance().logCustom(event);
            } else if (this.periodIndex == 2){
                holder.tatPrefText.setText("Last seven days");
                CustomEvent event = new CustomEvent("Daily Insight");
                event.putCustomAttribute("TAT Info", "Last seven days");
                Answers.getInstance().logCustom(event);
            } else if (this.periodIndex == 3) {
                holder.tatPrefText.setText("This week");
                CustomEvent event = new CustomEvent("Daily Insight");
                event.putCustomAttribute("TAT Info", "This week");
                Answers.getInstance().logCustom(event);
            } else if (this.periodIndex == 4) {
                holder.tatPrefText.setText("This month");
                CustomEvent event = new CustomEvent("Daily Insight");
                event.putCustomAttribute("TAT Info", "This month");
                Answers.getInstance().logCustom(event);
            }
            try {
                // Type 3 gives the current range only.
                ArrayList<String> ranges = buildDateRange(this.periodIndex, 3);
                fromCurrent = ranges.get(0);
                toCurrent = ranges.get(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("TAG", "TAT NETWORK CALL");
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> parameters = new HashMap<String, String>();
                // Sends the current range only, with insightType 3 and the department id.
                parameters.put("token", token);
                parameters.put("insightType", String.valueOf(3));
                parameters.put("fromCurrent", fromCurrent);
                parameters.put("toCurrent", toCurrent);
                parameters.put("deptId", deptId);
                ApiClient apiClient = new ApiClient();
                response = apiClient.post(AppUtils.INSIGHT_API_URL, parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            holder.tatProgress.setVisibility(View.GONE);
            Log.e("TAT RESPONSE", String.valueOf(response));
            try {
                // Unlike the other tasks, an empty reply or a code other than 200 leaves the card
                // as it was, with no toast.
                if (response != null && !response.equals("")) {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        // tatList is an array of arrays, and only the first element of each inner
                        // array is used.
                        JSONArray tatList = object.getJSONArray("tatList");
                        holder.deptTatLabel.setText(deptName);
                        if (tatList.length() > 0) {
                            ArrayList<Integer> tatData = new ArrayList<Integer>();
                            double allTat = 0;
                            double avgTat = 0;

                            for (int i = 0; i < tatList.length(); i++) {
                                // JSON null entries are skipped, because org.json's NULL object
                                // reports itself equal to null. The remaining values are read as
                                // int.
                                if (!tatList.getJSONArray(i).get(0).equals(null)) {
                                    tatData.add(tatList.getJSONArray(i).getInt(0));
                                }
                            }

                            for (int i = 0; i < tatData.size(); i++) {
                                allTat = allTat + tatData.get(i);
                            }

                            // The values are handled as seconds. An average above 3600 is shown in
                            // whole hours, above 60 in whole minutes and below 60 in seconds, with
                            // the fraction cut off by splitting the text at the decimal point. For
                            // example, the values 5400 and 9000 average 7200, shown as 2 Hours.
                            avgTat = allTat / tatData.size();
                            if (avgTat > 3600) {
                                avgTat = allTat / (3600 * tatData.size());
                                String[] avgString = String.valueOf(avgTat).split("\\.");
                                holder.avgTatText.setText(avgString[0]);
                                holder.unitAvgLabel.setText("Hours");
                            } else if (avgTat > 60) {
                                avgTat = allTat / (60 * tatData.size());
                                String[] avgString = String.valueOf(avgTat).split("\\.");
                                holder.avgTatText.setText(avgString[0]);
                                holder.unitAvgLabel.setText("Minutes");
                            } else if (avgTat < 60) {
                                avgTat = allTat / tatData.size();
                                String[] avgString = String.valueOf(avgTat).split("\\.");
                                holder.avgTatText.setText(avgString[0]);
                                holder.unitAvgLabel.setText("Seconds");
                            }

                            // The minimum uses >=, so 3600 shows as 1 Hours and 60 as 1 Minutes.
                            // Integer division drops the remainder, so 150 shows as 2 Minutes.
                            // Collections.min throws on an empty list, and the catch below absorbs
                            // that.
                            if (Collections.min(tatData) >= 3600) {
                                holder.minTatText.setText(String.valueOf(Collections.min(tatData) / 3600));
                                holder.unitMinLabel.setText("Hours");
                            } else if (Collections.min(tatData) >= 60) {
                                holder.minTatText.setText(String.valueOf(Collections.min(tatData) / 60));
                                holder.unitMinLabel.setText("Minutes");
                            } else if (Collections.min(tatData) < 60) {
                                holder.minTatText.setText(String.valueOf(Collections.min(tatData)));
                                holder.unitMinLabel.setText("Seconds");
                            }

                            // The maximum uses > instead, so exactly 3600 shows as 60 Minutes and
                            // exactly 60 matches no branch.
                            if (Collections.max(tatData) > 3600) {
                                holder.maxTatText.setText(String.valueOf(Collections.max(tatData) / 3600));
                                holder.unitMaxLabel.setText("Hours");
                            } else if (Collections.max(tatData) > 60) {
                                holder.maxTatText.setText(String.valueOf(Collections.max(tatData) / 60));
                                holder.unitMaxLabel.setText("Minutes");
                            } else if (Collections.max(tatData) < 60) {
                                holder.maxTatText.setText(String.valueOf(Collections.max(tatData)));
                                holder.unitMaxLabel.setText("Seconds");
                            }
                        } else {
                            // With no entries, all three values show 0 and the unit labels keep
                            // their earlier text.
                            holder.minTatText.setText("0");
                            holder.avgTatText.setText("0");
                            holder.maxTatText.setText("0");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches new and returning patient counts for the current and previous ranges and fills the
     * patient card and its pie chart. It sends no department and logs no Answers event.
     */
    public class PatientInsightTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public int periodIndex;
        public PatientViewHolder holder;
        public String fromCurrent, toCurrent, fromPrevious, toPrevious;

        public PatientInsightTask(PatientViewHolder holder, int periodIndex) {
            org.joda.time.DateTime calendar = new org.joda.time.DateTime();
            this.holder = holder;
            this.periodIndex = periodIndex;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            holder.progressBar.setVisibility(View.VISIBLE);
            if (this.periodIndex == 0) {
                holder.periodLabel.setText("Today");
            } else if (this.periodIndex == 1) {
                holder.periodLabel.setText("Yesterday");
            } else if (this.periodIndex == 2) {
                holder.periodLabel.setText("Last seven days");
            } else if (this.periodIndex == 3) {
                holder.periodLabel.setText("This week");
            } else if (this.periodIndex == 4) {
                holder.periodLabel.setText("This month");
            }
            try {
                // Type 2 gives four strings, as for the finance task.
                ArrayList<String> ranges = buildDateRange(this.periodIndex, 2);
                fromCurrent = ranges.get(0);
                toCurrent = ranges.get(1);
                fromPrevious = ranges.get(2);
                toPrevious = ranges.get(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            Log.e("PATIENT Data", fromCurrent + toCurrent + fromPrevious + toPrevious);
            try {
                // Both ranges are sent with insightType 2 and no department id.
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("token", token);
                parameters.put("insightType", String.valueOf(2));
                parameters.put("fromCurrent", fromCurrent);
                parameters.put("toCurrent", toCurrent);
                parameters.put("fromPrevious", fromPrevious);
                parameters.put("toPrevious", toPrevious);
                ApiClient apiClient = new ApiClient();
                response = apiClient.post(AppUtils.INSIGHT_API_URL, parameters);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("PATIENT RESPONSE", String.valueOf(response));
            holder.progressBar.setVisibility(View.GONE);
            try {
                if (response != null && !response.equals("")) {
                    JSONObject object = new JSONObject(response);

                    if (object.getInt("code") == 200) {
                        String newPatientCurrent = object.getString("currentNewPatient");
                        String newPatientPrevious = object.getString("previousNewPatient");
                        String returnPatientCurrent = object.getString("currentReturningPatient");
                        String returnPatientPrevious = object.getString("previousReturningPatient");
                        double newPercent;
                        double returnPercent;
                        int totalPatient;

                        // The pie shows only the current range's two counts.
                        holder.patientChart.setVisibility(View.VISIBLE);
                        bindPieChart(holder.patientChart, patientTypes, newPatientCurrent, returnPatientCurrent);
                        // A zero in either range shows 0% with a flat icon instead of dividing.
                        if (Integer.parseInt(returnPatientCurrent) == 0 || Integer.parseInt(returnPatientPrevious) == 0) {
                            holder.returnPatientPercent.setText("0%");
                            holder.returnPatientTrend.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                            holder.returnPatientTrend.setColorFilter(Color.parseColor("#FFFFFF"));
                        } else {
                            // Arguments go in as (current, previous), so the figure is |current -
                            // previous| * 100 / previous. For example, 30 returning patients now against 20
                            // before shows 50%.
                            returnPercent = percentChange(Integer.parseInt(returnPatientCurrent), Integer.parseInt(returnPatientPrevious));
                            holder.returnPatientPercent.setText(String.valueOf(returnPercent) + "%");
                            // Equal counts take the down icon.
                            if (Integer.parseInt(returnPatientCurrent) > Integer.parseInt(returnPatientPrevious)) {
                                holder.returnPatientTrend.setImageResource(R.drawable.ic_trending_up_white_24dp);
                                holder.returnPatientTrend.setColorFilter(Color.parseColor("#AFE57A"));
                            } else {
                                holder.returnPatientTrend.setImageResource(R.drawable.ic_trending_down_white_24dp);
                                holder.returnPatientTrend.setColorFilter(Color.parseColor("#FF596C"));
                            }
                        }

                        // New patients are handled the same way; for example, 12 now against 16
                        // before gives 25 and a down icon.
                        if (Integer.parseInt(newPatientCurrent) == 0 || Integer.parseInt(newPatientPrevious) == 0) {
                            holder.newPatientPercent.setText("0%");
                            holder.newPatientTrend.setImageResource(R.drawable.ic_trending_flat_white_24dp);
                            holder.newPatientTrend.setColorFilter(Color.parseColor("#FFFFFF"));
                        } else {
                            newPercent = percentChange(Integer.parseInt(newPatientCurrent), Integer.parseInt(newPatientPrevious));
                            // String.valueOf on the double shows 25 as '25.0%'.
                            holder.newPatientPercent.setText(String.valueOf(newPercent) + "%");
                            if (Integer.parseInt(newPatientCurrent) > Integer.parseInt(newPatientPrevious)) {
                                holder.newPatientTrend.setImageResource(R.drawable.ic_trending_up_white_24dp);
                                holder.newPatientTrend.setColorFilter(Color.parseColor("#AFE57A"));
                            } else {
                                holder.newPatientTrend.setImageResource(R.drawable.ic_trending_down_white_24dp);
                                holder.newPatientTrend.setColorFilter(Color.parseColor("#FF596C"));
                            }
                        }
                        holder.newPatientCount.setText(newPatientCurrent);
                        holder.returnPatientCount.setText(returnPatientCurrent);
                        // The total covers the current range only, and 'Patients' stays plural for
                        // any count.
                        totalPatient = Integer.parseInt(newPatientCurrent) + Integer.parseInt(returnPatientCurrent);
                        holder.totalPatients.setText("Out of Total " + totalPatient + " Patients");

                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Popup drawn over a highlighted chart value, showing the entry's label and value.
     * bindPieChart attaches it to the patient pie.
     */
    public class FinanceMarkerView extends MarkerView {

        public TextView typeText;
        public TextView amountText;
        public String[] labels;

        /**
         * The two TextViews come from the inflated layoutResource, and labels is indexed by each
         * entry's x index.
         */
        public FinanceMarkerView(Context context, int layoutResource, String[] labels) {
            super(context, layoutResource);
            typeText = (TextView) findViewById(R.id.txtType);
            amountText = (TextView) findViewById(R.id.txtamt);
            this.labels = labels;
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            typeText.setText(labels[e.getXIndex()]);
            amountText.setText(String.valueOf(e.getVal()));
        }

        /**
         * These offsets centre the popup horizontally on the point and place it directly above the
         * point.
         */
        @Override
        public int getXOffset() {
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset() {
            return -getHeight();
        }
    }

    /**
     * Fills a pie with one slice per label. Labels and the two counts pair by index, so labels may
     * hold at most two entries.
     */
    public void bindPieChart(final PieChart pieChart, String[] labels, String newPatient, String returnPatient) {

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> vals = new ArrayList<Entry>();
        // The counts arrive as strings and are parsed here, and a non-numeric value throws to the
        // caller.
        int[] patientNo = {Integer.parseInt(newPatient), Integer.parseInt(returnPatient)};

        for (int i = 0; i < labels.length; i++) {
            xVals.add(labels[i]);
            // Each slice is a BarEntry with a one-value stack, so its value is that count; the
            // second argument is the slice's x index.
            vals.add(new BarEntry(new float[]{patientNo[i]}, i));
        }

        PieDataSet dataSet = new PieDataSet(vals, "");
        dataSet.setSelectionShift(1f);
        dataSet.setSliceSpace(3f);
        // Only the first two of the five colour slots are set. With two slices, slice i takes
        // colour i, so only those two are used.
        int[] colors = new int[5];
        colors[0] = Color.parseColor("#FFFFFF");
        colors[1] = Color.parseColor("#ECDF2B");
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        // Values are hidden on both the data set and the data, and slice text is turned off below,
        // so the slices show only their colours.
        PieData data = new PieData(xVals, dataSet);
        data.setDrawValues(false);
        pieChart.setData(data);

        pieChart.setHoleColorTransparent(true);
        pieChart.getLegend().setEnabled(false);
        pieChart.getLegend().setTextColor(Color.WHITE);

        pieChart.setDescription("");
        pieChart.setDrawSliceText(false);
        // A new marker is attached on every bind, and it shows the label and count of a tapped
        // slice.
        pieChart.setMarkerView(new FinanceMarkerView(context, R.layout.custom_marker_finance_layout, labels));
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
                pieChart.getMarkerView();
            }

            @Override
            public void onNothingSelected() {
            }
        });
        // Clears any highlight left over from the previous data before the chart redraws.
        pieChart.highlightValues((Highlight[]) null);
        pieChart.invalidate();
    }

    /**
     * Returns |previousPeriodVal - currentPeriodVal| * 100 / currentPeriodVal with the fraction
     * dropped: the size of the change of the first value relative to the second, in whole percent;
     * the trend icon shows the direction. 150 and 200 give 25, and 30 and 20 give 50.
     * currentPeriodVal must not be zero; every caller here checks both operands for zero before
     * calling.
     */
    public double percentChange(double previousPeriodVal, double currentPeriodVal) {

        double percent;
        percent = ((Math.abs(previousPeriodVal - currentPeriodVal) * 100) / currentPeriodVal);
        // Truncates by cutting the decimal text at the point, so 74.9 becomes 74.
        String[] s = String.valueOf(percent).split("\\.");
        // parseDouble of the whole-number text gives a double such as 74.0, which the callers
        // print with String.valueOf.
        percent = Double.parseDouble(s[0]);
        return percent;
    }

    @Override
    public int getItemCount() {
        // Counts the current insights list, which onBindViewHolder may have replaced with a fresh
        // one.
        return insights.size();
    }

    /**
     * Swaps the two items, signals notifyItemMoved with both positions, then rewrites insightPosition for
     * every row so the stored order equals the list order. Moving from 0 to 1 exchanges those two
     * rows' positions and writes the other rows with unchanged values. Always returns true.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The list is swapped first so that notifyItemMoved describes data that already matches.
        Collections.swap(insights, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        // Each row is updated by its insightId. insightType is written back with its existing
        // value.
        for (int i = 0; i < insights.size(); i++) {
            int insightType = insights.get(i).insightType;
            int id = insights.get(i).insightId;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("insightType", insightType);
            contentValues.put("insightPosition", i);
            db.update("dashboardnew", contentValues, "insightId = ?", new String[]{String.valueOf(insights.get(i).insightId)});
        }
        // Reset so that the refresh posted by onItemClear when the drag ends is not skipped.
        dragState = 0;
        return true;
    }

    /**
     * Asks before deleting the swiped item, and the last remaining insight is never removed.
     * Declining, or being refused, calls notifyDataSetChanged() and sets dragState to 1, so the refresh posted by
     * the holder is skipped.
     */
    @Override
    public void onItemSwiped(final int position) {

        new AlertDialog.Builder(context)
                .setTitle("Delete")
                .setMessage("Do you really want to delete?")
                .setIcon(R.drawable.ic_warning_amber_18dp)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Deleting removes the row from dashboardnew by insightId, then removes
                        // the item from the list and notifies.
                        if (insights.size() > 1) {
                            int id = insights.get(position).insightId;
                            SQLiteDatabase db = dbHelper.getReadableDatabase();
                            db.delete("dashboardnew", "insightId = ?", new String[]{String.valueOf(id)});
                            insights.remove(position);
                            notifyItemRemoved(position);
                            // The rows after the removed one are rebound so that their click
                            // handlers pick up their new positions.
                            notifyItemRangeChanged(position, insights.size());
                            dragState = 0;
                        } else {
                            Toast.makeText(context, "Daily insight cannot be empty", Toast.LENGTH_LONG).show();
                            // Redraws every card, which brings the swiped card back into view.
                            notifyDataSetChanged();
                            dragState = 1;
                        }

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Declining also redraws every card so that the swiped card reappears.
                        notifyDataSetChanged();
                        dragState = 1;
                    }
                }).show();
    }

    /**
     * Preference dialog for the finance card. insightPosition selects the group the choice is
     * saved under. The period spinner starts at insightPeriodIndex, and deptNamePref is
     * preselected whenever any departments exist.
     */
    public void showPreferenceDialog(final int position, final int insightPosition, final FinanceViewHolder financeViewHolder, int insightPeriodIndex, String deptNamePref) {

        // The card's stored insightPosition becomes the key that the update handler saves under.
        insightGroup = insights.get(insightPosition).insightPosition;
        financeHolder = financeViewHolder;
        final Department pref = new Department();
        insightDialog = new Dialog(context);
        insightDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        insightDialog.setContentView(R.layout.dialog_pref_daily_insight);

        if(isTablet) {
            LinearLayout linearLayout = (LinearLayout) insightDialog.findViewById(R.id.edit_value);
            linearLayout.setMinimumWidth(500);
        } else {
            insightDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        final Spinner deptSpinner = (Spinner) insightDialog.findViewById(R.id.spinnerDept);
        final Spinner periodSpinner = (Spinner) insightDialog.findViewById(R.id.spinnertime);
        Button cancelButton = (Button) insightDialog.findViewById(R.id.btnCancel);
        Button updateButton = (Button) insightDialog.findViewById(R.id.btnOK);
        final ArrayAdapter <String> timeAdapter = new ArrayAdapter<String>(context, R.layout.autocomplete_list_item, periodOptions);
        final ArrayAdapter <String> deptAdapter = new ArrayAdapter<String>(context, R.layout.autocomplete_list_item, deptNames);

        deptSpinner.setAdapter(deptAdapter);
        periodSpinner.setAdapter(timeAdapter);
        // insightPeriodIndex comes from periodToIndex applied to the card's period label.
        periodSpinner.setSelection(insightPeriodIndex);
        if(deptNames.length > 0) {
            deptSpinner.setSelection(Arrays.asList(deptNames).indexOf(deptNamePref));
        }
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               pref.periodIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        deptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedDept = deptAdapter.getItem(position);
                pref.deptIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                insightDialog.dismiss();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // selectedDept is whatever the department spinner last reported, and both the task
                // and the saved id come from it.
                String id = dbHelper.getDepartmentId(selectedDept);
                // Reloads the finance card with the choice before it is saved, as the other
                // dialogs do.
                new FinanceInsightTask(financeHolder, pref.periodIndex ,selectedDept).execute();
                dbHelper.updateDashboardInsight(insightGroup, pref.periodIndex, id, pref.deptIndex);
                insightDialog.dismiss();
            }
        });

        insightDialog.show();
    }

    /**
     * Draws the daily totals as a filled line, one point per BillEntry at x index i. Touch, grid,
     * axes, labels and legend are all turned off.
     */
    public void setupLineChart(LineChart chart, ArrayList<BillEntry> billEntriesChart) {
        chart.setDrawGridBackground(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setGridBackgroundColor(Color.WHITE);
        chart.setTouchEnabled(false);

        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);

        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        ArrayList<String> xVal = new ArrayList<String>();

        LineDataSet lineDataSet;
        lineDataSet = new LineDataSet(yValues, "DataSet 1");

        for (int i = 0; i < billEntriesChart.size(); i++) {
            // Each point's label is its date in the pattern ' EEE, dd MMM'. The labels are passed
            // as the x values, but setDrawLabels(false) below keeps them off screen.
            String patternDate = " EEE, dd MMM";
            SimpleDateFormat df = new SimpleDateFormat(patternDate);
            org.joda.time.LocalDateTime dateTime = null;

            try {
                // Joda converts the bill's instant into local date and time fields in the default
                // zone.
                dateTime = new org.joda.time.LocalDateTime(billEntriesChart.get(i).billDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // toDate reads those fields in the zone named IST, and the formatter then prints the
            // resulting Date in the default zone.
            xValues.add(df.format(dateTime.toDate(TimeZone.getTimeZone("IST"))).toString());
            // The amount passes through its text form into a float, so 1500.0 becomes 1500f.
            yValues.add(new Entry(Float.parseFloat(String.valueOf(billEntriesChart.get(i).amount)), i));
        }

        lineDataSet.setDrawCubic(false);
        lineDataSet.setDrawCircles(true);

        lineDataSet.setFillColor(Color.parseColor("#40ffcc00"));
        lineDataSet.setDrawFilled(true);
        // The fill runs from the line down to the y value -10.
        lineDataSet.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                return -10;
            }
        });

        // LineData pairs the x labels with the data set, and the values on the points are hidden.
        LineData base = new LineData(xValues, lineDataSet);
        base.setDrawValues(false);
        chart.setData(base);
        // notifyDataSetChanged makes the chart recompute its ranges for the new data before
        // invalidate redraws it.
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
     * Maps a card's period label back to a spinner index. Any label it does not know, including
     * 'Last seven days' and the capitalised 'This Week' and 'This Month' of periodOptions, maps to
     * 2.
     */
    public int periodToIndex(String period) {
        if (period.equals("Today")) {
            return 0;
        } else if (period.equals("Yesterday")) {
            return 1;
        } else if (period.equals("This week")){
            return 3;
        } else if (period.equals("This month")){
            return 4;
        } else {
            return 2;
        }
    }

    /**
     * Builds the range strings for a period index and a card type. Each date is first written as
     * year-month-day text without zero padding, such as Y-3-5. timeIndex selects how the current
     * and previous ranges are chosen, and type selects whether two or four strings come back.
     */
    public ArrayList<String> buildDateRange(int timeIndex, int type) {
        // The same list object is cleared and returned on every call.
        dateRanges.clear();
        String prev_fromDate = null;
        String prev_toDate = null;
        String from_Date = null;
        String to_Date = null;
        StringBuilder dateBuilder;

        // timeIndex 0 sets the current range to calendar.getDayOfMonth() and the previous range to
        // calendar.getDayOfMonth() - 1, with the other two parts unchanged. timeIndex 1 shifts both ranges
        // back by one.
        if (timeIndex == 0) {
            // timeIndex 0 uses calendar, the adapter's creation date, for both ends of the current
            // range.
            dateBuilder = new StringBuilder();
            from_Date = dateBuilder.append(calendar.getYear()).append("-")
                    .append(calendar.getMonthOfYear()).append("-")
                    .append(calendar.getDayOfMonth()).toString();

            dateBuilder = new StringBuilder();
            to_Date = dateBuilder.append(calendar.getYear()).append("-")
                    .append(calendar.getMonthOfYear()).append("-")
                    .append(calendar.getDayOfMonth()).toString();

            dateBuilder = new StringBuilder();
            // Day minus 1 can be 0: on the 1st of month 3 this gives Y-3-0, which the lenient
            // parse below reads as the last day of February.
            prev_fromDate = dateBuilder.append(calendar.getYear()).append("-")
                    .append(calendar.getMonthOfYear()).append("-")
                    .append(calendar.getDayOfMonth() - 1).toString();

            dateBuilder = new StringBuilder();
            prev_toDate = dateBuilder.append(calendar.getYear()).append("-")
                    .append(calendar.getMonthOfYear()).append("-")
                    .append(calendar.getDayOfMonth() - 1).toString();

        } else if (timeIndex == 1) {
            dateBuilder = new StringBuilder();
            from_Date = dateBuilder.append(calendar.getYear()).append("-")
                    .append(calendar.getMonthOfYear()).append("-")
                    .append(calendar.getDayOfMonth() - 1).toString();

            dateBuilder = new StringBuilder();
            to_Date = dateBuilder.append(calendar.getYear()).append("-")
                    .append(calendar.getMonthOfYear()).append("-")
                    .append(calendar.getDayOfMonth() - 1).toString();

            dateBuilder = new StringBuilder();
            prev_fromDate = dateBuilder.append(calendar.getYear()).append("-")
                    .append(calendar.getMonthOfYear()).append("-")
                    .append(calendar.getDayOfMonth() - 2).toString();

            dateBuilder = new StringBuilder();
            prev_toDate = dateBuilder.append(calendar.getYear()).append("-")
                    .append(calendar.getMonthOfYear()).append("-")
                    .append(calendar.getDayOfMonth() - 2).toString();

        } else if (timeIndex == 2) {
            // timeIndex 2: the current range runs from getDayOfMonth() - 6 to getDayOfMonth(), seven values inclusive. The
            // previous range runs from getDayOfMonth() - 13 to getDayOfMonth() - 7.
            dateBuilder = new StringBuilder();
            // On the 20th of month 3 this gives Y-3-14 to Y-3-20, and the previous range is Y-3-7
            // to Y-3-13.
            from_Date = dateBuilder.append(calendar.getYear()).append("-")
                    .append(calendar.getMonthOfYear()).append("-")
                    .append(calendar.getDayOfMonth() - 6).toString();

            dateBuilder = new StringBuilder();
            to_Date = dateBuilder.append(calendar.getYear()).append("-")
                    .append(calendar.getMonthOfYear()).append("-")
                    .append(calendar.getDayOfMonth()).toString();

            dateBuilder = new StringBuilder();
            prev_fromDate = dateBuilder.append(calendar.getYear()).append("-")
                    .append(calendar.getMonthOfYear()).append("-")
                    .append(calendar.getDayOfMonth() - 13).toString();

            dateBuilder = new StringBuilder();
            prev_toDate = dateBuilder.append(calendar.getYear()).append("-")
                    .append(calendar.getMonthOfYear()).append("-")
                    .append(calendar.getDayOfMonth() - 7).toString();

        } else if (timeIndex == 3) {
            // Weekly ranges use a fresh DateTime taken at the call, not calendar. Joda's
            // withDayOfWeek(1) is Monday and withDayOfWeek(7) is Sunday of the same ISO week, so
            // each range runs from Monday to Sunday.
            org.joda.time.DateTime currentWeek = new org.joda.time.DateTime();
            org.joda.time.DateTime previous_current = new org.joda.time.DateTime(currentWeek.minusWeeks(0));
            int firstDayMonth = previous_current.withDayOfWeek(1).getDayOfMonth();
            // When withDayOfWeek(7).getDayOfMonth() is smaller than withDayOfWeek(1).getDayOfMonth(), the range spans a wrap of the third part, so
            // the second part of one end moves by one. It moves up for the end when getDayOfMonth() is at
            // least 10, and down for the start otherwise.
            if(previous_current.withDayOfWeek(7).getDayOfMonth() < firstDayMonth) {
                if (previous_current.getDayOfMonth() >= 10) {
                    dateBuilder = new StringBuilder();
                    // If today is Wednesday the 31st of month 1 and Monday is the 29th, Sunday
                    // falls on the 4th, so the range is Y-1-29 to Y-2-4.
                    from_Date = dateBuilder.append(previous_current.getYear()).append("-").append(previous_current.getMonthOfYear()).append("-").append(previous_current.withDayOfWeek(1).getDayOfMonth()).toString();

                    dateBuilder = new StringBuilder();
                    // In December the month part becomes 13, which the lenient parse reads as
                    // January of the next year.
                    to_Date = dateBuilder.append(previous_current.getYear()).append("-").append(previous_current.getMonthOfYear() + 1).append("-").append(previous_current.withDayOfWeek(7).getDayOfMonth()).toString();

                } else {
                    // If today is Thursday the 1st of month 2, in the same week, the range is
                    // again Y-1-29 to Y-2-4. In January the month part becomes 0, which the parse
                    // reads as December of the previous year.
                    from_Date = previous_current.getYear() + "-" + (previous_current.getMonthOfYear() - 1) + "-" + previous_current.withDayOfWeek(1).getDayOfMonth();
                    dateBuilder = new StringBuilder();
                    to_Date = dateBuilder.append(previous_current.getYear()).append("-").append(previous_current.getMonthOfYear()).append("-").append(previous_current.withDayOfWeek(7).getDayOfMonth()).toString();
                }
            } else {
                dateBuilder = new StringBuilder();
                from_Date = dateBuilder.append(previous_current.getYear()).append("-").append(previous_current.getMonthOfYear()).append("-").append(previous_current.withDayOfWeek(1).getDayOfMonth()).toString();

                dateBuilder = new StringBuilder();
                to_Date = dateBuilder.append(previous_current.getYear()).append("-").append(previous_current.getMonthOfYear()).append("-").append(previous_current.withDayOfWeek(7).getDayOfMonth()).toString();
            }

            // The previous range uses the same construction, taken from minusWeeks(1) instead of minusWeeks(0).
            org.joda.time.DateTime previous_previous = new org.joda.time.DateTime(currentWeek.minusWeeks(1));
            // One week earlier. For the Wednesday-the-31st example, that is Monday the 22nd to
            // Sunday the 28th, with no wrap.
            int previous_firstDayMonth = previous_previous.withDayOfWeek(1).getDayOfMonth();
            if(previous_previous.withDayOfWeek(7).getDayOfMonth() < previous_firstDayMonth) {
                if (previous_previous.getDayOfMonth() >= 10) {
                    dateBuilder = new StringBuilder();
                    prev_fromDate = dateBuilder.append(previous_previous.getYear()).append("-").append(previous_previous.getMonthOfYear()).append("-").append(previous_previous.withDayOfWeek(1).getDayOfMonth()).toString();
                    dateBuilder = new StringBuilder();
                    prev_toDate = dateBuilder.append(previous_previous.getYear()).append("-").append(previous_previous.getMonthOfYear() + 1).append("-").append(previous_previous.withDayOfWeek(7).getDayOfMonth()).toString();
                } else {
                    prev_fromDate = previous_previous.getYear() + "-" + (previous_previous.getMonthOfYear() - 1) + "-" + previous_previous.withDayOfWeek(1).getDayOfMonth();
                    dateBuilder = new StringBuilder();
                    prev_toDate = dateBuilder.append(previous_previous.getYear()).append("-").append(previous_previous.getMonthOfYear()).append("-").append(previous_previous.withDayOfWeek(7).getDayOfMonth()).toString();
                }
            } else {
                dateBuilder = new StringBuilder();
                prev_fromDate = dateBuilder.append(previous_previous.getYear()).append("-").append(previous_previous.getMonthOfYear()).append("-").append(previous_previous.withDayOfWeek(1).getDayOfMonth()).toString();
                dateBuilder = new StringBuilder();
                prev_toDate = dateBuilder.append(previous_previous.getYear()).append("-").append(previous_previous.getMonthOfYear()).append("-").append(previous_previous.withDayOfWeek(7).getDayOfMonth()).toString();
            }
        } else if (timeIndex == 4) {
            // timeIndex 4 starts the current range at third part 1 and ends it at getDayOfMonth(). The
            // previous range starts at third part 1 of minusMonths(1) and ends one below the getDayOfMonth() of dayOfMonth().withMinimumValue().
            dateBuilder = new StringBuilder();
            // On the 20th of month 3, the current range is Y-3-1 to Y-3-20.
            from_Date = dateBuilder.append(calendar.getYear()).append("-").append(calendar.getMonthOfYear()).append("-1").toString();
            dateBuilder = new StringBuilder();
            to_Date = dateBuilder.append(calendar.getYear()).append("-")
                    .append(calendar.getMonthOfYear()).append("-")
                    .append(calendar.getDayOfMonth()).toString();

            org.joda.time.DateTime current = new org.joda.time.DateTime();
            org.joda.time.DateTime lastMonth = new org.joda.time.DateTime(current.minusMonths(1));
            // In month 3 the previous range is Y-2-1 to Y-3-0, which the lenient parse reads as
            // ending on the last day of February. minusMonths(1) in January gives December of the
            // previous year.
            prev_fromDate = lastMonth.getYear() + "-" + lastMonth.getMonthOfYear() + "-" + "1";
            org.joda.time.DateTime h_Last = new org.joda.time.DateTime(current.dayOfMonth().withMinimumValue());
            prev_toDate = h_Last.getYear() + "-" + h_Last.getMonthOfYear() + "-" + (h_Last.getDayOfMonth() - 1);
        }

        try {
            // The strings are parsed in the device's default zone with SimpleDateFormat's default
            // lenient mode, so out-of-range day and month parts roll into neighbouring months.
            // Each range covers whole days, from 00:00:00 through 23:59:59.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A timeIndex outside 0 to 4 leaves these strings null, so concat throws a
            // NullPointerException that this method's catch does not take and the callers' catch
            // blocks absorb.
            Date fromToday = inputFormat.parse(from_Date.concat(" 00:00:00"));
            Date toToday = inputFormat.parse(to_Date.concat(" 23:59:59"));
            Date previousFrom = inputFormat.parse(prev_fromDate.concat(" 00:00:00"));
            Date previousTo = inputFormat.parse(prev_toDate.concat(" 23:59:59"));
            // Output is in UTC with a literal Z. In a zone five and a half hours ahead of UTC, a
            // local 00:00:00 is written as 18:30:00Z on the previous day.
            final TimeZone GMT = TimeZone.getTimeZone("UTC");
            final SimpleDateFormat outputFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            outputFormat1.setTimeZone(GMT);

            /*
            Finance Insight : 0
            Test Insight : 1
            Graph Insight :2
            TAT Insight:3
           */

            if (type == 0 || type == 2) {
                // Finance and patient cards get the current range then the previous range, four
                // strings. Test and TAT cards get only the current two, and any other type gets an
                // empty list.
                dateRanges.add(outputFormat1.format(fromToday));
                dateRanges.add(outputFormat1.format(toToday));
                dateRanges.add(outputFormat1.format(previousFrom));
                dateRanges.add(outputFormat1.format(previousTo));
            } else if (type == 1 || type == 3) {
                dateRanges.add(outputFormat1.format(fromToday));
                dateRanges.add(outputFormat1.format(toToday));
            }
        }
        catch (ParseException e) {
            // All four parses come before any add, so a parse failure returns an empty list, and
            // the callers' get(0) then throws inside their own catch.
            e.printStackTrace();
        }
        return dateRanges;
    }
}
