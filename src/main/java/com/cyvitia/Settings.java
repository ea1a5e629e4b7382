/*
 * Builds the settings screen. onCreate reads role flags and two JSON feature objects from shared
 * preferences, uses them to show or hide each settings row, and wires every row to a handler. Most
 * rows check connectivity and then open another activity. Others open a preference dialog, toggle
 * barcode scanning, log out, or start report-settings syncs. Each sync runs one
 * ReportSettingsSyncTask per lab. The tasks share the progressDialog and the two sync counters,
 * and the last task to finish on the main thread closes the dialog.
 */
package com.cyvitia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.cyvitia.App_Intro.Intro_Activity_tab;
import com.cyvitia.HomeCollection.CollectingPersonList;
import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;
import com.cyvitia.Services.BluetoothConnService;
import com.crashlytics.android.answers.Answers;

import app.ui.ReportSettings;
import app.ui.LoginUser;
import app.ui.UserSession;
import app.ui.ClearChecksListener;
import app.ui.SettingsResetListener;
import app.ui.SettingsSelectAllListener;
import app.ui.SettingsClearAllListener;
import app.ui.CheckBoxClearClickListener;
import app.ui.PdfPreferenceClickListener2;
import app.ui.DailyInsightClickListener;
import app.ui.SettingsDashboardClickListener;
import app.ui.SettingsCropOffClickListener;
import app.ui.SettingsCropOnClickListener;
import app.util.ApiClient;
import app.util.AppUtils;
import app.db.DatabaseHelper;


import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.fabric.sdk.android.Fabric;

public class Settings extends AppCompatActivity {

    /**
     * Holds whichever preference dialog was opened last. setDefaultPrefDialog and
     * setCropPrefDialog both assign a new Dialog here each time they run.
     */
    public Dialog defaultPrefDialog;
    /**
     * Snapshot of the defaultPref key taken when the dashboard dialog opens. A value of 1, which
     * is also the default, marks the waiting-list row.
     */
    public int defaultPrefValue;
    /**
     * Snapshot of the defaultCropPref key taken when the crop dialog opens. It defaults to 1 when
     * the key is absent.
     */
    public int defaultCropPrefValue;
    /**
     * Only the phone pair is looked up in onCreate, and only when isTablet is false. On tablets
     * these stay null.
     */
    public LinearLayout adminLayout,adminDocLayout;
    /**
     * Only looked up when isTablet is true. On phones these stay null, so every use is guarded by
     * the same isTablet check.
     */
    public MaterialCardView adminCard,adminDocCard;
    /**
     * Read once in onCreate, with defaults 3, 1 and 0 when the keys are missing. Together they
     * select which rows are visible.
     */
    public int collectionCenter,doctorFlag,sampleAccess;
    /**
     * Opened from the application context, so it reads and writes the same preferences file as
     * other screens that use AppUtils.PREFS_NAME.
     */
    public SharedPreferences sp;
    /** The same preferences as sp, under the name the dialog listeners read. */
    public SharedPreferences prefs;
    /**
     * Mirrors the enableBarcodeScan key (1 or 0). setBarcodeScanEnabled is the only place here
     * that writes that key.
     */
    public Switch barcodeScanSwitch;
    public Toolbar toolbar;
    /**
     * Read from a resource boolean. It picks between the tablet and phone admin views, the intro
     * activity, and the dashboard that the up button opens.
     */
    public boolean isTablet;

    /**
     * One instance shared by every sync task. doInBackground creates it and overwrites its fields
     * for each array entry before inserting.
     */
    public ReportSettings reportSetting;
    public UserSession userInfo;
    public DatabaseHelper dbHelper;
    public ProgressDialog progressDialog;

    /**
     * Sync progress counters. The report-settings click sets pendingSyncCount to the number of
     * tasks started and resets completedSyncCount. Each finished task adds one to
     * completedSyncCount.
     */
    public int pendingSyncCount=0,completedSyncCount=0;
    /**
     * These start as empty objects, so optInt lookups fall back to their defaults when the stored
     * strings are missing or cannot be parsed.
     */
    public JSONObject userDetails = new JSONObject();
    public JSONObject labFeatures = new JSONObject();
    public TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Fabric with the Answers kit before the layout is inflated.
        Fabric.with(this, new Answers());
        setContentView(R.layout.activity_settings);
        dbHelper = new DatabaseHelper(this);
        // Record 1 from the database supplies the token used by the single-lab sync.
        userInfo = dbHelper.getDeveloper(1);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sp = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME,
                Context.MODE_PRIVATE);
        prefs = sp;
        // Missing keys count as a collection center of type 3 and as a doctor. A fresh install
        // therefore takes the doctor branch below.
        collectionCenter = sp.getInt("isCollectionCenter", 3);
        doctorFlag = sp.getInt("isDoctor", 1);
        sampleAccess = sp.getInt("isSampleAccess",0);

        try{
            // An empty stored string makes the JSONObject constructor throw. If userDetails fails,
            // the labFeatures line is skipped and labFeatures keeps its empty initial object.
            userDetails = new JSONObject(sp.getString("userDetails",""));
            labFeatures = new JSONObject(sp.getString("labFeatures",""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        versionText = findViewById(R.id.txtVersion);
        versionText.setText("Version 4.4");

        LinearLayout layoutSetDashboard = (LinearLayout) findViewById(R.id.dashboardPreference);

        LinearLayout intro = (LinearLayout) findViewById(R.id.viewIntro);
        LinearLayout faq = (LinearLayout) findViewById(R.id.FAQ);
        LinearLayout reportIssue = (LinearLayout) findViewById(R.id.ReportIssue);
        LinearLayout feedback = (LinearLayout) findViewById(R.id.Feedback);
        LinearLayout logout = (LinearLayout) findViewById(R.id.LogOut);
        LinearLayout testList = (LinearLayout) findViewById(R.id.ViewTestList);
        LinearLayout referralList = (LinearLayout) findViewById(R.id.ViewReferral);
        LinearLayout orgList = (LinearLayout) findViewById(R.id.ViewOrg);
        LinearLayout layoutReportSettings = findViewById(R.id.layoutSyncReportSettings);
        LinearLayout layoutPDFPref = (LinearLayout) findViewById(R.id.changePDFPref);
        LinearLayout layoutCropPref = (LinearLayout) findViewById(R.id.changeCropPref);
        LinearLayout homeCollection = (LinearLayout) findViewById(R.id.ViewCollectingPersonList);
        LinearLayout layoutSampleReceiptPattern = (LinearLayout) findViewById(R.id.receiptPattern);
        LinearLayout layoutBarcodeScan = (LinearLayout) findViewById(R.id.enableBarcodeScan);
        barcodeScanSwitch = (Switch) findViewById(R.id.enableBarcodeScanSwitch);

        // Any stored value other than 1 leaves the switch in its layout default state.
        if(sp.getInt("enableBarcodeScan",0) == 1){
            barcodeScanSwitch.setChecked(true);
        }
        // Each form factor's layout defines only one admin pair, so only that pair is looked up.
        if(isTablet){
            adminCard = (MaterialCardView) findViewById(R.id.card_admin);
            adminDocCard = (MaterialCardView) findViewById(R.id.card_admin_doc);
        }else{
            adminLayout = (LinearLayout) findViewById(R.id.layoutAdmin);
            adminDocLayout = (LinearLayout) findViewById(R.id.layoutAdminDoc);
        }

        LinearLayout layoutProfile = (LinearLayout) findViewById(R.id.UpdateProfile);
        LinearLayout layoutBluetoothPrinter = (LinearLayout) findViewById(R.id.bluetoothconnect);

        LinearLayout defaultPref = (LinearLayout) findViewById(R.id.SelectPref);

        // Sample receipt pattern is only offered to non-doctor users with sample access
        if ((doctorFlag == 0 && collectionCenter == 0 && sampleAccess == 1) ||
                (doctorFlag == 0 && collectionCenter == 1 && sampleAccess == 1)) {
            // For example, doctorFlag 0, collectionCenter 1 and sampleAccess 1 show the row.
            // collectionCenter 2 with the same flags hides it.
            layoutSampleReceiptPattern.setVisibility(View.VISIBLE);
        } else {
            layoutSampleReceiptPattern.setVisibility(View.GONE);
        }


        // Doctors lose the printer, organization, test and referral rows, see the doctor admin
        // section, and keep the profile row.
        if (doctorFlag == 1) {
            // DOCTOR
            layoutBluetoothPrinter.setVisibility(View.GONE);

            orgList.setVisibility(View.GONE);
            testList.setVisibility(View.GONE);
            referralList.setVisibility(View.GONE);

            if (isTablet) {
                adminCard.setVisibility(View.GONE);
                adminDocCard.setVisibility(View.VISIBLE);
            } else {
                adminLayout.setVisibility(View.GONE);
                adminDocLayout.setVisibility(View.VISIBLE);
            }

            layoutProfile.setVisibility(View.VISIBLE);

        } else if (collectionCenter == 2) {
            // Collection-center type 2 hides the same rows as the doctor branch. It leaves the
            // profile row at its layout visibility.
            layoutBluetoothPrinter.setVisibility(View.GONE);

            orgList.setVisibility(View.GONE);
            testList.setVisibility(View.GONE);
            referralList.setVisibility(View.GONE);

            if (isTablet) {
                adminCard.setVisibility(View.GONE);
                adminDocCard.setVisibility(View.VISIBLE);
            }else{
                adminLayout.setVisibility(View.GONE);
                adminDocLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // Every other role sees the full admin section. The three list rows are then filtered
            // by lab-level and user-level flags, and a missing flag counts as 1 (enabled).
            layoutProfile.setVisibility(View.GONE);

            if (isTablet) {
                adminCard.setVisibility(View.VISIBLE);
                adminDocCard.setVisibility(View.GONE);
            } else {
                adminLayout.setVisibility(View.VISIBLE);
                adminDocLayout.setVisibility(View.GONE);
            }

            // The organization list requires collectionCenter 0 and both organization flags to be
            // 1 or absent.
            if (collectionCenter == 0 && labFeatures.optInt("organizationManagement",1) == 1 && userDetails.optInt("userOrganizationManagement",1) == 1) {
                orgList.setVisibility(View.VISIBLE);
            } else {
                orgList.setVisibility(View.GONE);
            }

            // Type 0 checks userReportManagement and other types check ccTestList. Either flag or
            // reportManagement being 0 hides the test list; otherwise it keeps its layout
            // visibility.
            if(collectionCenter == 0 ? (labFeatures.optInt("reportManagement",1) == 0 || userDetails.optInt("userReportManagement",1) == 0) : (labFeatures.optInt("reportManagement",1) == 0 || userDetails.optInt("ccTestList",1) == 0)){
                testList.setVisibility(View.GONE);
            }

            // Either flag set to 0 hides the referral row. Otherwise it keeps its layout
            // visibility.
            if (labFeatures.optInt("referralManagement",1) == 0 || userDetails.optInt("userReferralManagement",1) == 0) {
                referralList.setVisibility(View.GONE);
            }
        }

        // Only non-doctors are filtered here. For doctors, home collection keeps its layout
        // visibility.
        if(doctorFlag == 0){
            if(labFeatures.optInt("homeCollectionFlag",1) == 0 || userDetails.optInt("userHomeCollectionFlag",1) == 0){
                homeCollection.setVisibility(View.GONE);
            }
        }

        // setStatusBarColor exists from API 21. It also needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // set and the translucent-status flag cleared to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#BC9700"));
        }

        // Most navigation rows follow the same pattern: when AppUtils.isOnline reports no
        // connection, they show a toast instead of starting their screen.
        layoutSetDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isOnline(Settings.this)) {
                    Toast.makeText(getApplicationContext(),
                            "You are offline", Toast.LENGTH_SHORT).show();

                } else {
                    Intent i = new Intent(Settings.this,
                            SettingsActivity.class);
                    startActivity(i);
                }

            }
        });
        intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i;
                // The intro opens without a connectivity check and uses the tablet or phone
                // variant.
                if (isTablet) {
                     i = new Intent(Settings.this,
                            Intro_Activity_tab.class);
                } else {
                     i = new Intent(Settings.this,
                            LiveHealthIntro.class);
                }
                startActivity(i);
            }
        });
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isOnline(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "You are offline", Toast.LENGTH_SHORT).show();

                }

            }
        });
        reportIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isOnline(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "You are offline", Toast.LENGTH_SHORT).show();

                }

            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isOnline(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "You are offline", Toast.LENGTH_SHORT).show();

                } else {

                    Intent i = new Intent(Settings.this, FeedbackActivity.class);
                    startActivity(i);
                }

            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The negative button passes a null listener, so it only dismisses the dialog.
                new AlertDialog.Builder(Settings.this)
                        .setTitle("Log Out")
                        .setMessage("Do you really want to Log Out?")
                        .setIcon(R.drawable.ic_warning_amber_18dp)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // logout of application
                                doLogOut();
                                // Runs after AppUtils.logOut has been called, so the Bluetooth
                                // service is stopped in the same confirmation tap.
                                stopService(new Intent(Settings.this, BluetoothConnService.class));
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
        orgList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isOnline(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "You are offline", Toast.LENGTH_SHORT).show();

                } else {
                    Intent i = new Intent(Settings.this,
                            OrganizationListActivity.class);
                    startActivity(i);
                }
            }
        });

        referralList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isOnline(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "You are offline", Toast.LENGTH_SHORT).show();

                } else {
                    Intent i = new Intent(Settings.this,
                            ReferralListActivity.class);
                    startActivity(i);
                }
            }
        });

        testList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isOnline(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "You are offline", Toast.LENGTH_SHORT).show();

                } else {
                    Intent i = new Intent(Settings.this,
                            TestListActivity.class);
                    startActivity(i);
                }

            }
        });
        layoutProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isOnline(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "You are offline", Toast.LENGTH_SHORT).show();

                } else {
                    Intent i = new Intent(Settings.this,
                            UpdateProfile.class);
                    startActivity(i);
                }
            }
        });

        layoutBluetoothPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isOnline(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "You are offline", Toast.LENGTH_SHORT).show();

                } else {
                    Intent i = new Intent(Settings.this, BluetoothPrinterConnection.class);
                    startActivity(i);
                }
            }
        });

        layoutSampleReceiptPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isOnline(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "You are offline", Toast.LENGTH_SHORT).show();

                } else {
                    Intent i = new Intent(Settings.this, SampleReceiptPattern.class);
                    startActivity(i);
                }
            }
        });


        homeCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isOnline(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "You are offline", Toast.LENGTH_SHORT).show();

                } else {
                    Intent i = new Intent(Settings.this,
                            CollectingPersonList.class);
                    startActivity(i);
                }
            }
        });
        defaultPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isOnline(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "You are offline", Toast.LENGTH_SHORT).show();

                } else {
                    setDefaultPrefDialog();
                }

            }
        });


        layoutCropPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isOnline(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            "You are offline", Toast.LENGTH_SHORT).show();

                } else {
                    setCropPrefDialog();
                }

            }
        });

        // Replaces the stored report settings with fresh ones from the server
        layoutReportSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each task replaces the stored settings of its own lab once the server has
                // answered 200; a failed request keeps them.
                completedSyncCount = 0;
                // A single lab syncs with one task. Non-doctors pass the organization's labId and
                // doctors pass their doctor id, and that value becomes the lab id on the stored
                // rows.
                if(!dbHelper.hasMultipleLabs()){
                    // completedSyncCount is raised in onPostExecute, which runs on the main thread
                    // only after this handler returns. So
                    // pendingSyncCount is always set before any task can compare the two counts.
                    if(doctorFlag == 0){
                        new ReportSettingsSyncTask(userInfo.token, dbHelper.getOrgTable().labId).execute();
                    }else{
                        new ReportSettingsSyncTask(userInfo.token,dbHelper.getDoctor().id).execute();
                    }
                    pendingSyncCount = 1;
                }else{
                    // One task starts per multicenter entry, each with its own lab token and
                    // labId. For example, 3 entries give pendingSyncCount 3, and the dialog closes
                    // when the third task finishes.
                    ArrayList<LoginUser> multicenterSupports = dbHelper.getMulticenterSupportList();
                    // An empty list sets pendingSyncCount to 0 and constructs no task, so no
                    // progress dialog appears.
                    pendingSyncCount = multicenterSupports.size();
                    for(int i=0;i<multicenterSupports.size();i++){
                        new ReportSettingsSyncTask(multicenterSupports.get(i).labToken, multicenterSupports.get(i).labId).execute();
                    }
                }
            }
        });

        layoutPDFPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is local to this click and reaches the save listener as an argument.
                // Each tap builds a fresh one.
                Dialog dialog = new Dialog(Settings.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_report_pdf);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                // Width MATCH_PARENT stretches the dialog across the screen, overriding the
                // narrower default dialog width.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);

                LinearLayout layoutWithHeaderFooter = dialog.findViewById(R.id.layoutWithHeader);
                LinearLayout layoutWithoutHeaderFooter = dialog.findViewById(R.id.layoutWithoutHeader);
                CheckBox checkBoxAskMe = dialog.findViewById(R.id.checkBoxDefaultPref);
                CheckBox checkBoxWithHeaderFooter = dialog.findViewById(R.id.chkBoxWithHeader);
                CheckBox checkBoxWithoutHeaderFooter = dialog.findViewById(R.id.chkBoxWithoutHeader);
                LinearLayout layoutSavePreference = dialog.findViewById(R.id.layoutDownload);
                TextView txtDownload = dialog.findViewById(R.id.txtDownload);

                txtDownload.setText("Save Preference");

                checkBoxAskMe.setText("Ask me everytime");

                // The row layouts and the checkboxes get separate listener objects. Each receives
                // the three checkboxes in its own order.
                layoutWithHeaderFooter.setOnClickListener(new ClearChecksListener(Settings.this,
                        checkBoxWithHeaderFooter, checkBoxWithoutHeaderFooter, checkBoxAskMe));

                layoutWithoutHeaderFooter.setOnClickListener(new SettingsResetListener(Settings.this,
                        checkBoxWithoutHeaderFooter, checkBoxWithHeaderFooter, checkBoxAskMe));


                checkBoxWithHeaderFooter.setOnClickListener(new SettingsSelectAllListener(Settings.this,
                        checkBoxWithHeaderFooter, checkBoxWithoutHeaderFooter, checkBoxAskMe));

                checkBoxWithoutHeaderFooter.setOnClickListener(new SettingsClearAllListener(Settings.this,
                        checkBoxWithoutHeaderFooter, checkBoxWithHeaderFooter, checkBoxAskMe));

                // pdfPref defaults to 2. Value 1 checks "with header", 0 checks "without header",
                // and any other value leaves both unchecked. setChecked does not fire the click
                // listeners attached above.
                if (sp.getInt("pdfPref", 2) == 1) {
                    checkBoxWithHeaderFooter.setChecked(true);
                } else if (sp.getInt("pdfPref", 2) == 0) {
                    checkBoxWithoutHeaderFooter.setChecked(true);
                } else {
                    checkBoxWithHeaderFooter.setChecked(false);
                    checkBoxWithoutHeaderFooter.setChecked(false);
                }

                checkBoxAskMe.setOnClickListener(new CheckBoxClearClickListener(Settings.this,
                        checkBoxWithHeaderFooter, checkBoxWithoutHeaderFooter));

                // The save listener receives only the two header checkboxes plus the dialog, not
                // the ask-me box.
                layoutSavePreference.setOnClickListener(new PdfPreferenceClickListener2(Settings.this,
                        checkBoxWithHeaderFooter, checkBoxWithoutHeaderFooter, dialog));

                dialog.show();
            }
        });

        layoutBarcodeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row passes the inverse of the switch's current state, so the row
                // acts as a toggle.
                setBarcodeScanEnabled(Settings.this, !barcodeScanSwitch.isChecked());
            }
        });

        barcodeScanSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Switch flips its own checked state before its OnClickListener runs, so
                // isChecked here is already the new state.
                setBarcodeScanEnabled(Settings.this, barcodeScanSwitch.isChecked());
            }
        });

    }

    /**
     * An inner class, so it reads and writes the activity's progressDialog, counters, dbHelper and
     * reportSetting directly. Several instances may run at once in the multi-lab case.
     */
    public class ReportSettingsSyncTask extends AsyncTask<Void, Void, Void> {

        public String token;
        public String response;
        public JSONArray reportSettingArray;
        public int settingType;

        /**
         * The constructor runs on the calling thread. Unless a progress dialog is already showing,
         * it shows a new one, replacing the progressDialog field, before execute() starts any
         * background work.
         */
        public ReportSettingsSyncTask(String token, int settingType) {
            this.token = token;
            this.settingType = settingType;
            // In the multi-lab loop the first constructor shows the dialog and later ones see it
            // showing, so all tasks share one dialog.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(Settings.this);
                // Being non-cancelable, the dialog cannot be dismissed with the back key. Only
                // onPostExecute closes it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Syncing data. Please wait..");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setProgress(0);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Runs on a background thread. Any exception from the request leaves response null,
            // and the parsing step then does nothing.
            try {
                HashMap<String, String> apiParameters = new HashMap<>();
                apiParameters.put("token", token);
                ApiClient ac = new ApiClient();
                String url = AppUtils.REPORT_SETTINGS_URL;
                response = ac.performRequest(url, apiParameters);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A null or empty response, or a code other than 200, leaves the stored rows for
                // this lab untouched.
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Deleting this lab's rows before inserting keeps repeated syncs from
                        // stacking up duplicates. An empty reportSettingArray therefore leaves the
                        // lab with no rows.
                        dbHelper.getWritableDatabase().delete("reportSettings", "reportSettingLabId = ?", new String[]{String.valueOf(settingType)});

                        Log.e("TAG", "Report settings Network");
                        Log.e("Report_settings_DATA", "" + response);

                        // A JSONException from here on, such as a missing key, stops processing.
                        // The rows already deleted or inserted stay as they are.
                        reportSettingArray = jsonObject.getJSONArray("reportSettingArray");
                        if(reportSettingArray.length() > 0){

                            // One object is reused for every entry. Its id, approval counts and
                            // labId are overwritten before each insertReportSettings call.
                            reportSetting = new ReportSettings();

                            for (int i = 0; i < reportSettingArray.length(); i++){
                                JSONObject test = reportSettingArray.getJSONObject(i);

                                reportSetting.id = test.getInt("id");
                                reportSetting.minApprovals = test.getInt("minApprovals");
                                reportSetting.maxApprovals = test.getInt("maxApprovals");
                                // Stored under the value this task was constructed with, not under
                                // an id taken from the response.
                                reportSetting.labId = settingType;

                                dbHelper.insertReportSettings(reportSetting);
                            }

                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // onPostExecute runs on the main thread, so the increments from concurrent tasks
                // are applied one at a time.
                completedSyncCount = completedSyncCount+1;
                // With pendingSyncCount 2, the first finished task raises the count to 1 and
                // leaves the dialog up. The second raises it to 2 and dismisses it.
                if(pendingSyncCount == completedSyncCount){
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * A static method that takes the activity explicitly. It sets the switch first and then stores
     * the switch's resulting state as 1 or 0.
     */
    public static void setBarcodeScanEnabled(Settings s, boolean state){
        s.barcodeScanSwitch.setChecked(state);
        SharedPreferences.Editor editor = s.sp.edit();
        editor.putInt("enableBarcodeScan", s.barcodeScanSwitch.isChecked() ? 1 : 0);
        // commit writes synchronously, so the new value is on disk when this returns.
        editor.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything lets the menu display with no items of its
        // own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        // The default case comes first in the switch, but matching does not depend on order: only
        // the up button is handled here.
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                if(isTablet){
                    i = new Intent(Settings.this,New_Dashboard_Tab.class);
                }else{
                    i = new Intent(Settings.this,dashboard.class);
                    // On phones SINGLE_TOP reuses the dashboard if it is already at the top of the
                    // stack. The tablet intent carries no flags.
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                startActivity(i);
                // Finishing here removes the settings screen, so back from the dashboard does not
                // return to it.
                finish();
                return true;
        }
    }


    private void doLogOut() {
        // Delegates the whole logout to AppUtils with this activity's database helper.
        AppUtils.logOut(dbHelper, Settings.this);
    }

    private void setDefaultPrefDialog() {

        // The dashboard and crop dialogs share this field and the same layout,
        // dialog_set_default_pref.
        defaultPrefDialog = new Dialog(Settings.this);
        defaultPrefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        defaultPrefDialog.setContentView(R.layout.dialog_set_default_pref);
        LinearLayout layoutWaiting = (LinearLayout) defaultPrefDialog
                .findViewById(R.id.layoutWaitingList);
        LinearLayout layoutInsight = (LinearLayout) defaultPrefDialog
                .findViewById(R.id.layoutDailyInsight);
        final ImageView itemWaiting = (ImageView) defaultPrefDialog
                .findViewById(R.id.imgWaitingList);
        final ImageView itemInsight = (ImageView) defaultPrefDialog
                .findViewById(R.id.imgInsight);
        // When defaultPref is missing it counts as 1, which marks the waiting-list image. Any
        // other value marks the insight image.
        defaultPrefValue = sp.getInt("defaultPref", 1);
        if (defaultPrefValue == 1) {
            itemInsight.setVisibility(View.INVISIBLE);
            itemWaiting.setVisibility(View.VISIBLE);
        } else {
            itemWaiting.setVisibility(View.INVISIBLE);
            itemInsight.setVisibility(View.VISIBLE);
        }

        // Each listener receives the other row's image first and its own image second.
        layoutInsight.setOnClickListener(new DailyInsightClickListener(Settings.this,itemWaiting, itemInsight));
        layoutWaiting.setOnClickListener(new SettingsDashboardClickListener(Settings.this,itemInsight, itemWaiting));

        defaultPrefDialog.show();

    }

    private void setCropPrefDialog() {

        // Reuses the dashboard dialog's layout and views and relabels them below, so the waiting
        // and insight ids carry the crop options here.
        defaultPrefDialog = new Dialog(Settings.this);
        defaultPrefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        defaultPrefDialog.setContentView(R.layout.dialog_set_default_pref);
        LinearLayout layoutWaiting = (LinearLayout) defaultPrefDialog
                .findViewById(R.id.layoutWaitingList);
        LinearLayout layoutInsight = (LinearLayout) defaultPrefDialog
                .findViewById(R.id.layoutDailyInsight);
        final ImageView itemWaiting = (ImageView) defaultPrefDialog
                .findViewById(R.id.imgWaitingList);
        final ImageView itemInsight = (ImageView) defaultPrefDialog
                .findViewById(R.id.imgInsight);

        TextView txtHeader = (TextView) defaultPrefDialog
                .findViewById(R.id.txtHeader);

        TextView txtSubHead = (TextView) defaultPrefDialog
                .findViewById(R.id.txtSubHEader);


        TextView txtOption1 = (TextView) defaultPrefDialog
                .findViewById(R.id.txtOption1);

        TextView txtOption2 = (TextView) defaultPrefDialog
                .findViewById(R.id.txtOption2);

        // These texts overwrite the layout's dashboard-preference wording.
        txtHeader.setText("Select Crop Preference");
        txtSubHead.setText("Change your crop option preference for reports");
        txtOption1.setText("Show crop option");
        txtOption2.setText("Hide crop option");

        // Value 0 marks the row whose listener is the crop-off one. Anything else, including the
        // default 1, marks the crop-on row.
        defaultCropPrefValue = sp.getInt("defaultCropPref", 1);

        if (defaultCropPrefValue == 0) {
            itemWaiting.setVisibility(View.VISIBLE);
            itemInsight.setVisibility(View.INVISIBLE);
        } else {
            itemWaiting.setVisibility(View.INVISIBLE);
            itemInsight.setVisibility(View.VISIBLE);
        }

        // Here each listener gets its own row's image first, the opposite of the argument order in
        // setDefaultPrefDialog.
        layoutInsight.setOnClickListener(new SettingsCropOnClickListener(Settings.this,itemInsight, itemWaiting));
        layoutWaiting.setOnClickListener(new SettingsCropOffClickListener(Settings.this,itemWaiting, itemInsight));


        defaultPrefDialog.show();

    }

    /**
     * Argument order decides the result: selectOneCheckBox(a, b) leaves a checked and b cleared,
     * whatever their previous states.
     */
    public void selectOneCheckBox(CheckBox checkBox1, CheckBox checkBox2) {
        checkBox1.setChecked(true);
        checkBox2.setChecked(false);
    }
}
