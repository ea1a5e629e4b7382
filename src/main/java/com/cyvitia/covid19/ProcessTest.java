/*
 * Shows one lab test parsed from a JSON string and offers three actions on it. Enter results opens
 * SlidingReportView with single-element arrays holding the report id and test name. Scan and
 * update calls startScanner with the shared Accession and index 0, which builds a scanner dialog
 * that reports to ScannerCallback. That leads on to SampleConfirmationDialog,
 * SampleConfirmListener and SampleUpdateCallback, which may store a new sample id in this
 * activity's intent and recreate it. Attach files follows the same permission check and image pick
 * as the order screen, with AttachTestCallback as the upload callback.
 */
package com.cyvitia.covid19;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cyvitia.R;
import com.cyvitia.SlidingReportView;

import app.barcode.ui.BarcodeScanner;
import app.barcode.ui.BarcodeScannerDialog;
import app.barcode.ui.ImagePreviewDialog;
import app.covid.AttachTestCallback;
import app.db.DatabaseHelper;

import app.ui.Accession;
import app.ui.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessTest extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    /**
     * Kept as a string and parsed to an int only when Enter results is tapped.
     */
    public String labReportId;
    /**
     * Starts as the JSON "manualSampleID" value and is overwritten by SampleUpdateCallback after a
     * successful update.
     */
    public String sampleId;
    public String patientName;
    public String age;
    public String gender;
    public String testName;
    public String orderNumber;
    public TextView patientNameView;
    public TextView ageGenderView;
    public TextView testNameView;
    public TextView sampleIdView;
    public TextView orderNumberView;
    public TextView scanUpdateView;
    public TextView attachFilesView;
    public Button enterResultsButton;
    public DatabaseHelper helper;
    public UserSession prefs;
    public Bundle extras;
    public Intent resultData;
    /**
     * Sent by SampleConfirmListener as the sample to update in AttachFileTask2.
     */
    public int autoSampleId;
    public String sampleType;
    public int billId;
    /**
     * One Accession is reused for every scan from this screen, and startScanner overwrites its
     * fields on each call.
     */
    public Accession sample = new Accession();

    /**
     * Copies this test's patient and sample fields onto sampl. The index is passed to
     * ScannerCallback as requestCode, so SampleConfirmListener.onRescan can call back here with
     * the same Accession and index.
     */
    public void startScanner(Accession sampl, int index){
        sampl.patientName = patientName;
        sampl.gender = gender;
        sampl.autoSampleId = autoSampleId;
        sampl.manualSampleId = sampleId;
        Integer.parseInt(labReportId);
        sampl.accessionType = sampleType;
        // An age such as "-" or "34 Y", or a null age, makes parseInt throw. The exception is
        // caught and sampl.age keeps its previous value.
        try {
            sampl.age = Integer.parseInt(this.age);
        }catch (Exception e){
            e.printStackTrace();
        }
        BarcodeScannerDialog dialog = new BarcodeScannerDialog(this, R.style.ScannerDialog);
        dialog.listener = new ScannerCallback(this,sampl, index);
    }

    /**
     * Holds the result code from the last onActivityResult call.
     */
    public int resultCode = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 12, the image pick started from onClick, is handled.
        switch (requestCode) {
            case 12:
                this.resultCode = resultCode;
                // A null data intent skips the preview dialog.
                if (data != null) {
                    this.resultData = data;
                    Bitmap bitmap = BarcodeScanner.getBitmapFromResult(getApplicationContext(),this.resultCode, this.resultData);
                    ImagePreviewDialog dialog = new ImagePreviewDialog(ProcessTest.this,R.style.ScannerDialog);
                    dialog.setBitmap(bitmap);
                    final String fileName = String.format("%s.jpg", sampleId);
                    dialog.uploadCallback = new AttachTestCallback(ProcessTest.this,dialog);
                    dialog.show();
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_test);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Process Tests");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        helper = new DatabaseHelper(this);
        prefs = new UserSession();
        // Replaces the new UserSession above. The next line requires getDeveloper to return
        // non-null.
        prefs = helper.getDeveloper(1);
        String name = prefs.name;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
// Coloured status bar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        extras = getIntent().getExtras();
        // Keys are read in order, and the first missing or mistyped one throws. Fields read before
        // it keep their values, and the rest stay null or 0, but the screen is still built. A
        // missing "data" extra gives "", which throws at once and leaves every field unset.
        try {
            JSONObject j = new JSONObject(extras.getString("data",""));
            labReportId = j.getString("labReportId");
            // SampleUpdateCallback rewrites this same key in the intent before recreate, so after
            // an update the new id is read here.
            sampleId = j.getString("manualSampleID");
            testName = j.getString("testName");
            orderNumber = j.getString("orderNumber");
            patientName = j.getString("patientName");
            age = j.getString("age");
            gender =j.getString("gender");
            // org.json getInt also accepts numeric strings, so "7" and 7 both yield 7.
            autoSampleId = j.getInt("autoSampleId");
            billId = j.getInt("billId");
            sampleType = j.getString("sampleType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        patientNameView = findViewById(R.id.txtPatientName);
        ageGenderView = findViewById(R.id.txtAgeGender);
        testNameView = findViewById(R.id.txtTestName);
        sampleIdView = findViewById(R.id.txtSampleId);
        orderNumberView = findViewById(R.id.txtOrderNumber);
        scanUpdateView = findViewById(R.id.txtScanUpdate);
        attachFilesView = findViewById(R.id.txtAttachFiles);
        enterResultsButton = findViewById(R.id.btnEnterResults);
        attachFilesView.setOnClickListener(this);
        patientNameView.setText(patientName);
        // For gender "M" and age "40" this shows "M - 40".
        ageGenderView.setText(String.format("%s - %s", gender, age));
        orderNumberView.setText("Order Number : " + orderNumber);
        testNameView.setText(testName);
        sampleIdView.setText("Sample ID : " + sampleId);
        enterResultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // labReportId must be a whole number. A null or non-numeric value makes this click
                // throw instead of opening the report.
                int[] testId = {Integer.parseInt(labReportId)};
                String[] testNames = {testName};
                Intent intent = new Intent(v.getContext(), SlidingReportView.class);
                intent.putExtra("Array_Report_ID", testId);
                intent.putExtra("Array_Report_Name", testNames);
                intent.putExtra("Name", patientName);
                intent.putExtra("designation", "");
                intent.putExtra("showSign", true);
                startActivity(intent);
            }
        });
        scanUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always uses the shared sample and index 0.
                startScanner(sample, 0);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Returning true consumes the home event.
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txtAttachFiles:
                // All three permissions are needed. If any is missing, all are requested with code
                // 10 and no picker opens on this tap.
                if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ){
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                }else{
                    Intent intent = BarcodeScanner.getPickImageIntent(getApplicationContext());
                    // Code 12 must match the case in onActivityResult.
                    startActivityForResult(intent, 12);
                }
                break;
        }
    }
}
