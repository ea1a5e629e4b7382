/*
 * Loads and shows a finance dashboard for a date range: bills grouped by day or by time, cash
 * flow, online payments and per-doctor revenue, each as a list plus an MPAndroidChart chart.
 * onCreate binds the views, reads the session token and profile from DatabaseHelper, sets the
 * first range and starts BillingTask. BillingTask's onPostExecute starts CashFlowTask, which
 * starts OnlinePaymentTask, which starts RevenueTask, so one load runs the four requests in turn.
 * Each task parses its JSON into list fields on the activity and then calls the matching populate
 * or fill method, which redraws from those lists. Tab clicks only switch which prepared layout is
 * visible, using int flags that currentGraphLayout reads to find the layout to hide; picking a new
 * to-date reruns the whole chain.
 */
package com.cyvitia.DrawerOptionActivities;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.cyvitia.R;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import app.ui.handlers.CustomPresetListener;
import app.ui.handlers.ExcelReportClickListener;
import app.ui.handlers.ExpandCollapseClickListener;
import app.ui.handlers.ExpandCollapseClickListener2;
import app.ui.handlers.FilterOneClickListener;
import app.ui.handlers.FilterThreeClickListener;
import app.ui.handlers.FilterTwoClickListener;
import app.ui.handlers.FinanceActionListener;
import app.ui.handlers.FinanceAmountComparator;
import app.ui.handlers.FinanceChartMarkerListener;
import app.ui.handlers.FinanceChartSelectionListener;
import app.ui.handlers.FinanceDayAmountComparator;
import app.ui.handlers.FinanceDayWiseListener;
import app.ui.handlers.FinanceDismissListener;
import app.ui.handlers.FinanceEntryComparator;
import app.ui.handlers.FinanceExportPrimaryListener;
import app.ui.handlers.FinanceExportSecondaryListener;
import app.ui.handlers.FinanceItemComparator;
import app.ui.handlers.FinanceLowerChartListener;
import app.ui.handlers.FinanceOrganizationAmountComparator;
import app.ui.handlers.FinanceOrganizationWiseListener;
import app.ui.handlers.FinanceRecordComparator;
import app.ui.handlers.FinanceRefreshListener;
import app.ui.handlers.FinanceRetryListener;
import app.ui.handlers.FinanceSecondaryActionListener;
import app.ui.handlers.FinanceServiceWiseListener;
import app.ui.handlers.FinanceTab4Listener;
import app.ui.handlers.FinanceTab5Listener;
import app.ui.handlers.FinanceTab6Listener;
import app.ui.handlers.FinanceUpperChartListener;
import app.ui.handlers.NegativeOffsetProvider;
import app.ui.handlers.PdfReportClickListener;
import app.ui.handlers.ReferralModeClickListener;
import app.ui.BillDetail;
import app.ui.BillInfo;
import app.ui.BillRecord;
import app.ui.CashDetail;
import app.ui.CashEntry;
import app.ui.DoctorRevenue;
import app.ui.FinanceItem;
import app.ui.ReferralTotal;
import app.ui.ReportConfig;
import app.ui.ServiceTotal;
import app.ui.UserSession;
import app.dialogs.DatePickerFragment;
import app.db.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DashboardNavigation;
import app.util.DateFormatter;
import app.util.DateRangeHelper;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen's state lives in public fields. That lets the static populate methods, and the
 * listener classes from app.ui.handlers that are built with this activity, reach the same lists,
 * flags and views.
 */
public class Finance_new_activity extends AppCompatActivity {

    /**
     * Sums of billTotalAmount per trimmed referral name. BillingTask.onPreExecute clears it,
     * addReferralTotals rebuilds it, fillReferral sorts and draws it, and ReferralMarkerView
     * indexes into it by chart x index.
     */
    public ArrayList<ReferralTotal> referralTotals;
    /**
     * Sums of billTotalAmount per orgId, built by addOrgTotals and drawn by fillOrg; OrgMarkerView
     * reads it by chart x index.
     */
    public ArrayList<FinanceItem> orgTotals;
    public ArrayList<Object> placeholderObjects;
    public UserSession session;
    /**
     * Boxed amount of the last cashFlowEntries record that populateOnlinePaymentView read; it
     * stays null until that method sees at least one record.
     */
    public Float lastFetchedAmount;
    public TextView onlineTotalText;
    /**
     * One BillRecord per run of consecutive payments that share a labBillId.
     * OnlinePaymentTask.onPreExecute replaces it with a new list and parseOnlinePayments fills it.
     */
    public ArrayList<BillRecord> onlinePayments;
    /**
     * Sums of billTotalAmount per untrimmed billService text, built by addServiceTotals and drawn
     * by fillService.
     */
    public ArrayList<ServiceTotal> serviceTotals;
    public LinearLayout onlinePaymentGraphLayout;
    /**
     * One BillRecord per run of same-day online payments. parseCashFlowEntries builds it from the
     * same response as onlinePayments, and it feeds the online payment line chart and total.
     */
    public ArrayList<BillRecord> cashFlowEntries;
    /**
     * Running sums set by populateDayView: totalBilled adds each day group's totalAmount and
     * totalCollected adds its advanceAmount. Because the fields are int, each compound addition of
     * a float truncates the new sum.
     */
    public int totalBilled = 0, totalCollected = 0;
    /**
     * Sum of each day's due amount, clamped at zero, so a day where the advance exceeds the total
     * adds nothing.
     */
    public int totalPending = 0;
    /**
     * 1 while the referral sub-view of billing is active; currentGraphLayout checks it after the
     * three top-level tab flags.
     */
    public int referralFlag = 0;
    /**
     * 1 while the billing tab is active. It starts at 1 because billing is the first view shown,
     * and the billing click handler does its work only while it is 0.
     */
    public int billingTabFlag = 1;
    /**
     * Top-level tab flags. Each tab handler sets its own flag to 1 and the others to 0, and runs
     * only while its own flag is 0, so tapping the active tab again does nothing.
     */
    public int cashFlowFlag = 0, revenueFlag = 0, onlinePaymentFlag = 0;
    /**
     * runningCashTotal adds every payment amount that CashFlowTask parses; cashFlowTotal adds the
     * day group amounts that populateCashFlowView draws.
     */
    public int runningCashTotal = 0, cashFlowTotal = 0;

    /**
     * Revenue filter radios. selectRadio keeps exactly one checked, and each click sets billType
     * before RevenueTask reruns.
     */
    public RadioButton allBillRadio, dueRadio, paidRadio;
    /**
     * 1 when the day-wise distribution graph is the billing sub-view. The billing tab handler sets
     * it back to 1, and currentGraphLayout tests it after referralFlag and companyFlag.
     */
    public int distributionFlag = 1;
    public int companyFlag = 0;
    public int unusedFlag = 0;
    public int defaultFlag = 1, unusedValue = 0;
    public int spareValue;
    public int spareCount;
    public ReportConfig userProfile;
    public ArrayList<CashEntry> cashFlowGroups;
    public ArrayList<CashEntry> cashFlowDetails;
    public DatabaseHelper dataRepository;
    public Context context;
    public String userName;
    public LinearLayout hiddenContentLayout, onlinePaymentTab, cashFlowTab, billingTab, amountTab, companyTab, referralTab, orgTab, serviceTab, dayTab, referralListLayout, orgListLayout, serviceListLayout, customSelectLayout,
            distributionGraphLayout, companyGraphLayout, referralGraphLayout, serviceGraphLayout, companyListLayout, cashChartLayout, fullBillTab, onlinePaymentListLayout, onlinePaymentDistributionLayout;
    /**
     * Selected preset range. The preset dialog marks options for values 1 to 6 and treats 9 as
     * custom; values 1 and 2 switch the billing and cash flow charts to points labelled by time of
     * day.
     */
    public int periodType = 1;
    /**
     * fromDate and toDate are plain year-month-day strings that each task turns into UTC day
     * bounds through dateFormatter. The formatted pair and timeZoneId are set only when a report
     * download dialog opens.
     */
    public String fromDate, toDate, formattedFromDate, formattedToDate, timeZoneId;
    public Toolbar toolbar;
    public String sessionToken;
    public DateFormatter dateFormatter;
    public TextView advanceCurrencyText, totalCurrencyText, onlineCurrencyText, dueText, totalCurrencyLabel;
    public ScrollView dayScroll, referralScroll, serviceScroll, orgScroll, companyScroll, mainScroll, onlinePaymentScroll;
    public PieChart servicePieChart, referralPieChart, companyPieChart, revenuePieChart;
    /**
     * Each holds the value of the last entry that the matching fill or populate method processed,
     * overwritten on every loop pass.
     */
    public float lastServiceTotal, lastOrgTotal, lastDueAmount, lastPaidAmount, lastRevenueTotal;
    public ImageView downloadReportIcon, reportDownloadButton;
    public ProgressDialog billingProgressDialog, progressDialog;
    /**
     * dayBillGroups holds one BillInfo per run of same-day bills, with detail rows. hourBillGroups
     * holds totals per distinct bill time and is filled only for periodType 1 or 2.
     */
    public ArrayList<BillInfo> dayBillGroups, hourBillGroups;
    public LinearLayout dayDataLayout, downloadBillLayout;
    public BarChart dayBarChart;
    public ScrollView revenueScroll;
    public DrawerLayout drawerLayout;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public ConnectivityReceiver connectivityReceiver;
    public LineChart cashFlowChart;
    public LinearLayout billDataLayout, revenueTab, revenueListLayout, revenueGraphLayout;

    /**
     * Symbol read from preferences and written into every currency label and amount string.
     */
    public String currencySymbol;
    public SharedPreferences prefs;
    public Dialog calendarDialog;
    public ActionBarDrawerToggle drawerToggle;
    public LinearLayout navDashboardLayout, downloadLayout;

    public LinearLayout contentLayout;
    public TextView noInternetText;
    /**
     * Read from preferences with a default of 1. Together with userProfile.revenueRestricted it
     * decides whether the revenue tab is shown.
     */
    public int isDoctor = 1;
    /**
     * Revenue filter sent as the billType request parameter: 0 from the all-bills radio, 1 from
     * paid, 2 from due.
     */
    public int billType = 0;
    public boolean isTablet;
    public LineChart onlinePaymentChart;
    public HorizontalScrollView horizontalScroll;

    /**
     * Per-doctor revenue rows. RevenueTask.onPostExecute clears and refills this list, fillRevenue
     * sorts and draws it, and RevenueMarkerView reads it by x index.
     */
    public ArrayList<DoctorRevenue> revenueEntries;

    /**
     * Static, taking the activity explicitly. It rebuilds the day list, the stacked bar chart and
     * the three summary totals from dayBillGroups and hourBillGroups. It must run before
     * fillReferral, because the referral percentages divide by the totalBilled it computes here.
     */
    public static void populateDayView(Finance_new_activity financeActivity) {
        // Old rows and all three totals are reset first, so a second call, as the billing tab
        // handler makes, redraws the view instead of appending to it.
        financeActivity.dayDataLayout.removeAllViews();
        financeActivity.totalBilled = 0;
        financeActivity.totalCollected = 0;
        financeActivity.totalPending = 0;

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        ArrayList dataSets = new ArrayList<>();

        LayoutInflater inflater = (LayoutInflater) financeActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < financeActivity.dayBillGroups.size(); i++) {
            BillInfo group = financeActivity.dayBillGroups.get(i);
            View view = inflater.inflate(R.layout.spinner_list, null);
            TextView title = (TextView) view.findViewById(R.id.textDate);
            TextView amt = (TextView) view.findViewById(R.id.textTotal);
            TextView cr = (TextView) view.findViewById(R.id.txtcurrency);
            LinearLayout oblong = (LinearLayout) view.findViewById(R.id.layoutCollapse);
            ImageView imgExpand = (ImageView) view.findViewById(R.id.imageExpand);
            LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.layoutInflateInfo);
            cr.setText(financeActivity.currencySymbol);
            imgExpand.setVisibility(View.VISIBLE);

            // The pattern starts with a space and gives a short weekday, a two-digit day and a
            // short month name, in the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat(" EEE, dd MMM");
            org.joda.time.LocalDateTime date = null;
            try {
                // billDate is a Joda Instant; the LocalDateTime constructor turns it into local
                // date and time fields in the device's default zone.
                date = new org.joda.time.LocalDateTime(group.billDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // toDate with the "IST" zone builds a java.util.Date whose wall-clock time in that
            // zone equals the local fields, and sdf then formats it in the default zone. When the
            // device zone matches, the label shows the local fields unchanged.
            title.setText(sdf.format(date.toDate(TimeZone.getTimeZone("IST"))).toString());
            float total = group.totalAmount;
            financeActivity.totalBilled += total;

            float advance = group.advanceAmount;
            financeActivity.totalCollected += advance;

            // Due is clamped at zero. A total of 1500 with an advance of 1000 gives 500, while an
            // advance of 2000 gives -500 and leaves amtDue at 0.
            float due = total - advance;
            int amtDue = 0;
            if (due > 0) {
                due = total - advance;
                amtDue = (int) due;
            }
            DecimalFormat formatter = new DecimalFormat("###,###,###");
            StringBuilder b = new StringBuilder();
            // The header reads "total / due", for example "1,500 / 500". The pattern groups
            // thousands and drops decimals, rounding half-even, so 1234.5 shows as 1,234.
            b.append(formatter.format(group.totalAmount)).append(" / ");
            b.append(new DecimalFormat("###,###,###").format(amtDue));
            amt.setText(b.toString());
            financeActivity.totalPending += amtDue;

            // The details are sorted in place with FinanceEntryComparator before the child rows
            // are built, so the row order follows that comparator.
            Collections.sort(financeActivity.dayBillGroups.get(i).details, new FinanceEntryComparator(financeActivity));

            for (int j = 0; j < financeActivity.dayBillGroups.get(i).details.size(); j++) {
                View childView = inflater.inflate(R.layout.patient_info_list_finance, null);
                TextView patientName = (TextView) childView.findViewById(R.id.textDate);
                TextView pAmt = (TextView) childView.findViewById(R.id.textTotal);
                TextView cr1 = (TextView) childView.findViewById(R.id.txtcurrency);
                BillDetail detail = financeActivity.dayBillGroups.get(i).details.get(j);
                patientName.setText(detail.patientName + " (Bill Id : " + detail.labBillId + ")");
                cr1.setText(financeActivity.currencySymbol);
                float base = Float.parseFloat(detail.amount);
                float adv = Float.parseFloat(detail.advance);
                float pDue = base - adv;
                int amtD = 0;
                // Each bill's due uses the same clamp as the day header: an amount of 800 with an
                // advance of 800 shows "800 / 0".
                if (pDue > 0)
                    amtD = (int) pDue;

                DecimalFormat f = new DecimalFormat("###,###,###");
                StringBuilder b3 = new StringBuilder();
                b3.append(f.format(base)).append(" / ");
                b3.append(new DecimalFormat("###,###,###").format(amtD));
                pAmt.setText(b3.toString());
                detailLayout.addView(childView);
            }
            // Tapping the header row toggles this day's detail layout; the listener is given the
            // detail layout and the arrow image for that.
            oblong.setOnClickListener(new ExpandCollapseClickListener(financeActivity, detailLayout, imgExpand));

            financeActivity.dayDataLayout.addView(view);

            // For periodType 1 or 2, the bars come from hourBillGroups, one per distinct bill
            // time, labelled HH:mm and placed at x index j.
            if (financeActivity.periodType == 1 || financeActivity.periodType == 2) {
                for (int j = 0; j < financeActivity.hourBillGroups.size(); j++) {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                    BillInfo data = financeActivity.hourBillGroups.get(j);
                    float total2 = data.totalAmount;
                    float advance2 = data.advanceAmount;

                    float due2 = total2 - advance2;
                    int amtDue2 = 0;
                    if (due2 > 0) {
                        due2 = total2 - advance2;
                        amtDue2 = (int) due2;
                    }

                    org.joda.time.LocalDateTime date2 = null;
                    try {
                        date2 = new org.joda.time.LocalDateTime(data.billDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    xVals.add(sdf1.format(date2.toDate(TimeZone.getTimeZone("IST"))).toString());

                    financeActivity.lastPaidAmount = advance2;

                    financeActivity.lastDueAmount = amtDue2;
                    // Each bar is stacked: the advance (paid part) first, then the due part,
                    // coloured by set1's two colours in that order.
                    yVals.add(new BarEntry(new float[]{advance2, amtDue2}, j));
                }
            } else {
                // For other periods, each day group becomes one bar at x index i, labelled with
                // its day in the device zone.
                xVals.add(sdf.format(date.toDate()).toString());

                financeActivity.lastPaidAmount = advance;

                financeActivity.lastDueAmount = amtDue;
                yVals.add(new BarEntry(new float[]{advance, amtDue}, i));
            }
        }

        BarDataSet set1 = new BarDataSet(yVals, "DataSet 1");
        set1.setColors(new int[]{Color.rgb(52, 170, 220), Color.rgb(255, 204, 0)});
        dataSets.add(set1);

        // BarData takes the x labels separately from the entries, so xVals must line up with the x
        // indexes given to the BarEntry objects.
        BarData data = new BarData(xVals, dataSets);
        data.setDrawValues(false);
        financeActivity.dayBarChart.animateXY(500, 500);
        financeActivity.dayBarChart.setData(data);
        financeActivity.dayBarChart.setDescription("");
        financeActivity.dayBarChart.getAxisLeft().setDrawLabels(true);
        financeActivity.dayBarChart.getAxisLeft().setTextColor(Color.WHITE);
        financeActivity.dayBarChart.getAxisRight().setDrawLabels(false);
        financeActivity.dayBarChart.getXAxis().setDrawLabels(true);
        financeActivity.dayBarChart.getLegend().setEnabled(false);
        financeActivity.dayBarChart.notifyDataSetChanged();
        financeActivity.dayBarChart.invalidate();


        TextView tbill = (TextView) financeActivity.findViewById(R.id.totalB);
        TextView cb = (TextView) financeActivity.findViewById(R.id.collectedB);
        TextView pb = (TextView) financeActivity.findViewById(R.id.pendingB);

        tbill.setText(new StringBuilder().append("").append(new DecimalFormat("###,###,###").format(financeActivity.totalBilled)).toString());
        cb.setText("" + new DecimalFormat("###,###,###").format(financeActivity.totalCollected));
        DecimalFormat f = new DecimalFormat("###,###,###");
        StringBuilder bb6 = new StringBuilder();
        bb6.append("");
        // Pending is billed minus collected, not totalPending, so an overpaid day lowers it. A
        // total billed of 1500 with 1700 collected shows -200.
        bb6.append(f.format(financeActivity.totalBilled - financeActivity.totalCollected));
        pb.setText(bb6.toString());
    }

    /**
     * Static like populateDayView; it rebuilds the cash flow list, the line chart and the total
     * from cashFlowGroups and cashFlowDetails. The whole body sits in one try, so an exception
     * stops rendering at that point and keeps the rows already added.
     */
    public static void populateCashFlowView(Finance_new_activity financeActivity) {
        try {
            financeActivity.billDataLayout.removeAllViews();
            financeActivity.cashFlowTotal = 0;
            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
            LayoutInflater inflater = (LayoutInflater) financeActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < financeActivity.cashFlowGroups.size(); i++) {
                CashEntry group = financeActivity.cashFlowGroups.get(i);
                View view = inflater.inflate(R.layout.spinner_list, null);
                TextView title = (TextView) view.findViewById(R.id.textDate);
                TextView amt = (TextView) view.findViewById(R.id.textTotal);
                TextView cr = (TextView) view.findViewById(R.id.txtcurrency);
                LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.layoutInflateInfo);
                LinearLayout oblong = (LinearLayout) view.findViewById(R.id.layoutCollapse);
                ImageView imgExpand = (ImageView) view.findViewById(R.id.imageExpand);
                imgExpand.setVisibility(View.VISIBLE);
                cr.setText(financeActivity.currencySymbol);
                SimpleDateFormat sdf = new SimpleDateFormat(" EEE, dd MMM");
                org.joda.time.LocalDateTime date = null;
                try {
                    date = new org.joda.time.LocalDateTime(group.date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // dateString is reused below as the x label when the chart has one point per day.
                String dateString = sdf.format(date.toDate(TimeZone.getTimeZone("IST"))).toString();
                title.setText(dateString);
                float total = group.amount;
                // cashFlowTotal is an int, so each group amount is truncated as it is added.
                financeActivity.cashFlowTotal += total;
                amt.setText(new DecimalFormat("###,###,###").format(group.amount));

                // Groups built by CashFlowTask always start with one detail, so get(0) below has
                // an element.
                if (financeActivity.cashFlowGroups.get(i).details != null) {
                    ArrayList<CashDetail> realDetails = financeActivity.cashFlowGroups.get(i).details;
                    // The sort has to come first, because the merge below only joins payments that
                    // end up next to each other.
                    Collections.sort(realDetails, new FinanceDayAmountComparator(financeActivity));

                    // consecutive payments of the same bill are merged into one row
                    ArrayList<CashDetail> groupedDetails = new ArrayList<CashDetail>();
                    // Example: sorted bill ids 7, 7, 9 with amounts 100, 50, 200 give a row for
                    // bill 7 with 150 and a row for bill 9 with 200. The rows are new CashDetail
                    // copies, so the source details keep their own amounts.
                    int check = realDetails.get(0).billId;
                    CashDetail dt = new CashDetail();
                    dt.amount = realDetails.get(0).amount;
                    dt.patientName = realDetails.get(0).patientName;
                    dt.billId = realDetails.get(0).billId;
                    groupedDetails.add(dt);

                    for (int p = 1; p < realDetails.size(); p++) {
                        if (check == realDetails.get(p).billId) {
                            groupedDetails.get(groupedDetails.size() - 1).amount += realDetails.get(p).amount;
                            check = realDetails.get(p).billId;
                        } else {

                            CashDetail dt1 = new CashDetail();
                            dt1.amount = realDetails.get(p).amount;
                            dt1.patientName = realDetails.get(p).patientName;
                            dt1.billId = realDetails.get(p).billId;
                            groupedDetails.add(dt1);
                            check = realDetails.get(p).billId;

                        }

                    }
                    for (int j = 0; j < groupedDetails.size(); j++) {
                        View childView = inflater.inflate(R.layout.patient_info_list_finance, null);
                        TextView patientName = (TextView) childView.findViewById(R.id.textDate);
                        TextView pAmt = (TextView) childView.findViewById(R.id.textTotal);
                        TextView cr1 = (TextView) childView.findViewById(R.id.txtcurrency);
                        CashDetail detail = groupedDetails.get(j);
                        patientName.setText(detail.patientName + " (Bill Id : " + detail.billId + ")");
                        cr1.setText(financeActivity.currencySymbol);
                        pAmt.setText(new DecimalFormat("###,###,###").format(detail.amount));
                        detailLayout.addView(childView);

                    }
                    // Groups without a details list get no click listener, so their header row
                    // does not expand.
                    oblong.setOnClickListener(new ExpandCollapseClickListener2(financeActivity, detailLayout, imgExpand));
                }
                financeActivity.billDataLayout.addView(view);

                // Time-of-day points are used only for periodType 1 or 2, and only when
                // cashFlowDetails has at least two points; otherwise the chart uses one point per
                // day.
                if ((financeActivity.periodType == 1) && financeActivity.cashFlowDetails.size() > 1 || (financeActivity.periodType == 2 && financeActivity.cashFlowDetails.size() > 1)) {
                    SimpleDateFormat sdf1 = new SimpleDateFormat(" HH:mm");
                    for (int j = 0; j < financeActivity.cashFlowDetails.size(); j++) {
                        CashEntry data = financeActivity.cashFlowDetails.get(j);
                        org.joda.time.LocalDateTime date2 = null;
                        try {
                            date2 = new org.joda.time.LocalDateTime(data.date);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Labels are the payment time as HH:mm with a leading space, and each
                        // point's x index is its position in cashFlowDetails.
                        String hourString = sdf1.format(date2.toDate(TimeZone.getTimeZone("IST"))).toString();
                        float total2 = data.amount;
                        xVals.add(hourString);
                        yVals.add(new Entry(total2, j));

                    }
                } else {


                    // A single day is drawn as three equal points with blank side labels, so the
                    // chart shows a flat line across its width instead of one lone point. One day
                    // totalling 900 gives points (0, 900), (1, 900) and (2, 900).
                    if (financeActivity.cashFlowGroups.size() == 1) {


                        xVals.add("");
                        xVals.add(dateString);
                        xVals.add("");

                        yVals.add(new Entry(total, 0));
                        yVals.add(new Entry(total, 1));
                        yVals.add(new Entry(total, 2));


                    } else {
                        xVals.add(dateString);
                        // With several days, each group becomes one point at its list index,
                        // labelled with its date.
                        yVals.add(new Entry(total, i));
                    }

                }


            }

            // The line is drawn as a smoothed curve at intensity 0.2, with circles on the points
            // and the area under it filled in blue.
            set1.setDrawCubic(true);
            set1.setCubicIntensity(0.2f);

            set1.setDrawCircles(true);
            set1.setFillColor(Color.rgb(52, 170, 220));

            set1.setDrawFilled(true);
            set1.setFillFormatter(new NegativeOffsetProvider(financeActivity));
            LineData data = new LineData(xVals, set1);
            data.setDrawValues(false);
            financeActivity.cashFlowChart.setData(data);
            financeActivity.cashFlowChart.setBackgroundColor(Color.parseColor("#424242"));
            financeActivity.cashFlowChart.notifyDataSetChanged();
            financeActivity.cashFlowChart.animateXY(500, 500);
            financeActivity.cashFlowChart.setDescription("");
            financeActivity.cashFlowChart.getAxisLeft().setDrawLabels(true);
            financeActivity.cashFlowChart.getAxisLeft().setTextColor(Color.parseColor("#FFFFFF"));
            financeActivity.cashFlowChart.getXAxis().setTextColor(Color.parseColor("#FFFFFF"));
            financeActivity.cashFlowChart.getAxisRight().setDrawLabels(false);
            financeActivity.cashFlowChart.getXAxis().setDrawLabels(true);
            financeActivity.cashFlowChart.getLegend().setEnabled(false);
            financeActivity.cashFlowChart.invalidate();
            TextView totalT = (TextView) financeActivity.findViewById(R.id.total);
            // The total is the truncated sum of the group amounts, formatted with thousands
            // separators and no decimals.
            totalT.setText("" + new DecimalFormat("###,###,###").format(financeActivity.cashFlowTotal));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds each bill's billTotalAmount to the orgTotals entry with the matching orgId, and creates
     * an entry for an id not seen before. Bills (org 3, 100), (org 5, 40), (org 3, 60) leave [3:
     * 160, 5: 40]. A missing key reads as 0 through optInt, so such bills collect under org 0.
     */
    public void addOrgTotals(JSONArray billArray) {

        try {
            for (int j = 0; j < billArray.length(); j++) {

                JSONObject jb = billArray.optJSONObject(j);

                int orgId = jb.optInt("orgId");
                boolean orgFlag = true;

                // The scan does not stop at a match. Entries are created only for ids not yet
                // present, so each id appears once and at most one entry matches.
                for (int t = 0; t < orgTotals.size(); t++) {


                    if (!orgTotals.isEmpty()) {
                        if (orgTotals.get(t).orgId == orgId) {
                            orgTotals.get(t).amount += jb.optInt("billTotalAmount");
                            orgFlag = false;

                        }
                    }


                }
                if (orgFlag == true) {
                    FinanceItem orgTotal = new FinanceItem();
                    orgTotal.orgId = jb.optInt("orgId");
                    orgTotal.amount = jb.optInt("billTotalAmount");
                    orgTotals.add(orgTotal);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Groups bill totals by the trimmed billReferal text, matched exactly and case-sensitively. A
     * missing key reads as an empty string through optString, so such bills collect under an empty
     * name. "Ref1 " and "Ref1" both land in the "Ref1" entry.
     */
    public void addReferralTotals(JSONArray billArray) {
        try {
            for (int j = 0; j < billArray.length(); j++) {
                JSONObject jb = billArray.optJSONObject(j);

                String referral = jb.optString("billReferal").trim();
                // This local referralFlag hides the activity field of the same name; it only
                // records whether a matching entry was found.
                boolean referralFlag = true;

                for (int t = 0; t < referralTotals.size(); t++) {


                    if (!referralTotals.isEmpty()) {

                        if (referralTotals.get(t).name.equals(referral)) {
                            referralTotals.get(t).amount += jb.optInt("billTotalAmount");
                            referralFlag = false;

                        }
                    }


                }
                if (referralFlag == true) {

                    ReferralTotal refTotal = new ReferralTotal();
                    refTotal.name = jb.optString("billReferal").trim();
                    refTotal.amount = jb.optInt("billTotalAmount");
                    referralTotals.add(refTotal);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same grouping keyed on billService. Unlike the referral name it is not trimmed, so "X-ray"
     * and "X-ray " stay separate entries.
     */
    public void addServiceTotals(JSONArray billArray) {
        try {
            for (int j = 0; j < billArray.length(); j++) {

                JSONObject jb = billArray.optJSONObject(j);


                String serviceName = jb.optString("billService");
                boolean serviceFlag = true;

                for (int t = 0; t < serviceTotals.size(); t++) {


                    if (!serviceTotals.isEmpty()) {
                        if (serviceTotals.get(t).name.equals(serviceName)) {
                            serviceTotals.get(t).amount += jb.optInt("billTotalAmount");
                            serviceFlag = false;

                        }
                    }


                }
                if (serviceFlag == true) {
                    ServiceTotal servTotal = new ServiceTotal();
                    servTotal.name = jb.optString("billService");
                    servTotal.amount = jb.optInt("billTotalAmount");
                    serviceTotals.add(servTotal);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Appends one BillRecord per run of consecutive payments that share a labBillId, summing their
     * amounts. Entry 0 is read without a length check, so the caller passes only non-empty arrays.
     * Payments for bills 11, 11, 12 with amounts "200", "100", "50" give records with "300.0" and
     * "50".
     */
    public void parseOnlinePayments(JSONArray onlineArray) {
        try {
            JSONObject entry = onlineArray.optJSONObject(0);
            JSONObject bill = entry.optJSONObject("billId");
            JSONObject user = bill.optJSONObject("userDetailsId");
            BillRecord data = new BillRecord();

            data.patientName = user.optString("fullName");
            user.optString("sex");
            user.optInt("id");
            data.amount = entry.optString("amount");
            entry.optString("paymentType");
            // The timestamp is parsed by Joda, formatted as wall-clock time in the "IST" zone and
            // given a literal Z, so Instant.parse reads that wall-clock time as UTC. Every record
            // goes through the same shift, so their order is unchanged.
            Date date = (new org.joda.time.DateTime(entry.getString("lastUpdateTime"))).toDate();
            TimeZone tz = TimeZone.getTimeZone("IST");
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            df.setTimeZone(tz);
            String nowAsISO = df.format(date);
            org.joda.time.Instant data2 = org.joda.time.Instant.parse(nowAsISO);
            data.lastUpdateTime = data2;

            bill.optInt("Id");
            data.labBillId = bill.optInt("labBillId");
            int labBillId = bill.optInt("labBillId");
            onlinePayments.add(data);
            for (int c = 1; c < onlineArray.length(); c++) {
                JSONObject entry1 = onlineArray.optJSONObject(c);
                JSONObject bill1 = entry1.optJSONObject("billId");
                JSONObject user1 = bill1.optJSONObject("userDetailsId");
                if (labBillId == bill1.optInt("labBillId")) {
                    // Amounts are kept as strings, so merging parses both as floats and writes the
                    // sum back with String.valueOf, which adds ".0" to whole sums.
                    onlinePayments.get(onlinePayments.size() - 1).amount = String.valueOf(Float.parseFloat(onlinePayments.get(onlinePayments.size() - 1).amount) + Float.parseFloat(entry1.optString("amount")));
                } else {
                    BillRecord data1 = new BillRecord();

                    data1.patientName = user1.optString("fullName");
                    user1.optString("sex");
                    user1.optInt("id");
                    data1.amount = entry1.optString("amount");
                    entry1.optString("paymentType");
                    data1.labBillId = bill1.optInt("labBillId");
                    Date date1 = (new org.joda.time.DateTime(entry1.getString("lastUpdateTime"))).toDate();
                    TimeZone tz1 = TimeZone.getTimeZone("IST");
                    DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    df1.setTimeZone(tz1);
                    String nowAsISO1 = df1.format(date1);
                    org.joda.time.Instant data3 = org.joda.time.Instant.parse(nowAsISO1);
                    data1.lastUpdateTime = data3;
                    bill1.optInt("Id");


                    onlinePayments.add(data1);
                }
                // The comparison key moves to the current entry, so only adjacent payments merge.
                // A later payment for bill 11 that follows one for bill 12 starts a new record.
                labBillId = bill1.optInt("labBillId");


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one BillRecord per run of consecutive payments whose reformatted times fall on the
     * same calendar date, and sums their amounts. Each record keeps the first payment's patient
     * and bill id. Payments of 100 and 50 on one day, then 70 on the next, give amounts "150.0"
     * and "70".
     */
    public void parseCashFlowEntries(JSONArray billArray) {
        try {
            JSONObject entry = billArray.optJSONObject(0);
            JSONObject bill = entry.optJSONObject("billId");
            JSONObject user = bill.optJSONObject("userDetailsId");
            BillRecord data = new BillRecord();


            data.patientName = user.optString("fullName");
            user.optString("sex");
            user.optInt("id");
            data.amount = (entry.optString("amount"));
            entry.optString("paymentType");
            Date date = (new org.joda.time.DateTime(entry.getString("lastUpdateTime"))).toDate();
            // Unlike parseOnlinePayments, this formatter uses the default zone, so the device's
            // wall-clock time is what gets read as UTC.
            DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            String nowAsISO1 = df1.format(date);
            data.lastUpdateTime = org.joda.time.Instant.parse(nowAsISO1);
            // data3 is the previous payment's date key for the same-day comparison in the loop.
            org.joda.time.Instant data3 = new org.joda.time.Instant(nowAsISO1);
            data.labBillId = bill.optInt("labBillId");
            bill.optInt("Id");


            cashFlowEntries.add(data);
            for (int c = 1; c < billArray.length(); c++) {
                JSONObject entry1 = billArray.optJSONObject(c);
                JSONObject bill1 = entry1.optJSONObject("billId");
                JSONObject user1 = bill1.optJSONObject("userDetailsId");
                // getDateOnlyInstance compares only the date part, ignoring the time of day.
                org.joda.time.DateTimeComparator dateKeyComparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();
                Date date1 = (new org.joda.time.DateTime(entry1.getString("lastUpdateTime"))).toDate();
                DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                if (dateKeyComparator.compare(data3, org.joda.time.Instant.parse(df2.format(date1))) != 0) {
                    BillRecord data1 = new BillRecord();


                    data1.patientName = user1.optString("fullName");
                    user1.optString("sex");
                    user1.optInt("id");
                    data1.amount = (entry1.optString("amount"));
                    entry1.optString("paymentType");
                    data1.lastUpdateTime = org.joda.time.Instant.parse(df2.format(date1));
                    entry1.optInt("Id");
                    data1.labBillId = bill1.optInt("labBillId");
                    cashFlowEntries.add(data1);
                } else {
                    cashFlowEntries.get(cashFlowEntries.size() - 1).amount = String.valueOf(Float.parseFloat(cashFlowEntries.get(cashFlowEntries.size() - 1).amount) + Float.parseFloat(entry1.optString("amount")));
                }
                // The key moves to the current payment, so each payment is compared with the one
                // just before it.
                data3 = org.joda.time.Instant.parse(df2.format(date1));


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views and listeners, loads the session and settings, then starts the first load. Every
     * list that BillingTask clears must exist before loadBillingData runs, because
     * AsyncTask.execute runs onPreExecute synchronously on this thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_new_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Finance");
        context = Finance_new_activity.this;
        dataRepository = new DatabaseHelper(context);
        session = new UserSession();
        // The session row from DatabaseHelper.getDeveloper(1) replaces the blank UserSession; its
        // token goes into every request.
        session = dataRepository.getDeveloper(1);
        sessionToken = session.token;
        userProfile = new ReportConfig();
        // userProfile supplies revenueRestricted for the revenue tab check further down.
        userProfile = dataRepository.getDoctor();


        dateFormatter = new DateFormatter();

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        connectivityReceiver = new ConnectivityReceiver();
        // The receiver lives as long as the activity, paired with unregisterReceiver in onDestroy.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        prefs = context.getSharedPreferences(
                AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        // Preferences supply the currency symbol (the rupee sign by default), the isDoctor setting
        // and the user name used in analytics events.
        currencySymbol = prefs.getString("currency", "₹");
        isDoctor = prefs.getInt("isDoctor", 1);
        String labName = prefs.getString("labName", "");
        userName = prefs.getString("userName", "");
        int appointmentFlag = prefs.getInt("userAppointmentFlag", 0);
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = context.getResources().getBoolean(R.bool.isPortrait);
        // isTablet is a boolean resource, so the orientation lock follows the device's resource
        // qualifiers: landscape on tablets, portrait otherwise.
        if (isTablet) {
            // If yes then lock the orientation to landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        onlineTotalText = (TextView) findViewById(R.id.txtTotalOnline);
        onlineCurrencyText = (TextView) findViewById(R.id.txtCurrencyOnline);
        noInternetText = (TextView) findViewById(R.id.textViewConnectToInternet);

        contentLayout = (LinearLayout) findViewById(R.id.allgone);
        downloadBillLayout = (LinearLayout) findViewById(R.id.layoutDownloadBill);
        dayBarChart = (BarChart) findViewById(R.id.chart);

        companyPieChart = (PieChart) findViewById(R.id.chartCom);
        referralPieChart = (PieChart) findViewById(R.id.chartRef);
        servicePieChart = (PieChart) findViewById(R.id.chartservice);

        revenuePieChart = (PieChart) findViewById(R.id.chartRev);
        onlinePaymentChart = (LineChart) findViewById(R.id.chartOnlinepayment);

        // Bar chart styling: axis at the bottom, white text and axis lines on a dark grey
        // background, no grid lines or right-axis line.
        XAxis xAxis = dayBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);

        xAxis.setAxisLineColor(Color.WHITE);
        dayBarChart.setDrawBarShadow(false);
        dayBarChart.setDrawGridBackground(false);
        dayBarChart.setDrawHighlightArrow(false);
        dayBarChart.setGridBackgroundColor(Color.WHITE);
        dayBarChart.setTouchEnabled(true);
        dayBarChart.getAxisLeft().setDrawGridLines(false);
        dayBarChart.getAxisRight().setDrawGridLines(false);
        dayBarChart.getXAxis().setDrawGridLines(false);
        dayBarChart.getAxisLeft().setAxisLineColor(Color.WHITE);
        dayBarChart.getAxisRight().setDrawAxisLine(false);
        dayBarChart.setBackgroundColor(Color.parseColor("#424242"));


        referralPieChart.setTouchEnabled(true);
        referralPieChart.setBackgroundColor(Color.parseColor("#424242"));
        servicePieChart.setTouchEnabled(true);
        servicePieChart.setBackgroundColor(Color.parseColor("#424242"));

        companyPieChart.setTouchEnabled(true);
        companyPieChart.setDescription("");
        companyPieChart.setBackgroundColor(Color.parseColor("#424242"));
        revenuePieChart.setTouchEnabled(true);
        revenuePieChart.setDescription("");
        revenuePieChart.setBackgroundColor(Color.parseColor("#424242"));


        reportDownloadButton = (ImageView) findViewById(R.id.btnReportDownload);
        advanceCurrencyText = (TextView) findViewById(R.id.txtcurrencyAvd);
        totalCurrencyText = (TextView) findViewById(R.id.txtCurrencyttl);
        dueText = (TextView) findViewById(R.id.txtDue);
        advanceCurrencyText.setText(currencySymbol);
        totalCurrencyText.setText(currencySymbol);
        dueText.setText(currencySymbol);
        onlineCurrencyText.setText(currencySymbol);

        dayScroll = (ScrollView) findViewById(R.id.daywiseScroll);
        referralScroll = (ScrollView) findViewById(R.id.referralScroll);
        orgScroll = (ScrollView) findViewById(R.id.orgScroll);
        serviceScroll = (ScrollView) findViewById(R.id.ServiceScroll);
        companyScroll = (ScrollView) findViewById(R.id.companyScroll);
        onlinePaymentScroll = (ScrollView) findViewById(R.id.onlinePaymentScroll);

        mainScroll = (ScrollView) findViewById(R.id.mainScroll);


        companyTab = (LinearLayout) findViewById(R.id.layoutCompany);
        dayTab = (LinearLayout) findViewById(R.id.layoutDay);
        referralTab = (LinearLayout) findViewById(R.id.layoutReferral);
        orgTab = (LinearLayout) findViewById(R.id.layoutOrg);
        serviceTab = (LinearLayout) findViewById(R.id.layoutService);
        amountTab = (LinearLayout) findViewById(R.id.layoutAmount);
        referralListLayout = (LinearLayout) findViewById(R.id.layoutReferralinflate);
        orgListLayout = (LinearLayout) findViewById(R.id.layoutOrginflate);
        serviceListLayout = (LinearLayout) findViewById(R.id.layoutServiceInflate);
        companyListLayout = (LinearLayout) findViewById(R.id.layoutCompanyInflate);

        distributionGraphLayout = (LinearLayout) findViewById(R.id.layoutGraphDistribution);
        companyGraphLayout = (LinearLayout) findViewById(R.id.layoutGraphCom);
        referralGraphLayout = (LinearLayout) findViewById(R.id.layoutGraphRef);
        serviceGraphLayout = (LinearLayout) findViewById(R.id.layoutGraphService);
        hiddenContentLayout = (LinearLayout) findViewById(R.id.allgone);


        // The billing sub-view tabs are handled by separate listener classes that are built with
        // this activity.
        companyTab.setOnClickListener(new FinanceOrganizationWiseListener(this));


        dayTab.setOnClickListener(new FinanceDayWiseListener(this));

        referralTab.setOnClickListener(new ReferralModeClickListener(this));
        serviceTab.setOnClickListener(new FinanceServiceWiseListener(this));
        // These lists must exist before loadBillingData, since BillingTask.onPreExecute clears
        // them synchronously.
        referralTotals = new ArrayList<ReferralTotal>();
        orgTotals = new ArrayList<FinanceItem>();
        placeholderObjects = new ArrayList<Object>();
        serviceTotals = new ArrayList<ServiceTotal>();
        // The network check at creation only decides whether the content or the no-internet text
        // is shown.
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            noInternetText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        } else {
            noInternetText.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        // The download button and the bill download layout both hand their clicks to listener
        // classes built with this activity.
        reportDownloadButton.setOnClickListener(new FinanceActionListener(this));
        downloadBillLayout.setOnClickListener(new FinanceSecondaryActionListener(this));
        // billing data
        dayDataLayout = (LinearLayout) findViewById(R.id.financeDataLayoutB);
        // Created before loadBillingData for the same reason: BillingTask.onPreExecute clears
        // them.
        dayBillGroups = new ArrayList<BillInfo>();
        hourBillGroups = new ArrayList<BillInfo>();
        new org.joda.time.DateTime();

        //cash flow data
        cashFlowChart = (LineChart) findViewById(R.id.chartcash);
        LinearLayout selectCustom = (LinearLayout) findViewById(R.id.selectCustom);
        downloadLayout = (LinearLayout) findViewById(R.id.layoutDownload);
        downloadReportIcon = (ImageView) findViewById(R.id.downloadReport);

        totalCurrencyLabel = (TextView) findViewById(R.id.txttotalcurr);
        totalCurrencyLabel.setText(currencySymbol);

        cashFlowChart.setDrawGridBackground(false);
        cashFlowChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        cashFlowChart.setDragEnabled(true);
        cashFlowChart.setScaleEnabled(true);
        cashFlowChart.setGridBackgroundColor(Color.WHITE);
        cashFlowChart.setTouchEnabled(true);
        cashFlowChart.getAxisLeft().setDrawGridLines(false);
        cashFlowChart.getAxisRight().setDrawGridLines(false);
        cashFlowChart.getXAxis().setDrawGridLines(false);


        downloadReportIcon.setOnClickListener(new FinanceRetryListener(this));
        downloadLayout.setOnClickListener(new FinanceRefreshListener(this));
        billDataLayout = (LinearLayout) findViewById(R.id.financeDataLayout);
        // Created here so that CashFlowTask.onPostExecute can clear them when the chain reaches
        // it.
        cashFlowGroups = new ArrayList<CashEntry>();
        cashFlowDetails = new ArrayList<CashEntry>();
        new org.joda.time.DateTime();

        cashFlowTab = (LinearLayout) findViewById(R.id.layoutCashflow);
        billingTab = (LinearLayout) findViewById(R.id.layoutBilling);
        revenueTab = (LinearLayout) findViewById(R.id.layoutRevenue);
        onlinePaymentTab = (LinearLayout) findViewById(R.id.layoutOnlinePayments);
        fullBillTab = (LinearLayout) findViewById(R.id.layoutFullBill);
        customSelectLayout = (LinearLayout) findViewById(R.id.selectCustom);
        cashChartLayout = (LinearLayout) findViewById(R.id.layoutChartCash);
        onlinePaymentGraphLayout = (LinearLayout) findViewById(R.id.layoutGraphOnlinePayment);
        onlinePaymentDistributionLayout = (LinearLayout) findViewById(R.id.onlinePaymentwiseDistribution);
        onlinePaymentListLayout = (LinearLayout) findViewById(R.id.layoutOnlineInflate);

        // Revenue is hidden only for doctor users whose profile has revenueRestricted 1; any other
        // isDoctor value shows it.
        if (isDoctor == 1 && userProfile.revenueRestricted == 1) {
            revenueTab.setVisibility(View.GONE);
        } else {
            revenueTab.setVisibility(View.VISIBLE);
        }
        revenueScroll = (ScrollView) findViewById(R.id.RevenueScroll);
        revenueListLayout = (LinearLayout) findViewById(R.id.layoutRevenueInflate);
        revenueGraphLayout = (LinearLayout) findViewById(R.id.layoutGraphRevenue);
        allBillRadio = (RadioButton) findViewById(R.id.radioAllBill);
        dueRadio = (RadioButton) findViewById(R.id.radioDue);
        paidRadio = (RadioButton) findViewById(R.id.radioPaid);
        horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);

        // Each radio sets billType, checks itself and unchecks the other two, shows the fetching
        // dialog and reruns only RevenueTask; RevenueTask.onPostExecute dismisses that dialog.
        allBillRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billType = 0;
                selectRadio(dueRadio, paidRadio, allBillRadio);
                try {
                    showFetchingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new RevenueTask(1).execute();

            }
        });
        paidRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billType = 1;
                selectRadio(allBillRadio, dueRadio, paidRadio);
                try {
                    showFetchingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new RevenueTask(1).execute();
            }
        });
        dueRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billType = 2;
                selectRadio(allBillRadio, paidRadio, dueRadio);
                try {
                    showFetchingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new RevenueTask(1).execute();
            }
        });


        // Billing redraws the day view from the lists already parsed, without a new request, and
        // resets the billing sub-view to the day-wise distribution.
        billingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billingTabFlag == 0) {

                    populateDayView(Finance_new_activity.this);
                    // animateIn runs before the flags change, because currentGraphLayout reads the
                    // old flags to find the graph still showing, which animateIn then hides.
                    animateIn(distributionGraphLayout, currentGraphLayout());
                    billingTab.setBackgroundResource(R.drawable.touched_circlelayout);
                    cashFlowTab.setBackgroundColor(0);
                    revenueTab.setBackgroundColor(0);
                    onlinePaymentTab.setBackgroundColor(0);
                    onlinePaymentScroll.setVisibility(View.GONE);
                    // dayTab gets the selected background and the other four billing sub-tabs are
                    // cleared.
                    highlightTab(companyTab, orgTab, referralTab, serviceTab, dayTab);
                    serviceScroll.setVisibility(View.GONE);
                    referralScroll.setVisibility(View.GONE);
                    dayScroll.setVisibility(View.VISIBLE);
                    companyScroll.setVisibility(View.GONE);
                    customSelectLayout.setVisibility(View.GONE);
                    revenueScroll.setVisibility(View.GONE);
                    horizontalScroll.setVisibility(View.VISIBLE);
                    mainScroll.fullScroll(View.FOCUS_UP);


                    // Setting distributionFlag to 1 and referralFlag and companyFlag to 0 makes
                    // currentGraphLayout report the distribution graph while billing is active.
                    billingTabFlag = 1;
                    cashFlowFlag = 0;
                    referralFlag = 0;
                    companyFlag = 0;
                    distributionFlag = 1;
                    unusedFlag = 0;
                    revenueFlag = 0;
                    onlinePaymentFlag = 0;


                    // Each tab switch logs a Crashlytics Answers custom event named "Finance",
                    // with the tab name as the attribute key and the user name as its value.
                    Answers answers = Answers.getInstance();
                    CustomEvent event = new CustomEvent("Finance");
                    event.putCustomAttribute("Billing", userName);
                    answers.logCustom(event);


                }
            }
        });
        // Cash flow shows its chart layout and the custom selection bar, and hides every list
        // scroll view.
        cashFlowTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cashFlowFlag == 0) {
                    cashFlowTab.setBackgroundResource(R.drawable.touched_circlelayout);
                    billingTab.setBackgroundColor(0);
                    revenueTab.setBackgroundColor(0);
                    onlinePaymentTab.setBackgroundColor(0);
                    animateIn(cashChartLayout, currentGraphLayout());
                    serviceScroll.setVisibility(View.GONE);
                    referralScroll.setVisibility(View.GONE);
                    dayScroll.setVisibility(View.GONE);
                    companyScroll.setVisibility(View.GONE);
                    horizontalScroll.setVisibility(View.GONE);
                    // Only the cash flow tab shows customSelectLayout; the other tab handlers hide
                    // it.
                    customSelectLayout.setVisibility(View.VISIBLE);
                    revenueScroll.setVisibility(View.GONE);
                    onlinePaymentScroll.setVisibility(View.GONE);
                    mainScroll.fullScroll(View.FOCUS_UP);


                    billingTabFlag = 0;
                    cashFlowFlag = 1;
                    referralFlag = 0;
                    companyFlag = 0;
                    distributionFlag = 0;
                    unusedFlag = 0;
                    revenueFlag = 0;
                    onlinePaymentFlag = 0;

                    Answers answers = Answers.getInstance();
                    CustomEvent event = new CustomEvent("Finance");
                    event.putCustomAttribute("Cash Flow", userName);
                    answers.logCustom(event);
                }


            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navDashboardLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        // Both string resources are the app name, passed as the open and close descriptions the
        // toggle requires.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        LayoutInflater inflater1 = getLayoutInflater();
        // The navigation content is inflated into navDashboardLayout before
        // DashboardNavigation.setupNavigation is given the drawer.
        View drawerView = inflater1.inflate(R.layout.nav_bar_layout, navDashboardLayout, false);
        navDashboardLayout.addView(drawerView);
        DashboardNavigation dashboardNavigation = new DashboardNavigation(this);
        dashboardNavigation.setupNavigation(drawerLayout);
        // getDateRange is called with 1, the value periodType starts with, and its two elements
        // become fromDate and toDate.
        String dates[] = DateRangeHelper.getDateRange(1);
        fromDate = dates[0];
        toDate = dates[1];
        // Starts the chain: billing, cash flow, online payments, revenue. Each task starts the
        // next one from its onPostExecute.
        loadBillingData();
        // revenueEntries is created after the chain starts. It still exists in time, because
        // RevenueTask.onPostExecute runs on the main thread and so only after onCreate has
        // returned.
        revenueEntries = new ArrayList<DoctorRevenue>();
        revenueTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (revenueFlag == 0) {
                    revenueTab.setBackgroundResource(R.drawable.touched_circlelayout);
                    cashFlowTab.setBackgroundColor(0);
                    billingTab.setBackgroundColor(0);
                    onlinePaymentTab.setBackgroundColor(0);
                    animateIn(revenueGraphLayout, currentGraphLayout());
                    serviceScroll.setVisibility(View.GONE);
                    referralScroll.setVisibility(View.GONE);
                    dayScroll.setVisibility(View.GONE);
                    companyScroll.setVisibility(View.GONE);
                    horizontalScroll.setVisibility(View.GONE);
                    customSelectLayout.setVisibility(View.GONE);
                    onlinePaymentScroll.setVisibility(View.GONE);
                    revenueScroll.setVisibility(View.VISIBLE);
                    mainScroll.fullScroll(View.FOCUS_UP);

                    billingTabFlag = 0;
                    cashFlowFlag = 0;
                    referralFlag = 0;
                    companyFlag = 0;
                    distributionFlag = 0;
                    unusedFlag = 0;
                    revenueFlag = 1;
                    onlinePaymentFlag = 0;
                    Answers answers = Answers.getInstance();
                    CustomEvent event = new CustomEvent("Finance");
                    // The revenue tab logs its event under the attribute name "Referral Expenses".
                    event.putCustomAttribute("Referral Expenses", userName);
                    answers.logCustom(event);

                }
            }
        });
        // The online payment tab shows its graph and scroll view and hides the billing, revenue
        // and cash flow content.
        onlinePaymentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onlinePaymentFlag == 0) {
                    onlinePaymentTab.setBackgroundResource(R.drawable.touched_circlelayout);
                    cashFlowTab.setBackgroundColor(0);
                    billingTab.setBackgroundColor(0);
                    revenueTab.setBackgroundColor(0);
                    animateIn(onlinePaymentGraphLayout, currentGraphLayout());
                    serviceScroll.setVisibility(View.GONE);
                    referralScroll.setVisibility(View.GONE);
                    dayScroll.setVisibility(View.GONE);
                    companyScroll.setVisibility(View.GONE);
                    horizontalScroll.setVisibility(View.GONE);
                    customSelectLayout.setVisibility(View.GONE);
                    revenueScroll.setVisibility(View.GONE);
                    mainScroll.fullScroll(View.FOCUS_UP);
                    onlinePaymentScroll.setVisibility(View.VISIBLE);

                    billingTabFlag = 0;
                    cashFlowFlag = 0;
                    referralFlag = 0;
                    companyFlag = 0;
                    distributionFlag = 0;
                    unusedFlag = 0;
                    revenueFlag = 0;
                    onlinePaymentFlag = 1;
                    Answers answers = Answers.getInstance();
                    CustomEvent event = new CustomEvent("Finance");
                    event.putCustomAttribute("Online Payment", userName);
                    answers.logCustom(event);

                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_finance_new, menu);
        return true;
    }

    /**
     * Opens the preset range dialog for the calendar menu item; every item then goes on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.calender) {
            this.calendarDialog = new Dialog(this);
            this.calendarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.calendarDialog.setContentView(R.layout.dialog_finance_preference);
            LinearLayout todayLayout = (LinearLayout) this.calendarDialog.findViewById(R.id.ll_prefToday);
            LinearLayout yesterdayLayout = (LinearLayout) this.calendarDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout thisWeekLayout = (LinearLayout) this.calendarDialog.findViewById(R.id.ll_prefThisWeek);
            LinearLayout thisMonthLayout = (LinearLayout) this.calendarDialog.findViewById(R.id.thisMonth);
            LinearLayout lastMonthLayout = (LinearLayout) this.calendarDialog.findViewById(R.id.ll_prefLastMonth);
            LinearLayout lastWeekLayout = (LinearLayout) this.calendarDialog.findViewById(R.id.ll_prefLastweek);
            LinearLayout customLayout = (LinearLayout) this.calendarDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout prefLayout = (LinearLayout) this.calendarDialog.findViewById(R.id.layoutPref);
            ImageView imgToday = (ImageView) this.calendarDialog.findViewById(R.id.imgViewToday);
            ImageView imgYesterday = (ImageView) this.calendarDialog.findViewById(R.id.imgViewYesterday);
            ImageView imgThisWeek = (ImageView) this.calendarDialog.findViewById(R.id.imgViewThisWeek);
            ImageView imgLastWeek = (ImageView) this.calendarDialog.findViewById(R.id.imgViewLastweek);
            ImageView imgThisMonth = (ImageView) this.calendarDialog.findViewById(R.id.imgViewthisMonth);
            ImageView imgLastMonth = (ImageView) this.calendarDialog.findViewById(R.id.imgViewLastMonth);
            ImageView imgCustom = (ImageView) this.calendarDialog.findViewById(R.id.imgViewCustom);
            TextView closeText = (TextView) this.calendarDialog.findViewById(R.id.tvClose);

            // The check image for the current periodType is made visible: case 1 shows the today
            // image, 2 yesterday, 3 this week, 4 last week, 5 this month, 6 last month, and 9
            // custom. Any other value changes no image.
            if (this.periodType != 9) {
                switch (this.periodType) {
                    case 6:
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        imgThisWeek.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgCustom.setVisibility(View.GONE);
                        imgThisMonth.setVisibility(View.GONE);
                        imgLastMonth.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        imgThisWeek.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgCustom.setVisibility(View.GONE);
                        imgThisMonth.setVisibility(View.VISIBLE);
                        imgLastMonth.setVisibility(View.GONE);
                        break;
                    case 4:
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        imgThisWeek.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.VISIBLE);
                        imgCustom.setVisibility(View.GONE);
                        imgThisMonth.setVisibility(View.GONE);
                        imgLastMonth.setVisibility(View.GONE);
                        break;
                    case 3:
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.GONE);
                        imgThisWeek.setVisibility(View.VISIBLE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgCustom.setVisibility(View.GONE);
                        imgThisMonth.setVisibility(View.GONE);
                        imgLastMonth.setVisibility(View.GONE);
                        break;
                    case 2:
                        imgToday.setVisibility(View.GONE);
                        imgYesterday.setVisibility(View.VISIBLE);
                        imgThisWeek.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgCustom.setVisibility(View.GONE);
                        imgThisMonth.setVisibility(View.GONE);
                        imgLastMonth.setVisibility(View.GONE);
                        break;

                    case 1:
                        imgToday.setVisibility(View.VISIBLE);
                        imgYesterday.setVisibility(View.GONE);
                        imgThisWeek.setVisibility(View.GONE);
                        imgLastWeek.setVisibility(View.GONE);
                        imgCustom.setVisibility(View.GONE);
                        imgThisMonth.setVisibility(View.GONE);
                        imgLastMonth.setVisibility(View.GONE);
                        break;

                }
            } else {
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgThisMonth.setVisibility(View.GONE);
                imgLastMonth.setVisibility(View.GONE);
                imgCustom.setVisibility(View.VISIBLE);
            }
            // Each option's listener is handed the activity and all seven check images.
            todayLayout.setOnClickListener(new FilterOneClickListener(this, imgToday, imgYesterday, imgThisWeek, imgLastWeek, imgCustom, imgThisMonth, imgLastMonth));
            yesterdayLayout.setOnClickListener(new FilterTwoClickListener(this, imgToday, imgYesterday, imgThisWeek, imgLastWeek, imgCustom, imgThisMonth, imgLastMonth));
            thisWeekLayout.setOnClickListener(new FilterThreeClickListener(this, imgToday, imgYesterday, imgThisWeek, imgLastWeek, imgCustom, imgThisMonth, imgLastMonth));
            lastWeekLayout.setOnClickListener(new FinanceTab4Listener(this, imgToday, imgYesterday, imgThisWeek, imgLastWeek, imgCustom, imgThisMonth, imgLastMonth));
            thisMonthLayout.setOnClickListener(new FinanceTab5Listener(this, imgToday, imgYesterday, imgThisWeek, imgLastWeek, imgCustom, imgThisMonth, imgLastMonth));
            lastMonthLayout.setOnClickListener(new FinanceTab6Listener(this, imgToday, imgYesterday, imgThisWeek, imgLastWeek, imgCustom, imgThisMonth, imgLastMonth));
            customLayout.setOnClickListener(new CustomPresetListener(this, imgToday, imgYesterday, imgThisWeek, imgLastWeek, imgCustom, imgThisMonth, imgLastMonth));
            closeText.setOnClickListener(new FinanceDismissListener(this));
            this.calendarDialog.show();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets formattedFromDate and formattedToDate to UTC day bounds of the current range, and
     * timeZoneId to the device zone id. It then shows the two-option download dialog, whose
     * options use PdfReportClickListener and ExcelReportClickListener, each given the dialog.
     */
    public void showPdfExcelDialog() {
        formattedFromDate = dateFormatter.startOfDayUtc(fromDate);
        formattedToDate = dateFormatter.endOfDayUtc(toDate);
        timeZoneId = Calendar.getInstance().getTimeZone().getID();
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogdownloadfinancereport);

        // Copying the window's current attributes first keeps everything except the size, which is
        // set to wrap the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        LinearLayout pdfLayout = (LinearLayout) dialog.findViewById(R.id.pdfLayout);
        LinearLayout excelLayout = (LinearLayout) dialog.findViewById(R.id.excelLayout);
        pdfLayout.setOnClickListener(new PdfReportClickListener(this, dialog));
        excelLayout.setOnClickListener(new ExcelReportClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Same setup and layout as showPdfExcelDialog; only the two option listeners differ.
     */
    public void showOnlineReportDialog() {
        formattedFromDate = dateFormatter.startOfDayUtc(fromDate);
        formattedToDate = dateFormatter.endOfDayUtc(toDate);
        timeZoneId = Calendar.getInstance().getTimeZone().getID();
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogdownloadfinancereport);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        LinearLayout pdfLayout = (LinearLayout) dialog.findViewById(R.id.pdfLayout);
        LinearLayout excelLayout = (LinearLayout) dialog.findViewById(R.id.excelLayout);
        pdfLayout.setOnClickListener(new FinanceExportPrimaryListener(this, dialog));
        excelLayout.setOnClickListener(new FinanceExportSecondaryListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's state once the activity's saved state has
        // been restored.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Shows a toast when a connectivity broadcast finds no network in the CONNECTED state;
     * connected records the last result.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        public boolean connected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {

                    // The first connected network ends the scan, with connected set to true and no
                    // toast.
                    for (int i = 0; i < info.length; i++) {

                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (connected == false) {
                                connected = true;
                            }

                            return;

                        }

                    }
                }
            }

            // Reached when the manager or the info array is null, or when no network is connected.
            Toast.makeText(context, "You are not connected to Internet",
                    Toast.LENGTH_SHORT).show();
            connected = false;

        }
    }

    /**
     * Entry point for a full reload; BillingTask starts the rest of the chain.
     */
    public void loadBillingData() {
        new BillingTask().execute();
    }

    /**
     * Returns the graph layout that should be showing under the current flags. It checks cash
     * flow, revenue, online payment, referral, company and distribution in that order, taking the
     * first flag equal to 1, and falls back to the service graph. Tab handlers use it to find the
     * layout to hide, so it must run before they change the flags.
     */
    public LinearLayout currentGraphLayout() {
        if (cashFlowFlag == 1) {
            return cashChartLayout;
        } else if (revenueFlag == 1) {
            return this.revenueGraphLayout;
        } else if (onlinePaymentFlag == 1) {
            return this.onlinePaymentGraphLayout;
        } else if (referralFlag == 1 || (referralFlag == 1 && billingTabFlag == 1)) {
            return this.referralGraphLayout;
        } else if (companyFlag == 1 || (companyFlag == 1 && billingTabFlag == 1)) {
            return this.companyGraphLayout;
        } else if (distributionFlag == 1 || (distributionFlag == 1 && billingTabFlag == 1)) {
            return this.distributionGraphLayout;
        } else {
            return this.serviceGraphLayout;
        }
    }

    /**
     * Five colours shared by all the pie charts. MPAndroidChart reuses them in order when a chart
     * has more slices, so the sixth slice gets the first colour again.
     */
    public final int[] chartColors() {
        final int[] myColors = {Color.rgb(52, 170, 220), Color.rgb(255, 204, 0), Color.rgb(208, 34, 36),
                Color.rgb(39, 150, 39), Color.rgb(137, 92, 181)};
        return myColors;
    }

    /**
     * Spinner dialog for revenue refreshes. It is kept in progressDialog so
     * RevenueTask.onPostExecute can dismiss it, and it is cancelable, so the user can also close
     * it.
     */
    public void showFetchingDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Fetching data...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    /**
     * Builds the online payment list from onlinePayments, newest first with a date header at each
     * change of day, and builds the line chart and total from cashFlowEntries. Both lists are
     * replaced in OnlinePaymentTask.onPreExecute, so only the latest fetch is shown.
     */
    public void populateOnlinePaymentView() {

        try {

            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            onlinePaymentListLayout.removeAllViews();
            org.joda.time.DateTimeComparator dateKeyComparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();
            // Raw Comparator that orders records by lastUpdateTime, oldest first; the loop below
            // walks the list backwards to show the newest first.
            Comparator c = new Comparator() {
                @Override
                public int compare(Object first, Object second) {
                    return ((BillRecord) first).lastUpdateTime.compareTo(((BillRecord) second).lastUpdateTime);
                }
            };
            Collections.sort(onlinePayments, c);
            org.joda.time.Instant data = null;
            // An empty onlinePayments leaves the list blank with no headers.
            if (onlinePayments.size() > 0) {
                data = onlinePayments.get(onlinePayments.size() - 1).lastUpdateTime;
                for (int p = onlinePayments.size() - 1; p >= 0; p--) {

                    View view1 = inflater.inflate(R.layout.layout_header_onlinepayment, null);
                    TextView dateHeader = (TextView) view1.findViewById(R.id.txtDateheader);
                    // The newest record always gets a header. Later records get one only when the
                    // date-only comparator finds their day differs from the last header's day, and
                    // that header then becomes the new reference.
                    if (p == onlinePayments.size() - 1) {
                        dateHeader.setText(String.valueOf(new SimpleDateFormat("EEE, dd MMM").format(onlinePayments.get(p).lastUpdateTime.toDate())));
                        onlinePaymentListLayout.addView(view1);
                        View view = inflater.inflate(R.layout.spinner_list, null);
                        TextView title = (TextView) view.findViewById(R.id.textDate);
                        TextView amt = (TextView) view.findViewById(R.id.textTotal);
                        title.setText(onlinePayments.get(p).patientName + "(Bill Id : " + onlinePayments.get(p).labBillId + ")");
                        amt.setText(currencySymbol + new DecimalFormat("###,###,###").format(Float.parseFloat(onlinePayments.get(p).amount)));
                        onlinePaymentListLayout.addView(view);
                    } else if (dateKeyComparator.compare(data, onlinePayments.get(p).lastUpdateTime) != 0) {
                        dateHeader.setText(String.valueOf(new SimpleDateFormat("EEE, dd MMM").format(onlinePayments.get(p).lastUpdateTime.toDate())));
                        data = onlinePayments.get(p).lastUpdateTime;
                        onlinePaymentListLayout.addView(view1);
                        View view = inflater.inflate(R.layout.spinner_list, null);
                        TextView title = (TextView) view.findViewById(R.id.textDate);
                        TextView amt = (TextView) view.findViewById(R.id.textTotal);
                        title.setText(onlinePayments.get(p).patientName + "(Bill Id : " + onlinePayments.get(p).labBillId + ")");
                        amt.setText(currencySymbol + new DecimalFormat("###,###,###").format(Float.parseFloat(onlinePayments.get(p).amount)));
                        onlinePaymentListLayout.addView(view);
                    } else {
                        View view = inflater.inflate(R.layout.spinner_list, null);
                        TextView title = (TextView) view.findViewById(R.id.textDate);
                        TextView amt = (TextView) view.findViewById(R.id.textTotal);
                        title.setText(onlinePayments.get(p).patientName + "(Bill Id : " + onlinePayments.get(p).labBillId + ")");
                        amt.setText(currencySymbol + new DecimalFormat("###,###,###").format(Float.parseFloat(onlinePayments.get(p).amount)));
                        onlinePaymentListLayout.addView(view);
                    }
                }
            }

            // total adds every cashFlowEntries amount; daily records "150.0" and "70" give 220,
            // shown as 220.
            float total = 0f;
            for (int i = 0; i < cashFlowEntries.size(); i++) {
                lastFetchedAmount = Float.parseFloat(cashFlowEntries.get(i).amount);
                total = lastFetchedAmount + total;
                SimpleDateFormat sdf = new SimpleDateFormat(" EEE, dd MMM");
                org.joda.time.LocalDateTime date = null;
                try {
                    date = new org.joda.time.LocalDateTime(cashFlowEntries.get(i).lastUpdateTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String dateString = sdf.format(date.toDate(TimeZone.getTimeZone("IST"))).toString();
                // A single daily record uses the same three-point flat line as the cash flow
                // chart; otherwise each record is one point at its index.
                if (cashFlowEntries.size() == 1) {


                    xVals.add("");
                    xVals.add(dateString);
                    xVals.add("");

                    yVals.add(new Entry(lastFetchedAmount.floatValue(), 0));
                    yVals.add(new Entry(lastFetchedAmount.floatValue(), 1));
                    yVals.add(new Entry(lastFetchedAmount, 2));

                } else {
                    xVals.add(dateString);
                    yVals.add(new Entry(lastFetchedAmount, i));
                }


            }

            onlineTotalText.setText(new DecimalFormat("###,###,###").format(total));
            onlinePaymentChart.setDrawGridBackground(false);
            onlinePaymentChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            onlinePaymentChart.setDragEnabled(true);
            onlinePaymentChart.setScaleEnabled(true);
            onlinePaymentChart.setGridBackgroundColor(Color.WHITE);
            onlinePaymentChart.setTouchEnabled(true);
            onlinePaymentChart.getAxisLeft().setDrawGridLines(false);
            onlinePaymentChart.getAxisRight().setDrawGridLines(false);
            onlinePaymentChart.getXAxis().setDrawGridLines(false);
            set1.setDrawCubic(true);
            set1.setCubicIntensity(0.2f);

            set1.setDrawCircles(true);
            set1.setFillColor(Color.rgb(52, 170, 220));

            set1.setDrawFilled(true);
            // The fill reaches down to y = -10 instead of zero, so the shaded area extends
            // slightly below a line at zero.
            set1.setFillFormatter(new FillFormatter() {
                @Override
                public float getFillLinePosition(LineDataSet dataSet, LineDataProvider vals) {
                    return -10f;
                }
            });
            LineData data1 = new LineData(xVals, set1);
            data1.setDrawValues(false);
            onlinePaymentChart.setData(data1);
            onlinePaymentChart.setBackgroundColor(Color.parseColor("#424242"));
            onlinePaymentChart.notifyDataSetChanged();
            onlinePaymentChart.animateXY(500, 500);
            onlinePaymentChart.setDescription("");
            onlinePaymentChart.getAxisLeft().setDrawLabels(true);
            onlinePaymentChart.getAxisLeft().setTextColor(Color.parseColor("#FFFFFF"));
            onlinePaymentChart.getXAxis().setTextColor(Color.parseColor("#FFFFFF"));
            onlinePaymentChart.getAxisRight().setDrawLabels(false);
            onlinePaymentChart.getXAxis().setDrawLabels(true);
            onlinePaymentChart.getLegend().setEnabled(false);
            onlinePaymentChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows date pickers prefilled with today. Mode 0 first calls itself with mode 1, so the
     * to-date picker is shown before the from-date picker; any other mode shows only the to-date
     * picker.
     */
    public void showDatePicker(int mode) {
        DatePickerFragment startDate = new DatePickerFragment();
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        startDate.setArguments(args);
        if (mode == 0) {
            startDate.onDateSetListener = fromDateListener;
            showDatePicker(1);
        } else {
            startDate.onDateSetListener = toDateListener;
        }
        startDate.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Stores the picked from date as year-month-day without zero padding, adding 1 to the
     * zero-based month, so month index 2 and day 7 give year-3-7. It does not reload; the to-date
     * listener does.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {

        // called when a date has been picked in the dialog
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            fromDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        }
    };
    /**
     * Stores the to date in the same format, then reloads the whole chain with the new range.
     */
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {

        // called when a date has been picked in the dialog
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            toDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            loadBillingData();
        }
    };

    /**
     * Fetches the bill list for fromDate to toDate and rebuilds the billing lists and totals; its
     * onPostExecute starts CashFlowTask.
     */
    public class BillingTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public JSONArray billArray;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Clearing here, on the main thread before the request, stops totals from building up
            // across reloads, since the add methods add to existing entries.
            dayBillGroups.clear();
            hourBillGroups.clear();
            serviceTotals.clear();
            placeholderObjects.clear();
            referralTotals.clear();
            orgTotals.clear();
            try {
                showBillingFetchingDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // The range is converted by dateFormatter into UTC start-of-day and end-of-day
                // strings before it goes into the query.
                String startDateParsed = dateFormatter.startOfDayUtc(fromDate);
                String endDateParsed = dateFormatter.endOfDayUtc(toDate);
                // The logged URL leaves out the token; the request URL below includes it.
                Log.d("BILLING URL", AppUtils.allAndroidBillListUrl + "?fromDate=" + startDateParsed + "&toDate=" + endDateParsed);
                String url = AppUtils.allAndroidBillListUrl + "?token=" + session.token + "&fromDate=" + startDateParsed + "&toDate=" + endDateParsed;
                StringBuilder builder = new StringBuilder();
                String result;
                try {
                    HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                    InputStreamReader reader = new InputStreamReader(connection.getInputStream());
                    // Reads the body in 1024-character chunks until read returns -1.
                    char[] buffer = new char[1024];
                    while (true) {
                        int read = reader.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        builder.append(buffer, 0, read);
                    }
                    result = builder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any connection or read failure leaves response as an empty string, not null.
                    result = "";
                }
                response = result;
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {


            // The dialog opened in onPreExecute is dismissed before the next task starts.
            if (billingProgressDialog != null && billingProgressDialog.isShowing()) {
                billingProgressDialog.dismiss();
            }

            // The next task starts before this response is parsed, so the cash flow fetch runs
            // even when billing parsing fails.
            new CashFlowTask().execute();
            Log.e("TAG", "BILLING FINANCE RESULT");
            Log.e("TAG BILLING RESPONSE", response);
            try {
                if (response != null) {
                    // An empty response makes the JSONObject constructor throw; the catch absorbs
                    // it and the redraw below runs on the cleared lists.
                    JSONObject resp = new JSONObject(response);
                    JSONArray billsArray = resp.optJSONArray("billList");
                    billArray = billsArray;
                    // Totals are built for every period; the periodType test only chooses which
                    // grouping parser runs.
                    if (billArray != null && billArray.length() > 0) {

                        addOrgTotals(billArray);
                        addReferralTotals(billArray);
                        addServiceTotals(billArray);

                        if (periodType == 1 || periodType == 2) {
                            parseDayAndHourBills(billArray);
                        } else {
                            parseDayBills(billArray);
                        }

                    }
                } else {
                    Toast.makeText(context, "Try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The redraw runs on every outcome. populateDayView goes first because fillReferral's
            // percentages use the totalBilled it sets.
            populateDayView(Finance_new_activity.this);
            Finance_new_activity.this.fillReferral();
            Finance_new_activity.this.fillService();
            Finance_new_activity.this.fillOrg();
        }
    }

    /**
     * Used when periodType is not 1 or 2. It groups consecutive bills into dayBillGroups by
     * calendar date, summing totals and advances and keeping one BillDetail per bill. Bills of 100
     * and 200 on one day with advances 50 and 200, then 80 on the next day, give a group of
     * 300/250 with two details and a group of 80 with one.
     */
    public void parseDayBills(JSONArray billArray) {
        try {
            if (billArray != null && billArray.length() != 0) {

                JSONObject entry = billArray.optJSONObject(0);
                BillInfo group = new BillInfo();
                int docId = entry.optInt("docId");
                group.totalAmount = entry.optInt("billTotalAmount");
                group.advanceAmount = entry.optInt("billAdvance");
                BillDetail detail = new BillDetail();
                JSONObject patient = entry.optJSONObject("userDetailsId");
                detail.patientName = patient.optString("fullName");
                detail.advance = entry.optString("billAdvance");
                detail.amount = entry.optString("billTotalAmount");
                detail.labBillId = entry.optString("labBillId");
                ArrayList<BillDetail> block = new ArrayList<BillDetail>();
                block.add(detail);
                group.details = block;
                // billTime goes through the same format-with-literal-Z step as the payment
                // parsers, so the first group's billDate holds the device-zone wall-clock time
                // read as UTC.
                Date lastUpdatedToDate = (new org.joda.time.DateTime(entry.optString("billTime"))).toDate();


                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                String nowAsISO = dateFormat.format(lastUpdatedToDate);
                group.billDate = org.joda.time.Instant.parse(nowAsISO);
                dayBillGroups.add(group);
                org.joda.time.Instant data3 = new org.joda.time.Instant(nowAsISO);

                for (int j = 1; j < billArray.length(); j++) {
                    JSONObject entry1 = billArray.getJSONObject(j);
                    // Only the date part is compared, so bills at any time on the same day join
                    // one group.
                    org.joda.time.DateTimeComparator dateKeyComparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();
                    Date lastUpdatedToDate1 = (new org.joda.time.DateTime(entry1.optString("billTime"))).toDate();
                    DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    org.joda.time.Instant data4 = org.joda.time.Instant.parse(dateFormat1.format(lastUpdatedToDate1));
                    if (dateKeyComparator.compare(data3, data4) != 0) {
                        BillInfo data1 = new BillInfo();
                        int docId1 = entry1.optInt("docId");
                        data1.totalAmount = entry1.optInt("billTotalAmount");
                        data1.advanceAmount = entry1.optInt("billAdvance");
                        data1.billDate = org.joda.time.Instant.parse(entry1.optString("billTime"));
                        BillDetail detail1 = new BillDetail();
                        JSONObject patient1 = entry1.optJSONObject("userDetailsId");
                        detail1.patientName = patient1.optString("fullName");
                        detail1.advance = entry1.optString("billAdvance");
                        detail1.amount = entry1.optString("billTotalAmount");
                        detail1.labBillId = entry1.optString("labBillId");
                        ArrayList<BillDetail> block1 = new ArrayList<BillDetail>();
                        block1.add(detail1);
                        data1.details = block1;
                        dayBillGroups.add(data1);
                    } else {
                        // Same day: the amounts are added to the last group and the bill joins its
                        // details.
                        dayBillGroups.get(dayBillGroups.size() - 1).totalAmount += entry1.optInt("billTotalAmount");
                        dayBillGroups.get(dayBillGroups.size() - 1).advanceAmount += entry1.optInt("billAdvance");

                        BillDetail detail1 = new BillDetail();
                        JSONObject patient1 = entry1.optJSONObject("userDetailsId");
                        detail1.patientName = patient1.optString("fullName");
                        detail1.advance = entry1.optString("billAdvance");
                        detail1.amount = entry1.optString("billTotalAmount");
                        detail1.labBillId = entry1.optString("labBillId");

                        (dayBillGroups.get(dayBillGroups.size() - 1).details).add(detail1);
                    }

                    // The key moves to the current bill, so grouping only joins neighbouring bills
                    // in the array's order.
                    data3 = org.joda.time.Instant.parse(dateFormat1.format(lastUpdatedToDate1));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches cash flow payments for the range and groups them by day into cashFlowGroups; for
     * periodType 1 or 2 it also collects per-timestamp points into cashFlowDetails. onPostExecute
     * starts OnlinePaymentTask.
     */
    public class CashFlowTask extends AsyncTask<Void, Void, Void> {
        /**
         * These fromDate and toDate hide the activity's fields and hold the UTC-formatted bounds;
         * the activity's own values are reached through Finance_new_activity.this.
         */
        public String response, fromDate, toDate;

        @Override
        public Void doInBackground(Void... voids) {
            fromDate = dateFormatter.startOfDayUtc(Finance_new_activity.this.fromDate);
            toDate = dateFormatter.endOfDayUtc(Finance_new_activity.this.toDate);
            try {

                String parameters = "?token=" + session.token;
                String dateParameters = "&fromDate=" + fromDate + "&toDate=" + toDate;
                String urlParameters = parameters + dateParameters;

                StringBuilder builder = new StringBuilder();
                String result;
                try {
                    HttpsURLConnection connection = (HttpsURLConnection) new URL(AppUtils.fetchAllCashFlowDataUrl + urlParameters).openConnection();
                    InputStreamReader reader = new InputStreamReader(connection.getInputStream());
                    char[] buffer = new char[1024];
                    while (true) {
                        int read = reader.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        builder.append(buffer, 0, read);
                    }
                    result = builder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";
                }
                response = result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {


            // Cleared on the main thread before parsing, so each load starts from empty lists.
            cashFlowGroups.clear();
            cashFlowDetails.clear();

            new OnlinePaymentTask().execute();
            try {
                if (response != null) {
                    JSONObject billObject = new JSONObject(response);
                    // getJSONArray throws when billList is missing; the catch absorbs that and the
                    // empty redraw still runs.
                    JSONArray billArray = billObject.getJSONArray("billList");

                    if (periodType == 1 || periodType == 2) {
                        if (billArray != null && billArray.length() != 0) {
                            JSONObject entry = billArray.optJSONObject(0);
                            CashEntry data = new CashEntry();
                            int id = entry.optInt("id");
                            data.amount = entry.optInt("amount");
                            // The first group's date is parsed from the raw text here and replaced
                            // a few lines below with the reformatted value.
                            data.date = org.joda.time.Instant.parse(entry.optString("lastUpdateTime"));
                            CashDetail detail = new CashDetail();
                            JSONObject bill = entry.optJSONObject("billId");
                            detail.billId = bill.optInt("labBillId");
                            JSONObject patient = bill.optJSONObject("userDetailsId");
                            detail.patientName = patient.optString("fullName");
                            // Detail rows carry the bill's billAdvance, while the group amount
                            // adds up the payment amounts.
                            detail.amount = bill.optInt("billAdvance");
                            ArrayList<CashDetail> block = new ArrayList<CashDetail>();
                            block.add(detail);
                            data.details = block;

                            cashFlowGroups.add(data);


                            // runningCashTotal restarts at the first payment and adds every later
                            // one, whichever group it joins.
                            runningCashTotal = entry.optInt("amount");

                            Date lastUpdatedToDate5 = (new org.joda.time.DateTime(entry.optString("lastUpdateTime"))).toDate();
                            DateFormat dateFormat5 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            String nowAsISO5 = dateFormat5.format(lastUpdatedToDate5);
                            data.date = org.joda.time.Instant.parse(nowAsISO5);
                            // data6 is the previous payment's reformatted time, the key for day
                            // grouping; data7 is its raw time, the key for cashFlowDetails.
                            org.joda.time.Instant data6 = new org.joda.time.Instant(nowAsISO5);
                            org.joda.time.Instant data7 = new org.joda.time.Instant(entry.optString("lastUpdateTime"));
                            for (int i = 1; i < billArray.length(); i++) {
                                JSONObject entry1 = billArray.optJSONObject(i);
                                org.joda.time.DateTimeComparator dateKeyComparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();
                                Date lastUpdatedToDate = (new org.joda.time.DateTime(entry1.optString("lastUpdateTime"))).toDate();
                                DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                org.joda.time.Instant data4 = org.joda.time.Instant.parse(dateFormat1.format(lastUpdatedToDate));
                                // A different calendar date opens a new group; the same date adds
                                // the amount to the last group and appends a detail.
                                if (dateKeyComparator.compare(data6, data4) != 0) {
                                    CashEntry data1 = new CashEntry();
                                    int id1 = entry1.optInt("id");
                                    data1.amount = entry1.optInt("amount");
                                    data1.date = org.joda.time.Instant.parse(entry1.optString("lastUpdateTime"));
                                    CashDetail detail1 = new CashDetail();
                                    JSONObject bill1 = entry1.optJSONObject("billId");
                                    detail1.billId = bill1.optInt("labBillId");
                                    JSONObject patient1 = bill1.optJSONObject("userDetailsId");
                                    detail1.patientName = patient1.optString("fullName");
                                    detail1.amount = bill1.optInt("billAdvance");
                                    ArrayList<CashDetail> block1 = new ArrayList<CashDetail>();
                                    block1.add(detail1);
                                    data1.details = block1;

                                    runningCashTotal += entry1.optInt("amount");
                                    cashFlowGroups.add(data1);
                                } else {
                                    cashFlowGroups.get(cashFlowGroups.size() - 1).amount += entry1.optInt("amount");
                                    runningCashTotal = runningCashTotal + entry1.optInt("amount");
                                    CashDetail detail1 = new CashDetail();
                                    JSONObject bill1 = entry1.optJSONObject("billId");
                                    detail1.billId = bill1.optInt("labBillId");
                                    JSONObject patient1 = bill1.optJSONObject("userDetailsId");
                                    detail1.patientName = patient1.optString("fullName");
                                    detail1.amount = bill1.optInt("billAdvance");
                                    ArrayList<CashDetail> block1 = cashFlowGroups.get(cashFlowGroups.size() - 1).details;
                                    block1.add(detail1);


                                }


                                // From index 1 on, an entry goes into cashFlowDetails whenever its
                                // raw lastUpdateTime compares unequal, under org.joda.time.DateTimeComparator.getInstance(), with the
                                // previous entry's. Entry 0 itself is not added here.
                                if (org.joda.time.DateTimeComparator.getInstance().compare(data7, org.joda.time.Instant.parse(entry1.optString("lastUpdateTime"))) != 0) {
                                    CashEntry data2 = new CashEntry();
                                    int id2 = entry1.optInt("id");
                                    data2.amount = entry1.optInt("amount");
                                    data2.date = org.joda.time.Instant.parse(entry1.optString("lastUpdateTime"));
                                    cashFlowDetails.add(data2);
                                }
                                data7 = org.joda.time.Instant.parse(entry1.optString("lastUpdateTime"));
                                data6 = org.joda.time.Instant.parse(dateFormat1.format(lastUpdatedToDate));

                            }
                        }

                    } else {
                        // Other periods group by day in the same way but build no cashFlowDetails,
                        // so populateCashFlowView plots one point per day.
                        if (billArray != null && billArray.length() != 0) {


                            JSONObject entry = billArray.optJSONObject(0);
                            CashEntry group = new CashEntry();
                            int id = entry.optInt("id");
                            group.amount = entry.optInt("amount");
                            Date lastUpdatedToDate5 = (new org.joda.time.DateTime(entry.optString("lastUpdateTime"))).toDate();
                            DateFormat dateFormat5 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            String nowAsISO5 = dateFormat5.format(lastUpdatedToDate5);
                            group.date = org.joda.time.Instant.parse(nowAsISO5);
                            CashDetail detail = new CashDetail();
                            JSONObject bill = entry.optJSONObject("billId");
                            detail.billId = bill.optInt("labBillId");
                            JSONObject patient = bill.optJSONObject("userDetailsId");
                            detail.patientName = patient.optString("fullName");
                            detail.amount = bill.optInt("billAdvance");
                            ArrayList<CashDetail> block = new ArrayList<CashDetail>();
                            block.add(detail);
                            group.details = block;


                            cashFlowGroups.add(group);

                            org.joda.time.Instant data6 = new org.joda.time.Instant(nowAsISO5);
                            runningCashTotal = entry.optInt("amount");


                            for (int i = 1; i < billArray.length(); i++) {
                                JSONObject entry1 = billArray.optJSONObject(i);
                                org.joda.time.DateTimeComparator dateKeyComparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();
                                Date lastUpdatedToDate = (new org.joda.time.DateTime(entry1.optString("lastUpdateTime"))).toDate();
                                DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                org.joda.time.Instant data4 = org.joda.time.Instant.parse(dateFormat1.format(lastUpdatedToDate));
                                if (dateKeyComparator.compare(data6, data4) != 0) {
                                    CashEntry data1 = new CashEntry();
                                    int id1 = entry1.optInt("id");
                                    data1.amount = entry1.optInt("amount");
                                    data1.date = org.joda.time.Instant.parse(entry1.optString("lastUpdateTime"));
                                    CashDetail detail1 = new CashDetail();
                                    JSONObject bill1 = entry1.optJSONObject("billId");
                                    detail1.billId = bill1.optInt("labBillId");
                                    JSONObject patient1 = bill1.optJSONObject("userDetailsId");
                                    detail1.patientName = patient1.optString("fullName");
                                    detail1.amount = bill1.optInt("billAdvance");
                                    ArrayList<CashDetail> block1 = new ArrayList<CashDetail>();
                                    block1.add(detail1);
                                    data1.details = block1;

                                    runningCashTotal = runningCashTotal + entry1.optInt("amount");
                                    cashFlowGroups.add(data1);
                                } else {
                                    cashFlowGroups.get(cashFlowGroups.size() - 1).amount += entry1.optInt("amount");
                                    runningCashTotal = runningCashTotal + entry1.optInt("amount");
                                    CashDetail detail1 = new CashDetail();
                                    JSONObject bill1 = entry1.optJSONObject("billId");
                                    detail1.billId = bill1.optInt("labBillId");
                                    JSONObject patient1 = bill1.optJSONObject("userDetailsId");
                                    detail1.patientName = patient1.optString("fullName");
                                    detail1.amount = bill1.optInt("billAdvance");
                                    ArrayList<CashDetail> block1 = cashFlowGroups.get(cashFlowGroups.size() - 1).details;
                                    block1.add(detail1);
                                }


                                data6 = org.joda.time.Instant.parse(dateFormat1.format(lastUpdatedToDate));

                            }
                        }

                    }
                } else {
                    // Reached only when response is null; an empty response instead throws in the
                    // JSONObject constructor.
                    Toast.makeText(context, "No cash flow data found.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs whatever the parse outcome, so the cash flow view always matches the lists as
            // they now stand.
            populateCashFlowView(Finance_new_activity.this);

        }
    }

    /**
     * Posts the range to the online payment endpoint. A code 200 response feeds both
     * parseOnlinePayments and parseCashFlowEntries from the same billList.
     */
    public class OnlinePaymentTask extends AsyncTask<Void, Void, Void> {
        public String response, fromTime, toTime;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // New lists replace the old ones, so the parsers append to empty lists.
            onlinePayments = new ArrayList<BillRecord>();
            cashFlowEntries = new ArrayList<BillRecord>();

        }

        @Override
        public Void doInBackground(Void... voids) {
            fromTime = dateFormatter.startOfDayUtc(Finance_new_activity.this.fromDate);
            toTime = dateFormatter.endOfDayUtc(Finance_new_activity.this.toDate);

            try {
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("fromTime", fromTime);
                postDataParams.put("toTime", toTime);
                postDataParams.put("token", session.token);
                // This request names its bounds fromTime and toTime, unlike the revenue request's
                // fromDate and toDate.
                response = new ApiClient().post(AppUtils.onlinePaymentDetailsUrl, postDataParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // RevenueTask starts first, so the revenue fetch runs whatever this response
                // holds.
                new RevenueTask(0).execute();
                Log.e("Online Payment", String.valueOf(response));
                if (response != null && !response.equals("")) {
                    JSONObject responseObject = new JSONObject(response);
                    // Only code 200 is parsed; any other code, like an empty response, only shows
                    // a toast.
                    if (responseObject.optInt("code") == 200) {
                        JSONArray billArray = responseObject.optJSONArray("billList");
                        if (billArray != null && billArray.length() > 0) {
                            parseOnlinePayments(billArray);
                            parseCashFlowEntries(billArray);
                        }
                    } else {

                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                // Runs on every path that does not throw, so an error still redraws the section
                // from the empty lists.
                populateOnlinePaymentView();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One pass builds two groupings. hourBillGroups joins consecutive bills whose raw billTime
     * compares equal under org.joda.time.DateTimeComparator.getInstance(). dayBillGroups joins consecutive bills whose reformatted
     * time dateKeyComparator treats as equal. Only day groups carry detail rows; hour groups hold
     * totals for the bar chart.
     */
    public void parseDayAndHourBills(JSONArray billArray) {


        // Three bills where the first two share exactly the same billTime and the third comes
        // later that day give two hour groups and one day group with three details.
        try {
            if (billArray != null && billArray.length() != 0) {
                JSONObject entry = billArray.optJSONObject(0);
                BillInfo group = new BillInfo();
                int docId = entry.optInt("docId");
                group.totalAmount = entry.optInt("billTotalAmount");
                group.advanceAmount = entry.optInt("billAdvance");
                BillDetail detail = new BillDetail();
                JSONObject patient = entry.optJSONObject("userDetailsId");
                detail.patientName = patient.optString("fullName");
                detail.advance = entry.optString("billAdvance");
                detail.amount = entry.optString("billTotalAmount");
                detail.labBillId = entry.optString("labBillId");
                ArrayList<BillDetail> block = new ArrayList<BillDetail>();
                block.add(detail);
                group.details = block;
                Date lastUpdatedToDate = (new org.joda.time.DateTime(entry.optString("billTime"))).toDate();
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                String nowAsISO = dateFormat.format(lastUpdatedToDate);
                group.billDate = org.joda.time.Instant.parse(nowAsISO);
                new org.joda.time.LocalDateTime(lastUpdatedToDate).toLocalDate();
                // data3 is the day key for dayBillGroups.
                org.joda.time.Instant data3 = new org.joda.time.Instant(nowAsISO);
                dayBillGroups.add(group);


                // The first bill also seeds hourBillGroups with a separate BillInfo that has no
                // details.
                BillInfo data1 = new BillInfo();
                int docId1 = entry.optInt("docId");
                data1.totalAmount = entry.optInt("billTotalAmount");
                data1.advanceAmount = entry.optInt("billAdvance");
                Date lastUpdatedToDate1 = (new org.joda.time.DateTime(entry.optString("billTime"))).toDate();
                nowAsISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(lastUpdatedToDate1);
                data1.billDate = org.joda.time.Instant.parse(nowAsISO);
                new org.joda.time.LocalDateTime(lastUpdatedToDate1).toLocalDate();
                hourBillGroups.add(data1);
                // data2 is the raw time key for hourBillGroups.
                org.joda.time.Instant data2 = new org.joda.time.Instant(entry.optString("billTime"));

                for (int p = 1; p < billArray.length(); p++) {
                    JSONObject entry1 = billArray.optJSONObject(p);
                    org.joda.time.DateTimeComparator alternateComparator = org.joda.time.DateTimeComparator.getInstance();
                    // getInstance compares full instants, so only an identical billTime joins the
                    // previous hour group.
                    if (alternateComparator.compare(data2, org.joda.time.Instant.parse(entry1.optString("billTime"))) != 0) {
                        BillInfo data = new BillInfo();
                        int docId2 = entry1.optInt("docId");
                        data.totalAmount = entry1.optInt("billTotalAmount");
                        data.advanceAmount = entry1.optInt("billAdvance");
                        data.billDate = org.joda.time.Instant.parse(entry1.optString("billTime"));
                        hourBillGroups.add(data);
                    } else {
                        if (hourBillGroups.size() > 0) {
                            hourBillGroups.get(hourBillGroups.size() - 1).totalAmount += entry1.optInt("billTotalAmount");
                            hourBillGroups.get(hourBillGroups.size() - 1).advanceAmount += entry1.optInt("billAdvance");
                        }
                    }

                    JSONObject entry2 = billArray.optJSONObject(p);
                    org.joda.time.DateTimeComparator dateKeyComparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();
                    Date lastUpdatedToDate2 = (new org.joda.time.DateTime(entry2.optString("billTime"))).toDate();
                    DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    org.joda.time.Instant data6 = org.joda.time.Instant.parse(dateFormat2.format(lastUpdatedToDate2));
                    // The day grouping uses the date-only comparator on the reformatted times, as
                    // in parseDayBills.
                    if (dateKeyComparator.compare(data3, data6) != 0) {
                        BillInfo data4 = new BillInfo();
                        int docId3 = entry2.optInt("docId");
                        data4.totalAmount = entry2.optInt("billTotalAmount");
                        data4.advanceAmount = entry2.optInt("billAdvance");
                        data4.billDate = org.joda.time.Instant.parse(entry2.optString("billTime"));
                        BillDetail detail3 = new BillDetail();
                        JSONObject patient3 = entry2.optJSONObject("userDetailsId");
                        detail3.patientName = patient3.optString("fullName");
                        detail3.advance = entry2.optString("billAdvance");
                        detail3.amount = entry2.optString("billTotalAmount");
                        detail3.labBillId = entry2.optString("labBillId");
                        ArrayList<BillDetail> block3 = new ArrayList<BillDetail>();
                        block3.add(detail3);
                        data4.details = block3;

                        dayBillGroups.add(data4);
                    } else {
                        if (dayBillGroups.size() > 0) {
                            dayBillGroups.get(dayBillGroups.size() - 1).totalAmount += entry2.optInt("billTotalAmount");
                            dayBillGroups.get(dayBillGroups.size() - 1).advanceAmount += entry2.optInt("billAdvance");

                            BillDetail detail3 = new BillDetail();
                            JSONObject patient3 = entry2.optJSONObject("userDetailsId");
                            detail3.patientName = patient3.optString("fullName");
                            detail3.advance = entry2.optString("billAdvance");
                            detail3.amount = entry2.optString("billTotalAmount");
                            detail3.labBillId = entry2.optString("labBillId");
                            (dayBillGroups.get(dayBillGroups.size() - 1).details).add(detail3);
                        }
                    }

                    // Both keys move to the current bill, so each comparison is against the bill
                    // just before it.
                    data3 = org.joda.time.Instant.parse(dateFormat2.format(lastUpdatedToDate2));
                    data2 = org.joda.time.Instant.parse(entry1.optString("billTime"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the bottom_up animation on layout, makes it visible and hides from.
     */
    public void animateIn(LinearLayout layout, LinearLayout from) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up);

        layout.startAnimation(animation);
        layout.setVisibility(View.VISIBLE);
        from.setVisibility(View.GONE);
    }

    /**
     * Clears the first four layouts' backgrounds and gives the last one the selected background.
     */
    public void highlightTab(LinearLayout layout, LinearLayout layout1, LinearLayout layout2, LinearLayout layout3, LinearLayout checkedLayout) {
        layout.setBackgroundColor(0);
        layout1.setBackgroundColor(0);
        layout2.setBackgroundColor(0);
        layout3.setBackgroundColor(0);
        checkedLayout.setBackgroundResource(R.drawable.touched_circlelayout);
    }

    /**
     * Unchecks the first two buttons and checks the third, keeping exactly one of the three
     * checked.
     */
    public void selectRadio(RadioButton button, RadioButton button2, RadioButton checkedButton) {
        button.setChecked(false);
        button2.setChecked(false);
        checkedButton.setChecked(true);
    }

    /**
     * Marker for a touched referral slice, showing the referral name and its amount with the
     * currency symbol. The field initializers call this view's own findViewById, which hides the
     * activity's inside the inner class, and they run after the MarkerView constructor has
     * inflated the layout.
     */
    public class ReferralMarkerView extends MarkerView {
        public TextView tvType = (TextView) findViewById(R.id.txtType);
        public TextView tvAmount = (TextView) findViewById(R.id.txtamt);
        public ArrayList<ReferralTotal> referralTotals;


        public ReferralMarkerView(Context context, int layoutResource, ArrayList<ReferralTotal> list) {
            super(context, layoutResource);
            // The list is the activity's referralTotals object itself, so the marker sees the same
            // order fillReferral sorted it into.
            this.referralTotals = list;

        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            // Shows the referral's raw amount, grouped with no decimals, not the percentage the
            // slice was drawn with.
            tvType.setText(referralTotals.get(e.getXIndex()).name);
            TextView textView = this.tvAmount;
            StringBuilder b = new StringBuilder().append(currencySymbol).append("");
            b.append(new DecimalFormat("###,###,###").format(referralTotals.get(e.getXIndex()).amount));
            textView.setText(b.toString());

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
     * Marker for a touched service slice, with the service name and value, built the same way as
     * ReferralMarkerView.
     */
    public class ServiceMarkerView extends MarkerView {
        public TextView tvType = (TextView) findViewById(R.id.txtType);
        public TextView tvAmount = (TextView) findViewById(R.id.txtamt);
        public ArrayList<ServiceTotal> serviceTotals;

        public ServiceMarkerView(Context context, int layoutResource, ArrayList<ServiceTotal> list) {
            super(context, layoutResource);
            this.serviceTotals = list;
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            // String.valueOf on the entry value adds no grouping or currency, so 1500 appears as
            // 1500.0.
            tvType.setText(serviceTotals.get(e.getXIndex()).name);
            tvAmount.setText(String.valueOf(e.getVal()));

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
     * Marker for a touched revenue slice, showing the doctor name and the raw slice value.
     */
    public class RevenueMarkerView extends MarkerView {
        public TextView tvType = (TextView) findViewById(R.id.txtType);
        public TextView tvAmount = (TextView) findViewById(R.id.txtamt);
        public ArrayList<DoctorRevenue> revenueEntries;

        public RevenueMarkerView(Context context, int layoutResource, ArrayList<DoctorRevenue> list) {
            super(context, layoutResource);
            this.revenueEntries = list;
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // An index outside revenueEntries is caught here, leaving the marker text unchanged.
            try {
                tvType.setText(revenueEntries.get(e.getXIndex()).name);
                tvAmount.setText(String.valueOf(e.getVal()));

            } catch (Exception exception) {
                exception.printStackTrace();
            }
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
     * Marker for a touched organization slice. The list argument is not kept; refreshContent reads
     * the activity's orgTotals directly.
     */
    public class OrgMarkerView extends MarkerView {
        public TextView tvType = (TextView) findViewById(R.id.txtType);
        public TextView tvAmount = (TextView) findViewById(R.id.txtamt);

        public OrgMarkerView(Context context, int layoutResource, ArrayList<FinanceItem> list) {
            super(context, layoutResource);

        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // The name comes from DatabaseHelper.getOrgName, with the orgId passed as a string.
            tvType.setText(dataRepository.getOrgName(String.valueOf(orgTotals.get(e.getXIndex()).orgId)));
            tvAmount.setText(String.valueOf(e.getVal()));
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
     * Posts the range and billType to the doctor revenue endpoint and rebuilds revenueEntries and
     * the revenue chart. It is the last task in the load chain and the only one the radios rerun.
     */
    public class RevenueTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public String fromDate, toDate;

        public RevenueTask(int mode) {
        }

        @Override
        public Void doInBackground(Void... params) {
            fromDate = dateFormatter.startOfDayUtc(Finance_new_activity.this.fromDate);
            toDate = dateFormatter.endOfDayUtc(Finance_new_activity.this.toDate);

            try {
                HashMap<String, String> postDataParams = new HashMap<>();
                postDataParams.put("fromDate", fromDate);
                postDataParams.put("toDate", toDate);
                postDataParams.put("token", session.token);
                postDataParams.put("billType", String.valueOf(billType));
                response = new ApiClient().post(AppUtils.doctorRevenueReportsUrl, postDataParams);
            } catch (Exception objException) {
                objException.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // On the first load progressDialog is still null, so nothing is dismissed; after a
            // radio click this closes its dialog.
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The list is cleared for every result, while fillRevenue runs only for a non-empty
            // response.
            revenueEntries.clear();
            Log.e("TAG", "REVENUE FINANCE RESULT");
            Log.e("TAG REVENUE RESPONSE", String.valueOf(response));



            if (response != null && !response.equals("")) {
                try {
                    JSONObject financeResultObject = new JSONObject(response);
                    JSONArray billsArray = financeResultObject.optJSONArray("doctorRevenueList");
                    if (billsArray != null && billsArray.length() > 0) {
                        for (int i = 0; i < billsArray.length(); i++) {
                            JSONObject billObject = billsArray.optJSONObject(i);
                            DoctorRevenue revenueEntry = new DoctorRevenue();
                            billObject.optInt("gross");
                            billObject.optInt("docId");
                            billObject.optInt("discount");
                            // Only the trimmed docName and doctorAmt are kept. Each array element
                            // becomes its own entry, and repeated names are not merged.
                            revenueEntry.name = billObject.optString("docName").trim();
                            revenueEntry.doctorAmount = billObject.optInt("doctorAmt");
                            billObject.optInt("net");
                            revenueEntries.add(revenueEntry);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fillRevenue();
            }
        }
    }

    /**
     * Lists doctors in FinanceOrganizationAmountComparator order with their doctorAmt, and draws
     * one pie slice per doctor in the same order, so RevenueMarkerView's x index points at the
     * right entry.
     */
    public void fillRevenue() {
        try {
            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.revenueListLayout.removeAllViews();
            Collections.sort(revenueEntries, new FinanceOrganizationAmountComparator(this));
            for (int i = 0; i < revenueEntries.size(); i++) {
                View child = inflater.inflate(R.layout.spinner_list, null);
                TextView tvDate = (TextView) child.findViewById(R.id.textDate);
                TextView tvTotal = (TextView) child.findViewById(R.id.textTotal);
                tvDate.setText(revenueEntries.get(i).name);
                tvTotal.setText(currencySymbol + new DecimalFormat("###,###,###").format(revenueEntries.get(i).doctorAmount));
                this.revenueListLayout.addView(child);
            }

            for (int i = 0; i < revenueEntries.size(); i++) {
                xVals.add(revenueEntries.get(i).name);

                float totalAmount = lastRevenueTotal = revenueEntries.get(i).doctorAmount;
                // A BarEntry with a one-element array serves as a plain pie Entry whose value is
                // that single amount; lastRevenueTotal ends as the last doctor's amount.
                yVals.add(new BarEntry(new float[]{totalAmount}, i));
            }

            PieDataSet dataSet = new PieDataSet(yVals, "");
            dataSet.setSelectionShift(0f);
            dataSet.setSliceSpace(3f);
            dataSet.setColors(chartColors());
            dataSet.setDrawValues(false);
            PieData data = new PieData(xVals, dataSet);

            data.setDrawValues(false);

            revenuePieChart.setCenterText("Revenue wise \n Distribution");
            revenuePieChart.setData(data);
            revenuePieChart.getLegend().setEnabled(true);
            revenuePieChart.getLegend().setTextColor(Color.WHITE);
            revenuePieChart.setDescription("");
            revenuePieChart.setDrawSliceText(false);
            RevenueMarkerView mv = new RevenueMarkerView(context, R.layout.custom_marker_finance_layout, revenueEntries);
            revenuePieChart.setMarkerView(mv);
            revenuePieChart.setOnChartValueSelectedListener(new FinanceChartMarkerListener(this));
            // Clearing highlights drops any slice selection left over from the previous data.
            revenuePieChart.highlightValues((Highlight[]) null);
            revenuePieChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spinner for the billing fetch, opened from BillingTask.onPreExecute and dismissed in its
     * onPostExecute.
     */
    public void showBillingFetchingDialog() {
        try {
            billingProgressDialog = new ProgressDialog(this);
            billingProgressDialog.setCancelable(true);
            billingProgressDialog.setMessage("Fetching data...");
            billingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            billingProgressDialog.setProgress(0);
            billingProgressDialog.show();


        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Lists referral totals in FinanceRecordComparator order and draws the referral pie from each
     * total's percentage of totalBilled. Both sums cover every bill's billTotalAmount, so the
     * slices add up to about 100.
     */
    public void fillReferral() {
        Log.d("Fill Referral is called", "here");

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        referralListLayout.removeAllViews();


        Collections.sort(referralTotals, new FinanceRecordComparator(this));

        for (int i = 0; i < referralTotals.size(); i++) {
            View view = inflater.inflate(R.layout.spinner_list, null);

            TextView title = (TextView) view.findViewById(R.id.textDate);
            TextView amt = (TextView) view.findViewById(R.id.textTotal);

            title.setText(referralTotals.get(i).name);
            DecimalFormat formatter = new DecimalFormat("###,###,###");
            StringBuilder b = new StringBuilder();
            b.append(currencySymbol).append("");
            b.append(formatter.format(referralTotals.get(i).amount));
            amt.setText(b.toString());
            referralListLayout.addView(view);

        }

        for (int i = 0; i < referralTotals.size(); i++) {
            xVals.add(referralTotals.get(i).name);

            float total = 0f;

            try {

                // With nothing billed, every slice stays at 0 and no division happens.
                if (totalBilled != 0) {

                    // share of the total billed amount, in percent
                    float amo = referralTotals.get(i).amount * 100 / totalBilled;
                    // BigDecimal rounds the share to two decimals, half up; 250 of 1000 gives
                    // 25.00, stored as 25.0.
                    BigDecimal bigDecimal = new BigDecimal(amo);
                    bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                    total = Float.parseFloat(String.valueOf(bigDecimal));
                }

            } catch (Exception e1) {
            }

            yVals.add(new BarEntry(new float[]{total}, i));
        }

        // The data set hides its values, but data.setDrawValues(true) afterwards turns them on for
        // every set, so the slices show percent-formatted labels in black at 11 units.
        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSelectionShift(0f);
        dataSet.setSliceSpace(3f);
        dataSet.setColors(chartColors());
        dataSet.setDrawValues(false);
        dataSet.setValueFormatter(new PercentFormatter());
        dataSet.setValueTextSize(11f);
        dataSet.setValueTextColor(Color.BLACK);
        PieData data = new PieData(xVals, dataSet);
        data.setDrawValues(true);

        referralPieChart.setCenterText("Referrals wise \n Distribution");
        referralPieChart.setData(data);

        referralPieChart.getLegend().setEnabled(true);
        referralPieChart.getLegend().setTextColor(Color.WHITE);

        referralPieChart.setDescription("");
        referralPieChart.setDrawSliceText(false);


        // The marker gets the same sorted referralTotals list, so its x index matches the slice
        // order.
        ReferralMarkerView mv = new ReferralMarkerView(context, R.layout.custom_marker_finance_layout, referralTotals);
        referralPieChart.setMarkerView(mv);
        referralPieChart.setOnChartValueSelectedListener(new FinanceLowerChartListener(this));

        referralPieChart.highlightValues((Highlight[]) null);


        referralPieChart.invalidate();
    }

    /**
     * Lists and charts serviceTotals in FinanceAmountComparator order, one row and one slice per
     * service with its raw amount; lastServiceTotal ends as the last service's amount.
     */
    public void fillService() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        serviceListLayout.removeAllViews();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();


        Collections.sort(serviceTotals, new FinanceAmountComparator(this));

        for (int i = 0; i < serviceTotals.size(); i++) {
            View view = inflater.inflate(R.layout.spinner_list, null);

            TextView title = (TextView) view.findViewById(R.id.textDate);
            TextView amt = (TextView) view.findViewById(R.id.textTotal);

            title.setText(serviceTotals.get(i).name);
            DecimalFormat formatter = new DecimalFormat("###,###,###");
            StringBuilder b = new StringBuilder();
            b.append(currencySymbol).append("");
            b.append(formatter.format(serviceTotals.get(i).amount));
            amt.setText(b.toString());


            serviceListLayout.addView(view);

            xVals.add(serviceTotals.get(i).name);
            float totalAmount = lastServiceTotal = serviceTotals.get(i).amount;
            yVals.add(new BarEntry(new float[]{totalAmount}, i));
        }

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSelectionShift(0f);
        dataSet.setSliceSpace(3f);

        dataSet.setColors(chartColors());
        PieData data = new PieData(xVals, dataSet);


        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setDrawValues(false);
        servicePieChart.setData(data);
        servicePieChart.setCenterText("Service wise \n Destribution");
        ServiceMarkerView mv = new ServiceMarkerView(context, R.layout.custom_marker_finance_layout, serviceTotals);
        servicePieChart.setMarkerView(mv);
        servicePieChart.setOnChartValueSelectedListener(new FinanceChartSelectionListener(this));
        servicePieChart.highlightValues((Highlight[]) null);
        servicePieChart.setDrawSliceText(false);
        servicePieChart.getLegend().setEnabled(true);
        servicePieChart.getLegend().setTextColor(Color.WHITE);
        servicePieChart.setDescription("");

        servicePieChart.invalidate();
    }

    /**
     * Lists and charts orgTotals in FinanceItemComparator order, one row and one slice per
     * organization with its raw amount. Each name comes from DatabaseHelper.getOrgName, looked up
     * once for the row and again for the chart label.
     */
    public void fillOrg() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        companyListLayout.removeAllViews();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        Collections.sort(orgTotals, new FinanceItemComparator(this));

        for (int i = 0; i < orgTotals.size(); i++) {
            View view = inflater.inflate(R.layout.spinner_list, null);

            TextView title = (TextView) view.findViewById(R.id.textDate);
            TextView amt = (TextView) view.findViewById(R.id.textTotal);

            // The lookup key is the int orgId turned into a string.
            title.setText(dataRepository.getOrgName(String.valueOf(orgTotals.get(i).orgId)));
            DecimalFormat formatter = new DecimalFormat("###,###,###");
            StringBuilder b = new StringBuilder();
            b.append(currencySymbol).append("");
            b.append(formatter.format(orgTotals.get(i).amount));
            amt.setText(b.toString());


            companyListLayout.addView(view);
            xVals.add(dataRepository.getOrgName(String.valueOf(orgTotals.get(i).orgId)));
            float totalAmount = lastOrgTotal = orgTotals.get(i).amount;
            yVals.add(new BarEntry(new float[]{totalAmount}, i));
        }


        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSelectionShift(0f);
        dataSet.setSliceSpace(3f);
        dataSet.setColors(chartColors());
        dataSet.setDrawValues(false);
        PieData data = new PieData(xVals, dataSet);
        data.setDrawValues(false);

        companyPieChart.setData(data);
        companyPieChart.setCenterText("Organzation wise \n Distribution");
        OrgMarkerView mv = new OrgMarkerView(context, R.layout.custom_marker_finance_layout, orgTotals);

        companyPieChart.setMarkerView(mv);
        companyPieChart.setOnChartValueSelectedListener(new FinanceUpperChartListener(this));
        companyPieChart.setDrawSliceText(false);
        companyPieChart.highlightValues((Highlight[]) null);
        companyPieChart.getLegend().setTextColor(Color.WHITE);
        companyPieChart.getLegend().setEnabled(true);
        companyPieChart.invalidate();
    }

}
