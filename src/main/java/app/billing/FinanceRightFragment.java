/*
 * Fills one finance report screen from lists handed in at construction: a stacked bar chart of
 * billing by day or hour, a cubic line chart of cash flow, a line chart of online payments, or one
 * of four pie charts (doctor revenue, referral, organization, service). onCreateView inflates the
 * layout, looks up every section and chart, and then picks one branch by chartType. That branch
 * hides the other sections, inflates one list row per item into its container, and hands the same
 * items to the chart, so list order and slice order match. The nested marker views show a name and
 * an amount for a tapped slice by using the entry's x index to look up the same sorted list.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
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
import com.cyvitia.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

import app.db.DatabaseHelper;
import app.ui.BillDetail;
import app.ui.BillInfo;
import app.ui.BillRecord;
import app.ui.CashDetail;
import app.ui.CashEntry;
import app.ui.DoctorRevenue;
import app.ui.FinanceItem;
import app.ui.ReferralTotal;
import app.ui.ServiceTotal;
import app.util.AppUtils;

/**
 * Fragment that takes its data through a constructor with arguments instead of a Bundle, which is
 * why the lint check is suppressed here and on both constructors. All chart views, containers and
 * data lists are public fields that onCreateView and the show methods share.
 */
@SuppressLint("ValidFragment")
public class FinanceRightFragment extends Fragment {
    /**
     * Chart widgets resolved from the inflated layout in onCreateView. The show methods use them,
     * so those methods can run only after the view has been created.
     */
    public PieChart revenueChart, serviceChart, organizationChart, referralChart;
    public LineChart cashflowChart, onlinePaymentChart;
    public BarChart billingChart;
    /**
     * Section containers are shown or hidden per chart type, and each "Inflate" container is
     * emptied and then refilled with one row per item.
     */
    public LinearLayout distributionLayout, referralLayout, revenueLayout, serviceLayout, cashflowLayout,
            organizationLayout, onlinePaymentsLayout, billingLayout, distributionInflateLayout;
    public LinearLayout referralInflateLayout, organizationInflateLayout, serviceInflateLayout, cashflowInflateLayout,
            revenueInflateLayout, onlineInflateLayout, onlinePaymentGraphLayout;
    public View rootView;
    public Context context;
    public SharedPreferences sharedPreferences;
    public String currencySymbol;
    /**
     * Used here only for getOrgName, which turns an organization id into the label shown in the
     * organization list, the pie legend and the marker.
     */
    public DatabaseHelper textFormatter;
    /**
     * billingDays drives the per-day list and the daily bars. hourlyBillingDays supplies the bars
     * instead when billingMode is 1 or 2.
     */
    public ArrayList<BillInfo> billingDays, hourlyBillingDays;
    public ArrayList<ReferralTotal> referralItems;
    public ArrayList<DoctorRevenue> revenueItems;
    public ArrayList<ServiceTotal> serviceItems;
    public ArrayList<FinanceItem> organizationItems;
    /**
     * Daily cash entries, and hourly ones used for the line chart in hourly mode when there are at
     * least two of them.
     */
    public ArrayList<CashEntry> cashflowItems, hourlyCashflowItems;
    /**
     * onlinePaymentBills fills the date-grouped list of payments, and onlinePaymentItems supplies
     * the points of the online payment line.
     */
    public ArrayList<BillRecord> onlinePaymentBills, onlinePaymentItems;
    /**
     * After each chart is built, each of these holds the value of the last item that chart
     * processed, or the last bar's two stacked parts for billing.
     */
    public float lastBarTotal, lastBarPending, lastReferralValue, lastRevenueValue,
            lastServiceValue, lastOrganizationValue, lastOnlinePaymentValue;
    /**
     * chartType selects the branch in onCreateView (0 billing, 1 cashflow, 2 revenue, 3 referral,
     * 4 organization, 5 service, 8 online payments). Any other value leaves the layout as
     * inflated. billingMode 1 or 2 switches the billing and cashflow charts to hourly points.
     * hasArguments is 1 only after the data constructor has run.
     */
    public int chartType = 0, billingMode = 0, hasArguments = 0;

    /**
     * Stores the lists by reference, so the sorts done later reorder the caller's lists as well.
     * The revenue list kept is revenueItems1. The chartType and billingMode are fixed for the life
     * of the instance.
     */
    @SuppressLint("ValidFragment")
    public FinanceRightFragment(ArrayList<BillInfo> billingDays, ArrayList<BillInfo> hourlyBillingDays,
                                ArrayList<ReferralTotal> referralItems, ArrayList<Object> revenueItems,
                                ArrayList<DoctorRevenue> revenueItems1, ArrayList<ServiceTotal> serviceItems,
                                ArrayList<FinanceItem> organizationItems,
                                ArrayList<CashEntry> cashflowItems, ArrayList<CashEntry> hourlyCashflowItems,
                                ArrayList<BillRecord> onlinePaymentItems, ArrayList<BillRecord> onlinePaymentBills,
                                int chartType, int billingMode) {
        this.billingDays = billingDays;
        this.hourlyBillingDays = hourlyBillingDays;
        this.referralItems = referralItems;
        this.revenueItems = revenueItems1;
        this.serviceItems = serviceItems;
        this.organizationItems = organizationItems;
        this.cashflowItems = cashflowItems;
        this.hourlyCashflowItems = hourlyCashflowItems;
        this.onlinePaymentItems = onlinePaymentItems;
        this.onlinePaymentBills = onlinePaymentBills;
        this.chartType = chartType;
        this.billingMode = billingMode;
        hasArguments = 1;
    }

    /**
     * When Android recreates the fragment through this constructor, no data lists exist, so
     * hasArguments stays 0 and onCreateView returns the bare layout without touching any chart.
     */
    @SuppressLint("ValidFragment")
    public FinanceRightFragment() {
        hasArguments = 0;
    }

    /**
     * Views must be looked up before any branch runs, because every show method reads these
     * fields. The context comes from the host activity, which is also used to read preferences and
     * to create the DatabaseHelper.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_finance_right, container, false);
        context = this.getActivity();
        billingLayout = (LinearLayout) rootView.findViewById(R.id.layoutBilling);
        cashflowLayout = (LinearLayout) rootView.findViewById(R.id.layoutcashflow);
        revenueLayout = (LinearLayout) rootView.findViewById(R.id.layoutRevenue);
        onlinePaymentsLayout = (LinearLayout) rootView.findViewById(R.id.layoutOnlinePayments);
        distributionLayout = (LinearLayout) rootView.findViewById(R.id.layoutDistribution);
        referralLayout = (LinearLayout) rootView.findViewById(R.id.layoutReferral);
        organizationLayout = (LinearLayout) rootView.findViewById(R.id.layoutOrganization);
        serviceLayout = (LinearLayout) rootView.findViewById(R.id.layoutService);
        onlinePaymentGraphLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphOnlinePayment);
        distributionInflateLayout = (LinearLayout) rootView.findViewById(R.id.layoutDistributionInflate);
        referralInflateLayout = (LinearLayout) rootView.findViewById(R.id.layoutReferralInflate);
        organizationInflateLayout = (LinearLayout) rootView.findViewById(R.id.layoutOrganizationInflate);
        serviceInflateLayout = (LinearLayout) rootView.findViewById(R.id.layoutServiceInflate);
        cashflowInflateLayout = (LinearLayout) rootView.findViewById(R.id.layoutCashflowInflate);
        revenueInflateLayout = (LinearLayout) rootView.findViewById(R.id.layoutInflateRevenue);
        onlineInflateLayout = (LinearLayout) rootView.findViewById(R.id.layoutOnlineInflate);
        revenueChart = (PieChart) rootView.findViewById(R.id.chartRevenue);
        serviceChart = (PieChart) rootView.findViewById(R.id.chartService);
        organizationChart = (PieChart) rootView.findViewById(R.id.chartOrg);
        referralChart = (PieChart) rootView.findViewById(R.id.chartReferral);
        onlinePaymentChart = (LineChart) rootView.findViewById(R.id.chartOnlinepayment);
        cashflowChart = (LineChart) rootView.findViewById(R.id.chartCash);
        billingChart = (BarChart) rootView.findViewById(R.id.chartBilling);
        // The currency symbol comes from the app's private preferences under "currency". If no
        // value is stored it falls back to "₹", and it is put in front of or beside every amount
        // shown.
        sharedPreferences = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        currencySymbol = sharedPreferences.getString("currency", "₹");
        textFormatter = new DatabaseHelper(context);
        // Only a fragment built with data draws anything. Without data every section keeps its
        // default visibility from the layout.
        if (hasArguments == 1) {
            // Billing: shows the bar section and the per-day distribution list together. Each day
            // becomes an expandable row with its bills underneath, and each day or hour becomes
            // one stacked bar.
            if (chartType == 0) {
                referralLayout.setVisibility(View.GONE);
                organizationLayout.setVisibility(View.GONE);
                serviceLayout.setVisibility(View.GONE);
                cashflowLayout.setVisibility(View.GONE);
                revenueLayout.setVisibility(View.GONE);
                onlinePaymentsLayout.setVisibility(View.GONE);
                billingLayout.setVisibility(View.VISIBLE);
                distributionLayout.setVisibility(View.VISIBLE);
                // Clears rows from any earlier pass so that the days are not listed twice.
                distributionInflateLayout.removeAllViews();
                XAxis billingAxis = billingChart.getXAxis();
                billingAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                billingAxis.setTextColor(Color.WHITE);
                billingAxis.setAxisLineColor(Color.WHITE);
                billingChart.setDrawBarShadow(false);
                billingChart.setDrawGridBackground(false);
                billingChart.setDrawHighlightArrow(false);
                billingChart.setGridBackgroundColor(Color.WHITE);
                billingChart.setTouchEnabled(true);
                billingChart.getAxisLeft().setDrawGridLines(false);
                billingChart.getAxisRight().setDrawGridLines(false);
                billingChart.getXAxis().setDrawGridLines(false);
                billingChart.getAxisLeft().setAxisLineColor(Color.WHITE);
                billingChart.getAxisRight().setDrawAxisLine(false);
                // The chart has a dark grey background, which is why the axis lines and labels are
                // set to white.
                billingChart.setBackgroundColor(Color.parseColor("#424242"));

                // xVals holds the bar labels and yVals the stacked entries. Their positions must
                // match, because BarData pairs them by x index.
                ArrayList<String> xVals = new ArrayList<String>();
                ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
                ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();

                LayoutInflater jobLayoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


                // The per-day row is built in a single pass through billingDays, which also adds
                // the daily bar in non-hourly mode.
                for (int currentCountXPos = 0; currentCountXPos < billingDays.size(); currentCountXPos++) {
                    BillInfo tempBillPeriod = billingDays.get(currentCountXPos);
                    View inflateTemplate = jobLayoutInflater.inflate(R.layout.spinner_list, null);
                    TextView dateText = (TextView) inflateTemplate.findViewById(R.id.textDate),
                            total = (TextView) inflateTemplate.findViewById(R.id.textTotal),
                            currencyview = (TextView) inflateTemplate.findViewById(R.id.txtcurrency);
                    LinearLayout layoutExpandCollapse = (LinearLayout) inflateTemplate.findViewById(R.id.layoutCollapse);
                    ImageView imageExpand = (ImageView) inflateTemplate.findViewById(R.id.imageExpand);

                    LinearLayout inflateInfoLayout = (LinearLayout) inflateTemplate.findViewById(R.id.layoutInflateInfo);
                    currencyview.setText(currencySymbol);
                    imageExpand.setVisibility(View.VISIBLE);
                    // The date is rendered in the fixed zone ID "IST", not in the device's default
                    // zone. The pattern has a leading space and produces a label such as " Mon, 05
                    // Mar".
                    String localDeviceTimeZone = "IST";
                    SimpleDateFormat sdf = new SimpleDateFormat(" EEE, dd MMM");
                    org.joda.time.LocalDateTime timeCurr = null;
                    // If the Joda conversion throws, the exception is only printed and timeCurr
                    // stays null, so the format call that follows fails.
                    try {
                        timeCurr = new org.joda.time.LocalDateTime(tempBillPeriod.billDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String startDate = sdf.format(timeCurr.toDate(TimeZone.getTimeZone(localDeviceTimeZone))).toString();
                    dateText.setText(startDate);
                    // Pending is total minus advance, clamped at zero and truncated to an int. For
                    // example, a total of 5000 and an advance of 3000 give a pending of 2000,
                    // while an advance of 6000 gives 0.
                    float Capital = tempBillPeriod.totalAmount;
                    float Expense = tempBillPeriod.advanceAmount;
                    float revealAmount = Capital - Expense;
                    int revealpendingAmount = 0;
                    if (revealAmount > 0) {
                        revealpendingAmount = (int) revealAmount;
                    }
                    // The row shows "total / pending". The pattern has no fraction digits, so
                    // DecimalFormat rounds half-even: for example, 1234.5 becomes "1,234".
                    String totalAmount = new DecimalFormat("###,###,###").format(tempBillPeriod.totalAmount);
                    String paidAmount = new DecimalFormat("###,###,###").format(revealpendingAmount);
                    total.setText(totalAmount + " / " + paidAmount);
                    // The day's bills are sorted in place with ReportAmountComparator before rows
                    // are added, so the expanded list follows that comparator's order.
                    Collections.sort(billingDays.get(currentCountXPos).details, new ReportAmountComparator(this));
                    // Each bill in the day becomes a child row inside the collapsible container of
                    // that day's row.
                    for (int currentInfoCount = 0; currentInfoCount < billingDays.get(currentCountXPos).details.size(); currentInfoCount++) {
                        View inflateTemplate2 = jobLayoutInflater.inflate(R.layout.patient_info_list_finance, null);
                        TextView name = (TextView) inflateTemplate2.findViewById(R.id.textDate),
                                value = (TextView) inflateTemplate2.findViewById(R.id.textTotal),
                                currency = (TextView) inflateTemplate2.findViewById(R.id.txtcurrency);
                        BillDetail tempTimeSheet = billingDays.get(currentCountXPos).details
                                .get(currentInfoCount);
                        // The label joins the patient name with the lab bill id, such as "Name
                        // (Bill Id : 42)".
                        String infoName = tempTimeSheet.patientName
                                + " (Bill Id : "
                                + tempTimeSheet.labBillId + ")";
                        String infoData = tempTimeSheet.amount;
                        name.setText(infoName);
                        currency.setText(currencySymbol);

                        // Both amount and advance are strings and must parse as floats.
                        // Float.parseFloat throws otherwise, and nothing in this branch catches
                        // it.
                        float IBalance = Float.parseFloat(infoData);
                        float infoBalance = Float.parseFloat(tempTimeSheet.advance);
                        // The right-hand figure is amount minus advance, clamped at 0 and
                        // truncated. For example, amount "1200" with advance "200" shows "1,200 /
                        // 1,000".
                        float Cbalance = IBalance - infoBalance;
                        int balance = 0;
                        if (Cbalance > 0) {
                            balance = (int) Cbalance;
                        }
                        String infoTotal = new DecimalFormat("###,###,###").format(IBalance);
                        String infoPaid = new DecimalFormat("###,###,###").format(balance);
                        value.setText((infoTotal + " / " + infoPaid));
                        inflateInfoLayout.addView(inflateTemplate2);
                    }

                    // The tap target is the row header, and the listener is given the child
                    // container and the arrow image that it toggles.
                    layoutExpandCollapse.setOnClickListener(new ExpandCollapseClickListener(this, inflateInfoLayout, imageExpand));


                    // The day row is added to the list before the bars are chosen, so the list is
                    // filled the same way in daily and hourly mode.
                    distributionInflateLayout.addView(inflateTemplate);
                    String localDeviceTimeZone2 = "IST";
                    // In hourly mode each bar is taken from hourlyBillingDays, labelled "HH:mm",
                    // and placed at the hour's own index. This inner loop runs once for each day
                    // in billingDays.
                    if (billingMode == 1 || billingMode == 2) {
                        for (int i = 0; i < hourlyBillingDays.size(); i++) {
                            SimpleDateFormat formatday = new SimpleDateFormat("HH:mm");
                            BillInfo billPeriod = hourlyBillingDays.get(i);
                            float capital = billPeriod.totalAmount;
                            float capital2 = billPeriod.advanceAmount;
                            float pending = capital - capital2;
                            int original = 0;
                            if (pending > 0) {
                                original = (int) pending;
                            }
                            org.joda.time.LocalDateTime time = null;
                            try {
                                time = new org.joda.time.LocalDateTime(billPeriod.billDate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String endDate = formatday.format(time.toDate(TimeZone.getTimeZone(localDeviceTimeZone2))).toString();
                            xVals.add(endDate);
                            // lastBarTotal holds the advance part, not the full total, because the
                            // bar stacks advance under pending.
                            lastBarTotal = capital2;
                            int pendingAmount = original;
                            lastBarPending = (float) pendingAmount;
                            // A stacked entry is formed from advance and pending. For a total of
                            // 5000 and an advance of 3000, the bar is 3000 in blue under 2000 in
                            // yellow, so its height equals the total when the advance is not above
                            // it.
                            float[] revealAmounts = {capital2, pendingAmount};
                            yVals.add(new BarEntry(revealAmounts, i));
                        }
                    } else {
                        // In daily mode there is one bar per day at the day's index, labelled with
                        // the same date text as the list row.
                        xVals.add(sdf.format(timeCurr.toDate(TimeZone.getTimeZone(localDeviceTimeZone2))).toString());
                        lastBarTotal = Expense;
                        lastBarPending = (float) revealpendingAmount;
                        float[] revealAmounts = {Expense, revealpendingAmount};
                        yVals.add(new BarEntry(revealAmounts, currentCountXPos));
                    }
                }

                // The two colours are applied per stack position: the first (blue) to the advance
                // and the second (yellow) to the pending part.
                BarDataSet set1 = new BarDataSet(yVals, "DataSet 1");
                set1.setColors(new int[]{Color.rgb(52, 170, 220), Color.rgb(255, 204, 0)});
                dataSets.add(set1);
                // Values on the bars are turned off, so amounts appear only in the list. The axes
                // are styled after setData, and notifyDataSetChanged and invalidate redraw the
                // chart with the new data.
                BarData data = new BarData(xVals, dataSets);
                data.setDrawValues(false);
                billingChart.animateXY(500, 500);
                billingChart.setData(data);
                billingChart.setDescription("");

                billingChart.getAxisLeft().setDrawLabels(true);
                billingChart.getAxisLeft().setTextColor(Color.WHITE);
                billingChart.getAxisRight().setDrawLabels(false);
                billingChart.getXAxis().setDrawLabels(true);
                billingChart.getLegend().setEnabled(false);
                billingChart.notifyDataSetChanged();
                billingChart.invalidate();


            } else if (chartType == 1) {
                billingLayout.setVisibility(View.GONE);
                serviceLayout.setVisibility(View.GONE);
                revenueLayout.setVisibility(View.GONE);
                distributionLayout.setVisibility(View.GONE);
                referralLayout.setVisibility(View.GONE);
                organizationLayout.setVisibility(View.GONE);
                onlinePaymentsLayout.setVisibility(View.GONE);
                // Cashflow: only the cashflow section stays visible. The whole branch is inside
                // one try block, so any failure prints the error and leaves the chart partly
                // configured.
                cashflowLayout.setVisibility(View.VISIBLE);

                try {
                    cashflowInflateLayout.removeAllViews();
                    ArrayList<String> xVals = new ArrayList<String>();
                    ArrayList<Entry> yVals = new ArrayList<Entry>();
                    ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
                    // The data set wraps yVals before it is filled. It keeps that list reference,
                    // so entries added in the loop below still reach the chart.
                    LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");

                    LayoutInflater jobLayoutInflater = (LayoutInflater) context
                            .getSystemService(context.LAYOUT_INFLATER_SERVICE);

                    // For each daily cash entry, one expandable row is added and, unless the
                    // hourly path applies, one point for the line.
                    for (int currentCountXPos = 0; currentCountXPos < cashflowItems.size(); currentCountXPos++) {
                        final CashEntry cashEntry = cashflowItems.get(currentCountXPos);
                        View inflateTemplate = jobLayoutInflater.inflate(R.layout.spinner_list, null);
                        TextView textDate = (TextView) inflateTemplate.findViewById(R.id.textDate),
                                textTotal = (TextView) inflateTemplate.findViewById(R.id.textTotal),
                                textCurrency = (TextView) inflateTemplate.findViewById(R.id.txtcurrency);
                        LinearLayout inflateInfoLayout = (LinearLayout) inflateTemplate.findViewById(R.id.layoutInflateInfo);
                        final LinearLayout layoutExpandCollapse = (LinearLayout) inflateTemplate.findViewById(R.id.layoutCollapse);
                        final ImageView imageExpand = (ImageView) inflateTemplate.findViewById(R.id.imageExpand);
                        imageExpand.setVisibility(View.VISIBLE);
                        textCurrency.setText(currencySymbol);
                        String localDeviceTimeZone = "IST";
                        SimpleDateFormat sdf = new SimpleDateFormat(" EEE, dd MMM");
                        org.joda.time.LocalDateTime timeCurr = null;
                        try {
                            timeCurr = new org.joda.time.LocalDateTime(cashEntry.date);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String startingDate = sdf.format(timeCurr.toDate(TimeZone.getTimeZone(localDeviceTimeZone))).toString();
                        textDate.setText(startingDate);
                        // endingDate is the same date text as the row label, and it is reused as
                        // the x label for the daily point.
                        String endingDate = sdf.format(timeCurr.toDate(TimeZone.getTimeZone(localDeviceTimeZone))).toString();
                        float cashAMount = cashEntry.amount;
                        String cashAmount = new DecimalFormat("###,###,###").format(cashAMount);
                        textTotal.setText(cashAmount);
                        // Child rows are built only when details exist. Without them the row has
                        // no tap listener and stays collapsed.
                        if (cashEntry.details != null) {

                            ArrayList<CashDetail> arrayList = cashEntry.details;

                            // Sorting with ReportBalanceComparator comes before merging, because
                            // only neighbouring entries with the same billId are combined.
                            Collections.sort(arrayList, new ReportBalanceComparator(this));

                            // merge consecutive details of the same bill into one row
                            ArrayList<CashDetail> detailInfo = new ArrayList<CashDetail>();
                            // Starts the merged list with a copy of the first detail. An empty,
                            // non-null list makes get(0) throw, and the catch at the end of this
                            // branch handles it, so the chart is not drawn.
                            int billId = arrayList.get(0).billId;
                            CashDetail detail1 = new CashDetail();
                            detail1.amount = arrayList.get(0).amount;
                            detail1.patientName = arrayList.get(0).patientName;
                            detail1.billId = arrayList.get(0).billId;
                            detailInfo.add(detail1);
                            // When a detail shares billId with the one before it, its amount is
                            // added to the last merged row. Otherwise it starts a new row. For
                            // example, ids 5, 5, 7 with amounts 100, 50, 30 give the rows 5:150
                            // and 7:30.
                            for (int currentInfoCount = 1; currentInfoCount < arrayList.size(); currentInfoCount++) {
                                if (billId == arrayList.get(currentInfoCount).billId) {
                                    detailInfo.get(detailInfo.size() - 1).amount = detailInfo.get(detailInfo.size() - 1).amount + arrayList.get(currentInfoCount).amount;

                                } else {
                                    CashDetail detail = new CashDetail();
                                    detail.amount = arrayList.get(currentInfoCount).amount;
                                    detail.patientName = arrayList.get(currentInfoCount).patientName;
                                    detail.billId = arrayList.get(currentInfoCount).billId;

                                    detailInfo.add(detail);
                                }
                                // billId is moved forward after every comparison, so each check is
                                // against the entry just before it, not against the first entry of
                                // the group.
                                billId = arrayList.get(currentInfoCount).billId;
                            }

                            // Merged rows show only the amount, with no pending split, unlike the
                            // billing rows.
                            for (int currentInfoCount = 0; currentInfoCount < detailInfo.size(); currentInfoCount++) {
                                View inflateTemplate2 = jobLayoutInflater.inflate(R.layout.patient_info_list_finance, null);
                                TextView name = (TextView) inflateTemplate2.findViewById(R.id.textDate),
                                        value = (TextView) inflateTemplate2.findViewById(R.id.textTotal),
                                        currency = (TextView) inflateTemplate2.findViewById(R.id.txtcurrency);
                                CashDetail tempTimeSheet = detailInfo.get(currentInfoCount);
                                String infoName = tempTimeSheet.patientName + " (Bill Id : " + tempTimeSheet.billId + ")";
                                float infoData = tempTimeSheet.amount;
                                name.setText(infoName);
                                currency.setText(currencySymbol);

                                String infoTotal = new DecimalFormat("###,###,###").format(infoData);
                                value.setText(infoTotal);

                                inflateInfoLayout.addView(inflateTemplate2);

                            }

                            // The listener is attached only inside the details branch, so entries
                            // without details cannot be expanded.
                            layoutExpandCollapse.setOnClickListener(new ExpandCollapseClickListener2(this, inflateInfoLayout, imageExpand));
                        }

                        cashflowInflateLayout.addView(inflateTemplate);


                        // The hourly path needs billingMode 1 or 2 and more than one hourly entry.
                        // It appends every hourly point on each pass of the outer loop, with x
                        // indexes starting at 0.
                        if (billingMode == 1 && hourlyCashflowItems.size() > 1 || billingMode == 2 && hourlyCashflowItems.size() > 1) {
                            for (int currentHourCount = 0; currentHourCount < hourlyCashflowItems.size(); currentHourCount++) {
                                SimpleDateFormat sdf2 = new SimpleDateFormat(" HH:mm");
                                org.joda.time.LocalDateTime timeCurr2 = null;
                                String localDeviceTimeZone2 = "IST";

                                CashEntry cashEntry2 = hourlyCashflowItems.get(currentHourCount);
                                try {
                                    timeCurr2 = new org.joda.time.LocalDateTime(cashEntry2.date);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String endingDate2 = sdf2.format(timeCurr2.toDate(TimeZone.getTimeZone(localDeviceTimeZone2))).toString();
                                float cashAMount2 = cashEntry2.amount;

                                xVals.add(endingDate2);
                                yVals.add(new Entry(cashAMount2, currentHourCount));
                            }
                        } else if (cashflowItems.size() == 1) {
                            // A single day is spread across three x slots with the same value and
                            // a centred label, so the cubic line draws as a flat segment instead
                            // of a lone point.
                            xVals.add("");
                            xVals.add(endingDate);
                            xVals.add("");
                            yVals.add(new Entry(cashAMount, 0));
                            yVals.add(new Entry(cashAMount, 1));
                            yVals.add(new Entry(cashAMount, 2));
                        } else {
                            // In the usual case there is one point per day, at the day's index.
                            xVals.add(endingDate);
                            yVals.add(new Entry(cashAMount, currentCountXPos));
                        }
                    }

                    // Cubic smoothing at intensity 0.2 with a filled area. The fill baseline comes
                    // from LabelOffsetFormatter.
                    set1.setDrawCubic(true);
                    set1.setCubicIntensity(0.2F);
                    set1.setDrawCircles(true);
                    set1.setFillColor(Color.rgb(52, 170, 220));
                    set1.setDrawFilled(true);
                    set1.setFillFormatter(new LabelOffsetFormatter(this));
                    cashflowChart.setDrawGridBackground(false);

                    XAxis xAxis = cashflowChart.getXAxis();
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    cashflowChart.setDragEnabled(true);
                    cashflowChart.setScaleEnabled(true);
                    cashflowChart.setGridBackgroundColor(Color.WHITE);
                    cashflowChart.setTouchEnabled(true);
                    cashflowChart.getAxisLeft().setDrawGridLines(false);
                    cashflowChart.getAxisRight().setDrawGridLines(false);
                    cashflowChart.getXAxis().setDrawGridLines(false);


                    // LineData pairs xVals with set1. This set is built from yVals, so the two
                    // lists must have matching length and indexes.
                    LineData data = new LineData(xVals, set1);
                    data.setDrawValues(false);

                    cashflowChart.setData(data);
                    cashflowChart.setBackgroundColor(Color.parseColor("#424242"));
                    cashflowChart.notifyDataSetChanged();
                    cashflowChart.animateXY(500, 500);
                    cashflowChart.setDescription("");
                    cashflowChart.getAxisLeft().setDrawLabels(true);
                    cashflowChart.getAxisLeft().setTextColor(Color.WHITE);
                    cashflowChart.getXAxis().setTextColor(Color.WHITE);
                    cashflowChart.getAxisRight().setDrawLabels(false);
                    cashflowChart.getXAxis().setDrawLabels(true);
                    cashflowChart.getLegend().setEnabled(false);
                    cashflowChart.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (chartType == 2) {
                showRevenueChart();

            } else if (chartType == 3) {
                showReferralChart();

            } else if (chartType == 4) {
                showOrganizationChart();

            } else if (chartType == 5) {
                showServiceChart();

            } else if (chartType == 8) {
                showOnlinePaymentChart();

            }

        }

        return rootView;
    }

    /**
     * Shows the online payments section with two parts: a list of payments grouped under date
     * headers, newest first, and a line of payment amounts by date from onlinePaymentItems.
     */
    public void showOnlinePaymentChart() {
        referralLayout.setVisibility(View.GONE);
        organizationLayout.setVisibility(View.GONE);
        serviceLayout.setVisibility(View.GONE);
        cashflowLayout.setVisibility(View.GONE);
        revenueLayout.setVisibility(View.GONE);
        billingLayout.setVisibility(View.GONE);
        distributionLayout.setVisibility(View.GONE);
        onlinePaymentsLayout.setVisibility(View.VISIBLE);
        // Any failure in building the list or the chart, such as an amount that cannot be parsed,
        // is caught at the end and printed, which leaves the section as far as it got.
        try {
            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
            LayoutInflater jobLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This comparator looks only at the calendar date, so two payments on the same day
            // compare equal whatever their times.
            org.joda.time.DateTimeComparator comp = org.joda.time.DateTimeComparator.getDateOnlyInstance();
            onlineInflateLayout.removeAllViews();
            // The bills are sorted in place by lastUpdateTime, oldest first, so that the loop
            // below can walk backwards from the newest.
            Collections.sort(onlinePaymentBills, new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    BillRecord bh1 = (BillRecord) obj1;
                    BillRecord bh2 = (BillRecord) obj2;
                    return bh1.lastUpdateTime.compareTo(bh2.lastUpdateTime);
                }
            });

            // Nothing is listed for an empty bill list, but the chart part still runs.
            if (onlinePaymentBills.size() > 0) {

                // previousDate starts at the newest bill, which the first iteration uses, so that
                // bill always gets a header.
                org.joda.time.Instant previousDate = onlinePaymentBills.get(onlinePaymentBills.size() - 1).lastUpdateTime;
                // A walk from the newest bill to the oldest. With bills at day B 10:00, day B
                // 09:00 and day A, the list becomes header B, two rows, header A, one row.
                for (int currentCountXPos = onlinePaymentBills.size() - 1; currentCountXPos >= 0; currentCountXPos--) {

                    // A header view is inflated on every pass but added only when a new date
                    // starts.
                    View inflateTemplate = jobLayoutInflater.inflate(R.layout.layout_header_onlinepayment, null);
                    TextView txtHeader = (TextView) inflateTemplate.findViewById(R.id.txtDateheader);
                    // The newest bill opens the list with its date header, which is formatted
                    // without a zone argument, and then its payment row.
                    if (currentCountXPos == onlinePaymentBills.size() - 1) {
                        SimpleDateFormat formaters = new SimpleDateFormat("EEE, dd MMM");
                        txtHeader.setText(String.valueOf(formaters.format(onlinePaymentBills.get(currentCountXPos).lastUpdateTime.toDate())));
                        onlineInflateLayout.addView(inflateTemplate);

                        View inflateTemplate1 = jobLayoutInflater.inflate(R.layout.spinner_list, null);
                        TextView textDate = (TextView) inflateTemplate1.findViewById(R.id.textDate);
                        TextView textTotal = (TextView) inflateTemplate1.findViewById(R.id.textTotal);
                        textDate.setText(onlinePaymentBills.get(currentCountXPos).patientName + "(Bill Id : " + onlinePaymentBills.get(currentCountXPos).labBillId + ")");
                        String infoTotal = new DecimalFormat("###,###,###").format(Float.parseFloat(onlinePaymentBills.get(currentCountXPos).amount));
                        textTotal.setText(currencySymbol + infoTotal);
                        onlineInflateLayout.addView(inflateTemplate1);

                    } else {

                        // A header is added only when this bill's date differs from that of the
                        // last header. previousDate then moves to this bill so that later bills on
                        // the same day are added without one.
                        if (comp.compare(previousDate, onlinePaymentBills.get(currentCountXPos).lastUpdateTime) != 0) {
                            SimpleDateFormat formaters = new SimpleDateFormat("EEE, dd MMM");
                            txtHeader.setText(String.valueOf(formaters.format(onlinePaymentBills.get(currentCountXPos).lastUpdateTime.toDate())));
                            previousDate = onlinePaymentBills.get(currentCountXPos).lastUpdateTime;
                            onlineInflateLayout.addView(inflateTemplate);

                            View inflateTemplate1 = jobLayoutInflater.inflate(R.layout.spinner_list, null);
                            TextView textDate = (TextView) inflateTemplate1.findViewById(R.id.textDate);
                            TextView textTotal = (TextView) inflateTemplate1.findViewById(R.id.textTotal);
                            textDate.setText(onlinePaymentBills.get(currentCountXPos).patientName + "(Bill Id : " + onlinePaymentBills.get(currentCountXPos).labBillId + ")");
                            String infoTotal = new DecimalFormat("###,###,###").format(Float.parseFloat(onlinePaymentBills.get(currentCountXPos).amount));
                            textTotal.setText(currencySymbol + infoTotal);

                            onlineInflateLayout.addView(inflateTemplate1);
                        } else {
                            // Same-day bill: only the payment row is added, under the header
                            // already placed.
                            View inflateTemplate1 = jobLayoutInflater.inflate(R.layout.spinner_list, null);
                            TextView textDate = (TextView) inflateTemplate1.findViewById(R.id.textDate);
                            TextView textTotal = (TextView) inflateTemplate1.findViewById(R.id.textTotal);
                            textDate.setText(onlinePaymentBills.get(currentCountXPos).patientName + "(Bill Id : " + onlinePaymentBills.get(currentCountXPos).labBillId + ")");
                            String infoTotal = new DecimalFormat("###,###,###").format(Float.parseFloat(onlinePaymentBills.get(currentCountXPos).amount));
                            textTotal.setText(currencySymbol + infoTotal);

                            onlineInflateLayout.addView(inflateTemplate1);
                        }

                    }
                }
            }

            // Each online payment item becomes a point, and lastOnlinePaymentValue is set to its
            // parsed amount before the point is created.
            for (int currentCountXPos = 0; currentCountXPos < onlinePaymentItems.size(); currentCountXPos++) {
                lastOnlinePaymentValue = Float.parseFloat(onlinePaymentItems.get(currentCountXPos).amount);
                SimpleDateFormat format = new SimpleDateFormat(" EEE, dd MMM");
                String localDeviceTimeZone = "IST";
                org.joda.time.LocalDateTime time1 = null;
                try {
                    time1 = new org.joda.time.LocalDateTime(onlinePaymentItems.get(currentCountXPos).lastUpdateTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String date1 = format.format(time1.toDate(TimeZone.getTimeZone(localDeviceTimeZone))).toString();
                // A single item is spread over three x slots, like the one-day cashflow case, so
                // that a flat line shows instead of a lone point.
                if (onlinePaymentItems.size() == 1) {
                    xVals.add("");
                    xVals.add(date1);
                    xVals.add("");
                    yVals.add(new Entry(lastOnlinePaymentValue, 0));
                    yVals.add(new Entry(lastOnlinePaymentValue, 1));
                    yVals.add(new Entry(lastOnlinePaymentValue, 2));
                } else {
                    xVals.add(date1);
                    yVals.add(new Entry(lastOnlinePaymentValue, currentCountXPos));
                }
            }
            onlinePaymentChart.setDrawGridBackground(false);

            XAxis xAxis = onlinePaymentChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            onlinePaymentChart.setDragEnabled(true);
            onlinePaymentChart.setScaleEnabled(true);
            onlinePaymentChart.setGridBackgroundColor(Color.WHITE);
            onlinePaymentChart.setTouchEnabled(true);
            onlinePaymentChart.getAxisLeft().setDrawGridLines(false);
            onlinePaymentChart.getAxisRight().setDrawGridLines(false);
            onlinePaymentChart.getXAxis().setDrawGridLines(false);
            set1.setDrawCubic(true);
            set1.setCubicIntensity(0.2F);
            set1.setDrawCircles(true);
            set1.setFillColor(Color.rgb(52, 170, 220));
            set1.setDrawFilled(true);
            // The fill reaches down to y = -10, a fixed level rather than the axis minimum.
            set1.setFillFormatter(new FillFormatter() {
                @Override
                public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                    return -10.0F;
                }
            });

            // The x labels are date strings with a leading space, matched to yVals by index.
            LineData data = new LineData(xVals, set1);
            data.setDrawValues(false);
            onlinePaymentChart.setData(data);
            onlinePaymentChart.setBackgroundColor(Color.parseColor("#424242"));
            onlinePaymentChart.notifyDataSetChanged();
            onlinePaymentChart.animateXY(500, 500);
            onlinePaymentChart.setDescription("");
            onlinePaymentChart.getAxisLeft().setDrawLabels(true);
            onlinePaymentChart.getAxisLeft().setTextColor(Color.WHITE);
            onlinePaymentChart.getXAxis().setTextColor(Color.WHITE);
            onlinePaymentChart.getAxisRight().setDrawLabels(false);
            onlinePaymentChart.getXAxis().setDrawLabels(true);
            onlinePaymentChart.getLegend().setEnabled(false);
            onlinePaymentChart.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Organization pie: the organization list and the billing section are shown. The items are
     * sorted by amount, largest first, then listed and turned into slices in that order.
     */
    public void showOrganizationChart() {
        serviceLayout.setVisibility(View.GONE);
        cashflowLayout.setVisibility(View.GONE);
        revenueLayout.setVisibility(View.GONE);
        distributionLayout.setVisibility(View.GONE);
        referralLayout.setVisibility(View.GONE);
        onlinePaymentsLayout.setVisibility(View.GONE);
        billingLayout.setVisibility(View.VISIBLE);
        organizationLayout.setVisibility(View.VISIBLE);
        // The list container is cleared first, so that calling this method again replaces the rows
        // instead of adding to them.
        LayoutInflater jobLayoutInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        organizationInflateLayout.removeAllViews();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        organizationChart.setTouchEnabled(true);
        organizationChart.setDescription("");
        organizationChart.setBackgroundColor(Color.parseColor("#424242"));
        // A descending sort with Double.compareTo, so equal amounts keep no set order relative to
        // each other. The sort is in place on the shared field, which the marker later indexes
        // into.
        Collections.sort(organizationItems, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                FinanceItem fi1 = (FinanceItem) obj1;
                FinanceItem fi2 = (FinanceItem) obj2;
                return Double.valueOf(fi2.amount).compareTo(Double.valueOf(fi1.amount));
            }
        });
        // One pass adds the list row and the slice for each organization, so row i and slice i are
        // the same organization.
        for (int currentCountDPos = 0; currentCountDPos < organizationItems.size(); currentCountDPos++) {
            View inflateTemplate = jobLayoutInflater.inflate(R.layout.spinner_list, null);
            TextView textDate = (TextView) inflateTemplate.findViewById(R.id.textDate),
                    textTotal = (TextView) inflateTemplate.findViewById(R.id.textTotal);
            // The name comes from the database lookup of the organization id. The same lookup runs
            // again for the slice label and for the marker.
            textDate.setText(textFormatter.getOrgName(String.valueOf(organizationItems.get(currentCountDPos).orgId)));
            String infoTotal = currencySymbol + new DecimalFormat("###,###,###").format(organizationItems.get(currentCountDPos).amount);
            textTotal.setText(infoTotal);
            organizationInflateLayout.addView(inflateTemplate);


            xVals.add(textFormatter.getOrgName(String.valueOf(organizationItems.get(currentCountDPos).orgId)));
            float Capitalcv = (float) organizationItems.get(currentCountDPos).amount;
            lastOrganizationValue = Capitalcv;
            float[] ca = {(float) Capitalcv};
            // A BarEntry is used as the pie slice entry; it is an Entry whose value is the sum of
            // the one-element array, so the slice value equals the amount.
            yVals1.add(new BarEntry(ca, currentCountDPos));
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        // A selection shift of 0 keeps a tapped slice in place, and the slice space of 3 leaves
        // gaps between slices.
        dataSet.setSelectionShift(0.0F);
        dataSet.setSliceSpace(3.0F);
        dataSet.setColors(chartColors());
        dataSet.setDrawValues(false);
        PieData pieData = new PieData(xVals, dataSet);
        pieData.setDrawValues(false);
        organizationChart.setData(pieData);
        organizationChart.setCenterText("Organization wise \n Distribution");

        // The marker looks up the tapped slice by x index in organizationItems. That works because
        // the list was sorted before the entries were made.
        OrganizationMarkerView pieMarker = new OrganizationMarkerView(context, R.layout.custom_marker_finance_layout, organizationItems);
        organizationChart.setMarkerView(pieMarker);
        // The selection callback only reads the marker view, which leaves display to the marker
        // set above.
        organizationChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                organizationChart.getMarkerView();
            }

            @Override
            public void onNothingSelected() {

            }
        });
        organizationChart.setDrawSliceText(false);
        // Passing null clears any highlight, so the chart opens with no slice selected and no
        // marker shown.
        organizationChart.highlightValues((Highlight[]) null);
        organizationChart.getLegend().setTextColor(Color.WHITE);
        organizationChart.getLegend().setEnabled(true);
        organizationChart.invalidate();
    }

    /**
     * Referral pie: the referral list and the billing section are shown. The referrals are sorted
     * by amount, largest first, and the same order is used for rows, slices and marker lookups.
     */
    public void showReferralChart() {
        organizationLayout.setVisibility(View.GONE);
        serviceLayout.setVisibility(View.GONE);
        cashflowLayout.setVisibility(View.GONE);
        revenueLayout.setVisibility(View.GONE);
        distributionLayout.setVisibility(View.GONE);
        onlinePaymentsLayout.setVisibility(View.GONE);
        billingLayout.setVisibility(View.VISIBLE);
        referralLayout.setVisibility(View.VISIBLE);

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        referralChart.setTouchEnabled(true);
        referralChart.setBackgroundColor(Color.parseColor("#424242"));
        LayoutInflater jobLayoutInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        referralInflateLayout.removeAllViews();
        // The sort happens in place before both loops and before the marker is built, so index i
        // refers to the same referral everywhere.
        Collections.sort(referralItems, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                ReferralTotal fi1 = (ReferralTotal) obj1;
                ReferralTotal fi2 = (ReferralTotal) obj2;
                return Double.valueOf(fi2.amount).compareTo(Double.valueOf(fi1.amount));
            }
        });
        for (int currentCountDPos = 0; currentCountDPos < referralItems.size(); currentCountDPos++) {
            View inflateTemplate = jobLayoutInflater.inflate(R.layout.spinner_list, null);
            TextView textDate = (TextView) inflateTemplate.findViewById(R.id.textDate),
                    textTotal = (TextView) inflateTemplate.findViewById(R.id.textTotal);
            // List rows show the trimmed name, while the slice labels below use the untrimmed
            // name.
            textDate.setText(referralItems.get(currentCountDPos).name.trim());
            String infoTotal = currencySymbol + new DecimalFormat("###,###,###").format(referralItems.get(currentCountDPos).amount);
            textTotal.setText(infoTotal);
            referralInflateLayout.addView(inflateTemplate);
        }

        // A second pass builds the slices in the same sorted order as the rows.
        for (int currentCountDPos = 0; currentCountDPos < referralItems.size(); currentCountDPos++) {
            xVals.add(referralItems.get(currentCountDPos).name);
            float Capitalcv = (float) referralItems.get(currentCountDPos).amount;
            lastReferralValue = (float) referralItems.get(currentCountDPos).amount;
            float[] ca = {(float) Capitalcv};
            yVals1.add(new BarEntry(ca, currentCountDPos));
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSelectionShift(0.0F);
        dataSet.setSliceSpace(3.0F);
        dataSet.setColors(chartColors());
        dataSet.setDrawValues(false);
        PieData pieData = new PieData(xVals, dataSet);
        pieData.setDrawValues(false);
        referralChart.setCenterText("Referrals wise \n Distribution");
        referralChart.setData(pieData);
        referralChart.getLegend().setEnabled(true);
        referralChart.getLegend().setTextColor(Color.WHITE);
        referralChart.setDescription("");
        referralChart.setDrawSliceText(false);
        // This marker keeps the same list reference that was just sorted, so e.getXIndex() picks
        // the referral of the tapped slice.
        ReferralMarkerView pieMarker = new ReferralMarkerView(context, R.layout.custom_marker_finance_layout, referralItems);
        referralChart.setMarkerView(pieMarker);
        referralChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {

                referralChart.getMarkerView();
            }

            @Override
            public void onNothingSelected() {

            }
        });
        referralChart.highlightValues((Highlight[]) null);
        referralChart.invalidate();
    }

    /**
     * Revenue pie by doctor: only the revenue section is shown, since billing is hidden here,
     * unlike the other pie charts. The revenue items are sorted by doctorAmount, largest first.
     */
    public void showRevenueChart() {
        billingLayout.setVisibility(View.GONE);
        serviceLayout.setVisibility(View.GONE);
        distributionLayout.setVisibility(View.GONE);
        referralLayout.setVisibility(View.GONE);
        organizationLayout.setVisibility(View.GONE);
        onlinePaymentsLayout.setVisibility(View.GONE);
        cashflowLayout.setVisibility(View.GONE);
        revenueLayout.setVisibility(View.VISIBLE);


        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        revenueChart.setTouchEnabled(true);
        revenueChart.setDescription("");
        revenueChart.setBackgroundColor(Color.parseColor("#424242"));
        LayoutInflater jobLayoutInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        revenueInflateLayout.removeAllViews();
        // The sort is by doctorAmount, which is also the value shown in the rows and the slices,
        // so the largest earner comes first.
        Collections.sort(revenueItems, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                DoctorRevenue fi1 = (DoctorRevenue) obj1;
                DoctorRevenue fi2 = (DoctorRevenue) obj2;
                return Double.valueOf(fi2.doctorAmount).compareTo(Double.valueOf(fi1.doctorAmount));
            }
        });
        for (int currentCountDPos = 0; currentCountDPos < revenueItems.size(); currentCountDPos++) {
            View inflateTemplate = jobLayoutInflater.inflate(R.layout.spinner_list, null);
            TextView textDate = (TextView) inflateTemplate.findViewById(R.id.textDate),
                    textTotal = (TextView) inflateTemplate.findViewById(R.id.textTotal);
            textDate.setText(revenueItems.get(currentCountDPos).name.trim());
            String infoTotal = currencySymbol + new DecimalFormat("###,###,###").format(revenueItems.get(currentCountDPos).doctorAmount);
            textTotal.setText(infoTotal);
            revenueInflateLayout.addView(inflateTemplate);
        }

        // The slices follow the sorted order, so slice i matches row i and revenueItems.get(i).
        for (int currentCountDPos = 0; currentCountDPos < revenueItems.size(); currentCountDPos++) {
            xVals.add(revenueItems.get(currentCountDPos).name);
            float Capitalcv = (float) revenueItems.get(currentCountDPos).doctorAmount;
            lastRevenueValue = (float) revenueItems.get(currentCountDPos).doctorAmount;
            float[] ca = {(float) Capitalcv};
            yVals1.add(new BarEntry(ca, currentCountDPos));
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSelectionShift(0.0F);
        dataSet.setSliceSpace(3.0F);
        dataSet.setColors(chartColors());
        dataSet.setDrawValues(false);
        PieData pieData = new PieData(xVals, dataSet);
        pieData.setDrawValues(false);
        revenueChart.setCenterText("Revenue wise \n Distribution");
        revenueChart.setData(pieData);
        revenueChart.getLegend().setEnabled(true);
        revenueChart.getLegend().setTextColor(Color.WHITE);
        revenueChart.setDescription("");
        revenueChart.setDrawSliceText(false);
        // The revenue marker catches any exception during refresh, for example an index that is
        // out of range, and prints it instead of letting it fail the draw.
        RevenueMarkerView pieMarker = new RevenueMarkerView(context, R.layout.custom_marker_finance_layout, revenueItems);
        revenueChart.setMarkerView(pieMarker);
        revenueChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                revenueChart.getMarkerView();

            }

            @Override
            public void onNothingSelected() {

            }
        });

        revenueChart.highlightValues((Highlight[]) null);
        revenueChart.invalidate();
    }

    /**
     * Service pie: the service list and the billing section are shown. One pass sorted by amount,
     * largest first, fills both the rows and the slices.
     */
    public void showServiceChart() {
        organizationLayout.setVisibility(View.GONE);
        distributionLayout.setVisibility(View.GONE);
        referralLayout.setVisibility(View.GONE);
        revenueLayout.setVisibility(View.GONE);
        onlinePaymentsLayout.setVisibility(View.GONE);
        cashflowLayout.setVisibility(View.GONE);
        billingLayout.setVisibility(View.VISIBLE);
        serviceLayout.setVisibility(View.VISIBLE);

        LayoutInflater jobLayoutInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        serviceInflateLayout.removeAllViews();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        serviceChart.setTouchEnabled(true);
        serviceChart.setBackgroundColor(Color.parseColor("#424242"));
        // A descending in-place sort on the shared serviceItems, which the service marker indexes
        // by slice position.
        Collections.sort(serviceItems, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                ServiceTotal fi1 = (ServiceTotal) obj1;
                ServiceTotal fi2 = (ServiceTotal) obj2;
                return Double.valueOf(fi2.amount).compareTo(Double.valueOf(fi1.amount));
            }
        });
        for (int currentCountDPos = 0; currentCountDPos < serviceItems.size(); currentCountDPos++) {
            View inflateTemplate = jobLayoutInflater.inflate(R.layout.spinner_list, null);
            TextView textDate = (TextView) inflateTemplate.findViewById(R.id.textDate),
                    textTotal = (TextView) inflateTemplate.findViewById(R.id.textTotal);
            textDate.setText(serviceItems.get(currentCountDPos).name);
            String infoTotal = currencySymbol + new DecimalFormat("###,###,###").format(serviceItems.get(currentCountDPos).amount);
            textTotal.setText(infoTotal);
            serviceInflateLayout.addView(inflateTemplate);

            // Slice labels use the untrimmed service name, which is the same text as the row.
            xVals.add(serviceItems.get(currentCountDPos).name);
            float Capitalcv = (float) serviceItems.get(currentCountDPos).amount;
            lastServiceValue = (float) serviceItems.get(currentCountDPos).amount;
            float[] ca = {(float) Capitalcv};
            yVals1.add(new BarEntry(ca, currentCountDPos));
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSelectionShift(0.0F);
        dataSet.setSliceSpace(3.0F);
        dataSet.setColors(chartColors());
        PieData pieData = new PieData(xVals, dataSet);
        // Text size and colour are set for values, but setDrawValues(false) right after means that
        // no values are drawn on the slices.
        pieData.setValueTextSize(11.0F);
        pieData.setValueTextColor(Color.WHITE);
        pieData.setDrawValues(false);
        serviceChart.setData(pieData);
        serviceChart.setCenterText("Service wise \n Destribution");
        ServiceMarkerView pieMarker = new ServiceMarkerView(context, R.layout.custom_marker_finance_layout, serviceItems);
        serviceChart.setMarkerView(pieMarker);
        serviceChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {

                serviceChart.getMarkerView();

            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Clears any highlight before the legend and the description are set, so the chart opens
        // with no marker.
        serviceChart.highlightValues((Highlight[]) null);
        serviceChart.setDrawSliceText(false);
        serviceChart.getLegend().setEnabled(true);
        serviceChart.getLegend().setTextColor(Color.WHITE);
        serviceChart.setDescription("");
        serviceChart.invalidate();
    }

    /**
     * Returns a new five-colour array on each call. Pie data sets cycle through it by index, so
     * the sixth slice reuses the first colour.
     */
    public final int[] chartColors() {
        final int[] COLORFUL_COLORS = {
                Color.rgb(52, 170, 220),
                Color.rgb(255, 204, 0),
                Color.rgb(208, 34, 36),
                Color.rgb(39, 150, 39),
                Color.rgb(137, 92, 181)
        };
        return COLORFUL_COLORS;
    }

    /**
     * Marker for the organization pie. It shows the organization name and the amount of the tapped
     * slice, and places itself centred above it.
     */
    public class OrganizationMarkerView extends MarkerView {

        public TextView typeText, amountText;

        /**
         * The items argument is not kept. refreshContent reads the fragment's organizationItems
         * field instead, so that field must still be in the sorted order used to build the slices.
         */
        public OrganizationMarkerView(Context context, int layoutResource, ArrayList<FinanceItem> items) {
            super(context, layoutResource);
            typeText = (TextView) findViewById(R.id.txtType);
            amountText = (TextView) findViewById(R.id.txtamt);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // The name is looked up again through the database from the orgId at the slice's x
            // index. The amount shown is the entry value, rounded half-even with no decimals.
            typeText.setText(textFormatter.getOrgName(String.valueOf(organizationItems.get(e.getXIndex()).orgId)));
            String formatNo = new DecimalFormat("###,###,###").format(e.getVal());
            amountText.setText(String.valueOf(formatNo));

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
     * Marker for the service pie. It keeps the list passed in and maps the slice's x index to a
     * service name.
     */
    public class ServiceMarkerView extends MarkerView {
        public ArrayList<ServiceTotal> items;
        public TextView typeText, amountText;

        public ServiceMarkerView(Context context, int layoutResource, ArrayList<ServiceTotal> items) {
            super(context, layoutResource);
            typeText = (TextView) findViewById(R.id.txtType);
            amountText = (TextView) findViewById(R.id.txtamt);
            this.items = items;

        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Depends on items being in slice order. This holds because showServiceChart sorts the
            // same list before it creates entries and this marker.
            typeText.setText(items.get(e.getXIndex()).name);
            String formatNo = new DecimalFormat("###,###,###").format(e.getVal());
            amountText.setText(String.valueOf(formatNo));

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
     * Marker for the revenue pie. It keeps the list passed in and maps the tapped slice's x index
     * to a doctor name.
     */
    public class RevenueMarkerView extends MarkerView {
        public ArrayList<DoctorRevenue> items;
        public TextView typeText, amountText;

        public RevenueMarkerView(Context context, int layoutResource, ArrayList<DoctorRevenue> items) {
            super(context, layoutResource);
            typeText = (TextView) findViewById(R.id.txtType);
            amountText = (TextView) findViewById(R.id.txtamt);
            this.items = items;

        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            // A failed lookup or format is printed and the marker keeps its previous text instead
            // of throwing.
            try {
                typeText.setText(items.get(e.getXIndex()).name);
                String formatNo = new DecimalFormat("###,###,###").format(e.getVal());
                amountText.setText(String.valueOf(formatNo));
            } catch (Exception ex) {
                ex.printStackTrace();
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
     * Marker for the referral pie. It shows the referral name at the slice's x index and the slice
     * value.
     */
    public class ReferralMarkerView extends MarkerView {
        public ArrayList<ReferralTotal> items;
        public TextView typeText, amountText;

        public ReferralMarkerView(Context context, int layoutResource, ArrayList<ReferralTotal> items) {
            super(context, layoutResource);
            typeText = (TextView) findViewById(R.id.txtType);
            amountText = (TextView) findViewById(R.id.txtamt);
            this.items = items;
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Shows the untrimmed name, the same as the slice label, while the list row shows it
            // trimmed.
            typeText.setText(items.get(e.getXIndex()).name);
            String formatNo = new DecimalFormat("###,###,###").format(e.getVal());
            amountText.setText(String.valueOf(formatNo));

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
}
