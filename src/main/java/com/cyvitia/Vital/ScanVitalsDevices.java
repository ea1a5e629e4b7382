/*
 * Runs a vitals device screen that shows saved devices from the local vitalDevicesInfo table or an
 * empty-state layout, starts searches for new devices, and drives a glucometer measurement through
 * headset-plug events. onCreate reuses the DeviceManager and DeviceScanner held in AppUtils static
 * fields, creating and storing them only when absent, so every creation of this screen works with
 * the same instances. Measurement progress flows from measurementCallback, which stores each
 * status and runs statusUpdater on the main thread, into progressDialog and the wake/reconnect
 * dialog. HeadsetPlugReceiver is registered in onResume and unregistered in onPause, and acts on
 * plug events according to connectState.
 */
package com.cyvitia.Vital;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import app.device.sdk.MeasurementCallback;
import app.device.DeviceModel;
import app.device.sdk.DeviceType;
import app.device.sdk.DeviceScanner;
import app.device.sdk.DeviceManager;
import app.util.DashboardNavigation;
import app.util.AppUtils;
import app.db.DatabaseHelper;
import app.vital.ui.EventHub;
import app.vital.ui.ScanToggleListener;
import app.vital.ui.ScanToggleOtherListener;
import app.vital.ui.DeviceSaveListener;
import app.vital.ui.ShowDeviceListTask;
import app.vital.ui.InsertGlucometerListener;
import app.adapters.DeviceListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ScanVitalsDevices extends AppCompatActivity {

    public RecyclerView pairedDeviceList;
    public Button startSearchButton, glucometerButton,searchOtherButton;
    public ProgressBar searchProgress;
    /**
     * screenState becomes 2 in onCreate when pairedCount is 1; both fields start at 0.
     */
    public int screenState = 0,pendingState=0;
    public DeviceManager deviceManager;
    public FrameLayout pairedDeviceLayout, noDeviceLayout;
    public LinearLayout navLayout;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public boolean isTablet;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    /**
     * Holds the latest status stored by measurementCallback; statusUpdater switches on it.
     */
    public int measureStatus;
    /**
     * measuredValue, measureTime and measureLabel are overwritten by each onMeasurementResult;
     * measureLabel receives the timezone string.
     */
    public float measuredValue;
    public Calendar measureTime;
    public String measureLabel;
    public HeadsetPlugReceiver headsetReceiver;
    /**
     * The receiver acts on 1 (plug starts a measurement) and 2 (unplug shows a removal message);
     * onResume turns 1 back into 0.
     */
    public int connectState = 0;
    public Context context;
    public DeviceListAdapter deviceStore;
    public LinearLayoutManager layoutManager;
    public DeviceScanner deviceScanner;
    public List<DeviceModel> pairedDevices;
    public int pairedCount=0;
    public DatabaseHelper databaseHelper;


    @SuppressLint("WrongConstant")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_vitals_devices);

        context = this;

        // setStatusBarColor exists from Lollipop on, and the colour shows only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        databaseHelper  = new DatabaseHelper(this);

        pairedDeviceLayout = findViewById(R.id.layoutPairedDeviceList);
        noDeviceLayout = findViewById(R.id.layoutNodevice);

        // The manager is shared through AppUtils, so a measurement started by one instance of this
        // screen uses the same DeviceManager as the next.
        if (AppUtils.sharedDeviceManager != null) {
            deviceManager = AppUtils.sharedDeviceManager;
        } else {
            deviceManager = new DeviceManager(this);
            AppUtils.sharedDeviceManager = deviceManager;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        // Both booleans come from resources, so resource qualifiers decide them. Tablets are
        // locked to landscape and all other devices to portrait.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        if (isTablet) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout = findViewById(R.id.navLayoutdashboard);

        // Inflating with attachToRoot false and then calling addView gives the view navLayout's
        // layout params while adding it exactly once.
        View inflatedLayout = this.getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(inflatedLayout);

        // app_name is passed as both the open and the close description.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);

        DashboardNavigation dashboardNavigation = new DashboardNavigation(this);
        dashboardNavigation.setupNavigation(drawerLayout);


        // This uses the same check as the scan screen. Missing Bluetooth or fine-location
        // permission requests both under 1224; otherwise Bluetooth is enabled, and any exception,
        // including a null adapter, is printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH,  Manifest.permission.ACCESS_FINE_LOCATION}, 1224);
            } else {
                try {
                    BluetoothAdapter.getDefaultAdapter().enable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Audio permission is requested under 1234. Granting it starts a measurement in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1234);
        }

        // The type list is used only when no shared scanner exists; a reused scanner keeps the
        // types it was built with.
        ArrayList<DeviceType> deviceTypes = new ArrayList<>();
        deviceTypes.add(DeviceType.BODY_ANALYZER);
        deviceTypes.add(DeviceType.SPYHGOMANOMETER);

        if (AppUtils.sharedDeviceScanner != null) {
            deviceScanner = AppUtils.sharedDeviceScanner;
        } else {
            deviceScanner = new DeviceScanner(this, deviceTypes);
            AppUtils.sharedDeviceScanner = deviceScanner;
        }

        // initialize runs on every onCreate, also for a reused scanner. A failure is printed and
        // onCreate carries on.
        try {
            deviceScanner.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        pairedDeviceList = findViewById(R.id.recyclerPairedDeviceList);
        searchProgress = findViewById(R.id.progressSearchingDevices);
        startSearchButton = findViewById(R.id.btnStartSearch);
        glucometerButton = findViewById(R.id.btnGlucometer);
        searchOtherButton = findViewById(R.id.btnSearchOther);

        pairedDevices = new ArrayList<>();

        // Every row of vitalDevicesInfo is read into a fresh DeviceModel, column by column by
        // name. The cursor starts at the first row and moves once per counted row.
        SQLiteDatabase db1 = databaseHelper.getReadableDatabase();

        Cursor c2;
        String selectQuery2 = "SELECT * FROM  vitalDevicesInfo";
        c2 = db1.rawQuery(selectQuery2, null);
        ArrayList selectResult2 = new ArrayList();
        c2.moveToFirst();
        if (c2.getCount() > 0) {
            for (int i = 0; i < c2.getCount(); i++) {

                DeviceModel temp_data_attendance = new DeviceModel();
                temp_data_attendance.broadcastId = c2.getString(c2.getColumnIndex("device_brocastID"));
                temp_data_attendance.deviceId= c2.getString(c2.getColumnIndex("device_id"));
                temp_data_attendance.deviceName= c2.getString(c2.getColumnIndex("device_name"));
                temp_data_attendance.deviceSn = c2.getString(c2.getColumnIndex("device_sn"));
                temp_data_attendance.deviceType = c2.getString(c2.getColumnIndex("device_type"));
                temp_data_attendance.userNumber = c2.getInt(c2.getColumnIndex("user_number"));
                temp_data_attendance.firmwareVersion = c2.getString(c2.getColumnIndex("firmware_version"));
                temp_data_attendance.hardwareVersion = c2.getString(c2.getColumnIndex("hardware_version"));
                temp_data_attendance.manufactureName = c2.getString(c2.getColumnIndex("manufacture_name"));
                temp_data_attendance.maxUserNumber = c2.getInt(c2.getColumnIndex("max_user_number"));
                temp_data_attendance.deviceModelNumber = c2.getString(c2.getColumnIndex("device_modelnumber"));
                temp_data_attendance.pairStatus = c2.getInt(c2.getColumnIndex("pair_status"));
                temp_data_attendance.devicePassword= c2.getString(c2.getColumnIndex("device_password"));
                temp_data_attendance.protocolType = c2.getString(c2.getColumnIndex("protocol_type"));
                temp_data_attendance.softwareVersion = c2.getString(c2.getColumnIndex("software_version"));
                temp_data_attendance.deviceSystemId = c2.getString(c2.getColumnIndex("device_systemID"));
                temp_data_attendance.uid = c2.getInt(c2.getColumnIndex("uid"));

                c2.moveToNext();
            }
        } else {

            // selectResult2 is null only for an empty table, and that null chooses the no-device
            // layout below. With rows it stays a non-null list.
            selectResult2 = null;

        }


        if(selectResult2!=null)
        {
            // With saved rows, the list is reloaded through getVitalDevices and ShowDeviceListTask
            // is handed to runOnUiThread. onCreate already runs on the main thread, so the task
            // runs immediately.
            pairedDevices=databaseHelper.getVitalDevices();
            runOnUiThread( new ShowDeviceListTask( this));

            SQLiteDatabase db = databaseHelper.getReadableDatabase();

            // The count covers only rows whose device_pairflags is 2.
            String selectQuery = "SELECT count(*)  FROM vitalDevicesInfo WHERE device_pairflags =  2";
            Cursor cursor = db.rawQuery(selectQuery,null);
            if (cursor != null)
            {
                cursor.moveToFirst();
                pairedCount=cursor.getCount();
                cursor.close();
            }
        }
        else
        {
            // An empty table shows the no-device layout and hides the paired list.
            noDeviceLayout.setVisibility(View.VISIBLE);
            pairedDeviceLayout.setVisibility(View.GONE);
        }


        // Vertical orientation, not reversed.
        layoutManager = new LinearLayoutManager(this, 1, false);
        pairedDeviceList.setLayoutManager(layoutManager);
        // Paired with unregister in onDestroy.
        EventHub.bus.register(this);
        startSearchButton.setOnClickListener(new ScanToggleListener(this));
        // Only a pairedCount of exactly 1 relabels the search button, moves screenState to 2 and
        // reveals the search-other button. Any other count keeps the defaults.
        if (pairedCount == 1) {
            startSearchButton.setText("Proceed to test");
            screenState = 2;
            searchOtherButton.setVisibility(View.VISIBLE);
        }
        searchOtherButton.setOnClickListener(new ScanToggleOtherListener(this));

        // The receiver is only created here; onResume, which follows onCreate, registers it.
        headsetReceiver = new HeadsetPlugReceiver();
        glucometerButton.setOnClickListener(new InsertGlucometerListener(this));

    }

    // The glucometer is connected through the headset jack.
    public class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context j, Intent data) {
            // Only headset-plug broadcasts are handled. The state extra is 0 for unplugged and 1
            // for plugged, and a missing extra yields -1, which falls to the default branch.
            if (data.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = data.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        Log.d("HELLO", "Headset is unplugged");
                        // The removal message appears only while connectState is 2.
                        if (connectState == 2) {
                            showProgressDialog("Device Removed.");
                        }
                        // A no-argument Handler uses the current thread's looper. Receivers
                        // registered without a handler run on the main thread, so the check runs
                        // there 3000 ms later. It dismisses whatever progressDialog is current
                        // then, but only if it is still showing and connectState is still 2.
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            public void run() {

                                if (progressDialog != null &&
                                        progressDialog.isShowing() && connectState==2) {
                                    progressDialog.dismiss();
                                }
                            }
                        }, 3000);
                        break;
                    case 1:
                        Log.d("HELLO", "Headset is plugged");
                        // A plug starts a measurement only while connectState is 1, so a plug
                        // event at state 0 or 2 starts nothing.
                        if (connectState == 1) {
                            deviceManager.startMeasurement(measurementCallback);
                        }
                        break;
                    default:
                        Log.d("HELLO", "I have no idea what the headset state is");
                }
            }
        }
    }

    /**
     * This single callback instance is passed to every startMeasurement call in the class, so all
     * status and result reports land in the same fields.
     */
    public MeasurementCallback measurementCallback = new MeasurementCallback() {
        @Override
        public void onStatusChanged(int status, int errorDisplay) {
            // Each status is stored on the main thread just before statusUpdater runs, so quick
            // successive changes are each shown in turn.
            final int newStatus = status;
            ScanVitalsDevices.this.runOnUiThread( new Runnable() {
                public void run() {
                    Handler h = new Handler();
                    // runOnUiThread moves the work to the main thread when called from another
                    // thread. The inner post then queues the store-and-update behind work already
                    // waiting in the main loop.
                    h.post(new Runnable() {
                        public void run() {
                            ScanVitalsDevices.this.measureStatus = newStatus;
                            statusUpdater.run();
                        }
                    });
                }
            });
        }

        @Override
        public void onMeasurementResult(float measurement, Calendar date, String timezone) {
            // Nothing is shown here; the values only sit in the fields.
            measuredValue = measurement;
            measureTime = date;
            measureLabel = timezone;
        }
    };

    /**
     * Most statuses only change the text of a showing progressDialog, so with no dialog or a
     * dismissed one they change nothing. Status 3 dismisses the dialog and opens RegisterForVitals
     * with flagTest 1 whether or not a dialog exists. Status 9 opens the wake dialog, 17 the
     * reconnect dialog, and unlisted codes do nothing.
     */
    public Runnable statusUpdater = new Runnable() {
        public void run() {
            switch ( ScanVitalsDevices.this.measureStatus) {
                case 0:
                    if ( ScanVitalsDevices.this.progressDialog != null && ScanVitalsDevices.this.progressDialog.isShowing()) {
                        ScanVitalsDevices.this.progressDialog.setMessage("Please insert glucometer.");
                    }
                    break;
                case 1:
                    if ( ScanVitalsDevices.this.progressDialog != null && ScanVitalsDevices.this.progressDialog.isShowing()) {
                        ScanVitalsDevices.this.progressDialog.setMessage("Communicating...");
                    }
                    break;
                case 2:
                    if ( ScanVitalsDevices.this.progressDialog != null && ScanVitalsDevices.this.progressDialog.isShowing()) {
                        ScanVitalsDevices.this.progressDialog.setMessage("Recognizing Device...");
                    }
                    break;
                case 3:
                    if ( ScanVitalsDevices.this.progressDialog != null &&  ScanVitalsDevices.this.progressDialog.isShowing()) {
                        ScanVitalsDevices.this. progressDialog.dismiss();
                    }
                    Intent reg = new Intent( ScanVitalsDevices.this, RegisterForVitals.class);
                    reg.putExtra("flagTest", 1);
                    startActivity(reg);
                    break;
                case 8:
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String timeStr = sdf.format(ScanVitalsDevices.this.measureTime.getTime());
                    break;
                case 9:
                    ScanVitalsDevices.this.showWakeDialog(2);
                    break;
                case 10:
                    if ( ScanVitalsDevices.this.progressDialog != null && ScanVitalsDevices.this.progressDialog.isShowing()) {
                        ScanVitalsDevices.this.progressDialog.setMessage("Please connect charger.");
                    }
                    break;
                case 11:
                    if ( ScanVitalsDevices.this.progressDialog != null && ScanVitalsDevices.this.progressDialog.isShowing()) {
                        ScanVitalsDevices.this.progressDialog.setMessage("Please remove and insert glucometer.");
                    }
                    break;
                // Statuses 11 through 16 all show the same remove-and-insert message.
                case 12:

                    if ( ScanVitalsDevices.this.progressDialog != null && ScanVitalsDevices.this.progressDialog.isShowing()) {
                        ScanVitalsDevices.this.progressDialog.setMessage("Please remove and insert glucometer.");
                    }
                    break;
                case 13:
                    if ( ScanVitalsDevices.this.progressDialog != null && ScanVitalsDevices.this.progressDialog.isShowing()) {
                        ScanVitalsDevices.this.progressDialog.setMessage("Please remove and insert glucometer.");
                    }
                    break;
                case 14:
                    if ( ScanVitalsDevices.this.progressDialog != null && ScanVitalsDevices.this.progressDialog.isShowing()) {
                        ScanVitalsDevices.this.progressDialog.setMessage("Please remove and insert glucometer.");
                    }
                    break;
                case 15:
                    if ( ScanVitalsDevices.this.progressDialog != null && ScanVitalsDevices.this.progressDialog.isShowing()) {
                        ScanVitalsDevices.this.progressDialog.setMessage("Please remove and insert glucometer.");
                    }
                    break;
                case 16:
                    if ( ScanVitalsDevices.this.progressDialog != null && ScanVitalsDevices.this.progressDialog.isShowing()) {
                        ScanVitalsDevices.this.progressDialog.setMessage("Please remove and insert glucometer.");
                    }
                    break;
                // As the last case, 17 needs no break.
                case 17:
                    ScanVitalsDevices.this.showWakeDialog(1);
            }
        }
    };


    /**
     * Flag 1 sets reconnect texts and flag 2 wake texts; any other flag leaves the texts from
     * dialog_wake_glucometer. Each call builds a new dialog, so repeated statuses 9 or 17 open one
     * dialog each.
     */
    public void showWakeDialog(final int flag) {
        final Dialog dialog = new Dialog(ScanVitalsDevices.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wake_glucometer);
        Button btnReconnect = dialog.findViewById(R.id.btnReconnect);
        TextView msgWake = dialog.findViewById(R.id.txtMessage);
        if (flag == 1) {
            msgWake.setText("Device disconnected. Click to reconnect.");
            btnReconnect.setText("Reconnect device");
        } else if (flag == 2) {
            msgWake.setText("Device Sleep, Click to wake.");
            btnReconnect.setText("Wake Device");
        }
        // The order is to dismiss, stop the running measurement, reset the connection, and then
        // start again with the same callback, so statuses keep flowing into statusUpdater.
        btnReconnect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                deviceManager.stopMeasurement();
                deviceManager.connection.reset();
                deviceManager.startMeasurement(measurementCallback);
            }
        });
        dialog.show();
    }

    /**
     * Each call replaces the progressDialog field with a new dialog. One still showing is not
     * dismissed here, and the status and unplug handlers reach only the newest.
     */
    public void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(ScanVitalsDevices.this);
        // Not cancelable, so the back key and outside taps do nothing. CANCEL, status 3 and the
        // delayed unplug check are the ways it closes.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface j, int which) {
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
    }

    /**
     * Unregistering here matches the registration in onResume, so the receiver is registered
     * exactly while the screen is resumed.
     */
    public void onPause() {
        unregisterReceiver(headsetReceiver);
        super.onPause();
    }

    /**
     * Only 1234 is handled. The audio request holds one permission, so grantResults[0] decides,
     * and a grant starts a measurement through the shared manager set in onCreate.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1234:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUtils.sharedDeviceManager.startMeasurement( this.measurementCallback);
                }
        }
    }


    /**
     * syncState runs after restore, so the toggle icon matches whether the drawer is open.
     */
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is forwarded configuration changes so it can update its own state.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Bluetooth is enabled on any returning result regardless of the codes; a missing
            // adapter throws inside the try and is printed.
            BluetoothAdapter.getDefaultAdapter().enable();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }


    /**
     * The scanner is initialized again and any running scan is stopped before a new scan starts
     * with a DeviceSaveListener, so the old listener gets no further results from the scanner. The
     * progress view becomes visible as the scan begins.
     */
    public static void startDeviceSearch(ScanVitalsDevices context) {
        context.deviceScanner.initialize(context);
        context.deviceScanner.stopScan();
        context.searchProgress.setVisibility(View.VISIBLE);
        context.deviceScanner.startScan(new DeviceSaveListener(context));
    }


    @Override
    public void onResume() {
        super.onResume();

        // A connectState of 1 is cleared on each resume, so a plug event after returning starts no
        // measurement until the state is set to 1 again.
        if(connectState == 1)
        {
            connectState = 0;
        }

        // Headset plug is a sticky broadcast, so registering delivers the current state at once. A
        // plugged jack then arrives with connectState already reset from 1 to 0 and starts
        // nothing, while an unplugged jack at connectState 2 shows "Device Removed.".
        IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        registerReceiver(this.headsetReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Ends the bus registration made in onCreate.
        EventHub.bus.unregister(this);
        super.onDestroy();
    }

}
