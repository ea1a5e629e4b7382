/*
 * Shows one centre's finance dashboard inside a multi-centre pager: a day-wise billing list with a
 * stacked bar chart, a cash-flow line chart, an online-payment line chart, and pie charts of
 * totals by service, referral, organisation and doctor revenue. Loading runs as a chain of
 * AsyncTasks, each starting the next from its onPostExecute: BillingTask, then CashflowTask, then
 * OnlinePaymentTask, then RevenueTask. Each task parses its JSON reply into the fragment's shared
 * lists and then calls the matching render method. The four data requests are bounded by startDate
 * and endDate, which the range dialog or the date pickers set before fetchBillingData starts the
 * chain, and dateRangeType decides whether records are also grouped by timestamp for the finer
 * charts. Tab handlers swap the visible chart layout through a set of 0/1 mode flags, and a login
 * form with LoginTask replaces the content while the centre has no token.
 */
package app.dashboard.clicks;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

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
import com.cyvitia.MultiCentre.Finance_Multicentre;
import com.cyvitia.R;
import com.cyvitia.slidingTabView.SlidingTabLayout;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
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

import app.ui.BillDetail;
import app.ui.BillInfo;
import app.ui.BillRecord;
import app.ui.CashDetail;
import app.ui.CashEntry;
import app.ui.DepartmentInfo;
import app.ui.DoctorRevenue;
import app.ui.FinanceItem;
import app.ui.ReportConfig;
import app.ui.LoginUser;
import app.ui.ReferralTotal;
import app.ui.ServiceTotal;
import app.db.DatabaseHelper;
import app.dialogs.DatePickerFragment;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeHelper;

/**
 * The lint suppression covers the constructor with arguments; the system rebuilds fragments
 * through the empty constructor, which is why the selected index is also written into the
 * arguments bundle and read back in onCreateView.
 */
@SuppressLint("ValidFragment")
public class FinanceMultiCentreFragment extends Fragment
{
    /**
     * Holds only the amount of the last slice renderReferralChart added, overwritten on each pass
     * of its loop rather than summed; orgTotal, serviceTotal and revenueTotal below follow the
     * same pattern in their own render methods.
     */
    public float referralTotal;
    public TextView totalCurrencyLabel;
    public float orgTotal;
    public float serviceTotal;
    public LinearLayout cashflowLayout;
    public float revenueTotal;
    public LinearLayout billingLayout;
    public ScrollView mainScrollView;
    public LinearLayout fullBillLayout;
    public PieChart companyChart;
    public LinearLayout chartCashLayout;
    public PieChart referralChart;
    public Dialog preferenceDialog;
    public PieChart serviceChart;
    public HorizontalScrollView horizontalScroll;
    public PieChart revenueChart;
    public LinearLayout dayLayout;
    public ReportConfig labInfo;
    public LinearLayout referralLayout;
    /**
     * Filled by RevenueTask from doctorRevenueList and sorted in renderDistributionChart;
     * RevenueMarkerView looks entries up by the slice's x index, so the list order must match the
     * order the slices were built in.
     */
    public ArrayList<DoctorRevenue> doctorRevenues;
    public LinearLayout orgLayout;
    public LinearLayout revenueInflate;
    public LinearLayout serviceLayout;
    public LinearLayout graphRevenueLayout;
    public LinearLayout companyLayout;
    public LinearLayout revenueLayout;
    public ScrollView dayScroll;
    public ScrollView revenueScroll;
    public ScrollView referralScroll;
    public RadioButton allBillRadio;
    public ScrollView orgScroll;
    public RadioButton paidRadio;
    public ScrollView serviceScroll;
    public RadioButton dueRadio;
    public ScrollView companyScroll;
    public LinearLayout referralInflate;
    public ProgressDialog fetchDialog;
    public LinearLayout orgInflate;
    public ProgressDialog billingDialog;
    public LinearLayout serviceInflate;
    public ImageView prefButton;
    public LinearLayout companyInflate;
    public TextView prefLabel;
    public View rootView;
    public LinearLayout amountLayout;
    public LinearLayout customLayout;
    public LinearLayout graphDistributionLayout;
    public LinearLayout loginLayout;
    public DatabaseHelper db;
    public LinearLayout graphCompanyLayout;
    public LinearLayout contentLayout;
    public LinearLayout graphReferralLayout;
    public TextView usernameLabel;
    /**
     * Start of the selected range as year-month-day text, set by DateRangeHelper for the presets
     * or by startDateListener for a custom range, and read by the onPreExecute of every fetch task
     * and by both export dialogs.
     */
    public String startDate;
    public LinearLayout graphServiceLayout;
    public TextView passwordLabel;
    /**
     * End of the selected range in the same text form as startDate; for a custom range, setting it
     * through endDateListener is what starts the fetch chain.
     */
    public String endDate;
    public LinearLayout allGoneLayout;
    public EditText usernameInput;
    /**
     * Export bounds written by showExportDialog and showExportDialogUtc: the start day at 00:00:00
     * and the end day at 23:59:59, printed with a trailing Z; endDateUtc is filled in the same
     * call.
     */
    public String startDateUtc;
    public LinearLayout selectCustomLayout;
    public EditText passwordInput;
    public String endDateUtc;
    /**
     * One entry per trimmed referral name with the summed billTotalAmount of its bills, rebuilt
     * from scratch by handleBillingResult on each billing reply.
     */
    public ArrayList<ReferralTotal> referralSummaries;
    public Button loginButton;
    public LinearLayout billingDataLayoutB;
    public ArrayList<Object> placeholderList;
    /**
     * Bills grouped per day by handleBillingResult; each entry holds the summed total and advance
     * plus one BillDetail per bill, which renderBillingList shows as the expandable child rows.
     */
    public ArrayList<BillInfo> dailyBills;
    public ArrayList<ServiceTotal> serviceSummaries;
    /**
     * Filled only for date range types 1 and 2; bills with an identical billTime are summed into
     * one entry, and renderBillingList draws one bar per entry.
     */
    public ArrayList<BillInfo> hourlyBills;
    /**
     * One entry per orgId with summed bill totals; bills without an orgId fall under 0 because
     * handleBillingResult reads it with optInt.
     */
    public ArrayList<FinanceItem> orgSummaries;
    public DepartmentInfo labDepartment;
    public ProgressBar loginProgress;
    /**
     * Online payments with adjacent payments of the same bill merged; replaced by an empty list in
     * each OnlinePaymentTask.onPreExecute and drawn newest first by renderOnlinePaymentChart.
     */
    public ArrayList<BillRecord> onlinePaymentsByBill;
    /**
     * Online payments with adjacent payments of the same day merged; feeds the online line chart
     * and its total.
     */
    public ArrayList<BillRecord> onlinePaymentsByDate;
    public LinearLayout offlineLayout;
    public LinearLayout onlinePaymentsLayout;
    public LinearLayout downloadBillLayout;
    public LinearLayout onlinePaymentDistLayout;
    public BarChart barChart;
    public LinearLayout onlineInflateLayout;
    public TextView noInternetText;
    public LinearLayout graphOnlinePaymentLayout;
    /**
     * Advance part of the most recently built billing bar; renderBillingList overwrites it for
     * every bar, so after a render it holds only the last bar's value, as pendingAmount does for
     * the pending part.
     */
    public float paidAmount;
    public ScrollView onlinePaymentScroll;
    public float pendingAmount;
    public LinearLayout financeDataLayout;
    /**
     * Boxed amount of the last online-payment day parsed by renderOnlinePaymentChart; it is
     * reassigned for each day before being added to the running total.
     */
    public Float onlineAmount;
    public ImageView reportDownloadButton;
    /**
     * Collections grouped per day by CashflowTask; every entry it builds carries a details list
     * with at least one CashDetail, which renderCashflowChart depends on.
     */
    public ArrayList<CashEntry> cashflowDays;
    public LineChart onlinePaymentChart;
    /**
     * Timestamp-level collection points, filled only for range types 1 and 2; renderCashflowChart
     * plots them only when there are more than one.
     */
    public ArrayList<CashEntry> hourlyCashflows;
    public int chartTotal;
    public TextView onlineCurrencyText;
    public SharedPreferences prefs;
    public ProgressBar progressBar;
    public TextView onlineTotalText;
    public String currency;
    public LinearLayout downloadLayout;
    /**
     * Converts startDate and endDate into the from and to strings each fetch task sends, through
     * startOfDayUtc and endOfDayUtc.
     */
    public DateFormatter encoder;
    public TextView dueText;
    public LineChart cashChart;
    public TextView availableCurrencyText;
    public ImageView downloadImage;
    public TextView totalCurrencyTitle;
    /**
     * Device time-zone ID captured each time an export dialog opens, next to the UTC bounds.
     */
    public String timeZoneId;
    public int chartPosition;
    /**
     * Billing summary totals; renderBillingList resets them to 0 and adds each day with an int
     * cast on every step, so fractions are dropped as it goes, for example 0 + 10.7 gives 10 and
     * then + 5.6 gives 15.
     */
    public int totalAmount = 0;
    public int collectedAmount = 0;
    public int pendingTotal = 0;
    public int barcharVal = 0;
    /**
     * View flags: each tab handler sets its own flag to 1 and the others to 0, and
     * getSelectedChartLayout reads them. distributionMode and dayMode start at 1, so the billing
     * view counts as selected at start and tapping the billing tab first does nothing.
     */
    public int distributionMode = 1;
    public int companyMode = 0;
    public int serviceMode = 0;
    public int referralMode = 0;
    public int dayMode = 1;
    public int cashflowMode = 0;
    public int revenueMode = 0;
    /**
     * Sum of every collection amount in the last cash-flow reply, built by CashflowTask alongside
     * the per-day grouping.
     */
    public int collectionTotal = 0;
    /**
     * Sum of the per-day collection amounts, rebuilt by renderCashflowChart and shown in the total
     * text view.
     */
    public int cashTotal = 0;
    public int onlineMode = 1;
    /**
     * Selected range: 1 Today, 2 Yesterday, 3 This Week, 4 Last Week, 5 This Month, 6 Last Month,
     * 9 custom, as the range dialog's handlers set it. Types 1 and 2 also switch the parsers to
     * timestamp-level grouping for the bar and cash charts.
     */
    public int dateRangeType = 1;
    /**
     * Read from preferences in onCreateView; together with labInfo.revenueRestricted it hides the
     * revenue tab, and LoginTask starts OrgTask only when it is 1.
     */
    public int isDoctor = 1;
    /**
     * Bill filter for the revenue report: 0 all, 1 paid, 2 due, set by the three radio buttons and
     * sent as text by RevenueTask.
     */
    public int billType = 0;
    /**
     * All centres of the pager; the entry at selectedUserIndex gives this fragment its token,
     * username and isDefault flag.
     */
    public ArrayList<LoginUser> loginUsers = new ArrayList<>();
    public int onlinePaymentMode = 0;

    /**
     * Stores the start date only, leaving the fetch to the end-date listener. monthOfYear is
     * zero-based, so the picker's 0 becomes 1; the three parts are joined with dashes and are not
     * zero-padded.
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener()
    {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            startDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        }
    };

    // Load data once the end date has been selected
    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener()
    {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            endDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            // Shows the small progress bar, which handleBillingResult hides again when the first
            // task of the chain returns.
            progressBar.setVisibility(View.VISIBLE);
            fetchBillingData();
        }
    };

    /**
     * Set by the constructor, or from getActivity() in onCreateView when the system rebuilt the
     * fragment through the empty constructor.
     */
    public Context context;
    /**
     * Lab token of this centre, sent with every request; when it is null or empty, onCreateView
     * shows the login form and the options menu hides its first item.
     */
    public String token;
    /**
     * Position of this centre in loginUsers; index 0 also decides whether the blocking
     * billingDialog is shown and dismissed.
     */
    public int selectedUserIndex;

    /** Used when the system makes the page again; onCreateView then finds its centre again. */
    public FinanceMultiCentreFragment() {
    }

    @SuppressLint("ValidFragment")
    public FinanceMultiCentreFragment(Context contextHolder, ArrayList<LoginUser> arrayList, int selectedUserIndex1)
    {
        context = contextHolder;
        token = arrayList.get(selectedUserIndex1).labToken;
        loginUsers = arrayList;
        selectedUserIndex = selectedUserIndex1;
        Bundle arguments = new Bundle();
        arguments.putInt("selectedUserIndex", selectedUserIndex1);
        setArguments(arguments);
    }

    /**
     * Trims before measuring, so text made only of spaces counts as empty.
     */
    public static boolean isInputEmpty(FinanceMultiCentreFragment welcom, EditText inputText) {
        return inputText.getText().toString().trim().length() == 0;
    }

    /**
     * Rebuilds the collection list and line chart from cashflowDays and hourlyCashflows, which
     * CashflowTask fills just before calling this. Each day becomes an expandable row whose
     * children are that day's payments merged per bill; the chart gets one point per day, or the
     * hourly points for range types 1 and 2 when there are more than one. Any exception is printed
     * and the rest of the drawing is skipped, so a partly built list can remain.
     */
    public static void renderCashflowChart(FinanceMultiCentreFragment fragment)
    {
        try {
            fragment.financeDataLayout.removeAllViews();
            // Reset before summing so that a new range does not add to the previous total.
            fragment.cashTotal = 0;

            ArrayList<String> labels = new ArrayList<String>();
            ArrayList<Entry> entries = new ArrayList<>();
            new ArrayList<String>();

            LineDataSet dataSet = new LineDataSet(entries, "DataSet 1");

            LayoutInflater inflater = (LayoutInflater) fragment.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // One row per day; the grouping by day was already done by CashflowTask, so this loop
            // only draws and sums.
            for (int i = 0; i < fragment.cashflowDays.size(); i++) {
                CashEntry entry = fragment.cashflowDays.get(i);
                View customView = inflater.inflate(R.layout.spinner_list, null);
                TextView pName = (TextView) customView.findViewById(R.id.textDate);
                TextView amt = (TextView) customView.findViewById(R.id.textTotal);
                TextView rCurrencyt = (TextView) customView.findViewById(R.id.txtcurrency);
                LinearLayout inflateLayout = (LinearLayout) customView.findViewById(R.id.layoutInflateInfo);
                LinearLayout collapseLayout = (LinearLayout) customView.findViewById(R.id.layoutCollapse);
                ImageView expandImage = (ImageView) customView.findViewById(R.id.imageExpand);
                expandImage.setVisibility(View.VISIBLE);
                rCurrencyt.setText(fragment.currency);

                // The leading space in the pattern is kept in the label text shown on the row and
                // on the chart axis.
                SimpleDateFormat format = new SimpleDateFormat(" EEE, dd MMM");
                org.joda.time.LocalDateTime dt = null;

                // If the date cannot be wrapped, dt stays null and the format call below throws,
                // which the outer catch turns into an aborted render.
                try {
                    dt = new org.joda.time.LocalDateTime(entry.date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pName.setText(format.format(dt.toDate(TimeZone.getTimeZone("IST"))).toString());

                String entrytime = format.format(dt.toDate(TimeZone.getTimeZone("IST"))).toString();

                float entrsampoint = entry.amount;

                // The int cast is applied to the running sum on each step; CashflowTask reads
                // amounts with getInt, so the values added here are whole numbers.
                fragment.cashTotal = (int) (fragment.cashTotal + entrsampoint);
                amt.setText(new DecimalFormat("###,###,###").format(entry.amount));

                // Every entry CashflowTask builds gets a details list with at least one item, so
                // get(0) below has a value when this test passes.
                if (fragment.cashflowDays.get(i).details != null)
                {
                    ArrayList<CashDetail> pathDetails = fragment.cashflowDays.get(i).details;
                    // The merge loop below only combines neighbouring entries with the same
                    // billId, so its result depends on the order this comparator leaves.
                    Collections.sort(pathDetails, new CashDetailComparator(fragment));
                    ArrayList<CashDetail> uniqueCashDetails = new ArrayList<>();
                    int previousBillId = pathDetails.get(0).billId;

                    // The first detail is copied into a new object, so adding later amounts
                    // changes the copy and not the CashDetail held in cashflowDays.
                    CashDetail cashDetail = new CashDetail();
                    cashDetail.amount = pathDetails.get(0).amount;
                    cashDetail.patientName = pathDetails.get(0).patientName;
                    cashDetail.billId = pathDetails.get(0).billId;
                    uniqueCashDetails.add(cashDetail);

                    // merge consecutive payments of the same bill
                    for (int j = 1; j < pathDetails.size(); j++)
                    {
                        // Worked example: billIds 7, 7, 9 with amounts 100, 50, 20 give two rows,
                        // 7 with 150 and 9 with 20; the order 7, 9, 7 would give three rows
                        // because only adjacent entries merge.
                        if (previousBillId == pathDetails.get(j).billId)
                        {
                            uniqueCashDetails.get(uniqueCashDetails.size() - 1).amount = uniqueCashDetails.get(uniqueCashDetails.size() - 1).amount + pathDetails.get(j).amount;
                        }
                        else
                        {
                            CashDetail cashDetail1 = new CashDetail();
                            cashDetail1.amount = pathDetails.get(j).amount;
                            cashDetail1.patientName = pathDetails.get(j).patientName;
                            cashDetail1.billId = pathDetails.get(j).billId;
                            uniqueCashDetails.add(cashDetail1);
                        }
                        // previousBillId moves on for every item, so the comparison is always with
                        // the item just before.
                        previousBillId = pathDetails.get(j).billId;
                    }

                    // Each merged payment becomes a child row under the day, labelled with the
                    // patient name and bill id.
                    for (int k = 0; k < uniqueCashDetails.size(); k++) {
                        View customViewh = inflater.inflate(R.layout.patient_info_list_finance, null);
                        TextView patientInfo = (TextView) customViewh.findViewById(R.id.textDate);
                        TextView paidAmt = (TextView) customViewh.findViewById(R.id.textTotal);
                        TextView tCurrencyt = (TextView) customViewh.findViewById(R.id.txtcurrency);
                        CashDetail bill11 = uniqueCashDetails.get(k);
                        patientInfo.setText(bill11.patientName + " (Bill Id : " + bill11.billId + ")");

                        tCurrencyt.setText(fragment.currency);

                        paidAmt.setText(new DecimalFormat("###,###,###").format(bill11.amount));
                        inflateLayout.addView(customViewh);
                    }

                    // Only rows that have details become clickable; the listener is given the
                    // child container and the arrow image of this row.
                    collapseLayout.setOnClickListener(new CashExpandListener(fragment, inflateLayout, expandImage));
                }
                fragment.financeDataLayout.addView(customView);

                // Both halves test the same size, so this reads as range type 1 or 2 with more
                // than one hourly point. The hourly points are added inside the per-day loop, so
                // they are appended once for every day row.
                if ((fragment.dateRangeType == 1 && fragment.hourlyCashflows.size() > 1) || (fragment.dateRangeType == 2 && fragment.hourlyCashflows.size() > 1))
                {
                    for (int p = 0; p < fragment.hourlyCashflows.size(); p++) {
                        SimpleDateFormat format1 = new SimpleDateFormat(" HH:mm");
                        CashEntry entry1 = fragment.hourlyCashflows.get(p);

                        org.joda.time.LocalDateTime dt1 = null;

                        try {
                            dt1 = new org.joda.time.LocalDateTime(entry1.date);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        String label = format1.format(dt1.toDate(TimeZone.getTimeZone("IST"))).toString();
                        float entryPoint = entry1.amount;
                        labels.add(label);
                        // In this chart library version Entry takes the value first and the x
                        // index second, so p places each hourly point in list order.
                        entries.add(new Entry(entryPoint, p));
                    }
                }
                else
                {
                    // A single day would be a lone point; three equal points with blank side
                    // labels draw a flat line with the day's label in the middle.
                    if (fragment.cashflowDays.size() == 1)
                    {
                        labels.add("");
                        labels.add(entrytime);
                        labels.add("");
                        entries.add(new Entry(entrsampoint, 0));
                        entries.add(new Entry(entrsampoint, 1));
                        entries.add(new Entry(entrsampoint, 2));
                    }
                    else
                    {
                        // With several days, point i sits at x index i, matching label i added
                        // just before it.
                        labels.add(entrytime);
                        entries.add(new Entry(entrsampoint, i));
                    }
                }
            }

            dataSet.setDrawCubic(true);
            dataSet.setCubicIntensity(0.2f);
            dataSet.setDrawCircles(true);
            dataSet.setFillColor(Color.rgb(52, 170, 220));
            dataSet.setDrawFilled(true);
            // The formatter supplies the y position down to which the area under the line is
            // filled.
            dataSet.setFillFormatter(new CashflowValueFormatter(fragment));

            // Labels and entries must line up by index: label i belongs to the point at x index i,
            // which the loops above keep by adding one of each together.
            LineData data = new LineData(labels, dataSet);
            data.setDrawValues(false);

            fragment.cashChart.setData(data);

            fragment.cashChart.setBackgroundColor(Color.parseColor("#424242"));
            fragment.cashChart.notifyDataSetChanged();
            fragment.cashChart.animateXY(500, 500);

            fragment.cashChart.setDescription("");

            fragment.cashChart.getAxisLeft().setDrawLabels(true);
            fragment.cashChart.getAxisLeft().setTextColor(Color.parseColor("#FFFFFF"));
            fragment.cashChart.getXAxis().setTextColor(Color.parseColor("#FFFFFF"));

            fragment.cashChart.getAxisRight().setDrawLabels(false);
            fragment.cashChart.getXAxis().setDrawLabels(true);
            fragment.cashChart.getLegend().setEnabled(false);
            fragment.cashChart.invalidate();

            // The total text view is looked up through rootView, so this method must run after
            // onCreateView has inflated the layout.
            TextView total = (TextView) fragment.rootView.findViewById(R.id.total);
            total.setText("" + new DecimalFormat("###,###,###").format(fragment.cashTotal));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Turns the selected range into whole-day bounds, 00:00:00 on the start day and 23:59:59 on
     * the end day in device local time, prints both in UTC with a trailing Z, and opens the export
     * choice dialog. A start or end that does not parse leaves its Date null, and the format call
     * then throws. Both option rows get listeners built with this fragment and the dialog.
     */
    public void showExportDialogUtc()
    {
        Date date1 = null;
        try {
            date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startDate.concat(" 00:00:00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date date2 = null;
        try {
            date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDate.concat(" 23:59:59"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Setting UTC makes the printed fields real UTC time, matching the literal Z; on a device
        // at UTC+5:30, local midnight is printed as 18:30:00Z of the previous day.
        TimeZone timezone = TimeZone.getTimeZone("UTC");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(timezone);
        startDateUtc = sdf.format(date1);
        endDateUtc = sdf.format(date2);

        timeZoneId = Calendar.getInstance().getTimeZone().getID();

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogdownloadfinancereport);
        // Copying the window's current attributes keeps its other settings while only width and
        // height change to wrap the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        // Dims the screen behind the dialog while it is open.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        LinearLayout pdfLayout = (LinearLayout) dialog.findViewById(R.id.pdfLayout);
        LinearLayout excelLayout = (LinearLayout) dialog.findViewById(R.id.excelLayout);

        pdfLayout.setOnClickListener(new ReportLinkListener(this, dialog));

        excelLayout.setOnClickListener(new ReportLinkAltListener(this, dialog));

        dialog.show();
    }

    /**
     * Same steps as showExportDialogUtc, except that the formatter keeps the device default time
     * zone, so the text carries local clock time followed by a literal Z (local midnight prints as
     * 00:00:00Z), and the rows use ExportPdfClickListener and ReportLinkClickListener.
     */
    public void showExportDialog()
    {
        Date date1 = null;
        try {
            date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startDate.concat(" 00:00:00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date date2 = null;
        try {
            date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDate.concat(" 23:59:59"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        startDateUtc = sdf.format(date1);
        endDateUtc = sdf.format(date2);

        timeZoneId = Calendar.getInstance().getTimeZone().getID();

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogdownloadfinancereport);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        LinearLayout pdfLayout = (LinearLayout) dialog.findViewById(R.id.pdfLayout);
        LinearLayout excelLayout = (LinearLayout) dialog.findViewById(R.id.excelLayout);

        pdfLayout.setOnClickListener(new ExportPdfClickListener(this, dialog));

        excelLayout.setOnClickListener(new ReportLinkClickListener(this, dialog));

        dialog.show();
    }

    /**
     * Lists organisations by descending total and draws them as a pie. Names come from the local
     * database by orgId through db.getOrgName. The sort runs before the entries are built, so
     * slice index i is list index i, which OrgMarkerView relies on when it reads orgSummaries.
     */
    public void renderOrganizationChart()
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clearing first stops rows from an earlier range from piling up under the new ones.
        companyInflate.removeAllViews();

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        Collections.sort(orgSummaries, new Comparator<FinanceItem>() {
            @Override
            public int compare(FinanceItem referralObj1, FinanceItem referralObj2)
            {
                // Comparing the second item with the first gives descending order; amounts 50,
                // 300, 120 become 300, 120, 50.
                return Double.valueOf(referralObj2.amount).compareTo(Double.valueOf(referralObj1.amount));
            }
        });

        for (int i = 0; i < orgSummaries.size(); i++)
        {
            View customView = inflater.inflate(R.layout.spinner_list, null);
            TextView pName = (TextView) customView.findViewById(R.id.textDate);
            TextView amt = (TextView) customView.findViewById(R.id.textTotal);

            // The organisation name is looked up once for the row and again for the legend label
            // below.
            pName.setText(db.getOrgName(String.valueOf(orgSummaries.get(i).orgId)));
            amt.setText(currency + "" + new DecimalFormat("###,###,###").format(orgSummaries.get(i).amount));
            companyInflate.addView(customView);

            xVals.add(db.getOrgName(String.valueOf(orgSummaries.get(i).orgId)));

            orgTotal = orgSummaries.get(i).amount;

            // A one-value BarEntry serves as the pie entry; its x index i ties the slice to
            // orgSummaries.get(i) and to xVals.get(i).
            yVals1.add(new BarEntry(new float[] {orgTotal}, i));
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");

        // A selection shift of 0 keeps a highlighted slice in place instead of pulling it out.
        dataSet.setSelectionShift(0f);
        dataSet.setSliceSpace(3f);
        // Five colours are given; the data set uses them in turn, so with more slices the sixth
        // gets the first colour again.
        dataSet.setColors(getChartColors());
        dataSet.setDrawValues(false);
        PieData data1 = new PieData(xVals, dataSet);
        data1.setDrawValues(false);
        companyChart.setData(data1);

        companyChart.setCenterText("Organization wise \n Distribution");
        OrgMarkerView mv = new OrgMarkerView(context,
                R.layout.custom_marker_finance_layout, orgSummaries);
        companyChart.setMarkerView(mv);

        // The selection callback only reads the marker view; the chart itself draws the marker for
        // the highlighted slice.
        companyChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onNothingSelected() {
            }

            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                companyChart.getMarkerView();
            }
        });

        companyChart.setDrawSliceText(false);
        // Clears any highlight left from earlier data, so no marker stays open on an index of the
        // old list.
        companyChart.highlightValues((Highlight[]) null);
        companyChart.getLegend().setTextColor(Color.WHITE);
        companyChart.getLegend().setEnabled(true);

        companyChart.invalidate();
    }

    /**
     * Builds the online-payment list from onlinePaymentsByBill, newest first with a date header at
     * each new day, and the line chart and total from onlinePaymentsByDate. Both lists are filled
     * by the two parse methods in OnlinePaymentTask.onPostExecute just before this runs, and both
     * are empty when that reply failed. An exception anywhere stops the rest of the list and chart
     * and is only printed.
     */
    public void renderOnlinePaymentChart()
    {
        try {
            ArrayList<String> labels = new ArrayList<String>();
            ArrayList<Entry> entries = new ArrayList<>();
            new ArrayList<String>();

            LineDataSet dataSet = new LineDataSet(entries, "DataSet 1");

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            onlineInflateLayout.removeAllViews();
            org.joda.time.DateTimeComparator dateComparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();

            // Ascending by lastUpdateTime; the loop below walks the list from the end to show the
            // newest payment first.
            Collections.sort(onlinePaymentsByBill, new Comparator<BillRecord>() {
                @Override
                public int compare(BillRecord billRecord2, BillRecord t1) {
                    return billRecord2.lastUpdateTime.compareTo(t1.lastUpdateTime);
                }
            });

            // newest first, with a date header whenever the day changes
            if (onlinePaymentsByBill.size() > 0)
            {
                // prevEntry starts as the newest payment, so the j == size - 1 branch writes the
                // first header and later headers appear only when the date-only comparison finds a
                // different day.
                org.joda.time.Instant prevEntry = onlinePaymentsByBill.get(onlinePaymentsByBill.size() - 1).lastUpdateTime;

                for (int j = onlinePaymentsByBill.size() - 1; j >= 0; j--) {

                    View customView = inflater.inflate(R.layout.layout_header_onlinepayment, null);
                    TextView dateText = (TextView) customView.findViewById(R.id.txtDateheader);

                    // Three branches: the first item gets a header and a row, an item on a new day
                    // gets a header and a row, and an item on the same day as the previous one
                    // gets only a row.
                    if (j == onlinePaymentsByBill.size() - 1) {
                        dateText.setText(String.valueOf(new SimpleDateFormat("EEE, dd MMM").format(onlinePaymentsByBill.get(j).lastUpdateTime.toDate())));

                        onlineInflateLayout.addView(customView);

                        View customViewh = inflater.inflate(R.layout.spinner_list, null);
                        TextView patientInfo = (TextView) customViewh.findViewById(R.id.textDate);
                        TextView paidAmt = (TextView) customViewh.findViewById(R.id.textTotal);

                        patientInfo.setText(onlinePaymentsByBill.get(j).patientName + "(Bill Id : " + onlinePaymentsByBill.get(j).labBillId + ")");
                        // Amounts are stored as strings; Float.parseFloat throws on text that is
                        // not a number, which ends the whole render through the outer catch.
                        paidAmt.setText(currency + new DecimalFormat("###,###,###").format(Float.parseFloat(onlinePaymentsByBill.get(j).amount)));
                        onlineInflateLayout.addView(customViewh);
                    } else if (dateComparator.compare(prevEntry, onlinePaymentsByBill.get(j).lastUpdateTime) != 0) {
                        dateText.setText(String.valueOf(new SimpleDateFormat("EEE, dd MMM").format(onlinePaymentsByBill.get(j).lastUpdateTime.toDate())));

                        // Headers are compared with the last item that started a day, not with the
                        // list's first item.
                        prevEntry = onlinePaymentsByBill.get(j).lastUpdateTime;

                        onlineInflateLayout.addView(customView);

                        View customViewh = inflater.inflate(R.layout.spinner_list, null);
                        TextView patientInfo = (TextView) customViewh.findViewById(R.id.textDate);
                        TextView paidAmt = (TextView) customViewh.findViewById(R.id.textTotal);

                        patientInfo.setText(onlinePaymentsByBill.get(j).patientName + "(Bill Id : " + onlinePaymentsByBill.get(j).labBillId + ")");
                        paidAmt.setText(currency + new DecimalFormat("###,###,###").format(Float.parseFloat(onlinePaymentsByBill.get(j).amount)));
                        onlineInflateLayout.addView(customViewh);
                    }
                    else
                    {
                        View customViewh = inflater.inflate(R.layout.spinner_list, null);
                        TextView patientInfo = (TextView) customViewh.findViewById(R.id.textDate);
                        TextView paidAmt = (TextView) customViewh.findViewById(R.id.textTotal);

                        patientInfo.setText(onlinePaymentsByBill.get(j).patientName + "(Bill Id : " + onlinePaymentsByBill.get(j).labBillId + ")");
                        paidAmt.setText(currency + new DecimalFormat("###,###,###").format(Float.parseFloat(onlinePaymentsByBill.get(j).amount)));
                        onlineInflateLayout.addView(customViewh);
                    }
                }
            }

            // This local total has the same name as the billing field and hides it inside this
            // method, so the billing summary is not changed here.
            float totalAmount = 0;
            for (int j = 0; j < onlinePaymentsByDate.size(); j++) {

                // Each by-date record already holds the summed amount for its day, so the total
                // here is the sum of those day totals.
                onlineAmount = Float.parseFloat(onlinePaymentsByDate.get(j).amount);
                totalAmount = onlineAmount + totalAmount;

                SimpleDateFormat format = new SimpleDateFormat(" EEE, dd MMM");
                org.joda.time.LocalDateTime dt = null;

                try {
                    dt = new org.joda.time.LocalDateTime(onlinePaymentsByDate.get(j).lastUpdateTime);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                String label = format.format(dt.toDate(TimeZone.getTimeZone("IST"))).toString();

                // A single day is padded like the cash chart: three equal points with blank side
                // labels so that a line is drawn rather than one dot.
                if (onlinePaymentsByDate.size() == 1)
                {
                    labels.add("");
                    labels.add(label);
                    labels.add("");

                    entries.add(new Entry(onlineAmount.floatValue(), 0));
                    entries.add(new Entry(onlineAmount.floatValue(), 1));
                    entries.add(new Entry(onlineAmount, 2));
                }
                else
                {
                    labels.add(label);
                    entries.add(new Entry(onlineAmount, j));
                }
            }

            onlineTotalText.setText(new DecimalFormat("###,###,###").format(totalAmount));

            // Unlike the cash-flow chart, this one keeps drag, scale and touch enabled so the user
            // can move through many days.
            onlinePaymentChart.setDrawGridBackground(false);
            onlinePaymentChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            onlinePaymentChart.setDragEnabled(true);
            onlinePaymentChart.setScaleEnabled(true);
            onlinePaymentChart.setGridBackgroundColor(Color.WHITE);
            onlinePaymentChart.setTouchEnabled(true);
            onlinePaymentChart.getAxisLeft().setDrawGridLines(false);
            onlinePaymentChart.getAxisRight().setDrawGridLines(false);
            onlinePaymentChart.getXAxis().setDrawGridLines(false);
            dataSet.setDrawCubic(true);
            dataSet.setCubicIntensity(0.2f);
            dataSet.setDrawCircles(true);
            dataSet.setFillColor(Color.rgb(52, 170, 220));
            dataSet.setDrawFilled(true);
            dataSet.setFillFormatter(new FillFormatter() {
                @Override
                public float getFillLinePosition(LineDataSet lineDataSet, LineDataProvider dataProvider) {
                    // The area under the line is filled down to y = -10, slightly below zero.
                    return -10;
                }
            });

            LineData data = new LineData(labels, dataSet);
            data.setDrawValues(false);

            onlinePaymentChart.setData(data);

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
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Draws the referral totals as a list and a pie with the same steps as the organisation chart,
     * but keyed by referral name. Rows are built in one loop and chart entries in a second, both
     * over the list after sorting, so row order, slice order and ReferralMarkerView lookups agree.
     */
    public void renderReferralChart()
    {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clearing first keeps rows from an earlier range from staying under the new ones.
        referralInflate.removeAllViews();

        Collections.sort(referralSummaries, new Comparator<ReferralTotal>() {
            @Override
            public int compare(ReferralTotal referralObj1, ReferralTotal referralObj2)
            {
                return Double.valueOf(referralObj2.amount).compareTo(Double.valueOf(referralObj1.amount));
            }
        });

        for (int i = 0; i < referralSummaries.size(); i++)
        {
            View customView = inflater.inflate(R.layout.spinner_list, null);
            TextView pName = (TextView) customView.findViewById(R.id.textDate);
            TextView amt = (TextView) customView.findViewById(R.id.textTotal);
            pName.setText(referralSummaries.get(i).name);
            amt.setText(currency + "" + new DecimalFormat("###,###,###").format(referralSummaries.get(i).amount));
            referralInflate.addView(customView);
        }

        for (int i = 0; i < referralSummaries.size(); i++)
        {
            xVals.add(referralSummaries.get(i).name);

            // Overwritten for each slice; after the loop it holds the smallest referral amount,
            // since the list is in descending order.
            referralTotal = referralSummaries.get(i).amount;

            yVals1.add(new BarEntry(new float[] {referralTotal}, i));
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");

        dataSet.setSelectionShift(0f);
        dataSet.setSliceSpace(3f);
        dataSet.setColors(getChartColors());
        dataSet.setDrawValues(false);
        PieData data1 = new PieData(xVals, dataSet);
        data1.setDrawValues(false);
        referralChart.setCenterText("Referrals wise \n Distribution");
        referralChart.setData(data1);
        referralChart.getLegend().setEnabled(true);
        referralChart.getLegend().setTextColor(Color.WHITE);
        referralChart.setDescription("");
        referralChart.setDrawSliceText(false);
        // The marker keeps the same sorted list, so a slice's x index finds its referral name.
        ReferralMarkerView mv = new ReferralMarkerView(context,
                R.layout.custom_marker_finance_layout, referralSummaries);
        referralChart.setMarkerView(mv);

        referralChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onNothingSelected() {
            }

            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                referralChart.getMarkerView();
            }
        });

        referralChart.highlightValues((Highlight[]) null);

        referralChart.invalidate();
    }

    /**
     * Draws the service totals as rows and a pie in one loop over the list sorted by descending
     * amount, so slice i, row i and serviceSummaries.get(i) match for ServiceMarkerView.
     */
    public void renderServiceChart()
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        serviceInflate.removeAllViews();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        Collections.sort(serviceSummaries, new Comparator<ServiceTotal>() {
            @Override
            public int compare(ServiceTotal serviceObj1, ServiceTotal serviceObj2)
            {
                return Double.valueOf(serviceObj2.amount).compareTo(Double.valueOf(serviceObj1.amount));
            }
        });
        for (int i = 0; i < serviceSummaries.size(); i++)
        {
            View customView = inflater.inflate(R.layout.spinner_list, null);
            TextView pName = (TextView) customView.findViewById(R.id.textDate);
            TextView amt = (TextView) customView.findViewById(R.id.textTotal);

            pName.setText(serviceSummaries.get(i).name);
            amt.setText(currency + "" + new DecimalFormat("###,###,###").format(serviceSummaries.get(i).amount));
            serviceInflate.addView(customView);

            xVals.add(serviceSummaries.get(i).name);

            serviceTotal = serviceSummaries.get(i).amount;

            yVals1.add(new BarEntry(new float[] {serviceTotal}, i));
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");

        dataSet.setSelectionShift(0f);
        dataSet.setSliceSpace(3f);
        dataSet.setColors(getChartColors());
        PieData data1 = new PieData(xVals, dataSet);
        // Value text size and colour are set, but drawing of values is then switched off, so slice
        // values appear only through the marker.
        data1.setValueTextSize(11f);
        data1.setValueTextColor(Color.WHITE);
        data1.setDrawValues(false);

        serviceChart.setData(data1);

        serviceChart.setCenterText("Service wise \n Destribution");
        ServiceMarkerView mv = new ServiceMarkerView(context,
                R.layout.custom_marker_finance_layout, serviceSummaries);
        serviceChart.setMarkerView(mv);

        serviceChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onNothingSelected() {
            }

            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                serviceChart.getMarkerView();
            }
        });

        // Clears a highlight left from the previous data before the chart is redrawn.
        serviceChart.highlightValues((Highlight[]) null);
        serviceChart.setDrawSliceText(false);

        serviceChart.getLegend().setEnabled(true);
        serviceChart.getLegend().setTextColor(Color.WHITE);
        serviceChart.setDescription("");

        serviceChart.invalidate();
    }

    /**
     * Loads the range DateRangeHelper gives for type 1, the same call the Today option makes, and
     * starts the fetch chain. The blocking dialog is shown only for the centre at index 0, and
     * handleBillingResult dismisses it under the same test; showing it after fetchBillingData is
     * still in time because the task's onPostExecute runs later on this same UI thread.
     */
    public void initDefaultDateRange()
    {
        String[] selectedDates = DateRangeHelper.getDateRange(1);

        startDate = selectedDates[0];
        endDate = selectedDates[1];
        fetchBillingData();

        try {
            if (selectedUserIndex == 0) {
                billingDialog = new ProgressDialog(getActivity());
                billingDialog.setCancelable(true);
                billingDialog.setMessage("Fetching data...");
                billingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                billingDialog.setProgress(0);
                billingDialog.show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the day-wise billing list, the stacked paid and pending bar chart and the three
     * summary figures from dailyBills and hourlyBills, which handleBillingResult has just filled.
     * Each row shows total / pending, where pending is total minus advance clamped at zero. Ranges
     * other than 1 and 2 get one bar per day; ranges 1 and 2 get bars from hourlyBills. This
     * method has no catch, so an exception leaves it and reaches its caller.
     */
    public static void renderBillingList(FinanceMultiCentreFragment fragment)
    {
        fragment.billingDataLayoutB.removeAllViews();

        // The three totals are reset so each render sums only the current dailyBills.
        fragment.totalAmount = 0;
        fragment.collectedAmount = 0;
        fragment.pendingTotal = 0;
        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        ArrayList<BarDataSet> set = new ArrayList<>();

        LayoutInflater inflater = (LayoutInflater) fragment.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < fragment.dailyBills.size(); i++)
        {
            BillInfo billInfo = fragment.dailyBills.get(i);

            View customView = inflater.inflate(R.layout.spinner_list, null);
            TextView pName = (TextView) customView.findViewById(R.id.textDate);
            TextView amt = (TextView) customView.findViewById(R.id.textTotal);

            TextView rCurrencyt = (TextView) customView.findViewById(R.id.txtcurrency);
            LinearLayout collapseLayout = (LinearLayout) customView.findViewById(R.id.layoutCollapse);
            ImageView expandImage = (ImageView) customView.findViewById(R.id.imageExpand);
            LinearLayout inflateLayout = (LinearLayout) customView.findViewById(R.id.layoutInflateInfo);

            rCurrencyt.setText(fragment.currency);
            expandImage.setVisibility(View.VISIBLE);

            SimpleDateFormat format = new SimpleDateFormat(" EEE, dd MMM");
            org.joda.time.LocalDateTime dt = null;

            try {
                dt = new org.joda.time.LocalDateTime(billInfo.billDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pName.setText(format.format(dt.toDate(TimeZone.getTimeZone("IST"))).toString());

            // Worked example: total 500 and advance 300 give pending 200, shown as 500 / 200; with
            // advance 600 the due is -100 and pending becomes 0, never a negative figure.
            float billTotal = billInfo.totalAmount;
            fragment.totalAmount = (int) (fragment.totalAmount + billTotal);
            float advance = billInfo.advanceAmount;
            fragment.collectedAmount = (int) (fragment.collectedAmount + advance);
            float due = billTotal - advance;
            int pending;
            if (due > 0)
            {
                pending = (int) due;
            }
            else
            {
                pending = 0;
            }

            amt.setText(new DecimalFormat("###,###,###").format(billInfo.totalAmount) + " / " + new DecimalFormat("###,###,###").format(pending));

            fragment.pendingTotal = fragment.pendingTotal + pending;

            if (fragment.dailyBills.get(i).details != null)
            {
                // Child rows are sorted in place before they are drawn, so dailyBills keeps the
                // sorted order afterwards.
                Collections.sort(fragment.dailyBills.get(i).details, new BillDetailComparator(fragment));
                for (int j = 0; j < fragment.dailyBills.get(i).details.size(); j++)
                {
                    View customViewh = inflater.inflate(R.layout.patient_info_list_finance, null);
                    TextView patientInfo = (TextView) customViewh.findViewById(R.id.textDate);
                    TextView paidAmt = (TextView) customViewh.findViewById(R.id.textTotal);
                    TextView cCurrencyt = (TextView) customViewh.findViewById(R.id.txtcurrency);

                    BillDetail bill11 = fragment.dailyBills.get(i).details.get(j);
                    patientInfo.setText(bill11.patientName + " (Bill Id : " + bill11.labBillId + ")");
                    cCurrencyt.setText(fragment.currency);
                    // Detail amounts are strings read with optString; an absent key gives an empty
                    // string, and parseFloat throws on that.
                    float parsedam = Float.parseFloat(bill11.amount);
                    float due1 = parsedam - Float.parseFloat(bill11.advance);
                    int pending1 = due1 > 0 ? (int) due1 : 0;
                    paidAmt.setText(new DecimalFormat("###,###,###").format(parsedam) + " / " + new DecimalFormat("###,###,###").format(pending1));
                    inflateLayout.addView(customViewh);
                }

                collapseLayout.setOnClickListener(new BillExpandListener(fragment, inflateLayout, expandImage));
            }

            fragment.billingDataLayoutB.addView(customView);

            // Range types 1 and 2 plot the timestamp-level bars; every other type, custom
            // included, plots one bar per day.
            int rangeType = fragment.dateRangeType;
            if (rangeType != 1 && rangeType != 2)
            {
                // Each day becomes one stacked bar at x index i: advance first, pending second,
                // labelled with the day.
                xVals.add(format.format(dt.toDate()).toString());
                fragment.paidAmount = advance;
                fragment.pendingAmount = pending;
                yVals.add(new BarEntry(new float[] {fragment.paidAmount, fragment.pendingAmount}, i));
            }
            else
            {
                // Today / Yesterday: plot the bills hour by hour
                for (int k = 0; k < fragment.hourlyBills.size(); k++)
                {
                    SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");

                    // These bars are added inside the per-day loop, so the whole hourly list is
                    // appended once for every entry of dailyBills.
                    BillInfo bobie = fragment.hourlyBills.get(k);
                    float bobWithoutAdv = bobie.totalAmount - bobie.advanceAmount;
                    // Same clamp as the day rows: an advance above the total gives 0 pending for
                    // the bar.
                    int bobpend = bobWithoutAdv > 0 ? (int) bobWithoutAdv : 0;

                    org.joda.time.LocalDateTime dt1 = null;

                    try {
                        dt1 = new org.joda.time.LocalDateTime(bobie.billDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    xVals.add(format1.format(dt1.toDate(TimeZone.getTimeZone("IST"))).toString());
                    fragment.paidAmount = bobie.advanceAmount;
                    fragment.pendingAmount = bobpend;
                    yVals.add(new BarEntry(new float[] {bobie.advanceAmount, fragment.pendingAmount}, k));
                }
            }
        }

        BarDataSet set1 = new BarDataSet(yVals, "DataSet 1");
        // Two colours for the two stack parts: the first for the advance, the second for the
        // pending amount.
        set1.setColors(new int[] { Color.rgb(52, 170, 220), Color.rgb(255, 204, 0)});
        set.add(set1);

        BarData data = new BarData(xVals, set);
        data.setDrawValues(false);
        fragment.barChart.animateXY(500, 500);
        fragment.barChart.setData(data);
        fragment.barChart.setDescription("");
        fragment.barChart.getAxisLeft().setDrawLabels(true);
        fragment.barChart.getAxisLeft().setTextColor(Color.WHITE);
        fragment.barChart.getAxisRight().setDrawLabels(false);
        fragment.barChart.getXAxis().setDrawLabels(true);
        fragment.barChart.getLegend().setEnabled(false);
        fragment.barChart.notifyDataSetChanged();
        fragment.barChart.invalidate();
        // Touch is switched off after each render, so the bar chart cannot be highlighted even
        // though onCreateView enabled touch.
        fragment.barChart.setClickable(false);
        fragment.barChart.setTouchEnabled(false);
        TextView totalText = (TextView) fragment.rootView.findViewById(R.id.totalB);
        TextView collectedText = (TextView) fragment.rootView.findViewById(R.id.collectedB);
        TextView pendingText = (TextView) fragment.rootView.findViewById(R.id.pendingB);
        totalText.setText("" + new DecimalFormat("###,###,###").format(fragment.totalAmount));
        collectedText.setText("" + new DecimalFormat("###,###,###").format(fragment.collectedAmount));
        // The pending figure is total minus collected, not the sum of the clamped row values, so
        // an overpaid bill lowers it. Example: rows 500 / 300 and 200 / 250 show row pendings 200
        // and 0, while this figure is 700 - 550 = 150.
        pendingText.setText("" + new DecimalFormat("###,###,###").format(fragment.totalAmount - fragment.collectedAmount));
    }

    /**
     * Inflates the dashboard, binds every view and chart, applies fixed chart styling and click
     * handlers, and then picks one of three start paths from the stored state of the centre's lab:
     * fetch organisations first, load data directly, or show the login form. Data tasks started
     * here report back only after this method returns, because their onPostExecute runs later on
     * the UI thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_finance_multicentre, container, false);

        setHasOptionsMenu(true);
        if (context == null) {
            // made again by the system: the centre is the one at the page's index
            context = getActivity();
            // Requires the hosting activity to be Finance_Multicentre; the pager adapter's items
            // replace the list the constructor would have received, and the index comes from the
            // arguments bundle.
            loginUsers = ((Finance_Multicentre) context).pagerAdapter.items;
            selectedUserIndex = getArguments().getInt("selectedUserIndex");
            token = loginUsers.get(selectedUserIndex).labToken;
        }

        db = new DatabaseHelper(context);
        labInfo = new ReportConfig();
        // The empty ReportConfig is replaced at once by the stored doctor record, whose
        // revenueRestricted flag decides below whether the revenue tab is shown.
        labInfo = db.getDoctor();

        prefs = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);

        // The currency symbol is prefixed to amounts and set on every currency label; the second
        // argument is the default when none is stored.
        currency = prefs.getString("currency", "\u20B9");
        isDoctor = prefs.getInt("isDoctor", 1);
        prefs.getString("labName", "");
        prefs.getInt("isFinanceManager", 0);
        prefs.getInt("isCollectionCenter", 3);
        prefs.getInt("centerFeedFlag", 3);
        prefs.getInt("isAdmin", 3);
        prefs.getString("userName", "");
        encoder = new DateFormatter();

        onlineTotalText = (TextView) rootView.findViewById(R.id.txtTotalOnline);
        onlineCurrencyText = (TextView) rootView.findViewById(R.id.txtCurrencyOnline);

        usernameLabel = (TextView) rootView.findViewById(R.id.txtUsername);
        passwordLabel = (TextView) rootView.findViewById(R.id.txtPassword);
        usernameInput = (EditText) rootView.findViewById(R.id.etUsername);
        passwordInput = (EditText) rootView.findViewById(R.id.etPassword);
        loginProgress = (ProgressBar) rootView.findViewById(R.id.progressLogin);
        loginButton = (Button) rootView.findViewById(R.id.btnLogin);
        // The login button and the keyboard action on the password field both get listeners built
        // with this fragment.
        loginButton.setOnClickListener(new PasswordSubmitClickListener(this));

        passwordInput.setOnEditorActionListener(new PasswordEditorActionListener(this));

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarB);
        // Tints the spinner white to stand out on the dark chart background.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        new org.joda.time.DateTime();

        noInternetText = (TextView) rootView.findViewById(R.id.textViewConnectToInternet);
        offlineLayout = (LinearLayout) rootView.findViewById(R.id.allgone);
        downloadBillLayout = (LinearLayout) rootView.findViewById(R.id.layoutDownloadBill);

        barChart = (BarChart) rootView.findViewById(R.id.chart);
        companyChart = (PieChart) rootView.findViewById(R.id.chartCom);
        referralChart = (PieChart) rootView.findViewById(R.id.chartRef);
        serviceChart = (PieChart) rootView.findViewById(R.id.chartservice);
        revenueChart = (PieChart) rootView.findViewById(R.id.chartRev);
        onlinePaymentChart = (LineChart) rootView.findViewById(R.id.chartOnlinepayment);

        // The bar chart's x axis sits at the bottom with white labels and line, matching the dark
        // background set below.
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);

        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawHighlightArrow(false);
        barChart.setGridBackgroundColor(Color.WHITE);
        barChart.setTouchEnabled(true);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);

        barChart.getAxisLeft().setAxisLineColor(Color.WHITE);
        barChart.getAxisRight().setDrawAxisLine(false);

        // All charts share this dark grey background, which is why their labels and legends are
        // set to white.
        barChart.setBackgroundColor(Color.parseColor("#424242"));

        referralChart.setTouchEnabled(true);
        referralChart.setBackgroundColor(Color.parseColor("#424242"));

        serviceChart.setTouchEnabled(true);
        serviceChart.setBackgroundColor(Color.parseColor("#424242"));

        companyChart.setTouchEnabled(true);
        companyChart.setDescription("");
        companyChart.setBackgroundColor(Color.parseColor("#424242"));

        revenueChart.setTouchEnabled(true);
        revenueChart.setDescription("");
        revenueChart.setBackgroundColor(Color.parseColor("#424242"));

        reportDownloadButton = (ImageView) rootView.findViewById(R.id.btnReportDownload);

        availableCurrencyText = (TextView) rootView.findViewById(R.id.txtcurrencyAvd);
        totalCurrencyTitle = (TextView) rootView.findViewById(R.id.txtCurrencyttl);
        dueText = (TextView) rootView.findViewById(R.id.txtDue);

        availableCurrencyText.setText(currency);
        totalCurrencyTitle.setText(currency);
        dueText.setText(currency);
        onlineCurrencyText.setText(currency);

        dayScroll = (ScrollView) rootView.findViewById(R.id.daywiseScroll);
        referralScroll = (ScrollView) rootView.findViewById(R.id.referralScroll);
        orgScroll = (ScrollView) rootView.findViewById(R.id.orgScroll);
        serviceScroll = (ScrollView) rootView.findViewById(R.id.ServiceScroll);
        companyScroll = (ScrollView) rootView.findViewById(R.id.companyScroll);
        onlinePaymentScroll = (ScrollView) rootView.findViewById(R.id.onlinePaymentScroll);
        mainScrollView = (ScrollView) rootView.findViewById(R.id.mainScroll);

        companyLayout = (LinearLayout) rootView.findViewById(R.id.layoutCompany);
        dayLayout = (LinearLayout) rootView.findViewById(R.id.layoutDay);
        referralLayout = (LinearLayout) rootView.findViewById(R.id.layoutReferral);
        orgLayout = (LinearLayout) rootView.findViewById(R.id.layoutOrg);
        serviceLayout = (LinearLayout) rootView.findViewById(R.id.layoutService);

        amountLayout = (LinearLayout) rootView.findViewById(R.id.layoutAmount);

        referralInflate = (LinearLayout) rootView.findViewById(R.id.layoutReferralinflate);
        orgInflate = (LinearLayout) rootView.findViewById(R.id.layoutOrginflate);
        serviceInflate = (LinearLayout) rootView.findViewById(R.id.layoutServiceInflate);
        companyInflate = (LinearLayout) rootView.findViewById(R.id.layoutCompanyInflate);

        graphDistributionLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphDistribution);
        graphCompanyLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphCom);
        graphReferralLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphRef);
        graphServiceLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphService);
        allGoneLayout = (LinearLayout) rootView.findViewById(R.id.allgone);

        companyLayout.setOnClickListener(new CompanyLayoutClickListener(this));

        dayLayout.setOnClickListener(new DayLayoutClickListener(this));

        referralLayout.setOnClickListener(new ReferralLayoutClickListener(this));

        serviceLayout.setOnClickListener(new ServiceLayoutClickListener(this));

        referralSummaries = new ArrayList<>();
        orgSummaries = new ArrayList<>();
        placeholderList = new ArrayList<>();
        serviceSummaries = new ArrayList<>();
        customLayout = (LinearLayout) rootView.findViewById(R.id.customLayoutB);

        // Offline only swaps the message and the layout visibility here; the start-path choice
        // below checks connectivity again before loading.
        if (!AppUtils.isOnline(getActivity()))
        {
            noInternetText.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the content's space in the layout while hiding it.
            offlineLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            noInternetText.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.VISIBLE);
        }

        reportDownloadButton.setOnClickListener(new ReportDownloadClickListener(this));

        downloadBillLayout.setOnClickListener(new DownloadBillClickListener(this));

        billingDataLayoutB = (LinearLayout) rootView.findViewById(R.id.financeDataLayoutB);

        dailyBills = new ArrayList<>();
        hourlyBills = new ArrayList<>();

        new org.joda.time.DateTime();

        cashChart = (LineChart) rootView.findViewById(R.id.chartcash);

        LinearLayout selectCustom = (LinearLayout) rootView.findViewById(R.id.selectCustom);

        downloadLayout = (LinearLayout) rootView.findViewById(R.id.layoutDownload);

        downloadImage = (ImageView) rootView.findViewById(R.id.downloadReport);

        totalCurrencyLabel = (TextView) rootView.findViewById(R.id.txttotalcurr);

        totalCurrencyLabel.setText(currency);

        // The cash-flow chart is made non-interactive: no drag, scale or touch.
        cashChart.setDrawGridBackground(false);
        cashChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        cashChart.setDragEnabled(false);
        cashChart.setScaleEnabled(false);
        cashChart.setGridBackgroundColor(Color.WHITE);
        cashChart.setTouchEnabled(false);
        cashChart.getAxisLeft().setDrawGridLines(false);
        cashChart.getAxisRight().setDrawGridLines(false);
        cashChart.getXAxis().setDrawGridLines(false);

        downloadImage.setOnClickListener(new DownloadImageClickListener(this));

        downloadLayout.setOnClickListener(new DownloadLayoutClickListener(this));

        financeDataLayout = (LinearLayout) rootView.findViewById(R.id.financeDataLayout);

        cashflowDays = new ArrayList<>();
        hourlyCashflows = new ArrayList<>();
        new org.joda.time.DateTime();

        cashflowLayout = (LinearLayout) rootView.findViewById(R.id.layoutCashflow);
        billingLayout = (LinearLayout) rootView.findViewById(R.id.layoutBilling);
        revenueLayout = (LinearLayout) rootView.findViewById(R.id.layoutRevenue);
        fullBillLayout = (LinearLayout) rootView.findViewById(R.id.layoutFullBill);
        selectCustomLayout = (LinearLayout) rootView.findViewById(R.id.selectCustom);
        chartCashLayout = (LinearLayout) rootView.findViewById(R.id.layoutChartCash);
        // Revenue is hidden only for a doctor account whose lab record restricts revenue; all
        // other accounts see the tab.
        if (isDoctor == 1 && labInfo.revenueRestricted == 1)
        {
            revenueLayout.setVisibility(View.GONE);
        }
        else
        {
            revenueLayout.setVisibility(View.VISIBLE);
        }

        graphOnlinePaymentLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphOnlinePayment);

        onlinePaymentsLayout = (LinearLayout) rootView.findViewById(R.id.layoutOnlinePayments);

        onlinePaymentDistLayout = (LinearLayout) rootView.findViewById(R.id.onlinePaymentwiseDistribution);

        onlineInflateLayout = (LinearLayout) rootView.findViewById(R.id.layoutOnlineInflate);

        revenueScroll = (ScrollView) rootView.findViewById(R.id.RevenueScroll);
        revenueInflate = (LinearLayout) rootView.findViewById(R.id.layoutRevenueInflate);
        graphRevenueLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphRevenue);

        loginLayout = (LinearLayout) rootView.findViewById(R.id.loginLayout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);

        // The lab id mapped to this token decides between the three start paths below.
        int labId = db.getMulticenterLabId(token);
        if (!db.orgLabExists(labId))
        {
            // Organisations for this lab are not stored yet: OrgTask fetches them and its
            // onPostExecute calls initDefaultDateRange, so data loads after that round trip. This
            // test comes before the token check, and on this path the login and content layouts
            // keep their inflated visibility.
            new OrgTask(token, labId).execute();
        }
        else if (token != null && !token.equals("")) {
            // A usable token: the dashboard is shown and the default range loads when online;
            // offline only shows a toast, and nothing loads until a range is picked.
            loginLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            if (!AppUtils.isOnline(context)) {
                Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
            } else {
                initDefaultDateRange();
            }
        } else {
            contentLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);

            // No token: the login form shows this centre's username, made unfocusable so only the
            // password can be typed.
            usernameInput.setText(loginUsers.get(selectedUserIndex).labUsername);
            usernameInput.setFocusable(false);
        }

        allBillRadio = (RadioButton) rootView.findViewById(R.id.radioAllBill);
        dueRadio = (RadioButton) rootView.findViewById(R.id.radioDue);
        paidRadio = (RadioButton) rootView.findViewById(R.id.radioPaid);

        // Each radio sets billType (0 all, 1 paid, 2 due), checks only itself and reruns
        // RevenueTask alone, leaving billing, cash and online data as they are. The progress
        // dialog opened here is closed by RevenueTask.onPostExecute.
        allBillRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                billType = 0;
                checkRadio(dueRadio, paidRadio, allBillRadio);
                try {
                    showFetchProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                new RevenueTask().execute();
            }
        });

        paidRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                billType = 1;
                checkRadio(allBillRadio, dueRadio, paidRadio);
                try {
                    showFetchProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new RevenueTask().execute();
            }
        });

        dueRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                billType = 2;
                checkRadio(allBillRadio, paidRadio, dueRadio);
                try {
                    showFetchProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new RevenueTask().execute();
            }
        });

        prefLabel = (TextView) rootView.findViewById(R.id.txtPrefBill);

        prefButton = (ImageView) rootView.findViewById(R.id.imgPrefbill);
        // Opens the same range dialog as the calendar menu item.
        prefButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePreferenceDialog();
            }
        });

        horizontalScroll = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);

        // Tab handlers share one pattern: act only when their own flag is 0, animate their chart
        // layout in while hiding the layout getSelectedChartLayout still reports for the old
        // flags, clear the other tabs' backgrounds, set scroll visibility, scroll to the top, and
        // only then update the flags. Updating the flags first would make getSelectedChartLayout
        // return the new layout, which showWithAnimation would then hide.
        billingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dayMode == 0)
                {
                    showWithAnimation(graphDistributionLayout, getSelectedChartLayout());
                    billingLayout.setBackgroundResource(R.drawable.touched_circlelayout);
                    cashflowLayout.setBackgroundColor(0);
                    revenueLayout.setBackgroundColor(0);
                    onlinePaymentsLayout.setBackgroundColor(0);

                    // Resets the sub-tab backgrounds and marks the day-wise sub-tab, since
                    // returning to billing shows the day-wise view.
                    highlightTab(companyLayout, orgLayout, referralLayout, serviceLayout, dayLayout);

                    serviceScroll.setVisibility(View.GONE);
                    referralScroll.setVisibility(View.GONE);
                    dayScroll.setVisibility(View.VISIBLE);
                    companyScroll.setVisibility(View.GONE);
                    // The custom selection row is shown only on the cash-flow tab, as its handler
                    // below makes it visible.
                    selectCustomLayout.setVisibility(View.GONE);
                    revenueScroll.setVisibility(View.GONE);
                    horizontalScroll.setVisibility(View.VISIBLE);
                    onlinePaymentScroll.setVisibility(View.GONE);

                    mainScrollView.fullScroll(ScrollView.FOCUS_UP);
                    dayMode = 1;
                    cashflowMode = 0;
                    referralMode = 0;
                    companyMode = 0;
                    distributionMode = 1;
                    serviceMode = 0;
                    revenueMode = 0;
                    onlinePaymentMode = 0;
                }
            }
        });

        // Cash-flow tab: shows the line chart layout and the custom selection row, hides the
        // sub-tab scroller and every list but the collections.
        cashflowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cashflowMode == 0)
                {
                    cashflowLayout.setBackgroundResource(R.drawable.touched_circlelayout);
                    billingLayout.setBackgroundColor(0);
                    revenueLayout.setBackgroundColor(0);
                    onlinePaymentsLayout.setBackgroundColor(0);
                    showWithAnimation(chartCashLayout, getSelectedChartLayout());
                    serviceScroll.setVisibility(View.GONE);
                    referralScroll.setVisibility(View.GONE);
                    dayScroll.setVisibility(View.GONE);
                    companyScroll.setVisibility(View.GONE);
                    horizontalScroll.setVisibility(View.GONE);
                    selectCustomLayout.setVisibility(View.VISIBLE);
                    revenueScroll.setVisibility(View.GONE);
                    onlinePaymentScroll.setVisibility(View.GONE);

                    mainScrollView.fullScroll(ScrollView.FOCUS_UP);

                    dayMode = 0;
                    cashflowMode = 1;
                    referralMode = 0;
                    companyMode = 0;
                    distributionMode = 0;
                    serviceMode = 0;
                    revenueMode = 0;
                    onlinePaymentMode = 0;
                }
            }
        });

        // Created after initDefaultDateRange may already have started the chain; it is still in
        // time because RevenueTask runs last and its onPostExecute is queued on this same UI
        // thread after onCreateView returns.
        doctorRevenues = new ArrayList<>();

        // Revenue tab: shows the doctor revenue pie and list only; the tab itself may be hidden by
        // the revenueRestricted check above.
        revenueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (revenueMode == 0)
                {
                    revenueLayout.setBackgroundResource(R.drawable.touched_circlelayout);
                    cashflowLayout.setBackgroundColor(0);
                    billingLayout.setBackgroundColor(0);
                    onlinePaymentsLayout.setBackgroundColor(0);
                    showWithAnimation(graphRevenueLayout, getSelectedChartLayout());

                    serviceScroll.setVisibility(View.GONE);
                    referralScroll.setVisibility(View.GONE);
                    dayScroll.setVisibility(View.GONE);
                    companyScroll.setVisibility(View.GONE);
                    horizontalScroll.setVisibility(View.GONE);
                    onlinePaymentScroll.setVisibility(View.GONE);
                    selectCustomLayout.setVisibility(View.GONE);
                    revenueScroll.setVisibility(View.VISIBLE);
                    mainScrollView.fullScroll(ScrollView.FOCUS_UP);

                    dayMode = 0;
                    cashflowMode = 0;
                    referralMode = 0;
                    companyMode = 0;
                    distributionMode = 0;
                    serviceMode = 0;
                    revenueMode = 1;
                    onlinePaymentMode = 0;
                }
            }
        });

        // Online payments tab: shows its line chart and list and hides every other scroll view and
        // the sub-tab scroller.
        onlinePaymentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onlinePaymentMode == 0)
                {
                    onlinePaymentsLayout.setBackgroundResource(R.drawable.touched_circlelayout);
                    cashflowLayout.setBackgroundColor(0);
                    billingLayout.setBackgroundColor(0);
                    revenueLayout.setBackgroundColor(0);
                    showWithAnimation(graphOnlinePaymentLayout, getSelectedChartLayout());

                    serviceScroll.setVisibility(View.GONE);
                    referralScroll.setVisibility(View.GONE);
                    dayScroll.setVisibility(View.GONE);
                    companyScroll.setVisibility(View.GONE);
                    horizontalScroll.setVisibility(View.GONE);
                    selectCustomLayout.setVisibility(View.GONE);
                    revenueScroll.setVisibility(View.GONE);
                    mainScrollView.fullScroll(ScrollView.FOCUS_UP);
                    onlinePaymentScroll.setVisibility(View.VISIBLE);
                    dayMode = 0;
                    cashflowMode = 0;
                    referralMode = 0;
                    companyMode = 0;
                    distributionMode = 0;
                    serviceMode = 0;
                    revenueMode = 0;
                    onlinePaymentMode = 1;
                }
            }
        });

        return rootView;
    }

    // Groups the online payments by day, summing the amounts of the same day
    public void parseOnlinePaymentsByDate(JSONArray array)
    {
        // Works on consecutive records: each record's date is compared with the one just before
        // it, so same-day records that are not adjacent form separate entries. Amounts are summed
        // with Integer.parseInt on the stored strings; a decimal amount throws, and the catch ends
        // the grouping with the entries built so far. Example: 100 and 50 on one day and 20 on the
        // next give 150 and 20.
        try
        {
            JSONObject onlinepaymentObj = array.optJSONObject(0);

            // Each payment nests its bill under billId and the patient under billId.userDetailsId;
            // a missing level gives null and a NullPointerException caught below.
            JSONObject billObj = onlinepaymentObj.optJSONObject("billId");
            JSONObject userDetailsObj = billObj.optJSONObject("userDetailsId");

            BillRecord billRecord = new BillRecord();

            billRecord.patientName = userDetailsObj.optString("fullName");
            userDetailsObj.optString("sex");
            userDetailsObj.optInt("id");
            billRecord.amount = onlinepaymentObj.optString("amount");
            onlinepaymentObj.optString("paymentType");
            // The Joda value is printed with a pattern ending in a literal Z by a formatter with
            // no zone set, so it prints device-local fields, and Instant.parse then reads that
            // text as UTC.
            Date date1 = new org.joda.time.DateTime(onlinepaymentObj.getString("lastUpdateTime")).toDate();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

            billRecord.lastUpdateTime = org.joda.time.Instant.parse(format.format(date1));
            // lastentryString holds the previous record's value for the day comparison and moves
            // on after every record.
            org.joda.time.Instant lastentryString = new org.joda.time.Instant(format.format(date1));
            billRecord.labBillId = billObj.optInt("labBillId");
            billObj.optInt("Id");

            onlinePaymentsByDate.add(billRecord);

            for (int i = 1; i < array.length(); i++)
            {
                JSONObject onlinepaymentObj1 = array.optJSONObject(i);

                JSONObject billObj1 = onlinepaymentObj1.optJSONObject("billId");
                JSONObject userDetailsObj1 = billObj1.optJSONObject("userDetailsId");

                org.joda.time.DateTimeComparator dateComparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();

                Date date11 = new org.joda.time.DateTime(onlinepaymentObj1.getString("lastUpdateTime")).toDate();
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

                // A date-only comparison ignores the time of day; a different date starts a new
                // record, the same date adds to the last one.
                if (dateComparator.compare(lastentryString, org.joda.time.Instant.parse(format1.format(date11))) != 0) {

                    BillRecord billRecord1 = new BillRecord();
                    billRecord1.patientName = userDetailsObj1.optString("fullName");
                    userDetailsObj1.optString("sex");
                    userDetailsObj1.optInt("id");
                    billRecord1.amount = onlinepaymentObj1.optString("amount");
                    onlinepaymentObj1.optString("paymentType");
                    billRecord1.lastUpdateTime = org.joda.time.Instant.parse(format1.format(date11));
                    onlinepaymentObj1.optInt("Id");
                    billRecord1.labBillId = billObj1.optInt("labBillId");

                    onlinePaymentsByDate.add(billRecord1);
                }
                else
                {
                    // The last record's amount string is replaced by the integer sum written back
                    // as text.
                    onlinePaymentsByDate.get(onlinePaymentsByDate.size() - 1).amount = String.valueOf(Integer.parseInt(onlinePaymentsByDate.get(onlinePaymentsByDate.size() - 1).amount) + Integer.parseInt(onlinepaymentObj1.optString("amount")));
                }
                lastentryString = org.joda.time.Instant.parse(format1.format(date11));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Groups consecutive online payments of the same bill, summing their amounts
    public void parseOnlinePaymentsByBill(JSONArray array)
    {
        // Same steps as parseOnlinePaymentsByDate, but the grouping key is labBillId: adjacent
        // payments of one bill become one record that keeps the first payment's name and time.
        // Example: bill ids 4, 4, 6 with amounts 100, 25, 40 give bill 4 with 125 and bill 6 with
        // 40.
        try
        {
            JSONObject onlinepaymentObj = array.optJSONObject(0);

            JSONObject billObj = onlinepaymentObj.optJSONObject("billId");
            JSONObject userDetailsObj = billObj.optJSONObject("userDetailsId");

            BillRecord billRecord = new BillRecord();

            billRecord.patientName = userDetailsObj.optString("fullName");
            userDetailsObj.optString("sex");
            userDetailsObj.optInt("id");
            billRecord.amount = onlinepaymentObj.optString("amount");
            onlinepaymentObj.optString("paymentType");
            Date date1 = new org.joda.time.DateTime(onlinepaymentObj.getString("lastUpdateTime")).toDate();

            billRecord.lastUpdateTime = org.joda.time.Instant.parse(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date1));
            billObj.optInt("Id");
            billRecord.labBillId = billObj.optInt("labBillId");

            // optInt gives 0 for a bill without labBillId, so such payments group together when
            // adjacent.
            int previousBillId = billObj.optInt("labBillId");
            onlinePaymentsByBill.add(billRecord);

            for (int i = 1; i < array.length(); i++)
            {
                JSONObject onlinepaymentObj1 = array.optJSONObject(i);

                JSONObject billObj1 = onlinepaymentObj1.optJSONObject("billId");
                JSONObject userDetailsObj1 = billObj1.optJSONObject("userDetailsId");

                if (previousBillId != billObj1.optInt("labBillId")) {

                    BillRecord billRecord1 = new BillRecord();
                    billRecord1.patientName = userDetailsObj1.optString("fullName");
                    userDetailsObj1.optString("sex");
                    userDetailsObj1.optInt("id");
                    billRecord1.amount = onlinepaymentObj1.optString("amount");
                    onlinepaymentObj1.optString("paymentType");
                    billRecord1.labBillId = billObj1.optInt("labBillId");
                    Date date11 = new org.joda.time.DateTime(onlinepaymentObj1.getString("lastUpdateTime")).toDate();

                    billRecord1.lastUpdateTime = org.joda.time.Instant.parse(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date11));
                    billObj1.optInt("Id");

                    onlinePaymentsByBill.add(billRecord1);
                }
                else
                {
                    // A non-integer amount string throws here, and the catch ends the grouping
                    // with the records built so far.
                    onlinePaymentsByBill.get(onlinePaymentsByBill.size() - 1).amount = String.valueOf(Integer.parseInt(onlinePaymentsByBill.get(onlinePaymentsByBill.size() - 1).amount) + Integer.parseInt(onlinepaymentObj1.optString("amount")));
                }
                previousBillId = billObj1.optInt("labBillId");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker set to today's date. With startend 0 it first calls itself with 1, so a
     * single call opens both the end-date picker and the start-date picker; the end picker's
     * listener is the one that starts the fetch. getActivity() must be non-null here.
     */
    public void showDatePicker(int startend)
    {
        DatePickerFragment date = new DatePickerFragment();
        // Set up the current date in the dialog
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        // Set the callback that captures the selected date
        if (startend == 0)
        {
            date.onDateSetListener = startDateListener;
            showDatePicker(1);
        }
        else
        {
            date.onDateSetListener = endDateListener;
        }
        date.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Entry point of the load chain; BillingTask reads startDate and endDate in its onPreExecute,
     * which runs during this call, so both must be set before it.
     */
    public void fetchBillingData()
    {
        new BillingTask().execute();
    }

    /**
     * Returns the chart layout the flags say is showing, checked in order cash flow, revenue,
     * online payments, referral, company, distribution, with the service layout as the fallback.
     * Each compound test reduces to its first flag, since its second half repeats that flag with
     * an added condition. Callers use the result as the layout to hide, so it must run before the
     * flags change.
     */
    public LinearLayout getSelectedChartLayout()
    {
        if (cashflowMode == 1)
        {
            return chartCashLayout;
        }
        else if (revenueMode == 1)
        {
            return graphRevenueLayout;
        }
        else if (onlinePaymentMode == 1)
        {
            return graphOnlinePaymentLayout;
        }
        else
        {
            if (referralMode == 1 || (referralMode == 1 && dayMode == 1))
            {
                return graphReferralLayout;
            }
            else if (companyMode == 1 || (companyMode == 1 && dayMode == 1))
            {
                return graphCompanyLayout;
            }
            else if (distributionMode == 1 || (distributionMode == 1 && dayMode == 1))
            {
                return graphDistributionLayout;
            }
            else
            {
                return graphServiceLayout;
            }
        }
    }

    /**
     * Five fixed colours shared by every pie chart; a new array is made on each call.
     */
    public final int[] getChartColors()
    {
        return new int[] {Color.rgb(52, 170, 220), Color.rgb(255, 204, 0), Color.rgb(208, 34, 36),
                Color.rgb(39, 150, 39), Color.rgb(137, 92, 181)};
    }

    /**
     * Each call makes a new dialog and keeps only the latest in fetchDialog, which RevenueTask
     * dismisses when its reply arrives.
     */
    public void showFetchProgress()
    {
        fetchDialog = new ProgressDialog(getActivity());
        fetchDialog.setCancelable(true);
        fetchDialog.setMessage("Fetching data...");
        fetchDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        fetchDialog.setProgress(0);
        fetchDialog.show();
    }

    /**
     * Shows the range choices with a tick on the current dateRangeType. Each preset option sets
     * its type, gets the start and end strings from DateRangeHelper, starts the fetch chain and
     * updates prefLabel; the custom option sets type 9 and opens the date pickers instead, leaving
     * the fetch to the end-date listener. Close only dismisses.
     */
    public void showDatePreferenceDialog()
    {
        preferenceDialog = new Dialog(getActivity());
        preferenceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferenceDialog.setContentView(R.layout.dialog_finance_preference);

        LinearLayout todayLayout = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefToday);
        LinearLayout yesterdayLayout = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefYesterday);
        LinearLayout thisWeekLayout = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefThisWeek);
        LinearLayout thisMonthLayout = (LinearLayout) preferenceDialog.findViewById(R.id.thisMonth);
        LinearLayout lastMonthLayout = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefLastMonth);

        LinearLayout lastWeekLayout = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefLastweek);
        LinearLayout customLayout = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefCustom);

        final ImageView imgViewToday = (ImageView) preferenceDialog.findViewById(R.id.imgViewToday);
        final ImageView imgViewYesterday = (ImageView) preferenceDialog.findViewById(R.id.imgViewYesterday);
        final ImageView imgViewThisWeek = (ImageView) preferenceDialog.findViewById(R.id.imgViewThisWeek);
        final ImageView imgViewLastWeek = (ImageView) preferenceDialog.findViewById(R.id.imgViewLastweek);
        final ImageView imgthisMonth = (ImageView) preferenceDialog.findViewById(R.id.imgViewthisMonth);
        final ImageView imgViewLastMonth = (ImageView) preferenceDialog.findViewById(R.id.imgViewLastMonth);
        final ImageView imgViewCustom = (ImageView) preferenceDialog.findViewById(R.id.imgViewCustom);

        TextView closeText = (TextView) preferenceDialog.findViewById(R.id.tvClose);

        // Only the tick for the current type is made visible; a value outside the listed cases
        // leaves every tick as the layout inflated it.
        switch (dateRangeType) {
            case 1:
                imgViewCustom.setVisibility(View.GONE);
                imgthisMonth.setVisibility(View.GONE);
                imgViewLastMonth.setVisibility(View.GONE);
                imgViewToday.setVisibility(View.VISIBLE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.GONE);
                break;
            case 2:
                imgViewCustom.setVisibility(View.GONE);
                imgthisMonth.setVisibility(View.GONE);
                imgViewLastMonth.setVisibility(View.GONE);
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.VISIBLE);
                imgViewThisWeek.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.GONE);
                break;
            case 3:
                imgViewCustom.setVisibility(View.GONE);
                imgthisMonth.setVisibility(View.GONE);
                imgViewLastMonth.setVisibility(View.GONE);
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.VISIBLE);
                imgViewLastWeek.setVisibility(View.GONE);
                break;
            case 4:
                imgViewCustom.setVisibility(View.GONE);
                imgthisMonth.setVisibility(View.GONE);
                imgViewLastMonth.setVisibility(View.GONE);
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.VISIBLE);
                break;
            case 5:
                imgViewCustom.setVisibility(View.GONE);
                imgViewLastMonth.setVisibility(View.GONE);
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.GONE);
                imgthisMonth.setVisibility(View.VISIBLE);
                break;
            case 6:
                imgViewYesterday.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
                imgthisMonth.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.GONE);
                imgViewToday.setVisibility(View.GONE);
                imgViewCustom.setVisibility(View.GONE);
                imgViewLastMonth.setVisibility(View.VISIBLE);
                break;
            case 9:
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.GONE);
                imgthisMonth.setVisibility(View.GONE);
                imgViewLastMonth.setVisibility(View.GONE);
                imgViewCustom.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        // Today handler: dismisses first, then fetches; prefLabel is updated after the fetch has
        // started.
        todayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgViewToday.setVisibility(View.VISIBLE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.GONE);
                imgViewCustom.setVisibility(View.GONE);
                imgthisMonth.setVisibility(View.GONE);
                imgViewLastMonth.setVisibility(View.GONE);

                preferenceDialog.dismiss();
                dateRangeType = 1;
                String[] selectedDates = DateRangeHelper.getDateRange(dateRangeType);
                startDate = selectedDates[0];
                endDate = selectedDates[1];
                fetchBillingData();
                prefLabel.setText("Today");
            }
        });

        yesterdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.VISIBLE);
                imgViewThisWeek.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.GONE);
                imgViewCustom.setVisibility(View.GONE);
                imgthisMonth.setVisibility(View.GONE);
                imgViewLastMonth.setVisibility(View.GONE);
                dateRangeType = 2;
                preferenceDialog.dismiss();
                String[] selectedDates = DateRangeHelper.getDateRange(dateRangeType);
                startDate = selectedDates[0];
                endDate = selectedDates[1];
                fetchBillingData();

                prefLabel.setText("Yesterday");
            }
        });

        thisWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.VISIBLE);
                imgViewLastWeek.setVisibility(View.GONE);
                imgViewCustom.setVisibility(View.GONE);
                imgthisMonth.setVisibility(View.GONE);
                imgViewLastMonth.setVisibility(View.GONE);

                preferenceDialog.dismiss();
                dateRangeType = 3;
                // Scrolls to the top so the refreshed data is seen from its start; the This Month
                // and Last Week handlers do the same, while Today, Yesterday and Last Month leave
                // the scroll position.
                mainScrollView.fullScroll(View.FOCUS_UP);

                String[] selectedDates = DateRangeHelper.getDateRange(dateRangeType);
                startDate = selectedDates[0];
                endDate = selectedDates[1];
                fetchBillingData();

                prefLabel.setText("This Week");
            }
        });

        lastWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.VISIBLE);
                imgViewCustom.setVisibility(View.GONE);
                imgthisMonth.setVisibility(View.GONE);
                imgViewLastMonth.setVisibility(View.GONE);
                preferenceDialog.dismiss();
                dateRangeType = 4;
                // Only this option clears dailyBills before fetching; handleBillingResult clears
                // it again when the reply arrives.
                dailyBills.clear();
                mainScrollView.fullScroll(View.FOCUS_UP);
                String[] selectedDates = DateRangeHelper.getDateRange(dateRangeType);
                startDate = selectedDates[0];
                endDate = selectedDates[1];
                fetchBillingData();

                prefLabel.setText("Last Week");
            }
        });

        thisMonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.GONE);
                imgViewCustom.setVisibility(View.GONE);
                imgthisMonth.setVisibility(View.VISIBLE);
                imgViewLastMonth.setVisibility(View.GONE);
                preferenceDialog.dismiss();
                dateRangeType = 5;
                mainScrollView.fullScroll(View.FOCUS_UP);
                String[] selectedDates = DateRangeHelper.getDateRange(dateRangeType);
                startDate = selectedDates[0];
                endDate = selectedDates[1];
                fetchBillingData();

                prefLabel.setText("This Month");
            }
        });

        lastMonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.GONE);
                imgViewCustom.setVisibility(View.GONE);
                imgthisMonth.setVisibility(View.GONE);
                imgViewLastMonth.setVisibility(View.VISIBLE);
                preferenceDialog.dismiss();
                dateRangeType = 6;
                String[] selectedDates = DateRangeHelper.getDateRange(dateRangeType);
                startDate = selectedDates[0];
                endDate = selectedDates[1];
                fetchBillingData();

                prefLabel.setText("Last Month");
            }
        });

        customLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgViewToday.setVisibility(View.GONE);
                imgViewYesterday.setVisibility(View.GONE);
                imgViewThisWeek.setVisibility(View.GONE);
                imgViewLastWeek.setVisibility(View.GONE);
                imgViewCustom.setVisibility(View.VISIBLE);
                imgthisMonth.setVisibility(View.GONE);
                imgViewLastMonth.setVisibility(View.GONE);
                // The pickers open before dateRangeType becomes 9, but no date can be chosen until
                // this handler returns, so the fetch started by the end-date listener sees type 9
                // and groups by day.
                showDatePicker(0);

                dateRangeType = 9;

                preferenceDialog.dismiss();
            }
        });

        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                preferenceDialog.dismiss();
            }
        });

        preferenceDialog.show();
    }

    /**
     * The first menu item is shown only when this centre has a non-empty token.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_finance_new, menu);

        if (token != null && !token.equals(""))
        {
            menu.getItem(0).setVisible(true);
        }
        else
        {
            menu.getItem(0).setVisible(false);
        }
    }

    /**
     * Starts the bottom_up animation on the incoming layout and makes it visible, then hides the
     * other one. If both arguments are the same layout it ends up hidden, which the tab handlers
     * avoid by acting only when their own flag is 0.
     */
    public void showWithAnimation(LinearLayout layout, LinearLayout dayWiseBilling)
    {
        layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
        layout.setVisibility(View.VISIBLE);
        dayWiseBilling.setVisibility(View.GONE);
    }

    /**
     * Clears the background of four sub-tab layouts and marks the fifth; the billing handler
     * passes dayLayout in that last position.
     */
    public void highlightTab(LinearLayout companytabLayout, LinearLayout orgtabLayout, LinearLayout referraltabLayout, LinearLayout servicetabLayout, LinearLayout daywisetabLayout)
    {
        companytabLayout.setBackgroundColor(0);
        orgtabLayout.setBackgroundColor(0);
        servicetabLayout.setBackgroundColor(0);
        referraltabLayout.setBackgroundColor(0);
        daywisetabLayout.setBackgroundResource(R.drawable.touched_circlelayout);
    }

    /**
     * Unchecks the first two and checks the third, so callers pass the tapped button last.
     */
    public void checkRadio(RadioButton o, RadioButton d, RadioButton a)
    {
        o.setChecked(false);
        d.setChecked(false);
        a.setChecked(true);
    }

    /**
     * Returns false even after handling the calendar item, so the event is not reported as
     * consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.calender:
                showDatePreferenceDialog();
                break;
        }
        return false;
    }

    /**
     * Lists doctors in the order ValueDescComparator leaves and draws their doctorAmount as a pie.
     * RevenueMarkerView gets the same sorted list, so slice index i matches doctorRevenues.get(i),
     * and ChartValueListener is built with this fragment. Any exception is printed and leaves the
     * chart as it was.
     */
    private void renderDistributionChart()
    {
        try {
            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<Entry> yVals1 = new ArrayList<Entry>();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            revenueInflate.removeAllViews();

            Collections.sort(doctorRevenues, new ValueDescComparator(this));

            for (int i = 0; i < doctorRevenues.size(); i++)
            {
                View customView = inflater.inflate(R.layout.spinner_list, null);
                TextView pName = (TextView) customView.findViewById(R.id.textDate);
                TextView amt = (TextView) customView.findViewById(R.id.textTotal);

                pName.setText(doctorRevenues.get(i).name);
                amt.setText(currency + new DecimalFormat("###,###,###").format(doctorRevenues.get(i).doctorAmount));

                revenueInflate.addView(customView);
            }

            for (int i = 0; i < doctorRevenues.size(); i++)
            {
                xVals.add(doctorRevenues.get(i).name);

                revenueTotal = doctorRevenues.get(i).doctorAmount;

                yVals1.add(new BarEntry(new float[] {revenueTotal}, i));
            }

            PieDataSet dataSet = new PieDataSet(yVals1, "");

            dataSet.setSelectionShift(0f);
            dataSet.setSliceSpace(3f);
            dataSet.setColors(getChartColors());
            dataSet.setDrawValues(false);
            PieData data1 = new PieData(xVals, dataSet);
            data1.setDrawValues(false);

            revenueChart.setCenterText("Revenue wise \n Distribution");

            revenueChart.setData(data1);

            revenueChart.getLegend().setEnabled(true);
            revenueChart.getLegend().setTextColor(Color.WHITE);

            revenueChart.setDescription("");

            revenueChart.setDrawSliceText(false);

            RevenueMarkerView mv = new RevenueMarkerView(context,
                    R.layout.custom_marker_finance_layout, doctorRevenues);
            revenueChart.setMarkerView(mv);

            revenueChart.setOnChartValueSelectedListener(new ChartValueListener(this));

            revenueChart.highlightValues((Highlight[]) null);

            revenueChart.invalidate();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Third link of the chain: posts the range and token to the online-payment endpoint, then on
     * the UI thread starts RevenueTask, parses billList into the by-date and by-bill lists and
     * renders the chart. Its onPreExecute replaces both lists with new empty ones, so a failed
     * reply renders an empty chart and a total of 0 rather than old data.
     */
    public class OnlinePaymentTask extends AsyncTask<Void, Void, Void>
    {
        public String responseText;
        public String fromTime;
        public String toTime;

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                HashMap<String, String> params = new HashMap<>();
                params.put("fromTime", fromTime);
                params.put("toTime", toTime);
                params.put("token", token);

                // An exception leaves responseText null, which onPostExecute reports with a toast
                // before still rendering the empty lists.
                responseText = new ApiClient().post(AppUtils.onlinePaymentDetailsUrl, params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            try
            {
                // RevenueTask starts first, so the revenue request runs even when this reply fails
                // or cannot be parsed.
                new RevenueTask().execute();
                if (responseText != null && !responseText.equals("")) {

                    JSONObject jObj = new JSONObject(responseText);

                    // code is read with optInt, so a reply without a code counts as 0 and gets the
                    // toast.
                    if (jObj.optInt("code") == 200) {

                        JSONArray revArr = jObj.optJSONArray("billList");

                        if (revArr != null && revArr.length() > 0) {
                            // Both parsers read the same array and differ only in their grouping
                            // key; each appends to the list its name refers to.
                            parseOnlinePaymentsByDate(revArr);
                            parseOnlinePaymentsByBill(revArr);
                        }
                    } else {
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

                renderOnlinePaymentChart();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            fromTime = encoder.startOfDayUtc(startDate);
            toTime = encoder.endOfDayUtc(endDate);

            onlinePaymentsByDate = new ArrayList<>();
            onlinePaymentsByBill = new ArrayList<>();
        }
    }

    /**
     * Last link of the chain: posts the range, token and billType to the doctor revenue report,
     * then refills doctorRevenues and redraws the revenue pie. The radio handlers also run it
     * alone after changing billType.
     */
    private class RevenueTask extends AsyncTask<Void, Void, Void>
    {
        public String responseText;
        public String fromDate;
        public String toDate;

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                HashMap<String, String> params = new HashMap<>();
                params.put("fromDate", fromDate);
                params.put("toDate", toDate);
                params.put("token", token);
                params.put("billType", String.valueOf(billType));

                responseText = new ApiClient().post(AppUtils.doctorRevenueReportsUrl, params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            // Closes the dialog opened by a radio handler; when the task came from the chain,
            // fetchDialog is null or already closed and nothing happens.
            if (fetchDialog != null && fetchDialog.isShowing())
                fetchDialog.dismiss();

            // Cleared before parsing; a null or empty reply skips renderDistributionChart, so the
            // chart is not redrawn for it.
            doctorRevenues.clear();

            Log.e("TAG", "REVENUE FINANCE RESULT");
            Log.e("TAG REVENUE RESPONSE", String.valueOf(responseText));

            if (responseText != null && !responseText.equals(""))
            {
                try
                {
                    JSONArray revArr = new JSONObject(responseText).getJSONArray("doctorRevenueList");

                    if (revArr.length() > 0)
                    {
                        for (int i = 0; i < revArr.length(); i++)
                        {
                            JSONObject revenueObj = revArr.getJSONObject(i);

                            DoctorRevenue revenue = new DoctorRevenue();
                            // The values of gross, docId, discount and net are discarded, but
                            // getInt still throws if one is absent or not a number, ending the
                            // loop with the doctors added so far; the chart is then drawn with
                            // those.
                            revenueObj.getInt("gross");
                            revenueObj.getInt("docId");
                            revenueObj.getInt("discount");
                            revenue.name = revenueObj.getString("docName");
                            revenue.doctorAmount = revenueObj.getInt("doctorAmt");
                            revenueObj.getInt("net");
                            doctorRevenues.add(revenue);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                renderDistributionChart();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fromDate = encoder.startOfDayUtc(startDate);
            toDate = encoder.endOfDayUtc(endDate);
        }
    }

    /**
     * Second link of the chain: fetches collections for the range with a GET whose query carries
     * the token and both bounds, groups them by day (and for range types 1 and 2 also by exact
     * timestamp), starts OnlinePaymentTask and draws the cash-flow chart.
     */
    public class CashflowTask extends AsyncTask<Void, Void, Void>
    {
        public String responseText;
        public String fromDate;
        public String toDate;

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                String urlPath = AppUtils.fetchAllCashFlowDataUrl + "?token=" + token + "&fromDate=" + fromDate + "&toDate=" + toDate;

                StringBuilder b = new StringBuilder();
                String result;
                try {
                    HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(urlPath).openConnection();
                    InputStreamReader isw = new InputStreamReader(urlConnection.getInputStream());

                    char[] buff = new char[1024];

                    // Reads in 1024-character chunks until read returns -1; any failure while
                    // connecting or reading makes the result an empty string rather than null.
                    while (true) {
                        int data = isw.read(buff);
                        if (data == -1) {
                            break;
                        }
                        b.append(buff, 0, data);
                    }
                    result = b.toString();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    result = "";
                }
                responseText = result;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // The lists are cleared before OnlinePaymentTask starts and before parsing, so a
            // failed reply still draws an empty chart.
            cashflowDays.clear();
            hourlyCashflows.clear();

            new OnlinePaymentTask().execute();
            Log.e("TAG CASH RESPONSE", responseText);
            try
            {
                // After a failed read responseText is an empty string, not null, so that case
                // reaches the JSON parse below, which throws and is caught.
                if (responseText == null)
                {
                    Toast.makeText(context, "No collection data found.", Toast.LENGTH_SHORT).show();
                }
                else {
                    JSONArray jsonArr = new JSONObject(responseText).getJSONArray("billList");

                    // Multi-day ranges run only the per-day grouping; types 1 and 2 take the else
                    // branch, which also builds hourlyCashflows.
                    if (dateRangeType != 1 && dateRangeType != 2)
                    {
                        // group the collections by day
                        if (jsonArr != null && jsonArr.length() != 0)
                        {
                            JSONObject cashObj = jsonArr.getJSONObject(0);

                            CashEntry cashEntry = new CashEntry();

                            cashObj.getInt("id");

                            // The day amount is the payment's own amount, while each CashDetail
                            // takes billAdvance from the nested bill, so the expanded child rows
                            // show bill advances.
                            cashEntry.amount = cashObj.getInt("amount");

                            Date date1 = new org.joda.time.DateTime(cashObj.getString("lastUpdateTime")).toDate();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

                            cashEntry.date = org.joda.time.Instant.parse(format.format(date1));

                            CashDetail cashDetail = new CashDetail();
                            // getInt on labBillId throws if the nested bill has none, which stops
                            // parsing for the rest of the reply; the chart is still drawn with
                            // what was built.
                            cashDetail.billId = cashObj.optJSONObject("billId").getInt("labBillId");
                            cashDetail.patientName = cashObj.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                            cashDetail.amount = cashObj.optJSONObject("billId").optInt("billAdvance");
                            ArrayList<CashDetail> cashDetails = new ArrayList<>();
                            cashDetails.add(cashDetail);
                            cashEntry.details = cashDetails;

                            cashflowDays.add(cashEntry);

                            // prevEntry is the previous record's date for the day comparison and
                            // is moved on after every record.
                            org.joda.time.Instant prevEntry = new org.joda.time.Instant(format.format(date1));

                            collectionTotal = cashObj.getInt("amount");
                            for (int k = 1; k < jsonArr.length(); k++) {

                                JSONObject cashObj1 = jsonArr.getJSONObject(k);

                                org.joda.time.DateTimeComparator dateComparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();

                                Date date11 = new org.joda.time.DateTime(cashObj1.getString("lastUpdateTime")).toDate();
                                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

                                // Compares only the date with the previous record: a new day
                                // starts a new CashEntry, the same day adds to the last one.
                                if (dateComparator.compare(prevEntry, org.joda.time.Instant.parse(format1.format(date11))) != 0) {
                                    CashEntry cashEntry1 = new CashEntry();
                                    cashObj1.getInt("id");
                                    cashEntry1.amount = cashObj1.getInt("amount");
                                    // Later entries take lastUpdateTime parsed directly, while the
                                    // first entry's date went through the local-format step above.
                                    cashEntry1.date = org.joda.time.Instant.parse(cashObj1.getString("lastUpdateTime"));

                                    CashDetail cashDetail1 = new CashDetail();
                                    cashDetail1.billId = cashObj1.optJSONObject("billId").getInt("labBillId");
                                    cashDetail1.patientName = cashObj1.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                    cashDetail1.amount = cashObj1.optJSONObject("billId").optInt("billAdvance");
                                    ArrayList<CashDetail> cashDetails1 = new ArrayList<>();
                                    cashDetails1.add(cashDetail1);
                                    cashEntry1.details = cashDetails1;

                                    collectionTotal = collectionTotal + cashObj1.getInt("amount");

                                    cashflowDays.add(cashEntry1);
                                } else {
                                    // Same day: the amount joins the last day's total and its
                                    // detail is appended to that day's list.
                                    cashflowDays.get(cashflowDays.size() - 1).amount = cashflowDays.get(cashflowDays.size() - 1).amount + cashObj1.getInt("amount");
                                    collectionTotal = collectionTotal + cashObj1.getInt("amount");

                                    CashDetail cashDetail1 = new CashDetail();
                                    cashDetail1.billId = cashObj1.optJSONObject("billId").getInt("labBillId");
                                    cashDetail1.patientName = cashObj1.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                    cashDetail1.amount = cashObj1.optJSONObject("billId").optInt("billAdvance");

                                    // Every entry is created with a details list, so the last one
                                    // always has a list to append to.
                                    cashflowDays.get(cashflowDays.size() - 1).details.add(cashDetail1);
                                }
                                prevEntry = org.joda.time.Instant.parse(format1.format(date11));
                            }
                        }
                    }
                    else if (jsonArr != null && jsonArr.length() != 0)
                    {
                        // group the collections by day and also collect the hourly entries
                        JSONObject cashObj = jsonArr.getJSONObject(0);

                        CashEntry cashEntry = new CashEntry();

                        cashObj.getInt("id");

                        cashEntry.amount = cashObj.getInt("amount");

                        // date is set here and again a few lines below from the formatted value;
                        // the second assignment is the one kept.
                        cashEntry.date = org.joda.time.Instant.parse(cashObj.getString("lastUpdateTime"));

                        CashDetail cashDetail = new CashDetail();
                        cashDetail.billId = cashObj.optJSONObject("billId").getInt("labBillId");
                        cashDetail.patientName = cashObj.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                        cashDetail.amount = cashObj.optJSONObject("billId").optInt("billAdvance");
                        ArrayList<CashDetail> cashDetails = new ArrayList<>();
                        cashDetails.add(cashDetail);
                        cashEntry.details = cashDetails;

                        cashflowDays.add(cashEntry);

                        collectionTotal = cashObj.getInt("amount");
                        Date date1 = new org.joda.time.DateTime(cashObj.getString("lastUpdateTime")).toDate();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

                        cashEntry.date = org.joda.time.Instant.parse(format.format(date1));

                        org.joda.time.Instant prevEntry = new org.joda.time.Instant(format.format(date1));
                        // prevtEntry holds the full timestamp for the hourly list; the first
                        // record seeds it but is not itself added to hourlyCashflows.
                        org.joda.time.Instant prevtEntry = new org.joda.time.Instant(cashObj.getString("lastUpdateTime"));

                        for (int k = 1; k < jsonArr.length(); k++) {
                            JSONObject cashObj1 = jsonArr.getJSONObject(k);

                            org.joda.time.DateTimeComparator dateComparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();

                            Date date11 = new org.joda.time.DateTime(cashObj1.getString("lastUpdateTime")).toDate();
                            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

                            if (dateComparator.compare(prevEntry, org.joda.time.Instant.parse(format1.format(date11))) != 0) {
                                CashEntry cashEntry1 = new CashEntry();
                                cashObj1.getInt("id");
                                cashEntry1.amount = cashObj1.getInt("amount");
                                cashEntry1.date = org.joda.time.Instant.parse(cashObj1.getString("lastUpdateTime"));

                                CashDetail cashDetail1 = new CashDetail();
                                cashDetail1.billId = cashObj1.optJSONObject("billId").getInt("labBillId");
                                cashDetail1.patientName = cashObj1.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                cashDetail1.amount = cashObj1.optJSONObject("billId").optInt("billAdvance");
                                ArrayList<CashDetail> cashDetails1 = new ArrayList<>();
                                cashDetails1.add(cashDetail1);
                                cashEntry1.details = cashDetails1;

                                collectionTotal = collectionTotal + cashObj1.getInt("amount");

                                cashflowDays.add(cashEntry1);
                            } else {
                                cashflowDays.get(cashflowDays.size() - 1).amount = cashflowDays.get(cashflowDays.size() - 1).amount + cashObj1.getInt("amount");
                                collectionTotal = collectionTotal + cashObj1.getInt("amount");

                                CashDetail cashDetail1 = new CashDetail();
                                cashDetail1.billId = cashObj1.optJSONObject("billId").getInt("labBillId");
                                cashDetail1.patientName = cashObj1.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                cashDetail1.amount = cashObj1.optJSONObject("billId").optInt("billAdvance");

                                cashflowDays.get(cashflowDays.size() - 1).details.add(cashDetail1);
                            }

                            // Full-instant comparison: a record whose timestamp differs from the
                            // previous one adds a new hourly entry, while one with the identical
                            // timestamp adds nothing to the hourly list.
                            if (org.joda.time.DateTimeComparator.getInstance().compare(prevtEntry, org.joda.time.Instant.parse(cashObj1.getString("lastUpdateTime"))) != 0) {
                                CashEntry cashEntryhour = new CashEntry();

                                cashObj1.getInt("id");

                                cashEntryhour.amount = cashObj1.getInt("amount");
                                cashEntryhour.date = org.joda.time.Instant.parse(cashObj1.getString("lastUpdateTime"));

                                hourlyCashflows.add(cashEntryhour);
                            }

                            prevtEntry = org.joda.time.Instant.parse(cashObj1.getString("lastUpdateTime"));
                            prevEntry = org.joda.time.Instant.parse(format1.format(date11));
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Runs after the try block, so the chart and list are redrawn even when the reply
            // failed, then showing empty data.
            renderCashflowChart(FinanceMultiCentreFragment.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Bounds are computed on the UI thread before the request, from the range current when
            // the task starts.
            fromDate = encoder.startOfDayUtc(startDate);
            toDate = encoder.endOfDayUtc(endDate);
        }
    }

    /**
     * First link of the chain: GETs all bills for the range, then handleBillingResult clears every
     * summary list, starts CashflowTask and rebuilds the service, organisation and referral totals
     * plus the per-day (and for range types 1 and 2, per-timestamp) bill lists before rendering
     * four views.
     */
    public class BillingTask extends AsyncTask<Void, Void, Void>
    {
        public String responseText;
        public String fromDate = null;
        public String toDate = null;

        @Override
        protected Void doInBackground(Void... voids) {

            // The logged URL leaves out the token that the real request below carries.
            Log.d("BILLING URL", AppUtils.allAndroidBillListUrl + "?fromDate=" + fromDate + "&toDate=" + toDate);

            try {
                String urlPath = AppUtils.allAndroidBillListUrl + "?token=" + token + "&fromDate=" + fromDate + "&toDate=" + toDate;

                StringBuilder b = new StringBuilder();
                String result;
                try {
                    HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(urlPath).openConnection();
                    InputStreamReader isw = new InputStreamReader(urlConnection.getInputStream());

                    char[] buff = new char[1024];

                    while (true) {
                        int data = isw.read(buff);
                        if (data == -1) {
                            break;
                        }
                        b.append(buff, 0, data);
                    }
                    result = b.toString();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    result = "";
                }
                responseText = result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread from onPostExecute. All lists are cleared and CashflowTask started
         * before parsing, so a failed parse still leaves empty lists and the later tasks still
         * run. Parsing sits in one try block: an error in one pass stops the passes after it, and
         * the four render calls run anyway with whatever was built.
         */
        public void handleBillingResult()
        {
            if (selectedUserIndex == 0)
            {
                if (billingDialog != null && billingDialog.isShowing())
                    billingDialog.dismiss();
            }

            // Hides the small progress bar shown by endDateListener.
            progressBar.setVisibility(View.GONE);
            dailyBills.clear();
            hourlyBills.clear();
            serviceSummaries.clear();
            placeholderList.clear();
            referralSummaries.clear();
            orgSummaries.clear();

            new CashflowTask().execute();
            Log.e("TAG", "BILLING FINANCE RESULT");
            Log.e("TAG BILLING RESPONSE 1", responseText);

            try
            {
                // A failed read gives an empty string rather than null, so it reaches the JSON
                // parse, which throws and is caught.
                if (responseText == null)
                {
                    Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    JSONArray jsonArr = new JSONObject(responseText).getJSONArray("billList");

                    //SERVICEWISE
                    for (int i = 0; i < jsonArr.length(); i++) {

                        JSONObject amountObj = jsonArr.getJSONObject(i);

                        String service = amountObj.getString("billService");

                        // Linear search by service name: bills with services X 100, Y 50, X 30
                        // give X 130 and Y 50, keeping first-seen order until renderServiceChart
                        // sorts the list.
                        boolean flag = true;
                        for (int j = 0; j < serviceSummaries.size(); j++)
                        {
                            if (!serviceSummaries.isEmpty() && serviceSummaries.get(j).getName().equals(service))
                            {
                                serviceSummaries.get(j).setAmount(serviceSummaries.get(j).getAmount() + amountObj.getInt("billTotalAmount"));
                                flag = false;
                            }
                        }

                        if (flag) {
                            ServiceTotal serviceTotal = new ServiceTotal();
                            serviceTotal.setName(amountObj.getString("billService"));
                            serviceTotal.setAmount(amountObj.getInt("billTotalAmount"));
                            serviceSummaries.add(serviceTotal);
                        }
                    }

                    //ORGANIZATIONWISE
                    for (int i = 0; i < jsonArr.length(); i++)
                    {
                        JSONObject amountObj = jsonArr.getJSONObject(i);

                        // optInt gives 0 for a bill without orgId, so such bills are pooled under
                        // organisation 0.
                        int org = amountObj.optInt("orgId");

                        boolean flag = true;
                        for (int j = 0; j < orgSummaries.size(); j++)
                        {
                            if (!orgSummaries.isEmpty() && orgSummaries.get(j).getOrgId() == org)
                            {
                                orgSummaries.get(j).setAmount(orgSummaries.get(j).getAmount() + amountObj.getInt("billTotalAmount"));
                                flag = false;
                            }
                        }

                        if (flag)
                        {
                            FinanceItem orgTotal = new FinanceItem();
                            orgTotal.setOrgId(amountObj.optInt("orgId"));
                            orgTotal.setAmount(amountObj.getInt("billTotalAmount"));
                            orgSummaries.add(orgTotal);
                        }
                    }

                    //REFERRALWISE
                    for (int i = 0; i < jsonArr.length(); i++) {

                        JSONObject amountObj = jsonArr.getJSONObject(i);

                        // Names are trimmed before matching, so trailing spaces do not split one
                        // referral into two entries; a missing billReferal makes getString throw.
                        String referral = amountObj.getString("billReferal").trim();

                        boolean flag = true;
                        for (int j = 0; j < referralSummaries.size(); j++)
                        {
                            if (!referralSummaries.isEmpty() && referralSummaries.get(j).getName().equals(referral))
                            {
                                referralSummaries.get(j).setAmount(referralSummaries.get(j).getAmount() + amountObj.getInt("billTotalAmount"));
                                flag = false;
                            }
                        }

                        if (flag) {
                            ReferralTotal referralTotal = new ReferralTotal();
                            referralTotal.setName(amountObj.getString("billReferal").trim());
                            referralTotal.setAmount(amountObj.getInt("billTotalAmount"));
                            referralSummaries.add(referralTotal);
                        }
                    }

                    // Types 1 and 2 take the else branch, which builds the per-timestamp list
                    // alongside the per-day one.
                    if (dateRangeType != 1 && dateRangeType != 2)
                    {
                        // group the bills by day
                        if (jsonArr.length() != 0)
                        {
                            JSONObject firstObject = jsonArr.getJSONObject(0);

                            BillInfo firstEntry = new BillInfo();

                            // The docId value is discarded, but getInt throws if it is missing,
                            // which stops the grouping.
                            firstObject.getInt("docId");
                            firstEntry.setTotalAmount(firstObject.getInt("billTotalAmount"));
                            firstEntry.setAdvanceAmount(firstObject.getInt("billAdvance"));
                            BillDetail billDetail = new BillDetail();
                            billDetail.setPatientName(firstObject.optJSONObject("userDetailsId").optString("fullName"));
                            billDetail.setAdvance(firstObject.optString("billAdvance"));
                            billDetail.setAmount(firstObject.optString("billTotalAmount"));
                            billDetail.setLabBillId(firstObject.optString("labBillId"));

                            ArrayList<BillDetail> billDetails = new ArrayList<>();
                            billDetails.add(billDetail);
                            firstEntry.setDetails(billDetails);

                            // The first bill's date goes through the local-format step; later
                            // bills have billTime parsed directly.
                            Date date1 = new org.joda.time.DateTime(firstObject.getString("billTime")).toDate();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

                            firstEntry.setBillDate(org.joda.time.Instant.parse(format.format(date1)));

                            dailyBills.add(firstEntry);
                            org.joda.time.Instant prevEntry = new org.joda.time.Instant(format.format(date1));

                            for (int i = 1; i < jsonArr.length(); i++) {
                                JSONObject firstObject1 = jsonArr.getJSONObject(i);
                                org.joda.time.DateTimeComparator dateComparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();
                                Date date2 = new org.joda.time.DateTime(firstObject1.getString("billTime")).toDate();
                                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                // Date-only comparison with the previous bill: a new day starts a
                                // BillInfo, the same day adds to the last one.
                                if (dateComparator.compare(prevEntry, org.joda.time.Instant.parse(format1.format(date2))) != 0) {
                                    BillInfo billInfo = new BillInfo();
                                    firstObject1.getInt("docId");
                                    billInfo.setTotalAmount(firstObject1.getInt("billTotalAmount"));
                                    billInfo.setAdvanceAmount(firstObject1.getInt("billAdvance"));
                                    billInfo.setBillDate(org.joda.time.Instant.parse(firstObject1.getString("billTime")));
                                    BillDetail billDetail1 = new BillDetail();
                                    billDetail1.setPatientName(firstObject1.optJSONObject("userDetailsId").optString("fullName"));
                                    billDetail1.setAdvance(firstObject1.optString("billAdvance"));
                                    billDetail1.setAmount(firstObject1.optString("billTotalAmount"));
                                    billDetail1.setLabBillId(firstObject1.optString("labBillId"));

                                    ArrayList<BillDetail> billDetails1 = new ArrayList<>();
                                    billDetails1.add(billDetail1);
                                    billInfo.setDetails(billDetails1);

                                    dailyBills.add(billInfo);
                                } else {
                                    // Same day: total and advance are added to the last day, and
                                    // the bill becomes one more child detail.
                                    dailyBills.get(dailyBills.size() - 1).setTotalAmount(dailyBills.get(dailyBills.size() - 1).getTotalAmount() + firstObject1.getInt("billTotalAmount"));
                                    dailyBills.get(dailyBills.size() - 1).setAdvanceAmount(dailyBills.get(dailyBills.size() - 1).getAdvanceAmount() + firstObject1.getInt("billAdvance"));

                                    BillDetail billDetail1 = new BillDetail();
                                    billDetail1.setPatientName(firstObject1.optJSONObject("userDetailsId").optString("fullName"));
                                    billDetail1.setAdvance(firstObject1.optString("billAdvance"));
                                    billDetail1.setAmount(firstObject1.optString("billTotalAmount"));
                                    billDetail1.setLabBillId(firstObject1.optString("labBillId"));

                                    dailyBills.get(dailyBills.size() - 1).getDetails().add(billDetail1);
                                }

                                prevEntry = org.joda.time.Instant.parse(format1.format(date2));
                            }
                        }
                    }
                    else if (jsonArr.length() != 0)
                    {
                        // group the bills by day and by hour
                        JSONObject firstObject = jsonArr.getJSONObject(0);

                        BillInfo firstEntry = new BillInfo();

                        firstObject.getInt("docId");
                        firstEntry.setTotalAmount(firstObject.getInt("billTotalAmount"));
                        firstEntry.setAdvanceAmount(firstObject.getInt("billAdvance"));
                        BillDetail billDetail = new BillDetail();
                        billDetail.setPatientName(firstObject.optJSONObject("userDetailsId").optString("fullName"));
                        billDetail.setAdvance(firstObject.optString("billAdvance"));
                        billDetail.setAmount(firstObject.optString("billTotalAmount"));
                        billDetail.setLabBillId(firstObject.optString("labBillId"));

                        ArrayList<BillDetail> billDetails = new ArrayList<>();
                        billDetails.add(billDetail);
                        firstEntry.setDetails(billDetails);
                        Date date1 = new org.joda.time.DateTime(firstObject.getString("billTime")).toDate();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

                        firstEntry.setBillDate(org.joda.time.Instant.parse(format.format(date1)));

                        new org.joda.time.LocalDateTime(date1).toLocalDate();
                        org.joda.time.Instant prevEntry = new org.joda.time.Instant(format.format(date1));

                        dailyBills.add(firstEntry);

                        BillInfo hourlyInfo = new BillInfo();

                        firstObject.getInt("docId");
                        hourlyInfo.setTotalAmount(firstObject.getInt("billTotalAmount"));
                        hourlyInfo.setAdvanceAmount(firstObject.getInt("billAdvance"));
                        Date date11 = new org.joda.time.DateTime(firstObject.getString("billTime")).toDate();

                        hourlyInfo.setBillDate(org.joda.time.Instant.parse(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date11)));
                        new org.joda.time.LocalDateTime(date11).toLocalDate();

                        hourlyBills.add(hourlyInfo);
                        // prevTime holds the full billTime for the timestamp grouping, separate
                        // from prevEntry for the day grouping.
                        org.joda.time.Instant prevTime = new org.joda.time.Instant(firstObject.getString("billTime"));

                        for (int i = 1; i < jsonArr.length(); i++)
                        {
                            JSONObject firstObject1 = jsonArr.getJSONObject(i);

                            // Full-instant comparison: only bills with exactly the same billTime
                            // are summed; every other bill gets its own entry and bar.
                            if (org.joda.time.DateTimeComparator.getInstance().compare(prevTime, org.joda.time.Instant.parse(firstObject1.getString("billTime"))) != 0)
                            {
                                BillInfo hourlyInfo1 = new BillInfo();

                                firstObject1.getInt("docId");
                                hourlyInfo1.setTotalAmount(firstObject1.getInt("billTotalAmount"));
                                hourlyInfo1.setAdvanceAmount(firstObject1.getInt("billAdvance"));
                                hourlyInfo1.setBillDate(org.joda.time.Instant.parse(firstObject1.getString("billTime")));
                                hourlyBills.add(hourlyInfo1);
                            }
                            else
                            {
                                hourlyBills.get(hourlyBills.size() - 1).setTotalAmount(hourlyBills.get(hourlyBills.size() - 1).getTotalAmount() + firstObject1.getInt("billTotalAmount"));
                                hourlyBills.get(hourlyBills.size() - 1).setAdvanceAmount(hourlyBills.get(hourlyBills.size() - 1).getAdvanceAmount() + firstObject1.getInt("billAdvance"));
                            }

                            // firstObject3 is the same record as firstObject1, read again for the
                            // day grouping.
                            JSONObject firstObject3 = jsonArr.getJSONObject(i);

                            org.joda.time.DateTimeComparator dateComparator = org.joda.time.DateTimeComparator.getDateOnlyInstance();
                            Date date2 = new org.joda.time.DateTime(firstObject1.getString("billTime")).toDate();
                            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

                            if (dateComparator.compare(prevEntry, org.joda.time.Instant.parse(format1.format(date2))) != 0)
                            {
                                BillInfo billInfo = new BillInfo();
                                firstObject3.getInt("docId");
                                billInfo.setTotalAmount(firstObject3.getInt("billTotalAmount"));
                                billInfo.setAdvanceAmount(firstObject3.getInt("billAdvance"));
                                billInfo.setBillDate(org.joda.time.Instant.parse(firstObject3.getString("billTime")));

                                BillDetail billDetail1 = new BillDetail();
                                billDetail1.setPatientName(firstObject3.optJSONObject("userDetailsId").optString("fullName"));
                                billDetail1.setAdvance(firstObject3.optString("billAdvance"));
                                billDetail1.setAmount(firstObject3.optString("billTotalAmount"));
                                billDetail1.setLabBillId(firstObject3.optString("labBillId"));

                                ArrayList<BillDetail> billDetails1 = new ArrayList<>();
                                billDetails1.add(billDetail1);
                                billInfo.setDetails(billDetails1);

                                dailyBills.add(billInfo);
                            }
                            else
                            {
                                dailyBills.get(dailyBills.size() - 1).setTotalAmount(dailyBills.get(dailyBills.size() - 1).getTotalAmount() + firstObject1.getInt("billTotalAmount"));

                                dailyBills.get(dailyBills.size() - 1).setAdvanceAmount(dailyBills.get(dailyBills.size() - 1).getAdvanceAmount() + firstObject1.getInt("billAdvance"));

                                BillDetail billDetail1 = new BillDetail();
                                billDetail1.setPatientName(firstObject3.optJSONObject("userDetailsId").optString("fullName"));
                                billDetail1.setAdvance(firstObject3.optString("billAdvance"));
                                billDetail1.setAmount(firstObject3.optString("billTotalAmount"));
                                billDetail1.setLabBillId(firstObject3.optString("labBillId"));

                                dailyBills.get(dailyBills.size() - 1).getDetails().add(billDetail1);
                            }

                            // Both trackers move on after every bill, so each comparison is with
                            // the bill just before it.
                            prevEntry = org.joda.time.Instant.parse(format1.format(date2));
                            prevTime = org.joda.time.Instant.parse(firstObject1.getString("billTime"));
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The renders run after the try block, so they also run on an empty or failed reply
            // and show empty lists and charts.
            renderBillingList(FinanceMultiCentreFragment.this);
            renderReferralChart();
            renderServiceChart();
            renderOrganizationChart();
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            handleBillingResult();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fromDate = encoder.startOfDayUtc(startDate);
            toDate = encoder.endOfDayUtc(endDate);
        }
    }

    /**
     * Marker for the organisation pie: shows the organisation name from the database and the slice
     * value. It reads the fragment's orgSummaries by the slice's x index rather than the list
     * passed to the constructor.
     */
    public class OrgMarkerView extends MarkerView {

        public TextView name;
        public TextView amount;

        public OrgMarkerView(Context context, int layoutResource, ArrayList<FinanceItem> orgs) {
            super(context, layoutResource);

            name = (TextView) findViewById(R.id.txtType);

            amount = (TextView) findViewById(R.id.txtamt);
        }

        // called every time the MarkerView is redrawn
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // The slice's x index equals the position in orgSummaries because
            // renderOrganizationChart built the entries from the sorted list.
            name.setText(db.getOrgName(String.valueOf(orgSummaries.get(e.getXIndex()).orgId)));

            // getVal gives a float, so the text carries a decimal part: an amount of 1500 shows as
            // 1500.0.
            amount.setText(String.valueOf(e.getVal()));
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
     * Marker for the service pie; it keeps the list it was given, which is the serviceSummaries
     * list renderServiceChart sorted before building slices.
     */
    public class ServiceMarkerView extends MarkerView {

        public TextView name;
        public TextView amount;
        public ArrayList<ServiceTotal> services;

        public ServiceMarkerView(Context context, int layoutResource, ArrayList<ServiceTotal> services) {
            super(context, layoutResource);

            name = (TextView) findViewById(R.id.txtType);

            amount = (TextView) findViewById(R.id.txtamt);

            this.services = services;
        }

        // called every time the MarkerView is redrawn
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            // x index i of the slice is position i of the sorted list, so the name matches the
            // slice.
            name.setText(services.get(e.getXIndex()).name);

            amount.setText(String.valueOf(e.getVal()));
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
     * Marker for the revenue pie; the only one of the four markers that catches exceptions in
     * refreshContent, so a lookup outside doctors only prints a trace.
     */
    public class RevenueMarkerView extends MarkerView
    {
        public TextView name;
        public TextView amount;
        public ArrayList<DoctorRevenue> doctors;

        public RevenueMarkerView(Context context, int layoutResource, ArrayList<DoctorRevenue> doctors)
        {
            super(context, layoutResource);

            name = (TextView) findViewById(R.id.txtType);

            amount = (TextView) findViewById(R.id.txtamt);

            this.doctors = doctors;
        }

        // called every time the MarkerView is redrawn
        @Override
        public void refreshContent(Entry e, Highlight highlight)
        {
            try {
                name.setText(doctors.get(e.getXIndex()).name);

                amount.setText(String.valueOf(e.getVal()));
            }
            catch (Exception ee)
            {
                ee.printStackTrace();
            }
        }

        @Override
        public int getXOffset()
        {
            // this will center the marker-view horizontally
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset()
        {
            // this will cause the marker-view to be above the selected value
            return -getHeight();
        }
    }

    /**
     * Marker for the referral pie; it keeps the sorted referralSummaries list, so the slice's x
     * index gives the referral name.
     */
    public class ReferralMarkerView extends MarkerView {

        public TextView name;
        public TextView amount;
        public ArrayList<ReferralTotal> referrals;

        public ReferralMarkerView(Context context, int layoutResource, ArrayList<ReferralTotal> referrals) {
            super(context, layoutResource);

            name = (TextView) findViewById(R.id.txtType);

            amount = (TextView) findViewById(R.id.txtamt);

            this.referrals = referrals;
        }

        // called every time the MarkerView is redrawn
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            name.setText(referrals.get(e.getXIndex()).name);

            amount.setText(String.valueOf(e.getVal()));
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
     * Requests the department list for the centre and stores rows in the local database inside
     * doInBackground: first an Overall row with id 0 and departmentType 0 under the lab id of the
     * first department, then one row per department. An empty list makes getJSONObject(0) throw,
     * so nothing is stored. Nothing runs in onPostExecute.
     */
    public class DepartmentTask extends AsyncTask<Void, Void, Void>
    {
        public String responseText;
        public JSONArray departments;
        public JSONArray params;
        public String token;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> params1 = new HashMap<>();
                params1.put("token", String.valueOf(params));

                Log.e("Multicentre Dept list", responseText = new ApiClient().post(AppUtils.departmentListUrl, params1));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (responseText != null && !responseText.equals("")) {
                    JSONObject jObj = new JSONObject(responseText);

                    if (jObj.getInt("code") == 200) {
                        departments = jObj.getJSONArray("departmentList");

                        labDepartment = new DepartmentInfo();
                        // The lab id of the Overall row comes from the first department only.
                        int labId = departments.getJSONObject(0).getJSONObject("labId").getInt("labId");
                        // an "Overall" entry first, then one per department
                        labDepartment.id = 0;
                        labDepartment.name = "Overall";
                        labDepartment.departmentType = 0;
                        labDepartment.labId = labId;
                        db.insertMulticenterDept(labDepartment);

                        for (int i = 0; i < departments.length(); i++) {
                            JSONObject departmentObj = departments.getJSONObject(i);

                            JSONObject labObj = departmentObj.getJSONObject("labId");

                            labDepartment.id = departmentObj.getInt("id");
                            labDepartment.name = departmentObj.getString("name");
                            labDepartment.departmentType = departmentObj.getInt("departmentType");
                            labDepartment.labId = labObj.getInt("labId");
                            labObj.getString("labName");
                            db.insertMulticenterDept(labDepartment);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Keeps the token given at creation; onPreExecute wraps it in a JSONArray before the
         * request.
         */
        public DepartmentTask(String token) {
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params = new JSONArray();
            params.put(token);

            Log.e("TAG", "Multicentre Dept Network call");
        }
    }

    /**
     * Fetches the organisation list for a centre's token and, when the reply code is 200, hands
     * the parsed object to OrgListParseTask. onPostExecute calls initDefaultDateRange whether or
     * not the request worked, so data loading follows on both paths.
     */
    public class OrgTask extends AsyncTask<Void, Void, Void>
    {
        public String responseText;
        public JSONArray orgs;
        public JSONObject tokenObject = new JSONObject();
        public FinanceMultiCentreFragment owner = FinanceMultiCentreFragment.this;
        public String token;
        public int labId;

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                // lastUpdatedTime is sent empty, and the whole object travels as the JSON text of
                // one tokenObj form value.
                tokenObject.put("token", token);
                tokenObject.put("lastUpdatedTime", "");

                HashMap<String, String> params = new HashMap<>();
                params.put("tokenObj", "" + tokenObject);

                responseText = new ApiClient().post(AppUtils.organizationListForCcUrl, params);
                // The log line records a fixed text, not the response body.
                Log.e("ORG response", "response");
                if (responseText != null)
                {
                    JSONObject orgObject = new JSONObject(responseText);

                    if (orgObject.optInt("code") == 200)
                    {
                        new OrgListParseTask(this, orgObject).execute();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            // Starts the default range load; on the no-organisations start path this is the only
            // call that loads data.
            initDefaultDateRange();
        }

        public OrgTask(String token, int labId) {
            this.token = token;
            this.labId = labId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("TAG", "Org network call");
        }
    }

    /**
     * Sends the typed username and password to the doctor login endpoint. On code 200 it stores
     * the token for the lab, adds pager rows for the lab to the database and starts OrgTask when
     * needed and DepartmentTask, all from doInBackground; onPostExecute rebuilds the pager adapter
     * from the database and keeps the current tab, or shows a toast on any other code.
     */
    public class LoginTask extends AsyncTask<Void, Void, Void> {

        public String username;
        public String password;
        public String responseText;
        public int code = 0;

        @Override
        protected Void doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("docUsername", username);
            params.put("docPassword", password);
            params.put("devKey", "1");

            String response = new ApiClient().post(AppUtils.doctorLoginUrl, params);
            responseText = response;

            // An empty or null response leaves code at 0, which onPostExecute reports as an
            // incorrect password.
            if (response != null && !response.equals("")) {
                try {
                    JSONObject jsonObj = new JSONObject(responseText);
                    code = jsonObj.getInt("code");
                    if (code == 200) {
                        String token = jsonObj.getString("token");
                        int labId = jsonObj.getJSONObject("loginDocInfo").getJSONObject("labForId").getInt("labId");

                        String labName = jsonObj.getJSONObject("loginDocInfo").getJSONObject("labForId").getString("labName");
                        db.updateMulticenterSupportToken(token, labId);

                        // Worked example: with currentLastId 10 and isDefault 1 the loop inserts
                        // ids 11 to 14 with second values 0 to 3; otherwise ids 11 to 13 with
                        // second values 1 to 3. labCounter starts at the current row count and
                        // rises by one per row.
                        long currentLastId = db.getMaxMulticenterInsightId();
                        int labCounter = db.getMulticenterInsights().size();

                        // admins get four tabs per lab, others three
                        if (loginUsers.get(selectedUserIndex).isDefault == 1) {
                            for (long i = currentLastId + 1; i < currentLastId + 5; i++) {
                                db.insertMulticenterInsightSql("" + i, "" + (i - currentLastId - 1),
                                        "" + labCounter, String.valueOf(labId), labName, token);

                                labCounter = labCounter + 1;
                            }
                        } else {
                            for (long i = currentLastId + 1; i < currentLastId + 4; i++) {
                                db.insertMulticenterInsightSql("" + i, "" + (i - currentLastId),
                                        "" + labCounter, String.valueOf(labId), labName, token);
                                labCounter = labCounter + 1;
                            }
                        }

                        // Organisations are fetched only for doctor accounts whose lab has none
                        // stored yet.
                        if (isDoctor == 1 && !db.orgLabExists(labId)) {
                            new OrgTask(token, labId).execute();
                        }

                        new DepartmentTask(token).execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            loginProgress.setVisibility(View.GONE);

            try {
                if (code == 200) {
                    // The pager and tab strip are looked up in the activity by id, and the adapter
                    // is rebuilt from the database so the rows just inserted appear; the saved
                    // position keeps the user on the same tab.
                    ViewPager viewpager = (ViewPager) getActivity().findViewById(R.id.slidepagerd);
                    int currentTabPosition = viewpager.getCurrentItem();
                    SlidingTabLayout slidePagerTab = (SlidingTabLayout) getActivity().findViewById(R.id.slidetab);
                    viewpager.setAdapter(new ReportPagerAdapter(getActivity().getSupportFragmentManager(), context, db.getMulticenterLabCount(), db.getMulticenterLabNames(), 0));
                    viewpager.setCurrentItem(currentTabPosition);
                    slidePagerTab.setViewPager(viewpager);
                } else {
                    Toast.makeText(context, "Password is incorrect! Please try again",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Inputs are read here on the UI thread, before doInBackground starts, so the
            // background step does not touch views.
            username = usernameInput.getText().toString();
            password = passwordInput.getText().toString();
        }
    }
}
