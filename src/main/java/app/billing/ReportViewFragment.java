/*
 * Shows one lab report loaded from a server: a status card, a patient-details dialog, one row per
 * test value with a reference range or a small line chart, an approve indicator for doctors, and a
 * PDF download link. onCreateView reads the session token, the doctor flag and a locally stored
 * report, then starts ReportLoadTask only when a report id was passed to the constructor. The
 * task's background step reads the HTTPS response into responseBody. Its UI-thread step parses
 * that JSON into the shared public fields and then always calls loadReport, which builds every
 * view from those fields.
 */
package app.billing;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.cyvitia.R;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.ChartMarkerView;
import app.db.DatabaseHelper;
import app.ui.BillInfo;
import app.ui.LabReport;
import app.ui.PatientInfo;
import app.ui.ReportConfig;
import app.ui.ReportFormat;
import app.ui.ReportTest;
import app.ui.ReportValue;
import app.ui.UserSession;
import app.util.AppUtils;

/**
 * All state is kept in public fields that are shared across steps. onCreateView creates the lists
 * and reads the token. ReportLoadTask.onPostExecute fills the lists and model objects. loadReport
 * and updateStatusColor read them. The click listeners read them again later, at click time, so
 * they see whatever values the fields hold then.
 */
@SuppressLint("ValidFragment")
public class ReportViewFragment extends Fragment {
    public Context context;
    /**
     * Test results parsed from the "reportValues" array. loadReport pairs each one with entries of
     * reportFormats whose id equals the value's format id.
     */
    public ArrayList<ReportValue> reportValues;
    /**
     * Display rules for each test: unit, flags, and male and female bounds. A value row is built
     * only when one of these entries has the value's format id.
     */
    public ArrayList<ReportFormat> reportFormats;
    /**
     * Filled from "userDetailsId" in the response. Read when the info dialog opens and when
     * choosing male or female reference ranges.
     */
    public PatientInfo patientInfo;
    /**
     * Filled from "billId" in the response. Only its referral text is shown, in the info dialog.
     */
    public BillInfo billInfo;
    /**
     * Starts as the report stored in DatabaseHelper and is replaced by a new LabReport while the
     * response is parsed. updateStatusColor, the approve section and the info dialog read
     * whichever object is current.
     */
    public LabReport report;
    /**
     * Loaded only when isDoctor is 1 and otherwise stays null. loadReport reads it only after
     * checking that isDoctor is not 0.
     */
    public ReportConfig doctorProfile;
    /**
     * Source of the test name that updateStatusColor writes into the status text.
     */
    public ReportTest reportTest;
    /**
     * Session row with id 1 from the local database. Its token authorises both the report request
     * and the PDF link.
     */
    public UserSession sessionInfo;

    /**
     * Looked up at the start of loadReport, before updateStatusColor appends status lines to it.
     */
    public TextView statusText;


    /**
     * Close button of the info dialog. It is looked up again each time the dialog is opened.
     */
    public TextView closeButton;
    public TextView reportIdText;
    public DatabaseHelper reportDataSource;
    /**
     * Refers to the same view as cardLayout, since both are looked up as mainLayout. It is hidden
     * in onCreateView and shown only as the last successful step of loadReport.
     */
    public LinearLayout reportLayout;
    /**
     * Shown while ReportLoadTask runs. It is hidden when loadReport finishes or when its error
     * handler runs.
     */
    public ProgressBar progressBar;
    /**
     * Copied from the session in onCreateView. It is sent as a query parameter in both the report
     * URL and the PDF URL.
     */
    public String token;
    /**
     * Read from shared preferences, defaulting to 0 when the key is absent. The value 1 loads
     * doctorProfile, and any non-zero value opens the approve section in loadReport.
     */
    public int isDoctor;
    /**
     * Holds only the value most recently parsed in onPostExecute. Each parsed value is also
     * appended to reportValues.
     */
    public ReportValue reportValue;
    /**
     * Written by ReportLoadTask.doInBackground and read by onPostExecute. When the request or the
     * read fails it holds the empty string, not the server body.
     */
    public String responseBody;
    /**
     * Placeholder shown instead of the report when no report id was supplied.
     */
    public LinearLayout initialLayout;
    public LinearLayout contentLayout;
    /**
     * Its background colour is animated by updateStatusColor to reflect the report status.
     */
    public LinearLayout cardLayout;

    /**
     * Hidden in onCreateView and made visible by loadReport for every user. Whether the approve
     * control inside it shows depends on the doctor checks.
     */
    public LinearLayout approvedLayout;
    /**
     * Inflated in onCreateView. loadReport finds most of its views through it, so onCreateView
     * must run before loadReport.
     */
    public View rootView;

    /*Approved LinearLayout*/
    public LinearLayout approveLayout;
    /**
     * Its background is swapped between the active and the signed style, and only on newer API
     * levels.
     */
    public LinearLayout approvedInnerLayout;
    public TextView approveText;
    public ProgressBar loadingBar;

    /**
     * Records the report to fetch. With this constructor onCreateView hides the placeholder and
     * starts ReportLoadTask.
     */
    @SuppressLint("ValidFragment")
    public ReportViewFragment(long id) {
        labReportId = id;
        // Field initializers run before a constructor body in Java, even when the fields are
        // declared below it. So hasReportId is first set to 0 and then to 1 here.
        hasReportId = 1;
    }

    /**
     * Null when the no-argument constructor is used. Otherwise it is appended to the report and
     * PDF URLs.
     */
    public Long labReportId;
    /**
     * This flag, not labReportId, decides whether onCreateView starts the fetch.
     */
    public int hasReportId = 0;

    /**
     * Leaves hasReportId at 0, so onCreateView shows initialLayout and loads nothing.
     */
    @SuppressLint("ValidFragment")
    public ReportViewFragment() {
        super();
    }

    /**
     * Sets up the shared state in the order that loadReport and ReportLoadTask rely on: the root
     * view, the database helper, the session token, the local report, the doctor data and empty
     * result lists. Only then does it choose between the placeholder and a fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_reportview, container, false);
        reportLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
        context = getActivity();
        reportDataSource = new DatabaseHelper(context);
        // The token is read from this session at the next step, so this call must return a session
        // for the view to be created.
        sessionInfo = reportDataSource.getUserSession(1);
        // Serves as the report until onPostExecute replaces it with the parsed one.
        report = reportDataSource.getLabReport();
        /*Shared preferences*/
        SharedPreferences userPreferences = context.getSharedPreferences(AppUtils.PREFS_NAME,
                context.MODE_PRIVATE);
        isDoctor = userPreferences.getInt("isDoctor", 0);
        if (isDoctor == 1) {
            // Doctors also get the report configuration. Its approve-disabled flag hides the
            // approve control in loadReport.
            doctorProfile = reportDataSource.getReportConfig();
        }
        progressBar = (ProgressBar) rootView.findViewById(R.id.ProgressBar);
        token = sessionInfo.token;
        // Fresh empty lists are created on each view creation. onPostExecute appends to them, so
        // they must exist before the task starts below.
        reportValues = new ArrayList<>();
        reportFormats = new ArrayList<>();

        DisplayMetrics displayMetrics = this.getActivity().getApplication()
                .getResources().getDisplayMetrics();
        /*LoadBar*/
        loadingBar = (ProgressBar) rootView.findViewById(R.id.progressbar_loading1);
        /*CardLayout*/
        cardLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
        // Hidden until loadReport completes. The same view is shown again through reportLayout at
        // the end of loadReport.
        cardLayout.setVisibility(View.GONE);
        approvedLayout = (LinearLayout) rootView.findViewById(R.id.approvedL);
        approvedLayout.setVisibility(View.GONE);

        int screenWidth = displayMetrics.widthPixels;

        initialLayout = (LinearLayout) rootView.findViewById(R.id.initial);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.main);

        // With a report id the content area and spinner are shown right away, and the views are
        // filled when the task finishes.
        if (hasReportId == 1) {
            initialLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // The network read runs off the UI thread. Parsing and view building then run on the
            // UI thread in onPostExecute.
            new ReportLoadTask().execute();
        } else {
            contentLayout.setVisibility(View.GONE);
            initialLayout.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * Text views of the info dialog. They are reassigned each time the dialog opens, so they point
     * at the most recent dialog.
     */
    public TextView patientNameText;
    public TextView ageText;
    public TextView referringDoctorText;
    public TextView regIdText;
    public TextView reportDateText;
    public TextView sampleDateText;
    public TextView sampleIdText;

    /**
     * Builds the report screen from the fields set by ReportLoadTask. It is called from
     * onPostExecute even when the fetch or parsing failed. Any exception in the main block ends
     * the build: it is logged, a toast is shown and progressBar is hidden, while rows already
     * added stay on screen.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void loadReport() {
        try {
            /*Layouts and textviews*/
            LinearLayout reportValuesLayout = (LinearLayout) rootView.findViewById(R.id.reportValuesLayout);
            statusText = (TextView) rootView.findViewById(R.id.txtViewStatus);
            // statusText must be assigned first, because updateStatusColor appends to it and reads
            // report and reportTest.
            updateStatusColor();

            /*Set Patient details in Patient details Layout*/
            TextView patientName = (TextView) getActivity().findViewById(R.id.txtPatientName);
            patientName.setText(patientInfo.getName());
            ImageView infoView = (ImageView) rootView.findViewById(R.id.imgView_Info);
            // The dialog reads patientInfo, billInfo and report when it is tapped, not when the
            // listener is registered, so it shows the values held at that moment.
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog reportInfoDialog = new Dialog(context);
                    reportInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    reportInfoDialog.setContentView(R.layout.report_info_dialog);
                    LinearLayout ll = (LinearLayout) reportInfoDialog.findViewById(R.id.layoutBarcode);

                    // The barcode section of the shared dialog layout is always hidden here.
                    ll.setVisibility(View.GONE);

                    patientNameText = (TextView) reportInfoDialog.findViewById(R.id.tvPatientName);
                    patientNameText.setText(patientInfo.fullName);
                    ageText = (TextView) reportInfoDialog.findViewById(R.id.tvPAge);
                    // Shows age and sex separated by a slash, for example "34 / Female".
                    ageText.setText(patientInfo.age + " / " + patientInfo.sex);
                    referringDoctorText = (TextView) reportInfoDialog.findViewById(R.id.tvReferringDoctor);
                    referringDoctorText.setText(billInfo.referral);

                    regIdText = (TextView) reportInfoDialog.findViewById(R.id.tvRegId);
                    regIdText.setText("" + patientInfo.labUserId);
                    reportDateText = (TextView) reportInfoDialog.findViewById(R.id.tvReportDate);
                    // The pattern gives a two-digit day, a short month name, a four-digit year and
                    // a 12-hour time with an AM/PM marker.
                    SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                    org.joda.time.LocalDateTime patientDate = null;
                    try {
                        // A conversion failure is only logged and leaves patientDate null.
                        patientDate = new org.joda.time.LocalDateTime(report.getReportDate());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Joda turns the local date-time into a Date, reading it as a time in the
                    // "IST" zone. SimpleDateFormat then formats that Date in the device's default
                    // zone.
                    String dateReportString = format.format(patientDate.toDate(TimeZone.getTimeZone("IST"))).toString();
                    reportDateText.setText(dateReportString);

                    reportIdText = (TextView) reportInfoDialog.findViewById(R.id.tvReportID);
                    reportIdText.setText("" + report.getLabReportIndex());
                    sampleDateText = (TextView) reportInfoDialog.findViewById(R.id.tvSampleDate);
                    SimpleDateFormat format2 = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                    org.joda.time.LocalDateTime reportDate = null;
                    try {
                        // The sample date is converted the same way as the report date above, from
                        // the report's stored instant.
                        reportDate = new org.joda.time.LocalDateTime(report.getSampleDate());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sampleDateText.setText(format2.format(reportDate.toDate(TimeZone.getTimeZone("IST"))).toString());
                    sampleIdText = (TextView) reportInfoDialog.findViewById(R.id.tvSampleId);
                    sampleIdText.setText("" + report.getAutoSampleId());

                    // Back-press and outside taps do not close the dialog, so only the close
                    // button dismisses it.
                    reportInfoDialog.setCancelable(false);
                    closeButton = (TextView) reportInfoDialog.findViewById(R.id.btnDiaClose);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportInfoDialog.dismiss();
                        }
                    });
                    reportInfoDialog.show();
                }
            });
            approvedLayout.setVisibility(View.VISIBLE);
            approveLayout = (LinearLayout) rootView.findViewById(R.id.approveLayout);
            // Short-circuit evaluation means doctorProfile is read only when isDoctor is not 0.
            // Non-doctors and doctors whose profile disables approval get no approve control.
            if (isDoctor == 0 || doctorProfile.getApproveDisabled() == 1) {
                approveLayout.setVisibility(View.GONE);

            } else {
                approveLayout.setVisibility(View.VISIBLE);
                approvedInnerLayout = (LinearLayout) rootView.findViewById(R.id.approvedInnerLayout);
                approveText = (TextView) rootView.findViewById(R.id.tvApproved);
                // An isSigned value of 0 shows an enabled "APPROVE" in white on the primary
                // background. Any other value shows a disabled "APPROVED" in grey.
                if (report.getIsSigned() == 0) {
                    approveLayout.setEnabled(true);
                    // The background is only swapped above API level 16. On older devices only the
                    // text, colour and enabled state change.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        approvedInnerLayout.setBackground(getResources().getDrawable(R.drawable.button_selector_primary));
                    }
                    approveText.setText("APPROVE");
                    approveText.setTextColor(getResources().getColor(R.color.White));
                } else {
                    approveLayout.setEnabled(false);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        approvedInnerLayout.setBackground(getResources().getDrawable(R.drawable.radius_2dp_primary_light_color));
                    }
                    approveText.setText("APPROVED");
                    approveText.setTextColor(getResources().getColor(R.color.grey));
                }
            }

            LinearLayout reportValueLayout = (LinearLayout) rootView.findViewById(R.id.llreport);
            // Setting even an empty listener makes the layout clickable, so taps on it are
            // consumed and do nothing.
            reportValueLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            /*Iterating Report format and getting Values accordingly*/
            for (int index = 0; index < reportValues.size(); index++) {
                for (int indexFormats = 0; indexFormats < reportFormats.size(); indexFormats++) {
                    if (reportFormats.get(indexFormats).getId() == reportValues.get(index).getFormatId()) {
                        View reportValueView = layoutInflater.inflate(R.layout.report_view_item, null);

                        // The tag is built from the value's position, for example "reportValue2".
                        // The view id is the format id, so rows for the same format share an id.
                        reportValueView.setTag("reportValue" + index);
                        reportValueView.setId(reportValues.get(index).getFormatId());

                        TextView value_testname = (TextView) reportValueView.findViewById(R.id.tvTestName);
                        value_testname.setText(reportFormats.get(indexFormats).getTestName());

                        LinearLayout graphLayout = (LinearLayout) reportValueView.findViewById(R.id.layoutGraph);
                        LinearLayout reportValueLayout_ = (LinearLayout) reportValueView.findViewById(R.id.reportValueLay);
                        TextView txtTestGraph = (TextView) reportValueView.findViewById(R.id.txtTestNameGraph);
                        LineChart chart = (LineChart) reportValueView.findViewById(R.id.chart);

                        TextView value_value = (TextView) reportValueView.findViewById(R.id.tvTestValue);
                        // A highlighted value gets the highlight background colour and bold text,
                        // whichever branch below shapes the rest of the row.
                        if (reportValues.get(index).getHighlight() == 1) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                reportValueView.setBackgroundColor(getResources().getColor(R.color.value_highlight_color));
                            } else {
                                reportValueView.setBackgroundResource(R.color.value_highlight_color);
                            }
                            value_value.setTypeface(null, Typeface.BOLD);
                        }
                        // The value is parsed as HTML, so tags become styling and entities are
                        // decoded before display.
                        value_value.setText(Html.fromHtml(reportValues.get(index).getValue()));

                        TextView value_unit = (TextView) reportValueView.findViewById(R.id.tvUnit);
                        value_unit.setText(reportFormats.get(indexFormats).getTestUnit());

                        TextView value_description = (TextView) reportValueView.findViewById(R.id.desc);

                        // For file-input formats the same HTML also goes into the description
                        // view, which is made visible further down.
                        if (reportFormats.get(indexFormats).getFileInput() == 1) {
                            value_description.setText(Html.fromHtml(reportValues.get(index).getValue()));
                        }
                        TextView value_reference_range = (TextView) reportValueView.findViewById(R.id.tvReferenceRange);
                        // A styleFlag of 1 with unit "#" or "##" hides the whole row. The row is
                        // still added to reportValuesLayout below, just as GONE.
                        if (reportFormats.get(indexFormats).getStyleFlag() == 1 && (reportFormats.
                                get(indexFormats).getTestUnit().equals("#") || reportFormats.get(indexFormats).getTestUnit().equals("##"))) {
                            reportValueView.setVisibility(View.GONE);
                        } else if (reportFormats.get(indexFormats).getStyleFlag() == 1 && reportFormats.get(indexFormats).
                                getTestUnit().equals("*") || reportFormats.get(indexFormats).getTestUnit().equals("**") ||
                                reportFormats.get(indexFormats).getTestUnit().equals("***")) {

                            value_testname.setTextColor(getResources().getColor(R.color.primary_text));
                            value_value.setVisibility(View.GONE);
                            value_unit.setVisibility(View.GONE);
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                reportValueView.setBackgroundColor(getResources().getColor(R.color.grey));
                            }

                        } else {
                            // File-input rows show the description in place of the value and unit,
                            // and get no reference range.
                            if (reportFormats.get(indexFormats).getFileInput() == 1) {
                                value_value.setVisibility(View.GONE);
                                value_unit.setVisibility(View.GONE);
                                value_description.setVisibility(View.VISIBLE);
                            } else {
                                // Rows with otherFlag set show only the test name, with no value,
                                // unit or reference range.
                                if (reportFormats.get(indexFormats).getOtherFlag() == 1) {
                                    value_value.setVisibility(View.GONE);
                                    value_unit.setVisibility(View.GONE);
                                } else {
                                    // Graph rows hide the normal value layout and show a line
                                    // chart built from the value string.
                                    if (reportFormats.get(indexFormats).getGraphFlag() == 1) {
                                        try {
                                            reportValueLayout_.setVisibility(View.GONE);
                                            graphLayout.setVisibility(View.VISIBLE);
                                            graphLayout.setEnabled(false);
                                            graphLayout.setClickable(false);
                                            chart.setDrawGridBackground(false);
                                            chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                                            // Touch stays enabled so a tapped point can show this
                                            // marker, while dragging and scaling are turned off.
                                            ChartMarkerView mv = new ChartMarkerView(context, R.layout.custom_marker_layout);
                                            chart.setMarkerView(mv);
                                            chart.setDragEnabled(false);
                                            chart.setScaleEnabled(false);
                                            chart.setGridBackgroundColor(Color.WHITE);
                                            chart.setTouchEnabled(true);
                                            YAxis leftAxis = chart.getAxisLeft();
                                            leftAxis.setDrawGridLines(false);
                                            chart.getAxisRight().setDrawGridLines(false);
                                            chart.getXAxis().setDrawGridLines(false);
                                            // For graph rows the value must be a JSON array of
                                            // pairs whose first element is the label and whose
                                            // second is the number.
                                            String values = reportValues.get(index).getValue();

                                            JSONArray valuesArray = new JSONArray(values);
                                            ArrayList<String> xVals = new ArrayList<String>();

                                            ArrayList<Entry> yVals1 = new ArrayList<Entry>();
                                            ArrayList<Entry> yVals2 = new ArrayList<Entry>();
                                            LineDataSet set1 = new LineDataSet(yVals1, "DataSet 1");
                                            if (valuesArray.length() > 0) {
                                                for (int arrayIndex = 0; arrayIndex < valuesArray.length(); arrayIndex++) {
                                                    JSONArray jsonArray = valuesArray.getJSONArray(arrayIndex);
                                                    // x label is the first element without its decimal part
                                                    if (jsonArray.getString(0).contains(".")) {
                                                        // The dot is escaped because split takes a regular
                                                        // expression. For example, "12.75" splits into "12"
                                                        // and "75" and the label becomes "12", so the
                                                        // decimal part is cut off, not rounded.
                                                        String[] split = jsonArray.getString(0).split("\\.");

                                                        xVals.add(split[0]);

                                                    } else {
                                                        xVals.add(jsonArray.getString(0));
                                                    }

                                                    // getInt truncates a fractional number, and the x
                                                    // index is the pair's position. For example,
                                                    // [["1.5", 7.9], ["2", 9]] gives labels "1" and "2"
                                                    // and entries 7 at index 0 and 9 at index 1.
                                                    yVals1.add(new Entry(jsonArray.getInt(1), arrayIndex));
                                                }
                                            }


                                            // Draws a smoothed curve with intensity 0.2 instead of
                                            // straight segments between points.
                                            set1.setDrawCubic(true);

                                            set1.setCubicIntensity(0.2f);

                                            set1.setDrawFilled(true);
                                            set1.setDrawCircles(false);
                                            set1.setFillColor(Color.rgb(52, 170, 220));

                                            set1.setDrawFilled(true);
                                            // The filled area under the line always extends down
                                            // to y = -10, whatever values the data set holds.
                                            set1.setFillFormatter(new FillFormatter() {
                                                @Override
                                                public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                                                    return -10;
                                                }
                                            });


                                            // Pairs the x labels with the single data set. Value
                                            // labels on points are hidden on the next line.
                                            LineData data = new LineData(xVals, set1);
                                            data.setDrawValues(false);


                                            // set data
                                            chart.setData(data);
                                            // The graph title comes from the format's test name,
                                            // since the normal name view is inside the hidden
                                            // value layout.
                                            txtTestGraph.setText(reportFormats.get(indexFormats).getTestName());
                                            chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                                                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                                @Override
                                                public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                                                    chart.getMarkerView();
                                                }

                                                @Override
                                                public void onNothingSelected() {
                                                }
                                            });
                                            // The data was set after the chart was configured, so
                                            // the chart is told its data changed and then redrawn.
                                            chart.notifyDataSetChanged();
                                            chart.setDescription("");
                                            chart.getAxisLeft().setDrawLabels(true);
                                            chart.getAxisRight().setDrawLabels(false);
                                            chart.getXAxis().setDrawLabels(true);
                                            chart.getLegend().setEnabled(false);
                                            chart.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Unit "-" hides the unit and skips the reference range
                                        // entirely.
                                        if (reportFormats.get(indexFormats).getTestUnit().equals("-")) {
                                            value_unit.setVisibility(View.GONE);

                                        } else {
                                            // Only the exact, case-sensitive string "Male" selects
                                            // male bounds. Any other sex value, including "male",
                                            // uses the female bounds.
                                            if (patientInfo.getSex().equals("Male")) {
                                                // A range is shown when either bound is neither "-"
                                                // nor blank after trimming. Otherwise the free-text
                                                // "other" range is tried.
                                                if ((!reportFormats.get(indexFormats).getLowerBoundMale().equals("-") &&
                                                        !reportFormats.get(indexFormats).getLowerBoundMale().trim().equals("")) ||
                                                        (!reportFormats.get(indexFormats).getUpperBoundMale().equals("-") &&
                                                                !reportFormats.get(indexFormats).getUpperBoundMale().trim().equals(""))) {
                                                    value_reference_range.setVisibility(View.VISIBLE);
                                                    // With bounds "13" and "17" this gives "Reference
                                                    // Range : " plus a line break and "13 - 17". With
                                                    // lower "-" and upper "5" it gives "- - 5" on the
                                                    // second line.
                                                    String ref_range = "Reference Range :" + " \n" + reportFormats.get(indexFormats).getLowerBoundMale() +
                                                            " - " + reportFormats.get(indexFormats).getUpperBoundMale();
                                                    value_reference_range.setText(ref_range);
                                                } else if (!reportFormats.get(indexFormats).getOtherMale().equals("-") &&
                                                        !reportFormats.get(indexFormats).getOtherMale().trim().equals("")) {
                                                    value_reference_range.setVisibility(View.VISIBLE);
                                                    // The Spanned result of Html.fromHtml is turned into
                                                    // plain text by string concatenation. Markup is
                                                    // stripped, entities are decoded and styling is
                                                    // lost.
                                                    String ref_range = "Reference Range :" + " \n" + Html.fromHtml(reportFormats.get(indexFormats).getOtherMale());
                                                    value_reference_range.setText(ref_range);
                                                }
                                            } else {
                                                // These are the same checks as the male branch,
                                                // applied to the female bounds and the female
                                                // free-text range.
                                                if ((!reportFormats.get(indexFormats).getLowerBoundFemale().equals("-") && !reportFormats.get(indexFormats).getLowerBoundFemale().trim().equals("")) ||
                                                        (!reportFormats.get(indexFormats).getUpperBoundFemale().equals("-") && !reportFormats.get(indexFormats).getUpperBoundFemale().trim().equals(""))) {
                                                    value_reference_range.setVisibility(View.VISIBLE);
                                                    String ref_range = "Reference Range :" + " \n" + reportFormats.get(indexFormats).getLowerBoundFemale() +
                                                            " - " + reportFormats.get(indexFormats).getUpperBoundFemale();
                                                    value_reference_range.setText(ref_range);
                                                } else if ((!reportFormats.get(indexFormats).getOtherFemale().equals("-") && !reportFormats.get(indexFormats).getOtherFemale().trim().equals(""))) {
                                                    value_reference_range.setVisibility(View.VISIBLE);
                                                    String ref_range = "Reference Range :" + " \n" + Html.fromHtml(reportFormats.get(indexFormats).getOtherFemale());
                                                    value_reference_range.setText(ref_range);
                                                }
                                            }
                                        }

                                        }

                                    }
                                }
                            }

                            // Every row whose format matched is added here, including rows hidden
                            // by the "#" rule.
                            reportValuesLayout.addView(reportValueView);

                        }
                    }
                }
                /*Download pdf Listener*/
                LinearLayout downloadPdf = (LinearLayout) rootView.findViewById(R.id.downloadPDF);
                // Registered once, after all rows are built, and only if the loop ran without an
                // exception.
                downloadPdf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The connectivity check runs at tap time, not when the report loads.
                        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {

                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // Builds the PDF URL from the token and the report id, and hands it to
                            // whichever app handles ACTION_VIEW for it.
                            i.setData(Uri.parse(AppUtils.PDF_URL + "?token=" + token + "&labReportId=" + labReportId));
                            startActivity(i);
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
            // Hides the spinner and reveals mainLayout, which has been hidden since onCreateView.
            progressBar.setVisibility(View.GONE);
            reportLayout.setVisibility(View.VISIBLE);

        }   catch(Exception e){
            e.printStackTrace();
            // The handler is itself guarded, because getActivity can fail when the fragment is no
            // longer attached.
            try {
                Toast.makeText(getActivity().getApplicationContext(), "There was some error in loading the report, Please try again!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            } catch (Exception m){
                m.printStackTrace();
            }

        }

    }

    /**
     * Fetches the report on a background thread, then parses it into the fragment's fields and
     * builds the screen on the UI thread. The two steps share data only through responseBody.
     */
    public class ReportLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            // Built from the token and labReportId held when the task runs.
            String fetch_report_one_url = AppUtils.REPORT_URL + "?token=" + token + "&labReportId=" + labReportId;
            try {
                String readLine = "";
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL(fetch_report_one_url);
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                    // InputStreamReader without a charset decodes the body with the platform
                    // default charset.
                    InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                    char[] buff = new char[1024];
                    int read = 0;
                    // Reads in chunks of up to 1024 characters until read returns -1 at the end of
                    // the stream.
                    while ((read = in.read(buff)) != -1) {
                        result.append(buff, 0, read);
                    }
                    readLine = result.toString();

                } catch (Exception e) {
                    // Any connection or read failure is only logged, and readLine keeps its
                    // initial empty string.
                    e.printStackTrace();
                }
                // Set whether or not the request succeeded, so a failed fetch leaves an empty body
                // rather than the previous response.
                responseBody = readLine;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (responseBody != null) {
                try {
                    String jsonFeedString = responseBody;
                    try {
                        JSONObject feedJsonObject = new JSONObject(jsonFeedString);
                        // Only code 200 is parsed. For any other code a toast is shown, the fields
                        // keep their earlier values and loadReport still runs.
                        if (feedJsonObject.getInt("code") == 200) {
                            /*ReportValues*/
                            JSONArray reportValuesJson = feedJsonObject.getJSONArray("reportValues");
                            // Values are appended to the list created in onCreateView, in the
                            // order the server sends them.
                            for (int index = 0; index < reportValuesJson.length(); index++) {
                                JSONObject jsonObject = reportValuesJson.getJSONObject(index);
                                reportValue = new ReportValue();
                                reportValue.setFormatId(jsonObject.getInt("reportForId"));
                                reportValue.setOrder(jsonObject.getInt("order"));
                                reportValue.setValue(jsonObject.getString("value"));
                                reportValue.setIndex(jsonObject.getInt("index"));
                                reportValue.setHighlight(jsonObject.getInt("highlight"));
                                reportValues.add(reportValue);
                            }
                            /*Patient Information*/
                            JSONObject labReportData = feedJsonObject.getJSONObject("labReportData");
                            /*User details id*/
                            patientInfo = new PatientInfo();
                            // The getters throw when a key is missing or has the wrong type. That
                            // ends parsing at that key, while objects already appended or assigned
                            // stay in place.
                            JSONObject userDetailsIdJson = labReportData.getJSONObject("userDetailsId");
                            patientInfo.setId(userDetailsIdJson.getInt("id"));
                            patientInfo.setFullName(userDetailsIdJson.getString("fullName"));
                            patientInfo.setAge(userDetailsIdJson.getString("age"));
                            patientInfo.setSex(userDetailsIdJson.getString("sex"));
                            patientInfo.setLabUserId(userDetailsIdJson.getInt("labUserId"));
                            patientInfo.setPatientType(userDetailsIdJson.getString("patientType"));
                            patientInfo.setContact(userDetailsIdJson.getString("contact"));
                            patientInfo.setLabPatientId(userDetailsIdJson.getString("labPatientId"));
                            /*Bill details*/
                            billInfo = new BillInfo();
                            JSONObject userBillIDJson = labReportData.getJSONObject("billId");
                            // The bill id key is read with a capital "I" ("Id"), unlike the other
                            // keys.
                            billInfo.setId(userBillIDJson.getInt("Id"));
                            billInfo.setAdvanceAmount(userBillIDJson.getInt("billAdvance"));
                            billInfo.setTotalAmount(userBillIDJson.getInt("billTotalAmount"));
                            billInfo.setReferral(userBillIDJson.getString("billReferal"));
                            billInfo.setIsCompleted(userBillIDJson.getInt("isComplete"));
                            /*ReportID*/
                            reportTest = new ReportTest();
                            JSONObject reportIdJson = labReportData.getJSONObject("reportID");
                            reportTest.setTestId(reportIdJson.getInt("testID"));
                            reportTest.setTestName(reportIdJson.getString("testName"));
                            reportTest.setAgeFlag(reportIdJson.getInt("ageFlag"));
                            /*Report*/
                            report = new LabReport();
                            report.setLabReportId(labReportData.getLong("labReportId"));
                            String labReportIdString = "" + labReportId;
                            report.setReportFormatId(labReportData.getString("reportFormatId"));
                            report.setAutoSampleId(labReportData.getString("autoSampleID"));
                            report.setManualSampleId(labReportData.getString("manualSampleID"));
                            // Joda's Instant.parse reads ISO-8601 text. The info dialog later
                            // converts these instants to local date-times.
                            report.setReportDate(org.joda.time.Instant.parse(labReportData.getString("reportDate")));
                            report.setSampleDate(org.joda.time.Instant.parse(labReportData.getString("sampleDate")));
                            report.setTotalTests(labReportData.getString("totalTests"));
                            report.setCompletedTests(labReportData.getInt("completedTests"));
                            report.setIsProfile(labReportData.getString("isProfile"));
                            report.setSynced(labReportData.getInt("isSynced"));
                            report.setSubmissionId(labReportData.getString("submissionId"));
                            report.setLabId(labReportData.getString("labId"));
                            report.setLabReportIndex(labReportData.getString("labReportIndex"));
                            report.setIsApproved(labReportData.getString("isApproved"));
                            report.setIsSigned(labReportData.getInt("isSigned"));
                            report.setAge(labReportData.getString("age"));
                            report.setLabUserId(labReportData.getString("labUserId"));
                            report.setLastUpdated(labReportData.getString("lastUpdated"));
                            report.setReviewCounter(labReportData.getString("reviewCounter"));
                            /*Get Report format*/
                            JSONArray reportFormats_Jsonarray = feedJsonObject.getJSONArray("reportFormat");
                            for (int index = 0; index < reportFormats_Jsonarray.length(); index++) {
                                JSONObject jsonObject = reportFormats_Jsonarray.getJSONObject(index);
                                ReportFormat reportFormat = new ReportFormat();
                                reportFormat.setId(jsonObject.getInt("id"));
                                // reportFormatforId may be JSON null, in which case the setter is
                                // skipped and the field keeps its default.
                                if (!jsonObject.isNull("reportFormatforId")) {
                                    reportFormat.setReportFormatForId(jsonObject.getInt("reportFormatforId"));
                                }
                                reportFormat.setTestName(jsonObject.getString("testName"));
                                reportFormat.setTestUnit(jsonObject.getString("testUnit"));
                                reportFormat.setOrder(jsonObject.getInt("order"));
                                reportFormat.setFileInput(jsonObject.getInt("fileInput"));
                                reportFormat.setDescriptionFlag(jsonObject.getInt("descriptionFlag"));
                                reportFormat.setDefaultDescription(jsonObject.getString("defaultDescription"));
                                reportFormat.setIsSms(jsonObject.getInt("smsFlag"));
                                reportFormat.setIsEmail(jsonObject.getInt("emailFlag"));
                                reportFormat.setStyleFlag(jsonObject.getInt("styleFlag"));
                                reportFormat.setIndex(jsonObject.getInt("index"));
                                reportFormat.setLowerBoundMale(jsonObject.getString("lowerBoundMale"));
                                reportFormat.setUpperBoundMale(jsonObject.getString("upperBoundMale"));
                                reportFormat.setLowerBoundFemale(jsonObject.getString("lowerBoundFemale"));
                                reportFormat.setUpperBoundFemale(jsonObject.getString("upperBoundFemale"));
                                reportFormat.setOtherMale(jsonObject.getString("otherMale"));
                                reportFormat.setOtherFemale(jsonObject.getString("otherFemale"));
                                reportFormat.setOtherFlag(jsonObject.getInt("otherFlag"));
                                reportFormat.setImage(jsonObject.getInt("isImage"));
                                reportFormat.setGraphFlag(jsonObject.getInt("isGraph"));
                                reportFormat.setChartImage(jsonObject.getString("graphId"));
                                reportFormat.setHighlightFlag(jsonObject.getInt("highlightFlag"));
                                reportFormat.setUnderlineFlag(jsonObject.getInt("underlineFlag"));
                                reportFormat.setOptionalField(jsonObject.getInt("optionalField"));
                                reportFormat.setListField(jsonObject.getInt("listField"));
                                reportFormat.setAgeFlag(jsonObject.getInt("ageRangeFlag"));
                                reportFormat.setIsInterpretation(jsonObject.getInt("isInterpretation"));
                                reportFormat.setIsDisable(jsonObject.getInt("isDisable"));
                                reportFormat.setLastUpdated(jsonObject.getString("lastUpdated"));
                                reportFormats.add(reportFormat);
                            }
                        } else {
                            // getActivity can be null if the fragment has detached by now. Any
                            // exception from that is caught by the handlers below.
                            Toast.makeText(getActivity().getApplicationContext(), "Something went Wrong please try again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Parse failures, including an empty body from a failed fetch, are only
                        // logged here.
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after every fetch, so loadReport must cope with whatever state parsing left
            // behind.
            loadReport();
        }
    }
    /**
     * Runs four independent checks, so more than one can apply. Each match animates cardLayout's
     * background from white to its status colour over 500 ms and appends the test name and a
     * status line to statusText. For example, completedTests 1, isSigned 1 and synced 0 append
     * "Pending Approval" and then "Approved". A completedTests value other than 0 or 1 matches
     * neither of the first two checks.
     */
    public final void updateStatusColor() {

        if (report.getCompletedTests() == 0) {
            // On report not started
            ObjectAnimator colorAnim = ObjectAnimator.ofObject(cardLayout, "backgroundColor", new ArgbEvaluator(), Color.parseColor("#FFFFFF"), getResources().getColor(R.color.Incomplete));
            colorAnim.setDuration(500);
            colorAnim.start();
            statusText.append(reportTest.getTestName() + "\n\n" + "Incomplete");
        }
        if (report.getCompletedTests() == 1) {
            // On report completed
            ObjectAnimator colorAnim = ObjectAnimator.ofObject(cardLayout, "backgroundColor", new ArgbEvaluator(), Color.parseColor("#FFFFFF"), getResources().getColor(R.color.Completed));
            colorAnim.setDuration(500);
            colorAnim.start();
            statusText.append(reportTest.getTestName() + "\n\n" + "Pending Approval");
        }
        if (report.getIsSigned() == 1) {
            // On report approved
            ObjectAnimator colorAnim = ObjectAnimator.ofObject(cardLayout, "backgroundColor", new ArgbEvaluator(), Color.parseColor("#FFFFFF"), getResources().getColor(R.color.Approved));
            colorAnim.setDuration(500);
            colorAnim.start();
            statusText.append(reportTest.getTestName() + "\n\n" + "Approved");
        }


        if (report.getSynced() == 1) {
            // On report dispatched
            ObjectAnimator colorAnim = ObjectAnimator.ofObject(cardLayout, "backgroundColor", new ArgbEvaluator(), Color.parseColor("#FFFFFF"), getResources().getColor(R.color.Dispatched));
            colorAnim.setDuration(500);
            colorAnim.start();
            statusText.append(reportTest.getTestName() + "\n\n" + "Report Dispatched");
        }

    }

}
