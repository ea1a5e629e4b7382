/*
 * Displays one lab report downloaded from the server, lets a doctor edit individual test values,
 * and moves the report through approve and submit. onCreate reads the report id and token from the
 * intent and starts LoadReportTask. That task fills reportValues, reportFormats, patientInfo,
 * billInfo, testInfo and labReport from the JSON response, then calls buildReportView on the main
 * thread. buildReportView pairs each value with its format by index, inflates one row per pair,
 * and wires the info dialog, the approve/submit button and a per-row edit dialog that starts
 * UpdateValueTask. The tasks share the activity's public fields: the edit dialog writes refLow,
 * refHigh, rangeValid and spinnerChanged, the update click reads them, and every task records the
 * server's last code in responseCode.
 */
package com.cyvitia;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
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
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;

import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import app.ui.ChartMarkerView;
import app.ui.BillInfo;
import app.ui.LabReport;
import app.ui.PatientInfo;
import app.ui.ReportConfig;
import app.ui.ReportFormat;
import app.ui.ReportTest;
import app.ui.ReportValue;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;
import app.db.DatabaseHelper;
import org.joda.time.Instant;
import org.joda.time.LocalDateTime;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in public fields so the inner AsyncTask classes and the anonymous click
 * listeners can read and change it directly; every callback here runs on the main thread except
 * the doInBackground methods.
 */
public class ReportViewActivity extends AppCompatActivity {

    /**
     * Local database opened in onCreate; it supplies the user session, the cached lab report and,
     * for doctors, the doctor settings.
     */
    public DatabaseHelper localStorage;

    /**
     * Starts as the copy read from local storage in onCreate and is replaced by a fresh object
     * built from server JSON in LoadReportTask.onPostExecute. SubmitReportTask later sets isSynced
     * to 1, and row click listeners read that field live, so editing stops after a successful
     * submit.
     */
    public LabReport labReport;
    public Bundle extras;
    public Toolbar toolbar;

    public Context context;
    public UserSession userSession;
    public PatientInfo patientInfo;
    public BillInfo billInfo;
    /**
     * Built from the "reportID" object of the response; its testName labels the status band, the
     * edit dialog header and the status text after an update.
     */
    public ReportTest testInfo;


    /**
     * One entry per test line, describing its name, unit, male and female bounds and display
     * flags; entries are matched to reportValues through their index field, both in
     * buildReportView and in UpdateValueTask.
     */
    public ArrayList<ReportFormat> reportFormats;
    /**
     * Stored value for each test line, in server order; this order decides the order of rows on
     * screen, and UpdateValueTask rewrites the value of every entry with the updated index.
     */
    public ArrayList<ReportValue> reportValues;

    /**
     * Scratch object reused while the "reportValues" array is parsed; each parsed entry gets a new
     * instance before being added to the list.
     */
    public ReportValue currentValue;

    public LinearLayout mainLayout;
    public LinearLayout statusLayout;
    public LinearLayout approvedLayout;
    /**
     * Both names are pointed at the same R.id.ProgressBar view: loadingProgress in onCreate and
     * actionProgress when the approve button is tapped.
     */
    public ProgressBar loadingProgress,actionProgress;
    public ProgressBar initialProgress;
    public LinearLayout approveLayout;
    public LinearLayout approvedInnerLayout;
    public TextView testNameView;
    public TextView statusView;
    public TextView approvedText;

    public TextView patientNameView;
    public TextView reportIdView;
    public TextView reportDateView;
    public TextView patientAgeView;
    public TextView referringDoctorView;
    public TextView regIdView;
    public TextView sampleIdView;
    public TextView sampleDateView;
    public TextView closeView;
    public TextView closeButtonView;

    /**
     * Read with Bundle.getLong, which yields 0 when the extra is missing; the value goes into the
     * load, approve, submit and PDF URLs and is passed on to PatientDetailsActivity.
     */
    public Long reportId;
    public String labToken;
    /**
     * Token for the load, approve, update and PDF requests: the "labtoken" extra when present,
     * otherwise the session token. SubmitReportTask builds its URL from userSession.token instead.
     */
    public String token;
    /**
     * Raw response body written by LoadReportTask on its worker thread and read in its
     * onPostExecute; it stays empty when the download fails.
     */
    public String reportJson;
    /**
     * Holds the "code" from the most recent approve, submit or update response; only the task that
     * set it reads it.
     */
    public int responseCode = 0;
    /**
     * refLow, refHigh and rangeValid are written when an edit dialog opens and read when its
     * Update button is pressed. rangeValid is 1 only if both numeric bounds parsed as integers,
     * for example lower "70" and upper "110" give refLow 70 and refHigh 110.
     */
    public int refLow = 0;
    public int refHigh = 0;
    public int rangeValid = 0;
    /**
     * Read from a resource boolean; phones get info dialogs at 95% of screen width, and tablets
     * get a direct status colour change instead of an animated fade after approve or submit.
     */
    public boolean isTablet;
    /**
     * Screen width in pixels, used to size dialogs: on a 1080-pixel-wide screen a dialog gets
     * (int) (1080 * 0.95) = 1026 pixels.
     */
    public int screenWidth;
    public ReportConfig doctorSettings;
    /**
     * Value of the "isDoctor" preference, 0 when unset; doctorSettings is loaded only when it
     * equals 1, and the approve button and Update button are offered only when it is non-zero.
     */
    public int doctorFlag;
    /**
     * Set to 0 each time a list spinner gets its adapter. The spinner then reports an initial
     * selection by itself; that first callback only sets this to 1, so only later, user-made
     * selections copy the option into the value field.
     */
    public int spinnerChanged = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_view);

        // setStatusBarColor exists only from API 21, so the status bar is coloured only on those
        // versions; the system-bar flag must be set and the translucent flag cleared for the
        // colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar on the line above makes the support action bar available; the home
        // arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setElevation(0.0F);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

        context = this;

        localStorage = new DatabaseHelper(ReportViewActivity.this);

        // The session's token is the fallback token when the intent carries no lab token, and
        // SubmitReportTask always uses it.
        userSession = localStorage.getDeveloper(1);

        // Cached report used until LoadReportTask replaces it with the server copy.
        labReport = localStorage.getLabReport();

        SharedPreferences labPrefs = context.getSharedPreferences(
                AppUtils.prefsName, android.content.Context.MODE_PRIVATE);
        // Only the value 1 loads doctorSettings; buildReportView and the row dialogs test
        // doctorFlag before reading doctorSettings.
        doctorFlag  = labPrefs.getInt("isDoctor", 0);
        if (doctorFlag == 1) {
            doctorSettings = localStorage.getDoctor();
        }

        loadingProgress = (ProgressBar) findViewById(R.id.ProgressBar);

        extras = getIntent().getExtras();

        // getExtras is used without a null check, so this activity expects to be started with
        // extras holding "report_id".
        reportId = extras.getLong("report_id");

        labToken = extras.getString("labtoken");
        // A lab token passed by the caller takes priority over the logged-in user's token.
        token = labToken != null ? labToken : userSession.token;

        // The lists must exist before the task starts, because LoadReportTask.onPostExecute
        // appends to them.
        reportValues = new ArrayList<>();
        reportFormats = new ArrayList<>();

        DisplayMetrics dm = getApplication().getResources().getDisplayMetrics();

        initialProgress = (ProgressBar) findViewById(R.id.progressbar_loading1);
        // statusLayout and mainLayout refer to the same R.id.mainLayout view. Hiding it here keeps
        // the content hidden until buildReportView makes mainLayout visible, and the status colour
        // fades in setStatusView and the tasks animate this same view.
        statusLayout = (LinearLayout) findViewById(R.id.mainLayout);
        statusLayout.setVisibility(View.GONE);
        approvedLayout = (LinearLayout) findViewById(R.id.approvedL);
        approvedLayout.setVisibility(View.GONE);
        screenWidth = dm.widthPixels;
        // The spinner stays visible while the report downloads; buildReportView hides it on
        // success and on failure.
        loadingProgress.setVisibility(View.VISIBLE);
        // The task's onPostExecute is posted to the main thread, so it cannot run before onCreate
        // returns; isTablet, set on the next line, is therefore ready before buildReportView reads
        // it.
        new LoadReportTask().execute();
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait=getResources().getBoolean(R.bool.isPortrait);

    }

    /**
     * Only the toolbar's home arrow is handled here, by behaving like the back button; other items
     * go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    /**
     * Returns true without inflating anything, so the toolbar shows no menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Builds the whole screen from the fields filled by LoadReportTask and is called from its
     * onPostExecute even when loading failed. In that case patientInfo is still null, the title
     * line throws, and the outer catch shows the error toast and hides the spinner while
     * mainLayout stays hidden. On success it sets the status band, wires the info, approve and PDF
     * controls, and adds one row per matched value and format.
     */
    @TargetApi(21)
    public final void buildReportView() {

        try {


            LinearLayout reportValueLayout = (LinearLayout) findViewById(R.id.reportValuesLayout);
            statusView = (TextView) findViewById(R.id.txtViewStatus);
            testNameView = (TextView) findViewById(R.id.txtTestName);

            // statusView and testNameView must be looked up first, because setStatusView writes to
            // them.
            setStatusView();

            getSupportActionBar().setTitle(patientInfo.getName());

            ImageView infoimageView = (ImageView) findViewById(R.id.imgView_Info);

            // The info dialog is built anew on every tap, so it always shows the current
            // patientInfo, billInfo and labReport.
            infoimageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View imageView) {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.report_info_dialog);

                    // On phones the dialog is widened to 95% of the screen; tablets keep the
                    // dialog's default size.
                    if (isTablet == false) {
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = (int) ((screenWidth) * 0.95);
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialog.getWindow().setAttributes(lp);
                    }

                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                    dialog.setTitle("Report Details");
                    ((LinearLayout) dialog.findViewById(R.id.layoutBarcode)).setVisibility(View.GONE);
                    patientNameView = (TextView) dialog.findViewById(R.id.tvPatientName);
                    patientNameView.setText(patientInfo.fullName);

                    patientAgeView = (TextView) dialog.findViewById(R.id.tvPAge);

                    // Shows age and sex joined by a slash, for example "34 / Male".
                    patientAgeView.setText(new StringBuilder().append(patientInfo.age).append(" / ").append(patientInfo.sex).toString());
                    referringDoctorView = (TextView) dialog.findViewById(R.id.tvReferringDoctor);
                    referringDoctorView.setText(billInfo.referral);
                    regIdView = (TextView) dialog.findViewById(R.id.tvRegId);

                    regIdView.setText(new StringBuilder().append("").append(patientInfo.labUserId).toString());
                    reportDateView = (TextView) dialog.findViewById(R.id.tvReportDate);
                    // Pattern gives a two-digit day, short month name, year and 12-hour time with
                    // an AM/PM marker.
                    SimpleDateFormat formatter1 = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                    LocalDateTime dateTime = null;
                    try {
                        // reportDate is a Joda Instant parsed from the server's "reportDate"; it
                        // is turned into a LocalDateTime and then into a java.util.Date in the
                        // named zone before formatting.
                        dateTime = new LocalDateTime(labReport.reportDate);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    reportDateView.setText(formatter1.format(dateTime.toDate(TimeZone.getTimeZone("IST"))).toString());
                    reportIdView = (TextView) dialog.findViewById(R.id.tvReportID);

                    reportIdView.setText(new StringBuilder().append("").append(labReport.labReportIndex).toString());

                    sampleDateView = (TextView) dialog.findViewById(R.id.tvSampleDate);
                    SimpleDateFormat formatter2 = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                    LocalDateTime dateTime1 = null;
                    try {
                        dateTime1 = new LocalDateTime(labReport.sampleDate);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sampleDateView.setText(formatter2.format(dateTime1.toDate(TimeZone.getTimeZone("IST"))).toString());
                    sampleIdView = (TextView) dialog.findViewById(R.id.tvSampleId);

                    sampleIdView.setText(new StringBuilder().append("").append(labReport.autoSampleId).toString());


                    // The dialog cannot be dismissed by back or outside touch; only the close text
                    // below dismisses it.
                    dialog.setCancelable(false);
                    closeButtonView = (TextView) dialog.findViewById(R.id.btnDiaClose);

                    closeButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            // approvedLayout is hidden in onCreate and shown only once the report has been built.
            approvedLayout.setVisibility(View.VISIBLE);
            approveLayout = (LinearLayout) findViewById(R.id.approveLayout);

            // The approve/submit control appears only for doctors whose settings do not disable
            // approval. Its label text is its state: unsigned reports show APPROVE, signed but not
            // yet synced reports show SUBMIT, and signed and synced reports hide the control. The
            // click handler below chooses the task by comparing that text.
            if (doctorFlag != 0 && doctorSettings.getApproveDisabled() != 1) {
                approveLayout.setVisibility(View.VISIBLE);

                approvedInnerLayout = (LinearLayout) findViewById(R.id.approvedInnerLayout);

                approvedText = (TextView) findViewById(R.id.tvApproved);
                if (labReport.getIsSigned() == 0) {
                    approveLayout.setEnabled(true);
                    // setBackground is called only above API 16; on older versions the label text
                    // and colour still change but the background drawable is left as it was.
                    if (Build.VERSION.SDK_INT > 16) {
                        approvedInnerLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.button_selector_primary));
                    }
                    approvedText.setText("APPROVE");
                    approvedText.setTextColor(ContextCompat.getColor(context, R.color.White));
                } else {
                    if (labReport.getSynced() != 0) {
                        approveLayout.setEnabled(false);
                        approveLayout.setVisibility(View.GONE);
                    } else {
                        approveLayout.setEnabled(true);
                        if (Build.VERSION.SDK_INT > 16) {
                            approvedInnerLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.button_submit_green));
                        }
                        approvedText.setText("SUBMIT");
                        approvedText.setTextColor(ContextCompat.getColor(context, R.color.White));
                    }
                }
                approveLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // Offline taps only show a toast; no task starts and the label is left
                        // unchanged.
                        if (!AppUtils.isOnline(getApplicationContext()))
                            Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();

                        else if (approvedText.getText().equals("APPROVE")) {

                            // actionProgress must be assigned before the task runs, because
                            // ApproveReportTask.onPreExecute makes it visible.
                            actionProgress = (ProgressBar) findViewById(R.id.ProgressBar);

                            actionProgress.getIndeterminateDrawable().setColorFilter(
                                    getResources().getColor(R.color.button_pressed_grey), android.graphics.PorterDuff.Mode.SRC_IN);

                            // On a 200 response ApproveReportTask relabels the button SUBMIT, so
                            // the next tap on the same control takes the SUBMIT branch.
                            new ApproveReportTask().execute();
                        } else if (approvedText.getText().equals("SUBMIT")) {

                            actionProgress = (ProgressBar) findViewById(R.id.ProgressBar);

                            actionProgress.getIndeterminateDrawable().setColorFilter(
                                    getResources().getColor(R.color.button_pressed_grey), android.graphics.PorterDuff.Mode.SRC_IN);

                            // A successful SubmitReportTask hides this control and marks labReport
                            // as synced.
                            new SubmitReportTask().execute();
                        }
                    }
                });

            } else {
                approveLayout.setVisibility(View.GONE);
            }

            // Tapping the report header opens PatientDetailsActivity for this patient and report
            // and finishes this activity, so going back does not return here.
            LinearLayout llreport = (LinearLayout) findViewById(R.id.llreport);

            llreport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent PatientDetailsActivityIntent = new Intent(ReportViewActivity.this, PatientDetailsActivity.class);
                    PatientDetailsActivityIntent.putExtra("report_id", reportId);
                    PatientDetailsActivityIntent.putExtra("id", patientInfo.id);
                    startActivity(PatientDetailsActivityIntent);
                    finish();
                }
            });


            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Rows are added in reportValues order. For each value every format is scanned, and
            // each format with the same index produces a row, so a value with two matching formats
            // yields two rows and a value with no matching format yields none.
            for (int i = 0; i < reportValues.size(); i++) {
                for (int j = 0; j < reportFormats.size(); j++) {

                    if (reportFormats.get(j).getIndex() == reportValues.get(i).getIndex()) {

                        final View rowView = inflater.inflate(R.layout.report_view_item, null);
                        // The row id is the value's index. The edit dialog's Update button carries
                        // this id in its tag, and UpdateValueTask finds the row again with
                        // findViewById(index), which returns the first matching view when indexes
                        // repeat.
                        rowView.setTag("reportValue" + i);
                        rowView.setId(reportValues.get(i).getIndex());
                        // Final copies of the loop counters, so the row's click listener can reach
                        // the matching format (k) and value (l) later.
                        final int k = j;
                        final int l = i;

                        TextView reportTestNameView = (TextView) rowView.findViewById(R.id.tvTestName);
                        reportTestNameView.setText(reportFormats.get(j).getTestName());
                        final LinearLayout graphLayout = (LinearLayout) rowView.findViewById(R.id.layoutGraph);
                        final LinearLayout reportValueLay = (LinearLayout) rowView.findViewById(R.id.reportValueLay);
                        final TextView reportTestNameViewGraph = (TextView) rowView.findViewById(R.id.txtTestNameGraph);
                        final LineChart mChart = (LineChart) rowView.findViewById(R.id.chart);


                        TextView reportTestValueView = (TextView) rowView.findViewById(R.id.tvTestValue);
                        // A highlighted value gets the highlight background on its row and a bold
                        // value text.
                        if (reportValues.get(i).getHighlight() == 1) {
                            if (Build.VERSION.SDK_INT > 16) {
                                rowView.setBackgroundColor(getResources().getColor(R.color.value_highlight_color));
                            } else {
                                rowView.setBackgroundResource(R.color.value_highlight_color);
                            }
                            reportTestValueView.setTypeface(null, Typeface.BOLD);
                        }
                        // Values are stored as HTML and rendered with Html.fromHtml.
                        reportTestValueView.setText(Html.fromHtml(reportValues.get(i).getValue()));

                        TextView reportUnitView = (TextView) rowView.findViewById(R.id.tvUnit);
                        reportUnitView.setText(reportFormats.get(j).getTestUnit());

                        TextView reportDescView = (TextView) rowView.findViewById(R.id.desc);
                        // Description-type lines show the same value in the description view; it
                        // becomes visible only through the description branch below.
                        if (reportFormats.get(j).getDescriptionFlag() == 1) {
                            reportDescView.setText(Html.fromHtml(reportValues.get(i).getValue()));
                        }

                        TextView reportRefRangeView = (TextView) rowView.findViewById(R.id.tvReferenceRange);
                        // Display modes are tried in order and the first match wins. styleFlag 1
                        // with unit "#" or "##" hides the row; styleFlag 1 with "*", or any line
                        // whose unit is "**" or "***", becomes a grey heading showing only the
                        // name. For example, styleFlag 0 with unit "**" still becomes a heading,
                        // while styleFlag 0 with unit "*" falls through to the later branches.
                        if (reportFormats.get(j).getStyleFlag() == 1 && (reportFormats.get(j).getTestUnit().equals("#") || reportFormats.get(j).getTestUnit().equals("##"))) {
                            rowView.setVisibility(View.GONE);
                        } else if ((reportFormats.get(j).getStyleFlag() == 1 && reportFormats.get(j).getTestUnit().equals("*") ) || (reportFormats.get(j).getTestUnit().equals("**") || reportFormats.get(j).getTestUnit().equals("***"))) {
                            reportTestNameView.setTextColor(getResources().getColor(R.color.primary_text));
                            reportTestValueView.setVisibility(View.GONE);
                            reportUnitView.setVisibility(View.GONE);
                            if (Build.VERSION.SDK_INT > 16) {
                                rowView.setBackgroundColor(getResources().getColor(R.color.grey));
                            }
                        }else if (reportFormats.get(j).getDescriptionFlag() == 1) {
                            reportTestValueView.setVisibility(View.GONE);
                            reportUnitView.setVisibility(View.GONE);
                            reportDescView.setVisibility(View.VISIBLE);

                        } else if (reportFormats.get(j).getFileInput() == 1) {
                            reportTestValueView.setVisibility(View.GONE);
                            reportUnitView.setVisibility(View.GONE);
                        } else if (reportFormats.get(j).getListField() == 1) {
                            reportTestValueView.setVisibility(View.GONE);
                            reportUnitView.setVisibility(View.GONE);
                            String optionString = reportFormats.get(j).getDefaultDescription();
                            // For example "Positive~1#Negative~0#Equivocal" gives the labels
                            // Positive, Negative and Equivocal, with Positive mapped to "1" and
                            // Negative to "0" in mapIntervention.
                            final String[] strSeparated = optionString.split("#");
                            ArrayList<String> testValues = new ArrayList<String>();
                            final HashMap<String, String> mapIntervention = new HashMap<String, String>();
                            reportDescView.setVisibility(View.VISIBLE);
                            reportDescView.setText("-");

                            // Options are separated by "#", an option's highlight flag follows "~"
                            for (int g = 0; g < strSeparated.length; g++) {
                                if (strSeparated[g].contains("~")) {
                                    String messageValuesSeparated[] = strSeparated[g].split("~");
                                    // Replacing the whole element with the text before the first
                                    // "~" leaves only the option label in strSeparated.
                                    strSeparated[g] = strSeparated[g].replace(strSeparated[g], messageValuesSeparated[0]);

                                    List<String> messageSeparatedByTilde = new ArrayList<>(Arrays.asList(messageValuesSeparated));
                                    messageSeparatedByTilde.remove(messageSeparatedByTilde.get(0));
                                    mapIntervention.put(messageValuesSeparated[0], messageValuesSeparated[1]);
                                    testValues.add(String.valueOf(Html.fromHtml(strSeparated[g])));
                                } else {
                                    testValues.add(String.valueOf(Html.fromHtml(strSeparated[g])));
                                }
                            }

                            // The row shows the stored value text as it is, replacing the "-"
                            // placeholder; it is not looked up among the options.
                            reportDescView.setText(reportValues.get(i).getValue());

                            // When the report's highlight state is on and this value is
                            // highlighted, the background is set on reportValueLayout, the
                            // container holding all rows, not on this row.
                            if (labReport.getHighlightState() != 0) {
                                if (reportValues.get(i).getHighlight() == 1) {
                                    if (Build.VERSION.SDK_INT > 16) {
                                        reportValueLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.value_highlight_color));
                                    } else {
                                        reportValueLayout.setBackgroundResource(R.color.value_highlight_color);
                                    }
                                }
                            }

                        } else if (reportFormats.get(j).getGraphFlag() == 1) {
                            try {
                                reportValueLay.setVisibility(View.GONE);
                                graphLayout.setVisibility(View.VISIBLE);
                                graphLayout.setEnabled(false);
                                graphLayout.setClickable(false);
                                mChart.setDrawGridBackground(false);
                                mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                                ChartMarkerView mv = new ChartMarkerView(context, R.layout.custom_marker_layout);
                                mChart.setMarkerView(mv);
                                mChart.setDragEnabled(false);
                                mChart.setScaleEnabled(false);
                                mChart.setGridBackgroundColor(Color.WHITE);
                                mChart.setTouchEnabled(true);
                                mChart.getAxisLeft().setDrawGridLines(false);
                                mChart.getAxisRight().setDrawGridLines(false);
                                mChart.getXAxis().setDrawGridLines(false);

                                JSONArray responseArray = null;

                                String graphData = reportValues.get(i).getValue();
                                try {
                                    // For example [["1.5",12],["2",18]] gives the x labels "1" and
                                    // "2" and entries (12, 0) and (18, 1). Each Entry takes the y
                                    // value and the position in the array as its x index, and
                                    // getInt truncates a fractional y such as 12.7 to 12.
                                    responseArray = new JSONArray(graphData);

                                    ArrayList<String> mMonthValues = new ArrayList<String>();
                                    ArrayList<Entry> mEntries = new ArrayList<Entry>();

                                    ArrayList<String> xVals = new ArrayList<String>();

                                    LineDataSet mChartDataSet = new LineDataSet(mEntries, "DataSet 1");

                                    if (responseArray.length() > 0) {
                                        for (int arrayIndex = 0; arrayIndex < responseArray.length(); arrayIndex++) {
                                            JSONArray xyValues = responseArray.getJSONArray(arrayIndex);
                                            // X labels keep only the integer part
                                            if (xyValues.getString(0).contains(".")) {
                                                String[] separated = xyValues.getString(0).split("\\.");
                                                mMonthValues.add(separated[0]);

                                            } else {
                                                mMonthValues.add(xyValues.getString(0));
                                            }
                                            mEntries.add(new Entry(xyValues.getInt(1), arrayIndex));
                                        }
                                    }

                                    mChartDataSet.setDrawCubic(true);
                                    mChartDataSet.setCubicIntensity(0.2f);
                                    mChartDataSet.setDrawFilled(true);
                                    mChartDataSet.setDrawCircles(false);
                                    mChartDataSet.setFillColor(Color.rgb(52, 170, 220));
                                    mChartDataSet.setDrawFilled(true);
                                    // The fill under the curve is drawn down to y = -10 rather
                                    // than to the axis line.
                                    mChartDataSet.setFillFormatter(new FillFormatter() {
                                        @Override
                                        public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                                            return -10;
                                        }
                                    });
                                    // The labels list supplies one x-axis label per entry
                                    // position.
                                    LineData mChartData = new LineData(mMonthValues, mChartDataSet);
                                    mChartData.setDrawValues(false);
                                    mChart.setData(mChartData);

                                    // Test name for the graph
                                    reportTestNameViewGraph.setText(reportFormats.get(j).getTestName());

                                    mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                                        @Override
                                        @TargetApi(21)
                                        public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
                                            mChart.getMarkerView();
                                        }

                                        @Override
                                        public void onNothingSelected() {

                                        }
                                    });

                                    // The chart is told about its new data and then redrawn with
                                    // invalidate, after the description, labels and legend have
                                    // been set.
                                    mChart.notifyDataSetChanged();

                                    mChart.setDescription("");

                                    mChart.getAxisLeft().setDrawLabels(true);
                                    mChart.getAxisRight().setDrawLabels(false);
                                    mChart.getXAxis().setDrawLabels(true);

                                    mChart.getLegend().setEnabled(false);

                                    mChart.invalidate();
                                } catch (Exception e) {
                                    // Graph data that is not a JSON array of pairs leaves the
                                    // graph layout empty.
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            String lun;
                            // A unit of "-" hides the unit view
                            if (reportFormats.get(j).getTestUnit().equals("-")) {
                                reportUnitView.setVisibility(View.GONE);
                            } else {
                                // Only the exact text "Male" selects the male bounds; any other
                                // value, including "male" in lower case, uses the female bounds.
                                if (patientInfo.getSex().equals("Male")) {

                                    // The numeric range is shown when either bound is non-blank
                                    // and not "-", since && binds tighter than ||. With lower "-"
                                    // and upper "200" the text is "Reference Range : " followed by
                                    // a new line and "- - 200". When both bounds are empty, the
                                    // free-text range is used instead, and with neither the view
                                    // keeps its layout default.
                                    if (!reportFormats.get(j).getLowerBoundMale().equals("-") && !reportFormats.get(j).getLowerBoundMale().trim().equals("")
                                            || !reportFormats.get(j).getUpperBoundMale().equals("-") && !reportFormats.get(j).getUpperBoundMale().trim().equals("")) {

                                        reportRefRangeView.setVisibility(View.VISIBLE);
                                        lun = "Reference Range : \n" + reportFormats.get(j).getLowerBoundMale() + " - " + reportFormats.get(j).getUpperBoundMale();
                                        reportRefRangeView.setText(lun);
                                    } else if (!reportFormats.get(j).getOtherMale().equals("-") && !reportFormats.get(j).getOtherMale().trim().equals("")) {
                                        reportRefRangeView.setVisibility(View.VISIBLE);
                                        // Concatenating the Spanned from Html.fromHtml into a
                                        // String keeps only its plain text.
                                        lun = "Reference Range : \n" + Html.fromHtml(reportFormats.get(j).getOtherMale());
                                        reportRefRangeView.setText(lun);
                                    }
                                } else {
                                    if (!reportFormats.get(j).getLowerBoundFemale().equals("-") && !reportFormats.get(j).getLowerBoundFemale().trim().equals("")
                                            || !reportFormats.get(j).getUpperBoundFemale().equals("-") && !reportFormats.get(j).getUpperBoundFemale().trim().equals("")) {
                                        reportRefRangeView.setVisibility(View.VISIBLE);
                                        lun = "Reference Range : \n" + reportFormats.get(j).getLowerBoundFemale() + " - " + reportFormats.get(j).getUpperBoundFemale();
                                        reportRefRangeView.setText(lun);
                                    } else if (!reportFormats.get(j).getOtherFemale().equals("-") && !reportFormats.get(j).getOtherFemale().trim().equals("")) {
                                        reportRefRangeView.setVisibility(View.VISIBLE);
                                        lun = "Reference Range : \n" + Html.fromHtml(reportFormats.get(j).getOtherFemale());
                                        reportRefRangeView.setText(lun);
                                    }
                                }

                            }
                        }

                        // Tap handler for the row. It reads labReport.isSynced when tapped, so
                        // after SubmitReportTask succeeds, tapping a row disables it and hides the
                        // approve control instead of opening an editor. Heading rows do nothing,
                        // and all other rows open the edit dialog.
                        rowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {

                                // Dispatched reports cannot be edited
                                if (labReport.isSynced == 1) {
                                    rowView.setEnabled(false);
                                    approveLayout.setVisibility(View.GONE);
                                } else if ((reportFormats.get(k).styleFlag == 1 && reportFormats.get(k).testUnit.equals("*")) || reportFormats.get(k).testUnit.equals("**")
                                        || reportFormats.get(k).testUnit.equals("***")) {
                                    // Do nothing
                                } else {
                                    // Cleared on every open, so a range parsed for a previously
                                    // edited line cannot flag this one.
                                    rangeValid = 0;
                                    final Dialog dialog = new Dialog(context);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.edit_value_dialog);
                                    dialog.setCancelable(true);
                                    // The dialog is 95% of the screen width; the soft-input mode
                                    // is set twice, and the later VISIBLE setting is the one that
                                    // stays.
                                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                    lp.copyFrom(dialog.getWindow().getAttributes());
                                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                    lp.width = (int) ((screenWidth) * 0.95);
                                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    dialog.getWindow().setAttributes(lp);
                                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                                    //Edit Text
                                    final TextView txtTestNameView = (TextView) dialog.findViewById(R.id.tvEditTName);
                                    final TextView changeFlag = (TextView) dialog.findViewById(R.id.txtHighlight);
                                    // The header shows the report-level test name, and the line's
                                    // own name goes in tvEditTestName below.
                                    txtTestNameView.setText(testInfo.testName);
                                    final EditText myEditText = (EditText) dialog.findViewById(R.id.etValue);
                                    // Lines without a description flag get a decimal number input
                                    // type; description lines keep free text.
                                    if (reportFormats.get(k).descriptionFlag == 0) {
                                        myEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                    }
                                    // The current value is rendered from HTML and the cursor
                                    // placed at its end, so typing appends.
                                    myEditText.setText(Html.fromHtml(reportValues.get(l).value));
                                    // pop up in keyboard
                                    myEditText.requestFocus(0);
                                    myEditText.setSelection(myEditText.getText().length());
                                    TextView editTestNameView = (TextView) dialog.findViewById(R.id.tvEditTestName);
                                    editTestNameView.setText(reportFormats.get(k).testName);
                                    final TextView editTestUnitView = (TextView) dialog.findViewById(R.id.tvDiaUnit);
                                    editTestUnitView.setText(reportFormats.get(k).testUnit);
                                    final TextView referenceRangeView = (TextView) dialog.findViewById(R.id.tvRR);
                                    final EditText descriptionTxt = (EditText) dialog.findViewById(R.id.desc);

                                    final Spinner descriptionSpinner = (Spinner) dialog.findViewById(R.id.spinner);
                                    ArrayList<String> testValues = new ArrayList<String>();


                                    // List Interpretation Code
                                    if (reportFormats.get(k).listField == 1) {
                                        myEditText.setVisibility(View.VISIBLE);
                                        editTestUnitView.setVisibility(View.VISIBLE);

                                        String optionString = reportFormats.get(k).defaultDescription;
                                        final String[] strSeparated = optionString.split("#");
                                        descriptionTxt.setVisibility(View.VISIBLE);
                                        descriptionTxt.setText("-");

                                        final HashMap<String, String> mapIntervention = new HashMap<String, String>();
                                        for (int g = 0; g < strSeparated.length; g++) {
                                            if (strSeparated[g].contains("~")) {
                                                String messageValuesSeparated[] = strSeparated[g].split("~");
                                                strSeparated[g] = strSeparated[g].replace(strSeparated[g], messageValuesSeparated[0]);

                                                mapIntervention.put(messageValuesSeparated[0], messageValuesSeparated[1]);
                                                if (Build.VERSION.SDK_INT > 16) {
                                                    testValues.add(String.valueOf(Html.fromHtml(strSeparated[g])));
                                                } else {
                                                    testValues.add(String.valueOf(Html.fromHtml(strSeparated[g])));
                                                }

                                            } else {
                                                if (Build.VERSION.SDK_INT > 16) {
                                                    testValues.add(String.valueOf(Html.fromHtml(strSeparated[g])));
                                                } else {
                                                    testValues.add(String.valueOf(Html.fromHtml(strSeparated[g])));
                                                }
                                            }
                                        }

                                        // Tapping the description text opens the spinner's
                                        // dropdown.
                                        descriptionTxt.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                descriptionSpinner.performClick();
                                            }
                                        });

                                        descriptionTxt.setText(reportValues.get(l).value);

                                        // Creating adapter for spinner
                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, testValues);

                                        // Drop down layout style
                                        dataAdapter.setDropDownViewResource(R.layout.spinnerlayout);

                                        // attaching data adapter to spinner
                                        descriptionSpinner.setAdapter(dataAdapter);
                                        descriptionSpinner.setVisibility(View.VISIBLE);
                                        spinnerChanged = 0;
                                        // The first selection comes from setting the adapter and does not change the value
                                        descriptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            // Each selection writes the label into the description
                                            // text and sets the highlight flag from
                                            // mapIntervention. rangeValid is cleared so the Update
                                            // click keeps that flag instead of recomputing it. A
                                            // label without a "~" part maps to null, the TextView
                                            // shows empty text, and UpdateValueTask sends "0" for
                                            // it. From the second callback on, the label also
                                            // replaces the value being edited.
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
                                                String item = (String) parent.getItemAtPosition(position);

                                                descriptionTxt.setText(item);
                                                rangeValid = 0;
                                                if (spinnerChanged == 1) {
                                                    myEditText.setText(item);
                                                } else {
                                                    spinnerChanged = 1;
                                                }
                                                changeFlag.setText(mapIntervention.get(item));
                                            }

                                            public void onNothingSelected(AdapterView<?> parent) {
                                            }
                                        });


                                        // A highlighted stored value is also marked on the row
                                        // behind the dialog.
                                        if (reportValues.get(l).highlight == 1) {
                                            if (Build.VERSION.SDK_INT > 16) {
                                                rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.value_highlight_color));
                                            } else {
                                                rowView.setBackgroundResource(R.color.value_highlight_color);
                                            }
                                        }
                                    } else if (reportFormats.get(k).testUnit.equals("-")) {
                                        editTestUnitView.setVisibility(View.GONE);
                                    } else {
                                        // For Reference Range
                                        if (patientInfo.sex.equals("Male")) {

                                            if (!reportFormats.get(k).lowerBoundMale.equals("-") && !reportFormats.get(k).lowerBoundMale.trim().equals("")
                                                    || !reportFormats.get(k).upperBoundMale.equals("-") && !reportFormats.get(k).upperBoundMale.trim().equals("")) {

                                                referenceRangeView.setVisibility(View.VISIBLE);
                                                referenceRangeView.setText(new StringBuilder().append("Reference Range : ").append(reportFormats.get(k).lowerBoundMale).append(" - ").append(reportFormats.get(k).upperBoundMale).toString());
                                                try {
                                                    refLow = Integer.parseInt(reportFormats.get(k).lowerBoundMale);
                                                    refHigh = Integer.parseInt(reportFormats.get(k).upperBoundMale);

                                                    rangeValid = 1;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (!reportFormats.get(k).otherMale.equals("-") && !reportFormats.get(k).otherMale.trim().equals("")) {

                                                referenceRangeView.setVisibility(View.VISIBLE);
                                                referenceRangeView.setText(new StringBuilder().append("Reference Range : ").append(Html.fromHtml(reportFormats.get(k).otherMale)).toString());
                                            }
                                        } else {
                                            if (!reportFormats.get(k).lowerBoundFemale.equals("-") && !reportFormats.get(k).lowerBoundFemale.trim().equals("")
                                                    || !reportFormats.get(k).upperBoundFemale.equals("-") && !reportFormats.get(k).upperBoundFemale.trim().equals("")) {
                                                referenceRangeView.setVisibility(View.VISIBLE);
                                                referenceRangeView.setText(new StringBuilder().append("Reference Range : ").append(reportFormats.get(k).lowerBoundFemale).append(" - ").append(reportFormats.get(k).upperBoundFemale).toString());
                                                try {
                                                    refLow = Integer.parseInt(reportFormats.get(k).lowerBoundFemale);
                                                    refHigh = Integer.parseInt(reportFormats.get(k).upperBoundFemale);
                                                    rangeValid = 1;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (!reportFormats.get(k).otherFemale.equals("-") && !reportFormats.get(k).otherFemale.trim().equals("")) {
                                                referenceRangeView.setVisibility(View.VISIBLE);
                                                referenceRangeView.setText(new StringBuilder().append("Reference Range : ").append(Html.fromHtml(reportFormats.get(k).otherFemale)).toString());
                                            }
                                        }
                                    }

                                    // Overrides the earlier setCancelable(true): the dialog closes
                                    // only through Close or Update.
                                    dialog.setCancelable(false);
                                    // Close Button
                                    closeView = (TextView) dialog.findViewById(R.id.tvClose);
                                    closeView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });

                                    // Update Button
                                    TextView updateView = (TextView) dialog.findViewById(R.id.tvUpdate);
                                    // Editing needs a doctor whose settings do not disable
                                    // editing. dialog.show() runs only in this branch, so for
                                    // other users the tap builds a dialog but never shows it.
                                    if (doctorFlag != 0 && doctorSettings.editDisabled != 1) {
                                        updateView.setEnabled(true);
                                        // The tag carries the row id, which is the value's index,
                                        // for the click handler to pass to UpdateValueTask.
                                        updateView.setTag(view.getId());
                                        updateView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                if (!AppUtils.isOnline(getApplicationContext()))
                                                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                                                else {
                                                    try {
                                                        // Flag values outside the numeric reference range
                                                        if (rangeValid == 1) {

                                                            if (refHigh == 0 || refHigh <= 0 || refLow == 0 || refLow <= 0)
                                                                changeFlag.setText("0");
                                                            else if (!myEditText.getText().toString().equals(null) && !myEditText.getText().toString().equals("") && !myEditText.getText().toString().equals("-")) {
                                                                if (Integer.parseInt(myEditText.getText().toString()) < refLow || Integer.parseInt(myEditText.getText().toString()) > refHigh)
                                                                    changeFlag.setText("1");
                                                                else
                                                                    changeFlag.setText("0");
                                                            } else
                                                                changeFlag.setText("0");
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    int index = Integer.parseInt(v.getTag().toString());
                                                    // The task's constructor looks up the row with
                                                    // findViewById, so it has to be created on the main
                                                    // thread, as it is here.
                                                    UpdateValueTask uvt = new UpdateValueTask(index, myEditText.getText().toString(), changeFlag.getText().toString());
                                                    uvt.execute();
                                                    // The dialog closes right away; the row text changes
                                                    // only when the server answers with code 200.
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                        dialog.show();
                                    } else {
                                        updateView.setEnabled(false);
                                    }

                                }
                            }
                        });

                        // Every matched row is added in value order, including rows hidden above.
                        reportValueLayout.addView(rowView);
                    }
                }
            }

            // Opens the report PDF in whatever app handles ACTION_VIEW for the URL, with token and
            // report id in the query string; offline taps show only a toast.
            LinearLayout downlodPDF = (LinearLayout) findViewById(R.id.downloadPDF);

            downlodPDF.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    if (!AppUtils.isOnline(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(AppUtils.reportPdfUrl + "?token=" + token + "&labReportId=" + reportId));
                        startActivity(intent);
                    }
                }
            });

            // Reached only if every step above succeeded; an exception skips this and hides only
            // the spinner in the catch.
            loadingProgress.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(getApplicationContext(), "There was some error in loading the report, Please try again!", Toast.LENGTH_SHORT).show();
            loadingProgress.setVisibility(View.GONE);
        }
    }


    /**
     * Colours the status band and sets its text from labReport. The four checks are independent
     * and run in order, so a later match overwrites the text and starts another fade. In effect
     * dispatched beats approved, which beats the completedTests state: completedTests 1, isSigned
     * 1 and isSynced 0 show "Approved". Each fade runs from white to the state colour over 500 ms.
     */
    public final void setStatusView() {
        try {
            if (labReport.completedTests == 0) {

                ObjectAnimator colorFade = ObjectAnimator.ofObject(statusLayout, "backgroundColor", new ArgbEvaluator(), Color.parseColor("#FFFFFF"), getResources().getColor(R.color.Incomplete));
                colorFade.setDuration(500);
                colorFade.start();
                testNameView.setText(testInfo.testName);
                statusView.setText("Incomplete");
            }

            if (labReport.completedTests == 1) {
                ObjectAnimator colorFade = ObjectAnimator.ofObject(statusLayout, "backgroundColor", new ArgbEvaluator(), Color.parseColor("#FFFFFF"), getResources().getColor(R.color.Completed));

                colorFade.setDuration(500);
                colorFade.start();
                testNameView.setText(testInfo.testName);
                statusView.setText("Pending Approval");
            }


            if (labReport.isSigned == 1) {
                ObjectAnimator colorFade = ObjectAnimator.ofObject(statusLayout, "backgroundColor", new ArgbEvaluator(), Color.parseColor("#FFFFFF"), getResources().getColor(R.color.Approved));

                colorFade.setDuration(500);
                colorFade.start();
                testNameView.setText(testInfo.testName);
                statusView.setText("Approved");
            }

            if (labReport.isSynced == 1) {
                ObjectAnimator colorFade = ObjectAnimator.ofObject(statusLayout, "backgroundColor", new ArgbEvaluator(), Color.parseColor("#FFFFFF"), getResources().getColor(R.color.Dispatched));

                colorFade.setDuration(500);
                colorFade.start();
                testNameView.setText(testInfo.testName);
                statusView.setText("Report Dispatched");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the report JSON on a worker thread, parses it into the activity's fields on the
     * main thread, and then builds the screen. It is started once, from onCreate.
     */
    public class LoadReportTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            // GET request with the token and report id in the query string.
            String url = AppUtils.reportUrl + "?token=" + token + "&labReportId=" + reportId;

            try {
                StringBuilder result = new StringBuilder();
                String line = "";


                try {

                    URL urlObject = new URL(url);

                    HttpsURLConnection urlConnection = (HttpsURLConnection) urlObject
                            .openConnection();
                    InputStreamReader isr = new InputStreamReader(
                            urlConnection.getInputStream());
                    // The body is read in 1024-character chunks until read returns -1, with the
                    // reader's default character set.
                    char[] buffer = new char[1024];
                    int num;


                    while ((num = (isr).read(buffer, 0, buffer.length)) != -1) {
                        result.append(buffer, 0, num);
                    }


                    line = result.toString();

                } catch (Exception e) {
                    // Any connection or read failure leaves line empty, so reportJson becomes
                    // empty and onPostExecute skips parsing.
                    e.printStackTrace();
                }

                reportJson = line;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty body skips parsing, but buildReportView still runs at the end.
            if (reportJson != null && !reportJson.equals("")) {
                try {
                    JSONObject jObj = new JSONObject(reportJson);
                    int valueResponseCode = jObj.getInt("code");
                    // Only code 200 is parsed; any other code shows a toast and leaves the fields
                    // null or empty.
                    if (valueResponseCode == 200) {
                        JSONArray reportValueArray = jObj.getJSONArray("reportValues");
                        for (int i = 0; i < reportValueArray.length(); i++) {
                            JSONObject reportValueJSONObject = reportValueArray.getJSONObject(i);

                            currentValue = new ReportValue();

                            // Values fetched and discarded here still throw JSONException when the
                            // key is missing, which stops parsing at that point.
                            reportValueJSONObject.getInt("reportForId");

                            reportValueJSONObject.getInt("order");

                            currentValue.value = reportValueJSONObject.getString("value");

                            currentValue.index = reportValueJSONObject.getInt("index");

                            currentValue.highlight = reportValueJSONObject.getInt("highlight");

                            // Values are appended to the list created in onCreate; a second run of
                            // this task would add them again.
                            reportValues.add(currentValue);

                        }

                        //Patient Info
                        JSONObject patientInfoObject = jObj.getJSONObject("labReportData");
                        // patientInfo is built from the "userDetailsId" object nested in
                        // "labReportData"; every getInt and getString throws if its key is
                        // missing.
                        patientInfo = new PatientInfo();
                        JSONObject userIdObject = patientInfoObject.getJSONObject("userDetailsId");
                        patientInfo.id = userIdObject.getInt("id");
                        patientInfo.fullName = userIdObject.getString("fullName");
                        patientInfo.age = userIdObject.getString("age");
                        patientInfo.sex = userIdObject.getString("sex");
                        patientInfo.labUserId = userIdObject.getInt("labUserId");
                        patientInfo.patientType = userIdObject.getString("patientType");
                        patientInfo.contact = userIdObject.getString("contact");
                        patientInfo.labPatientId = userIdObject.getString("labPatientId");

                        //Bill Info
                        billInfo = new BillInfo();
                        // Only advance amount, total amount and referral are kept; the referral
                        // appears in the info dialog.
                        JSONObject billIdObject = patientInfoObject.getJSONObject("billId");
                        billIdObject.getInt("Id");
                        billInfo.advanceAmount = billIdObject.getInt("billAdvance");
                        billInfo.totalAmount = billIdObject.getInt("billTotalAmount");
                        billInfo.referral = billIdObject.getString("billReferal");
                        billIdObject.getInt("isComplete");

                        //Test Info
                        testInfo = new ReportTest();
                        JSONObject reportTestObject = patientInfoObject.getJSONObject("reportID");
                        reportTestObject.getInt("testID");
                        testInfo.testName = reportTestObject.getString("testName");
                        reportTestObject.getInt("ageFlag");

                        //report info

                        labReport = new LabReport();
                        labReport.labReportId = patientInfoObject.getLong("labReportId");

                        String reportIdText = reportId + "";
                        labReport.reportFormatId = patientInfoObject.getString("reportFormatId");
                        labReport.autoSampleId = patientInfoObject.getString("autoSampleID");
                        labReport.manualSampleId = patientInfoObject.getString("manualSampleID");
                        // Instant.parse expects an ISO-8601 timestamp; another format throws and
                        // ends parsing.
                        labReport.reportDate = Instant.parse(patientInfoObject.getString("reportDate"));

                        labReport.sampleDate = Instant.parse(patientInfoObject.getString("sampleDate"));
                        labReport.totalTests = patientInfoObject.getString("totalTests");
                        labReport.completedTests = patientInfoObject.getInt("completedTests");
                        labReport.isProfile = patientInfoObject.getString("isProfile");
                        labReport.isSynced = patientInfoObject.getInt("isSynced");

                        labReport.submissionId = patientInfoObject.getString("submissionId");
                        labReport.labId = patientInfoObject.getString("labId");
                        labReport.labReportIndex = patientInfoObject.getString("labReportIndex");
                        labReport.isApproved = patientInfoObject.getString("isApproved");
                        labReport.isSigned = patientInfoObject.getInt("isSigned");
                        labReport.age = patientInfoObject.getString("age");
                        labReport.labUserId = patientInfoObject.getString("labUserId");
                        labReport.lastUpdated = patientInfoObject.getString("lastUpdated");
                        patientInfoObject.getString("reviewCounter");


                        JSONArray reportFormatArray = jObj.getJSONArray("reportFormat");
                        for (int j = 0; j < reportFormatArray.length(); j++) {
                            JSONObject reportFormatJSONObject = reportFormatArray.getJSONObject(j);
                            ReportFormat formatItem = new ReportFormat();

                            reportFormatJSONObject.getInt("id");

                            // A null "reportFormatforId" is allowed; any other missing or
                            // non-integer field in a format entry throws and ends parsing.
                            if (!reportFormatJSONObject.isNull("reportFormatforId")) {
                                reportFormatJSONObject.getInt("reportFormatforId");
                            }

                            formatItem.testName = reportFormatJSONObject.getString("testName");
                            formatItem.testUnit = reportFormatJSONObject.getString("testUnit");
                            formatItem.order = reportFormatJSONObject.getInt("order");
                            formatItem.fileInput = reportFormatJSONObject.getInt("fileInput");
                            formatItem.descriptionFlag = reportFormatJSONObject.getInt("descriptionFlag");
                            formatItem.defaultDescription = reportFormatJSONObject.getString("defaultDescription");
                            reportFormatJSONObject.getInt("smsFlag");
                            reportFormatJSONObject.getInt("emailFlag");
                            formatItem.styleFlag = reportFormatJSONObject.getInt("styleFlag");

                            formatItem.index = reportFormatJSONObject.getInt("index");
                            formatItem.lowerBoundMale = reportFormatJSONObject.getString("lowerBoundMale");
                            formatItem.upperBoundMale = reportFormatJSONObject.getString("upperBoundMale");
                            formatItem.lowerBoundFemale = reportFormatJSONObject.getString("lowerBoundFemale");
                            formatItem.upperBoundFemale = reportFormatJSONObject.getString("upperBoundFemale");

                            formatItem.otherMale = reportFormatJSONObject.getString("otherMale");
                            formatItem.otherFemale = reportFormatJSONObject.getString("otherFemale");
                            formatItem.otherFlag = reportFormatJSONObject.getInt("otherFlag");
                            reportFormatJSONObject.getInt("isImage");
                            formatItem.isGraph = reportFormatJSONObject.getInt("isGraph");
                            reportFormatJSONObject.getString("graphId");
                            formatItem.highlightFlag = reportFormatJSONObject.getInt("highlightFlag");

                            reportFormatJSONObject.getInt("underlineFlag");
                            formatItem.optionalField = reportFormatJSONObject.getInt("optionalField");
                            formatItem.listField = reportFormatJSONObject.getInt("listField");
                            reportFormatJSONObject.getInt("ageRangeFlag");
                            reportFormatJSONObject.getInt("isInterpretation");
                            formatItem.isDisable = reportFormatJSONObject.getInt("isDisable");
                            reportFormatJSONObject.getString("lastUpdated");

                            // Formats are kept in response order; the display order comes from
                            // reportValues, not from this list.
                            reportFormats.add(formatItem);
                        }

                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Something went Wrong please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs even after a failed download or a parse error. Parsing stops at the first bad
            // field, so the lists and objects may be partly filled, and buildReportView's catch
            // handles any null it meets.
            buildReportView();
        }

    }

    /**
     * Sends the approve request for this report. The click handler must set actionProgress before
     * execute, because onPreExecute shows it.
     */
    public class ApproveReportTask extends AsyncTask<Void, Void, Void> {

        public String responseString;

        @Override
        public void onPreExecute() {
            actionProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            // GET request with the activity token and report id; the response body is expected to
            // be JSON with a "code" field.
            String link = AppUtils.approveUrl + "?token=" + token + "&labReportId=" + reportId;
            try {
                try {

                    StringBuilder result = new StringBuilder();


                    try {

                        URL urlObject = new URL(link);
                        HttpsURLConnection urlConnection = (HttpsURLConnection) urlObject
                                .openConnection();
                        InputStreamReader isr = new InputStreamReader(
                                urlConnection.getInputStream());
                        char[] buffer = new char[1024];
                        int num;


                        while ((num = (isr).read(buffer, 0, buffer.length)) != -1) {
                            result.append(buffer, 0, num);
                        }


                        responseString = result.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure the response becomes empty text, which makes new
                        // JSONObject throw in onPostExecute; that catch hides the progress bar and
                        // shows a toast.
                        responseString = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onPostExecute(Void result) {
            try {
                if (responseString != null) {
                    JSONObject jObj = new JSONObject(responseString);
                    // Code 200 turns the control into SUBMIT and marks the status band Approved.
                    // labReport itself is not changed, so setStatusView would still show the old
                    // state if it ran again.
                    responseCode = jObj.getInt("code");
                    actionProgress.setVisibility(View.GONE);
                    if (responseCode == 200) {
                        approveLayout.setEnabled(true);
                        if (Build.VERSION.SDK_INT > 16) {
                            approvedInnerLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.button_submit_green));
                        }
                        // Tablets set the status colour directly instead of animating it
                        if (isTablet == true) {
                            approvedText.setText("SUBMIT");
                            approvedText.setTextColor(ContextCompat.getColor(context, R.color.White));
                            statusView.setText("Approved");
                            statusLayout.setBackgroundColor(Color.parseColor("#039BE5"));
                        } else {
                            approvedText.setText("SUBMIT");
                            approvedText.setTextColor(ContextCompat.getColor(context, R.color.White));

                            ObjectAnimator colorFade = ObjectAnimator.ofObject(statusLayout, "backgroundColor", new ArgbEvaluator(), Color.parseColor("#FFFFFF"), ContextCompat.getColor(context, R.color.Approved));

                            colorFade.setDuration(500);
                            colorFade.start();
                            statusView.setText("Approved");
                        }

                        Toast.makeText(getApplicationContext(), "Report Approved Successfully", Toast.LENGTH_SHORT).show();

                    } else {
                        // A non-200 code leaves the button as APPROVE, so the user can tap again.
                        Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                actionProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the submit request for an approved report and, on success, marks it dispatched locally
     * so rows stop opening the editor.
     */
    public class SubmitReportTask extends AsyncTask<Void, Void, Void> {

        public String responseString;

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... params) {
            // Unlike the other requests, this URL uses the session token, not a lab token passed
            // in the intent.
            String link = AppUtils.submitUrl + "?token=" + userSession.token + "&labReportId=" + reportId;
            try {
                try {

                    StringBuilder result = new StringBuilder();


                    try {

                        URL urlObject = new URL(link);
                        HttpsURLConnection urlConnection = (HttpsURLConnection) urlObject
                                .openConnection();
                        InputStreamReader isr = new InputStreamReader(
                                urlConnection.getInputStream());
                        char[] buffer = new char[1024];
                        int num;


                        while ((num = (isr).read(buffer, 0, buffer.length)) != -1) {
                            result.append(buffer, 0, num);
                        }


                        responseString = result.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failure leaves empty text, and the JSONException it causes in
                        // onPostExecute is only printed, with no toast.
                        responseString = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onPostExecute(Void result) {
            try {
                if (responseString != null) {
                    JSONObject jObj = new JSONObject(responseString);
                    responseCode = jObj.getInt("code");
                    if (responseCode == 200) {
                        // Row click handlers read isSynced on each tap, so from now on they
                        // disable the row instead of opening the edit dialog.
                        labReport.isSynced = 1;
                        approveLayout.setEnabled(false);
                        // The control is hidden; the label and colour set below apply to a view
                        // that is no longer shown.
                        approveLayout.setVisibility(View.GONE);
                        if (Build.VERSION.SDK_INT > 16) {
                            approvedInnerLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.button_submit_green_light));
                        }
                        // Tablets set the status colour directly instead of animating it
                        if (isTablet == true) {
                            approvedText.setText("DISPATCHED");
                            approvedText.setTextColor(R.color.grey);
                            approvedText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                            statusLayout.setBackgroundColor(Color.parseColor("#78909C"));
                            statusView.setText("Dispatched");
                        } else {
                            approvedText.setText("DISPATCHED");
                            approvedText.setTextColor(R.color.grey);
                            approvedText.setTextColor(ContextCompat.getColor(context, R.color.grey));
                            ObjectAnimator colorFadeDispatched = ObjectAnimator.ofObject(statusLayout, "backgroundColor", new ArgbEvaluator(), Color.parseColor("#FFFFFF"), ContextCompat.getColor(context, R.color.Dispatched));

                            colorFadeDispatched.setDuration(500);
                            colorFadeDispatched.start();
                            statusView.setText("Dispatched");
                        }
                        // The band text here is "Dispatched", while setStatusView uses "Report
                        // Dispatched" for the same state.
                        Toast.makeText(getApplicationContext(), "Report Dispatched Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one edited value to the server and, on code 200, updates the row, the in-memory value
     * and the approval state. Construct it on the main thread with the value's index, the new text
     * and the highlight flag.
     */
    public class UpdateValueTask extends AsyncTask<Void, Void, Void> {

        public LinearLayout rowLayout;

        public TextView descView;
        public TextView valueView;

        public String responseString;
        public String value;
        public int index;
        public String highlight;

        /**
         * An empty or null highlight becomes "0". For example, a list option without a "~" part
         * leaves the flag text empty and is sent as "0".
         */
        public UpdateValueTask(int i, String val, String hi) {
            this.value = val;
            this.index = i;

            if (hi != null && !hi.equals(""))
                this.highlight = hi;
            else
                this.highlight = "0";

            // Finds the row by its id, which buildReportView set to the value index; the row must
            // already be on screen, or rowLayout is null and the next line throws.
            rowLayout = (LinearLayout) findViewById(i);
            valueView = (TextView) rowLayout.findViewById(R.id.tvTestValue);
            descView = (TextView) rowLayout.findViewById(R.id.desc);

            // Shows the highlight flag that is about to be sent.
            Toast.makeText(context, this.highlight, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... params) {
            String serverResponse = null;
            // The id comes from labReport.labReportId as parsed from the server, not from the
            // intent's reportId.
            String id = String.valueOf(labReport.labReportId);
            try {
                HashMap<String, String> params1 = new HashMap<String, String>();

                params1.put("token", token);
                params1.put("labReportId", id);
                params1.put("index", "" + index);
                params1.put("value", this.value);
                // Sent fields are token, labReportId, index, value and isHighLight; responseString
                // stays null if the post throws.
                params1.put("isHighLight", this.highlight);

                ApiClient apiClient = new ApiClient();

                serverResponse = apiClient.post(AppUtils.updateValueUrl, params1);

                responseString = serverResponse;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onPostExecute(Void result) {
            try {
                // A null response, from an exception in the post, shows a toast and changes
                // nothing.
                if (responseString == null) {
                    Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jObj = new JSONObject(responseString);
                    responseCode = jObj.getInt("code");

                    if (responseCode == 200) {

                        // Writes the new text into the row's description view for description
                        // lines, otherwise into the value view. The text is set as typed, without
                        // HTML rendering or highlight styling.
                        for (int i = 0; i < reportFormats.size(); i++) {
                            if (reportFormats.get(i).index == this.index) {
                                if (reportFormats.get(i).descriptionFlag == 1) {
                                    descView.setText(this.value);
                                } else {
                                    valueView.setText(value);
                                }
                            }
                        }
                        // Updates every stored value with this index, so reopening the edit dialog
                        // shows the new text.
                        for (int k = 0; k < reportValues.size(); k++) {
                            if (reportValues.get(k).index == this.index) {
                                reportValues.get(k).value = value;
                            }
                        }

                        Toast.makeText(getApplicationContext(), "Updated Successfully", Toast.LENGTH_SHORT).show();
                        // After an edit the control returns to APPROVE and the band to Pending
                        // Approval, showing the test name and status on separate lines. Visibility
                        // is not changed, so a hidden control stays hidden.
                        approveLayout.setEnabled(true);

                        if (Build.VERSION.SDK_INT > 16) {
                            approvedInnerLayout.setBackground(getResources().getDrawable(R.drawable.button_selector_primary));
                        }

                        approvedText.setText("APPROVE");
                        approvedText.setTextColor(getResources().getColor(R.color.White));
                        ObjectAnimator colorFade = ObjectAnimator.ofObject(statusLayout, "backgroundColor", new ArgbEvaluator(), Color.parseColor("#FFFFFF"), getResources().getColor(R.color.Completed));

                        colorFade.setDuration(500);
                        colorFade.start();

                        String statusRefined = testInfo.testName + "\n\n" + "Pending Approval";
                        statusView.setText(statusRefined);


                    } else {
                        // A non-200 code leaves the row and stored value unchanged even though the
                        // dialog has already closed.
                        Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
