/*
 * Fetches billing, cash-collection, online-payment and doctor-revenue figures for a chosen date
 * range. It groups them into per-day, per-bill and per-category lists, shows totals in the header
 * views and hands the lists to the host activity. A refresh runs four AsyncTasks in a chain:
 * BillingTask's result starts CashCollectionTask, whose result starts BillListTask, whose result
 * starts RevenueTask, and only RevenueTask calls FinanceDataListener. All tasks read and write the
 * fragment's shared list fields, fromDate/toDate and selectedRangeType, so changing the range
 * while a chain runs changes how later responses are parsed. Range changes come from the
 * preference dialog or the date pickers and trigger refreshData.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cyvitia.R;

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
import app.db.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeHelper;
import app.dialogs.DatePickerFragment;
import org.joda.time.DateTimeComparator;
import org.joda.time.DateTime;
import org.joda.time.Instant;
import org.joda.time.LocalDateTime;

/**
 * Fragment for Fetch and show Finanace information like Billing, Revenue, Cash flow, Online Payment.
 */

@SuppressLint("ValidFragment")
public class FinanceFragment extends Fragment {
    /**
     * Developer record loaded from DatabaseHelper in onCreateView. Every request reads
     * userSession.token, so it must be loaded before refreshData starts the first task.
     */
    public UserSession userSession;
    /**
     * billingProgress is created and shown by BillingTask and dismissed in its onPostExecute.
     * revenueProgress is created by showRevenueProgress and dismissed by RevenueTask when it
     * exists and is still showing.
     */
    public ProgressDialog billingProgress, revenueProgress;
    /**
     * Copied from userSession in onCreateView; the request builders read userSession.token rather
     * than this field.
     */
    public String token;
    /**
     * Header views for the totals. totalBilledText gets the bare formatted number, while
     * paidAmountText and dueAmountText get the currency symbol prefixed; the currency labels are
     * set once in onCreateView.
     */
    public TextView totalBilledText, currencyTitleText, paidAmountText, dueAmountText, totalCashText, totalOnlineText, totalCurrencyText, currencySymbolText, totalOnlineLabel, totalRevenueText;
    public SharedPreferences prefs;
    public String currency;
    public TextView prefBillText, prefRevenueText, prefCashText, prefOnlineLabel;
    public LinearLayout cashFlowLayout, billingLayout, revenueLayout, graphDistributionLayout, referralLayout, organizationLayout, onlineLayout, cashChartLayout, graphRevenueLayout, distributionLayout, onlinePaymentsLayout, downloadPdfLayout, downloadBillLayout, downloadExcelLayout, serviceLayout;
    public TextView cashFlowLabel, revenueTitle, onlinePaymentLabel, billingLabel;
    public RadioButton allBillRadio, paidRadio, dueRadio;
    public View rootView;
    /**
     * Range bounds as day strings. Each task converts them with dateHelper into its own fields in
     * onPreExecute, so a task already running keeps the bounds it started with. The date pickers
     * write them as year-month-day without zero padding.
     */
    public String fromDate, toDate;
    /**
     * Integer running totals; float amounts added with += are narrowed to int at each step.
     * selectedRangeType starts at 1, the same code used for the initial range and for the Today
     * option. Values 1 and 2 make BillingTask and CashCollectionTask also build the exact-time
     * lists rvnlst and extralst; any other value builds only the per-day lists.
     */
    public int totalBilled = 0, totalPaid =0, totalDue = 0, totalRevenue = 0, revenueFlag = 0, totalCash = 0, selectedRangeType = 1;
    /**
     * Sum of online amounts, which arrive as strings and are parsed as floats by
     * updateOnlineTotal.
     */
    public float totalOnlinePayments=0;
    public ImageView prefCashIcon, prefBillIcon, prefRevenueIcon, prefOnlineIcon;
    public Dialog dialog;
    public String currentDate;
    /**
     * Converts fromDate/toDate into the startOfDayUtc/endOfDayUtc bounds sent by every task;
     * onCreateView replaces this instance with a new one.
     */
    public DateFormatter dateHelper = new DateFormatter();
    /**
     * isDoctor is read from preferences and, together with reportConfig.revenueRestricted, decides
     * the revenue tab's visibility. billType is sent as the billType parameter of the revenue
     * request.
     */
    public int isDoctor = 1, selectedPreference = 1, billType = 0;
    public String periodLabel;
    /**
     * View-mode and sort fields. refreshData resets every one of them, StatusMode included, to the
     * values given here.
     */
    public int sortOrder = 1, onlineMode = 0, pendingMode = 0, refundMode = 0;
    public int cashSortOrder = 0, billSortOrder = 1, revenueSortOrder = 0, StatusMode = 0;
    /**
     * Picks the modeType that RevenueTask passes to the listener: 0 sends 0, 1 sends 2, and any
     * other value skips the callback. refreshData does not reset it.
     */
    public int revenueMode = 0;
    public Context context;
    /**
     * blldlst holds one BillInfo per run of consecutive bills on the same local day, each with its
     * BillDetail rows, and feeds updateTotals. rvnlst holds one entry per run of bills with an
     * identical billTime and is filled only for ranges 1 and 2.
     */
    public ArrayList<BillInfo> blldlst, rvnlst;
    /**
     * Sum of billTotalAmount per billReferal name, one entry per distinct name.
     */
    public ArrayList<ReferralTotal> refList;
    /**
     * Sum of bill amounts per orgId. Bills without an orgId fall under 0, because optInt defaults
     * to 0.
     */
    public ArrayList<FinanceItem> orgList;
    /**
     * Sum of billTotalAmount per billService name, one entry per distinct name.
     */
    public ArrayList<ServiceTotal> srvList;

    /**
     * cshlst holds one entry per local day of payments, with its CashDetail items. extralst is
     * filled only for ranges 1 and 2.
     */
    public ArrayList<CashEntry> cshlst;
    public ArrayList<CashEntry> extralst;
    /**
     * onlineTimeList groups online payments by local day; onlineDateList groups consecutive
     * payments with the same labBillId. BillListTask swaps both for new lists before each fetch
     * rather than clearing them, so any reference to an older list keeps its old contents.
     */
    public ArrayList<BillRecord> onlineTimeList, onlineDateList;
    /**
     * Cleared on every billing result and passed to the listener as it stands.
     */
    public ArrayList<Object> othList;
    /**
     * One DoctorRevenue per doctorRevenueList entry. RevenueTask clears it both before the request
     * and before parsing.
     */
    public ArrayList<DoctorRevenue> djlst;
    public String dateLabel;
    public int recordsFetched = 0;
    /**
     * Host activity, cast in onAttach. RevenueTask is the only caller, at the end of each refresh
     * chain.
     */
    public FinanceDataListener listener;
    /**
     * Doctor record from DatabaseHelper.getDoctor(); its revenueRestricted value is read in
     * onCreateView.
     */
    public ReportConfig reportConfig;
    public DatabaseHelper dbh;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so all setup
     * happens in onAttach and onCreateView instead.
     */
    @SuppressLint("ValidFragment")
    public FinanceFragment() {}

    /**
     * Recomputes the billed, paid and due totals from blldlst and writes them to the header. Due
     * counts only the positive part of each entry: entries with totals 300 and 300 and advances 50
     * and 300 give billed 600, paid 350 and due 250, and an overpaid entry adds 0 rather than a
     * negative amount. Because entries are per day, an overpayment on one bill offsets a shortfall
     * on another bill of the same day.
     */
    public void updateTotals() {
        totalBilled = 0;
        totalPaid = 0;
        totalDue = 0;
        int i;
        for (i = 0; i < blldlst.size(); i++) {
            float billAmt;
            billAmt = blldlst.get(i).totalAmount;
            totalBilled += billAmt;

            float paidAmt;
            paidAmt = blldlst.get(i).advanceAmount;
            totalPaid += paidAmt;

            float dueAmt = 0;
            dueAmt = billAmt - paidAmt;
            if (dueAmt > 0) {
                totalDue += (int) dueAmt;
            } else {
                totalDue += 0;
            }
        }
        // Groups digits in threes and prints no fractional digits, so 1234567 becomes 1,234,567.
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        String yourFormattedString = formatter.format(totalBilled);
        // Unlike the paid and due amounts, the billed total gets no currency prefix.
        totalBilledText.setText(yourFormattedString + "");
        paidAmountText.setText(currency + formatter.format(totalPaid) + "");
        dueAmountText.setText(currency + formatter.format(totalDue) + "");
    }

    /**
     * Sums the onlineTimeList amounts into totalOnlinePayments and shows the result; an empty list
     * shows 0. An amount that Float.parseFloat rejects, such as an empty string, throws, and the
     * catch then leaves the partial sum in the field and the text unchanged.
     */
    public void updateOnlineTotal() {
        try {
            totalOnlinePayments = 0;
            for (int k=0; k<onlineTimeList.size(); k++) {
                float onlineAmt;
                onlineAmt = Float.parseFloat(onlineTimeList.get(k).amount);
                totalOnlinePayments += onlineAmt;
            }

            DecimalFormat formatter = new DecimalFormat("###,###,###");
            String yourFormattedString = formatter.format(totalOnlinePayments);
            totalOnlineText.setText("" + yourFormattedString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds every doctorAmount in djlst into totalRevenue and shows it formatted. RevenueTask calls
     * it only when the list is non-empty and writes 0 itself otherwise.
     */
    public void updateRevenueTotal() {
        totalRevenue=0;
        for (int i = 0; i < djlst.size(); i++) {
            float docRevenue;
            docRevenue = djlst.get(i).doctorAmount;
            totalRevenue += docRevenue;
        }
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        String yourFormattedString = formatter.format(totalRevenue);
        totalRevenueText.setText(yourFormattedString);
    }

    /**
     * Implemented by the host activity. It receives every list this fragment builds, a modeType of
     * 0 or 2 derived from revenueMode, and a rangeType equal to selectedRangeType when the revenue
     * data arrived. Apart from onlineTimeList and onlineDateList, the lists passed are the
     * fragment's own objects, which are cleared and refilled in place on the next refresh.
     */
    public interface FinanceDataListener {
        void onFinanceDataReady(ArrayList<BillInfo> blldlst, ArrayList<BillInfo> rvnlst, ArrayList<ReferralTotal> refList, ArrayList<Object> othList, ArrayList<DoctorRevenue> djlst,
                                ArrayList<ServiceTotal> srvList, ArrayList<FinanceItem> orgList, ArrayList<CashEntry> cshlst, ArrayList<CashEntry> extralst,
                                ArrayList<BillRecord> billlst, ArrayList<BillRecord> onlineDateList, int modeType, int rangeType);
    }

    /**
     * Inflates the layout, loads session and report settings from the local database and
     * preferences, creates the empty lists, and binds views and click handlers. It then starts the
     * first refresh with range code 1. The lists must exist before refreshData runs, since the
     * tasks clear and fill them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_finance_left, container, false);
        context = getActivity();
        setHasOptionsMenu(true);
        dbh = new DatabaseHelper(context);
        userSession = new UserSession();
        // Replaced at once by the record DatabaseHelper returns for 1; its token is used by every
        // request.
        userSession = dbh.getDeveloper(1);
        token = userSession.token;
        reportConfig = new ReportConfig();
        reportConfig = dbh.getDoctor();
        prefs = context.getSharedPreferences(AppUtils.PREFS_NAME, 0);
        // Currency symbol placed before amounts, defaulting to the rupee sign when the preference
        // is missing.
        currency = prefs.getString("currency", "₹");
        isDoctor = prefs.getInt("isDoctor", 1);
        String labName = prefs.getString("labName", "");
        int isFinManager = prefs.getInt("isFinanceManager", 0);
        int isColCenter = prefs.getInt("isCollectionCenter", 3);
        int hasCenterFeed = prefs.getInt("centerFeedFlag", 3);
        int isAdmin = prefs.getInt("isAdmin", 3);
        String uName = prefs.getString("userName", "");

        dateHelper = new DateFormatter();

        refList = new ArrayList<ReferralTotal>();
        orgList = new ArrayList<FinanceItem>();
        othList = new ArrayList<Object>();
        srvList = new ArrayList<ServiceTotal>();
        blldlst = new ArrayList<BillInfo>();
        rvnlst = new ArrayList<BillInfo>();
        cshlst = new ArrayList<CashEntry>();
        extralst = new ArrayList<CashEntry>();
        djlst = new ArrayList<DoctorRevenue>();
        onlineTimeList = new ArrayList<BillRecord>();
        onlineDateList = new ArrayList<BillRecord>();
        new DateTime();

        cashFlowLayout = (LinearLayout) rootView.findViewById(R.id.layoutCashflow);
        billingLayout = (LinearLayout) rootView.findViewById(R.id.layoutBilling);
        revenueLayout = (LinearLayout) rootView.findViewById(R.id.layoutRevenue);
        // The revenue tab is hidden only when isDoctor is 1 and reportConfig.revenueRestricted is 1;
        // in every other case it is shown.
        if(isDoctor == 1) {
            if(reportConfig.revenueRestricted == 1) {
                revenueLayout.setVisibility(View.GONE);
            } else {
                revenueLayout.setVisibility(View.VISIBLE);
            }
        } else {
            revenueLayout.setVisibility(View.VISIBLE);
        }

        graphDistributionLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphDistribution);
        onlineLayout = (LinearLayout) rootView.findViewById(R.id.layoutOnline);
        cashChartLayout = (LinearLayout) rootView.findViewById(R.id.layoutChartCash);
        graphRevenueLayout = (LinearLayout) rootView.findViewById(R.id.layoutGraphRevenue);
        downloadBillLayout = (LinearLayout) rootView.findViewById(R.id.layoutDwnloadBill);
        serviceLayout = (LinearLayout) rootView.findViewById(R.id.layoutService);
        organizationLayout = (LinearLayout) rootView.findViewById(R.id.layoutOrganization);
        distributionLayout = (LinearLayout) rootView.findViewById(R.id.layoutDistribution);
        downloadExcelLayout = (LinearLayout) rootView.findViewById(R.id.layoutDwnloadExl);
        downloadPdfLayout = (LinearLayout) rootView.findViewById(R.id.layoutDwnloadPdf);
        referralLayout = (LinearLayout) rootView.findViewById(R.id.layoutReferral);
        onlinePaymentsLayout = (LinearLayout) rootView.findViewById(R.id.layoutOnlinePayments);
        totalBilledText = (TextView) rootView.findViewById(R.id.totalB);
        currencyTitleText = (TextView) rootView.findViewById(R.id.txtCurrencyttl);
        paidAmountText = (TextView) rootView.findViewById(R.id.txtPaidAmnt);
        dueAmountText = (TextView) rootView.findViewById(R.id.txtDueAmnt);
        totalCashText = (TextView) rootView.findViewById(R.id.totalcash);
        totalOnlineText = (TextView) rootView.findViewById(R.id.totalOnline);
        totalCurrencyText = (TextView) rootView.findViewById(R.id.txttotalcurr);
        currencySymbolText = (TextView) rootView.findViewById(R.id.txtCurrency);
        totalOnlineLabel = (TextView) rootView.findViewById(R.id.txttotalcurrOnline);
        totalRevenueText = (TextView) rootView.findViewById(R.id.txtTotalRevenue);
        // The same symbol is set on all four currency labels. It is read only here, so a
        // preference change shows only after the view is recreated.
        totalCurrencyText.setText(currency);
        currencySymbolText.setText(currency);
        currencyTitleText.setText(currency);
        totalOnlineLabel.setText(currency);

        allBillRadio = (RadioButton) rootView.findViewById(R.id.radioAllBill);
        dueRadio = (RadioButton) rootView.findViewById(R.id.radioDue);
        paidRadio = (RadioButton) rootView.findViewById(R.id.radioPaid);
        prefBillText = (TextView) rootView.findViewById(R.id.txtPrefBill);
        prefCashText = (TextView) rootView.findViewById(R.id.txtPrefCash);
        prefRevenueText = (TextView) rootView.findViewById(R.id.txtPrefRev);
        prefOnlineLabel = (TextView) rootView.findViewById(R.id.txtPrefOnline);
        revenueTitle = (TextView) rootView.findViewById(R.id.textViewrevenue);
        cashFlowLabel = (TextView) rootView.findViewById(R.id.txtCashFlow);
        billingLabel = (TextView) rootView.findViewById(R.id.txtBilling);
        onlinePaymentLabel = (TextView) rootView.findViewById(R.id.txtOnlinePayment);
        prefBillIcon = (ImageView) rootView.findViewById(R.id.imgPrefbill);
        prefCashIcon = (ImageView) rootView.findViewById(R.id.imgPrefcash);
        prefRevenueIcon = (ImageView) rootView.findViewById(R.id.imgPrefRev);
        prefOnlineIcon = (ImageView) rootView.findViewById(R.id.imgPrefOnline);

        // Tab headers and distribution sections
        billingLayout.setOnClickListener(new RevenueTabClickListener(this));
        cashFlowLayout.setOnClickListener(new DetailTabClickListener(this));
        revenueLayout.setOnClickListener(new FinanceTabClickListener(this));
        onlinePaymentsLayout.setOnClickListener(new PatientAgeTabClickListener(this));
        referralLayout.setOnClickListener(new BillTabClickListener(this));
        organizationLayout.setOnClickListener(new StateResetClickListener(this));
        serviceLayout.setOnClickListener(new ModeOneClickListener(this));
        distributionLayout.setOnClickListener(new ModeTwoClickListener(this));

        // Bill status filters (all, paid, due) and downloads
        allBillRadio.setOnClickListener(new ResetClickListener2(this));
        paidRadio.setOnClickListener(new SendRequestClickListener(this));
        dueRadio.setOnClickListener(new ReportSearchClickListener(this));
        downloadBillLayout.setOnClickListener(new ReportDownloadClickListener(this));
        downloadPdfLayout.setOnClickListener(new ReportOpenClickListener(this));
        downloadExcelLayout.setOnClickListener(new DateRangeClickListener(this));

        // Range code 1 matches the default selectedRangeType, so the first fetch is parsed with
        // the range 1 rules.
        String dates[] = DateRangeHelper.getDateRange(1);
        fromDate = dates[0];
        toDate = dates[1];
        // Starts the fetch chain before the preference icons below are wired. The chain's results
        // arrive later on the main thread, after this method returns.
        refreshData();

        prefRevenueIcon.setOnClickListener(new ResetPageListener(this));
        prefCashIcon.setOnClickListener(new ClearFilterListener(this));
        prefBillIcon.setOnClickListener(new ResetPageClickListener(this));
        prefOnlineIcon.setOnClickListener(new ResetOnClickListener(this));
        return rootView;

    }


    /**
     * First task of the refresh chain. It downloads the bill list for the range, builds
     * per-service, per-organization, per-referral and per-day lists, then updates the billing
     * totals. Its onPostExecute starts CashCollectionTask before parsing.
     */
    public class BillingTask extends AsyncTask<Void, Void, Void> {

        /**
         * Own copies of the range bounds that shadow the fragment fields. They are set in
         * onPreExecute, so the request uses the range as it was when the task began.
         */
        private String fromDate, toDate;
        private String response = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request. It is cancelable, so the user can
            // dismiss it while the request continues.
            billingProgress = new ProgressDialog(getActivity());
            billingProgress.setCancelable(true);
            billingProgress.setMessage("Fetching billing data...");
            billingProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            billingProgress.setProgress(0);
            billingProgress.show();
            fromDate = dateHelper.startOfDayUtc(FinanceFragment.this.fromDate);
            toDate = dateHelper.endOfDayUtc(FinanceFragment.this.toDate);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // GET request with the token and range bounds appended to the query string as they
                // are.
                String reqUrl = AppUtils.allAndroidBillListUrl + "?token="+userSession.token+"&fromDate="+fromDate+"&toDate="+toDate ;
                StringBuilder sb = new StringBuilder();
                String result;
                try {
                    URL urlObj = new URL(reqUrl);
                    HttpsURLConnection conn = (HttpsURLConnection) urlObj.openConnection();

                    // Reads the body in 1024-char chunks until read returns -1. Any failure,
                    // including an error status raised by getInputStream, leaves response as an
                    // empty string.
                    InputStreamReader reader = new InputStreamReader(conn.getInputStream());
                    int read;
                    char[] buffer = new char[1024];
                    while ((read = reader.read(buffer)) != -1) {
                        sb.append(buffer, 0, read);
                    }
                    result = sb.toString();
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
        protected void onPostExecute(Void result) {
            // Dismissed only if still showing, since the user may already have cancelled it.
            if (billingProgress != null) {
                if (billingProgress.isShowing()) {
                    billingProgress.dismiss();
                }
            }
            // Emptied before parsing, so a failed or empty response leaves the billing lists empty
            // and updateTotals writes zeros.
            blldlst.clear();
            rvnlst.clear();
            srvList.clear();
            othList.clear();
            refList.clear();
            orgList.clear();

            // Started before this method parses. Its onPreExecute runs now, but its onPostExecute
            // also runs on the main thread, so it cannot begin before the parsing here finishes.
            new CashCollectionTask().execute();

            Log.e("TAG", "BILLING FINANCE RESULT tab");
            Log.e("TAG BILLING RESPONSE", response);

            try {
                // Getting JSON array from URL
                if (response == null) {
                    Toast.makeText(context,
                            "Something went wrong please try again",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // An empty response, which is what any network failure produces, makes the
                    // JSONObject constructor throw; the catch below then skips all parsing.
                    JSONObject jsonresult = new JSONObject(response);
                    JSONArray jsonResultArr = jsonresult.getJSONArray("billList");

                    // Groups by billService with a linear search over srvList. Services X, Y, X
                    // with amounts 100, 50 and 30 end as X 130 and Y 50. getInt throws when
                    // billTotalAmount is missing or not numeric, which ends all parsing.
                    for (int i = 0; i < jsonResultArr.length(); i++) {
                        boolean enter = true;
                        JSONObject c = jsonResultArr.getJSONObject(i);
                        String strSrv = c.getString("billService");

                        for (int j = 0; j < srvList.size(); j++) {
                            if (!srvList.isEmpty()) {

                                if (srvList.get(j).getName().equals(strSrv)) {
                                    srvList.get(j).setAmount(srvList.get(j).getAmount() + c.getInt("billTotalAmount"));
                                    enter = false;
                                }

                            }

                        }
                        if (enter == true) {
                            ServiceTotal service = new ServiceTotal();
                            service.setName(c.getString("billService"));
                            service.setAmount(c.getInt("billTotalAmount"));
                            srvList.add(service);
                        }
                    }

                    // Same grouping, keyed on orgId. optInt returns 0 for a missing orgId, so all
                    // such bills add into one entry with id 0.
                    for (int i = 0; i < jsonResultArr.length(); i++) {
                        boolean enter = true;
                        JSONObject c = jsonResultArr.getJSONObject(i);
                        int strSrv = c.optInt("orgId");


                        for (int j = 0; j < orgList.size(); j++) {
                            if (!orgList.isEmpty()) {

                                if (orgList.get(j).getOrgId() == strSrv) {
                                    orgList.get(j).setAmount(orgList.get(j).getAmount() + c.getInt("billTotalAmount"));
                                    enter = false;
                                }

                            }

                        }
                        if (enter == true) {
                            FinanceItem state = new FinanceItem();
                            state.setOrgId(c.optInt("orgId"));
                            state.setAmount(c.optInt("billTotalAmount"));
                            orgList.add(state);
                        }
                    }


                    // Same grouping by billReferal name; getString throws when the key is absent.
                    for (int i = 0; i < jsonResultArr.length(); i++) {
                        boolean enter = true;
                        JSONObject c = jsonResultArr.getJSONObject(i);
                        String strSrv = c.getString("billReferal");

                        for (int j = 0; j < refList.size(); j++) {
                            if (!refList.isEmpty()) {

                                if (refList.get(j).getName().equals(strSrv)) {
                                    refList.get(j).setAmount(refList.get(j).getAmount() + c.getInt("billTotalAmount"));
                                    enter = false;
                                }

                            }

                        }
                        if (enter == true) {
                            ReferralTotal referral = new ReferralTotal();
                            referral.setName(c.getString("billReferal"));
                            referral.setAmount(c.getInt("billTotalAmount"));
                            refList.add(referral);
                        }
                    }


                    // Range codes 3 to 6 and the custom code 9 build only blldlst here. Ranges 1
                    // and 2 take the branch below, which also builds rvnlst.
                    if (selectedRangeType != 1 && selectedRangeType != 2) {


                        if (jsonResultArr.length() != 0) {

                            // The first bill seeds the first day entry; each later bill is
                            // compared with the day of the bill just before it.
                            JSONObject jsonobj = jsonResultArr.getJSONObject(0);
                            BillInfo billdetail = new BillInfo();

                            int bddocId = jsonobj.getInt("docId");
                            billdetail.setTotalAmount(jsonobj.getInt("billTotalAmount"));
                            billdetail.setAdvanceAmount(jsonobj.getInt("billAdvance"));
                            // optJSONObject returns null when userDetailsId is absent or not an
                            // object, and the next call then throws. The outer catch ends parsing
                            // and keeps the entries built so far.
                            JSONObject patientObject = jsonobj.optJSONObject("userDetailsId");
                            BillDetail bldtls = new BillDetail();
                            bldtls.setPatientName(patientObject.optString("fullName"));
                            bldtls.setAdvance(jsonobj.optString("billAdvance"));
                            bldtls.setAmount(jsonobj.optString("billTotalAmount"));
                            bldtls.setLabBillId(jsonobj.optString("labBillId"));
                            ArrayList<BillDetail> lbill = new ArrayList<>();
                            lbill.add(bldtls);
                            billdetail.setDetails(lbill);
                            // Converts billTime to a Date, formats it in the device zone with a
                            // literal Z, then re-parses it as UTC. The instant then carries local
                            // wall-clock fields, so the date-only comparator sees the local
                            // calendar day. For example, a bill at 23:30 UTC on a device five and
                            // a half hours ahead is placed on the following day.
                            String strDate = jsonobj.getString("billTime");
                            Date jsoDate = new DateTime(strDate).toDate();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            Instant j = Instant.parse(sdf.format(jsoDate));
                            billdetail.setBillDate(j);
                            blldlst.add(billdetail);

                            // Bills of the same day are merged into one entry
                            Instant ks = new Instant(sdf.format(jsoDate));
                            // Only adjacent bills are compared, so grouping relies on the bills
                            // arriving in time order. Bills on days A, A, B with totals 100, 200
                            // and 300 give two entries: A with 300 and two details, and B with
                            // 300. Days A, B, A give three entries.
                            for (int i = 1; i < jsonResultArr.length(); i++) {
                                JSONObject jsonObj = jsonResultArr.getJSONObject(i);
                                DateTimeComparator c = DateTimeComparator.getDateOnlyInstance();
                                String strDate1 = jsonObj.getString("billTime");
                                Date jsoDate1 = new DateTime(strDate1).toDate();
                                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

                                // A different local day opens a new entry that holds this bill as
                                // its only detail.
                                if (c.compare(ks, Instant.parse(sdf1.format(jsoDate1))) != 0) {

                                    BillInfo billdetail1 = new BillInfo();

                                    int bddocId1 = jsonObj.getInt("docId");
                                    billdetail1.setTotalAmount(jsonObj.getInt("billTotalAmount"));
                                    billdetail1.setAdvanceAmount(jsonObj.getInt("billAdvance"));
                                    String strDate2 = jsonObj.getString("billTime");
                                    // The new entry's date is billTime parsed as given, without
                                    // the local re-formatting used for the comparison key.
                                    Instant jt = Instant.parse(strDate2);
                                    billdetail1.setBillDate(jt);
                                    JSONObject patientObject1 = jsonObj.optJSONObject("userDetailsId");
                                    BillDetail bldtls1 = new BillDetail();
                                    bldtls1.setPatientName(patientObject1.optString("fullName"));
                                    bldtls1.setAdvance(jsonObj.optString("billAdvance"));
                                    bldtls1.setAmount(jsonObj.optString("billTotalAmount"));
                                    bldtls1.setLabBillId(jsonObj.optString("labBillId"));
                                    ArrayList<BillDetail> lbill1 = new ArrayList<>();
                                    lbill1.add(bldtls1);
                                    billdetail1.setDetails(lbill1);
                                    blldlst.add(billdetail1);

                                } else {

                                    // Same day: the total and advance add into the last entry, and
                                    // the bill is appended to its details.
                                    blldlst.get(blldlst.size() - 1).setTotalAmount(blldlst.get(blldlst.size() - 1).getTotalAmount() + jsonObj.getInt
                                            ("billTotalAmount"));
                                    blldlst.get(blldlst.size() - 1).setAdvanceAmount(blldlst.get(blldlst.size() - 1).getAdvanceAmount() + jsonObj.getInt
                                            ("billAdvance"));
                                    JSONObject patientObject1 = jsonObj.optJSONObject("userDetailsId");
                                    BillDetail bldtls1 = new BillDetail();
                                    bldtls1.setPatientName(patientObject1.optString("fullName"));
                                    bldtls1.setAdvance(jsonObj.optString("billAdvance"));
                                    bldtls1.setAmount(jsonObj.optString("billTotalAmount"));
                                    bldtls1.setLabBillId(jsonObj.optString("labBillId"));
                                    blldlst.get(blldlst.size() - 1).getDetails().add(bldtls1);
                                }

                                // The key moves to this bill, so the next bill is compared with it
                                // rather than with the first bill of the day.
                                ks = Instant.parse(sdf1.format(jsoDate1));

                            }

                        }
                    } else if (jsonResultArr.length() != 0) {

                        // Ranges 1 and 2 use the same per-day grouping for blldlst, and in the
                        // same pass build rvnlst grouped by exact billTime.
                        JSONObject jsonobj = jsonResultArr.getJSONObject(0);
                        BillInfo billdetail = new BillInfo();

                        int bddocId = jsonobj.getInt("docId");
                        billdetail.setTotalAmount(jsonobj.getInt("billTotalAmount"));
                        billdetail.setAdvanceAmount(jsonobj.getInt("billAdvance"));
                        JSONObject patientObject = jsonobj.optJSONObject("userDetailsId");
                        BillDetail bldtls = new BillDetail();
                        bldtls.setPatientName(patientObject.optString("fullName"));
                        bldtls.setAdvance(jsonobj.optString("billAdvance"));
                        bldtls.setAmount(jsonobj.optString("billTotalAmount"));
                        bldtls.setLabBillId(jsonobj.optString("labBillId"));
                        ArrayList<BillDetail> lbill = new ArrayList<>();
                        lbill.add(bldtls);
                        billdetail.setDetails(lbill);
                        String strDate = jsonobj.getString("billTime");
                        Date jsoDate = new DateTime(strDate).toDate();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        billdetail.setBillDate(Instant.parse(sdf.format(jsoDate)));
                        new LocalDateTime(jsoDate).toLocalDate();
                        // Comparison key for the per-day grouping, in the same local wall-clock
                        // form used above.
                        Instant ks = new Instant(sdf.format(jsoDate));
                        blldlst.add(billdetail);

                        // Entries of the revenue list are grouped by the exact bill time
                        BillInfo revenueDetail = new BillInfo();
                        int rvdocId = jsonobj.getInt("docId");
                        revenueDetail.setTotalAmount(jsonobj.getInt("billTotalAmount"));
                        revenueDetail.setAdvanceAmount(jsonobj.getInt("billAdvance"));
                        Date revDate = new DateTime(jsonobj.getString("billTime")).toDate();
                        revenueDetail.setBillDate(Instant.parse(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(revDate)));
                        new LocalDateTime(revDate).toLocalDate();
                        rvnlst.add(revenueDetail);
                        // Key for exact-time grouping, parsed straight from billTime so that full
                        // timestamps are compared.
                        Instant ms = new Instant(jsonobj.getString("billTime"));
                        // a single bill is added to the revenue list a second time
                        if (jsonResultArr.length() == 1) {
                            rvnlst.add(revenueDetail);
                        }

                        // Each bill after the first updates rvnlst by exact time and blldlst by
                        // local day.
                        for (int i = 1; i < jsonResultArr.length(); i++) {
                            JSONObject jsonObj = jsonResultArr.getJSONObject(i);
                            // Full-instant comparison. Bills at 10:00:00, 10:00:00 and 10:05:00
                            // give two rvnlst entries, the first holding the sum of the two 10:00
                            // bills.
                            if (DateTimeComparator.getInstance().compare(ms, Instant.parse(jsonObj.getString("billTime"))) != 0) {
                                BillInfo revenueDetail1 = new BillInfo();
                                int rvdocId1 = jsonObj.getInt("docId");
                                revenueDetail1.setTotalAmount(jsonObj.getInt("billTotalAmount"));
                                revenueDetail1.setAdvanceAmount(jsonObj.getInt("billAdvance"));
                                revenueDetail1.setBillDate(Instant.parse(jsonObj.getString("billTime")));
                                rvnlst.add(revenueDetail1);
                            } else {
                                rvnlst.get(rvnlst.size() - 1).setTotalAmount(rvnlst.get(rvnlst.size() - 1).getTotalAmount() + jsonObj.getInt
                                        ("billTotalAmount"));
                                rvnlst.get(rvnlst.size() - 1).setAdvanceAmount(rvnlst.get(rvnlst.size() - 1).getAdvanceAmount() + jsonObj.getInt
                                        ("billAdvance"));
                            }

                            // jsonObj2 is the same element as jsonObj; details are read from one
                            // and amounts from the other.
                            JSONObject jsonObj2 = jsonResultArr.getJSONObject(i);
                            DateTimeComparator c = DateTimeComparator.getDateOnlyInstance();
                            Date jsoDate1 = new DateTime(jsonObj.getString("billTime")).toDate();
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            if (c.compare(ks, Instant.parse(sdf1.format(jsoDate1))) != 0) {
                                BillInfo billdetail1 = new BillInfo();

                                int bddocId1 = jsonObj2.getInt("docId");
                                billdetail1.setTotalAmount(jsonObj2.getInt("billTotalAmount"));
                                billdetail1.setAdvanceAmount(jsonObj2.getInt("billAdvance"));
                                billdetail1.setBillDate(Instant.parse(jsonObj2.getString("billTime")));
                                JSONObject patientObject1 = jsonObj2.optJSONObject("userDetailsId");
                                BillDetail bldtls1 = new BillDetail();
                                bldtls1.setPatientName(patientObject1.optString("fullName"));
                                bldtls1.setAdvance(jsonObj2.optString("billAdvance"));
                                bldtls1.setAmount(jsonObj2.optString("billTotalAmount"));
                                bldtls1.setLabBillId(jsonObj2.optString("labBillId"));
                                ArrayList<BillDetail> lbill1 = new ArrayList<>();
                                lbill1.add(bldtls1);
                                billdetail1.setDetails(lbill1);
                                blldlst.add(billdetail1);
                            } else {
                                blldlst.get(blldlst.size() - 1).setTotalAmount(blldlst.get(blldlst.size() - 1).getTotalAmount() + jsonObj.getInt
                                        ("billTotalAmount"));
                                blldlst.get(blldlst.size() - 1).setAdvanceAmount(blldlst.get(blldlst.size() - 1).getAdvanceAmount() + jsonObj.getInt
                                        ("billAdvance"));
                                JSONObject patientObject1 = jsonObj2.optJSONObject("userDetailsId");
                                BillDetail bldtls1 = new BillDetail();
                                bldtls1.setPatientName(patientObject1.optString("fullName"));
                                bldtls1.setAdvance(jsonObj2.optString("billAdvance"));
                                bldtls1.setAmount(jsonObj2.optString("billTotalAmount"));
                                bldtls1.setLabBillId(jsonObj2.optString("labBillId"));
                                blldlst.get(blldlst.size() - 1).getDetails().add(bldtls1);
                            }

                            // Both keys advance to the current bill before the next iteration.
                            ks = Instant.parse(sdf1.format(jsoDate1));
                            ms = Instant.parse(jsonObj.getString("billTime"));
                        }
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even after a failed parse, so the header matches blldlst after every result.
            updateTotals();

        }
    }

    /**
     * Last task of the chain. It posts the range and billType to the doctor revenue endpoint,
     * fills djlst, shows the revenue total and calls the listener with every list.
     */
    public class RevenueTask extends AsyncTask<Void, Void, Void> {


        String response;
        String fromDate, toDate;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared here and again in onPostExecute, so djlst stays empty while the request
            // runs.
            djlst.clear();
            fromDate = dateHelper.startOfDayUtc(FinanceFragment.this.fromDate);
            toDate = dateHelper.endOfDayUtc(FinanceFragment.this.toDate);

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Parameters passed to ApiClient.post; billType is read when the background work
                // starts.
                HashMap<String, String> dataMap = new HashMap<>();
                dataMap.put("fromDate", fromDate);
                dataMap.put("toDate", toDate);
                dataMap.put("token", userSession.token);
                dataMap.put("billType", String.valueOf(billType));
                ApiClient client = new ApiClient();
                response = client.post(AppUtils.doctorRevenueReportsUrl, dataMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only present if showRevenueProgress created it; dismissed only if still showing.
            if (revenueProgress != null) {
                if (revenueProgress.isShowing()) {
                    revenueProgress.dismiss();
                }
            }

            djlst.clear();

            Log.e("TAG", "REVENUE FINANCE RESULT");
            Log.e("TAG REVENUE RESPONSE", String.valueOf(response));
            try {
                // A null or empty response, including a failed request, skips parsing and the
                // listener call, so the host receives nothing for this refresh.
                if (null != response && !response.equals("")) {

                    JSONObject unionCollectionJSONObj = new JSONObject(response);
                    JSONArray unionCollectionJSONArr = unionCollectionJSONObj.getJSONArray("doctorRevenueList");

                    if (unionCollectionJSONArr.length() > 0) {
                        for (int i = 0; i < unionCollectionJSONArr.length(); i++) {
                            JSONObject jobject = unionCollectionJSONArr.getJSONObject(i);
                            DoctorRevenue dj = new DoctorRevenue();

                            // gross, docId, discount and net are read with getInt, though only
                            // docName and doctorAmt are kept. An entry missing any of them throws
                            // and stops the loop with earlier entries kept, and updateRevenueTotal
                            // and the listener are then skipped.
                            int gross = jobject.getInt("gross");
                            int docId = jobject.getInt("docId");
                            int discount = jobject.getInt("discount");
                            dj.name = jobject.getString("docName");
                            dj.doctorAmount = jobject.getInt("doctorAmt");
                            int net = jobject.getInt("net");
                            djlst.add(dj);
                        }

                        updateRevenueTotal();

                    } else {
                        // An empty list shows 0 directly instead of calling updateRevenueTotal,
                        // which leaves totalRevenue at its previous value.
                        totalRevenueText.setText("0");
                    }

                    // By now every earlier task in the chain has parsed its response, so the lists
                    // passed reflect the current refresh.
                    if (revenueMode == 0) {
                        listener.onFinanceDataReady(blldlst, rvnlst, refList, othList, djlst, srvList, orgList, cshlst, extralst, onlineTimeList, onlineDateList, 0, selectedRangeType);
                    } else if (revenueMode == 1) {
                        listener.onFinanceDataReady(blldlst, rvnlst, refList, othList, djlst, srvList, orgList, cshlst, extralst, onlineTimeList, onlineDateList, 2, selectedRangeType);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Third task of the chain. It posts fromTime and toTime to the online payment endpoint and
     * rebuilds onlineTimeList and onlineDateList from the reply's billList.
     */
    public class BillListTask extends AsyncTask<Void, Void, Void> {

        String fromTime, toTime;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // New lists rather than cleared ones. parseBillsByDate appends to onlineDateList and
            // relies on it starting empty here.
            onlineTimeList = new ArrayList<>();
            onlineDateList = new ArrayList<>();
            fromTime = dateHelper.startOfDayUtc(fromDate);
            toTime = dateHelper.endOfDayUtc(toDate);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                HashMap<String, String> param = new HashMap<>();
                param.put("fromTime", fromTime);
                param.put("toTime", toTime);
                param.put("token", userSession.token);
                ApiClient client = new ApiClient();
                response = client.post(AppUtils.onlinePaymentDetailsUrl, param);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Revenue is fetched before this response is checked, so it runs even when the
                // online request failed.
                new RevenueTask().execute();
                // onlineTimeList is still the empty list from onPreExecute, so this shows 0 until
                // parseBillList recomputes it.
                updateOnlineTotal();

                if (response == null || response.equals("")) {
                    Toast.makeText(context,
                            "Something went wrong",
                            Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jsonresult = new JSONObject(response);
                    // Only a reply with code 200 and a non-empty billList is parsed. Any other
                    // code shows a toast and leaves both lists empty.
                    if (jsonresult.optInt("code") == 200) {
                        JSONArray jsonArray = jsonresult.optJSONArray("billList");
                        if (null != jsonArray && jsonArray.length() > 0) {
                            // The same array is grouped twice: by local day into onlineTimeList
                            // and by labBillId into onlineDateList.
                            parseBillList(jsonArray);
                            parseBillsByDate(jsonArray);
                        }
                    } else {
                        Toast.makeText(context,
                                "Something went wrong",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Groups consecutive online payments by local day into a fresh onlineTimeList, summing their
     * string amounts, then refreshes the online total. It expects a non-empty array, because
     * element 0 seeds the first group.
     */
    public void parseBillList(JSONArray response) {
        onlineTimeList = new ArrayList<>();
        try {
            JSONObject obj = response.optJSONObject(0);
            JSONObject billObj = obj.optJSONObject("billId");
            JSONObject userDetailsId = billObj.optJSONObject("userDetailsId");
            BillRecord record = new BillRecord();
            record.patientName = userDetailsId.optString("fullName");
            String sex = userDetailsId.optString("sex");
            int userId = userDetailsId.optInt("id");
            record.amount = obj.optString("amount");
            String paymentType = obj.optString("paymentType");
            DateTime dp = new DateTime(obj.getString("lastUpdateTime"));
            Date jsoDate = dp.toDate();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // Same local wall-clock conversion as in BillingTask, so days are compared in the
            // device zone.
            record.lastUpdateTime = Instant.parse(sdf.format(jsoDate));
            Instant previous = new Instant(sdf.format(jsoDate));
            record.labBillId = billObj.optInt("labBillId");
            int id = billObj.optInt("Id");
            onlineTimeList.add(record);
            for (int i = 1; i < response.length(); i++) {
                JSONObject o = response.optJSONObject(i);
                JSONObject bObj = o.optJSONObject("billId");
                JSONObject uDetailsId = bObj.optJSONObject("userDetailsId");
                DateTimeComparator c = DateTimeComparator.getDateOnlyInstance();
                DateTime dp0 = new DateTime(o.getString("lastUpdateTime"));
                Date jsoDate0 = dp0.toDate();
                SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                // Each payment is compared only with the previous one, so payments must arrive in
                // time order to share an entry.
                if (c.compare(previous, Instant.parse(sdf0.format(jsoDate0))) != 0) {
                    BillRecord r = new BillRecord();
                    r.patientName = uDetailsId.optString("fullName");
                    String s = uDetailsId.optString("sex");
                    int pId = uDetailsId.optInt("id");
                    r.amount = o.optString("amount");
                    String pType = o.optString("paymentType");
                    r.lastUpdateTime = Instant.parse(sdf0.format(jsoDate0));
                    int bId = o.optInt("Id");
                    r.labBillId = bObj.optInt("labBillId");
                    onlineTimeList.add(r);
                } else {
                    // Amounts are summed with Integer.parseInt, so 200 and 300 on one day become
                    // 500. A decimal string such as 200.50 throws NumberFormatException, which
                    // ends parsing and skips the total update at the end.
                    onlineTimeList.get(onlineTimeList.size() - 1).amount = String.valueOf(Integer.parseInt(onlineTimeList.get(onlineTimeList.size() - 1).amount) + Integer.parseInt(o.optString("amount")));
                }
                previous = Instant.parse(sdf0.format(jsoDate0));
            }
            updateOnlineTotal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups consecutive online payments that share a labBillId into onlineDateList. Ids 7, 7, 9
     * with amounts 100, 50 and 20 give entries 7 with 150 and 9 with 20, while 7, 9, 7 give three
     * entries. It appends to the list BillListTask created, so it must run once per fetch.
     */
    public void parseBillsByDate(JSONArray response) {
        try {
            JSONObject obj = response.optJSONObject(0);
            JSONObject billObj = obj.optJSONObject("billId");
            JSONObject userDetailsId = billObj.optJSONObject("userDetailsId");
            BillRecord record = new BillRecord();
            record.patientName = userDetailsId.optString("fullName");
            String sex = userDetailsId.optString("sex");
            int userId = userDetailsId.optInt("id");
            record.amount = obj.optString("amount");
            String paymentType = obj.optString("paymentType");
            DateTime dp = new DateTime(obj.getString("lastUpdateTime"));
            Date jsoDate = dp.toDate();
            // Timestamps are formatted in the IST zone before the literal Z. The stored instant
            // therefore carries IST wall-clock fields, not device-local ones as in parseBillList.
            TimeZone timeZoneIST = TimeZone.getTimeZone("IST");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(timeZoneIST);
            record.lastUpdateTime = Instant.parse(sdf.format(jsoDate));
            int id = billObj.optInt("Id");
            record.labBillId = billObj.optInt("labBillId");
            int lastLabbillId = billObj.optInt("labBillId");
            onlineDateList.add(record);
            for (int i = 1; i < response.length(); i++) {
                JSONObject o = response.optJSONObject(i);
                JSONObject bObj = o.optJSONObject("billId");
                JSONObject uDetailsId = bObj.optJSONObject("userDetailsId");

                // Only the labBillId of the previous payment is compared, so the grouping ignores
                // the day.
                if(lastLabbillId != bObj.optInt("labBillId")) {
                    BillRecord r = new BillRecord();
                    r.patientName = uDetailsId.optString("fullName");
                    String s = uDetailsId.optString("sex");
                    int pId = uDetailsId.optInt("id");
                    r.amount = o.optString("amount");
                    String pType = o.optString("paymentType");
                    r.labBillId = bObj.optInt("labBillId");

                    DateTime dp0 = new DateTime(o.getString("lastUpdateTime"));
                    Date jsoDate0 = dp0.toDate();
                    TimeZone timeZoneIST0 = TimeZone.getTimeZone("IST");
                    SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    sdf0.setTimeZone(timeZoneIST0);
                    r.lastUpdateTime = Instant.parse(sdf0.format(jsoDate0));
                    int bId = bObj.optInt("Id");
                    onlineDateList.add(r);
                } else {
                    // A payment for the same bill adds into the last entry, whose time stays that
                    // of the bill's first payment. As in parseBillList, Integer.parseInt accepts
                    // only whole-number amounts.
                    onlineDateList.get(onlineDateList.size() - 1).amount = String.valueOf(Integer.parseInt(onlineDateList.get(onlineDateList.size() - 1).amount) + Integer.parseInt(o.optString("amount")));
                }
                lastLabbillId = bObj.optInt("labBillId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchecks the first two buttons and checks the third; callers pass the button to select last.
     */
    public void setRadioChecked(RadioButton rd1, RadioButton rd2, RadioButton rd3) {
        rd1.setChecked(false);
        rd2.setChecked(false);
        rd3.setChecked(true);
    }

    /**
     * Paints the first three layouts the same dark gray and the fourth a lighter gray, setting it
     * apart from the others.
     */
    public void setTabBackgrounds(LinearLayout lay1, LinearLayout lay2, LinearLayout lay3, LinearLayout lay4) {
        lay1.setBackgroundColor(Color.parseColor("#424242"));
        lay2.setBackgroundColor(Color.parseColor("#424242"));
        lay3.setBackgroundColor(Color.parseColor("#424242"));
        lay4.setBackgroundColor(Color.parseColor("#828282"));
    }

    /**
     * Starts a new fetch chain with BillingTask and resets the view to the billing tab. The
     * billing header is highlighted, the other headers go transparent with white labels, only the
     * distribution graph stays visible, and the sort and mode fields return to their defaults. A
     * chain already running is not cancelled; its remaining tasks still run and write to the same
     * lists.
     */
    public void refreshData() {
        new BillingTask().execute();
        billingLayout.setBackgroundResource(R.drawable.touched_heading_finance);
        cashFlowLayout.setBackgroundColor(Color.TRANSPARENT);
        revenueLayout.setBackgroundColor(Color.TRANSPARENT);
        onlinePaymentsLayout.setBackgroundColor(Color.TRANSPARENT);
        onlinePaymentLabel.setTextColor(Color.parseColor("#FFFFFF"));
        revenueTitle.setTextColor(Color.parseColor("#FFFFFF"));
        cashFlowLabel.setTextColor(Color.parseColor("#FFFFFF"));
        billingLabel.setTextColor(Color.parseColor("#000000"));
        graphRevenueLayout.setVisibility(View.GONE);
        cashChartLayout.setVisibility(View.GONE);
        onlineLayout.setVisibility(View.GONE);
        graphDistributionLayout.setVisibility(View.VISIBLE);
        billSortOrder = 1;
        cashSortOrder = 0;
        refundMode = 0;
        onlineMode = 0;
        sortOrder = 1;
        pendingMode = 0;
        revenueSortOrder = 0;
        StatusMode = 0;
        // distributionLayout is passed fourth, so it gets the lighter shade.
        setTabBackgrounds(serviceLayout, referralLayout, organizationLayout, distributionLayout);
    }

    /**
     * Creates and shows revenueProgress; RevenueTask dismisses it in onPostExecute if it is still
     * showing.
     */
    public void showRevenueProgress() {
        revenueProgress = new ProgressDialog(getActivity());
        revenueProgress.setCancelable(true);
        revenueProgress.setMessage("Fetching revenue data...");
        revenueProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        revenueProgress.setProgress(0);
        revenueProgress.show();
    }

    /**
     * Second task of the chain. It downloads payments for the range and groups them by local day
     * into cshlst; for ranges 1 and 2 it also collects exact-time changes into extralst. It keeps
     * totalCash up to date and starts BillListTask.
     */
    public class CashCollectionTask extends AsyncTask<Void, Void, Void> {
        String response = "";
        String fromDate, toDate;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fromDate = dateHelper.startOfDayUtc(FinanceFragment.this.fromDate);
            toDate = dateHelper.endOfDayUtc(FinanceFragment.this.toDate);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // GET request built like BillingTask's, using the range bounds computed in
                // onPreExecute.
                String reqUrl = AppUtils.fetchAllCashFlowDataUrl + "?token="+userSession.token+"&fromDate="+fromDate+"&toDate="+toDate;
                StringBuilder sb = new StringBuilder();
                String result;
                try {
                    URL urlObj = new URL(reqUrl);
                    HttpsURLConnection conn = (HttpsURLConnection) urlObj.openConnection();

                    InputStreamReader reader = new InputStreamReader(conn.getInputStream());
                    int read;
                    char[] buffer = new char[1024];
                    while ((read = reader.read(buffer)) != -1) {
                        sb.append(buffer, 0, read);
                    }
                    result = sb.toString();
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
        protected void onPostExecute(Void result) {
            // Emptied before parsing, so a failed request leaves no cash entries and
            // updateCashTotal shows 0.
            cshlst.clear();
            extralst.clear();
            // Started before parsing. As with the task BillingTask starts, its onPostExecute runs
            // only after this method completes.
            new BillListTask().execute();

            try {
                Log.e("TAG CASH RESPONSE", response);
                if(response == null) {
                    Toast.makeText(context, "No collection data found.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject cashCollectionJSONObj = new JSONObject(response);
                    JSONArray cashCollectionJSONArr = cashCollectionJSONObj.getJSONArray("billList");
                    // Ranges other than 1 and 2 build only cshlst. totalCash is set from the first
                    // payment, and every later amount is added to it.
                    if(selectedRangeType != 1 && selectedRangeType != 2) {
                        if(null != cashCollectionJSONArr) {
                            if(cashCollectionJSONArr.length() != 0) {
                                JSONObject jsoncash = cashCollectionJSONArr.getJSONObject(0);
                                CashEntry cash = new CashEntry();

                                int billId = jsoncash.getInt("id");
                                // The entry amount is the payment's amount, but the CashDetail
                                // below records the bill's billAdvance, so a day's detail amounts
                                // need not add up to its entry amount.
                                cash.amount = jsoncash.getInt("amount");
                                String strDate = jsoncash.getString("lastUpdateTime");
                                Date jsoDate = new DateTime(strDate).toDate();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                cash.date = Instant.parse(sdf.format(jsoDate));

                                CashDetail ca = new CashDetail();
                                // Throws when billId is absent or has no labBillId, which ends
                                // parsing with the entries built so far.
                                ca.billId = jsoncash.optJSONObject("billId").getInt("labBillId");
                                ca.patientName = jsoncash.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                ca.amount = jsoncash.optJSONObject("billId").optInt("billAdvance");
                                ArrayList<CashDetail> l = new ArrayList<CashDetail>();
                                l.add(ca);
                                cash.details = l;
                                cshlst.add(cash);
                                Instant ps = new Instant(sdf.format(jsoDate));
                                // Assigned rather than added to, so totalCash restarts with each
                                // fetch.
                                totalCash = jsoncash.getInt("amount");
                                for (int i = 1; i < cashCollectionJSONArr.length(); i++) {

                                    JSONObject jsonObj = cashCollectionJSONArr.getJSONObject(i);
                                    DateTimeComparator c = DateTimeComparator.getDateOnlyInstance();
                                    String strDate1 = jsonObj.getString("lastUpdateTime");
                                    Date jsoDate1 = new DateTime(strDate1).toDate();
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                    // Compares the local calendar days of this payment and the
                                    // previous one; a new day opens a new entry with one detail.
                                    if (c.compare(ps, Instant.parse(sdf1.format(jsoDate1))) != 0) {
                                        CashEntry cash1 = new CashEntry();

                                        int billId1 = jsonObj.getInt("id");
                                        cash1.amount = jsonObj.getInt("amount");
                                        cash1.date = Instant.parse(jsonObj.getString("lastUpdateTime"));
                                        CashDetail ca1 = new CashDetail();
                                        ca1.billId = jsonObj.optJSONObject("billId").getInt("labBillId");
                                        ca1.patientName = jsonObj.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                        ca1.amount = jsonObj.optJSONObject("billId").optInt("billAdvance");
                                        ArrayList<CashDetail> listca1 = new ArrayList<CashDetail>();
                                        listca1.add(ca1);
                                        cash1.details = listca1;
                                        totalCash += jsonObj.getInt("amount");
                                        cshlst.add(cash1);
                                    } else {
                                        // Same day: the amount adds into the last entry and a
                                        // detail is appended.
                                        cshlst.get(cshlst.size() - 1).amount = cshlst.get(cshlst.size() - 1).amount + jsonObj.getInt("amount");
                                        totalCash += jsonObj.getInt("amount");
                                        CashDetail ca1 = new CashDetail();
                                        ca1.billId = jsonObj.optJSONObject("billId").getInt("labBillId");
                                        ca1.patientName = jsonObj.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                        ca1.amount = jsonObj.optJSONObject("billId").optInt("billAdvance");
                                        cshlst.get(cshlst.size() - 1).details.add(ca1);
                                    }

                                    ps = Instant.parse(sdf1.format(jsoDate1));

                                }

                            }

                        }
                    } else {
                        // Ranges 1 and 2 use the same per-day grouping, and extralst also collects
                        // each payment whose exact lastUpdateTime differs from the one before it.
                        if(cashCollectionJSONArr != null && cashCollectionJSONArr.length() != 0) {
                            JSONObject jsoncash = cashCollectionJSONArr.getJSONObject(0);
                            CashEntry cash = new CashEntry();

                            int billId = jsoncash.getInt("id");
                            cash.amount = jsoncash.getInt("amount");
                            // Set from the raw timestamp here, then overwritten below with the
                            // local wall-clock form used for the day comparison.
                            cash.date = Instant.parse(jsoncash.getString("lastUpdateTime"));
                            CashDetail ca = new CashDetail();
                            ca.billId = jsoncash.optJSONObject("billId").getInt("labBillId");
                            ca.patientName = jsoncash.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                            ca.amount = jsoncash.optJSONObject("billId").optInt("billAdvance");
                            ArrayList<CashDetail> l = new ArrayList<CashDetail>();
                            l.add(ca);
                            cash.details = l;
                            cshlst.add(cash);

                            totalCash = jsoncash.getInt("amount");
                            String strDate = jsoncash.getString("lastUpdateTime");
                            Date jsoDate = new DateTime(strDate).toDate();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            cash.date = Instant.parse(sdf.format(jsoDate));
                            Instant ps = new Instant(sdf.format(jsoDate));
                            // Exact-time key for extralst, parsed straight from lastUpdateTime.
                            Instant ms = new Instant(jsoncash.getString("lastUpdateTime"));
                            for (int i = 1; i < cashCollectionJSONArr.length(); i++) {

                                JSONObject jsonObj = cashCollectionJSONArr.getJSONObject(i);
                                DateTimeComparator c = DateTimeComparator.getDateOnlyInstance();
                                String strDate1 = jsonObj.getString("lastUpdateTime");
                                Date jsoDate1 = new DateTime(strDate1).toDate();
                                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                if (c.compare(ps, Instant.parse(sdf1.format(jsoDate1))) != 0) {
                                    CashEntry cash1 = new CashEntry();

                                    int billId1 = jsonObj.getInt("id");
                                    cash1.amount = jsonObj.getInt("amount");
                                    cash1.date = Instant.parse(jsonObj.getString("lastUpdateTime"));
                                    CashDetail ca1 = new CashDetail();
                                    ca1.billId = jsonObj.optJSONObject("billId").getInt("labBillId");
                                    ca1.patientName = jsonObj.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                    ca1.amount = jsonObj.optJSONObject("billId").optInt("billAdvance");
                                    ArrayList<CashDetail> listca1 = new ArrayList<CashDetail>();
                                    listca1.add(ca1);
                                    cash1.details = listca1;
                                    totalCash += jsonObj.getInt("amount");
                                    cshlst.add(cash1);
                                } else {
                                    cshlst.get(cshlst.size() - 1).amount = cshlst.get(cshlst.size() - 1).amount + jsonObj.getInt("amount");
                                    totalCash += jsonObj.getInt("amount");
                                    CashDetail ca1 = new CashDetail();
                                    ca1.billId = jsonObj.optJSONObject("billId").getInt("labBillId");
                                    ca1.patientName = jsonObj.optJSONObject("billId").optJSONObject("userDetailsId").optString("fullName");
                                    ca1.amount = jsonObj.optJSONObject("billId").optInt("billAdvance");
                                    cshlst.get(cshlst.size() - 1).details.add(ca1);
                                }

                                // The first payment never enters extralst. Payments at 10:00,
                                // 10:00 and 12:00 add only the 12:00 payment, with its own amount
                                // rather than a sum.
                                if(DateTimeComparator.getInstance().compare(ms, Instant.parse(jsonObj.getString("lastUpdateTime"))) != 0) {
                                    CashEntry extra = new CashEntry();
                                    int billId1 = jsonObj.getInt("id");
                                    extra.amount = jsonObj.getInt("amount");
                                    extra.date = Instant.parse(jsonObj.getString("lastUpdateTime"));
                                    extralst.add(extra);
                                }

                                // Both keys move to this payment before the next comparison.
                                ms = Instant.parse(jsonObj.getString("lastUpdateTime"));
                                ps = Instant.parse(sdf1.format(jsoDate1));

                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs whatever the parse outcome, so the cash header reflects cshlst after every
            // result.
            updateCashTotal();
        }
    }

    /**
     * Sums the cshlst amounts into totalCashCollected, which is separate from the totalCash kept
     * during parsing, and shows the result formatted.
     */
    private void updateCashTotal() {
        try {
            totalCashCollected = 0;
            for (int j = 0; j < cshlst.size(); j++) {
                float totCash;
                totCash = cshlst.get(j).amount;
                totalCashCollected += totCash;
            }

            DecimalFormat formatter = new DecimalFormat("###,###,###");
            String yourFormattedString = formatter.format(totalCashCollected);
            totalCashText.setText("" + yourFormattedString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * totalCashCollected is the displayed cash total, rebuilt from cshlst by updateCashTotal.
     */
    public int totalExtra = 0, totalCashCollected = 0;


    /**
     * Shows a DatePickerFragment seeded with today's date. Type 0 attaches fromDateListener and
     * first calls itself with 1, which shows a picker wired to toDateListener; the from-date
     * picker is then shown. One call therefore opens both pickers, under the same tag.
     */
    public void showDatePicker(int dateType) {
        DatePickerFragment date = new DatePickerFragment();
        final Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same convention the date-set callbacks receive.
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        Bundle args = new Bundle();
        args.putInt("year", yy);
        args.putInt("month", mm);
        args.putInt("day", dd);
        date.setArguments(args);
        if (dateType == 0) {
            date.onDateSetListener = fromDateListener;
            showDatePicker(1);
        } else {
            date.onDateSetListener = toDateListener;
        }
        date.show(getActivity().getSupportFragmentManager(),
                "Date Picker");
    }

    /**
     * Stores the chosen day as fromDate without refreshing. monthOfYear is zero-based, hence the
     * +1: the fifth of March yields the year followed by -3-5, with no zero padding.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            FinanceFragment.this.fromDate = year + "-"
                    + (monthOfYear + 1) + "-" + dayOfMonth;
        }
    };

    /**
     * Stores toDate in the same format and refreshes. The new range takes effect only once a to
     * date is set, so a from date chosen afterwards waits for the next refresh.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            FinanceFragment.this.toDate = year + "-"
                    + (monthOfYear + 1) + "-" + dayOfMonth;
            refreshData();
        }
    };

    /**
     * Shows the range dialog with a check icon on the current selectedRangeType. Each fixed option
     * hides the other checks, dismisses the dialog, loads its bounds from DateRangeHelper using
     * its own code, updates the four range labels and refreshes. Custom opens the date pickers
     * instead.
     */
    public void showPreferenceDialog() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_finance_preference);
        LinearLayout prefToday = (LinearLayout) dialog.findViewById(R.id.ll_prefToday);
        LinearLayout prefYesterday = (LinearLayout) dialog.findViewById(R.id.ll_prefYesterday);
        LinearLayout prefThisWeek = (LinearLayout) dialog.findViewById(R.id.ll_prefThisWeek);
        LinearLayout prefMonth = (LinearLayout) dialog.findViewById(R.id.thisMonth);
        LinearLayout prefLastMonth = (LinearLayout) dialog.findViewById(R.id.ll_prefLastMonth);
        LinearLayout prefLastWeek = (LinearLayout) dialog.findViewById(R.id.ll_prefLastweek);
        LinearLayout prefCustom = (LinearLayout) dialog.findViewById(R.id.ll_prefCustom);

        final ImageView imgToday = (ImageView) dialog.findViewById(R.id.imgViewToday);
        final ImageView imgYesterday = (ImageView) dialog.findViewById(R.id.imgViewYesterday);
        final ImageView imgThisWeek = (ImageView) dialog.findViewById(R.id.imgViewThisWeek);
        final ImageView imgLastWeek = (ImageView) dialog.findViewById(R.id.imgViewLastweek);
        final ImageView imgMonth = (ImageView) dialog.findViewById(R.id.imgViewthisMonth);
        final ImageView imgLastMonth = (ImageView) dialog.findViewById(R.id.imgViewLastMonth);
        final ImageView imgCustom = (ImageView) dialog.findViewById(R.id.imgViewCustom);

        TextView txtClose = (TextView) dialog.findViewById(R.id.tvClose);

        // Codes 1 to 7 each show a single check. Any other value, including the custom code 9,
        // leaves the icons as the layout defines them.
        switch (selectedRangeType) {
            case 1:
                imgYesterday.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
                imgMonth.setVisibility(View.GONE);
                imgLastMonth.setVisibility(View.GONE);
                imgToday.setVisibility(View.VISIBLE);
                break;
            case 2:
                imgToday.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
                imgMonth.setVisibility(View.GONE);
                imgLastMonth.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.VISIBLE);
                break;
            case 3:
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
                imgMonth.setVisibility(View.GONE);
                imgLastMonth.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.VISIBLE);
                break;
            case 4:
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
                imgMonth.setVisibility(View.GONE);
                imgLastMonth.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.VISIBLE);
                break;
            case 5:
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
                imgLastMonth.setVisibility(View.GONE);
                imgMonth.setVisibility(View.VISIBLE);
                break;
            case 6:
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
                imgMonth.setVisibility(View.GONE);
                imgLastMonth.setVisibility(View.VISIBLE);
                break;
            case 7:
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgMonth.setVisibility(View.GONE);
                imgLastMonth.setVisibility(View.GONE);
                imgCustom.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Today uses code 1, so its results also fill the exact-time lists.
        prefToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgToday.setVisibility(View.VISIBLE);
                imgYesterday.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
                imgMonth.setVisibility(View.GONE);
                imgLastMonth.setVisibility(View.GONE);
                dialog.dismiss();
                String dates[] = DateRangeHelper.getDateRange(1);
                fromDate = dates[0];
                toDate = dates[1];
                selectedRangeType = 1;
                setPreferenceLabels("Today");
                refreshData();
            }
        });
        // Yesterday is code 2, the other code that builds rvnlst and extralst. blldlst is cleared
        // at once, before the fetch replaces it.
        prefYesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.VISIBLE);
                imgThisWeek.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
                imgMonth.setVisibility(View.GONE);
                imgLastMonth.setVisibility(View.GONE);
                selectedRangeType = 2;
                dialog.dismiss();
                blldlst.clear();
                String dates[] = DateRangeHelper.getDateRange(2);
                fromDate = dates[0];
                toDate = dates[1];
                setPreferenceLabels("Yesterday");
                refreshData();
            }
        });

        // This week is code 3. Setting the label before the dates has no effect on the result,
        // since nothing is fetched until refreshData.
        prefThisWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.VISIBLE);
                imgLastWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
                imgMonth.setVisibility(View.GONE);
                imgLastMonth.setVisibility(View.GONE);

                setPreferenceLabels("This week");
                dialog.dismiss();
                selectedRangeType = 3;
                String dates[] = DateRangeHelper.getDateRange(3);
                fromDate = dates[0];
                toDate = dates[1];
                refreshData();
            }
        });

        // Last week is code 4. It clears blldlst at once and shows a long toast while the chain
        // runs.
        prefLastWeek.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.VISIBLE);
                imgCustom.setVisibility(View.GONE);
                imgMonth.setVisibility(View.GONE);
                imgLastMonth.setVisibility(View.GONE);

                dialog.dismiss();
                selectedRangeType = 4;
                blldlst.clear();
                String dates[] = DateRangeHelper.getDateRange(4);
                fromDate = dates[0];
                toDate = dates[1];
                setPreferenceLabels("Last week");
                Toast.makeText(getActivity().getApplicationContext(), "Fetching data, Please wait",
                        Toast.LENGTH_LONG).show();
                refreshData();

            }
        });

        // This month is code 5; codes 3 to 6 build only the per-day lists.
        prefMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
                imgMonth.setVisibility(View.VISIBLE);
                imgLastMonth.setVisibility(View.GONE);

                dialog.dismiss();
                selectedRangeType = 5;
                setPreferenceLabels("This month");
                String dates[] = DateRangeHelper.getDateRange(5);
                fromDate = dates[0];
                toDate = dates[1];
                refreshData();
            }
        });

        // Last month is code 6.
        prefLastMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.GONE);
                imgMonth.setVisibility(View.GONE);
                imgLastMonth.setVisibility(View.VISIBLE);

                dialog.dismiss();
                selectedRangeType = 6;
                String dates[] = DateRangeHelper.getDateRange(6);
                fromDate = dates[0];
                toDate = dates[1];
                setPreferenceLabels("Last month");
                refreshData();
            }
        });

        // Custom sets code 9, which the dialog's switch does not handle, and leaves the refresh to
        // toDateListener. The pickers report after this handler finishes, so the refresh parses
        // with code 9, which means per-day lists only.
        prefCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgToday.setVisibility(View.GONE);
                imgYesterday.setVisibility(View.GONE);
                imgThisWeek.setVisibility(View.GONE);
                imgLastWeek.setVisibility(View.GONE);
                imgCustom.setVisibility(View.VISIBLE);
                imgMonth.setVisibility(View.GONE);
                imgLastMonth.setVisibility(View.GONE);
                showDatePicker(0);
                setPreferenceLabels("Custom");
                selectedRangeType = 9;
                dialog.dismiss();

            }
        });

        // Closing changes nothing; the previous range stays in place.
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Shows the same range name on all four section labels.
     */
    public void setPreferenceLabels(String label) {
        prefRevenueText.setText(label);
        prefCashText.setText(label);
        prefBillText.setText(label);
        prefOnlineLabel.setText(label);
    }

    /**
     * Binds the host as FinanceDataListener. A host that does not implement it makes attaching
     * throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (FinanceDataListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement OnListItemSelectedListener");
        }
    }
}
