/*
 * Shows one home-collection visit to the collecting person and drives its start, cancel and
 * sample-collection steps. onCreate reads homeCollectionId from the intent extras and runs
 * FetchDetailsTask. That task posts to the server, copies the bill, patient, test and sample data
 * into the public fields and then calls bindDetails, which fills the screen and wires every click
 * handler. showMoreDetails builds the full-screen sample dialog and stores its views in the
 * activity's fields so that the listener classes, hideMoreDetails and CompleteHcTask can reach
 * them. Each network task shares one progressDialog, and every task that succeeds returns to
 * AssignedHC with CLEAR_TOP and finishes.
 */
package com.cyvitia.HomeCollection;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.material.card.MaterialCardView;
import com.cyvitia.R;

import app.barcode.ui.BarcodeScanner;
import app.barcode.ui.BarcodeScannerDialog;
import app.barcode.ui.ImagePreviewDialog;
import app.db.DatabaseHelper;
import app.core.homecollection.BackTextClickListener;
import app.core.homecollection.CloseDialogClickListener;
import app.homecollection.CollectingPersonSelectionListener;
import app.core.homecollection.DialogCancelListener;
import app.core.homecollection.ImageUploadCallback;
import app.core.homecollection.InfoBackClickListener;
import app.core.homecollection.MarkAsDoneClickListener;
import app.homecollection.PaidAmountWatcher;
import app.core.homecollection.SampleScanClickListener;
import app.core.homecollection.ScanResultListener;
import app.core.homecollection.ToolbarNavigationListener;
import app.ui.BillTest;
import app.ui.PatientRecord2;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are public because listener classes in other packages receive this activity and read
 * or write its state directly.
 */
public class CollectingPersonViewDetails extends AppCompatActivity {
    //text views
    public TextView nameView;
    public TextView contactView;
    public TextView dateView;
    public TextView timeView;
    public TextView addressView;
    public Dialog moreDetailsDialog;
    public View moreDetailsView = null;
    public String designation;
    public String gender;
    public String patientAge;
    //vars
    public String patientName;
    public String mobile;
    public String email;
    public String address;
    public String startTime;
    public String endTime;
    public String visitDate;
    public String comments;
    public String latLong;
    /**
     * The three bill values stay strings as the server sent them; showMoreDetails runs
     * Float.parseFloat on billTotal and billAdvance, so they must hold numbers whenever that
     * dialog is built.
     */
    public String billId;
    public String billTotal;
    public String billAdvance;
    /**
     * Starts as an empty array in onCreate, and the back view's click handler resets it to an
     * empty array.
     */
    public JSONArray pendingSamples;
    public String token;
    /**
     * scanIntent and resultCode keep the last CODE_SCAN result from onActivityResult so later code
     * can reuse it after the preview dialog.
     */
    public Intent scanIntent;
    public int resultCode;
    public int homeCollectionId;
    /**
     * Set from the fetched data; a value of 1 hides the start button and shows the cancel menu
     * item in bindDetails.
     */
    public int inProgressFlag;
    public int collectingPersonId;
    public DatabaseHelper sessionHelper;
    public UserSession session;
    public DateFormatter dateFormatter;
    public ArrayList<BillTest> testList;
    /**
     * Filled by FetchDetailsTask, which clears it before each fetch; its size decides how many
     * rows bindDetails and showMoreDetails inflate.
     */
    public ArrayList<PatientRecord2> sampleList = new ArrayList<PatientRecord2>();
    public EditText amountField;
    public EditText sampleTempField;
    public EditText commentsField;
    public TextView balanceView;
    public TextView currencyView;
    public TextView markAsDoneButton;
    public TextView backTextView;
    public MaterialCardView additionalInfoCard;
    public LinearLayout moreDetailsLayout;
    public Toolbar toolbar;
    public LinearLayout dueAmountLayout;
    public LinearLayout paymentModeLayout;
    public LinearLayout patientAmountLayout;
    public TextView dueAmountView;
    public Spinner paymentModeSpinner;
    /**
     * When true, showMoreDetails shows the back text and hideMoreDetails keeps the dialog open;
     * CompleteHcTask resets it to false on success.
     */
    public boolean isMoreDetailsShown = false;
    public LinearLayout contactLayout;
    public LinearLayout testListLayout;
    public LinearLayout patientInfoLayout;
    public LinearLayout additionalDetailsLayout;
    public LinearLayout sampleInfoLayout;
    public LinearLayout commentLayout;
    public LinearLayout loadingLayout;
    /**
     * One shared dialog: each showProgress call replaces it, and each task's onPostExecute
     * dismisses whichever dialog is current.
     */
    public ProgressDialog progressDialog;
    public ScrollView mainLayout;
    public Context context;
    public Bundle extras;
    public LocationManager locationManager;
    /**
     * Last known network-provider fix; it can be null, and the tasks then catch the resulting
     * exception and send an empty latlong.
     */
    public Location lastLocation;
    public SharedPreferences prefs;
    public String currency;
    public Button startButton;
    public TextView txtShowMap;
    public TextView viewBillView;
    public TextView commentView;
    public TextView backView;
    public TextView attachFileView;
    public Button moreDetailsButton;
    public MenuItem cancelMenuItem;
    /**
     * Spinner entries in showMoreDetails; positions 0, 1 and 2 map to these three strings in this
     * order.
     */
    public static final String[] PAYMENT_MODES = {"Cash", "Cheque", "Online payment"};
    /**
     * Read from the extras and 0 when absent. A value of 1 hides the start button and additional
     * details. A value of 2 hides additional details and sample checkboxes while the visit is not
     * in progress.
     */
    public int unassignedFlag = 0;
    /**
     * Sent as the "data" parameter by CompleteHcTask, which calls toString on it, so it must be
     * set before that task runs.
     */
    public JSONObject requestData;
    /**
     * 1 means the bill is paid: the bill dialog shows the paid text and showMoreDetails hides the
     * amount, due and payment-mode sections.
     */
    public int isPaid;
    /**
     * Pixel width used to size the bill popup; for 1080 px, 0.95 gives a width of 1026.
     */
    public int screenWidth;

    /**
     * Request code for the camera and storage permission request; the attach handler passes the
     * literal 10, which equals this value.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;

    /**
     * Request code for the BarcodeScanner activity; onActivityResult reacts only to this code.
     */
    private static final int CODE_SCAN = 12;
    /**
     * Request code for the fine-location permission asked for in onCreate.
     */
    private static final int REQUEST_LOCATION = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order here: window styling, session token, toolbar and views, the fetch, currency, then
        // location; the fetch result arrives on the main thread after onCreate returns, so
        // currency is read before bindDetails uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collecting_person_view_details);
        // On Lollipop and later the status bar is drawn opaque in blue_900 instead of translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        sessionHelper = new DatabaseHelper(this);
        // The session comes from database row 1; its token is sent with every server request in
        // this class.
        session = sessionHelper.getDeveloper(1);
        token = session.token;
        dateFormatter = new DateFormatter();
        context = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        testList = new ArrayList<BillTest>();
        nameView = findViewById(R.id.txtFullName);
        contactView = findViewById(R.id.txtContact);
        dateView = findViewById(R.id.txtDate);
        timeView = findViewById(R.id.txtTime);
        addressView = findViewById(R.id.txtAddress);
        contactLayout = findViewById(R.id.layoutContact);
        testListLayout = findViewById(R.id.layoutInflateHCTestList);
        patientInfoLayout = findViewById(R.id.layoutPatientInfo);
        sampleInfoLayout = findViewById(R.id.layoutSampleInfo);
        additionalDetailsLayout = findViewById(R.id.layoutAdditionalDetails);
        commentLayout = findViewById(R.id.layoutComment);
        loadingLayout = findViewById(R.id.loadingLayout);
        mainLayout = findViewById(R.id.mainLayout);
        commentView = findViewById(R.id.txtComment);
        backView = findViewById(R.id.txtBack);
        viewBillView = findViewById(R.id.txtViewBill);
        startButton = findViewById(R.id.txtStartHC);
        txtShowMap = findViewById(R.id.txtShowMap);
        attachFileView = findViewById(R.id.attach_file_HC);
        moreDetailsButton = findViewById(R.id.hc_sample_more_details);
        extras = getIntent().getExtras();
        pendingSamples = new JSONArray();
        // Without extras nothing is fetched, and the loading layout stays visible because only
        // bindDetails reveals mainLayout.
        if (extras != null) {
            homeCollectionId = extras.getInt("homeCollectionId");
            // Only overwrites the default 0 when the key is present, so a missing key keeps the
            // normal assigned behaviour.
            if (extras.containsKey("unassignedFlag")) unassignedFlag = extras.getInt("unassignedFlag");
            FetchDetailsTask fetchDetailsTask = new FetchDetailsTask();
            fetchDetailsTask.execute();
        }
        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREF_NAME, Context.MODE_PRIVATE);
        // Falls back to the Indian rupee sign when no currency has been saved.
        currency = prefs.getString("currency", "\u20B9");

        // Without the fine-location permission this only asks for it. With it, the last
        // network-provider location is read only when the GPS provider is enabled; otherwise the
        // user is asked to turn GPS on.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else {
                promptEnableGps();
            }
        }
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cancel_hc, menu);
        // bindDetails toggles this item, so the menu must already be created when the fetched
        // details are bound.
        cancelMenuItem = menu.getItem(0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.options:
                // The popup is anchored on the toolbar's options action view.
                showOptions(findViewById(R.id.options));
                return true;
            case android.R.id.home:
                // The toolbar's up arrow behaves exactly like the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a dialog that the user must answer with a button: Yes opens the system location
     * settings, and No only closes the dialog. Nothing re-reads the location when the user
     * returns.
     */
    public final void promptEnableGps() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CollectingPersonViewDetails.this);
        // the dialog parameters are set on the builder
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Reads results 0 to 2, so the request must carry the three permissions that the
                // attach handler asks for; the scanner opens only if all three are granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = BarcodeScanner.createIntent(getApplicationContext());
                    startActivityForResult(intent, CODE_SCAN);
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Must run on the main thread after FetchDetailsTask has filled the fields. It appends rows to
     * testListLayout without clearing it first, so calling it twice would duplicate the rows.
     */
    public void bindDetails() {
        // For gender "Male" and age "34", the bracket reads "( M-34 )".
        String genderInitial = (gender == null || gender.isEmpty()) ? "" : gender.substring(0, 1);
        nameView.setText(designation + " " + patientName + " ( " + genderInitial + "-" + patientAge + " )");
        contactView.setText(mobile);
        addressView.setText(address);
        dateView.setText(visitDate);
        // Shown as "start - end" using the strings already formatted by the fetch task.
        timeView.setText(startTime + " - " + endTime);

        moreDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDetails(CollectingPersonViewDetails.this);
            }
        });
        // With no samples there is nothing for the dialog to list, so its button is hidden.
        if (sampleList.size() == 0) {
            moreDetailsButton.setVisibility(View.GONE);
        }
        for (int i = 0; i < sampleList.size(); i++) {
            View subView = getLayoutInflater().inflate(R.layout.sample_details_raw_view_item, testListLayout, false);
            TextView txtTestName = subView.findViewById(R.id.txtTestName);
            View bottomView = subView.findViewById(R.id.hc_bottom_view);
            // Separator on every row but the last; with 3 samples, rows 0 and 1 show it and row 2
            // does not.
            if (i != sampleList.size() - 1) {
                bottomView.setVisibility(View.VISIBLE);
            }
            txtTestName.setText(sampleList.get(i).name);
            testListLayout.addView(subView);
        }


        // Returns from the additional-details step to the sample list and discards any pending
        // sample data collected so far.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sampleInfoLayout.setVisibility(View.VISIBLE);
                additionalDetailsLayout.setVisibility(View.GONE);
                pendingSamples = new JSONArray();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created per click because an AsyncTask instance can only be
                // executed once.
                new StartHcTask().execute();
            }
        });
        if (inProgressFlag == 1) {
            startButton.setVisibility(View.GONE);
        }
        attachFileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three permissions must already be granted to open the scanner. Otherwise
                // they are requested on M and later, and the result is handled in
                // onRequestPermissionsResult; below M the else branch does nothing.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = BarcodeScanner.createIntent(getApplicationContext());
                    startActivityForResult(intent, CODE_SCAN);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                    }
                }
            }
        });
        viewBillView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click; the local testListLayout here shadows the
                // activity field and refers to the list inside the dialog.
                Dialog Popup = new Dialog(context);
                Popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Popup.setContentView(R.layout.dialog_bill_info_hc);
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                wmlp.copyFrom(Popup.getWindow().getAttributes());
                wmlp.width = (int) (screenWidth * 0.95);
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                wmlp.gravity = Gravity.CENTER;

                final TextView txtBillId = Popup.findViewById(R.id.txtBillId);
                final TextView txtAmount = Popup.findViewById(R.id.txtAmount);
                final TextView txtPaymentStatus = Popup.findViewById(R.id.txtPaymentStatus);
                final TextView btnDiaClose = Popup.findViewById(R.id.btnDiaClose);
                final LinearLayout testListLayout = Popup.findViewById(R.id.testListlayout);

                txtBillId.setText(billId);
                txtAmount.setText(currency + " " + billTotal);
                // Picks the string resource by the isPaid flag; any value other than 1 reads as
                // not paid.
                txtPaymentStatus.setText(isPaid == 1 ? R.string.paid : R.string.notPaid);

                for (int i = 0; i < testList.size(); i++) {
                    View layoutTestList = getLayoutInflater().inflate(R.layout.layout_hc_test_list, testListLayout, false);

                    final TextView textTestAmnt = layoutTestList.findViewById(R.id.txtTestAmnt);
                    final TextView textTestName = layoutTestList.findViewById(R.id.txtTestName);

                    // testAmount is an int, so a missing server amount shows as 0 after the
                    // currency symbol.
                    textTestAmnt.setText(currency + " " + String.valueOf(testList.get(i).testAmount));
                    textTestName.setText(String.valueOf(testList.get(i).testName));

                    testListLayout.addView(layoutTestList);
                }
                btnDiaClose.setOnClickListener(new CloseDialogClickListener(CollectingPersonViewDetails.this, Popup));
                Popup.show();
            }
        });

        txtShowMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GPS provider must be enabled and either location permission granted; with no
                // permission the click does nothing.
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        // With a fix at 12.9,77.6 and latLong "13.0,77.5" the query is
                        // "saddr=12.9,77.6&daddr=13.0,77.5"; without a fix only daddr is sent, so
                        // the maps app chooses the start point.
                        String location = lastLocation != null ?
                                new StringBuilder("saddr=")
                                        .append(lastLocation.getLatitude())
                                        .append(",")
                                        .append(lastLocation.getLongitude())
                                        .append("&daddr=").append(latLong).toString() :
                                new StringBuilder("daddr=").append(latLong).toString();

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "http://maps.google.com/maps?" + location
                        )));
                    }
                } else {
                    promptEnableGps();
                }
            }
        });
        // The cancel action is offered only for a visit that is already in progress.
        if (inProgressFlag == 1) {
            cancelMenuItem.setVisible(true);
        } else {
            cancelMenuItem.setVisible(false);
        }
        // The two flags are checked after the start button handler is set, so these visibility
        // rules override the defaults above.
        if (unassignedFlag == 1) {
            startButton.setVisibility(View.GONE);
            additionalDetailsLayout.setVisibility(View.GONE);
            sampleInfoLayout.setVisibility(View.VISIBLE);
        } else if (unassignedFlag == 2) {
            if (inProgressFlag == 0) {
                additionalDetailsLayout.setVisibility(View.GONE);
            }

        }
        // optString yields "" for a missing key, so both null and empty comments hide the section.
        if (comments != null && !comments.equals("")) {
            commentLayout.setVisibility(View.VISIBLE);
            commentView.setText(comments);
        } else {
            commentLayout.setVisibility(View.GONE);
        }
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with the number filled in through an ACTION_VIEW tel: URI; no
                // call is placed automatically.
                String mobileNumber = mobile;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:" + mobileNumber));
                startActivity(intent);
            }
        });
        // Swapping the loading layout for the content is the last step, after every view is
        // filled.
        mainLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Static helper that takes the activity and builds a new full-screen dialog on each call. It
     * stores the dialog's views in the activity's fields for the listeners and tasks that use them
     * later, and adds one card per sample.
     */
    public static void showMoreDetails(CollectingPersonViewDetails details) {
        details.moreDetailsDialog = new Dialog(details, R.style.MoreDetailsDialog);
        Window window = details.moreDetailsDialog.getWindow();

        // requestWindowFeature must come before setContentView, or the window feature request
        // fails.
        details.moreDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        details.moreDetailsView = LayoutInflater.from(details).inflate(R.layout.hc_sample_more_details_view, null);
        details.moreDetailsDialog.setContentView(details.moreDetailsView);

        details.moreDetailsLayout = details.moreDetailsDialog.findViewById(R.id.more_details_layout);
        details.dueAmountLayout = details.moreDetailsDialog.findViewById(R.id.layoutDueAmount);
        details.paymentModeLayout = details.moreDetailsDialog.findViewById(R.id.layoutPaymentMode);
        details.dueAmountView = details.moreDetailsDialog.findViewById(R.id.txtDueAmount);
        details.paymentModeSpinner = details.moreDetailsDialog.findViewById(R.id.spinnerPaymentMode);
        details.patientAmountLayout = details.moreDetailsDialog.findViewById(R.id.layoutPatientAmount);
        details.currencyView = details.moreDetailsDialog.findViewById(R.id.txtCurrency);
        details.sampleTempField = details.moreDetailsDialog.findViewById(R.id.etSampleTemp);
        details.commentsField = details.moreDetailsDialog.findViewById(R.id.etComments);
        details.balanceView = details.moreDetailsDialog.findViewById(R.id.txtBalanceAmnt);
        details.amountField = details.moreDetailsDialog.findViewById(R.id.etAmount);
        ImageButton infobackButton = details.moreDetailsDialog.findViewById(R.id.info_back);
        details.additionalInfoCard = details.moreDetailsDialog.findViewById(R.id.additional_info_card);
        Toolbar moreDetailsToolbar = details.moreDetailsDialog.findViewById(R.id.more_details_toolbar);
        details.backTextView = details.moreDetailsDialog.findViewById(R.id.back_text);

        // The back text is shown only while the additional-info step is active.
        if (!details.isMoreDetailsShown) {
            details.backTextView.setVisibility(View.GONE);
        } else {
            details.backTextView.setVisibility(View.VISIBLE);
        }

        // Each listener receives the activity itself and acts on the fields assigned above.
        details.backTextView.setOnClickListener(new BackTextClickListener(details));
        moreDetailsToolbar.setNavigationOnClickListener(new ToolbarNavigationListener(details));
        details.moreDetailsDialog.setOnCancelListener(new DialogCancelListener(details));
        infobackButton.setOnClickListener(new InfoBackClickListener(details));
        details.markAsDoneButton = details.moreDetailsDialog.findViewById(R.id.mark_as_done_hc);
        // The watcher is attached before the spinner and the texts are set, and it reacts to what
        // the user types into the paid amount.
        details.amountField.addTextChangedListener(new PaidAmountWatcher(details));
        ArrayAdapter<String> paymentSpinnerAdapter = new ArrayAdapter<String>(details.getApplicationContext(), R.layout.spinnerlayout, PAYMENT_MODES);
        paymentSpinnerAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        details.paymentModeSpinner.setAdapter(paymentSpinnerAdapter);
        details.currencyView.setText(details.currency);
        details.paymentModeSpinner.setOnItemSelectedListener(new CollectingPersonSelectionListener(details));

        // For a paid bill the payment sections are hidden. Otherwise, with billTotal "1000" and
        // billAdvance "250", the due text reads "₹ 750.0 / ₹ 1000" and the balance reads "Balance
        // Amount : ₹ 750.0", since the Float difference prints with a decimal.
        if (details.isPaid == 1) {
            details.patientAmountLayout.setVisibility(View.GONE);
            details.dueAmountLayout.setVisibility(View.GONE);
            details.paymentModeLayout.setVisibility(View.GONE);
        } else {
            details.patientAmountLayout.setVisibility(View.VISIBLE);
            details.dueAmountLayout.setVisibility(View.VISIBLE);
            details.paymentModeLayout.setVisibility(View.VISIBLE);
            // Float.parseFloat throws NumberFormatException for a non-numeric or empty string,
            // including the "" that optString gives for a missing key.
            details.dueAmountView.setText(details.currency + " " + (Float.parseFloat(details.billTotal)
                    - Float.parseFloat(details.billAdvance)) + " / " + details.currency + " " + details.billTotal);
            details.balanceView.setText(new StringBuilder("Balance Amount : ").append(details.currency + " ").append(Float.parseFloat(details.billTotal)
                    - Float.parseFloat(details.billAdvance)).toString());
        }


        details.markAsDoneButton.setOnClickListener(new MarkAsDoneClickListener(details));
        // Each sample gets its own card inflated into moreDetailsLayout; the loop index is kept so
        // the scan listener knows which card it belongs to.
        for (int i = 0; i < details.sampleList.size(); i++) {
            PatientRecord2 sample = details.sampleList.get(i);
            View view = details.getLayoutInflater().inflate(R.layout.hc_sample_details_item, details.moreDetailsLayout, false);

            TextView testName = view.findViewById(R.id.hc_testname);
            TextView sampleId = view.findViewById(R.id.hc_sample_id);
            TextView manualsampleId = view.findViewById(R.id.hc_manualsample_id);
            TextView scanroupdate = view.findViewById(R.id.hc_scan_and_update);
            TextView sampleIdupdate = view.findViewById(R.id.sample_id_updated);
            LinearLayout actionsLayout = view.findViewById(R.id.actionsLayout);
            // These lines run for every sample whether or not the bill is paid, so the bill
            // strings must parse whenever the sample list is not empty.
            details.dueAmountView.setText(details.currency + " " + (Float.parseFloat(details.billTotal)
                    - Float.parseFloat(details.billAdvance)) + " / " + details.currency + " " + details.billTotal);
            details.balanceView.setText(new StringBuilder("Balance Amount : ").append(details.currency + " ").append(Float.parseFloat(details.billTotal)
                    - Float.parseFloat(details.billAdvance)).toString());
            final CheckBox checkBox = view.findViewById(R.id.hc_sample_selection);
            final MaterialCardView sampleCard = view.findViewById(R.id.sample_card);
            // Scan actions appear only when the saved enableBarcodeScan preference is 1; the
            // default is 0, which hides them.
            int showScannerBtn = details.prefs.getInt("enableBarcodeScan", 0);
            if (showScannerBtn == 1) {
                actionsLayout.setVisibility(View.VISIBLE);
            } else {
                actionsLayout.setVisibility(View.GONE);
            }
            testName.setText(sample.name);
            // Concatenating with "" turns the numeric sample id into text.
            sampleId.setText("" + sample.id);
            // FetchDetailsTask never sets manualSampleId, so the manual id and the "updated"
            // marker stay hidden unless something else has set it.
            if (sample.manualSampleId != null) {
                manualsampleId.setText(sample.manualSampleId);
                manualsampleId.setVisibility(View.VISIBLE);
                sampleIdupdate.setVisibility(View.VISIBLE);
            }
            // Selection checkboxes are hidden for unassigned visits and for type-2 visits that are
            // not yet in progress.
            if (details.unassignedFlag == 1) {
                checkBox.setVisibility(View.GONE);
            } else if (details.unassignedFlag == 2) {
                if (details.inProgressFlag == 0) {
                    checkBox.setVisibility(View.GONE);
                }
            }

            scanroupdate.setOnClickListener(new SampleScanClickListener(details, sample, i));
            details.moreDetailsLayout.addView(view);
        }

        details.moreDetailsDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the scanner request: it keeps the result code and intent, turns the
        // returned data into a bitmap and opens a preview whose upload callback receives this
        // activity and the dialog.
        if (requestCode == CODE_SCAN) {
            this.resultCode = resultCode;
            if (data != null) {
                scanIntent = data;
                Bitmap bitmap = BarcodeScanner.extractBitmap(this, resultCode, data);
                ImagePreviewDialog previewDialog = new ImagePreviewDialog(this, R.style.ScannerDialog);
                previewDialog.setBitmap(bitmap);
                Long tsLong = System.currentTimeMillis() / 1000;
                // The name is built from billId and whole seconds since the epoch; billId "B12" at
                // 1234 seconds gives "hc_B12_1234.jpg".
                final String photoName = String.format("hc_%s_%s.jpg", billId, tsLong.toString());
                previewDialog.uploadCallback = new ImageUploadCallback(this, previewDialog);
                previewDialog.show();
            }
        }
    }

    /**
     * Builds the overflow popup with reassign and reject hidden.
     */
    public void showOptions(View view) {
        PopupMenu option = new PopupMenu(this, view, Gravity.RIGHT);
        option.getMenuInflater().inflate(R.menu.menu_hc_option, option.getMenu());
        Menu menu = option.getMenu();
        menu.findItem(R.id.reassign).setVisible(false);
        menu.findItem(R.id.reject).setVisible(false);
        option.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.unassign:
                        if (!AppUtils.isNetworkAvailable(context)) {
                            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Cancelling needs the network and a confirmed dialog; only "yes" starts
                    // StopHcTask, which posts the stop request.
                    case R.id.cancel:
                        if (!AppUtils.isNetworkAvailable(context)) {
                            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
                        } else {
                            AlertDialog.Builder alert_box = new AlertDialog.Builder(CollectingPersonViewDetails.this)
                                    .setTitle("Cancel Home Collection")
                                    .setMessage("Are you sure, you want to cancel the ongoing home collection?")
                                    .setIcon(R.drawable.ic_warning_amber_18dp);
                            alert_box.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which) {
                                    new StopHcTask().execute();
                                }
                            });
                            alert_box.setNegativeButton(android.R.string.no, null);
                            alert_box.show();
                        }
                        break;
                }
                return true;
            }
        });
        option.show();
    }

    /**
     * Both branches reset the dialog to the sample list with the button reading "Collect Sample".
     * The dialog is dismissed only when the additional-info step was not showing, so back first
     * leaves that step and a second back closes the dialog.
     */
    public static void hideMoreDetails(CollectingPersonViewDetails collectingPersonViewDetails) {
        if (collectingPersonViewDetails.isMoreDetailsShown) {
            collectingPersonViewDetails.additionalInfoCard.setVisibility(View.GONE);
            collectingPersonViewDetails.moreDetailsLayout.setVisibility(View.VISIBLE);
            collectingPersonViewDetails.markAsDoneButton.setText("Collect Sample");
            collectingPersonViewDetails.isMoreDetailsShown = false;
            collectingPersonViewDetails.backTextView.setVisibility(View.GONE);
        } else {
            collectingPersonViewDetails.additionalInfoCard.setVisibility(View.GONE);
            collectingPersonViewDetails.moreDetailsLayout.setVisibility(View.VISIBLE);
            collectingPersonViewDetails.markAsDoneButton.setText("Collect Sample");
            collectingPersonViewDetails.isMoreDetailsShown = false;
            collectingPersonViewDetails.backTextView.setVisibility(View.GONE);
            collectingPersonViewDetails.moreDetailsDialog.dismiss();
        }
    }

    /**
     * Builds a patient payload with fullName, gender and age. It hands the payload, the sample and
     * its index to a ScanResultListener set on a new scanner dialog.
     */
    public static void showSampleScanner(CollectingPersonViewDetails context, PatientRecord2 sample, int index) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("fullName", context.patientName);
            payload.put("gender", context.gender);
            payload.put("age", context.patientAge);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BarcodeScannerDialog scannerDialog = new BarcodeScannerDialog(context.context, R.style.ScannerDialog);
        scannerDialog.listener = new ScanResultListener(context, sample, payload, index);
    }

    /**
     * A new dialog is created on every call and replaces the field. Because it can be cancelled,
     * the user can dismiss it while the task keeps running.
     */
    public void showProgress(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    /**
     * Posts the token and visit id to the fetch URL off the main thread. It parses the reply on
     * the main thread, then calls bindDetails.
     */
    public class FetchDetailsTask extends AsyncTask<Void, Void, Void> {
        public String response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress("Fetching details...");
            // Clearing here keeps repeated fetches from adding samples on top of earlier ones.
            sampleList.clear();
        }

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("homeCollectionId", String.valueOf(homeCollectionId));
            // The raw response string is kept in a field because doInBackground returns nothing to
            // onPostExecute.
            response = new ApiClient().post(AppUtils.FETCH_HC_URL, params);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressDialog.dismiss();
            try {
                // A null or empty response and a code other than 200 show the same failure toast.
                if (response != null && !response.equals("")) {
                    Log.d("RESPONSE", response);
                    JSONObject jResp = new JSONObject(response);
                    if (jResp.optInt("code") == 200) {
                        JSONArray testData = jResp.getJSONArray("testData");
                        // This local array shadows the sampleList field, which is why the loop
                        // below adds to CollectingPersonViewDetails.this.sampleList.
                        JSONArray sampleList = jResp.getJSONArray("sampleList");
                        JSONArray billInforArray = jResp.getJSONArray("data");
                        // The first element of "data" holds the patient and visit fields; its
                        // nested "billId" object holds the bill numbers read further down.
                        final JSONObject billInforDic = billInforArray.getJSONObject(0);
                        final JSONObject billInfoObject = billInforDic.optJSONObject("billId");
                        if (testData.length() > 0) {
                            for (int i = 0; i < testData.length(); i++) {
                                JSONObject jTest = testData.getJSONObject(i);
                                BillTest test = new BillTest();
                                test.testName = jTest.optString("testname");
                                test.testQuantity = jTest.optString("testQuantity");
                                // optInt gives 0 when testAmount is missing or not a number.
                                test.testAmount = jTest.optInt("testAmount");
                                testList.add(test);
                            }
                        }
                        if (sampleList.length() > 0) {
                            for (int i = 0; i < sampleList.length(); i++) {
                                JSONObject jTest = sampleList.getJSONObject(i);
                                // If sampleForId is missing, optJSONObject gives null and the next
                                // line throws. The outer catch only logs it, so bindDetails is
                                // skipped and the screen stays on the loading layout.
                                JSONObject sampleId = jTest.optJSONObject("sampleForId");
                                PatientRecord2 model = new PatientRecord2();
                                model.name = sampleId.optString("name");
                                model.type = sampleId.optString("type");
                                model.id = sampleId.optInt("id");
                                model.autoSampleId = jTest.optInt("autoSampleID");
                                CollectingPersonViewDetails.this.sampleList.add(model);
                            }
                        }
                        patientName = billInforDic.optString("name");
                        mobile = billInforDic.optString("mobile");
                        email = billInforDic.optString("email");
                        gender = billInforDic.optString("sex");
                        designation = billInforDic.optString("designation");
                        patientAge = billInforDic.optString("patientAge");
                        latLong = billInforDic.optString("latlong");
                        comments = billInforDic.optString("comments");
                        address = billInforDic.optString("address");
                        isPaid = billInforDic.optInt("isPaid");
                        inProgressFlag = billInforDic.optInt("inProgressFlag");
                        collectingPersonId = billInforDic.optInt("collectingPersonId");

                        // The server times are read as UTC with a literal Z. A blank or
                        // differently shaped string makes parse throw, and the catch below handles
                        // it the same way as a missing sample object.
                        SimpleDateFormat apiFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        apiFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date date = apiFormatter.parse(billInforDic.optString("startTime"));
                        Date date1 = apiFormatter.parse(billInforDic.optString("endTime"));
                        startTime = dateFormatter.formatTime(date);
                        endTime = dateFormatter.formatTime(date1);
                        visitDate = dateFormatter.formatDayMonth(date);
                        // billInfoObject comes from optJSONObject and may be null, which also ends
                        // in the catch without binding.
                        billId = billInfoObject.optString("labBillId");
                        billTotal = billInfoObject.optString("billTotalAmount");
                        billAdvance = billInfoObject.optString("billAdvance");
                        // Called last so that every field bindDetails and the dialogs read is
                        // already set.
                        bindDetails();
                    } else {
                        Toast.makeText(getApplicationContext(), "Failed to fetch data. Please try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to fetch data. Please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Tells the server the visit has started, sending the current location. A 200 reply returns to
     * AssignedHC; 300 means another visit is already in progress.
     */
    public class StartHcTask extends AsyncTask<Void, Void, Void> {
        public String response;
        /**
         * This field shadows the activity's latLong and stays "" when there is no location fix.
         */
        public String latLong = "";

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress("Updating home collection...");
            try {
                // With no fix, lastLocation is null and the NullPointerException is caught, so the
                // request still goes out with an empty latlong.
                latLong = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("homeCollectionId", String.valueOf(homeCollectionId));
            params.put("collectingPersonId", String.valueOf(collectingPersonId));
            params.put("latlong", latLong);
            response = new ApiClient().post(AppUtils.START_HC_URL, params);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressDialog.dismiss();
            try {
                Log.d("HC RESP", String.valueOf(response));
                if (response != null && !response.equals("")) {
                    JSONObject job = new JSONObject(response);
                    // The success path clears the activities above AssignedHC and closes this one,
                    // so the user cannot go back to the started visit here.
                    if (job.optInt("code") == 200) {//success
                        Toast.makeText(context, "Home collection start successfully.", Toast.LENGTH_SHORT).show();
                        Intent assignedHc = new Intent(CollectingPersonViewDetails.this, AssignedHC.class);
                        assignedHc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(assignedHc);
                        finish();
                    } else if (job.optInt("code") == 300) {//in progress exist
                        Toast.makeText(context, "One home collection already in progress.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The trailing numbers in the three failure toasts tell apart an unknown
                        // code, an empty response and a parse exception.
                        Toast.makeText(context, "Failed to start home collection 3.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Failed to start home collection 2.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to start home collection 1.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same request shape as StartHcTask but posted to the stop URL after the cancel confirmation;
     * only code 200 counts as success.
     */
    public class StopHcTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public String latLong = "";

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress("Updating home collection...");
            try {
                // An empty latlong is sent when no location fix exists, as in the start task.
                latLong = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("homeCollectionId", String.valueOf(homeCollectionId));
            params.put("collectingPersonId", String.valueOf(collectingPersonId));
            params.put("latlong", latLong);
            response = new ApiClient().post(AppUtils.STOP_HC_URL, params);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressDialog.dismiss();
            try {
                if (response != null && !response.equals("")) {
                    JSONObject job = new JSONObject(response);
                    if (job.optInt("code") == 200) {
                        Toast.makeText(context, "Home collection stop successfully.", Toast.LENGTH_SHORT).show();
                        Intent assignedHc = new Intent(CollectingPersonViewDetails.this, AssignedHC.class);
                        assignedHc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(assignedHc);
                        finish();
                    } else {
                        Toast.makeText(context, "Failed to stop home collection.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Failed to stop home collection.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to stop home collection.", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Submits the collected requestData as "data" along with the location. The mark-as-done button
     * is disabled while the request runs and enabled again afterwards.
     */
    public class CompleteHcTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public String latLong = "";

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Disabling before the request keeps repeated taps from sending the same completion
            // twice.
            markAsDoneButton.setEnabled(false);
            showProgress("Completing home collection...");
            try {
                latLong = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("homeCollectionId", String.valueOf(homeCollectionId));
            params.put("collectingPersonId", String.valueOf(collectingPersonId));
            params.put("latlong", latLong);
            // A null requestData makes this line throw on the background thread, so callers must
            // build it before executing the task.
            params.put("data", requestData.toString());
            response = new ApiClient().post(AppUtils.COMPLETE_HC_URL, params);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressDialog.dismiss();
            // The button is enabled again before the result is checked, so the user can retry
            // after a failure.
            markAsDoneButton.setEnabled(true);
            try {
                if (response != null && !response.equals("")) {
                    JSONObject job = new JSONObject(response);
                    if (job.optInt("code") == 200) {
                        // On success the flag is reset and the sample dialog dismissed before
                        // leaving for AssignedHC.
                        isMoreDetailsShown = false;
                        moreDetailsDialog.dismiss();
                        Toast.makeText(context, "Home collection completed successfully", Toast.LENGTH_SHORT).show();
                        Intent assignedHc = new Intent(CollectingPersonViewDetails.this, AssignedHC.class);
                        assignedHc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(assignedHc);

                        finish();
                    } else {
                        Toast.makeText(context, "Failed to complete home collection.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to complete home collection.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
