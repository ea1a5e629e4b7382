/*
 * Shows one order's patient header and its tests, and lets the user attach an image to the order.
 * onCreate reads the header strings and a list of CovidTestRecord from the launching intent,
 * groups the records by sampleType into TestGroup objects, and binds them to a RecyclerView
 * through TestGroupAdapter. Tapping the attach view either asks for camera and storage permissions
 * or starts an image pick with request code 12. onActivityResult turns that result into a bitmap
 * and opens an ImagePreviewDialog whose upload callback is an AttachOrderCallback. The home button
 * starts Covid19 and closes this screen.
 */
package com.cyvitia.covid19;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cyvitia.R;

import app.core.adapters.TestGroupAdapter;
import app.barcode.ui.BarcodeScanner;
import app.barcode.ui.ImagePreviewDialog;
import app.covid.AttachOrderCallback;
import app.db.DatabaseHelper;

import app.ui.CovidTestRecord;
import app.core.model.TestGroup;
import app.ui.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProcessOrder extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    public DatabaseHelper helper;
    public UserSession prefs;
    public TextView attachFileView;
    public String orderNumber;
    public String patientName;
    public String age;
    public String gender;
    public String billId;
    public TextView patientNameView;
    public TextView ageGenderView;
    public TextView orderNumberView;
    public TextView billIdView;
    public RecyclerView testListView;
    /**
     * The caller must put a serializable ArrayList under the "data" extra, because onCreate casts
     * it and reads its size with no null check.
     */
    public ArrayList<CovidTestRecord> orders;
    /**
     * Holds one TestGroup per distinct sampleType. It is filled once in onCreate, and the adapter
     * is built over this list.
     */
    public ArrayList<TestGroup> groups = new ArrayList<>();
    public TestGroupAdapter adapter;
    public Bundle extras;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ACTIVYT LOG", "HERE " + requestCode);
        switch (requestCode) {
            case 12:
                this.resultCode = resultCode;
                // A null data intent skips the preview, but resultCode has already been stored.
                if (data != null) {
                    this.resultData = data;
                    Bitmap bitmap = BarcodeScanner.getBitmapFromResult(getApplicationContext(),this.resultCode, this.resultData);
                    ImagePreviewDialog dialog = new ImagePreviewDialog(ProcessOrder.this,R.style.ScannerDialog);
                    dialog.setBitmap(bitmap);
                    final String fileName = String.format("cvd-%s.jpg", orders.isEmpty() ? billId : orders.get(0).billId);
                    dialog.uploadCallback = new AttachOrderCallback(ProcessOrder.this,dialog);
                    dialog.show();
                }
                break;
        }

    }

    /**
     * Hold the latest result code and intent from onActivityResult, which are read back when the
     * bitmap is built.
     */
    public int resultCode;
    public Intent resultData;

    /** The order list's listener, which opens a tapped test of this order (CovidTestClickListener). */
    public abstract class CovidOrderHandler implements TestGroupAdapter.ItemListener {
        /**
         * Gives the anonymous handler in onCreate a named route to the enclosing activity and its
         * fields.
         */
        public final ProcessOrder activity = ProcessOrder.this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_barcode);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Search Results");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        helper = new DatabaseHelper(this);
        prefs = new UserSession();
        // Replaces the session created on the line above. prefs.name on the next line needs
        // getDeveloper to return a non-null session.
        prefs = helper.getDeveloper(1);
        String name = prefs.name;
        // setStatusBarColor exists from API 21. The window must draw system bar backgrounds and
        // must not be translucent, otherwise the colour is not applied.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
// Coloured status bar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        // The intent must carry extras. Missing string keys fall back to "" for orderNumber and
        // billId and to "-" for the display fields.
        extras = getIntent().getExtras();
        orderNumber = extras.getString("orderNumber", "");
        age = extras.getString("age", "-");
        gender = extras.getString("gender","-");
        patientName = extras.getString("patientName","-");
        billId = extras.getString("billId","");
        orders = (ArrayList<CovidTestRecord>) extras.getSerializable("data");
        patientNameView = findViewById(R.id.txtPatientName);
        ageGenderView = findViewById(R.id.txtAgeGender);
        billIdView = findViewById(R.id.txtBillId);
        orderNumberView = findViewById(R.id.txtOrderNumber);
        testListView = findViewById(R.id.covid_testList);
        attachFileView = findViewById(R.id.attach_file_process_order);
        attachFileView.setOnClickListener(ProcessOrder.this);
        patientNameView.setText(patientName);
        // For gender "F" and age "34" this shows "F (34)". With no extras for either, it shows "-
        // (-)".
        ageGenderView.setText(String.format("%s (%s)", gender, age));
        billIdView.setText(billId);
        orderNumberView.setText(orderNumber);
        // An empty order leaves groups empty and sets no adapter or listener on the list.
        if(orders.size() > 0){
            // Groups records by sampleType while keeping their input order within each group. For
            // the types Swab, Blood, Swab, the map holds Swab with two records and Blood with one.
            // A null sampleType is a legal HashMap key, so such records share one group.
            HashMap<String, ArrayList<CovidTestRecord>> hashMap = new HashMap<>();
            for(CovidTestRecord record : orders){
                if(!hashMap.containsKey(record.sampleType)) {
                    ArrayList<CovidTestRecord> arrayList = new ArrayList<>();
                    arrayList.add(record);
                    hashMap.put(record.sampleType, arrayList);
                }else{
                    hashMap.get(record.sampleType).add(record);
                }
            }

            // HashMap iteration order is unspecified, so groups can appear in a different order
            // from the one in which their sample types first occurred.
            for(Map.Entry<String, ArrayList<CovidTestRecord>> entry : hashMap.entrySet()){
                groups.add(new TestGroup(entry.getKey(), entry.getValue()));
            }
            Log.d("DATA","" + groups.size());
            adapter = new TestGroupAdapter(this,groups);
            testListView.setAdapter(adapter);
            // Orientation 1 is vertical, and the list is not reversed.
            testListView.setLayoutManager(new LinearLayoutManager(this, 1, false));
            adapter.listener = new CovidOrderHandler() {
                @Override
                public void onPrintClicked(int position, TestGroup testGroup) {
                }

                @Override
                public void onItemClacked(int position, TestGroup testGroup) {

                }

            };
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Home opens a new Covid19 activity rather than using default up navigation, then
            // finishes this one. Returning true consumes the event.
            this.startActivity(new Intent(getApplicationContext(), Covid19.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the attach view is registered with this listener, in onCreate.
        switch (v.getId()){
            case R.id.attach_file_process_order:
                // All three permissions must be granted before the picker opens. If any one is
                // missing, all three are requested together with code 10, and this tap ends there,
                // so the user has to tap again.
                if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ){
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                }else{
                    Intent intent = BarcodeScanner.getPickImageIntent(getApplicationContext());
                    // Code 12 must match the case in onActivityResult, or the picked image is
                    // ignored.
                    startActivityForResult(intent, 12);
                }
                break;
        }
    }
}
