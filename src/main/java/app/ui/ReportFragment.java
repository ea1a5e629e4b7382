/*
 * Builds a report page from the server's JSON. onCreateView reads the token, report id and
 * approval flag from the arguments, wires the buttons and starts FetchSampleTask, whose result
 * showReport turns into one row per matching value and format. Tapping a row opens either the
 * image choice or the entry dialog, whose SaveValueTask posts the value and reloads through
 * FetchSampleTask; ApproveReportTask also reloads on success. Every task reads the shared
 * authToken and arguments, so onCreateView must run before any of them, and each reload redraws
 * the rows from scratch.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyvitia.R;
import com.cyvitia.ReportViewActivity;

import app.db.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of SlidingReportView: a report's test, status and values. A value row opens the entry
 * dialog (file inputs open the image picker), and the page offers the full report screen, the PDF
 * and, where the pager allows it, approval.
 */
public class ReportFragment extends Fragment {
    public Context context;
    public Bundle arguments;
    public SharedPreferences prefs;
    public String authToken;
    public int[] reportIds;
    public String[] dropdownOptions;
    public boolean canApprove;
    /** The header choice sent with the PDF as headerFlag: 1 with the lab's header, 0 without. */
    public int rowCount = 1;
    /** The stored PDF choice: 0 or 1 open the PDF that way at once, 2 asks each time. */
    public int attemptLimit = 2;
    /**
     * Filled by showReport from the patient's details and shown in the call dialog after approval;
     * stays empty until a report has loaded.
     */
    public String contact = "";
    public View rootView;
    public LinearLayout rowsLayout;
    public TextView statusText;
    public TextView retryText;
    public ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_report, container, false);
        context = getActivity();
        arguments = getArguments();
        prefs = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        authToken = arguments.getString("token");
        // An absent or empty token falls back to the token of the local developer row 1.
        if (authToken == null || authToken.equals("")) {
            authToken = new DatabaseHelper(context).getDeveloper(1).token;
        }
        reportIds = arguments.getIntArray("Report_IDs");
        dropdownOptions = arguments.getStringArray("Report_Names");
        canApprove = arguments.getBoolean("canApprove");
        // Without a stored choice this is 2, so a user who never chose is asked each time.
        attemptLimit = prefs.getInt("pdfPref", 2);

        rowsLayout = (LinearLayout) rootView.findViewById(R.id.reportRows);
        statusText = (TextView) rootView.findViewById(R.id.txtReportStatus);
        retryText = (TextView) rootView.findViewById(R.id.txtReportRetry);
        progressBar = (ProgressBar) rootView.findViewById(R.id.reportProgress);

        rootView.findViewById(R.id.btnOpenReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReportViewActivity.class);
                // The id is widened to long, so the report screen has to read report_id as a long
                // extra.
                intent.putExtra("report_id", (long) arguments.getInt("Report_ID"));
                intent.putExtra("labtoken", authToken);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.btnReportPdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPdf();
            }
        });
        TextView approveButton = (TextView) rootView.findViewById(R.id.btnApproveReport);
        // GONE rather than INVISIBLE, so no layout space is kept when approval is not allowed.
        approveButton.setVisibility(canApprove ? View.VISIBLE : View.GONE);
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ApproveReportTask(ReportFragment.this).execute();
            }
        });
        // Started only after all views are found, because onPreExecute touches progressBar and
        // retryText.
        new FetchSampleTask(this).execute();
        return rootView;
    }

    /** Opens the PDF the stored way, or asks whether it carries the lab's header. */
    public void openPdf() {
        // A stored choice of 0 or 1 doubles as headerFlag: with pdfPref 1 the URL ends in
        // headerFlag=1 and no dialog shows.
        if (attemptLimit == 0 || attemptLimit == 1) {
            rowCount = attemptLimit;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The token rides in the query string, and the PDF opens in whichever app handles
            // ACTION_VIEW for that URL.
            intent.setData(Uri.parse(AppUtils.doctorReportPdfUrl + "?token=" + authToken + "&labReportId=" + arguments.getInt("Report_ID") + "&headerFlag=" + rowCount));
            startActivity(intent);
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pdf_preference_dialog);
        final CheckBox headerBox = (CheckBox) dialog.findViewById(R.id.chkPdfHeader);
        CheckBox rememberBox = (CheckBox) dialog.findViewById(R.id.chkPdfRemember);
        // Starts from the last choice, which is 1 before any, so the box begins checked.
        headerBox.setChecked(rowCount == 1);
        headerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Each toggle updates rowCount at once, so the open button's listener reads the
                // current choice.
                rowCount = checked ? 1 : 0;
            }
        });
        dialog.findViewById(R.id.btnPdfOpen).setOnClickListener(new PdfPreferenceClickListener(this, dialog, rememberBox));
        dialog.show();
    }

    /** Starts the dialler with the number. */
    public void dialNumber(String number) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Starts the image picker for the file-input value at the position: code 1 takes a photo, any
     * other code picks a stored image. The request code carries both.
     */
    public static void launchImagePicker(ReportFragment fragment, int code, int position) {
        Intent intent;
        if (code == 1) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        // Packs both into one request code: code 1 at position 3 gives 1003, code 2 at position 3
        // gives 2003, so division and remainder by 1000 recover them; this holds only while
        // position stays below 1000.
        fragment.startActivityForResult(intent, code * 1000 + position);
    }

    /** Reads the text a GET request answers; "" when it fails. */
    public static String fetch(String url) {
        StringBuilder result = new StringBuilder();
        try {
            // The cast requires an https URL; an http URL throws ClassCastException and ends in
            // the empty result.
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            InputStreamReader in = new InputStreamReader(connection.getInputStream());
            char[] buffer = new char[1024];
            // Appends only the n chars each read returned, until read gives -1.
            for (int n; (n = in.read(buffer)) != -1; ) result.append(buffer, 0, n);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Fills the page from the report the server answers. */
    public void showReport(JSONObject report) throws Exception {
        JSONObject data = report.getJSONObject("labReportData");
        contact = data.getJSONObject("userDetailsId").optString("contact");
        // The first flag set wins, in the order synced, signed, completed: isSynced 0 with
        // isSigned 1 gives Approved whatever completedTests holds.
        String status = data.getInt("isSynced") == 1 ? "Report Dispatched"
                : data.getInt("isSigned") == 1 ? "Approved"
                : data.getInt("completedTests") == 1 ? "Pending Approval" : "Incomplete";
        statusText.setText(data.getJSONObject("reportID").getString("testName") + "\n" + status);
        // Cleared first so a reload after saving or approving replaces the rows instead of adding
        // to them.
        rowsLayout.removeAllViews();
        JSONArray formats = report.getJSONArray("reportFormat");
        JSONArray values = report.getJSONArray("reportValues");
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each value is paired with every format of the same index; a value with no matching
        // format gets no row, and two formats sharing an index give two rows.
        for (int i = 0; i < values.length(); i++) {
            final JSONObject value = values.getJSONObject(i);
            for (int j = 0; j < formats.length(); j++) {
                final JSONObject format = formats.getJSONObject(j);
                // getInt throws when either side lacks index, which aborts the whole page into
                // FetchSampleTask's retry path.
                if (format.getInt("index") != value.getInt("index") || format.optInt("isGraph") == 1) continue;
                View row = inflater.inflate(R.layout.report_view_item, rowsLayout, false);
                ((TextView) row.findViewById(R.id.tvTestName)).setText(format.getString("testName"));
                ((TextView) row.findViewById(R.id.tvTestValue)).setText(Html.fromHtml(value.getString("value")));
                ((TextView) row.findViewById(R.id.tvUnit)).setText(format.getString("testUnit"));
                // The value's position in reportValues, not the row's position on screen, is what
                // the image picker encodes.
                final int position = i;
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (format.optInt("fileInput") == 1) {
                            chooseImage(position);
                        } else {
                            enterValue(format, value);
                        }
                    }
                });
                rowsLayout.addView(row);
            }
        }
    }

    /** Asks whether to take a photo or pick an image for a file-input value. */
    public void chooseImage(int position) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.image_choice_dialog);
        // Both choices receive the position and the dialog, so the chosen picker starts for that
        // value.
        dialog.findViewById(R.id.txtTakePhoto).setOnClickListener(new DialogChoiceClickListener(this, position, dialog));
        dialog.findViewById(R.id.txtPickImage).setOnClickListener(new DismissDialogClickListener(this, position, dialog));
        dialog.show();
    }

    /** The entry dialog of one value; Update stores it on the server and reloads the page. */
    public void enterValue(JSONObject format, final JSONObject value) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_value_dialog);
        ((TextView) dialog.findViewById(R.id.tvEditTestName)).setText(format.optString("testName"));
        ((TextView) dialog.findViewById(R.id.tvDiaUnit)).setText(format.optString("testUnit"));
        final EditText valueText = (EditText) dialog.findViewById(R.id.etValue);
        // The stored value is rendered as HTML, while Update sends the plain edited text, so
        // markup in it is not sent back.
        valueText.setText(Html.fromHtml(value.optString("value")));
        dialog.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tvUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // optInt gives 0 when the value has no index.
                new SaveValueTask(value.optInt("index"), valueText.getText().toString()).execute();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** Loads the page's report; a failed load offers a retry that rebuilds the pages. */
    public static class FetchSampleTask extends AsyncTask<Void, Void, String> {
        public final ReportFragment fragment;

        public FetchSampleTask(ReportFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.retryText.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Loads Report_ID from the arguments, so each page loads only its own report.
            return fetch(AppUtils.doctorReportViewUrl + "?token=" + fragment.authToken + "&labReportId=" + fragment.arguments.getInt("Report_ID"));
        }

        @Override
        protected void onPostExecute(String response) {
            fragment.progressBar.setVisibility(View.GONE);
            // The progress bar is hidden first; the rest stops once the fragment is detached,
            // since showReport needs the context.
            if (fragment.getActivity() == null) return;
            try {
                JSONObject report = new JSONObject(response);
                // A code other than 200 becomes an exception, so it takes the same retry path as
                // an empty or unparsable response.
                if (report.getInt("code") != 200) throw new IllegalStateException(report.optString("message"));
                fragment.showReport(report);
            } catch (Exception e) {
                e.printStackTrace();
                fragment.retryText.setVisibility(View.VISIBLE);
                fragment.retryText.setOnClickListener(new PagerRefreshClickListener(this));
            }
        }
    }

    /** Approves the report; on success offers to call the patient. */
    public static class ApproveReportTask extends AsyncTask<Void, Void, String> {
        public final ReportFragment fragment;

        public ApproveReportTask(ReportFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return fetch(AppUtils.doctorReportApprovedUrl + "?token=" + fragment.authToken + "&labReportId=" + fragment.arguments.getInt("Report_ID"));
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // An empty or non-JSON response gives a different toast from a code other than
                // 200; neither case reloads.
                if (new JSONObject(response).getInt("code") != 200) {
                    Toast.makeText(fragment.context, "Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(fragment.context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(fragment.context, "Report Approved Successfully", Toast.LENGTH_SHORT).show();
            // The reload is asynchronous, so the call dialog below shows contact from the previous
            // load.
            new FetchSampleTask(fragment).execute();
            Dialog dialog = new Dialog(fragment.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.call_patient_dialog);
            TextView number = (TextView) dialog.findViewById(R.id.txtPatientContact);
            number.setText(fragment.contact);
            // The call button's listener receives this task and the number view.
            dialog.findViewById(R.id.btnCallPatient).setOnClickListener(new SearchSubmitClickListener(this, number));
            dialog.show();
        }
    }

    /** Posts one entered value, then reloads the page. */
    public class SaveValueTask extends AsyncTask<Void, Void, String> {
        /**
         * Not static: it reads the fragment's authToken, arguments and context, and its reload
         * targets this fragment.
         */
        public final int index;
        public final String value;

        public SaveValueTask(int index, String value) {
            this.index = index;
            this.value = value;
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", authToken);
            params.put("labReportId", "" + arguments.getInt("Report_ID"));
            params.put("index", "" + index);
            params.put("value", value);
            // isHighLight is always sent as 0 from this dialog.
            params.put("isHighLight", "0");
            return new ApiClient().post(AppUtils.doctorReportViewUpdateUrl, params);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Only a parsed code of 200 reloads; a parse failure falls through to the same Try
                // Again toast as any other code.
                if (new JSONObject(response).getInt("code") == 200) {
                    Toast.makeText(context, "Updated Successfully", Toast.LENGTH_SHORT).show();
                    new FetchSampleTask(ReportFragment.this).execute();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(context, "Try Again", Toast.LENGTH_SHORT).show();
        }
    }
}
